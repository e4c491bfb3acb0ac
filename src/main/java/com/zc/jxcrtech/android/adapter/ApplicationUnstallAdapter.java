/*
 * Binds ApplicationVO items to item_applicationunstall_1 rows, each showing an icon, a name, a
 * description and a button. The button calls Utils.unInstallApk with the item's package name.
 * getView reuses the given row when it is not null, reading its views from an AdapterObject tag,
 * and the field ao holds that holder only for the current call.
 */
package com.zc.jxcrtech.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.bean.ApplicationVO;
import com.zc.jxcrtech.android.util.Utils;

import java.util.ArrayList;

/**
 * 待卸载适配器
 *
 */
public class ApplicationUnstallAdapter extends BaseAdapter {

	private ArrayList<ApplicationVO> list = null;
	private LayoutInflater mInflater = null;
	private Activity mcontext;
	/**
	 * Overwritten by every getView call.
	 */
	private AdapterObject ao = null;

	public ApplicationUnstallAdapter(Activity mcontext,
			ArrayList<ApplicationVO> list) {
		this.mcontext = mcontext;
		this.list = list;
		mInflater = LayoutInflater.from(this.mcontext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * Cached child views of one row, stored on the row with setTag.
	 */
	private class AdapterObject {
		private ImageView iv;
		private TextView tv1, tv2;
		private Button button;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final ApplicationVO avo = list.get(position);
		if (v == null) {
			v = mInflater.inflate(R.layout.item_applicationunstall_1, null);
			ao = new AdapterObject();
			ao.iv = (ImageView) v.findViewById(R.id.iv);
			ao.tv1 = (TextView) v.findViewById(R.id.tv1);
			ao.tv2 = (TextView) v.findViewById(R.id.tv2);
			ao.button = (Button) v.findViewById(R.id.button);
			v.setTag(ao);
		} else {
			ao = (AdapterObject) v.getTag();
		}
		if (avo != null) {
			// Null, empty and the text "null" all clear the label, so a recycled row shows no
			// stale name or description.
			if (avo.getName() != null && !"".equals(avo.getName())
					&& !"null".equals(avo.getName())) {
				ao.tv1.setText(avo.getName());
			} else {
				ao.tv1.setText("");
			}
			if (avo.getDescription() != null && !"".equals(avo.getDescription())
					&& !"null".equals(avo.getDescription())) {
				ao.tv2.setText(avo.getDescription());
			} else {
				ao.tv2.setText("");
			}
			// A null picture falls back to the load-failure drawable.
			if (avo.getPic() != null) {
				ao.iv.setImageDrawable(avo.getPic());
			} else {
				ao.iv.setImageResource(R.drawable.icon_fail_jiazai);
			}

			// The listener reads the item from this tag, and each bind replaces the listener, so a
			// click acts on the row's current item.
			ao.button.setTag(avo);
			ao.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ApplicationVO vo = (ApplicationVO) v.getTag();
					// Uses the package name, not the display name.
					Utils.unInstallApk(mcontext, vo.getPackagename());
				}
			});
		}
		return v;
	}

}
