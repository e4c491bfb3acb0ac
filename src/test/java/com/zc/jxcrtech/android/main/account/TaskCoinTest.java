/*
 * Covers the task and coin screens: the sign-in calendar, level and growth, the task centre, the
 * lucky draw and the coin history tabs, each fed by the stub server. Coins are credited with
 * earn(...) or by calling server endpoints directly. Each test then opens a screen, waits for the
 * views that fill from the server and compares them with what the server's ledger reports. Rows in
 * lists are found by their visible label text, then by climbing to the row view that holds the
 * buttons.
 */
package com.zc.jxcrtech.android.main.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.calendar.utils.CalendarUtils;
import com.zc.jxcrtech.android.main.account.ui.ExchangeGoodsActivity;
import com.zc.jxcrtech.android.main.account.ui.LuckRewardActivity;
import com.zc.jxcrtech.android.main.account.ui.UserCoinActivity;
import com.zc.jxcrtech.android.main.account.ui.UserGradeActivity;
import com.zc.jxcrtech.android.main.account.ui.UserJobActivity;
import com.zc.jxcrtech.android.main.account.ui.UserSignActivity;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Daily sign-in, level and growth, tasks, lucky draw, coin history. */
@RunWith(RobolectricTestRunner.class)
public class TaskCoinTest extends CoinTestBase {

    @Test
    public void signInOncePerDay() throws Exception {
        UserSignActivity a = open(UserSignActivity.class);
        // The button only shows after the sign-in data has loaded.
        waitFor(() -> a.findViewById(R.id.signButton).isShown());
        Button sign = a.findViewById(R.id.signButton);
        RecyclerView days = a.findViewById(R.id.recyclerView);
        // The calendar grid has one cell per day of the current month plus the leading cells
        // before the first day, the offset coming from the current year and month.
        assertEquals(CalendarUtils.getFirstDayOffset(CalendarUtils.getYear(), CalendarUtils.getMonth())
                + DateTime.now().dayOfMonth().getMaximumValue(), days.getAdapter().getItemCount());
        assertTrue(sign.isEnabled());

        tap(sign);
        // The button turns disabled only after the server has answered.
        waitFor(() -> !sign.isEnabled());
        assertEquals(a.getString(R.string.str_sign_signed), sign.getText().toString());
        assertEquals(1, server("sign/list.do", "").getAsJsonArray("data").size());
        // The newest ledger entry is the sign-in, paying 5 coins.
        JsonObject paid = ledger(0).get(0).getAsJsonObject();
        assertEquals("Daily sign-in", paid.get("actionName").getAsString());
        assertEquals(5, paid.get("jxcurrency").getAsInt());

        // the same day again: the screen shows today signed; the server refuses a second sign-in
        UserSignActivity again = open(UserSignActivity.class);
        waitFor(() -> again.findViewById(R.id.signButton).isShown());
        assertFalse(again.findViewById(R.id.signButton).isEnabled());
        // Signing in again through the endpoint directly gives status 1, the refusal.
        assertEquals(1, server("sign/sign.do", "").get("status").getAsInt());
    }

    @Test
    public void completeProfileFinishesItsTask() throws Exception {
        // The profile is filled in on the server, not through the screens.
        server("account/updateInfo.do", ",nickName:'Wei',sex:1,address:'Nanchang'");
        server("account/modifyEmail.do", ",email:'wei@example.com'");
        logIn(); // the login answers with the whole profile
        UserJobActivity job = open(UserJobActivity.class);
        waitFor(() -> {
            View name = withText(job.getWindow().getDecorView(), "Complete your profile");
            // The label's grandparent is the task row; its task button turns disabled once the
            // task counts as done.
            return name != null && !((View) name.getParent().getParent()).findViewById(R.id.btnTask).isEnabled();
        });
        assertTrue(ledger(1).toString().contains("\"actionName\":\"Complete your profile\""));
    }

    @Test
    public void levelAndGrowth() throws Exception {
        earn("improvingData"); // growth 5: level 1, whose next level needs 12
        UserGradeActivity a = open(UserGradeActivity.class);
        ProgressBar bar = a.findViewById(R.id.progressBar);
        // The progress is worked out with integer division: 5 * 100 / 11 is 45.
        waitFor(() -> bar.getProgress() == 5 * 100 / 11);
        assertEquals("Lv1", text(a, R.id.levelLabel));
        // The remaining growth of 7 is 12 minus the 5 earned.
        assertEquals(a.getString(R.string.str_grade_growth, 7), text(a, R.id.growthText));
        assertEquals(10, ((ListView) a.findViewById(R.id.gradeList)).getAdapter().getCount());
    }

