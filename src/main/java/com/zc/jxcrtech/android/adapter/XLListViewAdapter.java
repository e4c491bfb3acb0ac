/*
 * Binds MarketVO items to item_yxyl rows. Each row shows a Volley-loaded logo, a name, a download
 * count, a rating, a description, a file size, a download image button and a round progress ring.
 * Rows are recycled through an AdapterObject tag, and the field ao is only meaningful within one
 * getView call. Every text field is set or cleared on each bind, so recycled rows do not keep
 * stale values. A button click dispatches on the item's download value: it sends broadcasts with
 * the item under the key "vo", updates Utils.appname, and in one case calls Utils.downloadApk. The
 * ring appears only while a partial local file exists.
 */
package com.zc.jxcrtech.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.bean.MarketVO;
import com.zc.jxcrtech.android.ui.RoundProgressBar;
import com.zc.jxcrtech.android.util.Utils;
import com.zc.jxcrtech.android.util.VolleyTool;

import java.util.ArrayList;

/**
 * 应用下载详情的适配器
 * 
 */
public class XLListViewAdapter extends BaseAdapter {

	private ArrayList<MarketVO> list;
	private AdapterObject ao = null;
	private LayoutInflater mInflater = null;
	private Activity mcontext;
	/**
	 * Fetched once from the VolleyTool instance and shared by all rows.
	 */
	private ImageLoader imageLoader = null;

	public XLListViewAdapter(Activity mcontext, ArrayList<MarketVO> list) {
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
		private TextView tv1, tv2, tv3, tv4;
		private ImageView button;
		private RatingBar ratingbar;
		private RoundProgressBar roundProgressBar1;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		MarketVO vo = list.get(position);

		if (v == null) {
			v = mInflater.inflate(R.layout.item_yxyl, null);
			ao = new AdapterObject();
			ao.iv = (ImageView) v.findViewById(R.id.iv);
			ao.tv1 = (TextView) v.findViewById(R.id.tv1);
			ao.tv2 = (TextView) v.findViewById(R.id.tv2);
			ao.tv3 = (TextView) v.findViewById(R.id.tv3);
			ao.tv4 = (TextView) v.findViewById(R.id.tv4);
			ao.ratingbar = (RatingBar) v.findViewById(R.id.ratingbar);
			ao.button = (ImageView) v.findViewById(R.id.button);
			ao.roundProgressBar1 = (RoundProgressBar) v
					.findViewById(R.id.roundProgressBar1);
			v.setTag(ao);
		} else {
			ao = (AdapterObject) v.getTag();
		}

		if (vo != null) {
			// The logo URL is loaded only when it is non-null, non-empty and not the text "null";
			// otherwise the failure drawable is set at once.
			if (vo.getLogourl() != null && !"".equals(vo.getLogourl())
					&& !"null".equals(vo.getLogourl())) {
				try {
					// The failure drawable acts as both the placeholder and the error image.
					// Exceptions thrown while starting the request are swallowed.
					ImageLoader.ImageListener listener = ImageLoader.getImageListener(ao.iv,
							R.drawable.icon_fail_jiazai, R.drawable.icon_fail_jiazai);
					imageLoader.get(vo.getLogourl(), listener);
				} catch (Exception e) {
				}
			} else {
				ao.iv.setImageResource(R.drawable.icon_fail_jiazai);
			}
			if (vo.getName() != null && !"".equals(vo.getName())
					&& !"null".equals(vo.getName())) {
				ao.tv1.setText(vo.getName());
			} else {
				ao.tv1.setText("");
			}
			if (vo.getDowncount() != null && !"".equals(vo.getDowncount())
					&& !"null".equals(vo.getDowncount())) {
				// The count is followed by a fixed download suffix; for example, 120 shows 120 and
				// then the suffix.
				ao.tv2.setText(vo.getDowncount() + "次下载");
			} else {
				ao.tv2.setText("");
			}
			// The score is doubled before it becomes the bar's progress, so a score of 3 gives
			// progress 6.
			ao.ratingbar.setProgress(vo.getScore() * 2);

			if (vo.getDescription() != null && !"".equals(vo.getDescription())
					&& !"null".equals(vo.getDescription())) {
				ao.tv3.setText(vo.getDescription());
			} else {
				ao.tv3.setText("");
			}
			// Only the empty string leaves the size label empty.
			if (!"".equals(vo.getFilesize())) {
				// String concatenation turns a null size into the text null after the prefix.
				ao.tv4.setText("大小：" + vo.getFilesize());
			} else {
				ao.tv4.setText("");
			}
			// The download icon is reset on every bind.
			ao.button.setImageResource(R.drawable.download);
			ao.button.setTag(vo);
			ao.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// This vo shadows the outer one and is read from the tag, so the click uses
					// the row's current item.
					MarketVO vo = (MarketVO) view.getTag();
					// A download value of 0 broadcasts getUrlTag and stores an empty string for
					// the name. A value of 1 stores the name under itself and broadcasts
					// updateTag. A value of 2 stores an empty string, broadcasts updateTag, then
					// calls Utils.downloadApk. Other values do nothing.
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

			// The ring shows for a partial file only. For example, 512 of 2048 gives
			// 512.0/2048*100 = 25; the double cast avoids integer division.
			if (vo.getLocalFileSize() > 0
					&& vo.getLocalFileSize() < vo.getRemoteFileSize()) {
				ao.roundProgressBar1.setVisibility(View.VISIBLE);
				ao.roundProgressBar1.setProgress((int) ((double) vo.getLocalFileSize() / vo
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
