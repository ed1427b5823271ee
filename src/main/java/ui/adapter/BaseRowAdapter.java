/*
 * RecyclerView adapter that shows a list of Row objects, each row's getType choosing the widget
 * class built for it. setRows replaces the list and tells RecyclerView to redraw everything.
 * getItemCount and getItemViewType read the current list. onCreateViewHolder turns a view type
 * into a new RowWidget inside a RowViewHolder, and onBindViewHolder hands the row at a position to
 * that holder's widget. Subclasses can override isRowClickable to turn clicks off for every row.
 */
package ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peltatec.btln_framework.adapter.widgets.BTLNIconTextValueWidgetView_;
import com.peltatec.btln_framework.adapter.widgets.BTLNIconTitleValueWidgetView_;
import com.peltatec.btln_framework.adapter.widgets.BTLNInputWidgetView_;
import com.peltatec.oneticket.adapters.views.OneDayNetworkCardView_;
import com.peltatec.oneticket.adapters.views.OpenTicketCardRowView_;
import com.peltatec.oneticket.adapters.views.StationRowView_;

import app.listing.TrainListBuilder;

import app.row.TravelSuggestionRow;
import app.row.PathCardView;
import app.row.WelcomeWidgetRow;
import app.row.PlaceholderRowView;
import app.row.SearchFilterRow;
import app.row.FavoriteSearchRow;
import app.row.SuggestionItemRow;
import app.row.HistorySearchRow;
import app.row.TicketCommonRow;
import app.row.CarouselTicketView;
import app.row.DiscountTicketView;
import app.row.LabelRow;
import app.row.NetworkTicketView;
import app.row.LoadingIndicatorView;
import app.row.RoutePassView;
import app.row.LottieView;
import app.row.Sjt25TicketView;
import app.row.TicketWidget;
import app.row.OpenTicketsContainer;
import app.row.TransferStationRow;
import app.row.PassengerRowView;
import app.row.EnableLocationRow;
import app.row.ErrorRow;

import java.util.ArrayList;
import java.util.List;

import widgets.ButtonWidgetLayout;
import widgets.DoubleButtonWidgetLayout;
import widgets.IconTextWidgetLayout;
import widgets.SimpleTextWidgetView;

public abstract class BaseRowAdapter extends RecyclerView.Adapter {
	
	/**
	 * Public and replaceable; RecyclerView only sees direct changes to this list after a notify
	 * call.
	 */
	public List <Row> rows = new ArrayList <>();
	
	/**
	 * Read on every bind and passed to setClickable; a subclass returning false marks each widget
	 * as not clickable.
	 */
	public boolean isRowClickable() {
		return true;
	}
	
	@Override
	public final int getItemCount() {
		return rows.size();
	}
	
	@Override
	public final int getItemViewType(int position) {
		// This value comes back as the viewType of onCreateViewHolder, so each Row subclass's
		// getType must match a case there or it gets an empty widget; for example, a SpacerRow
		// returns -2 and is given a SpacerRowWidget.
		return rows.get(position).getType();
	}
	
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The cast holds because onCreateViewHolder only returns RowViewHolder instances.
		final RowViewHolder holder = (RowViewHolder) viewHolder;
		final Row row = rows.get(position);
		final RowWidget widget = holder.widget;
		
		// Holders are recycled, so until this runs the widget may still show an earlier row.
		widget.bindRow(row);
		// Clears any click listener left on a recycled widget, so a tap cannot act on the row it
		// showed before.
		widget.setOnClickListener(null);

