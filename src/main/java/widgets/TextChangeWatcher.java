/*
 * Text watcher that calls the owner's updateVisibility after each edit, so label, placeholder,
 * clear icon and content description follow the text; the before and on hooks do nothing.
 */
package widgets;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.annotation.NonNull;

import com.peltatec.btln_framework.adapter.widgets.BTLNInputWidgetView_;

public final class TextChangeWatcher implements TextWatcher {
    @NonNull public final TextInputWidget owner;

    public TextChangeWatcher(@NonNull BTLNInputWidgetView_ owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        owner.updateVisibility();
    }
}
