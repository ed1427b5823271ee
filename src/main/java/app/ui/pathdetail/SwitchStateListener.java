/*
 * Switch listener installed by setOnChangeSwitchState: it passes each change first to the external
 * callback and then to the section's onSwitchChanged, so the callback sees the new state before
 * the section reacts.
 */
package app.ui.pathdetail;

import android.widget.CompoundButton;

import com.peltatec.oneticket.utils.ResultCallback;

public final class SwitchStateListener implements CompoundButton.OnCheckedChangeListener {
    public final PathDetailSection section;
    public final ResultCallback<Boolean> callback;

    public SwitchStateListener(PathDetailSection section, ResultCallback<Boolean> callback) {
        this.section = section;
        this.callback = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        callback.onResult(b);
        section.onSwitchChanged(b);
    }
}
