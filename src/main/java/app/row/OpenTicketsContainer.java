package app.row;

import android.content.Context;
import android.view.View;

import cz.cendis.oneticket.R;
import app.data.AppBus;
import ee.g_2;
import oe.a_2;
import oe.b_2;

/**
 * Inflates row_open_tickets_container into itself and binds the row container and scroll view
 * through d.
 */
public final class OpenTicketsContainer
	extends RouteCardListView
	implements a_2, b_2
{
    public boolean inflated = false;

    public final g_2 inflater = new g_2(1);

    public OpenTicketsContainer(Context context)
    {
        super(context);
        // register with this view's notifier, then restore the previous one
        g_2 creator = g_2.b;
        g_2.b = inflater;
        g_2.c(this);
        eventBus = AppBus.getInstance(getContext());
        g_2.b = creator;
    }

    @Override
    public final void d(a_2 finder)
    {
        rowContainer = finder.e(R.id.row_open_tickets_container);
        scrollView = finder.e(R.id.row_open_tickets_container_scroll_view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends View> T e(int id)
    {
        return (T) findViewById(id);
    }

    @Override
    public final void onFinishInflate()
    {
        // The flag keeps the layout from being inflated twice if onFinishInflate runs again.
        // inflater.b runs only after the child views exist.
        if (!inflated)
        {
            inflated = true;
            inflate(getContext(), R.layout.row_open_tickets_container, this);
            inflater.b(this);
        }

        super.onFinishInflate();
    }
}
