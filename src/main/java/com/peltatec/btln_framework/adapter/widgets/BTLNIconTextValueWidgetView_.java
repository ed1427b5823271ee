/*
 * Adds a fixed child layout to the IconTextValueWidgetView base class and binds that layout's
 * children to the base class's view fields. Each constructor registers this view as a listener on
 * its own binder. The first onFinishInflate call inflates the layout into this view and fires the
 * binder. The binder then calls onViewChanged with this view as the finder, which looks up each
 * child by id and finally calls updateSeparator.
 */
package com.peltatec.btln_framework.adapter.widgets;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cz.cendis.oneticket.R;

import widgets.IconTextValueWidgetView;

public final class BTLNIconTextValueWidgetView_ extends IconTextValueWidgetView
        implements HasViews, OnViewChangedListener {

    /**
     * Starts false and flips on the first onFinishInflate, so the layout is inflated and bound at
     * most once per instance even if that callback repeats.
     */
    public boolean inflated = false;
    /**
     * Holds only the listener registered in the constructors; notifyViewChanged on it is what
     * triggers onViewChanged.
     */
    public final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    public BTLNIconTextValueWidgetView_(Context context) {
        super(context);

        // Swap in this view's injector while registering, then restore the previous one
        OnViewChangedNotifier currentInstance = OnViewChangedNotifier.replaceNotifier(this.binder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(currentInstance);
    }

    public BTLNIconTextValueWidgetView_(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Swap in this view's injector while registering, then restore the previous one
        OnViewChangedNotifier currentInstance = OnViewChangedNotifier.replaceNotifier(this.binder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(currentInstance);
    }


    @Override
    public final void onViewChanged(HasViews finder) {
        // Each lookup runs against the children just inflated; an id absent from the layout leaves
        // its field null, because findViewById returns null.
        titleView = finder.internalFindViewById(R.id.btln_widget_icon_text_value_title);
        descriptionView = finder.internalFindViewById(R.id.btln_widget_icon_text_value_description);
        topValueView = finder.internalFindViewById(R.id.btln_widget_icon_text_value_top_value);
        bottomValueView = finder.internalFindViewById(R.id.btln_widget_icon_text_value_bottom_value);
        iconView = finder.internalFindViewById(R.id.btln_widget_icon_text_value_icon);
        buttonView = finder.internalFindViewById(R.id.btln_widget_icon_text_value_button);

        // Runs after every field is assigned, so the base class's updateSeparator sees the bound
        // views rather than nulls.
        this.updateSeparator();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong target type fails with ClassCastException where the caller
        // assigns the result, not here.
        return (T) findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Passing this as the root attaches the layout's children directly to this view, which
            // must happen before the binder fires so the id lookups can find them.
            inflate(getContext(), R.layout.btln_widget_icon_text_value, this);
            this.binder.notifyViewChanged(this);
        }
        // Called on every pass, after binding, so the base class finishes inflation with its
        // fields already set.
        super.onFinishInflate();
    }

}
