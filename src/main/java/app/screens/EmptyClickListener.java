/*
 * Click listener whose onClick only reads a constant, so clicks change nothing.
 */
package app.screens;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int i = HomeFragment2.ZERO_INDEX;
    }
}
