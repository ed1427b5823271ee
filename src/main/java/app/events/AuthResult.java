/*
 * Immutable pair of a request code and whether that request succeeded.
 */
package app.events;

public final class AuthResult {
    public final int requestCode;
    public final boolean success;

    public AuthResult(int requestCode, boolean success) {
        this.requestCode = requestCode;
        this.success = success;
    }
}
