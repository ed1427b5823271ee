/*
 * Bottom-sheet picker view that, once inflated, fills its loop picker with six notification
 * lead-time labels and preselects the second. Each constructor registers the view on its own
 * notifier. onFinishInflate inflates the layout and fires that notifier, which calls onViewChanged
 * to find the picker and load the items.
 */
package com.peltatec.oneticket.views.bottom_sheets;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import app.sheets.LoopPickerView;

import cz.cendis.oneticket.R;

import java.util.ArrayList;

public final class NotifiSelectorSheet_
        extends LoopPickerView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate so the layout is inflated and bound at most once per instance.
     */
    public boolean inflated = false;
    public final OnViewChangedNotifier viewHolder = new OnViewChangedNotifier();

    public NotifiSelectorSheet_(Context context) {
        super(context);
        // While viewHolder is the current notifier, registerOnViewChangedListener attaches this
        // view to it. The previous notifier is restored right after, so other views keep theirs.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.viewHolder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    public NotifiSelectorSheet_(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.viewHolder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public final void onViewChanged(HasViews finderIn) {
        loopView = finderIn.internalFindViewById(R.id.sheet_time_selector_loopview);
        // Each label is a literal amount and unit followed by a localized word, for example "10
        // min " plus the before string. Index 0 is the localized in-time label alone.
        ArrayList times = new ArrayList();
        times.add(getResources().getString(R.string.set_notification_in_time));
        times.add("5 min " + getResources().getString(R.string.set_notification_before));
        times.add("10 min " + getResources().getString(R.string.set_notification_before));
        times.add("30 min " + getResources().getString(R.string.set_notification_before));
        times.add("1 h " + getResources().getString(R.string.set_notification_before));
        times.add("2 h " + getResources().getString(R.string.set_notification_before));
        loopView.setItems(times);
        // Position 1 selects the "5 min" entry rather than the in-time entry at index 0.
        loopView.setCurrentPosition(1);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        if (!this.inflated) {
            this.inflated = true;
            // Attaches the layout's children to this view before notifying, so the ids searched in
            // onViewChanged exist.
            LayoutInflater.from(this.getContext()).inflate(R.layout.sheet_notif_selector, this);
            this.viewHolder.notifyViewChanged(this);
        }
        // Called after binding, so the superclass sees loopView already set.
        super.onFinishInflate();
    }
}
