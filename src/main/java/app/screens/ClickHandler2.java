/*
 * Click listener whose kind picks the action: kind 0 logs a background click at level 3 under the
 * "Base" tag, and any other kind changes nothing visible.
 */
package app.screens;

import android.view.View;

import logging.ErrorLogger;
import app.views.InfoBoxView;

public final class ClickHandler2 implements View.OnClickListener {
    public final int kind;

    public ClickHandler2(int k) {
        kind = k;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                ErrorLogger.log(3, "Base", "click background");
                return;
        }
        int col = InfoBoxView.NO_ARG;
    }
}
