/*
 * Holds a BottomSheetBehavior for the m_2.a_2 interface and declares no methods of its own.
 */
package app.ui.sheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import o6.m_2;

public final class BottomSheetCallback implements m_2.a_2 {
    public final BottomSheetBehavior behavior;
    public BottomSheetCallback(BottomSheetBehavior behavior) { this.behavior = behavior; }
}
