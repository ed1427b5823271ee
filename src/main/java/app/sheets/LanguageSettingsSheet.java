/*
 * Language picker sheet using the AndroidAnnotations view-binding pattern. The constructor
 * registers the sheet with its own notifier and fetches the ticket store and event bus.
 * onFinishInflate then inflates the layout once and fires that notifier, which calls onViewChanged
 * to bind the four language rows. A tap on a row writes its language code to the stored settings
 * inside a store transaction, redraws the row icons and posts a LanguageChangedEvent.
 */
package app.sheets;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import app.data.AppBus;
import app.events.LanguageChangedEvent;
import app.storage.TicketStoreHolder;
import cz.cendis.oneticket.R;

public final class LanguageSettingsSheet extends LanguageSettingsView implements HasViews, OnViewChangedListener {
    public boolean onFinishInflateCalled = false;
    /**
     * Per-instance notifier; notifyViewChanged in onFinishInflate calls only the listeners
     * registered while it was current.
     */
    public final OnViewChangedNotifier buttonKnife = new OnViewChangedNotifier();

    public LanguageSettingsSheet(Context context) {
        super(context);
        // replaceNotifier returns the notifier that was current before, so the constructor can put
        // it back at the end.
        OnViewChangedNotifier previousKnife = OnViewChangedNotifier.replaceNotifier(this.buttonKnife);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        // Both are assigned in the constructor, so they are ready before onFinishInflate triggers
        // onViewChanged, whose settings load and click handlers use them.
        this.presenter = TicketStoreHolder.getInstance(this.getContext());
        this.navigator = AppBus.getInstance(this.getContext());

        OnViewChangedNotifier.replaceNotifier(previousKnife);
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        systemFlag = finder.internalFindViewById(R.id.sheet_lang_settings_system);
        czFlag = finder.internalFindViewById(R.id.sheet_lang_settings_cs);
        enFlag = finder.internalFindViewById(R.id.sheet_lang_settings_en);
        deFlag = finder.internalFindViewById(R.id.sheet_lang_settings_de);

        if (this.systemFlag != null) this.systemFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // refreshFlags runs after the commit and reads settings.getLanguage(), so the new
                // code gets the checkbox icon; the event is posted last so listeners see the
                // committed value.
                LanguageSettingsSheet.this.presenter.beginTransaction();
                LanguageSettingsSheet.this.settings.setLanguage("system");
                LanguageSettingsSheet.this.presenter.commitTransaction();
                LanguageSettingsSheet.this.refreshFlags();
                LanguageSettingsSheet.this.navigator.post(new LanguageChangedEvent());
            }
        });
        // The other rows repeat the same sequence with the codes cs, en and de.
        if (this.czFlag != null) this.czFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LanguageSettingsSheet.this.presenter.beginTransaction();
                LanguageSettingsSheet.this.settings.setLanguage("cs");
                LanguageSettingsSheet.this.presenter.commitTransaction();
                LanguageSettingsSheet.this.refreshFlags();
                LanguageSettingsSheet.this.navigator.post(new LanguageChangedEvent());
            }
        });
        if (this.enFlag != null) this.enFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LanguageSettingsSheet.this.presenter.beginTransaction();
                LanguageSettingsSheet.this.settings.setLanguage("en");
                LanguageSettingsSheet.this.presenter.commitTransaction();
                LanguageSettingsSheet.this.refreshFlags();
                LanguageSettingsSheet.this.navigator.post(new LanguageChangedEvent());
            }
        });
        if (this.deFlag != null) this.deFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LanguageSettingsSheet.this.presenter.beginTransaction();
                LanguageSettingsSheet.this.settings.setLanguage("de");
                LanguageSettingsSheet.this.presenter.commitTransaction();
                LanguageSettingsSheet.this.refreshFlags();
                LanguageSettingsSheet.this.navigator.post(new LanguageChangedEvent());
            }
        });

        // Settings are loaded after the listeners are attached; refreshFlags needs this object
        // non-null because setFlagIcon calls getLanguage on it.
        this.settings = this.presenter.getSettings();
        refreshFlags();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // The flag limits inflation and binding to the first call, so a repeated onFinishInflate
        // does not add the layout's children again.
        if (!this.onFinishInflateCalled) {
            this.onFinishInflateCalled = true;

            inflate(getContext(), R.layout.sheet_lang_settings, this);
            this.buttonKnife.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }
}
