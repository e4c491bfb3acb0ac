package com.zc.jxcrtech.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zc.jxcrtech.android.main.account.events.GradeResponse;
import com.zc.jxcrtech.android.main.account.events.LoginResponse;
import com.zc.jxcrtech.android.main.account.events.SendCodeResponse;
import com.zc.jxcrtech.android.session.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.util.Random;

import stubserver.StubServer;

/** The app's AccountApi against the server stand-in, on the port of the app's server_url setting. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    private StubServer server;
    private final String phone = "139" + (10000000 + new Random().nextInt(89999999));

    @Before
    public void startServer() throws Exception {
        for (int i = 0; server == null; i++) {
            try {
                server = StubServer.start(18080);
            } catch (BindException e) {
                if (i == 60) throw e;
                Thread.sleep(500);
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private LoginResponse register(String password) {
        SendCodeResponse sent = AccountApi.sendCode(phone, 1).toBlocking().first();
        assertEquals(StubServer.smsCode(phone), sent.getData());
        assertEquals(0, AccountApi.register("", password, phone, StubServer.smsCode(phone)).toBlocking().first().getStatus());
        LoginResponse login = AccountApi.login(phone, password, 1).toBlocking().first();
        assertTrue(login.isPass());
        assertEquals(0, login.getStatus());
        UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
        session.setLoggedIn(true);
        session.setAccountNum(phone);
        session.setAccountId(login.getData().getAccountId());
        session.setPassword(password);
        session.setLoginToken(login.getToken());
        return login;
    }

    @Test
    public void registerLoginReadBackAndWrongPassword() {
        LoginResponse login = register("secret12");
        assertEquals(phone, login.getData().getMobile());
        assertEquals(login.getToken(), SessionManager.getInstance().getToken());

        LoginResponse again = AccountApi.login(phone, login.getToken(), 2).toBlocking().first();
        assertEquals(0, again.getStatus());
        assertEquals(login.getData().getAccountId(), again.getData().getAccountId());
        assertEquals(phone, again.getData().getAccountNum());

        LoginResponse wrong = AccountApi.login(phone, "wrong-pass", 1).toBlocking().first();
        assertEquals(1, wrong.getStatus());
        assertEquals("wrong password", wrong.getMessage());
    }

    /** A token the server no longer knows is renewed by the Authenticator and the call goes through. */
    @Test
    public void rejectedTokenIsRenewed() {
        register("secret12");
        SessionManager.getInstance().setToken("stale");
        GradeResponse grade = AccountApi.getGradeInfo().toBlocking().first();
        assertTrue(grade.isPass());
        assertEquals(0, grade.getStatus());
        assertNotNull(SessionManager.getInstance().getToken());
        assertFalse("stale".equals(SessionManager.getInstance().getToken()));
    }
}
