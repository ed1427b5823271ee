package items;

import ui.adapter.Row;

import java.util.Calendar;

/**
 * One-day network ticket price for a day (OneDayNetworkCardView_).
 */
public class CalendarItem extends Row {

    public final int key;
    public final Calendar date;

    public CalendarItem(int key, Calendar date) {
        this.key = key;
        this.date = date;
    }

    @Override
    public int getType() {
        return 25;
    }
}
