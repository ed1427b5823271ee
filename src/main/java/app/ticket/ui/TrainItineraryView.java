/*
 * Concrete itinerary view that inflates its own layout and wires the base class's view fields to
 * it. The constructor registers the view with a fresh OnViewChangedNotifier and fetches the shared
 * TicketStoreHolder. onFinishInflate inflates the layout once and fires the notifier. The notifier
 * then calls onViewChanged, which looks up each child by id and attaches the expand handler. Only
 * a Context constructor exists, so code that creates this view must call onFinishInflate before
 * bindTrain, or the fields are still null.
 */
package app.ticket.ui;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import app.storage.TicketStoreHolder;
import app.ui.RotationAnimation;
import app.ui.ViewAnimations;
import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

public final class TrainItineraryView extends TrainItineraryBaseView implements HasViews, OnViewChangedListener {
  public boolean inflated;
  public final OnViewChangedNotifier injector;

  public TrainItineraryView(Context context) {
    super(context);
    this.inflated = false;
    this.injector = new OnViewChangedNotifier();
    // registerOnViewChangedListener adds to whichever notifier is current. So this one is
    // installed first and the previous one restored afterwards, keeping the listener out of any
    // other view's notifier.
    OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.injector);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.dataRepo = TicketStoreHolder.getInstance(getContext());
    OnViewChangedNotifier.replaceNotifier(previous);
  }

  @Override
  public final void onFinishInflate() {
    // The flag makes the layout inflate only once, even if onFinishInflate runs again; a second
    // inflate would add another copy of the children.
    if (!this.inflated) {
      this.inflated = true;
      inflate(getContext(), R.layout.view_train_itinerary, this);
      this.injector.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public final <T extends View> T internalFindViewById(int id) {
    // Lookups search this view's own hierarchy, where the layout was inflated.
    return findViewById(id);
  }

  @Override
  public final void onViewChanged(HasViews finder) {
    this.startStationText = (TextView) finder.internalFindViewById(R.id.view_train_itinerary_start_station);
    this.startTimeText = (TextView) finder.internalFindViewById(R.id.view_train_itinerary_start_time);
    this.startDelayDescText = (TextView) finder.internalFindViewById(R.id.view_train_itinerary_start_delay_desc);
    this.startDelayTimeText = (TextView) finder.internalFindViewById(R.id.view_train_itinerary_start_delay_time);
    this.endStationText = (TextView) finder.internalFindViewById(R.id.view_train_itinerary_end_station);
    this.endTimeText = (TextView) finder.internalFindViewById(R.id.view_train_itinerary_end_time);
    this.endDelayDescText = (TextView) finder.internalFindViewById(R.id.view_train_itinerary_end_delay_desc);
    this.endDelayTimeText = (TextView) finder.internalFindViewById(R.id.view_train_itinerary_end_delay_time);
    this.startDelayContainer = finder.internalFindViewById(R.id.view_train_itinerary_start_delay_container);
    this.toDelayContainer = finder.internalFindViewById(R.id.view_train_itinerary_to_delay_container);
    this.stationsInfoText = (TextView) finder.internalFindViewById(R.id.view_train_itinerary_stations_info);
    this.transferTimeText = (TextView) finder.internalFindViewById(R.id.view_train_itinerary_to_transfer_time);
    this.transferWalkText = (TextView) finder.internalFindViewById(R.id.view_train_itinerary_to_walk_transfer_time);
    this.expandButton = finder.internalFindViewById(R.id.view_train_itinerary_expand_btn);
    this.expandIndicator = finder.internalFindViewById(R.id.view_train_itinerary_expand_indicator);
    this.subStationsContainer = (ViewGroup) finder.internalFindViewById(R.id.view_train_itinerary_sub_stations);
    this.transferLine = finder.internalFindViewById(R.id.view_train_itinerary_transfer_line);
    this.endIcon = (ImageView) finder.internalFindViewById(R.id.view_train_itinerary_end_station_icon);
    this.toStationDesc = (TextView) finder.internalFindViewById(R.id.view_train_itinerary_to_station_desc);
    this.fromStationDesc = (TextView) finder.internalFindViewById(R.id.view_train_itinerary_from_station_desc);
    // With no expand button in the layout, the list can still be built but never toggled.
    if (this.expandButton != null) {
      this.expandButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          // Taps do nothing when bindTrain produced no intermediate stops.
          if (TrainItineraryView.this.subStationsContainer.getChildCount() > 0) {
            // Collapsing clears expanded and runs the default collapse. The indicator animation is
            // given the indicator's current rotation and -180.
            if (TrainItineraryView.this.expanded) {
              TrainItineraryView.this.expanded = false;
              ViewAnimations.collapseDefault(TrainItineraryView.this.subStationsContainer);
              View view2 = TrainItineraryView.this.expandIndicator;
              Animation animation = new RotationAnimation(view2, view2.getRotation(), -180);
              animation.setDuration(300);
              view2.startAnimation(animation);
              return;
            }
            // Expanding takes 300 ms, matching the indicator animation's 300 ms, which is given
            // the current rotation and 180.
            TrainItineraryView.this.expanded = true;
            ViewAnimations.expand(TrainItineraryView.this.subStationsContainer, 300);
            View view3 = TrainItineraryView.this.expandIndicator;
            Animation animation2 = new RotationAnimation(view3, view3.getRotation(), 180);
            animation2.setDuration(300);
            view3.startAnimation(animation2);
          }
        }
      });
    }
  }
}
