package app.row;

import android.text.format.DateUtils;
import android.widget.TextView;

import java.util.Date;

/**
 * Spoken form of a date and time shown as short digits, set as the view's content description.
 */
public final class TimeDescription {

    private TimeDescription() {
    }

    public static void setDateDescription(TextView view, Date date) {
        if (date != null) {
            view.setContentDescription(DateUtils.formatDateTime(view.getContext(), date.getTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY));
        }
    }

    /** Time only, for the rows of one day. */
    public static void debugTime(TextView view, Date date) {
        if (date != null) {
            view.setContentDescription(DateUtils.formatDateTime(view.getContext(), date.getTime(), DateUtils.FORMAT_SHOW_TIME));
        }
    }
}
