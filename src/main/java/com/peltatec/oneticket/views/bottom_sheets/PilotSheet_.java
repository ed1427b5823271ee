package com.peltatec.oneticket.views.bottom_sheets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import app.sheets.AttributedLayout;

import cz.cendis.oneticket.R;

import inject.ViewInjector;

import binding.ViewFinder;
import binding.ViewLifecycle;

public final class PilotSheet_ extends AttributedLayout implements ViewFinder, ViewLifecycle {

    public boolean inflated = false;
    public final ViewInjector viewHolder = new ViewInjector(1);

    public PilotSheet_(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewInjector previousInjector = ViewInjector.current;
        ViewInjector.current = this.viewHolder;
        ViewInjector.register(this);
        ViewInjector.current = previousInjector;
    }

    @Override
    public final void onViewChanged(ViewFinder finderIn) {
        // Null when the layout has no view with this id, and then no listener is attached.
        View fetchedView = finderIn.internalFindViewById(R.id.sheet_pilot_done_btn);
        if (fetchedView != null)
            fetchedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The done button triggers no action here.
                }
            });
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // Keeps a repeated onFinishInflate from inflating the sheet layout a second time.
        if (!this.inflated) {
            this.inflated = true;
            LayoutInflater.from(this.getContext()).inflate(R.layout.sheet_pilot, this);
            this.viewHolder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
