// Stand-in for SuspensionIndexBar's SuspensionDecoration (not served): draws a title bar with the group tag above
// the first item of each group, and keeps the current group's title pinned at the top (pushed up by the next one).
package com.mcxtzhang.indexlib.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import java.util.List;

public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    private List<? extends ISuspensionInterface> datas;
    private final Paint bg = new Paint(), text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int titleHeight, padding;
    private int headerCount;

    public SuspensionDecoration(Context context, List<? extends ISuspensionInterface> datas) {
        this.datas = datas;
        float d = context.getResources().getDisplayMetrics().density;
        titleHeight = (int) (30 * d);
        padding = (int) (10 * d);
        bg.setColor(0xFFEEEEEE);
        text.setColor(0xFF999999);
        text.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public SuspensionDecoration setmDatas(List<? extends ISuspensionInterface> datas) { this.datas = datas; return this; }

    public SuspensionDecoration setHeaderViewCount(int count) { headerCount = count; return this; }

    private String tagAt(int position) {
        return position >= 0 && position < datas.size() && datas.get(position).isShowSuspension()
                ? datas.get(position).getSuspensionTag() : null;
    }

    private boolean startsGroup(int position) {
        String tag = tagAt(position);
        return tag != null && (position == 0 || !tag.equals(tagAt(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() - headerCount;
        if (startsGroup(pos)) outRect.set(0, titleHeight, 0, 0);
    }

    private void drawTitle(Canvas c, int left, int right, int bottom, String tag) {
        c.drawRect(left, bottom - titleHeight, right, bottom, bg);
        c.drawText(tag, left + padding, bottom - (titleHeight + text.ascent() + text.descent()) / 2, text);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition() - headerCount;
            if (startsGroup(pos)) drawTitle(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), child.getTop(), tagAt(pos));
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        View first = parent.getChildAt(0);
        int pos = ((RecyclerView.LayoutParams) first.getLayoutParams()).getViewLayoutPosition() - headerCount;
        String tag = tagAt(pos);
        if (tag == null) return;
        int bottom = parent.getPaddingTop() + titleHeight;
        if (!tag.equals(tagAt(pos + 1)) && first.getBottom() < bottom) bottom = first.getBottom();
        drawTitle(c, parent.getPaddingLeft(), parent.getWidth() - parent.getPaddingRight(), bottom, tag);
    }
}
