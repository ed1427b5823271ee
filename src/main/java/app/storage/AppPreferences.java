/*
 * Wraps the app's default shared preferences in typed fields for a credentials string, an instance
 * id string and a terms-agreed flag, each read and written through a field object looked up by
 * key.
 */
package app.storage;

import android.content.Context;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class AppPreferences extends SharedPreferencesHelper {
    public AppPreferences(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public final StringPrefField getCredentials() {
        // A key that has never been written reads as an empty string; the terms flag reads as
        // false.
        return stringField("credentials", "");
    }

    public final StringPrefField getInstanceId() {
        return stringField("instanceId", "");
    }

    public final BooleanPrefField getTermsAgree() {
        return booleanField("termsAgree", false);
    }
}
