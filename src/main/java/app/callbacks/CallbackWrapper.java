package app.callbacks;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.screens.TicketsFragment;

/**
 * Activity-result callback of a screen. Kind 4: the tickets screen refreshes its list when an
 * activity it started returns.
 */
public final class CallbackWrapper implements ActivityResultCallback<ActivityResult> {
    public final Object owner;
    public final int kind;

    public CallbackWrapper(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (kind == 4) {
            ((TicketsFragment) owner).refreshList();
        }
    }
}
