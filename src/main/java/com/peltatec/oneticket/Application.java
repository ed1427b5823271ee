package com.peltatec.oneticket;

import com.peltatec.btln_framework.models.StyleSheet;
import com.peltatec.btln_framework.views.Switch;
import com.peltatec.oneticket.models.Settings;

import app.storage.TicketStoreHolder;
import app.tracking.FirebaseTracker;
import app.tracking.SharedTracking;
import app.tracking.TrackingEvents;
import app.tracking.TrackingEvents.TrackingListener;
import app.ui.ThemeUtils;

import cz.cendis.oneticket.R;

import io.realm.a0_2;
import io.realm.h0_2;
import io.realm.h_2;
import io.realm.k_2;
import io.realm.l0_2;
import io.realm.q0_2;
import io.realm.s_2;

import java.util.ArrayList;
import java.util.Locale;

import localization.LocaleHelper;

import logging.ErrorLogger;

public class Application extends android.app.Application {

    @Override
    public final void onCreate() {
        super.onCreate();

        // ErrorLogger.logLevel is set first, so anything logged during the startup steps below
        // already uses level 2.
        ErrorLogger.logLevel = 2;

        synchronized (a0_2.class) {
            a0_2.Q(this);
        }

        // The listener list is shared and static. FirebaseTracker is appended before the loop so
        // it gets init() too. Any listener registered earlier is also initialised here.
        final ArrayList<TrackingListener> trackingListeners = TrackingEvents.listeners;
        SharedTracking.getInstance(this);
        trackingListeners.add(new FirebaseTracker());
        for (TrackingListener tracker : trackingListeners)
            tracker.init(this);

        // This store is opened with SchemaMigration, so stores written by older builds are
        // upgraded on open.
        h0_2.a_2 config = new h0_2.a_2();
        config.b = "oneticket.realm";
        config.b(15L);
        config.e = new SchemaMigration();
        a0_2.R(config.a());

        StyleSheet.init(this)
                .loadFonts(R.raw.fonts)
                .loadColors(R.raw.colors)
                .loadTextStyles(R.raw.text_styles);

        Switch.accessibilityOnLabel = getResources().getString(R.string.accessibility_switch_on);
        Switch.accessibilityOffLabel = getResources().getString(R.string.accessibility_switch_off);

        // Settings are read after the store is configured above, because they come from
        // TicketStoreHolder.
        final Settings settings = TicketStoreHolder.getInstance(this).getOrCreateSettings();
        // "system" means follow the device locale. Any other value is passed to Locale as a
        // language code.
        if (!settings.getLanguage().equals("system"))
            LocaleHelper.Companion.init(this, new Locale(settings.getLanguage()));
        else
            LocaleHelper.Companion.init(this, Locale.getDefault());

        // A value other than these three strings leaves the night mode as it was.
        switch (settings.getDarkMode()) {
            case "system":
                ThemeUtils.setNightMode(4);
                break;
            case "dark":
                ThemeUtils.setNightMode(1);
                break;
            case "light":
                ThemeUtils.setNightMode(2);
                break;
        }
    }

    // Upgrades the stored schema one version at a time.
    public static final class SchemaMigration implements l0_2 {
        @Override public final void c(h_2 realm, long oldVersion, long newVersion) {
            s_2 schema = realm.v;
            if (oldVersion == 6) {
                // k_2.REQUIRED is passed only for the Boolean and Float fields. The String fields
                // are added without it.
                schema.a("Ticket").a("canBeReturned", Boolean.class, k_2.REQUIRED);
                ++oldVersion;
            }
            if (oldVersion == 7) {
                final q0_2 customer = schema.a("Customer");
                customer.a("useCorporate", Boolean.class, k_2.REQUIRED);
                customer.a("corporateName", String.class);
                customer.a("corporateId", String.class);
                customer.a("corporateVatId", String.class);
                customer.a("corporateAddress", String.class);
                customer.a("corporateZip", String.class);
                customer.a("corporateCity", String.class);
                ++oldVersion;
            }
            if (oldVersion == 8) {
                final q0_2 customer = schema.a("Customer");
                customer.a("personalAddress", String.class);
                customer.a("personalZip", String.class);
                customer.a("personalCity", String.class);
                ++oldVersion;
            }
            if (oldVersion == 9) {
                schema.a("Customer").a("corporateCountry", String.class);
                ++oldVersion;
            }
            if (oldVersion == 10) {
                schema.a("Ticket").a("reservationsJson", String.class);
                ++oldVersion;
            }
            if (oldVersion == 11) {
                schema.a("Ticket").a("transactionCode", String.class);
                ++oldVersion;
            }
            if (oldVersion == 12) {
                schema.a("Ticket").a("distance", Float.class, k_2.REQUIRED);
                ++oldVersion;
            }
            if (oldVersion == 13) {
                schema.a("Ticket").a("supplementsJson", String.class);
                ++oldVersion;
            }
            // This is the last step, so it does not bump oldVersion. A new step must add the
            // increment here and an "if (oldVersion == 15)" block after it.
            if (oldVersion == 14)
                schema.a("Ticket").a("returnPrice", Float.class);
        }
    }
}
