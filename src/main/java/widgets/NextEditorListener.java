/*
 * Runs the owner's action when the keyboard reports the Next action and returns true to consume
 * it; any other action returns false, so the default editor handling, such as moving focus,
 * continues.
 */
package widgets;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class NextEditorListener implements TextView.OnEditorActionListener {

    public final TextInputWidget.ActionListener owner;

    public NextEditorListener(TextInputWidget.ActionListener owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_NEXT) {
            return false;
        } else {
            owner.onAction();
            return true;
        }
    }
}
