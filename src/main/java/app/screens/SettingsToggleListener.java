package app.screens;

import app.ui.CheckboxUtils;

/**
 * Listener of one claim-type row: a tap picks that row's type, and the rows are drawn again so only
 * it shows checked.
 */
public final class SettingsToggleListener implements CheckboxUtils.CheckListener {
    public final ClaimListFragment fragment;
    public final int index;

    public SettingsToggleListener(ClaimListFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onCheckedChanged(boolean value) {
        fragment.selectedIndex = index;
        fragment.updateClaimViews();
    }
}
