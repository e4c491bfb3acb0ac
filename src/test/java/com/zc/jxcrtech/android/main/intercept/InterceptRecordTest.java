package com.zc.jxcrtech.android.main.intercept;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.ui.InterceptActivity;
import com.zc.jxcrtech.android.utils.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Intercepted calls and SMS are saved and listed on the older intercept screen (reached by its intent). */
@RunWith(RobolectricTestRunner.class)
public class InterceptRecordTest extends InterceptTestBase {

    private static String firstRowText(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void savedRecordsAreListedByType() {
        DialogUtils.saveInterceptRecord(RuntimeEnvironment.getApplication(), 1, STRANGER);
        DialogUtils.saveInterceptRecord(RuntimeEnvironment.getApplication(), 2, CONTACT + " cheap loan today");

        InterceptActivity screen = Robolectric.buildActivity(InterceptActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(STRANGER, firstRowText(list, R.id.tvNumber));
        click(screen.findViewById(R.id.whitelistTab));
        assertEquals("cheap loan today", firstRowText(list, R.id.tvInfo));
    }
}
