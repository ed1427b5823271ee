package app.screens;

import app.ui.ThemeUtils;

/**
 * Home work posted to run later. kind 2: place the sheet once the list is laid out; kind 4: show
 * the stations picked elsewhere in both fields; kind 5: hide the keyboard once home is covered.
 */
public final class HomeDelayedAction implements Runnable {
    public final HomeFragment2 owner;
    public final int kind;

    public HomeDelayedAction(HomeFragment2 owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (owner.getView() == null) {
            return;
        }
        switch (kind) {
            case 2:
                owner.updateSheetPosition();
                break;
            case 4:
                owner.fromField.setStation(owner.fromStation);
                owner.toField.setStation(owner.toStation);
                break;
            default:
                ThemeUtils.hideKeyboard(owner);
                break;
        }
    }
}
