/*
 * Click listener that calls the owner's onToggle with false for mode 0 and with true for any other
 * mode, so one class can serve two click targets.
 */
package app.screens;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final PathDetailFragment owner;

    public ToggleClickListener(PathDetailFragment2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0:
                owner.onToggle(false);
                break;
            default:
                owner.onToggle(true);
                break;
        }
    }
}
