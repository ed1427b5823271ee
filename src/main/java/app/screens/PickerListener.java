/*
 * Holds the login screen as the owner of sheet events, and overrides no listener methods itself.
 */
package app.screens;

import app.sheets.SheetLayout;

public final class PickerListener implements SheetLayout.SheetListener {
    public final LoginFragment owner;

    public PickerListener(LoginFragment2 fragment) {
        owner = fragment;
    }
}
