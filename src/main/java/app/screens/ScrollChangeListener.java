/*
 * Scroll listener with an empty callback; RegisterFragment attaches it to its scroll view.
 */
package app.screens;

import android.view.ViewTreeObserver;

public final class ScrollChangeListener implements ViewTreeObserver.OnScrollChangedListener {
    @Override
    public final void onScrollChanged() {
    }
}
