/*
 * Wraps the IconTitleValueView base class with a fixed layout of title, value, icon and switch
 * children. It follows the same bind sequence as the other widget views. Constructors register
 * this view on a private binder, and the first onFinishInflate inflates the layout into this view
 * and notifies the binder. That notification calls onViewChanged, which fills the base class's
 * view fields by id and then calls updateSeparator. Inflating before notifying is required, since
 * the lookups search only this view's own children.
 */
package com.peltatec.btln_framework.adapter.widgets;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cz.cendis.oneticket.R;

import widgets.IconTitleValueView;

public final class BTLNIconTitleValueWidgetView_ extends IconTitleValueView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against a second inflation if onFinishInflate is called again; without it the
     * layout's children would be added twice.
     */
    public boolean inflated = false;
    /**
     * Per-instance binder; the constructors install it only briefly, so other views' registrations
     * do not land on it.
     */
    public final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    public BTLNIconTitleValueWidgetView_(Context context) {
        super(context);

        // Swap in this view's injector while registering, then restore the previous one
        OnViewChangedNotifier currentInstance = OnViewChangedNotifier.replaceNotifier(this.binder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(currentInstance);
    }

    public BTLNIconTitleValueWidgetView_(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Swap in this view's injector while registering, then restore the previous one
        OnViewChangedNotifier currentInstance = OnViewChangedNotifier.replaceNotifier(this.binder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(currentInstance);
    }


    @Override
    public final void onViewChanged(HasViews finder) {
        // Ids come from btln_widget_icon_title_value, so renaming an id there leaves the matching
        // field null.
        titleView = finder.internalFindViewById(R.id.btln_widget_icon_title_value_title);
        valueView = finder.internalFindViewById(R.id.btln_widget_icon_title_value_value);
        iconView = finder.internalFindViewById(R.id.btln_widget_icon_title_value_icon);
        switchView = finder.internalFindViewById(R.id.btln_widget_icon_title_value_switch);

        // Called last because it may read any of the four fields set above.
        this.updateSeparator();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Searches this view's subtree only, and the caller's expected type decides the cast.
        return (T) findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // The layout becomes this view's own children; the binder is notified only after this
            // call.
            inflate(getContext(), R.layout.btln_widget_icon_title_value, this);
            this.binder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}
