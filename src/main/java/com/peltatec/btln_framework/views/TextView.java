package com.peltatec.btln_framework.views;

import androidx.core.view.ViewCompat;
import app.ui.AnimationFocusRule;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.peltatec.btln_framework.models.Color;
import com.peltatec.btln_framework.models.SizeType;
import com.peltatec.btln_framework.models.StyleSheet;
import com.peltatec.btln_framework.models.TextStyle;

import colors.ColorResources;


import util.ConnectionChecker;

import logging.ErrorLogger;

import util.DimensionUtils;

import app.ui.ThemeUtils;

/**
 * This ui uses the AppCompatTextView but upgrades its functionality to better
 * fit our needs through its XML style. Depending on the focus rule attribute, it can also set
 * an accessibility delegate on the view.
 * <p>
 * In order to define a style for the TextView, the TextView tag in the layout's XML file requires
 * certain attributes:
 *
 * @textStyle (name of the style that should be applied, requires a base style defined in the localized style sheet)
 * @textColor (color of the text as defined in the localized style sheet)
 * @See com.peltatec.btln_framework.models.StyleSheet
 */
public class TextView extends androidx.appcompat.widget.AppCompatTextView {
    /**
     * Set from the XML color or from setTextColorRes. While it is non-null, applyStyle replaces
     * the text color with the size type color.
     */
    public String colorName;
    public String styleName;
    /**
     * Overwritten in initAttributes from attribute index 3, then passed to
     * ConnectionChecker.ordinal in setTextColor.
     */
    public int colorMode = 1;

    /**
     * With a null attribute set, only theme defaults are read, so style and color ids are normally
     * 0.
     */
    public TextView(Context context) {
        // Initialize view
        super(context,null);

        initAttributes(context, null);
    }


