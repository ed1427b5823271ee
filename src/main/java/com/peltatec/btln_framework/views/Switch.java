/*
 * Switch that uses EditText's scheme: a style and a color from its XML attributes are replaced by
 * same-named StyleSheet values sized for the device font scale, and an explicit color
 * (textColorName) is kept over the style's color. It keeps the listener passed to
 * setOnCheckedChangeListener, so setCheckedWithoutCheckedEvent can toggle without firing it. It
 * rebuilds its accessibility delegate and content description on every setChecked and offers a
 * static tint helper for any SwitchCompat. The on and off labels come from static fields shared by
 * all instances.
 */
package com.peltatec.btln_framework.views;

import androidx.core.view.ViewCompat;
import app.ui.CheckedAccessibilityDelegate;

import util.DimensionUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.CompoundButton;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.SwitchCompat;

import colors.ColorResources;

import com.peltatec.btln_framework.models.SizeType;
import com.peltatec.btln_framework.models.StyleSheet;
import com.peltatec.btln_framework.models.TextStyle;

import androidx.core.graphics.drawable.DrawableCompat;

import logging.ErrorLogger;


import app.ui.ThemeUtils;

public class Switch extends SwitchCompat {
    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, DimensionUtils.textAttrs, 0, 0);

        @StyleRes int styleId = 0;
        @ColorRes int colorId = 0;

        try {
            styleId = ta.getResourceId(2, 0);
            colorId = ta.getResourceId(1, 0);
        } finally {
            ta.recycle();
        }
        // Style goes before color, so a color attribute wins over the style's color; the resource
        // color is set first and kept when StyleSheet has no such name.
        if (styleId != Resources.ID_NULL) setTextStyle(styleId);
        if (colorId != Resources.ID_NULL){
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

        // The delegate is given isChecked(), so the announced state matches the switch.
        boolean isChecked = isChecked();
        ViewCompat.setAccessibilityDelegate(this, new CheckedAccessibilityDelegate(isChecked));
        // The content description mirrors the label text.
        setContentDescription(getText());
        // The static labels are read at construction, so changing textOn or textOff later affects
        // only switches built afterwards.
        setTextOn(textOn);
        setTextOff(textOff);
    }

    /**
     * Tints the thumb red when checked and white otherwise, and the track red or black at alpha 77
     * of 255, about 30% opacity.
     */
    public static void setSwitchColor(SwitchCompat switchButton) {
        // Apply custom color for thumb (the "ON/OFF" button color)
        int thumbColor = android.graphics.Color.RED;
        // In the state lists below, the checked set must stay first: the first matching set wins,
        // and the empty set matches every state.
        int thumbColorAlpha = android.graphics.Color.argb(77, android.graphics.Color.red(thumbColor),
                android.graphics.Color.green(thumbColor),
                android.graphics.Color.blue(thumbColor));
        // Set the thumb color using ColorStateList for checked and unchecked states
        DrawableCompat.setTintList(switchButton.getThumbDrawable(),
                new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_checked},  // Checked state
                                new int[]{}                               // Unchecked state
                        },
                        new int[]{
                                thumbColor,                           // Thumb color when checked
                                android.graphics.Color.WHITE              // Thumb color when unchecked
                        }
                )
        );

// Set the track color using ColorStateList for checked and unchecked states
        DrawableCompat.setTintList(switchButton.getTrackDrawable(),
                new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_checked},  // Checked state
                                new int[]{}                               // Unchecked state
                        },
                        new int[]{
                                thumbColorAlpha,                      // Track color when checked with alpha
                                android.graphics.Color.parseColor("#4D000000")  // Track color when unchecked
                        }
                )
        );
    }


    /**
     * Kept in step with the superclass listener by the override below, so it can be reattached
     * after a silent change.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;
    public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
        return this.checkedChangeListener;
    }

    public String textStyleName;
    /**
     * Same flow as EditText.applyTextStyle: nothing happens without a loaded style that has a
     * large entry. Size is in dp, weight is rounded, and color is applied only when no explicit
     * color was set.
     */
    public final void applyTextStyle() {
        TextStyle style = StyleSheet.getTextStyle(textStyleName);
        if (style == null || style.getDefault()  == null) return;
        SizeType size = style.get(getContext(), ThemeUtils.getFontScale(getContext()));
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.getSize());
        setTypeface(StyleSheet.getFont(size.getFamily(), Math.round(size.getWeight())));

        if (textColorName == null) {
            setTextColor(size.getColor());
        }
    }

    public String textColorName;

    @Override
    public void setChecked(boolean isChecked) {
        super.setChecked(isChecked);
        // The tag field is null unless something sets it.
        Log.i("Switch", tag + " setChecked:" + isChecked);
        boolean selected = isChecked();
        // Rebuilt on every change so the announced state follows isChecked().
        ViewCompat.setAccessibilityDelegate(this, new CheckedAccessibilityDelegate(selected));
        setContentDescription(getText());
    }

    public void setCheckedWithoutCheckedEvent(boolean isChecked) {
        // Goes through super so the stored checkedChangeListener is not cleared; the stored
        // listener is reattached afterwards, even when it is null.
        super.setOnCheckedChangeListener(null);
        // This still rebuilds the accessibility delegate and content description through the
        // override.
        setChecked(isChecked);
        super.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
        // Remembered for setCheckedWithoutCheckedEvent.
        checkedChangeListener = listener;
    }

    public void setTextColor(String id) {
        // No change for an unknown id or a missing StyleSheet; night mode value 1 takes the dark
        // variant.
        if (StyleSheet.getColor(id) != null) {
            com.peltatec.btln_framework.models.Color color = StyleSheet.getColor(id);
            if (ThemeUtils.getNightMode(getContext()) == 1) {
                super.setTextColor(color.getColorDark());
            } else {
                super.setTextColor(color.getColor());
            }
        }
    }

    /**
     * The resource color goes on first. Storing the name stops applyTextStyle from overwriting it,
     * and failures are logged.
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
        // Style attributes go on first, then StyleSheet size, typeface and color override them. A
        // failing lookup is logged and keeps the previous textStyleName.
        setTextAppearance(getContext(), styleId);
        try {
            this.textStyleName = getResources().getResourceEntryName(styleId);
            if (textStyleName != null) this.textStyleName = textStyleName.replaceFirst("btln_ts_", "");
            applyTextStyle();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Static, so one pair of labels is shared by every Switch.
     */
    public static String textOn, textOff;

    /**
     * Only read by the log line in setChecked.
     */
    public String tag;
}
