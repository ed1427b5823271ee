/*
 * Shows a title and a description for either a train exception or a train exclusion. Each setter
 * stores its model and rewrites both text views, so titleView and descView must already be
 * assigned. The title always comes from getTitle.
 */
package app.ticket.ui;

import android.content.Context;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.TrainException;
import com.peltatec.oneticket.models.TrainExclusion;
import com.peltatec.oneticket.utils.AppNavigator;

import app.ui.StringUtils;
import cz.cendis.oneticket.R;

import java.text.SimpleDateFormat;

public class ExceptionExclusionView extends RelativeLayout {
	public AppNavigator helper;
	public TextView descView;
	public TextView titleView;
	public TrainException exception;
	public TrainExclusion exclusion;
	public final SimpleDateFormat dateFormat = new SimpleDateFormat("d. MMMM H:mm"); // not thread safe

	public ExceptionExclusionView(Context context) {
		super(context);
	}

	public final void setException(TrainException exception) {
		this.exception = exception;
		titleView.setText(getTitle());
		descView.setText(String.format("%s %s. %s.",
				StringUtils.getFormattedString(getContext(), R.string.itinerary_exception_hint), exception.getRouteDesc(),
				exception.getDesc()));
	}

	public final void setExclusion(TrainExclusion exclusion) {
		this.exclusion = exclusion;
		titleView.setText(getTitle());
		descView.setText(String.format("%s %s.",
				StringUtils.getFormattedString(getContext(), R.string.itinerary_exclusion_hint),
				exclusion.getRouteDesc()));
	}

	/**
	 * The exception takes precedence, so once it is set, a later setExclusion still shows the
	 * exception title. Dates use the pattern above: 5 March at 14:05 becomes "5. March 14:05",
	 * with the month name taken from the default locale. With neither model set, the title is
	 * empty.
	 */
	public String getTitle() {
		if (exception != null)
			return StringUtils.getFormattedString(getContext(), R.string.itinerary_exception_title,
					dateFormat.format(exception.getFrom()), dateFormat.format(exception.getTo()));
		else if (exclusion != null)
			return StringUtils.getFormattedString(getContext(), R.string.itinerary_exclusion_title);
		else
			return "";
	}
}
