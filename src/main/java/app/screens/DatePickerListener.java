/*
 * Receives the date chosen in a date picker dialog, stores it as midnight of that day in the
 * owning fragment's calendar, shows it formatted in the date text and asks the fragment to
 * recompute prices.
 */
package app.screens;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final PathDetailFragment fragment;

    public DatePickerListener(PathDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        fragment.calendar.set(year, month, day, 0, 0, 0);
        fragment.dateText.setText(DateFormat.getDateInstance().format(fragment.calendar.getTimeInMillis()));
        fragment.updatePrices();
    }
}
