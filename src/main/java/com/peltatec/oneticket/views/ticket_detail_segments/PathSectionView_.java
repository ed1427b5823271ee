/*
 * Ticket-detail path section that, after its layout is inflated, binds containers for first-class,
 * dog, bike and seat supplements and the train path, plus header labels. It wires the reservation
 * button and the dog and bike headers to handleSupplementAction, each with its own flow type. The
 * constructor stores four objects obtained from the context (mapper, navigator, ticket store, bus)
 * before any child view exists. onFinishInflate inflates the layout once and fires viewHolder,
 * whose listener is this view, so onViewChanged runs once the children are present.
 */
package com.peltatec.oneticket.views.ticket_detail_segments;

import androidx.core.view.ViewCompat;
import app.ui.AnimationFocusRule;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.data.AppBus;
import app.data.AppTicketMapper;
import app.storage.TicketStoreHolder;
import app.ticket.SupplementsSectionView;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.Navigator;

import cz.cendis.oneticket.R;


public final class PathSectionView_ extends SupplementsSectionView implements HasViews, OnViewChangedListener {

    public boolean inflated = false;

    public final OnViewChangedNotifier viewHolder = new OnViewChangedNotifier();

    public PathSectionView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registration goes to viewHolder because it is the current notifier until the restore at
        // the end of the constructor.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.viewHolder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.jsonMapper = AppTicketMapper.getInstance(this.getContext());
        this.ticketController = AppNavigator.getNavigator(this.getContext());
        this.localeProvider = TicketStoreHolder.getInstance(this.getContext());
        this.actionHost = AppBus.getInstance(this.getContext());
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public final void onViewChanged(HasViews finderIn) {
        View fetchedView = finderIn.internalFindViewById(R.id.view_path_section_first_class_container);
        standardSupplementsGroup = (ViewGroup) fetchedView;

        fetchedView = finderIn.internalFindViewById(R.id.view_path_section_dogs_container);
        dogSupplementsGroup = (ViewGroup) fetchedView;

        fetchedView = finderIn.internalFindViewById(R.id.view_path_section_bikes_container);
        bikeSupplementsGroup = (ViewGroup) fetchedView;

        // No explicit cast: the generic return type is inferred from the field, so a view of the
        // wrong type fails at this assignment.
        this.dogsHeader = finderIn.internalFindViewById(R.id.view_path_section_add_dogs_supplements);

        this.bikesHeader = finderIn.internalFindViewById(R.id.view_path_section_add_bikes_supplements);

        fetchedView = finderIn.internalFindViewById(R.id.view_path_section_reservation_label);
        seatsHeader = (TextView) fetchedView;

        fetchedView = finderIn.internalFindViewById(R.id.view_path_section_reservations);
        seatsContainer = (ViewGroup) fetchedView;

        fetchedView = finderIn.internalFindViewById(R.id.view_path_section_trains_section);
        pathContainer = (ViewGroup) fetchedView;

        fetchedView = finderIn.internalFindViewById(R.id.view_path_section_add_reservation);
        seatsAddButton = (TextView) fetchedView;

        // supplementsHeader is bound but gets no click listener here.
        this.supplementsHeader = finderIn.internalFindViewById(R.id.view_path_section_path_label);
        // Each listener is set only when its view was found. The three listeners differ only in
        // the flow type passed: RESERVATION, DOGS or BIKES.
        if (this.seatsAddButton != null) {
            this.seatsAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Navigator.FlowType flowType = Navigator.FlowType.RESERVATION;
                    // The qualified this names the enclosing view, not the anonymous listener.
                    PathSectionView_.this.handleSupplementAction(flowType);
                }
            });
        }
        if (this.dogsHeader != null) {
            this.dogsHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Navigator.FlowType flowType = Navigator.FlowType.DOGS;
                    PathSectionView_.this.handleSupplementAction(flowType);
                }
            });
        }
        if (this.bikesHeader != null) {
            this.bikesHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Navigator.FlowType flowType = Navigator.FlowType.BIKES;
                    PathSectionView_.this.handleSupplementAction(flowType);
                }
            });
        }
        // Gives the add-reservation button the AnimationFocusRule accessibility delegate.
        ViewCompat.setAccessibilityDelegate((View)this.seatsAddButton, new AnimationFocusRule());
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        if (!this.inflated) {
            this.inflated = true;
            LayoutInflater.from(this.getContext()).inflate(R.layout.view_path_section, this);
            this.viewHolder.notifyViewChanged(this);
        }
        // Runs after binding, so the superclass sees every field already assigned.
        super.onFinishInflate();
    }
}
