/*
 * Drives the news screens against CoinTestBase's stub server. It covers tabs built from labels
 * with their lists, an article with related news, liking once per day, liking without a login,
 * sharing for a coin task, and the related-news request once the server stops. The title constants
 * name stub-server articles; TROJAN is article 1 under the first label. The helpers reach a tab's
 * list through the pager's adapter, open an article by clicking its ListView row, and read the
 * server's like count back through the news list call. That way each test can check both the
 * screen and the server.
 */
package com.zc.jxcrtech.android.main.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.account.CoinTestBase;
import com.zc.jxcrtech.android.main.account.ui.LoginActivity;
import com.zc.jxcrtech.android.main.information.ui.InformationDetailNewActivity;
import com.zc.jxcrtech.android.main.information.ui.InformationNewActivity;
import com.zc.jxcrtech.android.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** News by label, an article and its related news, liking and sharing. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest extends CoinTestBase {
    /**
     * TROJAN and SIGNS belong to the first label; BATTERY belongs to the Phones label.
     */
    private static final String TROJAN = "New SMS trojan spreads through fake parcel notices";
    private static final String SIGNS = "Five signs an app spies on you";
    private static final String BATTERY = "Battery life: what really helps";

    private InformationNewActivity openNews() {
        // Returns only once the first tab's view exists and shows TROJAN, so later lookups on page
        // 0 find a built list.
        InformationNewActivity a = open(InformationNewActivity.class);
        waitFor(() -> page(a, 0) != null && withText(page(a, 0), TROJAN) != null);
        return a;
    }

    /** The list of a label's tab. */
    private static View page(InformationNewActivity a, int i) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
        // Returns null until the pager has an adapter or the fragment's view exists, which keeps
        // the callers' wait conditions false until then.
        return pager.getAdapter() == null ? null : ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** Taps the news row with this title under root; the article screen it opens. */
    private static InformationDetailNewActivity openArticle(Activity from, View root, String title) {
        // The title must sit inside a ListView row under root. The walk climbs from the text view
        // to the row that is the list's direct child.
        View row = withText(root, title);
        while (!(row.getParent() instanceof ListView))
            row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // The position doubles as the id; clicking the row runs the list's item listener just as a
        // tap would.
        list.performItemClick(row, position, position);
        return open(InformationDetailNewActivity.class, started(from, InformationDetailNewActivity.class));
    }

    private int serverPraise(int newsId) throws Exception {
        // Reads the first page, of 10, of the news list for typeId 10000. It returns the article's
        // shamThumbsUp, or -1 if the article is not on that page.
        for (JsonElement n : call("news/list.do", "{typeId:10000,page:1,size:10}").getAsJsonArray("data"))
            if (n.getAsJsonObject().get("id").getAsInt() == newsId)
                return n.getAsJsonObject().get("shamThumbsUp").getAsInt();
        return -1;
    }

    /** Collects the given local broadcast's "flag" extras ("" when none). */
    private static List<String> listen(String action) {
        // The receiver is never unregistered, so the list keeps growing for every matching
        // broadcast for the rest of the test.
        List<String> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.hasExtra("flag") ? intent.getStringExtra("flag") : "");
            }
        }, new IntentFilter(action));
        return got;
    }

    @Test
    public void labelsAsTabsWithTheirNews() {
        InformationNewActivity a = openNews();
        View tabs = a.findViewById(R.id.tabStrip);
        assertNotNull(withText(page(a, 0), SIGNS));
        assertNull(withText(page(a, 0), BATTERY));
        // The no-more footer shows that the first label's whole list fits on one page.
        assertNotNull(withText(page(a, 0), a.getString(R.string.str_load_more_no_more)));
        tap(withText(tabs, "Phones"));
        // Tapping the Phones tab must move the pager to index 1.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        waitFor(() -> withText(page(a, 1), BATTERY) != null);
        assertNull(withText(page(a, 1), TROJAN));
        assertNotNull(withText(tabs, "Security"));
    }

    @Test
    public void articleWithItsRelatedNews() {
        InformationNewActivity a = openNews();
        InformationDetailNewActivity d = openArticle(a, page(a, 0), TROJAN);
        assertEquals(TROJAN, text(d, R.id.titleView));
        assertEquals("2018-01-20 09:30", text(d, R.id.dateView));
        assertEquals(d.getString(R.string.str_information_source) + "Security Daily", text(d, R.id.sourceView));
        // The body is loaded as a page from the server, named by the article's id.
        assertEquals(serverUrl() + "files/news/1.html", shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadedUrl());
        waitFor(() -> withText(d.findViewById(R.id.relatedLayout), SIGNS) != null);
        // Related news is drawn from the article's own label, so BATTERY must not appear.
        assertNull(withText(d.findViewById(R.id.relatedLayout), BATTERY));

        InformationDetailNewActivity related = openArticle(d, d.findViewById(R.id.relatedView), SIGNS);
        assertEquals(SIGNS, text(related, R.id.titleView));
    }

    @Test
    public void likeOnceADay() throws Exception {
        List<String> praised = listen("com.android.action.praise.news");
        InformationNewActivity a = openNews();
        InformationDetailNewActivity d = openArticle(a, page(a, 0), TROJAN);
        // The like count comes from the server data: 12 before the tap, and 13 on screen
        // immediately after it.
        assertEquals("12", text(d, R.id.praiseCount));
        tap(d, R.id.praiseButton);
        assertEquals("13", text(d, R.id.praiseCount));
        assertEquals(1, praised.size());
        // The server's count is polled until it reaches 13; checked exceptions from the call are
        // turned into assertion errors because the condition cannot throw them.
        waitFor(() -> {
            try {
                return serverPraise(1) == 13;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // The list reloads on the broadcast; the article opened again shows the server's count
        // and takes no second like today.
        waitFor(() -> withText(page(a, 0), "13") != null);
        InformationDetailNewActivity again = openArticle(a, page(a, 0), TROJAN);
        assertEquals("13", text(again, R.id.praiseCount));
        // The article opened again must refuse a second like the same day.
        assertFalse(again.findViewById(R.id.praiseButton).isEnabled());
    }

    @Test
    public void likeNeedsLogin() throws Exception {
        // Clearing the session makes the like tap go to the login screen instead of counting.
        UserSession.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).clear();
        InformationNewActivity a = openNews();
        InformationDetailNewActivity d = openArticle(a, page(a, 0), TROJAN);
        tap(d, R.id.praiseButton);
        assertEquals(d.getString(R.string.str_information_login), ShadowToast.getTextOfLatestToast());
        started(d, LoginActivity.class);
        assertEquals("12", text(d, R.id.praiseCount));
        // Neither the screen nor the server count may change without a login.
        assertEquals(12, serverPraise(1));
    }

    @Test
    public void shareSendsItsTask() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        List<String> tasks = listen("com.android.action.finish.one.task");
        InformationNewActivity a = openNews();
        InformationDetailNewActivity d = openArticle(a, page(a, 0), TROJAN);
        tap(d, R.id.shareButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.dialog_share_wx));
        assertEquals(d.getString(R.string.str_share_complete), ShadowToast.getTextOfLatestToast());
        // The share must send the shareNews task flag.
        waitFor(() -> tasks.contains("shareNews"));
        // Runs the tasks still queued on the main looper, so the task's reward is settled before
        // the ledger is read.
        shadowOf(Looper.getMainLooper()).idle();
        boolean paid = false;
        // Scans the ledger entries from ledger(1) for the share-article reward.
        for (JsonElement e : ledger(1))
            paid |= "Share a news article".equals(e.getAsJsonObject().get("actionName").getAsString());
        assertEquals(true, paid);
    }

    @Test
    public void relatedNewsStopsAskingAServerThatIsDown() {
        InformationNewActivity a = openNews();
        // The server is stopped only after the list has loaded, so only the article's related-news
        // request meets the outage.
        server.stop();
        openArticle(a, page(a, 0), TROJAN);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the loading dialog of the last try
    }
}
