package com.peltatec.btln_framework.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
 * Extends the material edit text so that XML text style and color resources are mapped by entry
 * name onto style sheet entries.
 */
public class TextInputEditText extends com.google.android.material.textfield.TextInputEditText {
    public String colorName;
    public String textStyleName;

    public TextInputEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        int styleId;
        int colorId;

        // Load attributes
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attributeSet, DimensionUtils.styleableAttributes,
                0, 0
        );

        // The two ids are copied out before the finally block recycles the TypedArray, which must
        // not be read after recycle().
        try {
            // Index 2 holds the text style, index 1 the text color
            styleId = a.getResourceId(2, 0);
            colorId = a.getResourceId(1, 0);
        }
        finally {
            a.recycle();
        }

        // If a style id was received from the XML, use it to set the appropriate textStyle
        if (styleId != 0)
            setTextStyle(styleId);

        // If a color id was received from the XML, use it to set the appropriate textColor and save
        // the name of the color if possible
        if (colorId != 0){
            // Runs after the style has been applied. At that point colorName was still null, so
            // applyStyle used the size type color; this XML color now replaces it. The resource
            // color is set first so the view keeps it if the name lookup throws or the style sheet
            // has no such name.
            super.setTextColor(ColorResources.getColor(getResources(), colorId));
            try {
                colorName = getResources().getResourceEntryName(colorId);
                if (colorName != null) {
                    // Only the first "btln_" is removed, so "btln_primary" becomes "primary"; a
                    // name without the prefix is used as is.
                    colorName = colorName.replaceFirst("btln_", "");
                    setTextColor(colorName);
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }

    /**
     * A method to apply the current textStyle to the current EditText. If the textStyle is not
     * found or is null, the method exits early. If the default is not found or null, the method
     * exits early. The method uses the current context and size mode in order to use the correct
     * size type. It also checks if the current edit text has a certain color set. If not, it sets
     * the color defined in the current size type.
     */
    public final void applyStyle() {
        TextStyle textStyle = StyleSheet.getTextStyle(textStyleName);
        if (textStyle == null || textStyle.getDefault() == null)
            return;
        // The size type depends on both the context and the current size mode, so the same style
        // name can give different sizes.
        SizeType sizeType = textStyle.get(getContext(), ThemeUtils.getFontScale(getContext()));
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeType.getSize());
        // The weight is rounded to an int for the font lookup; 500.4 becomes 500.
        this.setTypeface(StyleSheet.getFont(sizeType.getFamily(), Math.round(sizeType.getWeight())));
        // Only set the color to the value defined in the size type if the edit text does not have a
        // color value defined beforehand.
        if (colorName == null)
            this.setTextColor(sizeType.getColor());
    }

    /**
     * A wrapper method to set a charSequence to the edit text. If the charSequence is null or
     * empty, this method sets the text to an empty string.
     */
    public final void setTextOrEmpty(@Nullable String charSequence) {
        // Check if charSequence is empty
        boolean isCharSeqEmpty = charSequence == null || charSequence.length() == 0;

        // Set text
        if (isCharSeqEmpty)
            setText("");
        else
            setText(charSequence);
    }

    /**
     * A method to set the text and hint color from a more readable color name defined in the
     * style sheet. In dark mode the dark variant of the color is used. If the color name is not
     * found, nothing is changed.
     * @param colorName The color name
     */
    public void setTextColor(@NonNull String colorName) {
        // If the name is not in the style sheet, neither the text nor the hint color changes.
        if (StyleSheet.getColor(colorName) != null) {
            Color color = StyleSheet.getColor(colorName);
            if (ThemeUtils.getNightMode(getContext()) == 1){
                super.setTextColor(color.getColorDark());
                super.setHintTextColor(color.getColorDark());
                super.setHintTextColor(ColorStateList.valueOf(color.getColorDark()));
            } else {
                super.setTextColor(color.getColor());
                super.setHintTextColor(color.getColor());
            }
        }
    }

    /**
     * A method to get the color resource from a given color resource id.
     * @param colorResId The resource
     */
    public void setTextColorRes(@ColorRes int colorResId) {
        try {
            // The resource color is set first so the view keeps it if the style sheet has no such
            // name. If the id has no entry name, the exception is logged and colorName keeps its
            // previous value.
            super.setTextColor(ColorResources.getColor(getResources(), colorResId));
            colorName = getResources().getResourceEntryName(colorResId);
            if (colorName != null) {
                colorName = colorName.replaceFirst("btln_", "");
                setTextColor(colorName);
            }else {
                super.setTextColor(ColorResources.getColor(getResources(), colorResId));
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * A method to set the text appearance and to enable styles that need to be defined in the
     * localized style sheet. After setting the style id normally, the method retrieves the entry
     * name of the style, saves it as the textStyleName and applies the style. The applyStyle method
     * selects the appropriate style from the localized style sheet using the current context and
     * size mode.
     * @param resId The given resource id
     */
    public void setTextStyle(@StyleRes int resId) {
        // The plain appearance goes first so that the style sheet size, typeface and color set by
        // applyStyle override it.
        this.setTextAppearance(getContext(), resId);
        try {
            textStyleName = getResources().getResourceEntryName(resId);
            if (textStyleName != null) {
                // For example, "btln_ts_title" becomes "title".
                textStyleName = textStyleName.replaceFirst("btln_ts_", "");
            }
            // Exceptions from the name lookup or the style sheet are logged, not thrown, so the
            // constructor still completes.
            applyStyle();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
