package app.callbacks;

import app.sheets.OneDayTicketPromoSheet;
import app.ui.CheckboxUtils;

/**
 * Checkbox listener of a sheet. Kind 5: the one-day ticket promo's "do not show again" box turns
 * the banner off (pref enableOneDayNetworkTicketBanner) while it is checked.
 */
public final class RefreshCallback implements CheckboxUtils.CheckListener {
    public final Object owner;
    public final int kind;

    public RefreshCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(boolean value) {
        if (kind == 5) {
            OneDayTicketPromoSheet sheet = (OneDayTicketPromoSheet) owner;
            sheet.preferences.getSharedPreferences().edit().putBoolean("enableOneDayNetworkTicketBanner", !value).apply();
        }
    }
}
