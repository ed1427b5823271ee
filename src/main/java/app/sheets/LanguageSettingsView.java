/*
 * Base view for the language sheet: it holds the bound rows, the store, the bus and the settings,
 * and marks the row whose code matches the stored language.
 */
package app.sheets;

import android.content.Context;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Settings;

import app.data.AppBus;
import app.storage.TicketStoreHolder;
import cz.cendis.oneticket.R;

public class LanguageSettingsView extends RelativeLayout {
    public TicketStoreHolder presenter;
    public AppBus navigator;
    public TextView systemFlag;
    public TextView czFlag;
    public TextView enFlag;
    public TextView deFlag;
    public Settings settings;

    public LanguageSettingsView(Context context) {
        super(context);
    }

    /**
     * A row whose code equals settings.getLanguage() gets the hollow checkbox icon instead of its
     * flag. For example, a stored "en" gives the en row the checkbox and the other three their
     * flags. settings must be non-null.
     */
    public final void setFlagIcon(int iconRes, TextView view, String language) {
        boolean isTarget = this.settings.getLanguage().equals(language);
        int icon = isTarget ? R.drawable.ico_24_checkbox_hollow : iconRes;
        view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    public final void refreshFlags() {
        setFlagIcon(R.drawable.ico_24_flag_world, systemFlag, "system");
        setFlagIcon(R.drawable.ico_24_flag_cz, czFlag, "cs");
        setFlagIcon(R.drawable.ico_24_flag_en, enFlag, "en");
        setFlagIcon(R.drawable.ico_24_flag_de, deFlag, "de");
    }
}
