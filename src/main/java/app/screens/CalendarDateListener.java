/*
 * Stores a date picked in a DatePickerDialog as the owner's validFrom and refreshes the owner's
 * date text. When asked to, it then runs the owner's payment check with the given flag.
 */
package app.screens;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Applies a picked date to owner. The same Calendar instance becomes owner.validFrom, so later
 * changes to it show there too.
 */
public final class CalendarDateListener implements DatePickerDialog.OnDateSetListener
{
    public final BaseAuthFragment owner;
    public final Calendar calendar;
    public final boolean shouldReload;
    public final boolean reloadFlag;

    public CalendarDateListener(final BaseAuthFragment owner, final Calendar calendar, final boolean shouldReload, final boolean reloadFlag) {
        this.owner = owner;
        this.calendar = calendar;
        this.shouldReload = shouldReload;
        this.reloadFlag = reloadFlag;
    }

    @Override
    public final void onDateSet(final DatePicker datePicker, final int n, final int n2, final int n3) {
        final Calendar calendar = this.calendar;
        final BaseAuthFragment owner = this.owner;
        owner.validFrom = calendar;
        // DatePicker passes a zero-based month in n2. Only the date and the hour, minute and
        // second fields are set, so the milliseconds the Calendar already held stay as they were.
        calendar.set(n, n2, n3, 0, 0, 0);
        owner.updateDateText();
        // reloadFlag is passed to checkPaymentSecured only when shouldReload is true. Otherwise it
        // is ignored.
        if (shouldReload) {
            owner.checkPaymentSecured(reloadFlag);
        }
    }
}
