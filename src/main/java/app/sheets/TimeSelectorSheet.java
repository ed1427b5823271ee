/*
 * Binds the time selector's layout and sets up its two input modes. When accessibility is enabled,
 * the wheel layout is hidden and the day and time buttons open platform date and time pickers
 * seeded from the shared calendar. Otherwise the access layout is hidden, the hour and minute
 * wheels are filled, and populateWheels positions all three wheels. Cancel and search reach the
 * listener only when one is set, and search first writes the timestamp read from the view into
 * searchParams.
 */
package app.sheets;

import androidx.core.view.ViewCompat;
import app.ui.AnimationFocusRule;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;

import app.screens.MultiDateSetListener;
import app.selection.SegmentSelectionListener;
import app.ui.StringUtils;
import app.ui.ThemeUtils;
import cz.cendis.oneticket.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** Implementation of time selector. */
public final class TimeSelectorSheet extends TimeSelectorView implements HasViews, OnViewChangedListener {

  public TimeSelectorSheet(Context context) {
    super(context);
    OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.binder);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousInjector);
  }

  public final OnViewChangedNotifier binder = new OnViewChangedNotifier();
  public boolean inflated = false;

  @Override
  public final void onViewChanged(HasViews finder) {
    dayWheel = finder.internalFindViewById(R.id.sheet_time_selector_wheel_day);
    hourWheel = finder.internalFindViewById(R.id.sheet_time_selector_wheel_hour);
    minuteWheel = finder.internalFindViewById(R.id.sheet_time_selector_wheel_minute);
    normalLayout = finder.internalFindViewById(R.id.sheet_time_selector_normal_layout);
    accessLayout = finder.internalFindViewById(R.id.sheet_time_selector_access_layout);
    accessTimeButton = finder.internalFindViewById(R.id.sheet_time_selector_access_time_btn);
    accessDayButton = finder.internalFindViewById(R.id.sheet_time_selector_access_day_btn);
    segmentToggle = finder.internalFindViewById(R.id.sheet_time_selector_segment_toggle);

    View cancelBtn = finder.internalFindViewById(R.id.sheet_time_selector_cancel_btn);
    View searchBtn = finder.internalFindViewById(R.id.sheet_time_selector_search_btn);

    if (cancelBtn != null) {
      cancelBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          TimeSelectorListener listener = TimeSelectorSheet.this.listener;
          if (listener != null) {
            listener.onCancel();
          }
        }
      });
    }
    if (searchBtn != null) {
      searchBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // searchParams must already be set by configure; the same object, now carrying the new
          // time, is handed to the listener.
          searchParams.setWhen(getTimestamp());
          TimeSelectorListener listener = TimeSelectorSheet.this.listener;
          if (listener != null) {
            listener.onSearch(searchParams);
          }
        }
      });
    }
    if (this.accessTimeButton != null) {
      this.accessTimeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The picker opens on the hour and minute held in calendar and uses the 24-hour clock;
          // the chosen value goes to TimePickerListener.
          TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
              new TimePickerListener(TimeSelectorSheet.this), calendar.get(Calendar.HOUR_OF_DAY),
              calendar.get(Calendar.MINUTE), true);
          timePickerDialog.show();
        }
      });
    }
    if (this.accessDayButton != null) {
      this.accessDayButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
              new MultiDateSetListener(TimeSelectorSheet.this, 1), calendar.get(Calendar.YEAR),
              calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
          // Each bound is applied only when it is set; a missing bound leaves the picker's own
          // limit in place.
          if (minDate != null) {
            datePickerDialog.getDatePicker().setMinDate(minDate.getTime());
          }
          if (maxDate != null) {
            datePickerDialog.getDatePicker().setMaxDate(maxDate.getTime());
          }
          datePickerDialog.show();
        }
      });
    }
    if (ThemeUtils.isAccessibilityEnabled(this.getContext())) {
      this.normalLayout.setVisibility(View.GONE);
      // Null keeps whatever calendar already holds instead of reading searchParams.
      showAccessTimes(null);
      ViewCompat.setAccessibilityDelegate(this.findViewById(R.id.sheet_time_selector_search_btn), new AnimationFocusRule());
      ViewCompat.setAccessibilityDelegate(this.findViewById(R.id.sheet_time_selector_cancel_btn), new AnimationFocusRule());
    } else {
      this.accessLayout.setVisibility(View.GONE);

      ArrayList<String> hourTitles = new ArrayList<>();
      ArrayList<String> longHourTitles = new ArrayList<>();
      // Hour i sits at wheel index i, so populateWheels can position the wheel by the hour value
      // itself; each long title uses the plural form chosen by i, for example the form for 1 at
      // index 1.
      for (int i = 0; i < 24; i++) {
        hourTitles.add(String.valueOf(i));
        longHourTitles.add(getResources().getQuantityString(R.plurals.hours, i, i));
      }
      this.hourWheel.setItems(hourTitles, longHourTitles);
      // The listener gets the long titles so it can describe the selected hour for accessibility.
      this.hourWheel.setOnItemScrollListener(new WheelScrollListener(this, longHourTitles));

      ArrayList<String> minuteTitles = new ArrayList<>();
      ArrayList<String> longMinuteTitles = new ArrayList<>();
      for (int i = 0; i < 60; i++) {
        DecimalFormat decimalFormat = StringUtils.decimalFormat;
        // Formatting with two digits under Locale.US makes index 5 show "05" whatever the device
        // locale.
        minuteTitles.add(String.format(Locale.US, "%02d", i));
        longMinuteTitles.add(getResources().getQuantityString(R.plurals.minute, i, i));
      }
      this.minuteWheel.setItems(minuteTitles, longMinuteTitles);

      // If searchParams is still unset here, the wheels start at the current time; configure
      // repopulates them when it is called.
      populateWheels();
    }
    // Two segments, departure and arrival, carrying the values 0 and 1; this setup runs in both
    // modes.
    segmentToggle.setup(new int[] { R.string.gen_departure, R.string.gen_arrival },
        new int[] { R.string.gen_departure, R.string.gen_arrival },
        new Integer[] { 0, 1 },
        0,
        new SegmentSelectionListener(this, 10));
  }

  @Override
  public final <T extends View> T internalFindViewById(int idRes) {
    return findViewById(idRes);
  }

  @Override
  public final void onFinishInflate() {
    // Inflation happens once; later calls only reach the superclass.
    if (!inflated) {
      inflated = true;
      inflate(getContext(), R.layout.sheet_time_selector, this);
      binder.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }
}
