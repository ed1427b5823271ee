/*
 * Row model for an input with an icon and a placeholder label that has its own padding, reporting
 * type -3. Jackson fills it from JSON, and each setter returns this for chaining.
 */
package com.peltatec.btln_framework.adapter.rows;

import com.peltatec.btln_framework.models.BTLNImage;
import com.peltatec.btln_framework.models.BTLNInput;
import com.peltatec.btln_framework.models.BTLNLabel;
import com.peltatec.btln_framework.models.Padding;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unrecognised JSON keys are skipped instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BTLNInputWidget extends BTLNWidget {
    @JsonProperty
    BTLNImage icon;
    @JsonProperty
    BTLNInput input;
    @JsonProperty
    BTLNLabel placeholder;
    /**
     * Held apart from the padding inherited from BTLNWidget, so the placeholder can carry its own
     * padding value alongside the row's.
     */
    @JsonProperty
    Padding placeholderPadding;


    public BTLNImage getIcon() {
        return icon;
    }

    public BTLNInput getInput() {
        return input;
    }

    public BTLNLabel getPlaceholder() {
        return placeholder;
    }

    public Padding getPlaceholderPadding() {
        return placeholderPadding;
    }

    @Override
    public int getType() {
        return -3;
    }

    public BTLNInputWidget setIcon(BTLNImage icon) {
        this.icon = icon;
        return this;
    }

    public BTLNInputWidget setInput(BTLNInput input) {
        this.input = input;
        return this;
    }

    public BTLNInputWidget setPlaceholder(BTLNLabel placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public BTLNInputWidget setPlaceholderPadding(Padding placeholderPadding) {
        this.placeholderPadding = placeholderPadding;
        return this;
    }

}
