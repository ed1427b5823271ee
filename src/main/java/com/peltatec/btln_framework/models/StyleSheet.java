/*
 * Holds one process-wide set of named colors, fonts and text styles, parsed from raw JSON
 * resources into maps keyed by the JSON object keys. init(context) must run first because it
 * replaces the singleton. While no instance exists, every static lookup returns null, 0 or a
 * fallback. Each load method clears and refills one map and returns this, so the loads can be
 * chained after init. Views read text styles and colors through the static getters. They turn a
 * style's family and weight into a Typeface through getFont, which builds typefaces lazily and
 * caches them per family and weight.
 */
package com.peltatec.btln_framework.models;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.ColorRes;
import androidx.annotation.RawRes;
import androidx.annotation.StyleRes;

import colors.ColorResources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import logging.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.ThemeUtils;

public class StyleSheet {

    private static final String TAG = "StyleSheet";
    /**
     * Set only by init; every static getter reads through this field.
     */
    private static StyleSheet instance;

    Map<String, Color> colors = new HashMap<>();
    Map<String, Font> fonts = new HashMap<>();
    Map<String, TextStyle> textStyles = new HashMap<>();
    /**
     * Keyed by family + "-" + weight, e.g. "Sans-700", and filled by getFontPrivate, including the
     * default-typeface fallbacks.
     */
    Map<String, Typeface> typefaceCache = new HashMap<>();
    /**
     * Weak, so the singleton does not keep the Context alive; parseFile and getFontPrivate
     * dereference it each time they run.
     */
    WeakReference<Context> context;
    /**
     * When false, TextStyle.get treats every font scale as 1.0.
     */
    private boolean textScalingEnable = true;

    public static Color getColor(String id) {
        if (instance == null) return null;
        if (!instance.colors.containsKey(id)) return null;
        return instance.colors.get(id);
    }

    /**
     * Maps a color resource to the loaded color of the same name: the entry name with every
     * "btln_" removed, so btln_primary looks up "primary". Returns 0 when nothing is loaded, when
     * the id or context is missing, or when the name is not loaded.
     */
    public static int getColor(Context context, @ColorRes int colorRes) {
        if (instance == null || colorRes == 0 || context == null) return 0;
        String resName = context.getResources().getResourceEntryName(colorRes).replace("btln_", "");
        if (!instance.colors.containsKey(resName)) return 0;
        // Night mode value 1 selects the dark variant; any other value uses the normal one.
        if (ThemeUtils.getNightMode(context) == 1) {
            return instance.colors.get(resName).colorDark;
        } else {
            return instance.colors.get(resName).color;
        }
    }

    /**
     * An id missing from the loaded colors, or a missing instance, goes to getColorValueLegacy
     * instead of returning 0 here.
     */
    public static int getColorValue(Context context, String id) {
        if (instance == null) return getColorValueLegacy(context, id);
        if (!instance.colors.containsKey(id)) return getColorValueLegacy(context, id);
        Color color = instance.colors.get(id);

        if (ThemeUtils.getNightMode(context) == 1) {
            return color.getColorDark();
        } else {
            return color.getColor();
        }

    }

    /**
     * Tries the resource named "btln_" + id first and then the plain id, so for id "accent"
     * btln_accent wins over accent. If neither exists it returns opaque black, 0xFF000000.
     */
    private static int getColorValueLegacy(Context context, String id) {
        int colorId = context.getResources().getIdentifier("btln_" + id, "color", context.getPackageName());
        if (colorId != 0) return ColorResources.getColor(context.getResources(), colorId);

        colorId = context.getResources().getIdentifier(id, "color", context.getPackageName());
        if (colorId != 0) return ColorResources.getColor(context.getResources(), colorId);

        return 0xFF000000;
    }

    public static Typeface getFont(String family, int weight) {
        if (instance == null) return null;
        return instance.getFontPrivate(family, weight);
    }

