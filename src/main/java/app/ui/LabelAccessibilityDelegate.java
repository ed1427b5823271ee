package app.ui;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Announces the view with a role (such as "Heading"); heading also marks it as a heading.
 */
public final class LabelAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final String role;
    public final boolean heading;

    public LabelAccessibilityDelegate(String role, boolean heading) {
        this.role = role;
        this.heading = heading;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setRoleDescription(role);
        info.setHeading(heading);
    }
}
