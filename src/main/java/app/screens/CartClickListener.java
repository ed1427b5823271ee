/*
 * Click listener for the path-detail fragment whose mode chooses the action: 0 recomputes prices,
 * and any other value handles the fare toggle.
 */
package app.screens;

import android.view.View;

public final class CartClickListener implements View.OnClickListener {
    public final int mode;
    public final PathDetailFragment owner;

    public CartClickListener(PathDetailFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0:
                owner.updatePrices();
                break;
            default:
                owner.onFareToggleClicked();
                break;
        }
    }
}
