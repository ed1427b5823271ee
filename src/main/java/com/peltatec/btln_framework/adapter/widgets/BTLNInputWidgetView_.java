package com.peltatec.btln_framework.adapter.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cz.cendis.oneticket.R;

import viewinjection.ViewInjector;

import viewbinding.ViewFinder;
import viewbinding.ViewLifecycle;

import widgets.TextInputWidget;

/**
 * Inflates the input layout into itself, wires the clear button, and keeps the action icon
 * override across state save and restore.
 */
public final class BTLNInputWidgetView_ extends TextInputWidget
        implements ViewFinder, ViewLifecycle {

    public boolean inflated = false;
    public final ViewInjector binder = new ViewInjector(1);

    public BTLNInputWidgetView_(Context context) {
        super(context);

        // Swap in this view's injector while registering, then restore the previous one
        ViewInjector currentInstance = ViewInjector.current;
        ViewInjector.current = this.binder;
        ViewInjector.registerListener(this);
        ViewInjector.current = currentInstance;
    }

    public BTLNInputWidgetView_(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Swap in this view's injector while registering, then restore the previous one
        ViewInjector currentInstance = ViewInjector.current;
        ViewInjector.current = this.binder;
        ViewInjector.registerListener(this);
        ViewInjector.current = currentInstance;
    }


    @Override
    public final void bindViews(ViewFinder finder) {
        editText = finder.findView(R.id.btln_widget_input_edit_text);
        placeholderView = finder.findView(R.id.btln_widget_input_upper_hint);
        descriptionView = finder.findView(R.id.btln_widget_input_prefix);
        labelView = finder.findView(R.id.btln_widget_input_inner_hint);
        iconView = finder.findView(R.id.btln_widget_input_icon);
        clearIconView = finder.findView(R.id.btln_widget_input_clear_btn);
        toggleIconView = finder.findView(R.id.btln_widget_input_action_btn);
        blockOverlay = finder.findView(R.id.btln_widget_input_touch_trap);

        // The clear button is optional in the layout. Without it, no listener is attached.
        if(this.clearIconView != null) {
            this.clearIconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears with an empty string, and any text watchers on editText see the
                    // change.
                    BTLNInputWidgetView_.this.editText.setText("");
                }
            });
        }

        // Runs after all fields are assigned and the clear listener is in place.
        this.updateSeparator();
    }

    @Override
    public final <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // The guard prevents a second inflation from duplicating the children.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.btln_widget_input, this);
            this.binder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Expects the Bundle built by onSaveInstanceState. Both methods must use the same keys.
     */
    @Override
    public final void onRestoreInstanceState(android.os.Parcelable state) {
        android.os.Bundle bundle = (android.os.Bundle) state;
        android.os.Parcelable superState = bundle.getParcelable("instanceState");
        // Bundle.getInt returns 0 when the key is absent.
        this.toggleIconResId = bundle.getInt("actionIconOverride");
        // The parent gets back only the state it saved itself, not the wrapping Bundle.
        super.onRestoreInstanceState(superState);
    }

    @Override
    public final android.os.Parcelable onSaveInstanceState() {
        // Wraps the parent's state with the toggle icon resource, so the override survives view
        // recreation.
        android.os.Parcelable superState = super.onSaveInstanceState();
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putParcelable("instanceState", superState);
        bundle.putInt("actionIconOverride", toggleIconResId);
        return bundle;
    }

}
