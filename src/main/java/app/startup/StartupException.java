/*
 * Runtime exception raised by the startup code, either wrapping a cause, reporting a key that was
 * not found along with the keys searched and found, or reporting a null context.
 */
package app.startup;

import androidx.activity.n_2;

import java.util.Arrays;

public final class StartupException extends RuntimeException {

    public StartupException(Throwable cause) {
        super(cause);
    }

    public StartupException(String key, String[] selectionKeys, String[] foundKeys) {
        super(n_2.k(n_2.l("Could not find '", key, "'. Looked for: ").append(Arrays.toString(selectionKeys))
                .append(", but only found: "), Arrays.toString(foundKeys), "."));
    }

    public StartupException() {
        super("Context cannot be null");
    }
}
