/*
 * Covers the login screen. The password test first tries a too-short password, then a wrong one,
 * then the right one, counting login broadcasts and confirming the session token with the server.
 * The third-party test uses Platform.signIn to decide what a platform reports. An unsigned
 * platform cancels. A signed-in WeChat user lands on BindingPhoneActivity, binds a phone with a
 * server-checked code, and the server then maps that openId to the phone.
 */
package com.zc.jxcrtech.android.main.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.account.ui.BindingPhoneActivity;
import com.zc.jxcrtech.android.main.account.ui.LoginActivity;
import com.zc.jxcrtech.android.utils.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

/** Password login, WeChat/QQ/Weibo login, binding a phone number after it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Registers a local receiver for the login action and returns the array it increments, so the
     * test can read the count afterwards.
     */
    private int[] countLogins() {
        int[] n = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                n[0]++;
            }
        }, new IntentFilter("com.android.action.user.login"));
        return n;
    }

    @Test
    public void logInWithAccountAndPassword() throws Exception {
        register();
        int[] logins = countLogins();
        LoginActivity a = open(LoginActivity.class);
        type(a, R.id.etAccount, PHONE);
        // Fails the screen's own length check, so the toast is there right after the tap, with no
        // server call.
        type(a, R.id.etPassword, "abc1");
        tap(a, R.id.btnLogin);
        assertEquals(app.getString(R.string.str_login_hint_effective_password), ShadowToast.getTextOfLatestToast());
        // Same length as PASSWORD, so it passes the local check and reaches the server, which
        // refuses it.
        type(a, R.id.etPassword, "abc99999");
        tap(a, R.id.btnLogin);
        waitForToast("wrong password");
        assertFalse(UserSession.getInstance(app).isLoggedIn());

        type(a, R.id.etPassword, PASSWORD);
        tap(a, R.id.btnLogin);
        waitFor(a::isFinishing);
        UserSession session = UserSession.getInstance(app);
        assertTrue(session.isLoggedIn());
        assertEquals(PHONE, session.getPhone());
        // Exactly one broadcast: the refused attempts sent none.
        assertEquals(1, logins[0]);
        // the session's token is one the server issued to this account
        assertEquals(0, call("account/thirdList.do", "{token:'" + session.getToken() + "'}").get("status").getAsInt());
    }

    @Test
    public void logInWithWeChatThenBindPhone() throws Exception {
        LoginActivity a = open(LoginActivity.class);
        tap(a, R.id.layoutQq); // not signed into QQ: the authorization is cancelled
        assertEquals(app.getString(R.string.str_login_third_cancel), ShadowToast.getTextOfLatestToast());

        // Makes the WeChat platform report this openId, nickname and avatar, with the avatar
        // served by the stub server.
        Platform.signIn(Wechat.NAME, "wx-open-1", "Wei", serverUrl() + "files/img/wei.png");
        tap(a, R.id.layoutWechat);
        // The returned intent is reused to open the bind screen with the same extras.
        Intent bind = started(a, BindingPhoneActivity.class);
        UserSession session = UserSession.getInstance(app);
        assertTrue(session.isLoggedIn() && session.isThirdPartyLogin());
        assertEquals("Wei", session.getNickName());

        BindingPhoneActivity b = open(BindingPhoneActivity.class, bind);
        type(b, R.id.etPhone, PHONE);
        String code = getCode(b, R.id.tvGetCode, PHONE);
        // Prefixing x guarantees a wrong code.
        type(b, R.id.etCode, "x" + code);
        tap(b, R.id.btnConfirm);
        waitForToast("wrong verification code"); // the server checks the code
        // A third-party user without a bound phone has an empty phone in the session.
        assertEquals("", session.getPhone());
        type(b, R.id.etCode, code);
        tap(b, R.id.btnConfirm);
        waitFor(b::isFinishing);
        assertEquals(PHONE, session.getPhone());
        // the WeChat account and the phone now lead to the same user on the server
        assertEquals(PHONE, call("account/third.do", "{openId:'wx-open-1',platformType:2,actionType:1}")
                .getAsJsonObject("data").get("mobile").getAsString());
    }
}
