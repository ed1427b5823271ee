/*
 * Hour-wheel scroll listener for the time selector. On a move to hour 0 from any other hour, it
 * pulls the wheel back when the resulting time falls outside minDate or maxDate, then refreshes
 * the wheel's spoken description.
 */
package app.sheets;

import cz.cendis.oneticket.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import wheel.OnItemScrollListener;

public final class WheelScrollListener implements OnItemScrollListener {
  public final TimeSelectorView owner;
  public final List labels;

  public WheelScrollListener(TimeSelectorView timeSelectorView, ArrayList labels) {
    this.owner = timeSelectorView;
    this.labels = labels;
  }

  @Override
  public final void onScrollStarted() { }

  @Override
  public final void onItemScrolled(int fromIndex, int toIndex) {
    TimeSelectorView owner = this.owner;
    if (fromIndex == 0) {
    } else if (toIndex == 0) {
      boolean outOfRange = false;
      long ts = owner.getTimestamp();
      Date minDate = owner.minDate;
      if ((minDate != null && ts < minDate.getTime())) {
        outOfRange = true;
      }
      Date maxDate = owner.maxDate;
      if (maxDate != null && ts > maxDate.getTime()) {
        outOfRange = true;
      }
      // move the hour wheel back when the selected time leaves the allowed range
      if (outOfRange) {
        owner.hourWheel.setCurrentPosition(fromIndex);
      }
      // The description is the long title at the selected index followed by the accessibility
      // suffix; after a pull back to hour 5, it reads hour 5's long label.
      owner.hourWheel.setContentDescription(labels.get(
          owner.hourWheel.getSelectedItem()) + " " + owner.getResources().getString(R.string.accessibility_whell));
    }
  }
}
