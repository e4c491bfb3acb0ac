/*
 * Pairs an array of drawable resource ids with an array of labels by position, one item_appmanager
 * row each. The count follows the image array, so the label array needs at least as many entries.
 * Every getView call inflates a fresh row and ignores convertView.
 */
package com.zc.jxcrtech.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

public class AppManagerAdapter extends BaseAdapter {
	private String[] aplication_data;
	private int[] application_images;
	private Context context;

	public AppManagerAdapter(Context context, int imgs[], String[] data) {
		this.context = context;
		this.aplication_data = data;
		this.application_images = imgs;
	}

	public int getCount() {
		return application_images.length;
	}

	public Object getItem(int position) {
		// Returns the boxed drawable resource id, not the label.
		return application_images[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; convertView is never reused.
		RelativeLayout row = (RelativeLayout) layoutInflater.inflate(
				R.layout.item_appmanager, null);
		ImageView icon = (ImageView) row
				.findViewById(R.id.iv_manager_item_icon);
		TextView label = (TextView) row
				.findViewById(R.id.tv_manager_item_name);
		// The icon is set as the view's background, not its image source.
		icon.setBackgroundResource(application_images[position]);
		label.setText(aplication_data[position]);
		return row;
	}
}
