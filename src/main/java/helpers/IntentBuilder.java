package helpers;

import android.content.Context;

/**
 * Holds the intent a screen fills in before it launches it (the help e-mail of the scanner screen).
 */
public final class IntentBuilder {
    public final Context context;
    public Object intent;

    public IntentBuilder(Context context) {
        this.context = context;
    }
}
