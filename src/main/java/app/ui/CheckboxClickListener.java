/*
 * Toggles a text-view checkbox on click: the view's tag holds the current Boolean state, the left
 * icon switches between checked and unchecked, and the callback gets the new state.
 */
package app.ui;

import android.view.View;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

public final class CheckboxClickListener implements View.OnClickListener {

    public final int checkedIcon;
    public final int uncheckedIcon;
    public final int rightDrawable;
    public final CheckboxUtils.CheckListener listener;

    public CheckboxClickListener(int checkedIcon, int rightDrawable, CheckboxUtils.CheckListener callback) {
        this.checkedIcon = checkedIcon;
        this.uncheckedIcon = R.drawable.ico_24_checkbox_off;
        this.rightDrawable = rightDrawable;

        this.listener = callback;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();

        // A missing tag counts as unchecked, so the first click on an untagged view checks it.
        final boolean clicked = !(tag == null ? false : (Boolean) tag);

        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(clicked ? checkedIcon
                                                                       : uncheckedIcon, 0, rightDrawable, 0);

        // The callback runs before the tag is updated, so reading the tag inside it still gives
        // the old state.
        listener.onCheckedChanged(clicked);
        v.setTag(clicked);
    }
}
