package app.sheets;

import android.content.Context;
import android.view.View;

import cz.cendis.oneticket.R;

import app.data.AppBus;
import events.DarkModeChangedEvent;
import injection.ViewInjector;
import app.storage.TicketStoreHolder;
import viewbinding.ViewFinder;
import viewbinding.ViewLifecycle;

public final class DarkModeSheet extends DarkModeSheetBase implements ViewFinder, ViewLifecycle {
    public boolean inflated = false;
    public final ViewInjector binder = new ViewInjector(1);

    public DarkModeSheet(Context context) {
        super(context);
        // ViewInjector.current is switched to this sheet's binder only for the registration and
        // then restored.
        ViewInjector j = ViewInjector.current;
        ViewInjector.current = binder;
        ViewInjector.registerListener(this);
        database = TicketStoreHolder.getInstance(getContext());
        eventBus = AppBus.getInstance(getContext());
        ViewInjector.current = j;
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            View.inflate(getContext(), R.layout.sheet_dark_mode_settings, this);
            binder.notifyViewsChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void bindViews(ViewFinder finder) {
        systemView = finder.findView(R.id.sheet_dark_mode_settings_system);
        lightView = finder.findView(R.id.sheet_dark_mode_settings_light);
        darkView = finder.findView(R.id.sheet_dark_mode_settings_dark);

        if (this.systemView != null) {
            this.systemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each choice writes settings inside a transaction. The icons are refreshed
                    // only after the commit, and then DarkModeChangedEvent tells listeners that
                    // the mode changed.
                    database.beginTransaction();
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

        // settings is loaded after the listeners are attached but before the first refreshIcons,
        // which needs it.
        this.settings = this.database.getSettings();
        this.refreshIcons();
    }

    @Override
    public <T extends View> T findView(int id) {
        return this.findViewById(id);
    }
}
