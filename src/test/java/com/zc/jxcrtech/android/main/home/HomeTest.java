/*
 * Exercises the launch flow from LogoActivity through the guide pages to HomeActivity, and the
 * features home starts, against AccountTestBase's stub server. Each test seeds state through the
 * app's preference singletons (SharedPreferencesUtil, PreferenceHelper, UserSession,
 * MonitorSettings) before opening a screen. It then checks started intents, toasts, dialogs,
 * notifications and views. AppConfig.encryptKey is static and is cleared around every test. Push
 * payloads go through PushManager.deliver; the resulting PushIntentService intent is taken from
 * the started-services queue and run by hand with handleIntent.
 */
package com.zc.jxcrtech.android.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.graphics.Palette;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zc.jxcrtech.android.LogoActivity;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.activity.ViewPageActivity;
import com.zc.jxcrtech.android.config.AppConfig;
import com.zc.jxcrtech.android.main.account.AccountTestBase;
import com.zc.jxcrtech.android.main.account.ui.LoginActivity;
import com.zc.jxcrtech.android.main.antivirus.ui.AntiVirusActivity;
import com.zc.jxcrtech.android.main.app.ui.AppActivity;
import com.zc.jxcrtech.android.main.ccleaner.ui.CCleanerActivity;
import com.zc.jxcrtech.android.main.home.ui.HomeActivity;
import com.zc.jxcrtech.android.main.home.ui.InviteActivity;
import com.zc.jxcrtech.android.main.information.ui.InformationNewActivity;
import com.zc.jxcrtech.android.main.intercept.ui.InterceptNewActivity;
import com.zc.jxcrtech.android.main.monitor.ui.TrafficMonitorActivity;
import com.zc.jxcrtech.android.main.optimization.ui.OptimizationNewActivity;
import com.zc.jxcrtech.android.server.PushIntentService;
import com.zc.jxcrtech.android.util.SharedPreferencesUtil;
import com.zc.jxcrtech.android.utils.MonitorSettings;
import com.zc.jxcrtech.android.utils.PreferenceHelper;
import com.zc.jxcrtech.android.utils.UserSession;
import com.zc.jxcrtech.android.view.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import stubserver.StubServer;

