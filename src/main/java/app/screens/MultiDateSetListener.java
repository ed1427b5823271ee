/*
 * Sends a picked date to one of two targets chosen by kind. Kind 0 writes a fresh birth date into
 * a ProfileFragment and shows it formatted. Any other kind changes the year, month and day of a
 * TimeSelectorView's calendar and refreshes its times.
 */
package app.screens;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.sheets.TimeSelectorView;

import java.util.Calendar;

public final class MultiDateSetListener implements DatePickerDialog.OnDateSetListener
{
    public final int kind;
    public final Object target;

    /**
     * target must have the type that kind selects, or onDateSet fails on the cast.
     */
    public MultiDateSetListener(final Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDateSet(final DatePicker datePicker, final int n, final int n2, final int n3) {
        switch (this.kind) {
            case 0:
                // ProfileFragment
                final ProfileFragment profileFragment = (ProfileFragment)target;
                // Each pick gets a new Calendar, so no previously held birthCalendar instance is
                // changed.
                profileFragment.birthCalendar = Calendar.getInstance();
                profileFragment.birthCalendar.set(n, n2, n3, 0, 0, 0);
                profileFragment.birthdateView.setText(profileFragment.dateFormat.format(Long.valueOf(profileFragment.birthCalendar.getTimeInMillis())));
                return;

            default:
                // DateTimeSheet
                final TimeSelectorView sheet = (TimeSelectorView)target;
                // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. The sheet's time of
                // day is kept. For example, 14:30 on the old date becomes 14:30 on the picked
                // date.
                sheet.calendar.set(1, n);
                sheet.calendar.set(2, n2);
                sheet.calendar.set(5, n3);
                sheet.showAccessTimes(null);
        }
    }
}
