/*
 * Tests the personal message list on top of CoinTestBase. The first test earns three tasks and
 * exchanges goods 1 for a code, then opens the list and expects that code among the messages. It
 * checks read state on the server through readState, the session's unread count, and the reminder
 * toggle's label. The second test taps a message row, expects WebViewActivity with the message's
 * URL, sees the message marked read, and checks the web screen loads that URL.
 */
package com.zc.jxcrtech.android.main.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.account.ui.UserNewsActivity;
import com.zc.jxcrtech.android.main.account.ui.WebViewActivity;
import com.zc.jxcrtech.android.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Personal messages and the reminder switch, a message's linked web page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends CoinTestBase {

    /**
     * The list fills in from the server, so the screen counts as ready once a visible view shows
     * the title.
     */
    private UserNewsActivity openNews(String title) {
        UserNewsActivity a = open(UserNewsActivity.class);
        waitFor(() -> withText(a.getWindow().getDecorView(), title) != null);
        return a;
    }

    /** readAble of a message as the server keeps it for this user. */
    private int readState(int id) {
        // Checked exceptions are wrapped in AssertionError so this works inside waitFor lambdas. A
        // message not in the list gives 0; the tests treat 2 as read and 1 as unread.
        try {
            for (JsonElement m : server("message/list.do", "").getAsJsonArray("data")) {
                if (m.getAsJsonObject().get("id").getAsInt() == id)
                    return m.getAsJsonObject().get("readAble").getAsInt();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return 0;
    }

    @Test
    public void messagesAndReminderSwitch() throws Exception {
        // The three tasks are finished first so that the exchange below goes through.
        earn("improvingData", "garbageClean", "mobileOptimization");
        // The exchange answers with the code as its data string, and the test expects that string
        // in a listed message.
        String code = server("goods/exchange.do", ",goodsId:1").get("data").getAsString();
        UserNewsActivity a = openNews("Welcome");
        assertNotNull(withText(a.getWindow().getDecorView(), code));
        waitFor(() -> readState(1) == 2); // system messages count as read once listed
        assertEquals(1, readState(2));
        // Message 2 is the one left unread.
        assertEquals(1, UserSession.getInstance(a).getUnreadMessageCount());

        // The button names the change it would make: it offers no reminders while reminders are
        // on, and after the tap it offers them again.
        assertEquals(a.getString(R.string.str_user_news_no_remind), text(a, R.id.tvRight));
        tap(a, R.id.tvRight);
        assertFalse(UserSession.getInstance(a).isMessageRemind());
        assertEquals(a.getString(R.string.str_user_news_remind), text(a, R.id.tvRight));
    }

    @Test
    public void messageOpensItsWebPage() {
        UserNewsActivity a = openNews("New in 2.1.0");
        View item = withText(a.getWindow().getDecorView(), "New in 2.1.0");
        // Climbs from the title text to the row that is a direct child of the RecyclerView, so the
        // tap lands on the list item itself.
        while (!(item.getParent() instanceof RecyclerView))
            item = (View) item.getParent();
        tap(item);
        Intent web = started(a, WebViewActivity.class);
        String url = web.getStringExtra("url");
        assertEquals(serverUrl() + "files/news/3.html", url);
        // Opening message 2 marks it read on the server, and the session's unread count drops from
        // 1 to 0.
        waitFor(() -> readState(2) == 2);
        assertEquals(0, UserSession.getInstance(a).getUnreadMessageCount());

        WebViewActivity page = open(WebViewActivity.class, web);
        // The web screen loads exactly the URL the message carried.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
