package com.zc.jxcrtech.android.component;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.x91tec.appshelf.components.activities.ActivityHelper;
import com.zc.jxcrtech.android.R;

/**
 * Base single-fragment Activity.
 */
public class SingleFragmentActivity extends BaseActivity {

    /**
     * Allowing state loss avoids an exception after onSaveInstanceState, but the replacement may
     * then be lost on restore.
     */
    public void replaceFragment(android.app.Fragment fragment, String tag) {
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, tag)
                .commitAllowingStateLoss();
    }

    public void replaceFragment(android.support.v4.app.Fragment fragment, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, fragment, tag)
                .commitAllowingStateLoss();
    }

    @Override
    public void initViews() {
        super.initViews();
        // The action bar is hidden only when the extra is explicitly false.
        if (!getIntent().getBooleanExtra("actionbar_visibility", true))
            getSupportActionBar().hide();
    }

    @Override
    public void initView() {
        // initialize view as normal activity.
        Intent intent = getIntent();
        // The whole extras bundle becomes the fragment's arguments.
        Bundle bundle = intent.getExtras();
        String title = intent.getStringExtra("pageTitle");
        String clazz = intent.getStringExtra("pageClassName");
        String tag = intent.getStringExtra("pageTag");
        setTitle(title);
        //replace fragment.
        try {
            //in case of failing instantiating fragment from support.
            replaceFragment(android.support.v4.app.Fragment.instantiate(this, clazz, bundle), tag);
        } catch (RuntimeException re) {
            // Reached when support instantiation throws. If the framework fragment also fails, the
            // exception propagates.
            replaceFragment(Fragment.instantiate(this, clazz, bundle), tag);

        }

    }

    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_fragment);
        // Window mode is applied by default; subclasses return false to skip it.
        if (hasToolbar())
            ActivityHelper.applyWindowMode(this, 1, false);
    }
}
