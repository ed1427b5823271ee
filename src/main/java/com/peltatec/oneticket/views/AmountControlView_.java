/*
 * Adds layout binding and button handling to AmountStepper. On the first onFinishInflate the
 * view_amount_control layout is inflated into this view, and the per-instance notifier then calls
 * onViewChanged. That method binds the minus button, the plus button and the label, and attaches
 * click handlers to the buttons. Each handler moves amount one step within the minAmount and
 * maxAmount bounds, calls updateState, and then reports the new value to the listener if one is
 * set. The constructors run init_ before inflation, so this view is already registered on the
 * notifier that onFinishInflate fires.
 */
package com.peltatec.oneticket.views;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import app.ticket.ui.AmountStepper;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

public final class AmountControlView_ extends AmountStepper implements HasViews, OnViewChangedListener {
    /**
     * Set once the layout has been inflated, so a repeated onFinishInflate call does not inflate
     * the layout a second time.
     */
    public boolean inflated;
    public final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public AmountControlView_(Context context) {
        super(context);
        inflated = false;
        init_();
    }

    public AmountControlView_(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflated = false;
        init_();
    }

    // Registers this view with its own notifier, then restores the previous one.
    private void init_() {
        // replaceNotifier makes this instance's notifier current and returns the one it replaced.
        // Registering while it is current ties this view to its own notifier, and putting the old
        // notifier back leaves other views' registrations untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // activeColor is resolved during construction, so it is already set before the layout is
        // inflated and bound.
        activeColor = ContextCompat.getColor(getContext(), R.color.btln_otTextLight);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            View.inflate(getContext(), R.layout.view_amount_control, this);
            // Because this class is its own HasViews, the notifier calls onViewChanged(this), and
            // the lookups there search the children that were just inflated.
            onViewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the layout, and a handler is attached
        // only to a button that was found.
        decreaseButton = (ImageButton) hasViews.internalFindViewById(R.id.view_amount_control_minus_btn);
        increaseButton = (ImageButton) hasViews.internalFindViewById(R.id.view_amount_control_plus_btn);
        amountLabel = (TextView) hasViews.internalFindViewById(R.id.view_amount_control_text);
        if (decreaseButton != null) {
            decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AmountStepper stepper = AmountControlView_.this;
                    int amount = stepper.amount;
                    // A step down happens only while amount is above minAmount. With minAmount 1,
                    // amount 3 becomes 2 and is reported, while amount 1 stays 1 and neither
                    // updateState nor the listener is called.
                    if (amount > stepper.minAmount) {
                        amount--;
                        stepper.amount = amount;
                        stepper.updateState();
                        AmountStepper.OnAmountChangeListener listener = stepper.listener;
                        if (listener != null) {
                            listener.onAmountChanged(stepper.amount);
                        }
                    }
                }
            });
        }
        if (increaseButton != null) {
            increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AmountStepper stepper = AmountControlView_.this;
                    int amount = stepper.amount;
                    // Mirror of the minus handler. With maxAmount 5, amount 4 becomes 5 and is
                    // reported, but a tap at 5 changes nothing.
                    if (amount < stepper.maxAmount) {
                        amount++;
                        stepper.amount = amount;
                        stepper.updateState();
                        AmountStepper.OnAmountChangeListener listener = stepper.listener;
                        if (listener != null) {
                            listener.onAmountChanged(stepper.amount);
                        }
                    }
                }
            });
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        // Lookups search this view's own children, which is where View.inflate placed the layout.
        return findViewById(i);
    }
}
