/*
 * Tests the MainServer background service, started the way the home screen starts it, with
 * Robolectric shadows standing in for the phone. Telecom counts ended calls and Traffic answers
 * per-uid received bytes from a map. Device serves one contact and an in-memory SMS inbox for both
 * the contacts and sms authorities. setUpPhone resets that static state before each test and
 * stopGuard destroys the service after it, so every case starts from empty counts. Cases drive the
 * service by ringing calls, inserting SMS, sending screen broadcasts, switching the active network
 * and running its trafficTask and reportTask directly, then check the records it writes.
 */
package com.zc.jxcrtech.android.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.x91tec.appshelf.components.InstalledAppsProvider;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.account.AccountTestBase;
import com.zc.jxcrtech.android.main.account.ui.ValidateCodeRegisterActivity;
import com.zc.jxcrtech.android.main.antivirus.entries.AppInfoRepository;
import com.zc.jxcrtech.android.main.antivirus.entries.PackageAppInfo;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistDao;
import com.zc.jxcrtech.android.main.intercept.entries.BlacklistRecord;
import com.zc.jxcrtech.android.main.intercept.entries.InterceptRecord;
import com.zc.jxcrtech.android.main.intercept.entries.InterceptRecordDao;
import com.zc.jxcrtech.android.main.intercept.ui.CallHangUpSignActivity;
import com.zc.jxcrtech.android.main.monitor.entries.AppTraffic;
import com.zc.jxcrtech.android.main.monitor.entries.AppTrafficDao;
import com.zc.jxcrtech.android.main.report.data.ReportRecord;
import com.zc.jxcrtech.android.main.report.data.ReportRecordDao;
import com.zc.jxcrtech.android.main.report.data.ReportUploader;
import com.zc.jxcrtech.android.utils.ByteSizeUtils;
import com.zc.jxcrtech.android.utils.InterceptSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** The background guard, started as the home screen starts it: call and SMS blocking, SMS codes, traffic, app fingerprints and the report upload's retry. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainServerTest.Telecom.class, MainServerTest.Traffic.class})
public class MainServerTest extends AccountTestBase {
    private static final String CONTACT = "13800000001", BLACK = "13900000009", STRANGER = "13700000007",
            PKG = "com.fake.flashlight";
    // One mebibyte, 1048576 bytes; traffic amounts below are multiples of it.
    private static final long MB = 1024 * 1024;
    private final Context app = RuntimeEnvironment.getApplication();
    private ServiceController<MainServer> guard;

    /** The phone's call handling: counts the calls it is asked to end. */
    @Implements(TelecomManager.class)
    public static class Telecom extends ShadowTelecomManager {
        /**
         * Static because Robolectric creates the shadow instance, so tests read the count through
         * the class; setUpPhone resets it to 0.
         */
        static final AtomicInteger ended = new AtomicInteger();

        @Implementation
        @Override
        public boolean endCall() {
            ended.incrementAndGet();
            // Reports success to the caller as though the call were ended.
            return true;
        }
    }

