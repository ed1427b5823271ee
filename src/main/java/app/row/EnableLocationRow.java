/*
 * Row that inflates its own layout on the first onFinishInflate and wires its one button to the
 * permission or settings flow inherited from LocationPermissionRow. Construction registers the row
 * with its private view notifier and fetches the app bus. Inflation then fires that notifier, and
 * onViewChanged looks up the button through internalFindViewById.
 */
package app.row;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import app.data.AppBus;
import cz.cendis.oneticket.R;

public final class EnableLocationRow extends LocationPermissionRow implements HasViews, OnViewChangedListener {
    public boolean initialized = false;
    public final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    public EnableLocationRow(Context context) {
        super(context);
        // Use this view's own notifier while registering, then restore the previous one
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eventBus = AppBus.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public final void onFinishInflate() {
        // The initialized flag keeps the layout from being inflated again, and the click listener
        // from being attached twice, if onFinishInflate runs more than once.
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.row_enable_location, this);
            viewInjector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        final View button = finder.internalFindViewById(R.id.row_enable_location_btn);
        // A layout without the button simply leaves the row with no click handler.
        if (null != button) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    openPermissionSettings();
                }
            });
        }
    }

    @Override
    public final <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }
}
