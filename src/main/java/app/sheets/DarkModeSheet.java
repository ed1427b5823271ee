/*
 * Binds the dark-mode settings sheet: once the layout is inflated, it finds three option rows and
 * wires each one to store its mode. A click writes the mode inside a database transaction, redraws
 * the three icons through the base class, and posts a DarkModeChangedEvent on the app bus. The
 * constructor sets the database and the bus. The settings object is read only when views are
 * bound, so clicks and icon updates rely on onViewChanged having run.
 */
package app.sheets;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import cz.cendis.oneticket.R;

import app.data.AppBus;
import app.events.DarkModeChangedEvent;
import app.storage.TicketStoreHolder;

public final class DarkModeSheet extends DarkModeSheetBase implements HasViews, OnViewChangedListener {
    public boolean inflated = false;
    public final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    public DarkModeSheet(Context context) {
        super(context);
        // Swapping in this view's own notifier makes the registration below attach this listener
        // to binder. The notifier that was current before is restored at the end.
        OnViewChangedNotifier j = OnViewChangedNotifier.replaceNotifier(binder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        database = TicketStoreHolder.getInstance(getContext());
        eventBus = AppBus.getInstance(getContext());
        OnViewChangedNotifier.replaceNotifier(j);
    }

    @Override
    public void onFinishInflate() {
        // The flag means the layout is inflated only once, even if onFinishInflate runs again.
        // notifyViewChanged then calls onViewChanged with this view as the finder.
        if (!inflated) {
            inflated = true;
            View.inflate(getContext(), R.layout.sheet_dark_mode_settings, this);
            binder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        systemView = finder.internalFindViewById(R.id.sheet_dark_mode_settings_system);
        lightView = finder.internalFindViewById(R.id.sheet_dark_mode_settings_light);
        darkView = finder.internalFindViewById(R.id.sheet_dark_mode_settings_dark);

        if (this.systemView != null) {
            this.systemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    database.beginTransaction();
                    // The strings written here must match the ones refreshIcons compares against,
                    // or no row will show as selected.
                    settings.setDarkMode("system");
                    database.commitTransaction();
                    refreshIcons();
                    eventBus.post(new DarkModeChangedEvent());
                }
            });
        }

        if (this.lightView != null) {
            this.lightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    database.beginTransaction();
                    settings.setDarkMode("light");
                    database.commitTransaction();
                    refreshIcons();
                    eventBus.post(new DarkModeChangedEvent());
                }
            });
        }

        if (this.darkView != null) {
            this.darkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    database.beginTransaction();
                    settings.setDarkMode("dark");
                    database.commitTransaction();
                    refreshIcons();
                    eventBus.post(new DarkModeChangedEvent());
                }
            });
        }

        // Settings are read after the listeners are attached but before refreshIcons, which
        // dereferences them.
        this.settings = this.database.getSettings();
        this.refreshIcons();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }
}
