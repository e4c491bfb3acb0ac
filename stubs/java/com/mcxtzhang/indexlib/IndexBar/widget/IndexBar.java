// Stand-in for SuspensionIndexBar's IndexBar (not served): a vertical A-Z,# letter bar. setmSourceDatas gives each
// item its pinyin (Han-Latin transliteration where the platform has it, API 29+; otherwise non-Latin names go
// under '#') and index letter and sorts the list by them; touching a letter shows it in the hint view and
// scrolls the list to the first item of that letter.
package com.mcxtzhang.indexlib.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.icu.text.Transliterator;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class IndexBar extends View {
    private static final String ALL = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> letters = new ArrayList<>();
    private List<? extends BaseIndexPinyinBean> datas;
    private TextView hint;
    private LinearLayoutManager layoutManager;
    private boolean needRealIndex;
    private int headerCount;

    public IndexBar(Context context) { this(context, null); }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        for (char c : ALL.toCharArray()) letters.add(String.valueOf(c));
    }

    public IndexBar setmPressedShowTextView(TextView view) { hint = view; return this; }

    public IndexBar setNeedRealIndex(boolean need) { needRealIndex = need; return this; }

    public IndexBar setmLayoutManager(LinearLayoutManager manager) { layoutManager = manager; return this; }

    public IndexBar setHeaderViewCount(int count) { headerCount = count; return this; }

    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> list) {
        datas = list;
        Transliterator han = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Transliterator.getInstance("Han-Latin; Latin-ASCII") : null;
        for (BaseIndexPinyinBean bean : list) {
            String target = bean.getTarget() == null ? "" : bean.getTarget().trim();
            String pinyin = (han == null ? target : han.transliterate(target)).toUpperCase(Locale.US);
            char first = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
            bean.setBaseIndexPinyin(pinyin);
            bean.setBaseIndexTag(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
        }
        Collections.sort(list, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean a, BaseIndexPinyinBean b) {
                int t = ALL.indexOf(a.getBaseIndexTag()) - ALL.indexOf(b.getBaseIndexTag());
                return t != 0 ? t : a.getBaseIndexPinyin().compareTo(b.getBaseIndexPinyin());
            }
        });
        if (needRealIndex) {
            letters.clear();
            for (BaseIndexPinyinBean bean : list) {
                if (!letters.contains(bean.getBaseIndexTag())) letters.add(bean.getBaseIndexTag());
            }
        }
        requestLayout();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) return;
        float h = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size();
        float x = getWidth() / 2f, shift = (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < letters.size(); i++) {
            canvas.drawText(letters.get(i), x, getPaddingTop() + h * i + h / 2 - shift, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) return false;
        // The library tints the bar with its pressed background while it is touched; this stub
        // leaves the bar's background unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float h = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size();
                int i = (int) ((event.getY() - getPaddingTop()) / h);
                String letter = letters.get(Math.max(0, Math.min(letters.size() - 1, i)));
                if (hint != null) {
                    hint.setText(letter);
                    hint.setVisibility(VISIBLE);
                }
                int pos = firstPosition(letter);
                if (pos >= 0 && layoutManager != null) layoutManager.scrollToPositionWithOffset(pos + headerCount, 0);
                return true;
            default:
                if (hint != null) hint.setVisibility(GONE);
                return true;
        }
    }

    private int firstPosition(String letter) {
        for (int i = 0; datas != null && i < datas.size(); i++) {
            if (letter.equals(datas.get(i).getBaseIndexTag())) return i;
        }
        return -1;
    }
}
