package app.data;

import android.content.Context;
import android.preference.PreferenceManager;

import be.x_2;

import com.peltatec.oneticket.models.Credentials;

import java.io.IOException;

import re.c0_2;

public class ApiClientHolder {
    public c0_2 retrofit;
    public AppTicketMapper mapper;
    public Context context;
    public Credentials credentials;

    /**
     * Writes the body of a copy into a buffer for logging. An IOException gives "did not work".
     */
    public static String bodyToString(x_2 request) {
        try {
            x_2 copy = new x_2.a_2(request).a();
            le.d_2 buffer = new le.d_2();
            copy.d.c(buffer);
            return buffer.P();
        } catch (IOException e) {
            return "did not work";
        }
    }

    /**
     * Example: "5000" gives 5000, while "abc" or an absent header gives defaultValue.
     */
    public static int intHeaderOr(x_2 request, String key, int defaultValue) {
        if (request.a(key) != null) {
            try {
                return Integer.parseInt(request.a(key));
            } catch (Exception ignored) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public final c0_2 getRetrofit() {
        this.credentials = loadCredentials();
        return this.retrofit;
    }

    public final Credentials loadCredentials() {
        // An empty JSON object is parsed when no credentials are stored.
        return Credentials.importFrom(this.context, PreferenceManager.getDefaultSharedPreferences(this.context).getString("credentials", "{}"));
    }
}
