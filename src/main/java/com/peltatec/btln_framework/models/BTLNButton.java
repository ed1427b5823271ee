/*
 * Holds a button's style as a Jackson-mapped bean: colour names for the normal, disabled and
 * tapped states, plus an icon, a label, a drawable padding and a corner radius. Every setter
 * returns this, so a button can be built in one chained expression. Colour values are kept as
 * names, not resolved colours.
 */
package com.peltatec.btln_framework.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * No ignoreUnknown is declared here, so how unknown JSON keys are handled depends on the mapper's
 * own setting.
 */
public class BTLNButton {

    @JsonProperty
    String backgroundColorName;

    @JsonProperty
    String textDisabledColorName;

    @JsonProperty
    String backgroundDisabledColorName;

    @JsonProperty
    String backgroundTapColorName;

    @JsonProperty
    BTLNImage icon;

    /**
     * The initializer makes 0 the value when the JSON omits the key, because Jackson only
     * overwrites properties that are present.
     */
    @JsonProperty
    int drawablePadding = 0;

    @JsonProperty
    BTLNLabel label;

    /**
     * Boxed so that null can mean no radius was given, as distinct from a radius of 0.
     */
    @JsonProperty
    Float radius;

    public BTLNButton() {
    }

    public BTLNButton setBackgroundColorName(String backgroundColorName) {
        this.backgroundColorName = backgroundColorName;
        return this;
    }

    public String getBackgroundColorName() {
        return backgroundColorName;
    }

    public BTLNButton setBackgroundDisabledColorName(String backgroundDisabledColorName) {
        this.backgroundDisabledColorName = backgroundDisabledColorName;
        return this;
    }

    public String getBackgroundDisabledColorName() {
        return backgroundDisabledColorName;
    }

    public BTLNButton setTextDisabledColorName(String textDisabledColorName) {
        this.textDisabledColorName = textDisabledColorName;
        return this;
    }

    public String getTextDisabledColorName() {
        return textDisabledColorName;
    }

    public BTLNButton setBackgroundTapColorName(String backgroundTapColorName) {
        this.backgroundTapColorName = backgroundTapColorName;
        return this;
    }

    public String getBackgroundTapColorName() {
        return backgroundTapColorName;
    }

    public BTLNButton setIcon(BTLNImage icon) {
        this.icon = icon;
        return this;
    }

    public BTLNImage getIcon() {
        return icon;
    }

    /**
     * The parameter is stored as given, with no unit conversion or range check.
     */
    public BTLNButton setDrawablePadding(int padding) {
        this.drawablePadding = padding;
        return this;
    }

    public int getDrawablePadding() {
        return drawablePadding;
    }

    public BTLNButton setLabel(BTLNLabel label) {
        this.label = label;
        return this;
    }

    public BTLNLabel getLabel() {
        return label;
    }

    public BTLNButton setRadius(Float radius) {
        this.radius = radius;
        return this;
    }

    public Float getRadius() {
        return radius;
    }
}
