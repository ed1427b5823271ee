/*
 * Opens the owning RegisterFragment's country picker when its message arrives; FocusListener sends
 * that message 500 ms after the country field gains focus.
 */
package app.screens;

import android.os.Handler;
import android.os.Message;

public final class DelayedHandler extends Handler {
    public final FocusListener focusListener;

    public DelayedHandler(FocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        RegisterFragment registerFragment = this.focusListener.fragment;
        registerFragment.showCountryPicker();
    }
}
