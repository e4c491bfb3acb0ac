/*
 * Shows the virus-scan screen. It hosts a VirusesFragment in layoutFrameViruses and offers two
 * buttons: a cancel button, whose label setProgressText rewrites, and a deep-kill button, which
 * setDepthKillEnabled turns on and off. onCreate binds the layout and stores binding, and the
 * other methods read that binding. setupViews starts the deep-kill button disabled until
 * setDepthKillEnabled(true) is called.
 */
package com.zc.jxcrtech.android.main.antivirus.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.ActivityAntivirusBinding;
import com.zc.jxcrtech.android.main.antivirus.fragment.VirusesFragment;
import com.zc.jxcrtech.android.main.app.ui.AppActivity;

/**
 * 
 * ClassName: AntiVirusActivity <br/>
 * Function: 病毒查杀页面；<br/>
 * 
 */
public class AntiVirusActivity extends BaseRxActivity {

	private ActivityAntivirusBinding binding;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, AntiVirusActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

	/**
	 * Reuses the cancel button as the progress readout by replacing its label.
	 */
	public void setProgressText(String text) {
		binding.btnCancel.setText(text);
	}

	/**
	 * An enabled button takes the theme color and a disabled one turns grey, so the text color
	 * always matches whether it can be clicked.
	 */
	public void setDepthKillEnabled(boolean isEnabled) {
		binding.btnDepthKill.setEnabled(isEnabled);
		if (isEnabled) {
			binding.btnDepthKill.setTextColor(getResources().getColor(
					R.color.c_app_theme));
		} else {
			binding.btnDepthKill
					.setTextColor(getResources().getColor(R.color.c_a2a2a2));
		}
	}

	@Override
	public void setupViews() {
		super.setupViews();
		setTitle(R.string.str_viruses);

		binding.layoutActions.setVisibility(View.VISIBLE);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// A VirusesFragment restored with a recreated activity stays; only a new start adds one.
		if (fm.findFragmentById(R.id.layoutFrameViruses) == null) {
			ft.add(R.id.layoutFrameViruses, new VirusesFragment());
		}
		ft.commit();
		
		setDepthKillEnabled(false);

		binding.btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(AntiVirusActivity.this,
						getString(R.string.virus_cancel_killing));
				// Taps that arrive after the first finish call return here instead of finishing
				// again.
				if (isFinishing()) {
					return;
				}
				AntiVirusActivity.this.finish();
			}
		});

		binding.btnDepthKill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(AntiVirusActivity.this,
						getString(R.string.virus_depth_killing));
				// Passing true opens AppActivity on its second page, the my-apps list, rather than
				// on recommendations.
				AppActivity.start(AntiVirusActivity.this, true);
				AntiVirusActivity.this.overridePendingTransition(
						R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every other method here reads binding, so this assignment must come before they are
		// used.
		binding = (ActivityAntivirusBinding) bindContentView(R.layout.activity_antivirus);
		attachBinding(binding);
	}

}
