/*
 * Reacts to focus changes by the kind given at construction. Kind 0 refreshes a text input widget
 * and moves its cursor to the end. Any other kind handles a registration field that opens a date
 * picker instead of taking typed input.
 */
package widgets;

import android.view.View;

import com.peltatec.btln_framework.views.EditText;

import app.screens.RegisterFragment;
import app.ui.ThemeUtils;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public FocusChangeListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        int currentKind = this.kind;
        Object mTarget = this.target;

        switch (currentKind) {
            case 0:
                TextInputWidget textInputWidget = (TextInputWidget) mTarget;
                // Runs on both gain and loss of focus, because hasFocus is not checked in this
                // branch.
                textInputWidget.updateVisibility();

                EditText editText = textInputWidget.editText;
                editText.setSelection(editText.getText().length());
                break;

            default:
                RegisterFragment registerFragment = (RegisterFragment) mTarget;
                // The date picker opens only when the field gains focus.
                if (hasFocus) {
                    registerFragment.showDatePicker();
                }
                // The keyboard is hidden whether focus was gained or lost.
                ThemeUtils.hideKeyboard(registerFragment);
                break;
        }
    }
}
