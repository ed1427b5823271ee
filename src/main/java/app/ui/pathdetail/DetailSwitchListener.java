/*
 * Forwards every checked-state change of a section's switch to that section's onSwitchChanged;
 * PathDetailSection.bindViews installs it.
 */
package app.ui.pathdetail;

import android.widget.CompoundButton;

public final class DetailSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final PathDetailSection section;

    public DetailSwitchListener(PathDetailSection section) {
        this.section = section;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        section.onSwitchChanged(checked);
    }
}
