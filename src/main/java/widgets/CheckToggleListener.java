/*
 * Click listener that flips the checked field on an IconTextValueWidgetView and reports the new
 * state. It changes only the icon image directly; iconRes and the bound widget are left as they
 * were.
 */
package widgets;

import android.view.View;

import androidx.annotation.DrawableRes;

import com.peltatec.btln_framework.adapter.widgets.BTLNIconTextValueWidgetView_;

import cz.cendis.oneticket.R;
import app.ui.CheckboxUtils;

/**
 * Toggles the widget's checked state, notifies the listener and swaps the icon.
 */
public final class CheckToggleListener implements View.OnClickListener {

    public final IconTextValueWidgetView widgetView;
    public final CheckboxUtils.CheckListener listener;

    @DrawableRes
    public final int checkedIconRes;
    @DrawableRes
    public final int uncheckedIconRes;

    public CheckToggleListener(BTLNIconTextValueWidgetView_ widgetView, CheckboxUtils.CheckListener listener) {
        this.widgetView = widgetView;
        this.listener = listener;

        this.checkedIconRes = R.drawable.ico_24_radio_on;
        this.uncheckedIconRes = R.drawable.ico_24_checkbox_off;
    }

    @Override
    public final void onClick(View v) {
        // Writes the flipped value back to the widget before notifying, so the listener and any
        // later reader of checked see the same state.
        boolean checked = (this.widgetView.checked = !this.widgetView.checked);

        this.listener.onCheckedChanged(checked);
        this.widgetView.iconView.setImageResource(checked ? checkedIconRes : uncheckedIconRes);
    }
}
