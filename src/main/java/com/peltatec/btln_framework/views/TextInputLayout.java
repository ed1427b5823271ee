package com.peltatec.btln_framework.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import colors.ColorResources;

import com.peltatec.btln_framework.models.Color;
import com.peltatec.btln_framework.models.SizeType;
import com.peltatec.btln_framework.models.StyleSheet;
import com.peltatec.btln_framework.models.TextStyle;

import logging.ErrorLogger;

import app.ui.ThemeUtils;
import util.DimensionUtils;

/**
 * This ui is linked to the textInputLayout found in the material lib.
 * The only advance of this ui is the ability to set a hint text color without setting all colors
 * into their state list of the material textInputLayout. This is done by using the setHintTextColor
 * method which sets the color of the hint (normal and focused state) to be the inserted color and
 * setting the default color (unfocused state) to be the darker color.
 *
 * @See com.google.android.material.textfield.TextInputLayout
 */
public class TextInputLayout extends com.google.android.material.textfield.TextInputLayout {
    /**
     * When set, this keeps applyStyle from overriding the hint color with the size type color.
     */
    public String hintColorName;
    public String textStyleName;

    /**
     * Constructor for the ui. It works almost the same as the TextView ui, but applies the
     * text style and the color attribute to the hint.
     * Refer to the TextView ui for more details on how this ui works.
     * @param context The context
     * @param attributeSet The attribute set received from the XML file
     * @See TextView
     */
    public TextInputLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        int styleId;
        int colorId;

        // Load attributes
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attributeSet, DimensionUtils.styleableAttributes,
                0, 0
        );
        try {
            // Index 2 holds the text style, index 1 the text color
            styleId = a.getResourceId(2, 0);
            colorId = a.getResourceId(1, 0);
        } finally {
            // The ids are read out before recycling; the TypedArray must not be used afterwards.
            a.recycle();
        }

        // The style goes first, while hintColorName is still null, so the XML hint color below is
        // not overwritten by the style.
        if (styleId != 0)
            this.setHintTextAppearance(styleId);

        if (colorId != 0){
            // The resource color is set first and stays in place if the entry name lookup throws
            // or the name is missing from the style sheet.
            super.setHintTextColor(ColorStateList.valueOf(ColorResources.getColor(getResources(), colorId)));
            try {
                hintColorName = getResources().getResourceEntryName(colorId);
                if (hintColorName != null) {
                    hintColorName = hintColorName.replaceFirst("btln_", "");
                    this.setHintTextColor(hintColorName);
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }

    }

    /**
     * Only the typeface comes from the style sheet here; the hint size is left to the text
     * appearance.
     */
    public final void applyStyle() {
        TextStyle textStyle = StyleSheet.getTextStyle(textStyleName);
        if (textStyle == null || textStyle.getDefault() == null)
            return;
        SizeType sizeType = textStyle.get(getContext(), ThemeUtils.getFontScale(getContext()));
        this.setTypeface(StyleSheet.getFont(sizeType.getFamily(), Math.round(sizeType.getWeight())));
        // Unlike the edit text, the size type color is applied only when a hint color name is
        // already set.
        if (hintColorName != null)
            this.setHintTextColor(sizeType.getColor());
    }

    /**
     * This setHintTextAppearance method is overridden to also look up the entry name of the style
     * and apply the matching style from the localized style sheet.
     *
     * @param resId The given resource id
     */
    @Override
    public void setHintTextAppearance(@StyleRes int resId) {
        // The super call goes first so the style sheet typeface applied afterwards takes
        // precedence.
        super.setHintTextAppearance(resId);
        try {
            textStyleName = getResources().getResourceEntryName(resId);
            if (textStyleName != null) {
                // For example, "btln_ts_label" becomes "label"; a name without the prefix is kept
                // unchanged.
                textStyleName = textStyleName.replaceFirst("btln_ts_", "");
            }
            applyStyle();
        }  catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * This method is similar to the TextView ui's setTextColor(String) method.
     * Refer to that method for more details.
     *
     * @param colorName The color name
     * @See com.peltatec.btln_framework.views.TextView#setTextColor(String)
     */
    public void setHintTextColor(@NonNull String colorName) {
        if (StyleSheet.getColor(colorName) != null) {
            Color color = StyleSheet.getColor(colorName);
            // In dark mode, both the active hint and the default hint use the dark variant.
            if (ThemeUtils.getNightMode(getContext()) == 1) {
                super.setHintTextColor(ColorStateList.valueOf(color.getColorDark()));
                super.setDefaultHintTextColor(ColorStateList.valueOf(color.getColorDark()));
            } else {
                super.setHintTextColor(ColorStateList.valueOf(color.getColor()));
                // In light mode, only the active hint uses the light variant; the default hint
                // still uses the dark one.
                super.setDefaultHintTextColor(ColorStateList.valueOf(color.getColorDark()));
            }
        }
    }
}
