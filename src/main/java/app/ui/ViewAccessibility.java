package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

/**
 * Accessibility roles set on views found by id: button, heading, label, and the plain text role.
 */
public final class ViewAccessibility {

    private ViewAccessibility() {
    }

    /** The view with labelId (a child of parent) labels parent. */
    public static void setLabelFor(View parent, int labelId) {
        View label = parent.findViewById(labelId);
        if (label != null) {
            if (parent.getId() == View.NO_ID) {
                parent.setId(View.generateViewId());
            }
            label.setLabelFor(parent.getId());
        }
    }

    /** Reads view as its text followed by label; focusable says whether it takes accessibility focus. */
    public static void setAccessibilityLabel(View view, String label, boolean focusable) {
        if (view == null) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        view.setContentDescription(text == null ? label : text + " " + label);
        view.setImportantForAccessibility(focusable ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /** Back to the plain text role (no selected or button state). */
    public static void applyA11yText(View view) {
        ViewCompat.setAccessibilityDelegate(view, new AnimationFocusRule());
    }

    /** A covering overlay is skipped by accessibility, with what it covers still reachable. */
    public static void apply(View overlay) {
        overlay.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    public static void setButtonRole(int id, Fragment fragment) {
        View view = fragment.getView() == null ? null : fragment.getView().findViewById(id);
        if (view != null) {
            ViewCompat.setAccessibilityDelegate(view, new ButtonAccessibilityDelegate(true));
        }
    }

    public static void setHeading(Fragment fragment, int id) {
        View view = fragment.getView() == null ? null : fragment.getView().findViewById(id);
        if (view != null) {
            ViewCompat.setAccessibilityHeading(view, true);
        }
    }
}
