package app.row;

import android.content.Context;
import android.view.View;

import app.data.AppBus;
import cz.cendis.oneticket.R;

/**
 * Location prompt row whose button calls openPermissionSettings.
 */
public final class EnableLocationRow extends LocationPermissionRow implements oe.a_2, oe.b_2 {
    public boolean initialized = false;
    public final ee.g_2 viewInjector = new ee.g_2(1);

    public EnableLocationRow(Context context) {
        super(context);
        // Use this view's own notifier while registering, then restore the previous one
        ee.g_2 previousInjector = ee.g_2.b;
        ee.g_2.b = viewInjector;
        ee.g_2.c(this);
        eventBus = AppBus.getInstance(getContext());
        ee.g_2.b = previousInjector;
    }

    @Override
    public final void onFinishInflate() {
        // Inflation happens once even if onFinishInflate runs again.
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.row_enable_location, this);
            viewInjector.b(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void d(oe.a_2 finder) {
        final View button = finder.e(R.id.row_enable_location_btn);
        // A layout without the button leaves the row with no action.
        if (null != button) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Which settings screen opens depends on the permission and location state at
                    // click time.
                    openPermissionSettings();
                }
            });
        }
    }

    @Override
    public final <T extends View> T e(int i) {
        return findViewById(i);
    }
}
