/*
 * Return-trip section of the path detail that binds a date text and a train container from its
 * layout, then calls bindViews. The constructor fills stationLookup and searchNavigator from
 * objects obtained through the context. onFinishInflate inflates the layout once and fires the
 * notifier that triggers onViewChanged, so both dependencies are set before binding.
 */
package com.peltatec.oneticket.views.path_detail_sections;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.storage.TicketStoreHolder;
import app.ui.pathdetail.ReturnPathSection;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.utils.AppNavigator;

import cz.cendis.oneticket.R;

public final class ReturnPathSectionView_ extends ReturnPathSection implements HasViews, OnViewChangedListener {

    public boolean inflated = false;
    public final OnViewChangedNotifier viewHolder = new OnViewChangedNotifier();

    public ReturnPathSectionView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.viewHolder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both fields are set in the constructor, before onFinishInflate can lead to bindViews.
        this.stationLookup = TicketStoreHolder.getInstance(this.getContext());
        this.searchNavigator = AppNavigator.getNavigator(this.getContext());
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public final void onViewChanged(HasViews finderIn) {
        View fetchedView = finderIn.internalFindViewById(R.id.view_return_path_section_date);
        dateView = (TextView) fetchedView;
        fetchedView = finderIn.internalFindViewById(R.id.view_return_path_section_trains);
        // A missing id leaves this field null, while a view that is not a ViewGroup makes the cast
        // throw.
        trainsContainer = (ViewGroup) fetchedView;
        bindViews();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        if (!this.inflated) {
            this.inflated = true;
            // Inflating into this view makes the date and trains ids findable in onViewChanged.
            LayoutInflater.from(this.getContext()).inflate(R.layout.view_return_path_section, this);
            this.viewHolder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
