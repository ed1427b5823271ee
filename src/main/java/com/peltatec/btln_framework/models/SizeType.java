/*
 * Reads text size, weight, colour and font family from a JSON object, and converts the size to
 * pixels using screen density.
 */
package com.peltatec.btln_framework.models;

import android.content.Context;

import org.json.JSONObject;

public class SizeType {

    float size;

    float weight;

    String color;

    String family;

    public SizeType(JSONObject obj) {

        // Both numeric fields default to 0 when missing or not numeric, and the double is narrowed
        // to float.
        this.size = (float) obj.optDouble("size", 0);
        this.weight = (float) obj.optDouble("weight", 0);
        this.color = obj.optString("color", "");
        // Family defaults to "system" and colour to an empty string when absent.
        this.family = obj.optString("family", "system");
    }

    public float getSize() {
        return size;
    }

    public float getWeight() {
        return weight;
    }

    public String getColor() {
        return color;
    }

    public String getFamily() {
        return family;
    }

    /**
     * Scales by display density: a size of 16 at density 2.0 returns 32 pixels.
     */
    public float getPxSize(Context context) {
        return size * context.getResources().getDisplayMetrics().density;
    }

}
