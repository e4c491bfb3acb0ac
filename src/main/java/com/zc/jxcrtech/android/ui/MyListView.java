package com.zc.jxcrtech.android.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.bean.MarketVO;
import com.zc.jxcrtech.android.util.CommonHTTPCommunication;
import com.zc.jxcrtech.android.util.Params;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * The old lists: a header row to pull down for a refresh (so rows start at position 1), and a
 * footer that loads the next page when the list is scrolled to its end. The page request goes
 * through CommonHTTPCommunication to the handler given in setContext.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {
	private static final int PULL = 80;
	private final TextView header, footer;
	private Handler handler;
	private OnRefreshListener refreshListener;
	private String url;
	private List<NameValuePair> params;
	private boolean more, loading, refreshing;
	private float downY = -1;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = row(context, R.string.list_pull_refresh);
		footer = row(context, R.string.list_load_more);
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		footer.setVisibility(View.GONE);
		setOnScrollListener(this);
	}

	private static TextView row(Context context, int text) {
		TextView v = new TextView(context);
		v.setText(text);
		v.setGravity(android.view.Gravity.CENTER);
		v.setPadding(0, 24, 0, 24);
		return v;
	}

	public void setContext(Context context, Handler handler) {
		this.handler = handler;
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setText(R.string.list_pull_refresh);
	}

	/** After a page: flag "1" means there are more pages (fetched with url and params), "-1" the end. */
	public void updateListView(ArrayList<MarketVO> list, String url, List<NameValuePair> params, String flag) {
		this.url = url;
		this.params = new ArrayList<NameValuePair>(params);
		more = "1".equals(flag);
		loading = false;
		footer.setVisibility(View.VISIBLE);
		footer.setText(more ? R.string.list_load_more : R.string.list_no_more);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (more && !loading && !refreshing && handler != null && visible > 0 && first + visible >= total) {
			loading = true;
			footer.setText(R.string.list_loading);
			Params param = new Params();
			param.setUrl(url);
			param.setRequestType("post");
			param.setList(params);
			param.setHandler(handler);
			new CommonHTTPCommunication(param).startCommonHttpConnect();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && ev.getY() - downY > PULL && !refreshing && refreshListener != null) {
				refreshing = true;
				header.setText(R.string.list_refreshing);
				refreshListener.onRefresh();
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
