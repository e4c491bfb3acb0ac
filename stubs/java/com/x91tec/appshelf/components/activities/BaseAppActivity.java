package com.x91tec.appshelf.components.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.x91tec.appshelf.binding.Bindings;

/**
 * Stand-in for the maker's base framework (com.x91tec.appshelf, not published): the base activity.
 * Once onCreate has set the content, it runs the page hooks (setupViews, then initData), sends the
 * toolbar's up button to handleBackPressed, and shows the binder's loading or error layout on demand.
 */
public abstract class BaseAppActivity extends AppCompatActivity {
    private static final int STATE_LOADING = 0;
    private static final int STATE_ERROR = 2;
    private Bindings.Binder binder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binder = createBinder();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupViews();
        initData();
    }

    protected Bindings.Binder createBinder() {
        return null;
    }

    /** Header first, then the page's own context, views and data. */
    public void setupViews() {
        initViews();
        init();
        initContext();
        initView();
        initData2();
    }

    public void initViews() {
    }

    public void init() {
    }

    public void initContext() {
    }

    public void initView() {
    }

    public void initData2() {
    }

    public void initData() {
    }

    public boolean handleBackPressed() {
        return false;
    }

    protected com.x91tec.appshelf.f.a_2.a getPageConfig() {
        return new com.x91tec.appshelf.f.a_2.a();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && handleBackPressed())
            return true;
        return super.onOptionsItemSelected(item);
    }

    public void showLoading(boolean cancelable) {
        if (binder == null)
            binder = Bindings.with(this).build();
        binder.show(STATE_LOADING, cancelable);
    }

    /** A request failed: the error layout in place of the loading one (back closes it). */
    public void onRequestError() {
        if (binder == null)
            binder = Bindings.with(this).build();
        binder.show(STATE_ERROR, true);
    }

    public void hideLoading() {
        if (binder != null)
            binder.hide();
    }
}
