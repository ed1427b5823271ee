/*
 * When the watched field gains focus, this hides the keyboard and opens the country picker 500 ms
 * later through DelayedHandler. Losing focus does nothing.
 */
package app.screens;

import android.view.View;
import app.ui.ThemeUtils;

public final class FocusListener implements View.OnFocusChangeListener {
    public final RegisterFragment fragment;

    public FocusListener(RegisterFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        if (z) {
            ThemeUtils.hideKeyboard(this.fragment);
            new DelayedHandler(this).sendEmptyMessageDelayed(0, 500L);
        }
    }
}
