/*
 * Binds a list of ApplicationVO items to item_apkmanagement rows. Each row shows an icon, a name,
 * a description, a selection checkbox and an action button. getView reuses the row it is given
 * when that row is not null, and reads the row's child views from the AdapterObject stored as its
 * tag. Checking or unchecking the box writes the selection back into the item and sends a
 * broadcast with Utils.selectTag. The button hands the item's apkurl to Utils.installApk unless
 * isinstall is 1.
 */
package com.zc.jxcrtech.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.bean.ApplicationVO;
import com.zc.jxcrtech.android.util.Utils;

import java.util.ArrayList;

/**
 * 应用管理适配器
 *
 */
public class ApkManagementAdapter extends BaseAdapter {

	/**
	 * Held by reference, so getCount and getItem reflect the caller's changes to this list; a
	 * position outside it throws.
	 */
	private ArrayList<ApplicationVO> list = null;
	private LayoutInflater mInflater = null;
	private Activity mcontext;
	/**
	 * Holder for the row being bound. Every getView call overwrites it, so it only means something
	 * inside that call.
	 */
	private AdapterObject ao = null;

	public ApkManagementAdapter(Activity mcontext, ArrayList<ApplicationVO> list) {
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
		// The row id is simply the position.
		return pos;
	}

	/**
	 * Caches a row's child views, so a recycled row skips the findViewById lookups.
	 */
	private class AdapterObject {
		private ImageView iv;
		private TextView tv1, tv2;
		private Button button;
		private CheckBox checkbox;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ApplicationVO avo = list.get(position);
		if (v==null) {
			v = mInflater.inflate(R.layout.item_apkmanagement, null);
			ao = new AdapterObject();
			ao.iv = (ImageView) v.findViewById(R.id.iv);
			ao.tv1 = (TextView) v.findViewById(R.id.tv1);
			ao.tv2 = (TextView) v.findViewById(R.id.tv2);
			ao.button = (Button) v.findViewById(R.id.button);
			ao.checkbox = (CheckBox) v.findViewById(R.id.checkbox);
			v.setTag(ao);
		} else {
			ao = (AdapterObject) v.getTag();
		}
		if (avo!=null) {
			// Null, empty and the literal text "null" are all treated as missing and clear the
			// label, so a recycled row does not keep the previous item's name.
			if (avo.getName()!=null && !"".equals(avo.getName()) && !"null".equals(avo.getName())) {
				ao.tv1.setText(avo.getName());
			} else {
				ao.tv1.setText("");
			}
			if (avo.getDescription()!=null && !"".equals(avo.getDescription()) && !"null".equals(avo.getDescription())) {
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
			// detach the recycled row's listener so it does not change the previous item
			ao.checkbox.setOnCheckedChangeListener(null);
			if(avo.isSelect()) {
				ao.checkbox.setChecked(true);
			}else {
				ao.checkbox.setChecked(false);
			}
			// The listener reads its item from this tag when the box changes, so it always acts on
			// the item bound last.
			ao.checkbox.setTag(avo);
			ao.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton v, boolean isCheck) {
					ApplicationVO vo = (ApplicationVO) v.getTag();
					// The broadcast goes out on every change, both check and uncheck; the item's
					// select flag is then set to match isCheck.
					Intent i = new Intent(Utils.selectTag);
					mcontext.sendBroadcast(i);		
					if(isCheck) {
						vo.setSelect(true);
					}else {
						vo.setSelect(false);
					}
				}
				
			});
			// An isinstall value of 0 shows the install label and 2 shows the upgrade label. A
			// value of 1 shows an image background with empty text. Any other value leaves the
			// button as it was last set.
			if(avo.getIsinstall()==0) {
				ao.button.setBackgroundResource(R.drawable.home_bt_selector);
				ao.button.setText("安装");
			} else if(avo.getIsinstall()==1) {
				ao.button.setBackgroundResource(R.drawable.pips_yianzhuang);
				ao.button.setText("");
			} else if(avo.getIsinstall()==2) {
				ao.button.setBackgroundResource(R.drawable.home_bt_selector);
				ao.button.setText("升级");
			}
			ao.button.setTag(avo);
			ao.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ApplicationVO vo = (ApplicationVO) v.getTag();
					// A click on an item whose isinstall is 1 does nothing.
					if (vo.getIsinstall() != 1) {
						Utils.installApk(mcontext, vo.getApkurl());
					}
				}
			});
		}
		return v;
	}

}
