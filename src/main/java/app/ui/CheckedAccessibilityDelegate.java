/*
 * Accessibility delegate that reports the host as checkable, with a checked state fixed at
 * construction.
 */
package app.ui;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Reports the view as a checkable control in the given state (checkboxes, switches).
 */
public final class CheckedAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final boolean checked;

    public CheckedAccessibilityDelegate(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setCheckable(true);
        // Because checked is final, a change of state needs a new delegate set on the view.
        info.setChecked(checked);
    }
}
