/*
 * Accessibility delegate that makes screen readers announce the host as a Button.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Announces the view as a button.
 */
public final class ButtonAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final boolean clickable;

    public ButtonAccessibilityDelegate(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(Button.class.getName());
        // The clickable flag given to the constructor is reported, not the host's own clickable
        // state.
        info.setClickable(clickable);
    }
}
