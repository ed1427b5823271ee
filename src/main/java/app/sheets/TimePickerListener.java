/*
 * Applies a time chosen in a time picker dialog to the owner's calendar and then refreshes the
 * owner's access times.
 */
package app.sheets;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

public final class TimePickerListener implements TimePickerDialog.OnTimeSetListener {
    public final TimeSelectorView owner;

    public TimePickerListener(TimeSelectorSheet owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only hour and minute change; the calendar's date and other fields are kept.
        Calendar calendar = this.owner.calendar;
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        this.owner.showAccessTimes(null);
    }
}
