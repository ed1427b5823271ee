/*
 * Connects a RouteCardListView subclass to its layout with the AndroidAnnotations notifier
 * pattern. The constructor registers this view as a listener on its own notifier and sets the
 * event bus. onFinishInflate inflates the layout once and fires that notifier. onViewChanged then
 * looks up the row container and the scroll view.
 */
package app.row;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import cz.cendis.oneticket.R;
import app.data.AppBus;

public final class OpenTicketsContainer
	extends RouteCardListView
	implements HasViews, OnViewChangedListener
{
    /**
     * Makes onFinishInflate inflate the layout and fire the notifier only the first time, even if
     * the callback runs again.
     */
    public boolean inflated = false;

    public final OnViewChangedNotifier inflater = new OnViewChangedNotifier();

    public OpenTicketsContainer(Context context)
    {
        super(context);
        // register with this view's notifier, then restore the previous one
        OnViewChangedNotifier creator = OnViewChangedNotifier.replaceNotifier(inflater);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eventBus = AppBus.getInstance(getContext());
        // Every registration has to happen before this line; anything registered after the restore
        // would go to the outer notifier instead.
        OnViewChangedNotifier.replaceNotifier(creator);
    }

    @Override
    public final void onViewChanged(HasViews finder)
    {
        // A missing id leaves the field null, because internalFindViewById only casts the result
        // of findViewById.
        rowContainer = finder.internalFindViewById(R.id.row_open_tickets_container);
        scrollView = finder.internalFindViewById(R.id.row_open_tickets_container_scroll_view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T extends View> T internalFindViewById(int id)
    {
        return (T) findViewById(id);
    }

    @Override
    public final void onFinishInflate()
    {
        if (!inflated)
        {
            inflated = true;
            inflate(getContext(), R.layout.row_open_tickets_container, this);
            // Fires onViewChanged only after the layout's children exist, so the lookups there can
            // resolve them.
            inflater.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }
}
