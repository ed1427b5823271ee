/*
 * Rewrites every outgoing OkHttp request and runs it with retries. Before each request it reloads
 * the credentials and may move the URL to the configured apiHost. It reads per-request timeouts
 * and an attempt count from control headers, strips those headers, and adds authorization and app
 * identification headers. Only exceptions are retried; an HTTP error response ends the loop and is
 * returned.
 */
package app.data;

import android.content.pm.PackageManager;
import android.util.Log;

import logging.ErrorLogger;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class AuthInterceptor implements Interceptor {
    /**
     * Typed as ApiClientHolder, but the constructor takes the RetrofitFactory that builds the
     * client.
     */
    public final ApiClientHolder provider;

    public AuthInterceptor(RetrofitFactory retrofitProvider) {
        this.provider = retrofitProvider;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        ApiClientHolder apiClientHolder = this.provider;
        // Credentials are reloaded from preferences on each request, so a newly saved token is
        // used without rebuilding the client.
        apiClientHolder.credentials = apiClientHolder.loadCredentials();
        Request request = chain.request();
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        HttpUrl apiHost = this.provider.apiHost;
        if (apiHost != null) {
            urlBuilder.scheme(apiHost.scheme()).host(apiHost.host()).port(apiHost.port());
        }
        HttpUrl url = urlBuilder.build();
        ErrorLogger.logf(4, "RetrofitBean", "intercept url:%s", url);
        // Stays "?" when the package info lookup throws NameNotFoundException.
        String versionName = "?";
        try {
            ApiClientHolder holder = this.provider;
            versionName = holder.context.getPackageManager().getPackageInfo(holder.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String origin = request.header("X-Application-Origin");
        // An origin the caller set is kept; otherwise "mobile_app" is sent.
        if (origin == null) {
            origin = "mobile_app";
        }
        // Callers can override timeouts, in milliseconds, and the attempt count for a single
        // request through these headers. Absent or non-numeric values fall back to the chain's own
        // timeouts and to 3 attempts.
        int readTimeout = ApiClientHolder.intHeaderOr(request, "READ_TIMEOUT", chain.readTimeoutMillis());
        int connectTimeout = ApiClientHolder.intHeaderOr(request, "CONNECT_TIMEOUT", chain.connectTimeoutMillis());
        int writeTimeout = ApiClientHolder.intHeaderOr(request, "WRITE_TIMEOUT", chain.writeTimeoutMillis());
        int maxRepeat = ApiClientHolder.intHeaderOr(request, "MAX_REPEAT", 3);
        Request.Builder builder = request.newBuilder();
        builder.header("User-Agent", "Android app");
        StringBuilder authorization = new StringBuilder("Bearer ");
        authorization.append(this.provider.credentials.getAccessToken());
        builder.header("Authorization", authorization.toString());
        builder.header("Accept-Language", Locale.getDefault().toLanguageTag());
        builder.header("Content-Type", "application/json");
        builder.header("X-Application-Origin", origin);
        builder.header("X-Application-Platform", "android");
        builder.header("X-Application-Version", versionName);
        // The control headers are removed so that they are not sent to the server.
        builder.removeHeader("READ_TIMEOUT");
        builder.removeHeader("CONNECT_TIMEOUT");
        builder.removeHeader("WRITE_TIMEOUT");
        builder.removeHeader("MAX_REPEAT");
        builder.method(request.method(), request.body());
        builder.url(url);
        Request newRequest = builder.build();
        ErrorLogger.logf(5, "RetrofitBean", "intercept url:%s", newRequest.toString());
        String method = newRequest.method();
        if (method.equals("POST")) {
            ErrorLogger.logf(5, "RetrofitBean", "POST BODY %s", ApiClientHolder.bodyToString(newRequest));
        }
        if (method.equals("PUT")) {
            ErrorLogger.logf(5, "RetrofitBean", "PUT BODY %s", ApiClientHolder.bodyToString(newRequest));
        }
        Headers headers = newRequest.headers();
        Iterator names = headers.names().iterator();
        while (names.hasNext()) {
            String name = (String) names.next();
            Iterator<String> values = headers.values(name).iterator();
            while (values.hasNext()) {
                String value = values.next();
                // the access token is not written to the log
                ErrorLogger.logf(5, "RetrofitBean", "header %s:%s", name, "Authorization".equalsIgnoreCase(name) ? "***" : value);
            }
        }
        ErrorLogger.logf(5, "RetrofitBean", "timeouts c:%d r:%d w:%d max_repeat:%d", Integer.valueOf(connectTimeout), Integer.valueOf(readTimeout), Integer.valueOf(writeTimeout), Integer.valueOf(maxRepeat));
        Response response = null;
        boolean success = false;
        int attempt = 0;
        // Each thrown exception uses one attempt, so MAX_REPEAT 3 allows at most three tries. A
        // maxRepeat of 0 or less makes no attempt and ends in the IOException below.
        while (!success && attempt < maxRepeat) {
            try {
                if (response != null) {
                    // Closes any response left from an earlier pass before trying again.
                    response.close();
                }
                response = chain.withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS).withReadTimeout(readTimeout, TimeUnit.MILLISECONDS).withWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS).proceed(newRequest);
                success = response.isSuccessful();
                if (!success) {
                    // The number logged is the attempt index, which counts from 0.
                    ErrorLogger.logf(2, "RetrofitBean", "Request %s failed - %d %s", newRequest.url(), Integer.valueOf(attempt), "chyba");
                    if (method.equals("POST")) {
                        ErrorLogger.logf(2, "RetrofitBean", "POST BODY %s", ApiClientHolder.bodyToString(newRequest));
                    }
                    // an unsuccessful response ends the retries
                    attempt = 666;
                } else {
                    ErrorLogger.logf(3, "RetrofitBean", "Request %s ok", newRequest.url());
                }
            } catch (Exception e) {
                ErrorLogger.logf(2, "RetrofitBean", "Request %s failed - %d %s", newRequest.url(), Integer.valueOf(attempt), e.getMessage());
                Log.e("RetrofitBean", "", e);
            }
            attempt++;
        }
        // An unsuccessful HTTP response is returned to the caller as it is. The IOException is
        // thrown only when no response was obtained at all.
        if (response != null) {
            return response;
        }
        throw new IOException();
    }
}
