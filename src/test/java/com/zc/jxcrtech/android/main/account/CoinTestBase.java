/*
 * Extends AccountTestBase so each test starts with an account registered over HTTP and logged in
 * through the login screen, keeping the server's token for direct calls. server wraps extra JSON
 * members into an object carrying that token; earn and ledger are built on it. withText searches a
 * view tree depth-first for visible text.
 */
package com.zc.jxcrtech.android.main.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;

/** A registered, logged-in user whose coins and records the tests read on the server. */
public abstract class CoinTestBase extends AccountTestBase {
    protected String token;

    @Before
    public void signUp() throws Exception {
        // Registration must come first: logIn uses the password login, which needs the account to
        // exist.
        token = register();
        logIn();
    }

    /** A call of this user to the server; extra = more JSON members, e.g. ",page:1". */
    protected JsonObject server(String path, String extra) throws Exception {
        // extra must start with a comma when not empty; an empty extra gives just {token:'...'}.
        return call(path, "{token:'" + token + "'" + extra + "}");
    }

    /** Finishes tasks on the server (as the screens that do them would), which pays their coins. */
    protected void earn(String... taskKeys) throws Exception {
        for (String key : taskKeys)
            server("task/finish.do", ",taskKey:'" + key + "'");
    }

    protected JsonArray ledger(int type) throws Exception {
        // Reads page 1 only, for the given record type.
        return server("coin/list.do", ",type:" + type + ",page:1").getAsJsonArray("data");
    }

    /** The visible view showing exactly this text under root, else null. */
    protected static View withText(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree, so the search prunes it here.
        if (root.getVisibility() != View.VISIBLE)
            return null;
        // The match is exact and whole; children are searched in order, and the first match wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