    public TextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        initAttributes(context, attributeSet);
    }

    /**
     * The getStyleName method returns the name of the current style from defined in the localized style
     * sheet. Analogous to the android API getTypeFace method.
     * @return styleName The name of the current style defined in the localized style sheet.
     */
    public String getStyleName(){
        return styleName;
    }

    /**
     * A method to initialize all xml attributes and apply them to the (now) customized TextView.
     * This method is called both by the constructor with context only and with context + the
     * attribute set from the xml file.
     */
    public final void initAttributes(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        int styleId;
        int colorId;

        // Load attributes
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attributeSet, DimensionUtils.styleableAttributes,
                0, 0
        );
        try {
            // Save style id and color id
            styleId = a.getResourceId(2, 0);
            colorId = a.getResourceId(1, 0);

            // The integer at attribute index 3 is used as an array index. It must lie within the
            // getModeValues(3) range, or the exception leaves the constructor once the TypedArray
            // is recycled.
            colorMode = ConnectionChecker.values(3)[a.getInt(3, 0)];

            // Check for focus rule
            if (a.hasValue(0)){
                // The default of 1 is never used, because hasValue has already confirmed the
                // attribute is present.
                int focusRuleValue = a.getInt(0, 1);
                // Look up the focus rule matching the attribute value, the first rule otherwise
                int focusRule = 1;
                // The first rule whose mapped value equals the attribute value wins. If none
                // matches, focusRule stays 1.
                for (int rule : ConnectionChecker.values(2)) {
                    if (rule == focusRuleValue) {
                        focusRule = rule;
                        break;
                    }
                }

                // Only rule 1 attaches the animation focus rule; every other rule leaves the
                // accessibility behavior unchanged.
                if (focusRule == 1) {
                    ViewCompat.setAccessibilityDelegate(this, new AnimationFocusRule());
                }
            }
        } finally {
            // The TypedArray is recycled even if the focus rule lookup throws; nothing reads it
            // after this.
            a.recycle();
        }

        // The style is applied before the color. colorName is still null here, so applyStyle
        // leaves the color alone and the XML color below is applied afterwards.
        if (styleId != 0){
            setTextStyle(styleId);
        }

        // If a color id was received from the XML, use it to set the appropriate textColor and save
        // the name of the color if possible
        if (colorId != 0){
            // The resource color is set first and stays in place if the name lookup throws or the
            // style sheet has no matching entry.
            super.setTextColor(ColorResources.getColor(getResources(), colorId));
            try {
                colorName = getResources().getResourceEntryName(colorId);
                if (colorName != null) {
                    colorName = colorName.replaceFirst("btln_", "");
                    setTextColor(colorName);
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }

    /**
     * A method to apply the current textStyle to the current TextView. If the textStyle is not
     * found or is null, the method exits early. If the default is not found or null, the method
     * exits early. The method uses the current context and size mode in order to use the correct
     * size type. If the current text view has a color name set, it also sets the color defined in
     * the current size type.
     */
    public final void applyStyle() {
        TextStyle textStyle = StyleSheet.getTextStyle(styleName);
        if (textStyle == null || textStyle.getDefault() == null)
            return;
        SizeType sizeType = textStyle.get(getContext(), ThemeUtils.getFontScale(getContext()));
        this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeType.getSize());
        this.setTypeface(StyleSheet.getFont(sizeType.getFamily(), Math.round(sizeType.getWeight())));
        // Only set the color to the value defined in the size type if the text view has a
        // color name defined beforehand.
        if (colorName != null)
            this.setTextColor(sizeType.getColor());
    }

    /**
     * A wrapper method to set a charSequence to the text view. If the charSequence is null or
     * empty, this method sets the text to a default string. Use this when dealing with TextViews
     * that can have empty values.
     */
    public final void setTextOrDefault(int resId, @Nullable String charSequence) {
        // Check if charSequence is empty
        boolean isCharSeqEmpty = charSequence == null || charSequence.length() == 0;

        // Set text
        if (isCharSeqEmpty)
            setText(resId);
        else
            setText(charSequence);
    }

    /**
     * A method to set the text color from a more readable color name defined in the style sheet,
     * using the current color mode. If the color name is not found in the style sheet, it
     * searches for the color in the resources.
     *
     * @param colorName The color name
     */
    public void setTextColor(@NonNull String colorName) {
        if (StyleSheet.getColor(colorName) != null) {
            Color color = StyleSheet.getColor(colorName);
            // Mode 0 follows the theme, 1 forces the dark variant and 2 forces the light one; any
            // other mode leaves the color unchanged.
            switch (ConnectionChecker.ordinal(colorMode)){
                case 0:
                    // Follow the current theme
                    if (ThemeUtils.getNightMode(getContext()) == 1){
                        super.setTextColor(color.getColorDark());
                    } else {
                        super.setTextColor(color.getColor());
                    }
                    break;

                case 1:
                    // Always the dark variant
                    super.setTextColor(color.getColorDark());
                    break;

                case 2:
                    // Always the light variant
                    super.setTextColor(color.getColor());
                    break;
            }
        } else {
            // getIdentifier returns 0 when no such color resource exists, and the color is then
            // left as it was.
            int id = getResources().getIdentifier("btln_" + colorName,
                    "color", getContext().getPackageName());
            if (id != 0)
                super.setTextColor(ColorResources.getColor(getResources(), id));
        }
    }

    /**
     * A method to get the color resource from a given color resource id.
     *
     * @param colorResId The resource
     */
    public void setTextColorRes(@ColorRes int colorResId) {
        try {
            colorName = getResources().getResourceEntryName(colorResId);
            if (colorName != null) {
                colorName = colorName.replaceFirst("btln_", "");
                setTextColor(colorName);
            } else
                super.setTextColor(ColorResources.getColor(getResources(), colorResId));
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * A method to set text style using the given style name, which requires that the style starts
     * with the format "btln_ts_". This prefix will be added to the style name when setting to
     * translate from readable style name to usable text style resIds.
     *
     * @param styleName The given style name
     */
    public void setTextStyle(String styleName){
        // A missing style resource gives id 0. The name is still stored below, so applyStyle can
        // apply the style sheet entry.
        int id = getContext().getResources().getIdentifier("btln_ts_" + styleName,
                "style", getContext().getPackageName());
        setTextAppearance(getContext(), id);
        try {
            // The name is stored before applyStyle because applyStyle reads it from this field.
            this.styleName = styleName;
            applyStyle();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * A method to set the text appearance and to enable styles that need to be defined in the
     * localized style sheet. After setting the style id normally, the method retrieves the entry
     * name of the style, saves it as the styleName and applies the style. The applyStyle method
     * selects the appropriate style from the localized style sheet using the current context and
     * size mode.
     * @param resId The given resource id
     */
    public void setTextStyle(@StyleRes int resId) {
        this.setTextAppearance(getContext(), resId);
        try {
            // If the id has no entry name, the exception is logged and styleName keeps its
            // previous value.
            styleName = getResources().getResourceEntryName(resId);
            if (styleName != null) {
                // For example, "btln_ts_body" becomes "body", which is the key used by the style
                // sheet.
                styleName = styleName.replaceFirst("btln_ts_", "");
            }
            applyStyle();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }


    /** Shows the string resource res formatted with args. */
    public void setFormattedText(int res, Object... args) {
        setText(getContext().getString(res, args));
    }
}
