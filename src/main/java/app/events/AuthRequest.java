/*
 * Immutable request code paired with two int ids, titleRes and descriptionRes, all set once at
 * construction.
 */
package app.events;

public final class AuthRequest {
    public final int requestCode;
    public final int titleRes;
    public final int descriptionRes;

    public AuthRequest(int requestCode, int titleRes, int descriptionRes) {
        this.requestCode = requestCode;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
    }
}
