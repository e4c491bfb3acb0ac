/*
 * Binds MarketVO items to item_apkupdate rows. Each row shows a logo loaded through Volley's
 * ImageLoader, a name, a version, a download button and a round progress ring. Rows are recycled
 * through an AdapterObject tag, and the field ao only holds the holder for the current getView
 * call. A button click acts on the item's download value: it broadcasts the item under the extra
 * key "vo", records the name in Utils.appname, and in one case starts Utils.downloadApk. The ring
 * appears only while a partial local file exists.
 */
package com.zc.jxcrtech.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.bean.MarketVO;
import com.zc.jxcrtech.android.ui.RoundProgressBar;
import com.zc.jxcrtech.android.util.Utils;
import com.zc.jxcrtech.android.util.VolleyTool;

import java.util.ArrayList;

/**
 * 应用更新适配器
 *
 */
public class ApkUpdateAdapter extends BaseAdapter {

	private ArrayList<MarketVO> list = null;
	private LayoutInflater mInflater = null;
	private Activity mcontext;
	private AdapterObject ao = null;
	/**
	 * Taken once from the VolleyTool instance for this activity and shared by every row.
	 */
	private ImageLoader imageLoader = null;
	private Handler handler;

	public ApkUpdateAdapter(Activity mcontext, ArrayList<MarketVO> list) {
		this.mcontext = mcontext;
		this.list = list;
		mInflater = LayoutInflater.from(this.mcontext);
		imageLoader = VolleyTool.getInstance(this.mcontext).getmImageLoader();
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

	private class AdapterObject {
		private ImageView iv;
		private TextView tv1, tv2;
		private Button button;
		private RoundProgressBar roundProgressBar1;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final MarketVO avo = list.get(position);
		if (v == null) {
			v = mInflater.inflate(R.layout.item_apkupdate, null);
			ao = new AdapterObject();
			ao.iv = (ImageView) v.findViewById(R.id.iv);
			ao.tv1 = (TextView) v.findViewById(R.id.tv1);
			ao.tv2 = (TextView) v.findViewById(R.id.tv2);
			ao.button = (Button) v.findViewById(R.id.button);
			ao.roundProgressBar1 = (RoundProgressBar) v
					.findViewById(R.id.roundProgressBar1);
			v.setTag(ao);
		} else {
			ao = (AdapterObject) v.getTag();
		}
		if (avo != null) {
			// Name and version are written only when they are non-null, non-empty and not the text
			// "null"; otherwise the label is left unchanged.
			if (avo.getName() != null && !"".equals(avo.getName())
					&& !"null".equals(avo.getName())) {
				ao.tv1.setText(avo.getName());
			}
			if (avo.getVersion() != null && !"".equals(avo.getVersion())
					&& !"null".equals(avo.getVersion())) {
				// The version follows a fixed label prefix; for example, version 2.1 shows the
				// prefix and then 2.1.
				ao.tv2.setText("版本：" + avo.getVersion());
			}

			// The failure drawable serves as both the placeholder and the error image. Any
			// exception thrown while starting the request is swallowed.
			if (avo.getLogourl() != null) {
				try {
					ImageLoader.ImageListener listener = ImageLoader.getImageListener(ao.iv,
							R.drawable.icon_fail_jiazai, R.drawable.icon_fail_jiazai);
					imageLoader.get(avo.getLogourl(), listener);
				} catch (Exception e) {
				}
			}
			ao.button.setTag(avo);
			ao.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The item comes from the button's tag, so the listener uses the item bound to
					// the row at click time.
					MarketVO vo = (MarketVO) v.getTag();
					// A download value of 0 broadcasts getUrlTag and stores an empty string for
					// the name. A value of 1 stores the name under itself and broadcasts
					// updateTag. A value of 2 stores an empty string, broadcasts updateTag and
					// then calls Utils.downloadApk. Any other value does nothing.
					if (vo.getDownload() == 0) {
						Intent i = new Intent(Utils.getUrlTag);
						Bundle bundle = new Bundle();
						bundle.putSerializable("vo", vo);
						i.putExtras(bundle);
						mcontext.sendBroadcast(i);
						Utils.appname.put(vo.getName(), "");
					} else if (vo.getDownload() == 1) {
						Utils.appname.put(vo.getName(), vo.getName());
						Intent i = new Intent(Utils.updateTag);
						Bundle bundle = new Bundle();
						bundle.putSerializable("vo", vo);
						i.putExtras(bundle);
						mcontext.sendBroadcast(i);
					} else if (vo.getDownload() == 2) {
						Utils.appname.put(vo.getName(), "");
						Intent i = new Intent(Utils.updateTag);
						Bundle bundle = new Bundle();
						bundle.putSerializable("vo", vo);
						i.putExtras(bundle);
						mcontext.sendBroadcast(i);
						Utils.downloadApk(mcontext, vo);
					}
				}
			});
			// The ring shows only for a partial file, with a local size above zero and below the
			// remote size. For example, 300 of 1200 gives 300.0/1200*100 = 25. The double cast
			// keeps the division from truncating to 0.
			if (avo.getLocalFileSize() > 0
					&& avo.getLocalFileSize() < avo.getRemoteFileSize()) {
				ao.roundProgressBar1.setVisibility(View.VISIBLE);
				ao.roundProgressBar1.setProgress((int) ((double) avo.getLocalFileSize() / avo
						.getRemoteFileSize() * 100.0));
			} else {
				// The ring is hidden when no local file exists or the local size has reached the
				// remote size.
				ao.roundProgressBar1.setVisibility(View.GONE);
			}
			
		}
		return v;
	}

}