/**
 * The start and home screens, and what they start: re-login, the operator usage query, headlines, push messages,
 * the upgrade offer and invite.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AccountTestBase {
    /**
     * One day in milliseconds, used to push login and usage-check timestamps into the past.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Each test's server issues its own device keys: none kept from another test. */
    @Before
    @After
    public void forgetDeviceKey() {
        // The key is static and outlives the test. Nulling it keeps a later test from using a key
        // that an earlier server issued.
        AppConfig.encryptKey = null;
    }

    /** Home as the launcher leaves it, the storage request it makes at start set aside. */
    private static HomeActivity home() {
        // Opening home queues the activities it starts by itself. The loop below empties that
        // queue, so a later started(home, ...) check only sees what the test's own tap started.
        HomeActivity home = open(HomeActivity.class);
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return home;
    }

    @Test
    public void firstLaunchShowsTheGuidePagesAndALaterOneGoesStraightHomeOnce() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE); // a phone that has granted nothing
        // On a first launch, the logo screen must start the guide; the guide is then opened with
        // that very intent.
        ViewPageActivity guide = open(ViewPageActivity.class, started(open(LogoActivity.class), ViewPageActivity.class));
        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
        // The guide has three pages, and the start button is checked on the last one, index 2.
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_guide_start).getVisibility());
        tap(guide, R.id.btn_guide_start);
        started(guide, HomeActivity.class);
        // Once the guide has been finished, a new logo screen goes straight to home.
        LogoActivity later = open(LogoActivity.class);
        started(later, HomeActivity.class);
        // Waits a full second and then expects nothing else started. This is what the "Once" in
        // the name checks: no delayed second start of home.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void aLaunchWithNoNetworkSaysSoAndStillReachesHome() {
        // With this launch state, the logo screen goes to home instead of the guide, as the
        // started check below shows.
        SharedPreferencesUtil.saveLaunchState(app, false);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LogoActivity logo = open(LogoActivity.class);
        assertEquals(app.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
        // The dialog showing now is the privacy policy that the logo screen raised. It is kept so
        // home's dialog can be told apart from it.
        Dialog policy = ShadowDialog.getLatestDialog();
        open(HomeActivity.class, started(logo, HomeActivity.class));
        assertTrue("the privacy policy, unanswered, comes up again on home",
                ShadowDialog.getLatestDialog() != policy && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachTileOpensItsScreenAndLoginComesFirstWhereAsked() {
        HomeActivity home = home();
        // ids and screens are matched by index. The last three tiles need a login, and this test
        // has none, so each of them opens LoginActivity.
        int[] ids = {R.id.btnAntiVirus, R.id.btnCleanDevice, R.id.btnAppMarket, R.id.btnFlowRecharge, R.id.btnFlowDataControl,
                R.id.deviceDetectionBg, R.id.imgMenu, R.id.imgMenuNews, R.id.btnMaliciousApp};
        Class<?>[] screens = {AntiVirusActivity.class, CCleanerActivity.class, AppActivity.class, InterceptNewActivity.class,
                TrafficMonitorActivity.class, OptimizationNewActivity.class, LoginActivity.class, LoginActivity.class, LoginActivity.class};
        for (int i = 0; i < ids.length; i++) {
            tap(home, ids[i]);
            started(home, screens[i]);
        }
        // The last tap, on the malicious-app tile, leaves the toast saying a login is needed.
        assertEquals(app.getString(R.string.str_app_report_no_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scoreShowsInItsBandAndFollowsTheEvaluateBroadcast() {
        // A score of 95 must show with the green background; after the broadcasts, 72 must show
        // orange.
        PreferenceHelper.getInstance(app).setScore(95);
        PreferenceHelper.getInstance(app).setLastEvaluateTime(System.currentTimeMillis());
        HomeActivity home = home();
        assertEquals("95", text(home, R.id.tvScore));
        assertEquals(R.drawable.bg_main_green, shadowOf(home.findViewById(R.id.mainBackground).getBackground()).getCreatedFromResId());
        PreferenceHelper.getInstance(app).setScore(72);
        // sendBroadcastSync runs the receiver before it returns, so the assertions on the next
        // lines already see the new score.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("com.android.action.evaluate.score"));
        assertEquals("72", text(home, R.id.tvScore));
        assertEquals(R.drawable.bg_main_orange, shadowOf(home.findViewById(R.id.mainBackground).getBackground()).getCreatedFromResId());
        PreferenceHelper.getInstance(app).setScore(85);
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("com.android.action.evaluate.score"));
        // For 85 the background is blue, and the score's text colour must become that drawable's
        // vibrant palette colour. vibrant != 0 keeps the check from passing on the palette's
        // fallback value.
        int vibrant = Palette.from(BitmapFactory.decodeResource(app.getResources(), R.drawable.bg_main_blue)).generate().getVibrantColor(0);
        waitFor(() -> vibrant != 0 && ((TextView) home.findViewById(R.id.tvScore)).getCurrentTextColor() == vibrant); // readable
    }

    @Test
    public void theEventEntryGoesForGoodOnceTapped() {
        tap(home(), R.id.eventEntry);
        // The tap must clear the flag in UserSession, and a second, fresh home screen must then
        // hide the entry.
        assertFalse(UserSession.getInstance(app).isShowEventEntry());
        assertEquals(View.GONE, home().findViewById(R.id.eventEntry).getVisibility());
    }

    @Test
    public void backLeavesTheApp() {
        HomeActivity home = home();
        home.onBackPressed();
        // Back on home finishes the activity instead of going to another screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void aRegisteredDeviceLogsBackInAtStartAndAWeekOldLoginIsDropped() throws Exception {
        // register and logIn come from AccountTestBase and leave this device with a saved login on
        // the stub server.
        register();
        logIn();
        UserSession session = UserSession.getInstance(app);
        long twoDaysAgo = System.currentTimeMillis() - 2 * DAY;
        // A two-day-old login is renewed at start; the check is that the stored login time moves
        // past the value set here.
        session.setLoginTime(twoDaysAgo);
        HomeActivity home = home();
        waitFor(() -> session.getLoginTime() > twoDaysAgo);
        assertTrue(session.isLoggedIn());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutMenu).getVisibility());

        // An eight-day-old login is past the week limit, so opening home must log out and show the
        // overdue toast.
        session.setLoginTime(System.currentTimeMillis() - 8 * DAY);
        home();
        assertFalse(session.isLoggedIn());
        assertEquals(app.getString(R.string.str_login_overdue), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usageIsAskedOfTheOperatorOnceTheChosenDayHasPassed() {
        // The SIM operator and the auto-correct mode decide the query; a last check two days ago
        // means the chosen day has passed, so home must send the SMS to 10010.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        MonitorSettings.getInstance(app).setAutoCorrectMode(app.getString(R.string.str_monitor_traffic_auto2));
        MonitorSettings.getInstance(app).setLastCheckTime(System.currentTimeMillis() - 2 * DAY);
        home();
        assertEquals("10010", shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void headlinesShowInThePopupAndOpenTheNews() {
        HomeActivity home = home();
        ViewGroup marquee = (ViewGroup) home.findViewById(R.id.newsContent);
        // The marquee fills from the server's headlines; tapping the first one must open the news
        // screen.
        waitFor(() -> marquee.getChildCount() > 0);
        tap(marquee.getChildAt(0));
        started(home, InformationNewActivity.class);
    }

    @Test
    public void aPushMessageShowsANotificationThatOpensItsModule() {
        home();
        // The payload's moduleId should lead to the traffic monitor module, whose activity the
        // notification must open.
        PushManager.getInstance().deliver(app, new GTTransmitMessage("app", "t1", "m1",
                "{moduleId:10001,msgTitle:'Data',msgContent:'Check your usage'}".getBytes(), app.getPackageName(), "c1"));
        Intent delivered;
        // Skips other queued services until the PushIntentService intent comes up. If the queue
        // runs dry first, delivered is null and the loop throws.
        do delivered = shadowOf(app).getNextStartedService();
        while (!PushIntentService.class.getName().equals(delivered.getComponent().getClassName()));
        // The intent service is run synchronously on the delivered intent, so the notification has
        // been posted by the next line.
        Robolectric.buildIntentService(PushIntentService.class, delivered).handleIntent();
        // The notification is looked up by the id 10012 the service posts it under.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10012);
        assertEquals(TrafficMonitorActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void anUpgradeIsOfferedOnceStorageIsGranted() {
        // With storage granted before home opens, home goes on to show the upgrade ConfirmDialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(HomeActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void inviteIsReachedByItsIntentAndSharesTheAppLink() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // The activity is addressed by its class name string, the way an outside caller would
        // reach it through the manifest.
        InviteActivity invite = open(InviteActivity.class,
                new Intent().setClassName(app, "com.zc.jxcrtech.android.main.home.ui.InviteActivity"));
        tap(invite, R.id.btnInvite);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_wx));
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", send.getPackage());
        // The share must go to the installed package, with a text that ends with the app's share
        // link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getString(R.string.str_share_url)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aLoginTheServerAnswersWithStatus2IsTriedOnceMoreThenTheDefaultDeviceTakesOver() throws Exception {
        // routes is StubServer's private route table; replacing the safe_login.do entry makes
        // every login answer response 0 with status 2 and counts the calls.
        Field routes = StubServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        AtomicInteger logins = new AtomicInteger();
        ((Map<String, Function<Object, JsonObject>>) routes.get(server)).put("safe_login.do", call -> {
            logins.incrementAndGet();
            JsonObject reply = new JsonObject();
            reply.addProperty("response", 0);
            reply.addProperty("status", 2);
            return reply;
        });
        // This launch state makes LogoActivity log in at start, as it does in the no-network test.
        SharedPreferencesUtil.saveLaunchState(app, false);
        open(LogoActivity.class);
        // userId 100 is what the default device ends up with once the retry has also failed.
        waitFor(() -> SharedPreferencesUtil.getUserId(app) == 100);
        // Exactly two calls: the first login and the single retry.
        assertEquals(2, logins.get());
    }

    @Test
    public void aLaterWebMessageOpensItsOwnUrlAndAPayloadThatIsNoMessageIsDropped() {
        home();
        // Two web-template messages with different URLs, separated by a payload that is not a
        // message. Each one is delivered and handled the same way as in the push test.
        for (String payload : new String[] {"{msgTemplet:1,msgUrl:'http://a/1',msgTitle:'A'}", "not a message",
                "{msgTemplet:1,msgUrl:'http://a/2',msgTitle:'B'}"}) {
            PushManager.getInstance().deliver(app, new GTTransmitMessage("app", "t", "m", payload.getBytes(), app.getPackageName(), "c1"));
            Intent delivered;
            do delivered = shadowOf(app).getNextStartedService();
            while (!PushIntentService.class.getName().equals(delivered.getComponent().getClassName()));
            Robolectric.buildIntentService(PushIntentService.class, delivered).handleIntent();
        }
        // Both web messages post under notification id 11. The URL extra must be the second
        // message's, showing the later message replaced the first and the bad payload posted
        // nothing over it.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(11);
        assertEquals("http://a/2", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("url"));
    }

    @Test
    public void theGuideDotsWidenForAPagerWithMorePagesSetLater() {
        ViewPageActivity guide = open(ViewPageActivity.class);
        View dots = guide.findViewById(R.id.indicator);
        // The width the indicator has for the guide's own pager, to compare with once a pager of
        // six pages is attached.
        int threePages = dots.getWidth();
        ViewPager pager = new ViewPager(guide);
        pager.setAdapter(new com.zc.jxcrtech.android.main.splash.adapter.LoopPagerAdapter(java.util.Arrays.asList(
                new View(guide), new View(guide), new View(guide), new View(guide), new View(guide), new View(guide)), false));
        ((com.zc.jxcrtech.android.view.IndicatorView) dots).setViewPager(pager);
        // Setting a pager with more pages after layout must make the indicator grow wider.
        waitFor(() -> dots.getWidth() > threePages);
    }
}