    @Test
    public void finishedTaskPaysCoins() throws Exception {
        UserJobActivity job = open(UserJobActivity.class);
        waitFor(() -> job.findViewById(R.id.todayCurrencyText).isShown());
        // Today's coins are read before anything is earned, so the later check compares against
        // this starting value.
        int today = Integer.parseInt(text(job, R.id.todayCurrencyText));
        // Row of the sign-in task, found as its label's grandparent.
        View row = (View) withText(job.getWindow().getDecorView(), "Daily sign-in").getParent().getParent();
        Button go = row.findViewById(R.id.btnTask);
        assertEquals(job.getString(R.string.str_task_go), go.getText().toString());
        tap(go);
        // The go button of an unfinished task opens that task's screen, here the sign-in.
        started(job, UserSignActivity.class);

        // a share pays per share (2 of at most 6); the page shared on tells the task centre
        earn("shareNews");
        // The coins are earned on the server first; the local broadcast with the task flag then
        // reaches the open task screen, and its total is polled until it has grown by 2.
        LocalBroadcastManager.getInstance(job).sendBroadcast(
                new Intent("com.android.action.finish.one.task").putExtra("flag", "shareNews"));
        waitFor(() -> text(job, R.id.todayCurrencyText).equals(String.valueOf(today + 2)));
    }

    @Test
    public void luckyDrawOnceTheDailyCapIsReached() throws Exception {
        LuckRewardActivity early = open(LuckRewardActivity.class);
        tap(early, R.id.btnDraw);
        // Drawing before the daily coins are earned is refused with a toast.
        waitForToast("earn today's 50 coins first");

        // Seven tasks are earned to reach the daily cap that the draw requires.
        earn("improvingData", "dateSign", "onFlowCheck", "online60", "mobileOptimization", "downloadApp", "garbageClean");
        UserJobActivity job = open(UserJobActivity.class);
        // The reward button shows once the cap is reached.
        waitFor(() -> job.findViewById(R.id.rewardButton).isShown());
        tap(job, R.id.rewardButton);
        LuckRewardActivity draw = open(LuckRewardActivity.class, started(job, LuckRewardActivity.class));
        tap(draw, R.id.btnDraw);
        waitFor(() -> !text(draw, R.id.tvResult).isEmpty());
        JsonObject won = ledger(1).get(0).getAsJsonObject();
        assertEquals("lucky draw", won.get("actionName").getAsString());
        // The result line is formatted with the coins the ledger recorded for the draw; the draw
        // button is disabled afterwards, so one draw is allowed.
        assertEquals(draw.getString(R.string.str_luck_won, won.get("jxcurrency").getAsInt()), text(draw, R.id.tvResult));
        assertFalse(draw.findViewById(R.id.btnDraw).isEnabled());
    }

    @Test
    public void coinHistoryByType() throws Exception {
        earn("improvingData", "garbageClean", "mobileOptimization");
        // The exchange of goods 1 is made directly on the server.
        server("goods/exchange.do", ",goodsId:1");
        UserCoinActivity a = open(UserCoinActivity.class);
        ViewPager pages = a.findViewById(R.id.viewPager);
        // The first tab lists every entry; waiting for "-30" makes sure the exchange has loaded.
        waitFor(() -> withText(a.getWindow().getDecorView(), "-30") != null);
        assertEquals(4, listed(a));
        // Tab index 2 lists only the one exchange.
        pages.setCurrentItem(2);
        waitFor(() -> listed(a) == 1);
        assertEquals("Exchange Phone data 100MB", text(a, R.id.tvName));

        // The exchange link on the coin screen leads to the shop.
        tap(a, R.id.exchangeText);
        started(a, ExchangeGoodsActivity.class);
    }

    /** Rows in the list of the selected coin tab. */
    private static int listed(UserCoinActivity a) {
        ViewPager pages = a.findViewById(R.id.viewPager);
        // Takes the fragment for the current page from the pager's adapter and finds the list
        // inside its view.
        View page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView();
        // The adapter holds one item more than the listed rows, so one is subtracted.
        return ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount() - 1;
    }
}
