// Stand-in for FlowLayout's TagAdapter (not served): the tags of a TagFlowLayout and how each is shown.
package com.zhy.view.flowlayout;

import android.view.View;

public abstract class TagAdapter<T> {
    private final T[] datas;

    /**
     * This takes an array only; the library also takes a List and has notifyDataChanged.
     */
    public TagAdapter(T[] datas) { this.datas = datas; }

    public int getCount() { return datas == null ? 0 : datas.length; }

    public T getItem(int position) { return datas[position]; }

    public abstract View getView(FlowLayout parent, int position, T t);
}
