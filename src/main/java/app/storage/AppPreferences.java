package app.storage;

import android.content.Context;
import android.preference.PreferenceManager;

import ne.BooleanPreference;
import ne.PreferenceStore;
import ne.StringPreference;

/**
 * Each getter returns a new wrapper over the default shared preferences, and termsAgree reads as
 * false until a value is stored.
 */
public final class AppPreferences extends PreferenceStore {
    public AppPreferences(Context context) {
        super(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public final StringPreference getCredentials() {
        return new StringPreference(preferences, "credentials");
    }

    public final StringPreference getInstanceId() {
        return new StringPreference(preferences, "instanceId");
    }

    public final BooleanPreference getTermsAgree() {
        return new BooleanPreference(preferences, "termsAgree", Boolean.FALSE);
    }
}
