package com.zc.jxcrtech.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.databinding.ActivityInterceptSettingNewBinding;
import com.zc.jxcrtech.android.databinding.NoDisturbBinding;
import com.zc.jxcrtech.android.main.intercept.ui.InterceptSettingNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void bindingLayoutsMapToTheirBindingClasses() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        ActivityInterceptSettingNewBinding binding = DataBindingUtil.inflate(inflater, R.layout.activity_intercept_setting_new, null, false);
        assertNotNull(binding.layoutTel);
        assertTrue(DataBindingUtil.inflate(inflater, R.layout.activity_no_disturb, null, false) instanceof NoDisturbBinding);
        assertNull(DataBindingUtil.inflate(inflater, R.layout.app_loading_layout, null, false));
    }

    @Test
    public void pageGetsHeaderTitleLoadingAndUpButton() {
        InterceptSettingNewActivity activity = Robolectric.buildActivity(InterceptSettingNewActivity.class).setup().get();
        assertEquals(activity.getString(R.string.str_intercept_setting),
                ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertNotNull(activity.findViewById(R.id.layoutTel));

        activity.showLoading(false);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        activity.dismissLoading();
        assertFalse(loading.isShowing());

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
