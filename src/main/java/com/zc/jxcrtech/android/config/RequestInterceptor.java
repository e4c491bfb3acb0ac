/*
 * Reads the current token from SessionManager for every request. With no token, or when the
 * request already carries a token header, the request goes on unchanged, so a header set on the
 * request itself always wins over the session one.
 */
package com.zc.jxcrtech.android.config;

import com.zc.jxcrtech.android.session.SessionManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Adds the session token header to every API call. */
public class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = SessionManager.getInstance().getToken();
        if (token != null && request.header("token") == null) {
            request = request.newBuilder().header("token", token).build();
        }
        return chain.proceed(request);
    }
}
