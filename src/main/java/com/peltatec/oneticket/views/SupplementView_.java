/*
 * A card view that inflates view_supplement once in onFinishInflate, then binds its text, summary,
 * price, details and icon children in onViewChanged. Both constructors enroll the view with its
 * own notifier and set imageLoader from TicketStoreHolder before inflation, so it is ready when
 * the children are bound. onViewChanged also takes a medium date format from the context and sets
 * up accessibility for the card and its name label.
 */
package com.peltatec.oneticket.views;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import app.ui.AnimationFocusRule;
import app.ui.LabelAccessibilityDelegate;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;


import app.storage.TicketStoreHolder;

import app.ticket.ui.TrainDetailView;
import app.ticket.ui.TrainItemView;



public final class SupplementView_ extends TrainDetailView implements HasViews, OnViewChangedListener {
    public boolean injected = false;
    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public SupplementView_(Context context) {
        super(context);
        // Register with this view's own injector, then restore the previous one.
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.imageLoader = TicketStoreHolder.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(prev);
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.titleView = (TextView) viewFinder.internalFindViewById(R.id.view_supplement_name);
        this.trainItemView = (TrainItemView) viewFinder.internalFindViewById(R.id.view_supplement_summary);
        this.timeView = (TextView) viewFinder.internalFindViewById(R.id.view_supplement_date);
        this.priceView = (TextView) viewFinder.internalFindViewById(R.id.view_supplement_price);
        this.detailsButton = viewFinder.internalFindViewById(R.id.view_supplement_return);
        this.classIcon = (ImageView) viewFinder.internalFindViewById(R.id.view_supplement_icon);
        this.timeFormat = DateFormat.getMediumDateFormat(getContext());
        // 1 is View.IMPORTANT_FOR_ACCESSIBILITY_YES, so the card itself is reported to
        // accessibility services.
        setImportantForAccessibility(1);
        ViewCompat.setAccessibilityDelegate(this, new AnimationFocusRule());
        // Looks up the name label again directly from this view; if the layout lacks it, the label
        // gets no accessibility setup.
        View findViewById = findViewById(R.id.view_supplement_name);
        if (findViewById != null) {
            // From API 28 the label is marked as a heading natively, and the return skips the
            // older path below.
            if (Build.VERSION.SDK_INT >= 28) {
                ViewCompat.setAccessibilityHeading(findViewById, true);
                ViewCompat.setAccessibilityDelegate(findViewById, new AccessibilityDelegateCompat());
                return;
            }
            // Before API 28, the heading role is conveyed by a delegate given the
            // accessibility_label string.
            String string = getResources().getString(R.string.accessibility_label);
            ViewCompat.setAccessibilityDelegate(findViewById, new LabelAccessibilityDelegate(string, true));
        }
    }

    @Override
    public final <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }

    @Override
    public final void onFinishInflate() {
        // Guards against inflating the layout twice if onFinishInflate runs again; the child
        // fields are bound only on the first call.
        if (!injected) {
            injected = true;
            View.inflate(getContext(), R.layout.view_supplement, this);
            injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Does the same setup as the one-argument constructor, for inflation from XML with attributes.
     */
    public SupplementView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.imageLoader = TicketStoreHolder.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(prev);
    }
}
