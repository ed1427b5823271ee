/*
 * Builds a named colour and its three variants from a JSON object. The variants fall back in a
 * chain: high contrast and dark fall back to the base colour, and dark high contrast falls back to
 * dark.
 */
package com.peltatec.btln_framework.models;

import util.DimensionUtils;

import org.json.JSONObject;

public class Color {

    String desc;

    int color;

    int colorHighContrast;

    int colorDark;

    int colorDarkHighContrast;


    public Color(JSONObject colorJSON) {

        // optString yields an empty string when the key is missing.
        desc = colorJSON.optString("desc");

        // 0 is the fallback for the base colour, and the other three values can inherit it through
        // the chain.
        color = DimensionUtils.parseColor(0, colorJSON.optString("color"));

        // Each variant falls back to the colour it derives from when missing
        String highContrast = colorJSON.optString("colorHighContrast");
        colorHighContrast = DimensionUtils.parseColor(color, highContrast);

        String dark = colorJSON.optString("colorDark");
        colorDark = DimensionUtils.parseColor(color, dark);

        String darkHighContrast = colorJSON.optString("colorDarkHighContrast");
        // Chains through colorDark: with only color and colorDark given, this equals colorDark;
        // with only color given, all four values equal color.
        colorDarkHighContrast = DimensionUtils.parseColor(colorDark, darkHighContrast);
    }

    public String getDesc() {
        return desc;
    }

    public int getColor() {
        return color;
    }

    public int getColorHighContrast() {
        return colorHighContrast;
    }

    public int getColorDark() {
        return colorDark;
    }

    public int getColorDarkHighContrast() {
        return colorDarkHighContrast;
    }
}