    /**
     * Resolves in this order: the cached entry, then the platform default when no fonts are
     * loaded, then the named family's file for the weight. Whenever no file is used, weights up to
     * 400 give Typeface.DEFAULT and heavier ones give DEFAULT_BOLD. For example, weight 700 with
     * no fonts loaded caches DEFAULT_BOLD under "family-700".
     */
    private Typeface getFontPrivate(String family, int weight) {
        String family_weight = family + "-" + weight;
        if (typefaceCache.containsKey(family_weight)) return typefaceCache.get(family_weight);
        if (fonts.isEmpty()) {
            Typeface typeface = weight <= 400 ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD;
            typefaceCache.put(family_weight, typeface);
            return typeface;
        }
        Font font = fonts.get(family);
        // An unknown family falls back to whichever family the HashMap yields first, and that
        // order is unspecified.
        if (font == null) font = fonts.values().iterator().next();

        String filename = font.getFilename(weight);

        // A null filename from the font falls back to the default typefaces by the same 400
        // cut-off.
        Typeface typeface = filename != null ? Typeface.createFromAsset(context.get().getAssets(), filename) : (weight <= 400 ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        typefaceCache.put(family_weight, typeface);

        ErrorLogger.logFormat(3, TAG, "Init typeface %s-%d -> %s %b", family, weight, filename, typeface != null);
        return typeface;
    }

    public static StyleSheet getInstance() {
        return instance;
    }

    /**
     * Resolves a style resource by its entry name with every "btln_ts_" removed, e.g.
     * btln_ts_title becomes "title".
     */
    public static TextStyle getTextStyle(Context context, @StyleRes int styleRes) {
        if (instance == null) return null;
        String resName = context.getResources().getResourceEntryName(styleRes).replace("btln_ts_", "");
        return getTextStyle(resName);
    }

    /**
     * Any earlier instance and its loaded maps are dropped, so the loads must be repeated after a
     * second init.
     */
    public static StyleSheet init(Context context) {
        instance = new StyleSheet();
        instance.context = new WeakReference<>(context);
        return instance;
    }

    /**
     * A null or unknown id gives null.
     */
    public static TextStyle getTextStyle(String id) {
        if (instance == null) return null;
        if (!instance.textStyles.containsKey(id)) return null;
        return instance.textStyles.get(id);
    }

    /**
     * Lines are joined with their line breaks removed, and the reader uses the platform default
     * charset. Both streams are closed by try-with-resources, even when reading fails.
     */
    private JSONObject parseFile(@RawRes int jsonResId) throws IOException, JSONException {
        Context context = this.context.get();
        StringBuilder builder = new StringBuilder();

        try (InputStream in = context.getResources().openRawResource(jsonResId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            String str;

            while ((str = reader.readLine()) != null) {
                builder.append(str);
            }
        }

        String jsonStr = builder.toString();
        return new JSONObject(jsonStr);
    }

    public boolean isTextScalingEnable() {
        return textScalingEnable;
    }

    /**
     * Each top-level key becomes a color id whose value object is parsed by Color. The map is
     * cleared only after the file parses, so an unreadable file keeps the old colors. An entry
     * that fails midway leaves only the entries read before it. Errors are logged, not thrown, and
     * this is returned either way.
     */
    public StyleSheet loadColors(@RawRes int jsonResId) {
        try {
            JSONObject json = parseFile(jsonResId);

            colors.clear();
            Iterator<String> colorStringIterator = json.keys();
            while (colorStringIterator.hasNext()) {
                String type = colorStringIterator.next();
                colors.put(type, new Color(json.getJSONObject(type)));
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return this;
    }

    /**
     * Same load pattern as loadColors: keys are family names and each value is parsed by Font.
     */
    public StyleSheet loadFonts(@RawRes int jsonResId) {
        try {
            JSONObject json = parseFile(jsonResId);

            fonts.clear();
            Iterator<String> fontIterator = json.keys();
            Font font;
            while (fontIterator.hasNext()) {
                String family = fontIterator.next();
                font = new Font(json.getJSONObject(family));
                fonts.put(family, font);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return this;

    }

    /**
     * Same load pattern; keys are the style names that getTextStyle looks up after stripping the
     * "btln_ts_" prefix.
     */
    public StyleSheet loadTextStyles(@RawRes int jsonResId) {
        try {
            JSONObject json = parseFile(jsonResId);

            textStyles.clear();
            Iterator<String> styleIterator = json.keys();
            TextStyle tstyle;
            while (styleIterator.hasNext()) {
                String tag = styleIterator.next();
                tstyle = new TextStyle(json.getJSONObject(tag));
                textStyles.put(tag, tstyle);
            }

        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return this;

    }

    public StyleSheet setTextScalingEnable(boolean textScalingEnable) {
        this.textScalingEnable = textScalingEnable;
        return this;
    }
}
