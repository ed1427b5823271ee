/*
 * Concrete passenger row that supplies PassengerRow's dependencies and views. Its constructor
 * fetches the bus, translation loader and code-list cache singletons while it is registered on its
 * own notifier. onFinishInflate inflates the row layout once, and onViewChanged assigns the view
 * fields and attaches click handlers. Both handlers route a tap by the enabled flag: an enabled
 * row calls clickListener and a disabled row calls editClickListener, each with this row rather
 * than the tapped view.
 */
package app.row;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import cz.cendis.oneticket.R;
import app.data.AppBus;
import app.data.AppCodeListCache;
import app.data.AppTranslationLoader;

public final class PassengerRowView
	extends PassengerRow
	implements HasViews, OnViewChangedListener
{
    public boolean inflated = false;

    public final OnViewChangedNotifier inflater = new OnViewChangedNotifier();

    public PassengerRowView(Context context)
    {
        super(context);
        // register with this view's notifier, then restore the previous one
        OnViewChangedNotifier creator = OnViewChangedNotifier.replaceNotifier(inflater);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        eventBus = AppBus.getInstance(getContext());
        // These two singletons are the fareTypes and fareIcons helpers that bindData dereferences,
        // so they must be set before any binding.
        fareTypes = AppTranslationLoader.getInstance(getContext());
        fareIcons = AppCodeListCache.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(creator);
    }

    @Override
    public final void onViewChanged(HasViews finder)
    {
        title = finder.internalFindViewById(R.id.row_passanger_name);
        hint = finder.internalFindViewById(R.id.row_passanger_desc);
        price = finder.internalFindViewById(R.id.row_passanger_price);
        quantity = finder.internalFindViewById(R.id.row_passanger_quantity);
        icon = finder.internalFindViewById(R.id.row_passanger_icon);
        editButton = finder.internalFindViewById(R.id.row_passanger_edit_btn);
        infoContainer = finder.internalFindViewById(R.id.row_passanger_info_container);
        // The root is used only to attach a listener, so it is not kept in a field; the null check
        // skips the listener if the layout lacks that id.
        View root = finder.internalFindViewById(R.id.row_passanger_root);
        if (root != null)
        {
            root.setOnClickListener(new OnClickListener()
            {
                @Override
                public final void onClick(View v)
                {
                    // The listeners and the enabled flag are read at tap time, so listeners set
                    // after inflation still take effect.
                    PassengerRow curObj = PassengerRowView.this;
                    // For example, an enabled row with only editClickListener set fails the first
                    // test and the second, which needs enabled to be false, so the tap is ignored.
                    if ((curObj.clickListener != null) && (curObj.enabled))
                        curObj.clickListener.onClick(curObj);
                    else if ((curObj.editClickListener != null) && (!(curObj.enabled)))
                        curObj.editClickListener.onClick(curObj);
                }
            });
        }
        // The edit button uses the same routing as the root, so tapping it on an enabled row calls
        // clickListener, not editClickListener.
        if (editButton != null)
        {
            editButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public final void onClick(View v)
                {
                    PassengerRow curObj = PassengerRowView.this;
                    if ((curObj.clickListener != null) && (curObj.enabled))
                        curObj.clickListener.onClick(curObj);
                    else if ((curObj.editClickListener != null) && (!(curObj.enabled)))
                        curObj.editClickListener.onClick(curObj);
                }
            });
        }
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
            // The layout is inflated with this view as parent before notifyViewChanged fills the
            // fields; bindData before this point would find them null.
            inflate(getContext(), R.layout.row_passanger, this);
            inflater.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }
}
