package app.ui;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Announces a form widget as an editable field of the given input type (so a password is read as one).
 */
public final class InputTypeHolder extends AccessibilityDelegateCompat {
    public final int inputType;

    public InputTypeHolder(int inputType) {
        this.inputType = inputType;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(android.widget.EditText.class.getName());
        info.setEditable(true);
        info.setInputType(inputType);
    }
}
