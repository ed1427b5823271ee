/*
 * Label beside a seat icon, shown in one of three styles: bike, light or dark. Each method sets
 * the text, the icon background and the label's start drawable together, so the last call fully
 * replaces the previous style.
 */
package app.ticket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

public class SeatLabelView extends RelativeLayout {
	public TextView label;
	public View seatIcon;

	public SeatLabelView(Context context) {
		super(context);
	}
	public SeatLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public final void showBikeSeat(String desc) {
		label.setText(desc);
		seatIcon.setBackgroundResource(R.drawable.reservation_seat_bike);
		// The relative variant places the drawable on the start side, which is the right side in
		// right-to-left layouts.
		label.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ico_16_bike_w, 0, 0, 0);
	}
	public final void showLightSeat(String desc) {
		label.setText(desc);
		seatIcon.setBackgroundResource(R.drawable.reservation_seat_light);
		label.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ico_16_seat_w, 0, 0, 0);
	}
	public final void showDarkSeat(String desc) {
		label.setText(desc);
		seatIcon.setBackgroundResource(R.drawable.reservation_seat_dark);
		label.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ico_16_wagon_w, 0, 0, 0);
	}
}
