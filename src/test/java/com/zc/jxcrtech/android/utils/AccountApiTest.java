/*
 * Registers a fresh account on the stub server, logs in and stores the session, then swaps the
 * request token for one the server rejects and checks that getGradeInfo still succeeds and leaves
 * a new token in SessionManager.
 */
package com.zc.jxcrtech.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zc.jxcrtech.android.main.account.AccountTestBase;
import com.zc.jxcrtech.android.main.account.events.GradeResponse;
import com.zc.jxcrtech.android.main.account.events.LoginResponse;
import com.zc.jxcrtech.android.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

import stubserver.StubServer;

/** The app's AccountApi against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest extends AccountTestBase {
    /**
     * 10000000 plus nextInt(89999999) gives 10000000 to 99999998, so the number runs from
     * 13910000000 to 13999999998 and reruns against one server rarely collide.
     */
    private final String phone = "139" + (10000000 + new Random().nextInt(89999999));

    /** A token the server no longer knows is renewed by the Authenticator and the call goes through. */
    @Test
    public void rejectedTokenIsRenewed() {
        AccountApi.sendCode(phone, 1).toBlocking().first();
        // The code is the one the stub server recorded for this phone's sendCode; status 0 means
        // registration succeeded.
        assertEquals(0, AccountApi.register("", "secret12", phone, StubServer.smsCode(phone)).toBlocking().first().getStatus());
        LoginResponse login = AccountApi.login(phone, "secret12", 1).toBlocking().first();
        UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
        session.setLoggedIn(true);
        session.setAccountNum(phone);
        session.setAccountId(login.getData().getAccountId());
        session.setPassword("secret12");
        session.setLoginToken(login.getToken());

        // Only SessionManager's token is replaced; the stored login token and password stay as
        // logged in.
        SessionManager.getInstance().setToken("stale");
        GradeResponse grade = AccountApi.getGradeInfo().toBlocking().first();
        assertTrue(grade.isPass());
        assertEquals(0, grade.getStatus());
        assertNotNull(SessionManager.getInstance().getToken());
        assertFalse("stale".equals(SessionManager.getInstance().getToken()));
    }
}
