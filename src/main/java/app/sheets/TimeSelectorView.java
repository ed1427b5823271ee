/*
 * Holds the departure-time choice in one of two forms. In accessibility mode the calendar field is
 * the selection and is shown on two text buttons; otherwise three wheels hold the day, hour and
 * minute. configure stores the search params and date bounds and refreshes whichever form is
 * active, and getTimestamp reads the choice back as epoch milliseconds. In wheel mode
 * populateWheels must run before getTimestamp, because it sets firstSelectableDay, from which the
 * day wheel's index is counted.
 */
package app.sheets;

import androidx.core.view.ViewCompat;
import app.ui.ButtonAccessibilityDelegate;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.btln_framework.views.loopview.LoopView;
import com.peltatec.oneticket.api.request_params.SearchParams;

import app.ticket.ui.SegmentedControl;
import app.ui.ThemeUtils;
import app.util.DateUtils2;
import cz.cendis.oneticket.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/** View that allows to select departure time of a path. */
public class TimeSelectorView extends RelativeLayout {

    /**
     * The selection in accessibility mode; the date and time pickers are seeded from it as well.
     */
    public final Calendar calendar = Calendar.getInstance();
    public final SimpleDateFormat dayFormat = new SimpleDateFormat("EEE d. M.");
    public final SimpleDateFormat longDayFormat = new SimpleDateFormat("EEEE d. MMMM");
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public LoopView dayWheel;
    public LoopView hourWheel;
    public LoopView minuteWheel;
    public TextView accessDayButton;
    public TextView accessTimeButton;
    public View normalLayout;
    public View accessLayout;
    public SegmentedControl<Integer> segmentToggle;
    public SearchParams searchParams;
    public TimeSelectorListener listener;
    public Date minDate;
    public Date maxDate;
    /**
     * Midnight of the first day shown on the day wheel, or null if no day passed the bounds.
     */
    public Calendar firstSelectableDay;

    public TimeSelectorView(Context context) {
        super(context);
    }

    public final void showAccessTimes(SearchParams searchParams) {
        if (searchParams != null) {
            calendar.setTimeInMillis(searchParams.getWhen());
        }

        if (DateUtils2.isToday(calendar)) {
            accessDayButton.setText(getResources().getString(R.string.gen_today));
        } else if (DateUtils2.isTomorrow(calendar)) {
            accessDayButton.setText(getResources().getString(R.string.gen_tomorrow));
        } else {
            accessDayButton.setText(longDayFormat.format(calendar.getTimeInMillis()));
        }

        accessTimeButton.setText(timeFormat.format(calendar.getTime()));
        ViewCompat.setAccessibilityDelegate(accessTimeButton, new ButtonAccessibilityDelegate(true));
        ViewCompat.setAccessibilityDelegate(accessDayButton, new ButtonAccessibilityDelegate(true));
    }

    public final void populateWheels() {
        Calendar temp = Calendar.getInstance();
        if (searchParams != null) {
            temp.setTimeInMillis(searchParams.getWhen());
        }

        // labels for the selectable days
        final int daysToFill = 60;
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<String> longLabels = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        DateUtils2.clearTime(day);
        // Candidate days run from yesterday to 58 days ahead: the counter starts two days back,
        // and each loop step adds one day before testing it.
        day.add(Calendar.DAY_OF_YEAR, -2);
        Calendar minDateCal = null;
        if (minDate != null) {
            minDateCal = Calendar.getInstance();
            minDateCal.setTimeInMillis(minDate.getTime());
            // A search time before minDate is raised to minDate, so the wheels cannot open below
            // the bound.
            if (temp.before(minDateCal)) {
                temp = minDateCal;
            }
        }
        Calendar maxDateCal = null;
        if (maxDate != null) {
            maxDateCal = Calendar.getInstance();
            maxDateCal.setTimeInMillis(maxDate.getTime());
        }
        int startIndex = 0;
        firstSelectableDay = null;
        // For example, with minDate today at 14:30, no maxDate and an earlier search time,
        // yesterday is skipped, today becomes index 0 and firstSelectableDay, and the hour and
        // minute wheels open at 14 and 30.
        for (int i = 0, j = 0; i < daysToFill; i++) {
            day.add(Calendar.DAY_OF_YEAR, 1);

            // day is at midnight, so it looks earlier than a minDate later on the same day; the
            // same-day test keeps that day.
            if (minDateCal != null && day.before(minDateCal)
                    && !DateUtils2.isSameDay(day.getTime(), minDateCal.getTime())) {
                continue;
            }
            // Because day is at midnight, the day that contains maxDate is always kept.
            if (maxDateCal != null && day.after(maxDateCal)) {
                continue;
            }
            // The first kept day fixes the base for the day offset in getTimestamp.
            if (firstSelectableDay == null) {
                firstSelectableDay = Calendar.getInstance();
                firstSelectableDay.setTimeInMillis(day.getTimeInMillis());
            }

            if (DateUtils2.isToday(day)) {
                labels.add(getResources().getString(R.string.gen_today));
                longLabels.add(getResources().getString(R.string.gen_today));
            } else if (DateUtils2.isTomorrow(day)) {
                labels.add(getResources().getString(R.string.gen_tomorrow));
                longLabels.add(getResources().getString(R.string.gen_tomorrow));
            } else {
                labels.add(dayFormat.format(day.getTimeInMillis()));
                longLabels.add(longDayFormat.format(day.getTimeInMillis()));
            }
            // select the day of the searched time
            if (temp.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                // j counts only kept days, so startIndex is a wheel position; when no kept day
                // matches, the wheel opens at the first one.
                startIndex = j;
            }
            j++;
        }

        dayWheel.setItems(labels, longLabels);
        dayWheel.setCurrentPosition(startIndex);
        // A wheel index equals the hour or minute value, since the sheet fills both wheels from 0.
        hourWheel.setCurrentPosition(temp.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setCurrentPosition(temp.get(Calendar.MINUTE));
    }

    public final void configure(SearchParams searchParams, Date minDate, Date maxDate) {
        this.searchParams = searchParams;
        this.minDate = minDate;
        this.maxDate = maxDate;

        if (ThemeUtils.isAccessibilityEnabled(getContext())) {
            showAccessTimes(searchParams);
        } else {
            populateWheels();
        }
    }

    /**
     * Returns timestamp from view.
     *
     * @return current timestamp
     */
    public long getTimestamp() {
        if (ThemeUtils.isAccessibilityEnabled(getContext())) {
            return calendar.getTimeInMillis();
        } else {
            Calendar calendar = Calendar.getInstance();
            // the day offset counts from the first selectable day, which may lie in another year
            calendar.set(Calendar.YEAR, firstSelectableDay.get(Calendar.YEAR));
            int startDay = firstSelectableDay.get(Calendar.DAY_OF_YEAR);
            // The offset may exceed the year's length, and the lenient Calendar rolls it into the
            // next year: if the first day is 31 December of a non-leap year (day 365), wheel index
            // 2 gives 367, which lands on 2 January.
            calendar.set(Calendar.DAY_OF_YEAR, dayWheel.getSelectedItem() + startDay);
            calendar.set(Calendar.HOUR_OF_DAY, hourWheel.getSelectedItem());
            calendar.set(Calendar.MINUTE, minuteWheel.getSelectedItem());
            calendar.set(Calendar.SECOND, 0);
            return calendar.getTimeInMillis();
        }
    }

    public interface TimeSelectorListener {
        void onCancel();

        void onSearch(SearchParams newParams);
    }
}
