/*
 * Shows one station of a train trip as a card. bindData casts the row to TrainItem2 and fills the
 * train, line, direction, station and time texts. It picks a start, transfer or finish label from
 * the station's index, refreshes the countdown, and positions a top indicator after layout. The
 * countdown is computed again on every UIInvalidateEvent received through the bus subscription.
 */
package app.row;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.models.Duration;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.models.TrainItem;
import com.peltatec.oneticket.utils.AppNavigator;

import ui.adapter.Row;
import cz.cendis.oneticket.R;
import util.DimensionUtils;
import app.events.UIInvalidateEvent;
import items.TrainItem2;
import logging.ErrorLogger;
import org.greenrobot.eventbus.Subscribe;
import app.ui.CollectionUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TransferStationCard extends BaseEventView
{
	public static final int START_INDEX = 0;

	/**
	 * The pattern is applied in the default time zone, and both time views share this one
	 * instance.
	 */
	public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	public TextView countdown;

	public TextView delay;

	public TextView name;

	public TextView platform;

	public TextView time;

	public TextView time2;

	public TextView direction;

	public TextView enterLabel;

	public TextView trainName;

	public TextView trainNumber;

	public View topIndicator;

	public View terminalStation;

	public View trainInfo;

	public AppNavigator ticketHelper;

	public TransferStationCard(Context context)
	{
		super(context);
	}

	@Override
	public final void bindData(Row item)
	{
		TrainItem2 row = (TrainItem2) item;
		this.row = row;

		Train train = row.train;

		// The caption uses the station of the train's last active item, so that item must be
		// non-null for getStationName to be called.
		TrainItem trainItem = CollectionUtils.lastOrNull(train.getActiveItems());
		String stationName = trainItem.getStationName();
		// The whole formatted string is upper-cased, so the caption text from resources ends up in
		// capitals too.
		trainName.setText(String.format(Locale.US, "%s %s",
				getFormattedString(R.string.home_ticket_caption),
				stationName == null ? "" : stationName.toUpperCase()).toUpperCase());

		String lineName = train.getLine().getName();
		trainNumber.setText(lineName == null ? "" : lineName.toUpperCase());
		// The platform is not filled from data; the short label is always followed by "-/-".
		platform.setText(getFormattedString(R.string.home_ticket_platform_short) + " -/-");
		String endStation = train.getLine().getEndStation();
		direction.setText(endStation != null ? endStation.toUpperCase() : "");

		TrainItem currentItem = row.trainItem;
		name.setText(currentItem.getStationName());
		// The arrival time is preferred, and the departure time is used when there is no arrival.
		Date time = currentItem.getArrTime();
		if (time == null)
			time = currentItem.getDepTime();
		this.time.setText(timeFormat.format(time));
		TimeDescription.debugTime(this.time, time);

		this.time2.setText(timeFormat.format(time));

		delay.setVisibility(train.getDelay() > 0 ? VISIBLE : GONE);
		// The text is set even while hidden; a delay of 5 gives "+5 min".
		delay.setText(String.format(Locale.US, "+%d min", train.getDelay()));

		int index = row.index;
		boolean isStartStation = (index == START_INDEX);
		// With >=, an index at or past the last position counts as final. Start is tested first,
		// so with stationCount 1, index 0 gets the start label while trainInfo is still hidden as
		// a last station.
		boolean isLastStation = (index >= row.stationCount - 1);

		if (isStartStation)
			enterLabel.setText(R.string.home_ticket_start_hint);
		else if (isLastStation)
			enterLabel.setText(R.string.home_ticket_finish_hint);
		else
			enterLabel.setText(R.string.home_ticket_transfer_hint);

		trainInfo.setVisibility(isLastStation ? GONE : VISIBLE);
		terminalStation.setVisibility(isLastStation ? VISIBLE : GONE);

		updateCountdown();

		// Deferred with post because setTopIndicator needs the measured width, which exists only
		// after layout.
		post(() -> setTopIndicator());
	}

	@Subscribe
	public void onCheckUi(UIInvalidateEvent event)
	{
		updateCountdown();
	}

	public final void updateCountdown()
	{
		TrainItem2 row = (TrainItem2) this.row;
		TrainItem currentItem = row.trainItem;
		Date time = currentItem.getArrTime();
		if (time == null)
			time = currentItem.getDepTime();

		// The difference between the stop time and now; once the time has passed it is negative
		// and switches the label to the "before" text.
		Duration duration = Duration.diference(time, new Date());

		String text = getFormattedString(duration.isNegative() ?
				R.string.home_ticket_departure_before : R.string.home_ticket_departure_in).toUpperCase();

		// Hours are shown only when there is at least one: 1 h 25 min gives "<label> 1 H 25 MIN"
		// and 40 min gives "<label> 40 MIN". The content description is Android's relative time
		// phrase, with minutes appended in the hour case.
		if (duration.getHours() > 0)
		{
			countdown.setText(String.format("%s %d H %d MIN", text, duration.getHours(), duration.getMinutes()));
			countdown.setContentDescription(String.format("%s %d min.", DateUtils.getRelativeTimeSpanString(
					time.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS), duration.getMinutes()));
		}
		else
		{
			countdown.setText(String.format("%s %d MIN", text, duration.getMinutes()));
			countdown.setContentDescription(DateUtils.getRelativeTimeSpanString(
					time.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
		}
	}

	public void setTopIndicator()
	{
		// 84 dp of side margin is taken off the width and stations are spaced evenly on the rest,
		// plus 17 dp. For example, width 1000 px at density 2 gives fullW 832; with stationCount 5
		// the spacing is 208, so index 2 lands at 416 + 34 = 450 px.
		float margin = DimensionUtils.dpToPx(getContext(), 42 * 2);
		float fullW = getMeasuredWidth() - margin;

		TrainItem2 row = (TrainItem2) this.row;
		// With stationCount 1, the float division gives Infinity and 0 × Infinity is NaN, which
		// Math.round turns into a margin of 0.
		float spacing = fullW / (row.stationCount - 1);
		float pos = row.index * spacing + DimensionUtils.dpToPx(getContext(), 17);

		ErrorLogger.debug("TransferStationCardRowView", "setTopIndicator " + spacing + " " + pos);

		topIndicator.setLeft(Math.round(10));

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topIndicator.getLayoutParams();
		// The position is applied as a left margin, which needs a RelativeLayout parent, and
		// requestLayout makes the change take effect.
		params.leftMargin = Math.round(pos);

		topIndicator.requestLayout();
	}

}
