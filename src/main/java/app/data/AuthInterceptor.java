package app.data;

import android.content.pm.PackageManager;
import android.util.Log;

import be.a0_2;
import be.p_2;
import be.q_2;
import be.r_2;
import be.x_2;

import app.logging.ErrorLogger;
import fe.f_2;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

public final class AuthInterceptor implements r_2 {
    public final ApiClientHolder provider;

    public AuthInterceptor(RetrofitFactory retrofitProvider) {
        this.provider = retrofitProvider;
    }

    /**
     * Rebuilds every request with the app's headers, then sends it up to maxRepeat times. Only
     * thrown exceptions are retried; a response that is not successful is returned as is.
     */
    @Override // be.r_2
    public final a0_2 a(f_2 chain) throws IOException {
        ApiClientHolder apiClientHolder = this.provider;
        // Reloaded on each request, so a token stored since the last call is used.
        apiClientHolder.credentials = apiClientHolder.loadCredentials();
        x_2 request = chain.e;
        q_2 url = request.a.j().a();
        ErrorLogger.logf(4, "RetrofitBean", "intercept url:%s", url);
        String versionName = "?";
        try {
            ApiClientHolder holder = this.provider;
            versionName = holder.context.getPackageManager().getPackageInfo(holder.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An origin header set by the caller is kept; mobile_app is only the default.
        String origin = request.a("X-Application-Origin");
        if (origin == null) {
            origin = "mobile_app";
        }
        // Per-request overrides in milliseconds come from these headers. A missing or non-numeric
        // value keeps the chain's value, and MAX_REPEAT defaults to 3.
        int readTimeout = ApiClientHolder.intHeaderOr(request, "READ_TIMEOUT", chain.h);
        int connectTimeout = ApiClientHolder.intHeaderOr(request, "CONNECT_TIMEOUT", chain.g);
        int writeTimeout = ApiClientHolder.intHeaderOr(request, "WRITE_TIMEOUT", chain.i);
        int maxRepeat = ApiClientHolder.intHeaderOr(request, "MAX_REPEAT", 3);
        x_2.a_2 builder = new x_2.a_2(request);
        builder.c.c("User-Agent", "Android app");
        StringBuilder authorization = new StringBuilder("Bearer ");
        authorization.append(this.provider.credentials.getAccessToken());
        builder.c.c("Authorization", authorization.toString());
        builder.c.c("Accept-Language", Locale.getDefault().toLanguageTag());
        builder.c.c("Content-Type", "application/json");
        builder.c.c("X-Application-Origin", origin);
        builder.c.c("X-Application-Platform", "android");
        builder.c.c("X-Application-Version", versionName);
        // The override headers are read above and removed here, so they are not sent.
        builder.c.b("READ_TIMEOUT");
        builder.c.b("CONNECT_TIMEOUT");
        builder.c.b("WRITE_TIMEOUT");
        builder.c.b("MAX_REPEAT");
        builder.b(request.b, request.d);
        builder.e(url);
        x_2 newRequest = builder.a();
        ErrorLogger.logf(5, "RetrofitBean", "intercept url:%s", newRequest.toString());
        String method = newRequest.b;
        if (method.equals("POST")) {
            ErrorLogger.logf(5, "RetrofitBean", "POST BODY %s", ApiClientHolder.bodyToString(newRequest));
        }
        if (method.equals("PUT")) {
            ErrorLogger.logf(5, "RetrofitBean", "PUT BODY %s", ApiClientHolder.bodyToString(newRequest));
        }
        p_2 headers = newRequest.c;
        // Names are collected case-insensitively, so each header is logged once with all its
        // values.
        TreeSet treeSet = new TreeSet(String.CASE_INSENSITIVE_ORDER);
        int length = headers.a.length / 2;
        for (int i = 0; i < length; i++) {
            treeSet.add(headers.d(i));
        }
        Iterator names = Collections.unmodifiableSet(treeSet).iterator();
        while (names.hasNext()) {
            String name = (String) names.next();
            Iterator<String> values = headers.h(name).iterator();
            while (values.hasNext()) {
                String value = values.next();
                // the access token is not written to the log
                ErrorLogger.logf(5, "RetrofitBean", "header %s:%s", name, "Authorization".equalsIgnoreCase(name) ? "***" : value);
            }
        }
        ErrorLogger.logf(5, "RetrofitBean", "timeouts c:%d r:%d w:%d max_repeat:%d", Integer.valueOf(connectTimeout), Integer.valueOf(readTimeout), Integer.valueOf(writeTimeout), Integer.valueOf(maxRepeat));
        // If maxRepeat is zero or below, or every attempt throws, no response exists and an
        // IOException is thrown.
        a0_2 response = null;
        boolean success = false;
        int attempt = 0;
        while (!success && attempt < maxRepeat) {
            try {
                // Closes the previous response before sending again.
                if (response != null) {
                    response.close();
                }
                response = chain.c(connectTimeout, TimeUnit.MILLISECONDS).d(readTimeout, TimeUnit.MILLISECONDS).e(writeTimeout, TimeUnit.MILLISECONDS).a(newRequest);
                success = response.d();
                if (!success) {
                    ErrorLogger.logf(2, "RetrofitBean", "Request %s failed - %d %s", newRequest.a.i, Integer.valueOf(attempt), "chyba");
                    if (method.equals("POST")) {
                        ErrorLogger.logf(2, "RetrofitBean", "POST BODY %s", ApiClientHolder.bodyToString(newRequest));
                    }
                    // an unsuccessful response ends the retries
                    attempt = 666;
                } else {
                    ErrorLogger.logf(3, "RetrofitBean", "Request %s ok", newRequest.a.i);
                }
            } catch (Exception e) {
                ErrorLogger.logf(2, "RetrofitBean", "Request %s failed - %d %s", newRequest.a.i, Integer.valueOf(attempt), e.getMessage());
                Log.e("RetrofitBean", "", e);
            }
            attempt++;
        }
        if (response != null) {
            return response;
        }
        throw new IOException();
    }
}
