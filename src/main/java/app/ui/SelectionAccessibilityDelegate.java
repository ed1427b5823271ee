/*
 * Accessibility delegate that reports the host's selected state from a value fixed at
 * construction.
 */
package app.ui;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Reports the view as selected or not selected.
 */
public final class SelectionAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final boolean selected;

    public SelectionAccessibilityDelegate(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // This replaces the view's own selected state; since selected is final, a change needs a
        // new delegate.
        info.setSelected(selected);
    }
}
