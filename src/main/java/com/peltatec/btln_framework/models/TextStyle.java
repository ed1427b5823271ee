/*
 * Holds one text style as a map from font-scale category names to SizeType entries, read from the
 * "sizeTypeMap" object of its JSON. get picks the entry whose category range in allCatsRange holds
 * the given scale, or the nearest range when none does. getDefault returns the "large" entry.
 * Scaling can be switched off through the StyleSheet singleton, which must exist before get is
 * called.
 */
package com.peltatec.btln_framework.models;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TextStyle {

    final static String[] allCats = {
            "xSmall",
            "small",
            "medium",
            "large",
            "xLarge",
            "xxLarge",
            "xxxLarge",
            "aX1",
            "aX2",
            "aX3",
            "aX4",
            "aX5"};

    /**
     * Ranges are read as (start, end], with start excluded and end included. They do not overlap,
     * so a scale of 0.85 is xSmall and 0.851 is small.
     */
    final static Map<String, RangeValues> allCatsRange = new HashMap<>();

    static {
        allCatsRange.put("xSmall", new RangeValues(0.0, 0.85));
        allCatsRange.put("small", new RangeValues(0.85, 0.90));
        allCatsRange.put("medium", new RangeValues(0.90, 0.95));
        allCatsRange.put("large", new RangeValues(0.95, 1.05));
        allCatsRange.put("xLarge", new RangeValues(1.05, 1.10));
        allCatsRange.put("xxLarge", new RangeValues(1.10, 1.25));
        allCatsRange.put("xxxLarge", new RangeValues(1.25, 1.40));
        allCatsRange.put("aX1", new RangeValues(1.40, 1.55));
        allCatsRange.put("aX2", new RangeValues(1.55, 1.70));
        allCatsRange.put("aX3", new RangeValues(1.70, 1.85));
        allCatsRange.put("aX4", new RangeValues(1.85, 1.95));
        allCatsRange.put("aX5", new RangeValues(1.95, Double.MAX_VALUE));
    }

    public static final String LARGE = "large";
    /**
     * Keys are expected to be names from allCatsRange, since get looks each one up there and reads
     * its bounds.
     */
    Map<String, SizeType> sizeTypeMap = new HashMap<>();

    public TextStyle(JSONObject json) throws JSONException {
        JSONObject sizeMap = json.getJSONObject("sizeTypeMap");
        Iterator<String> sizesIterator = sizeMap.keys();
        String tag;
        SizeType style;
        while (sizesIterator.hasNext()) {
            tag = sizesIterator.next();
            style = new SizeType(sizeMap.getJSONObject(tag));
            sizeTypeMap.put(tag, style);
        }
    }

    public SizeType get(Context context, float scale) {

        // With scaling off, every style resolves as at scale 1.0, which lands in the large range
        // (0.95, 1.05].
        if(!StyleSheet.getInstance().isTextScalingEnable()) scale = 1.0f;

        SizeType sizeType = sizeTypeMap.get(LARGE);

        Iterator<Map.Entry<String, SizeType>> typeEntryIterator = sizeTypeMap.entrySet().iterator();

        Map.Entry<String, SizeType> entry = null;
        String key;
        TextStyle.RangeValues value;
        SizeType matched = null;

        // At most one range can hold the scale, so stopping at the first match does not depend on
        // HashMap order.
        while (typeEntryIterator.hasNext()) {
            entry = typeEntryIterator.next();
            key = entry.getKey();
            value = allCatsRange.get(key);
            if (scale > value.start && scale <= value.end) {
                matched = entry.getValue();
                break;
            }
        }

        // No category range contains the scale: take the nearest one.
        if (matched == null) {
            double minDistance = Double.MAX_VALUE;
            for (Map.Entry<String, SizeType> currentEntry : sizeTypeMap.entrySet()) {
                key = currentEntry.getKey();
                value = allCatsRange.get(key);
                // Distance to the closer bound. For example, scale 1.3 with only large and aX1
                // defined gives large min(0.25, 0.35) = 0.25 and aX1 min(0.25, 0.10) = 0.10, so
                // aX1 wins. Ties keep whichever entry the HashMap yields first.
                double distanceFromEnd = Math.abs(value.end - scale);
                double distanceFromStart = Math.abs(value.start - scale);
                double distance = Math.min(distanceFromEnd, distanceFromStart);
                if (distance < minDistance) {
                    minDistance = distance;
                    matched = currentEntry.getValue();
                }
            }
        }

        // matched stays null only when the map is empty, where the large entry is null as well, or
        // when the scale is NaN. With NaN no comparison succeeds and the large entry is returned.
        return matched != null ? matched : sizeType;
    }

    /**
     * Callers treat a null result as a style that cannot be applied.
     */
    public SizeType getDefault() {
        return sizeTypeMap.get(LARGE);
    }

    public static class RangeValues {

        public RangeValues(double start, double end) {
            this.start = start;
            this.end = end;
        }

        double start;
        double end;

    }

}
