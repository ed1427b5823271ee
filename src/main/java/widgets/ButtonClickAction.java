package widgets;

import app.ui.DelayedPoster;

/**
 * One small callback class for several owners; `kind` picks the owner's action. Kind 1 holds the
 * MainActivity whose bus gets the UI tick.
 */
public final class ButtonClickAction implements DelayedPoster.Callback {

    public final Object activity;
    public final int kind;

    public ButtonClickAction(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }
}
