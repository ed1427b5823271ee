package com.peltatec.btln_framework.adapter.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cz.cendis.oneticket.R;

import viewinjection.ViewInjector;

import viewbinding.ViewFinder;
import viewbinding.ViewLifecycle;

import widgets.IconTextValueWidgetView;

/**
 * Inflates its own layout into itself and assigns the parent class's child-view fields in
 * bindViews.
 */
public final class BTLNIconTextValueWidgetView_ extends IconTextValueWidgetView
        implements ViewFinder, ViewLifecycle {

    public boolean inflated = false;
    /**
     * Each instance owns its injector, and that injector is told about this view once the layout
     * is inflated.
     */
    public final ViewInjector binder = new ViewInjector(1);

    public BTLNIconTextValueWidgetView_(Context context) {
        super(context);

        // Swap in this view's injector while registering, then restore the previous one
        ViewInjector currentInstance = ViewInjector.current;
        ViewInjector.current = this.binder;
        ViewInjector.registerListener(this);
        ViewInjector.current = currentInstance;
    }

    public BTLNIconTextValueWidgetView_(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Swap in this view's injector while registering, then restore the previous one
        ViewInjector currentInstance = ViewInjector.current;
        ViewInjector.current = this.binder;
        ViewInjector.registerListener(this);
        ViewInjector.current = currentInstance;
    }


    @Override
    public final void bindViews(ViewFinder finder) {
        titleView = finder.findView(R.id.btln_widget_icon_text_value_title);
        descriptionView = finder.findView(R.id.btln_widget_icon_text_value_description);
        topValueView = finder.findView(R.id.btln_widget_icon_text_value_top_value);
        bottomValueView = finder.findView(R.id.btln_widget_icon_text_value_bottom_value);
        iconView = finder.findView(R.id.btln_widget_icon_text_value_icon);
        buttonView = finder.findView(R.id.btln_widget_icon_text_value_button);

        // Runs last, after every child field has been assigned.
        this.updateSeparator();
    }

    @Override
    public final <T extends View> T findView(int id) {
        // Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment, and
        // an unknown id gives null.
        return (T) findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps a repeated call from inflating the layout twice and duplicating the
        // children. The super call still runs every time.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.btln_widget_icon_text_value, this);
            // Notify only after inflation, so the ids passed to findView already exist in this
            // view's hierarchy.
            this.binder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}
