/*
 * Holds the shared Retrofit client, JSON mapper, application context and credentials that the
 * other classes read, plus two static helpers for inspecting requests. getRetrofit reloads the
 * stored credentials before returning the client, and loadCredentials rebuilds them from the
 * default shared preferences each time it is called.
 */
package app.data;

import android.content.Context;
import android.preference.PreferenceManager;

import com.peltatec.oneticket.models.Credentials;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okio.Buffer;
import retrofit2.Retrofit;

public class ApiClientHolder {
    public Retrofit retrofit;
    /** Where the setting oneticket.apiHost points both hosts; null keeps the code's own URLs. */
    public HttpUrl apiHost;
    public AppTicketMapper mapper;
    public Context context;
    public Credentials credentials;

    /**
     * Writes the body of a rebuilt copy of the request into a buffer and reads it back as UTF-8.
     * An IOException gives the fixed text instead of an error.
     */
    public static String bodyToString(Request request) {
        try {
            Request copy = request.newBuilder().build();
            Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return "did not work";
        }
    }

    /**
     * Parses the named header as an int. A missing header or one that does not parse, such as
     * "abc", gives defaultValue.
     */
    public static int intHeaderOr(Request request, String key, int defaultValue) {
        if (request.header(key) != null) {
            try {
                return Integer.parseInt(request.header(key));
            } catch (Exception ignored) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public final Retrofit getRetrofit() {
        this.credentials = loadCredentials();
        return this.retrofit;
    }

    public final Credentials loadCredentials() {
        // With no stored "credentials" entry, "{}" is passed to Credentials.importFrom.
        return Credentials.importFrom(this.context, PreferenceManager.getDefaultSharedPreferences(this.context).getString("credentials", "{}"));
    }
}
