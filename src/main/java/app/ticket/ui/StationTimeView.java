/*
 * Row view holding arrival and departure time labels injected by id. It also has a station name
 * label and a time label that carry no injection annotation, so they stay null until something
 * assigns them. timeFormat writes hours without padding.
 */
package app.ticket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;

@EViewGroup()
public class StationTimeView extends RelativeLayout {

    @ViewById public TextView arrivalTimeText;
    @ViewById public TextView departureTimeText;
    /** The station name and time labels of an intermediate stop row (TrainSubStationView_). */
    public TextView stationNameText;
    public TextView timeText;
    /**
     * Hours are not padded, so seven past five in the morning prints as 7:05 and a later time as
     * 14:30.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm");

    public StationTimeView(Context context) {
        super(context);
    }
    public StationTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
