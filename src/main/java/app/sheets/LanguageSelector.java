/*
 * When the view is constructed, builds the list of countries offered by the language picker, and
 * defines the listener the picker reports to. The list keeps one locale per display country, sorts
 * it with OrderingComparator, and then moves a few countries to the front.
 */
package app.sheets;

import android.content.Context;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.loopview.LoopView;

import app.screens.OrderingComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LanguageSelector extends RelativeLayout {

    public static final int DEFAULT_INDEX = 0;

    public LoopView loopView;
    /**
     * Filled by a field initializer, which runs right after the RelativeLayout constructor
     * returns, so subclass constructors can already read it.
     */
    public final List<Locale> countries = getCountries();

    public LanguageSelector(Context context) {
        super(context);
    }

    public interface Listener {
        void onCancel();

        void onLocaleSelected(Locale locale);
    }

    private List<Locale> getCountries() {
        ArrayList<Locale> result = new ArrayList<>();
        Locale[] availableLocales = Locale.getAvailableLocales();
        for (Locale temp : availableLocales) {
            // Only locales with a two-letter country code are kept. A later locale whose display
            // country matches one already kept, ignoring case, is skipped.
            if (temp.getCountry().length() == 2) {
                boolean insert = true;
                for (Locale inList : result) {
                    if (inList.getDisplayCountry().equalsIgnoreCase(temp.getDisplayCountry())) {
                        insert = false;
                        break;
                    }
                }
                if (insert) {
                    result.add(temp);
                }
            }
        }
        Collections.sort(result, new OrderingComparator(1));
        // Each call moves its match to index 0, so the last call takes the top spot: when all
        // three are present, the list starts CZ, SK, DE.
        moveCountryToFront("de", result);
        moveCountryToFront("sk", result);
        moveCountryToFront("Cz", result);

        return result;
    }

    public static void moveCountryToFront(String country, ArrayList<Locale> locales) {
        Locale locale = null;
        for (Locale next : locales) {
            // Codes are compared in lower case, so "Cz" matches "CZ". If nothing matches, the list
            // is left as it is.
            if (next.getCountry().toLowerCase().equals(country.toLowerCase())) {
                locale = next;
                break;
            }
        }
        if (locale != null) {
            locales.remove(locale);
            locales.add(0, locale);
        }
    }

    public Listener listener;
}
