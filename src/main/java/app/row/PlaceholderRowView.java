/*
 * Builds the placeholder row. Construction registers the row with its own view-change notifier and
 * takes the shared event bus. The first onFinishInflate inflates the placeholder layout into the
 * row and fires the notifier. onViewChanged then stores the layout's root as the inherited
 * placeholderView.
 */
package app.row;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import app.data.AppBus;
import cz.cendis.oneticket.R;

public final class PlaceholderRowView extends PlaceholderRow implements HasViews, OnViewChangedListener {
    public final OnViewChangedNotifier injector;
    public boolean inflated;

    public PlaceholderRowView(Context context) {
        super(context);
        this.injector = new OnViewChangedNotifier();
        this.inflated = false;
        // this row's injector has to be current while the row registers with it
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.eventBus = AppBus.getInstance(getContext());
        // Puts the previously current notifier back, so views built later do not register with
        // this row's notifier.
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps inflation and the view lookup to a single run per instance.
        if (!this.inflated) {
            this.inflated = true;
            inflate(getContext(), R.layout.row_placeholder, this);
            this.injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.placeholderView = viewFinder.internalFindViewById(R.id.row_placeholder_root);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
}
