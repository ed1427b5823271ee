/*
 * Wraps the TextInputWidget base class with a fixed input layout. The first onFinishInflate
 * inflates the layout and notifies the binder, which runs onViewChanged. That method binds the
 * edit field, hint, prefix, icon and button children by id, wires the clear button, and calls
 * updateSeparator. Saved state wraps the base class's state in a Bundle together with
 * toggleIconResId, and restore unpacks the same two keys. Those keys tie the save and restore
 * methods together.
 */
package com.peltatec.btln_framework.adapter.widgets;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cz.cendis.oneticket.R;

import widgets.TextInputWidget;

public final class BTLNInputWidgetView_ extends TextInputWidget
        implements HasViews, OnViewChangedListener {

    /**
     * Once true, onFinishInflate skips inflation and binding and only calls the base class.
     */
    public boolean inflated = false;
    /**
     * Receives this view's registration from the constructors and calls onViewChanged when
     * notifyViewChanged is invoked on it.
     */
    public final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    public BTLNInputWidgetView_(Context context) {
        super(context);

        // Swap in this view's injector while registering, then restore the previous one
        OnViewChangedNotifier currentInstance = OnViewChangedNotifier.replaceNotifier(this.binder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(currentInstance);
    }

    public BTLNInputWidgetView_(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Swap in this view's injector while registering, then restore the previous one
        OnViewChangedNotifier currentInstance = OnViewChangedNotifier.replaceNotifier(this.binder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(currentInstance);
    }


    @Override
    public final void onViewChanged(HasViews finder) {
        // The field names differ from the ids: placeholderView binds the upper hint,
        // descriptionView the prefix, labelView the inner hint and blockOverlay the touch trap.
        editText = finder.internalFindViewById(R.id.btln_widget_input_edit_text);
        placeholderView = finder.internalFindViewById(R.id.btln_widget_input_upper_hint);
        descriptionView = finder.internalFindViewById(R.id.btln_widget_input_prefix);
        labelView = finder.internalFindViewById(R.id.btln_widget_input_inner_hint);
        iconView = finder.internalFindViewById(R.id.btln_widget_input_icon);
        clearIconView = finder.internalFindViewById(R.id.btln_widget_input_clear_btn);
        toggleIconView = finder.internalFindViewById(R.id.btln_widget_input_action_btn);
        blockOverlay = finder.internalFindViewById(R.id.btln_widget_input_touch_trap);

        // The clear button is optional; when its id is missing from the layout, lookup returns
        // null and no listener is set.
        if(this.clearIconView != null) {
            this.clearIconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears only the edit field's text; the other children are left as they are.
                    BTLNInputWidgetView_.this.editText.setText("");
                }
            });
        }

        // Called after the listener is wired and all fields are assigned.
        this.updateSeparator();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Children must exist in this view before the binder fires, or every lookup in
            // onViewChanged returns null.
            inflate(getContext(), R.layout.btln_widget_input, this);
            this.binder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onRestoreInstanceState(android.os.Parcelable state) {
        // Assumes state is the Bundle built by onSaveInstanceState; any other Parcelable fails
        // here with ClassCastException.
        android.os.Bundle bundle = (android.os.Bundle) state;
        android.os.Parcelable superState = bundle.getParcelable("instanceState");
        // getInt yields 0 when the key is absent, so a Bundle without it resets the override to 0.
        this.toggleIconResId = bundle.getInt("actionIconOverride");
        // The base class receives its own saved state unwrapped, exactly as it produced it.
        super.onRestoreInstanceState(superState);
    }

    @Override
    public final android.os.Parcelable onSaveInstanceState() {
        // The base state is nested under instanceState and the icon id under actionIconOverride;
        // the restore method reads these exact keys, so renaming one breaks restore.
        android.os.Parcelable superState = super.onSaveInstanceState();
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putParcelable("instanceState", superState);
        bundle.putInt("actionIconOverride", toggleIconResId);
        return bundle;
    }

}
