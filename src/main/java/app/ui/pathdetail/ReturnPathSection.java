/*
 * Implements the return-trip section, whose switch moves the cart between one-way and return. When
 * the switch is turned on and the cart is not open, it starts a return search from the outbound
 * finish station back to the start station. stationLookup and searchNavigator are dereferenced on
 * that path. populateReturnPath shows the return path as a date, train summaries with walking
 * notes and an exceptions block; when there is no return path it only sets the switch, and for
 * one-way carts it also collapses the content.
 */
package app.ui.pathdetail;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.request_params.SearchParams;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.views.ExceptionsContainer_;
import com.peltatec.oneticket.views.TrainSummaryView_;

import cz.cendis.oneticket.R;

import app.screens.SearchResultsFragment;

import app.storage.TicketStoreHolder;

import util.DimensionUtils;

import app.util.DateUtils2;

import app.ticket.ui.TrainItemView;

import app.ui.ViewAnimations;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReturnPathSection extends PathDetailSection {

    /**
     * The pattern is day, a dot and the full month name in the default locale, giving for example
     * "5. March".
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("d. MMMM");

    public TextView dateView;
    public ViewGroup trainsContainer;

    public TicketStoreHolder stationLookup;
    public String searchTag;
    public AppNavigator searchNavigator;

    /**
     * Colour handed to each train summary's bind call.
     */
    public int textColor = Color.BLACK;

    public ReturnPathSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void bindViews() {
        super.bindViews();
        animateContent(false);
    }

    @Override
    public final void onSwitchChanged(boolean checked) {
        if (checked) {
            // For an open cart, only the one-direction flag is cleared, and no search is launched.
            if (cart.isOpen()) {
                cart.setOneDirection(false);
            } else {
                // Otherwise the cart stays one-way and a search is opened with the stations
                // swapped relative to the outbound path.
                cart.setOneDirection(true);
                SearchParams params = new SearchParams();
                params.setFrom(stationLookup.findStationByApiId(cart.getPath().getFinishStationId()));
                params.setTo(stationLookup.findStationByApiId(cart.getPath().getStartStationId()));
                // The search starts at the outbound finish time; setWhen is skipped when that time
                // is null.
                if (cart.getPath().getFinishTime() != null) {
                    params.setWhen(cart.getPath().getFinishTime().getTime());
                }
                // Upper bound for the return search, derived from the outbound start date
                Calendar calendar = Calendar.getInstance();
                // The time on the outbound start day is cleared, and then one day plus 23:59:59 is
                // added. So a departure at 14:00 on day D gives a bound of day D+1 at 23:59:59,
                // the last second of the day after departure.
                calendar.setTimeInMillis(cart.getPath().getStartTime().getTime());
                DateUtils2.clearTime(calendar);
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                calendar.add(Calendar.HOUR, 23);
                calendar.add(Calendar.MINUTE, 59);
                calendar.add(Calendar.SECOND, 59);
                params.setMaxTime(calendar.getTimeInMillis());
                searchNavigator.showSearchResults(
                  params,
                  cart.getPath().getPathHash(),
                  SearchResultsFragment.SearchMode.SELECT_RETURN,
                  searchTag
                );
            }
        } else {
            cart.setOneDirection(true);
        }
        // This runs on every branch, so the switch and content follow whatever state the cart now
        // holds.
        populateReturnPath(true);
    }

    public final void populateReturnPath(boolean animation) {
        // There are three cases: a return path exists; the cart is return but has no path (the
        // switch is checked and the content is left as it is); or the cart is one-way (the switch
        // is unchecked and the content collapses with animation).
        if (this.cart.getReturnPath() != null) {
            setCheckedWithoutCheckedEvent(true);
            dateView.setText(dateFormat.format(this.cart.getReturnPath().getStartTime()));
            // The container is rebuilt on each call, so repeated calls do not stack duplicate
            // rows.
            trainsContainer.removeAllViews();
            if (cart.getReturnPath().getTrains() != null) {
                for (Train train : cart.getReturnPath().getTrains()) {
                    // A positive transfer time adds a walking note, indented 64 dp, just before
                    // that train's summary.
                    if (train.getTransferTime() > 0) {
                        TextView footNoteView = new TextView(getContext());
                        footNoteView.setText(getResources().getString(R.string.itinerary_walk, train.getTransferTime()));
                        footNoteView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_16_foot, 0, 0, 0);
                        footNoteView.setTextStyle(R.style.btln_ts_Footnote);
                        footNoteView.setCompoundDrawablePadding(DimensionUtils.dpToPx(getContext(), 5));
                        footNoteView.setPadding(DimensionUtils.dpToPx(getContext(), 64), 0, 0, 0);
                        footNoteView.setMinHeight(DimensionUtils.dpToPx(getContext(), 20));
                        trainsContainer.addView(footNoteView);
                    }
                    TrainItemView summaryView = TrainSummaryView_.create(getContext());
                    trainsContainer.addView(summaryView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    summaryView.bind(train, textColor, true, true);
                }
            }
            Context context = getContext();
            ExceptionsContainer_ exceptionsContainer = new ExceptionsContainer_(context);
            exceptionsContainer.onFinishInflate();
            exceptionsContainer.bindPath(cart.getReturnPath());
            exceptionsContainer.setPadding(0, 0, DimensionUtils.dpToPx(getContext(), 10), 0);
            trainsContainer.addView(exceptionsContainer);
            // The content is expanded only if an earlier collapse cleared animationPending;
            // setting the flag again lets the next one-way state collapse it.
            if (!animationPending) {
                ViewAnimations.expand(contentView, 500);
                animationPending = true;
            }
        } else if (!cart.isOneDirection()) {
            setCheckedWithoutCheckedEvent(true);
        } else {
            setCheckedWithoutCheckedEvent(false);
            this.animateContent(true);
        }
    }
}
