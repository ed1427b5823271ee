/*
 * Loading row that only shows the row_loading_indicator layout. onFinishInflate inflates it once,
 * and the notify reaches an empty onViewChanged because no child needs binding. The constructor
 * injects the event bus while this view's own notifier is current, then restores the previous
 * notifier.
 */
package app.row;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import cz.cendis.oneticket.R;

import app.data.AppBus;

public final class LoadingIndicatorView extends LoadingRow implements HasViews, OnViewChangedListener {

    public LoadingIndicatorView(Context context) {
        super(context);
        // register with this view's own injector, then restore the previous one
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(__viewBinder);
        // Here the bus is set before the listener is registered; neither step reads the other's
        // result.
        eventBus = AppBus.getInstance(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public final void onViewChanged(HasViews finder) {
    }

    public final OnViewChangedNotifier __viewBinder = new OnViewChangedNotifier();
    public boolean __initialized = false;

    @Override
    public final <T extends View> T internalFindViewById(int index) {
        return this.findViewById(index);
    }

    @Override
    public final void onFinishInflate() {
        if (!this.__initialized) {
            this.__initialized = true;
            inflate(this.getContext(), R.layout.row_loading_indicator, this);
            this.__viewBinder.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }
}
