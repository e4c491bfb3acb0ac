package com.zc.jxcrtech.android.session;

import android.text.TextUtils;

import com.x91tec.appshelf.components.InstalledAppsProvider;
import com.zc.jxcrtech.android.main.account.events.LoginResponse;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.UserSession;

/** The session token, and its renewal by logging in again when the server answers 401. */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    private UserSession session() {
        return UserSession.getInstance(InstalledAppsProvider.getAppContext());
    }

    /** The current session token, null when there is none. */
    public String getToken() {
        String token = session().getToken();
        return TextUtils.isEmpty(token) ? null : token;
    }

    public void setToken(String token) {
        session().setToken(token);
    }

    /** Logs in again with the stored credential (blocking); a token in the reply replaces the old one. */
    public synchronized void refreshSession() {
        UserSession user = session();
        if (!user.isLoggedIn()) {
            return;
        }
        if (user.isThirdPartyLogin()) {
            login(AccountApi.thirdPartyLogin(user.getOpenId(), user.getNickName(), user.getHeadImage(), user.getPlatformType(), 1));
        } else if (!login(AccountApi.login(user.getAccountNum(), user.getLoginToken(), 2))
                && !TextUtils.isEmpty(user.getPassword())) {
            login(AccountApi.login(user.getAccountNum(), user.getPassword(), 1));
        }
    }

    private boolean login(rx.Observable<LoginResponse> call) {
        try {
            LoginResponse response = call.toBlocking().first();
            return response != null && response.isPass() && response.getStatus() == 0 && response.getToken() != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
