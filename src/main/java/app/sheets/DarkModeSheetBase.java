/*
 * Holds the shared state of the dark-mode sheet and puts a radio-style icon on whichever of its
 * three rows matches the stored mode.
 */
package app.sheets;

import android.content.Context;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Settings;

import cz.cendis.oneticket.R;

import app.data.AppBus;
import app.storage.TicketStoreHolder;

public class DarkModeSheetBase extends RelativeLayout {
    public TicketStoreHolder database;

    public TextView systemView;
    public TextView lightView;
    public TextView darkView;
    public Settings settings;

    public AppBus eventBus;

    public DarkModeSheetBase(Context context) {
        super(context);
    }

    /**
     * Shows the radio-on icon when the stored mode equals stateToCompare, and the checkbox-off
     * icon otherwise. settings must already be set.
     */
    public final void setDarkModeIcon(TextView view, String stateToCompare) {
        if (this.settings.getDarkMode().equals(stateToCompare)) {
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_24_radio_on, 0, 0, 0);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_24_checkbox_off, 0, 0, 0);
        }
    }

    /**
     * With a stored mode of "light", only lightView gets the radio-on icon. Any other stored value
     * marks none of the three rows.
     */
    public final void refreshIcons() {
        setDarkModeIcon(systemView, "system");
        setDarkModeIcon(lightView, "light");
        setDarkModeIcon(darkView, "dark");
    }
}
