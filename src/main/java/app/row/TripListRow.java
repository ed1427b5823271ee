/*
 * Binds a TripListItem by passing its trips to the ticket list presenter, which must be assigned
 * before bindData runs; the RecyclerView and empty view are likewise public fields set from
 * outside.
 */
package app.row;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ui.adapter.Row;
import items.TripListItem;
import app.listing.TicketListPresenter;

public class TripListRow extends BaseEventView
{
	public RecyclerView tripList;

	public View emptyView;

	public TicketListPresenter adapter;

	public TripListRow(Context context)
	{
		super(context);
	}

	@Override
	public final void bindData(Row item)
	{
		TripListItem row = (TripListItem) item;
		this.row = row;
		adapter.buildTicketItems(row.trips);
	}
}
