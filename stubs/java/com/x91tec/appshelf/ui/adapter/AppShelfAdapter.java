package com.x91tec.appshelf.ui.adapter;

import android.widget.BaseAdapter;

/**
 * Stand-in for the maker's base framework (com.x91tec.appshelf, not published): the framework's list
 * adapter type.
 */
public abstract class AppShelfAdapter extends BaseAdapter {
}
