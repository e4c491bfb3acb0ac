/*
 * Shows the full list of recommended apps or games, chosen by the type extra, in a single
 * AppListFragment placed in layoutFrame. start puts type into the intent, and setupViews reads it
 * back and sets the title. setupViews then passes the same type on to the fragment through its
 * arguments Bundle. The title bar's right text opens the download manager.
 */
package com.zc.jxcrtech.android.main.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.ActivityAppAllBinding;
import com.zc.jxcrtech.android.main.app.fragment.AppListFragment;

/**
 * ClassName: AppAllActivity <br/>
 * Function: 应用/游戏推荐全部；<br/>
 * 
 */
public class AppAllActivity extends BaseRxActivity {

	public ActivityAppAllBinding binding;

	/** 传递过来的type值 1，应用；其他，游戏 */
	private int type;

	public static void start(Activity activity, int type) {
		Intent intent = new Intent(activity, AppAllActivity.class);
		intent.putExtra("type", type);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

	@Override
	public void setupViews() {
		super.setupViews();
		// A missing extra defaults to 1, the app title; any other value, such as 2, falls to the
		// else branch and shows the game title.
		type = getIntent().getIntExtra("type", 1);
		if (type == 1) {
			setTitle(R.string.str_app_app_recommend);
		} else {
			setTitle(R.string.str_app_game_recommend);
		}
		setRightText(R.string.str_app_download_manager);
		showRightText();

		// 加载对应类型的列表Fragment
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		AppListFragment appListFragment = new AppListFragment();
		// The fragment receives type under the same key, type, that the intent uses.
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		appListFragment.setArguments(bundle);
		// An AppListFragment restored with a recreated activity stays; only a new start adds one.
		if (fm.findFragmentById(R.id.layoutFrame) == null) {
			ft.add(R.id.layoutFrame, appListFragment);
		}
		ft.commit();
	}

	@Override
	public void onDownloadManagerClick() {
		super.onDownloadManagerClick();
		MobclickAgent.onEvent(this, getString(R.string.app_down_manager));
		AppManagerNewActivity.start(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = (ActivityAppAllBinding) bindContentView(R.layout.activity_app_all);
		attachBinding(binding);
	}

}
