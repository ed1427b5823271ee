package com.peltatec.btln_framework.adapter.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cz.cendis.oneticket.R;

import viewinjection.ViewInjector;

import viewbinding.ViewFinder;
import viewbinding.ViewLifecycle;

import widgets.IconTitleValueView;

/**
 * Inflates its own layout into itself and assigns the title, value, icon and switch fields of the
 * parent class.
 */
public final class BTLNIconTitleValueWidgetView_ extends IconTitleValueView
        implements ViewFinder, ViewLifecycle {

    public boolean inflated = false;
    public final ViewInjector binder = new ViewInjector(1);

    public BTLNIconTitleValueWidgetView_(Context context) {
        super(context);

        // Swap in this view's injector while registering, then restore the previous one
        ViewInjector currentInstance = ViewInjector.current;
        ViewInjector.current = this.binder;
        ViewInjector.registerListener(this);
        ViewInjector.current = currentInstance;
    }

    public BTLNIconTitleValueWidgetView_(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Swap in this view's injector while registering, then restore the previous one
        ViewInjector currentInstance = ViewInjector.current;
        ViewInjector.current = this.binder;
        ViewInjector.registerListener(this);
        ViewInjector.current = currentInstance;
    }


    @Override
    public final void bindViews(ViewFinder finder) {
        titleView = finder.findView(R.id.btln_widget_icon_title_value_title);
        valueView = finder.findView(R.id.btln_widget_icon_title_value_value);
        iconView = finder.findView(R.id.btln_widget_icon_title_value_icon);
        // The switch is looked up like the other children and is null if the layout lacks that id.
        switchView = finder.findView(R.id.btln_widget_icon_title_value_switch);

        // Runs last, after every child field has been assigned.
        this.updateSeparator();
    }

    @Override
    public final <T extends View> T findView(int id) {
        // Unchecked cast: a wrong T throws at the caller's assignment, and an id that is not found
        // gives null.
        return (T) findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // The guard keeps the layout from being inflated twice, which would duplicate the
        // children.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.btln_widget_icon_title_value, this);
            // Notify only once the inflated children are attached, so their ids can be found.
            this.binder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}
