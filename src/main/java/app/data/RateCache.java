/*
 * Process-wide singleton cache of rates keyed by two ints and a day, which also holds Google Pay
 * info and readiness. getRate and putRate normalise each time with DateUtils2.clearTime, so the
 * stored key and the lookup key are reduced the same way.
 */
package app.data;

import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;

import com.peltatec.oneticket.api.responses.GooglePayInfoResponse;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.util.DateUtils2;

public final class RateCache {
    public static RateCache instance;
    public Boolean loaded;
    public GooglePayInfoResponse googlePayInfo = null;
    // Google Pay readiness once asked (PaymentFooterBar); null until then.
    public Boolean readyToPay;
    /**
     * Nested as outer key, then inner key, then the millis left after clearTime, then the rate.
     */
    public final HashMap rates = new HashMap<Integer, HashMap<Integer, HashMap<Long, Double>>>();
    public final HashMap history = new HashMap<>();

    public static RateCache getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            context.getApplicationContext();
            instance = new RateCache();
            OnViewChangedNotifier.replaceNotifier(previous);
        }
        return instance;
    }

    public final Double getRate(int outerKey, int innerKey, long timeMillis) {
        Map byOuterKey;
        Map byInnerKey;
        // Returns null when either map level is missing or no rate is stored for that day. No
        // other day is tried.
        if ((byOuterKey = (Map) this.rates.get(outerKey)) != null && (byInnerKey = (Map) byOuterKey.get(innerKey)) != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeMillis);
            DateUtils2.clearTime(calendar);
            // The keys box to Integer and Long exactly as they do in putRate, so the lookups match
            // the stored keys.
            return (Double) byInnerKey.get(calendar.getTimeInMillis());
        }
        return null;
    }

    public final void putRate(int outerKey, int innerKey, long timeMillis, double rate) {
        final HashMap rates = this.rates;
        Map outerMap = (Map) rates.get(outerKey);
        if (outerMap == null) {
            outerMap = new HashMap<Integer, HashMap<Long, Double>>();
        }
        Map middleMap = (Map) outerMap.get(innerKey);
        if (middleMap == null) {
            middleMap = new HashMap<Long, Double>();
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        DateUtils2.clearTime(calendar);
        // Replaces any rate already stored for the same normalised day.
        middleMap.put(calendar.getTimeInMillis(), rate);
        outerMap.put(innerKey, middleMap);
        // Both maps are put back on every call, which also inserts any created just above.
        rates.put(outerKey, outerMap);
    }
}
