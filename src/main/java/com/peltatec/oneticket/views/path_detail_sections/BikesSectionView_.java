/*
 * Bike-supplement section of the path detail that inflates its layout on finish-inflate. It binds
 * the outbound and return supplement views and a warning text, then calls bindViews. The
 * constructor also creates the ApiServices stored as reservationUpdater, so it exists before any
 * binding runs. onFinishInflate fires the notifier that drives onViewChanged.
 */
package com.peltatec.oneticket.views.path_detail_sections;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import app.ticket.ui.TrainDetailView;
import app.ui.pathdetail.BikeSupplementSection;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.utils.ApiServices;

import cz.cendis.oneticket.R;

public final class BikesSectionView_ extends BikeSupplementSection implements HasViews, OnViewChangedListener {

    public boolean inflated = false;
    public final OnViewChangedNotifier viewHolder = new OnViewChangedNotifier();

    public BikesSectionView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.viewHolder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned in the constructor, before onFinishInflate can trigger bindViews, so bindViews
        // can use it.
        reservationUpdater = new ApiServices(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public final void onViewChanged(HasViews finderIn) {
        View fetchedView = finderIn.internalFindViewById(R.id.abs_view_supplements_section_content);
        // A missing id gives null here, and a view of another type makes this cast throw
        // ClassCastException.
        supplementView = (TrainDetailView) fetchedView;
        fetchedView = finderIn.internalFindViewById(R.id.abs_view_supplements_section_return_content);
        returnSupplementView = (TrainDetailView) fetchedView;

        fetchedView = finderIn.internalFindViewById(R.id.abs_view_supplements_section_warning);
        warningView = (TextView) fetchedView;
        // Called only after all three fields are assigned.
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
            // Inflating comes before notifying so the supplement ids exist when onViewChanged
            // looks them up.
            LayoutInflater.from(this.getContext()).inflate(R.layout.view_bikes_section, this);
            this.viewHolder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
