/*
 * Holds a switch's background colour name and its on state, mapped by Jackson with unknown keys
 * ignored.
 */
package com.peltatec.btln_framework.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BTLNSwitch {

    @JsonProperty
    String backgroundColorName;

    /**
     * The initializer gives true when the key is absent; the annotation's defaultValue is metadata
     * and does not set the field by itself.
     */
    @JsonProperty(defaultValue = "true")
    boolean isOn = true;

    public BTLNSwitch() {
    }

    public BTLNSwitch setBackgroundColorName(String backgroundColorName) {
        this.backgroundColorName = backgroundColorName;
        return this;
    }

    public String getBackgroundColorName() {
        return backgroundColorName;
    }

    /**
     * Chained like the colour setter, so a switch can be configured in one expression.
     */
    public BTLNSwitch setOn(boolean on) {
        this.isOn = on;
        return this;
    }

    public boolean isOn() {
        return isOn;
    }
}