		final Row vrow = rows.get(position);
		widget.setClickable(isRowClickable());
	}
	
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final Context context = parent.getContext();
		
		// Generated views are finished by hand since they are not inflated from XML
		final RowWidget widget;
		// Positive types 1 to 26 are app rows, negative types -3 to -10 except -8 are shared
		// widgets, -2 is a spacer, and -1 or any unknown type gives an empty widget.
		switch (viewType) {
			case 1: { final StationRowView_ view = new StationRowView_(context); widget = view; view.onFinishInflate(); break; }
			case 2: { final LabelRow view = new LabelRow(context); widget = view; view.onFinishInflate(); break; }
			case 3: { final PathCardView view = new PathCardView(context); widget = view; view.onFinishInflate(); break; }
			case 4: { final FavoriteSearchRow view = new FavoriteSearchRow(context); widget = view; view.onFinishInflate(); break; }
			case 5: { final HistorySearchRow view = new HistorySearchRow(context); widget = view; view.onFinishInflate(); break; }
			case 6: { final SearchFilterRow view = new SearchFilterRow(context); widget = view; view.onFinishInflate(); break; }
			case 7: { final ErrorRow view = new ErrorRow(context); widget = view; view.onFinishInflate(); break; }
			case 8: { final PassengerRowView view = new PassengerRowView(context); widget = view; view.onFinishInflate(); break; }
			case 9: { final TicketCommonRow view = new TicketCommonRow(context); widget = view; view.onFinishInflate(); break; }
			case 10: { final PlaceholderRowView view = new PlaceholderRowView(context); widget = view; view.onFinishInflate(); break; }
			case 11: { final WelcomeWidgetRow view = new WelcomeWidgetRow(context); widget = view; view.onFinishInflate(); break; }
			case 12: { final TravelSuggestionRow view = new TravelSuggestionRow(context); widget = view; view.onFinishInflate(); break; }
			case 13: { final SuggestionItemRow view = new SuggestionItemRow(context); widget = view; view.onFinishInflate(); break; }
			case 14: { final TicketWidget view = new TicketWidget(context); widget = view; view.onFinishInflate(); break; }
			case 15: { final TransferStationRow view = new TransferStationRow(context); widget = view; view.onFinishInflate(); break; }
			case 16: { final RoutePassView view = new RoutePassView(context); widget = view; view.onFinishInflate(); break; }
			case 17: { final OpenTicketsContainer view = new OpenTicketsContainer(context); widget = view; view.onFinishInflate(); break; }
			case 18: { final OpenTicketCardRowView_ view = new OpenTicketCardRowView_(context); widget = view; view.onFinishInflate(); break; }
			case 19: { final NetworkTicketView view = new NetworkTicketView(context); widget = view; view.onFinishInflate(); break; }
			case 20: { final EnableLocationRow view = new EnableLocationRow(context); widget = view; view.onFinishInflate(); break; }
			case 21: { final LottieView view = new LottieView(context); widget = view; view.onFinishInflate(); break; }
			case 22: { final Sjt25TicketView view = new Sjt25TicketView(context); widget = view; view.onFinishInflate(); break; }
			case 23: { final CarouselTicketView view = new CarouselTicketView(context); widget = view; view.onFinishInflate(); break; }
			case 24: { final DiscountTicketView view = new DiscountTicketView(context); widget = view; view.onFinishInflate(); break; }
			case 25: { final OneDayNetworkCardView_ view = new OneDayNetworkCardView_(context); widget = view; view.onFinishInflate(); break; }
			case 26: { final LoadingIndicatorView view = new LoadingIndicatorView(context); widget = view; view.onFinishInflate(); break; }

			case -3: { final BTLNInputWidgetView_ view = new BTLNInputWidgetView_(context); widget = view; view.onFinishInflate(); break; }
			case -6: { final BTLNIconTextValueWidgetView_ view = new BTLNIconTextValueWidgetView_(context); widget = view; view.onFinishInflate(); break; }
			case -7: { final BTLNIconTitleValueWidgetView_ view = new BTLNIconTitleValueWidgetView_(context); widget = view; view.onFinishInflate(); break; }
			case -4: { final ButtonWidgetLayout view = new ButtonWidgetLayout(context); widget = view; view.onFinishInflate(); break; }
			case -10: { final DoubleButtonWidgetLayout view = new DoubleButtonWidgetLayout(context); widget = view; view.onFinishInflate(); break; }
			case -9: { final IconTextWidgetLayout view = new IconTextWidgetLayout(context); widget = view; view.onFinishInflate(); break; }
			case -5: { final SimpleTextWidgetView view = new SimpleTextWidgetView(context); widget = view; view.onFinishInflate(); break; }
			
			// The spacer and empty widgets are not passed through onFinishInflate.
			case -2: widget = new SpacerRowWidget(context); break;
			case -1:
			default: widget = new EmptyRowWidget(context);
		}
		
		// Only an adapter that is also a TrainListBuilder sets each widget to the list's full
		// width and content height; for any other adapter the widget keeps the layout params it
		// was built with.
		if (this instanceof TrainListBuilder)
			widget.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
		
		return new RowViewHolder(widget);
	}
	
	/**
	 * Takes a raw ArrayList, so element types are not checked here; a non-Row element fails later,
	 * when getItemViewType or onBindViewHolder reads it. notifyDataSetChanged makes RecyclerView
	 * rebind every visible row.
	 */
	public final void setRows(ArrayList rows) {
		this.rows = rows;
		notifyDataSetChanged();
	}
	
}
