/*
 * Renders one train leg of a journey path. It shows departure and arrival stations and times,
 * delay notes, and a summary of stops, distance and duration. It also shows a collapsible list of
 * intermediate stops and either transfer information to the next train or a final-stop marker.
 * bindTrain reads the leg at trainIndex and its active items. The first and last active items give
 * the endpoints, and every item between them becomes a sub-station row. TrainItineraryView binds
 * the fields from its layout and toggles the list.
 */
package app.ticket.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.storage.TicketStoreHolder;
import app.ui.CollectionUtils;
import app.ui.StringUtils;
import app.ui.ViewAnimations;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.Station;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.models.TrainItem;
import com.peltatec.oneticket.views.TrainSubStationView_;

import cz.cendis.oneticket.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TrainItineraryBaseView extends RelativeLayout {
  /**
   * H:mm has no leading zero on the hour, e.g. 9:05 or 14:30.
   */
  public final SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm");

  public TicketStoreHolder dataRepo;

  public TextView startStationText;
  public TextView startTimeText;

  public TextView startDelayDescText;
  public TextView startDelayTimeText;

  public TextView endStationText;
  public TextView endTimeText;
  public TextView endDelayDescText;
  public TextView endDelayTimeText;

  public View startDelayContainer;
  public View toDelayContainer;

  public TextView stationsInfoText;
  public TextView transferTimeText;
  public TextView transferWalkText;

  public ViewGroup subStationsContainer;
  public View transferLine;
  public ImageView endIcon;

  public TextView toStationDesc;
  public TextView fromStationDesc;

  public View expandButton;
  public View expandIndicator;

  public boolean expanded = false;

  public TrainItineraryBaseView(Context context) {
    super(context);
  }

  /**
   * trainIndex must index path.getTrains(), and the train needs at least one active item, whose
   * times and names are read directly.
   */
  public final void bindTrain(int trainIndex, Path path) {
    Train train = path.getTrains().get(trainIndex);

    // Both delays come from the same train delay in minutes. Negative values are clamped to 0, so
    // an early train shows no delay.
    int fromDelay = Math.max(0, train.getDelay());
    int toDelay = Math.max(0, train.getDelay());

    List<Train> trains = path.getTrains();
    Train nextTrain = null;
    if (CollectionUtils.isNotEmpty(trains) && trains.size() > trainIndex + 1) {
      nextTrain = trains.get(trainIndex + 1);
    }

    TrainItem firstItem = CollectionUtils.firstOrNull(train.getActiveItems());
    TrainItem lastItem = CollectionUtils.lastOrNull(train.getActiveItems());
    // The end station is looked up by the last item's from-station id, or by its to-station id
    // when that is null. If no station is found, the end station text keeps its previous value.
    Station endStation = dataRepo.findStationByApiId(lastItem.getFromStationId() != null ? lastItem.getFromStationId() : lastItem.getToStationId());

    Date arrTime = (lastItem.getArrTime() != null) ? lastItem.getArrTime() : lastItem.getDepTime();
    Date depTime = (firstItem.getDepTime() != null) ? firstItem.getDepTime() : firstItem.getArrTime();

    // Setup delays
    startDelayContainer.setVisibility((fromDelay > 0) ? VISIBLE : GONE);
    toDelayContainer.setVisibility((toDelay > 0) ? VISIBLE : GONE);

    // Fill in content
    startDelayTimeText.setText(timeFormat.format(depTime.getTime() + (fromDelay * 60 * 1000)));
    startDelayDescText.setText(getResources().getString(R.string.itinerary_delay, fromDelay));

    endDelayTimeText.setText(timeFormat.format(arrTime.getTime() + (toDelay * 60 * 1000)));
    endDelayDescText.setText(getResources().getString(R.string.itinerary_delay, toDelay));

    startStationText.setText(firstItem.getStationName());
    startTimeText.setText(timeFormat.format(depTime));

    if (endStation != null) {
      endStationText.setText(endStation.getName());
    }
    endTimeText.setText(timeFormat.format(arrTime));

    String duration = StringUtils.formatDuration(arrTime.getTime() - depTime.getTime());
    String distance = String.format("%d km", Math.round(train.getDistance()));
    // The stop count excludes the two endpoints: 5 active items give 3, and 1 item gives 0 rather
    // than -1.
    int stopsNum = Math.max(0, train.getActiveItems().size() - 2);
    stationsInfoText.setText(getResources().getQuantityString(R.plurals.itinerary_substeps, stopsNum, stopsNum) + ", " + distance + ", " + duration);

    subStationsContainer.removeAllViews();
    for (TrainItem item : train.getActiveItems()) {
      // Endpoints are skipped by identity, which works because firstItem and lastItem were taken
      // from this same list.
      if (item == firstItem || item == lastItem) continue;

      TrainSubStationView_ subStation = new TrainSubStationView_(getContext());
      subStation.onFinishInflate();
      subStationsContainer.addView(subStation);

      // Every intermediate stop is shifted by the leg's start delay and turns red when that delay
      // is positive.
      int delay = Math.max(fromDelay, 0);
      subStation.stationNameText.setText(item.getStationName());
      subStation.timeText.setTextColorRes((delay > 0) ? R.color.btln_xRed : R.color.btln_otTextLight);

      Date time = (item.getDepTime() != null) ? item.getDepTime() : item.getArrTime();
      subStation.timeText.setText(subStation.timeFormat.format(time.getTime() + (delay * 60 * 1000)));
    }

    // The stop list starts collapsed, as expanded = false says, so the first tap opens it.
    ViewAnimations.collapse(subStationsContainer, 0);

    // When there are no intermediate stops, the indicator is INVISIBLE but still takes its space.
    expandIndicator.setVisibility((subStationsContainer.getChildCount() > 0) ? VISIBLE : INVISIBLE);

    // Hide/show transfer info if there are more items
    if (nextTrain != null) {
      transferTimeText.setVisibility(View.VISIBLE);
      transferLine.setVisibility(View.VISIBLE);

      TrainItem nextFirstItem = CollectionUtils.firstOrNull(nextTrain.getActiveItems());
      Date nextDepTime = (nextFirstItem.getDepTime() != null) ? nextFirstItem.getDepTime() : nextFirstItem.getArrTime();

      // Transfer time runs from this leg's arrival to the next leg's first departure, before any
      // delay; e.g. 10:40 to 10:52 gives 12 minutes.
      long transferTimeMs = nextDepTime.getTime() - arrTime.getTime();
      transferTimeText.setText(getResources().getString(R.string.itinerary_station_transfer_hint) + " " + StringUtils.formatDuration(transferTimeMs));
      endIcon.setImageResource(R.drawable.ico_24_route_start);
      fromStationDesc.setVisibility(GONE);
      toStationDesc.setVisibility(GONE);

      // Only a positive transfer time on the next train adds a walking note.
      if (nextTrain.getTransferTime() > 0) {
        transferWalkText.setText(getResources().getString(R.string.itinerary_walk, nextTrain.getTransferTime()));
        transferWalkText.setVisibility(View.VISIBLE);
      } else {
        transferWalkText.setVisibility(View.GONE);
      }
    } else {
      transferTimeText.setVisibility(View.GONE);
      transferWalkText.setVisibility(View.GONE);
      transferLine.setVisibility(View.INVISIBLE);
      endIcon.setImageResource(R.drawable.ico_24_route_end);

      toStationDesc.setText(R.string.itinerary_final_stop);
    }
  }
}
