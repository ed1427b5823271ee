package com.peltatec.oneticket.views.path_detail_sections;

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

import inject.ViewInjector;

import binding.ViewFinder;
import binding.ViewLifecycle;

public final class ReturnPathSectionView_ extends ReturnPathSection implements ViewFinder, ViewLifecycle {

    public boolean inflated = false;
    public final ViewInjector viewHolder = new ViewInjector(1);

    public ReturnPathSectionView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewInjector previousInjector = ViewInjector.current;
        ViewInjector.current = this.viewHolder;
        ViewInjector.register(this);
        // Both collaborators are set before inflation, so they are available once bindViews runs.
        this.stationLookup = TicketStoreHolder.getInstance(this.getContext());
        this.searchNavigator = AppNavigator.getNavigator(this.getContext());
        // Restored last, so the fields above are assigned while this view's injector is current.
        ViewInjector.current = previousInjector;
    }

    @Override
    public final void onViewChanged(ViewFinder finderIn) {
        View fetchedView = finderIn.internalFindViewById(R.id.view_return_path_section_date);
        // A missing id leaves the field null. A view of another type throws ClassCastException.
        dateView = (TextView) fetchedView;
        fetchedView = finderIn.internalFindViewById(R.id.view_return_path_section_trains);
        trainsContainer = (ViewGroup) fetchedView;
        // Called after both the date view and the trains container are assigned.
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
            LayoutInflater.from(this.getContext()).inflate(R.layout.view_return_path_section, this);
            this.viewHolder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
