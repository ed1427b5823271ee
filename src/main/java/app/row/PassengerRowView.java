package app.row;

import android.content.Context;
import android.view.View;

import cz.cendis.oneticket.R;
import app.data.AppBus;
import app.data.AppCodeListCache;
import app.data.AppTranslationLoader;
import ee.g_2;
import oe.a_2;
import oe.b_2;

/**
 * Binds PassengerRow's views from row_passanger and routes clicks.
 */
public final class PassengerRowView
	extends PassengerRow
	implements a_2, b_2
{
    public boolean inflated = false;

    public final g_2 inflater = new g_2(1);

    public PassengerRowView(Context context)
    {
        super(context);
        // register with this view's notifier, then restore the previous one
        g_2 creator = g_2.b;
        g_2.b = inflater;
        g_2.c(this);
        eventBus = AppBus.getInstance(getContext());
        // The loaders are assigned here, before bindData reads them for icon and text.
        fareTypes = AppTranslationLoader.getInstance(getContext());
        fareIcons = AppCodeListCache.getInstance(getContext());
        g_2.b = creator;
    }

    @Override
    public final void d(a_2 finder)
    {
        title = finder.e(R.id.row_passanger_name);
        hint = finder.e(R.id.row_passanger_desc);
        price = finder.e(R.id.row_passanger_price);
        quantity = finder.e(R.id.row_passanger_quantity);
        icon = finder.e(R.id.row_passanger_icon);
        editButton = finder.e(R.id.row_passanger_edit_btn);
        infoContainer = finder.e(R.id.row_passanger_info_container);
        View root = finder.e(R.id.row_passanger_root);
        // Null checks let a layout omit the root or the edit button.
        if (root != null)
        {
            // Root and edit button route clicks the same way. When enabled, clickListener is
            // called; when disabled, editClickListener is called. If the matching listener is
            // null, nothing happens.
            root.setOnClickListener(new OnClickListener()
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
    public final <T extends View> T e(int id)
    {
        return (T) findViewById(id);
    }

    @Override
    public final void onFinishInflate()
    {
        if (!inflated)
        {
            inflated = true;
            inflate(getContext(), R.layout.row_passanger, this);
            inflater.b(this);
        }

        super.onFinishInflate();
    }
}
