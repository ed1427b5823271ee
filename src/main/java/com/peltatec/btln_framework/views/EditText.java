/*
 * Text field that takes a style and a color resource from its XML attributes and replaces their
 * values with the same-named ones loaded in StyleSheet. Names are matched by resource entry name
 * without the "btln_ts_" or "btln_" prefix. applyTextStyle picks size, typeface and color for the
 * device font scale. A non-null textColorName marks an explicit color that later style
 * applications leave alone. No instance state is saved.
 */
package com.peltatec.btln_framework.views;

import util.DimensionUtils;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.AppCompatEditText;

import colors.ColorResources;

import com.peltatec.btln_framework.models.Color;
import com.peltatec.btln_framework.models.SizeType;
import com.peltatec.btln_framework.models.StyleSheet;
import com.peltatec.btln_framework.models.TextStyle;

import logging.ErrorLogger;

import app.ui.ThemeUtils;

public class EditText extends AppCompatEditText {

    /**
     * Style name without the "btln_ts_" prefix; it is null until a style is set, and while null
     * applyTextStyle does nothing.
     */
    public String textStyleName;
    /**
     * Non-null once a color has been set from a resource; from then on applyTextStyle keeps that
     * color.
     */
    public String textColorName;

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, DimensionUtils.textAttrs, 0, 0);

        @StyleRes int styleId = 0;
        @ColorRes int colorId = 0;

        try {
            // Index 2 of DimensionUtils.textAttrs is used as the style and index 1 as the color.
            styleId = ta.getResourceId(2, 0);
            colorId = ta.getResourceId(1, 0);
        } finally {
            ta.recycle();
        }
        // The style is applied before the color, so an explicit color attribute overrides the
        // style's color.
        if (styleId != Resources.ID_NULL) setTextStyle(styleId);
        if (colorId != Resources.ID_NULL){
            // The resource color is set first, so the view keeps it when StyleSheet has no color
            // of that name.
            super.setTextColor(ColorResources.getColor(getResources(), colorId));
            try {
                textColorName = getResources().getResourceEntryName(colorId);
                if (textColorName != null) {
                    textColorName = textColorName.replaceFirst("btln_", "");
                    setTextColor(textColorName);
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
    }

    public final void applyTextStyle() {
        TextStyle style = StyleSheet.getTextStyle(textStyleName);
        if (style == null || style.getDefault()  == null) return;
        SizeType size = style.get(getContext(), ThemeUtils.getFontScale(getContext()));
        // Size is given in dp, which ignores the system font scale; scaling comes only from the
        // category that get chose.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.getSize());
        // Weight is rounded to the nearest int before the family-weight typeface lookup, e.g.
        // 450.6 gives 451.
        setTypeface(StyleSheet.getFont(size.getFamily(), Math.round(size.getWeight())));

        if (textColorName == null) {
            setTextColor(size.getColor());
        }
    }


    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // The super call is still needed, because View checks that it ran and throws otherwise.
        // Returning null stores no state for this view, so its text is not restored after
        // recreation.
        super.onSaveInstanceState();
        return null;

    }

    @Override
    public final void setError(CharSequence error, Drawable icon) {
        // Null clears the error and every compound drawable. An empty string shows only the icon
        // at the end position, with no error message. Any other text uses the normal error
        // display.
        if (error == null) {
            super.setError(null, icon);
            setCompoundDrawables(null, null, null, null);
        } else if (error.toString().equals("")) {
            setCompoundDrawables(null, null, icon, null);
        } else
            super.setError(error, icon);
    }

    /**
     * Does nothing when the id is unknown or StyleSheet was never initialised; night mode value 1
     * uses the dark variant.
     */
    public void setTextColor(String id) {
        if (StyleSheet.getColor(id) != null) {
            Color color = StyleSheet.getColor(id);
            if (ThemeUtils.getNightMode(getContext()) == 1) {
                super.setTextColor(color.getColorDark());
            } else {
                super.setTextColor(color.getColor());
            }
        }
    }

    /**
     * Storing the name keeps applyTextStyle from overwriting this color later. An unknown id
     * throws, and the exception is logged.
     */
    public void setTextColorRes(@ColorRes int color) {
        try {
            super.setTextColor(ColorResources.getColor(getResources(), color));
            this.textColorName = getResources().getResourceEntryName(color);
            if (textColorName != null) {
                textColorName = textColorName.replaceFirst("btln_", "");
                setTextColor(textColorName);
            } else {
                super.setTextColor(ColorResources.getColor(getResources(), color));
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public void setTextStyle(@StyleRes int styleId) {
        // XML style attributes go on first, then applyTextStyle overrides size, typeface and
        // possibly color. A failing name lookup is logged and leaves the previous textStyleName,
        // with the new appearance still applied.
        setTextAppearance(getContext(), styleId);
        try {
            this.textStyleName = getResources().getResourceEntryName(styleId);
            if (textStyleName != null) this.textStyleName = textStyleName.replaceFirst("btln_ts_", "");
            applyTextStyle();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}