    /** The phone's per-app counts: bytes received by each uid. */
    @Implements(TrafficStats.class)
    public static class Traffic extends ShadowTrafficStats {
        static final Map<Integer, Long> rx = new ConcurrentHashMap<>();
        /**
         * Counts every lookup, so a test can wait for the service's first sampling; reset in
         * setUpPhone.
         */
        static final AtomicInteger reads = new AtomicInteger();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            reads.incrementAndGet();
            // A uid with no entry gives -1, the value TrafficStats returns when counts are
            // unsupported.
            return rx.getOrDefault(uid, -1L);
        }
    }

    /** The phone's contacts (CONTACT) and SMS inbox. */
    public static class Device extends ContentProvider {
        /**
         * insert always fills seven values (id, address, null, body, 1L, 1, 1), so query's
         * MatrixCursor accepts those rows only when the reader's projection has exactly seven
         * columns in that order.
         */
        static final List<Object[]> inbox = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any authority other than sms is answered as contacts: one row holding CONTACT,
            // whatever the projection and selection asked.
            if (!uri.getAuthority().equals("sms")) {
                MatrixCursor contacts = new MatrixCursor(new String[]{Phone.NUMBER});
                contacts.addRow(new Object[]{CONTACT});
                return contacts;
            }
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] row : inbox)
                c.addRow(row);
            return c;
        }
        @Override public Uri insert(Uri uri, ContentValues v) {
            // Ids start at 1 and rise with the inbox size; notifyChange reaches any content
            // observer on the sms uri, and sms() then idles the looper to deliver it.
            inbox.add(new Object[]{inbox.size() + 1, v.getAsString("address"), null, v.getAsString("body"), 1L, 1, 1});
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUpPhone() {
        InstalledAppsProvider.getInstance().register(RuntimeEnvironment.getApplication());
        // The same provider class is registered for both authorities, which is why its query
        // branches on the authority.
        Robolectric.setupContentProvider(Device.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Device.class, "sms");
        // The inbox and counters are static and would otherwise carry over between tests.
        Device.inbox.clear();
        Telecom.ended.set(0);
        Traffic.rx.clear();
        Traffic.reads.set(0);
    }

    @After
    public void stopGuard() {
        if (guard != null)
            guard.destroy();
    }

    /** Starts the guard with the intent HomeActivity.startMainService sends. */
    private MainServer start() {
        // create then startCommand(flags 0, start id 1) run onCreate and onStartCommand in that
        // order; the controller is kept so stopGuard can destroy it.
        guard = Robolectric.buildService(MainServer.class, new Intent(app, MainServer.class)).create().startCommand(0, 1);
        return guard.get();
    }

    /** A call from phone rings and ends; whether the guard ended it. */
    private boolean ring(String phone) {
        int before = Telecom.ended.get();
        TelephonyManager tm = (TelephonyManager) guard.get().getSystemService(Context.TELEPHONY_SERVICE);
        // Moving the call state through ringing to idle drives the service's call handling;
        // whether endCall was hit is seen by comparing the counter before and after.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, phone);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        return Telecom.ended.get() > before;
    }

    private void sms(String from, String body) {
        ContentValues values = new ContentValues();
        values.put("address", from);
        values.put("body", body);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        // Runs the main looper so the change notification and any work it posts are handled before
        // the test reads records.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> recorded(int type) {
        List<String> numbers = new ArrayList<>();
        for (InterceptRecord r : InterceptRecordDao.getInstance().getRecords(type))
            numbers.add(r.getPhoneNumber() + (type == 2 ? " " + r.getContent() : ""));
        numbers.sort(null);
        return numbers;
    }

    /** A user-installed app that uses the network, with its APK file. */
    private PackageInfo installApp() throws Exception {
        File apk = new File(app.getCacheDir(), PKG + ".apk");
        Files.write(apk.toPath(), "apk of the flash light".getBytes(StandardCharsets.UTF_8));
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.versionName = "1.0";
        info.requestedPermissions = new String[]{Manifest.permission.INTERNET};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        // Traffic.rx is keyed by this uid in the traffic test; the INTERNET permission marks the
        // app as one that uses the network.
        info.applicationInfo.uid = 10123;
        info.applicationInfo.nonLocalizedLabel = "Flash Light";
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    @Test
    public void ringingCallsAreEndedByTheRules() {
        // Only BLACK is blacklisted, so the stranger's call must ring through and type 1 records
        // hold just BLACK.
        BlacklistDao.getInstance().insert(new BlacklistRecord(BLACK, 1L, 0, true, true));
        start();
        assertTrue(ring(BLACK));
        assertTrue(!ring(STRANGER));
        assertEquals(List.of(BLACK), recorded(1));
    }

    @Test
    public void endedCallFromStrangerOffersToMarkIt() {
        InterceptSettings.getInstance(app).setTelStrangeSignOn(true);
        start();
        ring(STRANGER);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallHangUpSignActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(STRANGER, next.getStringExtra("phone"));
        ring(CONTACT);
        // getNextStartedActivity also removes the intent it returns, so null here means the
        // contact's call started no new activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void spamSmsInTheInboxIsRecorded() {
        InterceptSettings settings = InterceptSettings.getInstance(app);
        settings.addKeyWord("loan");
        settings.setMsgKeyWordOn(true);
        start();
        sms(CONTACT, "see you");
        // The record must show the bare CONTACT number, so the +86 prefix is dropped; the plain
        // message from the same contact is not recorded, so the keyword is what marks this one.
        sms("+86" + CONTACT, "cheap loan today");
        assertEquals(List.of(CONTACT + " cheap loan today"), recorded(2));
    }

    @Test
    public void signedSmsCodeFillsTheWaitingRegistrationScreen() {
        start();
        ValidateCodeRegisterActivity a = open(ValidateCodeRegisterActivity.class);
        type(a, R.id.etPhone, PHONE);
        String code = getCode(a, R.id.tvGetCode, PHONE);
        // The sender and the bracketed signature make this a code message: the code must land in
        // the open screen's code field and nothing may be recorded as intercepted.
        sms("1069000000", "【示例安全】您的验证码是" + code + "，10分钟内有效");
        assertEquals(code, text(a, R.id.etCode));
        assertTrue(recorded(2).isEmpty());
    }

    @Test
    public void tickRecordsUsagePerAppAndScreenOffUseApart() throws Exception {
        int uid = installApp().applicationInfo.uid;
        String today = ByteSizeUtils.formatDate(System.currentTimeMillis());
        AppTrafficDao rows = AppTrafficDao.getInstance();
        rows.insert(new AppTraffic(null, PKG, "Flash Light", 0, 0, 0, 7, today, 0));
        Traffic.rx.put(uid, 5 * MB);
        MainServer server = start();
        waitFor(() -> Traffic.reads.get() > 0); // the first count, to measure from
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // This wait passes once today's row shows 0 screen-off traffic after the screen-off
        // broadcast.
        waitFor(() -> rows.queryByPackageAndDate(PKG, today).getDataTrafficOff() == 0);

        // Worked number: the service sampled 5 MB at start and now reads 106 MB, so the 101 MB
        // delta counts as mobile (no Wi-Fi set yet) and as screen-off traffic.
        Traffic.rx.put(uid, 106 * MB);
        waitFor(() -> {
            // Running trafficTask directly takes a sample now instead of waiting for its schedule.
            server.trafficTask.run();
            return rows.queryByPackageAndDate(PKG, today).getMobileTraffic() > 0;
        });
        AppTraffic row = rows.queryByPackageAndDate(PKG, today);
        assertEquals(101 * MB, row.getMobileTraffic());
        assertEquals(101 * MB, row.getDataTrafficOff());
        Notification warning = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The warning text ends with the delta in MB to two decimals, 101.00MB.
        assertTrue(warning.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("101.00MB"));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // With the screen on and Wi-Fi active, the next 2 MB (106 to 108) counts as Wi-Fi only,
        // and the mobile and screen-off totals stay at 101 MB.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        Traffic.rx.put(uid, 108 * MB);
        server.trafficTask.run();
        row = rows.queryByPackageAndDate(PKG, today);
        assertEquals(2 * MB, row.getWifiTraffic());
        assertEquals(101 * MB, row.getMobileTraffic());
        assertEquals(101 * MB, row.getDataTrafficOff());
    }

    @Test
    public void fingerprintsOfUserAppsAreKeptAfterStart() throws Exception {
        PackageInfo info = installApp();
        start();
        waitFor(() -> !AppInfoRepository.getInstance().queryAll().isEmpty()); // 5 s after start
        List<PackageAppInfo> kept = AppInfoRepository.getInstance().queryAll();
        assertEquals(1, kept.size());
        assertEquals(PKG, kept.get(0).getPackege());
        byte[] apk = Files.readAllBytes(new File(info.applicationInfo.sourceDir).toPath());
        // The stored hash must be the lowercase hex MD5 of the APK bytes, the form HexFormat.of()
        // produces.
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(apk)), kept.get(0).getFilemd5());
    }

    @Test
    public void queuedApkIsSentOnTheRetryWhenOnline() throws Exception {
        installApp();
        ReportRecordDao queue = new ReportRecordDao(app);
        // One queued APK report with an empty hash, which the report task must remove once it is
        // sent.
        queue.insert(new ReportRecord(null, PKG, 1L, "", ReportUploader.TYPE_APK, 0));
        MainServer server = start();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the run keeps the record; restoring the original network info
        // lets the next run send it and empty the queue.
        shadowOf(cm).setActiveNetworkInfo(null);
        server.reportTask.run();
        assertEquals(1, queue.queryAll().size());
        shadowOf(cm).setActiveNetworkInfo(online);
        server.reportTask.run();
        assertTrue(queue.queryAll().isEmpty());
    }
}
