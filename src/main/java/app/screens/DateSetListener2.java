/*
 * Receives the date picked in a date dialog and stores it in the register screen's birthDate as a
 * new Calendar set to 00:00:01 that day. It then has the screen redraw its date text.
 */
package app.screens;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

public final class DateSetListener2 implements DatePickerDialog.OnDateSetListener {
    public final RegisterFragment owner;

    public DateSetListener2(RegisterFragment registerFragment) {
        this.owner = registerFragment;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        RegisterFragment registerFragment = this.owner;
        Calendar instance = Calendar.getInstance();
        registerFragment.birthDate = instance;
        instance.set(year, month, dayOfMonth, 0, 0, 1);
        registerFragment.updateDateText();
    }
}
