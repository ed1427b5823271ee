/*
 * Dog-supplement section that inflates its layout on the first finish-inflate. It binds the
 * outbound and return supplement views and the warning text, then hands off to bindViews. It looks
 * up the same ids as the bike section but inflates its own layout. Unlike that section, it sets no
 * dependencies in the constructor.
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
import app.ui.pathdetail.DogSupplementSection;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

public final class DogsSectionView_ extends DogSupplementSection implements HasViews, OnViewChangedListener {

    public boolean inflated = false;
    public final OnViewChangedNotifier viewHolder = new OnViewChangedNotifier();

    public DogsSectionView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.viewHolder);
        // registerOnViewChangedListener attaches to whichever notifier is current, so viewHolder
        // is made current for that call and the previous one is then restored.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public final void onViewChanged(HasViews finderIn) {
        View fetchedView = finderIn.internalFindViewById(R.id.abs_view_supplements_section_content);
        supplementView = (TrainDetailView) fetchedView;
        fetchedView = finderIn.internalFindViewById(R.id.abs_view_supplements_section_return_content);
        returnSupplementView = (TrainDetailView) fetchedView;

        fetchedView = finderIn.internalFindViewById(R.id.abs_view_supplements_section_warning);
        warningView = (TextView) fetchedView;
        // Runs once all three views have been looked up.
        bindViews();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // A repeated finish-inflate call neither inflates the layout twice nor binds again.
        if (!this.inflated) {
            this.inflated = true;
            LayoutInflater.from(this.getContext()).inflate(R.layout.view_dogs_section, this);
            this.viewHolder.notifyViewChanged(this);
        }
        // The superclass hook runs after this class has bound its fields.
        super.onFinishInflate();
    }
}
