/*
 * Carries a fixed state and, when invoked through g_2, passes it to behavior.C and returns true to
 * report the event handled.
 */
package app.ui.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import l0.g_2;

public final class StateClickListener implements g_2 {
    public final BottomSheetBehavior behavior;
    public final int state;

    public StateClickListener(BottomSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public final boolean a(View view) {
        behavior.C(this.state);
        return true;
    }
}
