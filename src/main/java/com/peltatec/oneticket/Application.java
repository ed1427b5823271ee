/*
 * Sets up process-wide services when the app starts: the logging level, Realm, the tracking
 * listeners, the default Realm configuration with its migration, the style sheet, switch
 * accessibility text, locale and night mode. Inside onCreate, Realm.init runs before the default
 * configuration is built and set. The Settings from TicketStoreHolder are read only after both.
 * SchemaMigration takes a store written at an older schema version up to the declared version 15,
 * one version step per block.
 */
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

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.ArrayList;
import java.util.Locale;

import localization.LocaleHelper;

import logging.ErrorLogger;

public class Application extends android.app.Application {

    @Override
    public final void onCreate() {
        super.onCreate();

        ErrorLogger.logLevel = 2;

        Realm.init(this);

        // The shared listener list is fetched first. SharedTracking.getInstance runs before the
        // FirebaseTracker is appended. The loop then calls init with this context on every
        // listener in the list, including any that were already registered.
        final ArrayList<TrackingListener> trackingListeners = TrackingEvents.listeners;
        SharedTracking.getInstance(this);
        trackingListeners.add(new FirebaseTracker());
        for (TrackingListener tracker : trackingListeners)
            tracker.init(this);

        // Realm calls the migration when an existing file's stored version is below the configured
        // schemaVersion, so this number must match the last step SchemaMigration reaches.
        RealmConfiguration.Builder config = new RealmConfiguration.Builder();
        config.name("oneticket.realm");
        config.schemaVersion(15L);
        config.migration(new SchemaMigration());
        Realm.setDefaultConfiguration(config.build());

        StyleSheet.init(this)
                .loadFonts(R.raw.fonts)
                .loadColors(R.raw.colors)
                .loadTextStyles(R.raw.text_styles);

        Switch.textOn = getResources().getString(R.string.accessibility_switch_on);
        Switch.textOff = getResources().getString(R.string.accessibility_switch_off);

        // Any language value other than "system" is used as the language code of a new Locale.
        // "system" falls back to the device's default Locale.
        final Settings settings = TicketStoreHolder.getInstance(this).getSettings();
        if (!settings.getLanguage().equals("system"))
            LocaleHelper.Companion.init(this, new Locale(settings.getLanguage()));
        else
            LocaleHelper.Companion.init(this, Locale.getDefault());

        // The switch has no default branch, so a value other than "system", "dark" or "light"
        // leads to no setNightMode call at all.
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
    public static final class SchemaMigration implements RealmMigration {
        /**
         * Each block handles exactly one version and then bumps oldVersion, so the blocks cascade
         * in order. For example, a store at version 11 gains transactionCode, distance,
         * supplementsJson and returnPrice in a single call. A version below 6 matches no block,
         * and the schema is left as it is.
         */
        @Override public final void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
            RealmSchema schema = realm.getSchema();
            if (oldVersion == 6) {
                // FieldAttribute.REQUIRED is passed only for the Boolean and Float fields. The String
                // fields are added without it.
                schema.get("Ticket").addField("canBeReturned", Boolean.class, FieldAttribute.REQUIRED);
                ++oldVersion;
            }
            if (oldVersion == 7) {
                // Customer gains a required useCorporate flag plus six corporate String fields,
                // which are optional because they carry no REQUIRED attribute.
                final RealmObjectSchema customer = schema.get("Customer");
                customer.addField("useCorporate", Boolean.class, FieldAttribute.REQUIRED);
                customer.addField("corporateName", String.class);
                customer.addField("corporateId", String.class);
                customer.addField("corporateVatId", String.class);
                customer.addField("corporateAddress", String.class);
                customer.addField("corporateZip", String.class);
                customer.addField("corporateCity", String.class);
                ++oldVersion;
            }
            if (oldVersion == 8) {
                final RealmObjectSchema customer = schema.get("Customer");
                customer.addField("personalAddress", String.class);
                customer.addField("personalZip", String.class);
                customer.addField("personalCity", String.class);
                ++oldVersion;
            }
            if (oldVersion == 9) {
                schema.get("Customer").addField("corporateCountry", String.class);
                ++oldVersion;
            }
            if (oldVersion == 10) {
                schema.get("Ticket").addField("reservationsJson", String.class);
                ++oldVersion;
            }
            if (oldVersion == 11) {
                schema.get("Ticket").addField("transactionCode", String.class);
                ++oldVersion;
            }
            if (oldVersion == 12) {
                // Unlike returnPrice at version 14, distance carries REQUIRED, so in Realm it
                // becomes a non-nullable Float column.
                schema.get("Ticket").addField("distance", Float.class, FieldAttribute.REQUIRED);
                ++oldVersion;
            }
            if (oldVersion == 13) {
                schema.get("Ticket").addField("supplementsJson", String.class);
                ++oldVersion;
            }
            // This is the final step, so oldVersion is not bumped; no later block reads it.
            if (oldVersion == 14)
                schema.get("Ticket").addField("returnPrice", Float.class);
        }
    }
}
