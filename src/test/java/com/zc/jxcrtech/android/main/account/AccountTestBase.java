/*
 * Base for the account tests. Before each test it clears the UserSession singleton and starts
 * StubServer on the port taken from the app's server_url; after each test it stops the server. The
 * UI helpers type into, tap and read views of Robolectric activities. waitFor pumps the main
 * looper while sleeping in real time, so results that come back from the server get handled. The
 * HTTP helpers call the server directly, posting JSON as the form field data with secure=0. They
 * register an account, log in, or check what the server holds after the app acted. Subclasses
 * usually register, then logIn, then drive a screen.
 */
package com.zc.jxcrtech.android.main.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.account.ui.LoginActivity;
import com.zc.jxcrtech.android.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Objects;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The server stand-in on the app's port, and a user's hands: type, tap, wait, read. */
public abstract class AccountTestBase {
    /**
     * Credentials shared by register, token, account and logIn, so an account registered over HTTP
     * can be logged into on the login screen.
     */
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "abc12345";
    /**
     * Set by startServer and null until a bind succeeds, which is what ends the retry loop.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        UserSession.getInstance(RuntimeEnvironment.getApplication()).clear(); // the session object outlives a test's app
        // The port may be busy for up to 120 s; each failed bind is retried after 300 ms, and once
        // the deadline passes the BindException is rethrown.
        long end = System.currentTimeMillis() + 120_000;
        while (server == null) {
            try {
                // The port is whatever server_url names; URI.getPort returns -1 when the URL has
                // no explicit port.
                server = StubServer.start(URI.create(serverUrl()).getPort());
            } catch (BindException e) { // another test run holds the port
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(300);
            }
        }
    }

    /** The server's address as the app has it: its server_url setting. */
    protected static String serverUrl() {
        return RuntimeEnvironment.getApplication().getString(R.string.server_url);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (and its clock) until cond holds, for at most 10 s of real time. */
    protected static void waitFor(BooleanSupplier cond) {
        // Each round advances the looper clock by 100 ms and sleeps 20 ms of real time. Delayed
        // messages such as timers therefore fire fast, while other threads still get real time.
        // Over the 10 s limit that is at most about 500 rounds, roughly 50 s of looper time.
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(int resId) {
        waitForToast(RuntimeEnvironment.getApplication().getString(resId));
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared. If an identical toast was already showing before the
        // action, this returns at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    protected static void tap(View v) {
        v.performClick();
        // idle runs only what is due now and does not move the clock, so delayed work needs
        // waitFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps "get code", waits for the SMS and lets the screen take the answer; the code sent. */
    protected static String getCode(Activity a, int id, String phone) {
        // The code on record before the tap; Objects.equals below also copes with null when no
        // code was ever sent to this phone.
        String before = StubServer.smsCode(phone);
        tap(a, id);
        waitFor(() -> !Objects.equals(before, StubServer.smsCode(phone)));
        long end = System.currentTimeMillis() + 500;
        // Spends 500 ms of real time (and pumped looper time) so the screen handles the server's
        // answer before the test types the code.
        waitFor(() -> System.currentTimeMillis() > end);
        return StubServer.smsCode(phone);
    }

    /** The next activity the app started, for a class. */
    protected static Intent started(Activity from, Class<?> cls) {
        // A one-slot array lets the lambda keep the intent it polled; getNextStartedActivity
        // consumes the intent it returns, so each call sees the next launch.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs the create, start and resume steps; the extra idle runs whatever those steps
        // posted.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Server call as another client would make it (plain JSON). */
    protected static JsonObject call(String path, String json) throws Exception {
        // Paths are relative, with no leading slash, and are joined to server_url as given.
        HttpURLConnection c = (HttpURLConnection) new URL(serverUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("secure=0&data=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
        }
        // The \A delimiter makes next() return the whole response body; an empty body makes next()
        // throw NoSuchElementException.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JsonParser().parse(in.next()).getAsJsonObject();
        }
    }

    /** An account registered with PHONE and PASSWORD; returns its token. */
    protected static String register() throws Exception {
        // Registration takes the SMS code straight from StubServer.smsCode, so no screen is
        // involved.
        call("account/sendCode.do", "{mobile:'" + PHONE + "',type:1}");
        call("account/register.do", "{userName:'',password:'" + PASSWORD + "',mobile:'" + PHONE + "',code:'"
                + StubServer.smsCode(PHONE) + "'}");
        return token(PHONE, PASSWORD);
    }

    /** The token of a password login, null when the server refuses it. */
    protected static String token(String account, String password) throws Exception {
        JsonObject r = call("account/login.do", "{accountNum:'" + account + "',password:'" + password + "',type:1}");
        // Status 0 is the success case; any other status yields null.
        return r.get("status").getAsInt() == 0 ? r.get("token").getAsString() : null;
    }

    /** The account as the server holds it (a password login answers with it), null when refused. */
    protected static JsonObject account(String account, String password) throws Exception {
        JsonObject r = call("account/login.do", "{accountNum:'" + account + "',password:'" + password + "',type:1}");
        return r.get("status").getAsInt() == 0 ? r.getAsJsonObject("data") : null;
    }

    /** Logs in on the login screen with PHONE and PASSWORD. */
    protected static void logIn() {
        LoginActivity a = open(LoginActivity.class);
        type(a, R.id.etAccount, PHONE);
        type(a, R.id.etPassword, PASSWORD);
        tap(a, R.id.btnLogin);
        // The login screen finishing is the sign that the login went through.
        waitFor(a::isFinishing);
    }
}
