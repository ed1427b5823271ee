/*
 * Shows one priced item: a title chosen by class code, the first time of the train, the price in
 * CZK and a details button. It also builds a spoken description of the train for accessibility.
 * All of the work happens in bindTrainDetail, which needs the view fields and timeFormat assigned
 * beforehand. dateFormat is created in both constructors.
 */
package app.ticket.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.storage.TicketStoreHolder;
import app.ui.CollectionUtils;
import app.ui.StringUtils;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.models.TrainItem;

import cz.cendis.oneticket.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TrainDetailView extends RelativeLayout
{
    /**
     * Hour and minute, then the day and full month name in the default locale; used only in the
     * accessibility text.
     */
    public final SimpleDateFormat dateFormat;
    public ImageView classIcon;
    public View detailsButton;
    public TextView priceView;
    public TextView timeView;
    public TextView titleView;
    public TrainItemView trainItemView;
    public TicketStoreHolder imageLoader;
    /**
     * Formats the visible time. It is not assigned here, so it must be set before a train with
     * times is bound.
     */
    public DateFormat timeFormat;

    public TrainDetailView(Context context)
    {
        super(context);
        this.dateFormat = new SimpleDateFormat("HH:mm dd.MMMM");
    }

    public TrainDetailView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.dateFormat = new SimpleDateFormat("HH:mm dd.MMMM");
    }

    public final void bindTrainDetail(String avalibleClasses, PriceResponse price, int tSelectionSeatClass, Train train, int trainItemPrices, View.OnClickListener clickListener)
    {
        // Without a train, the item row is not rebound.
        if (train != null)
        {
            this.trainItemView.bindDetails(train, tSelectionSeatClass, false, false, false);
        }

        // A string switch that compares hash codes first and then equals. "1" hashes to 49, "5" to
        // 53 and "6" to 54; any other code gives -1. The code must be non-null.
        String _case = avalibleClasses;
        int classIndex;
        switch (_case.hashCode())
        {
            case 49:
            {
                if (_case.equals("1"))
                {
                    classIndex = 0;
                    break;
                }

                classIndex = -1;
                break;
            }
            case 53:
            {
                if (_case.equals("5"))
                {
                    classIndex = 1;
                    break;
                }

                classIndex = -1;
                break;
            }
            case 54:
            {
                if (_case.equals("6"))
                {
                    classIndex = 2;
                    break;
                }

                classIndex = -1;
                break;
            }
            default:
            {
                classIndex = -1;
                break;
            }
        }

        // Code "1" shows the first-class title and icon. "5" and "6" show a count title and hide
        // the icon; trainItemPrices 2 gives "2x" followed by the supplement route title. Any other
        // code leaves title and icon as they were.
        switch (classIndex)
        {
            case 0:
            {
                this.titleView.setText(R.string.classes_1_title);
                this.classIcon.setVisibility(VISIBLE);
                this.classIcon.setImageResource(R.drawable.ico_24_class_1);
                break;
            }
            case 1:
            case 2:
            {
                TextView title = this.titleView;
                Resources resources = this.getResources();
                int titleRes = R.string.travel_path_detail_supplement_route_title;
                String routeTitle = resources.getString(titleRes);
                String text = String.format("%dx %s", trainItemPrices, routeTitle);
                title.setText(text);
                this.classIcon.setVisibility(GONE);
                break;
            }
        }

        // The visible time is the first active item's departure, or its arrival when departure is
        // null. A train passed here needs at least one active item.
        TrainItem firstItem = train != null ? train.getActiveItems().get(0) : null;
        Date firstTime = firstItem != null ? firstItem.getDepTime() : null;
        Date firstArrival = firstItem != null ? firstItem.getArrTime() : null;
        if (firstTime == null)
        {
            firstTime = firstArrival;
        }

        if (firstTime != null)
        {
            this.timeView.setText(this.timeFormat.format(firstTime));
        }

        TextView priceText = this.priceView;
        Resources resources = this.getResources();
        // price must be non-null; its value is formatted with the CZK currency string.
        float priceValue = price.getPrice();
        String value = StringUtils.formatWithUnit(resources.getString(R.string.currency_czk), priceValue);

        priceText.setText(value);
        this.detailsButton.setOnClickListener(clickListener);
        // Without a train, the accessibility description is not rebuilt.
        if (train == null)
        {
            return;
        }

        TrainItem first = CollectionUtils.firstOrNull(train.getActiveItems());
        TrainItem last = CollectionUtils.lastOrNull(train.getActiveItems());
        // Reads the line name or a placeholder, then the start hint with the first station and its
        // time, then the finish hint with the last station and its time, then the price. Each part
        // ends with " ,".
        StringBuilder sb = new StringBuilder();
        if (train.getLine() != null && StringUtils.isNotEmpty(train.getLine().getName()))
        {
            sb.append(train.getLine().getName());
            sb.append(" ,");
        }
        else
        {
            sb.append(getResources().getString(R.string.ticket_detail_supplement_placeholder));
            sb.append(" ,");
        }
        sb.append(getResources().getString(R.string.home_ticket_start_hint));
        sb.append(" ");
        sb.append(first.getStationName());
        sb.append(" ");
        Date departure = first.getDepTime();
        Date arrival = first.getArrTime();
        if (departure == null)
            departure = arrival;
        if (departure != null)
        {
            sb.append(dateFormat.format(departure));
            sb.append(" ,");
        }
        sb.append(getResources().getString(R.string.home_ticket_finish_hint));
        sb.append(" ");
        sb.append(last.getStationName());
        sb.append(" ");
        arrival = last.getArrTime();
        // For the last item, arrival is preferred and departure is the fallback, the reverse of
        // the first item.
        departure = last.getDepTime();
        if (arrival == null)
            arrival = departure;
        if (arrival != null)
        {
            sb.append(dateFormat.format(arrival));
            sb.append(" ,");
        }
        // The price is spoken only while the price view is visible.
        if (priceView.getVisibility() == View.VISIBLE)
            sb.append(StringUtils.getFormattedString(getContext(), R.string.accessibility_search_results_price, priceView.getText()));
        setContentDescription(sb.toString());
    }
}
