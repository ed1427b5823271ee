/*
 * Row model combining an icon, title, description, top and bottom value labels, a button and an
 * integer title color override, reporting type -6. Jackson fills the annotated fields from JSON,
 * and code can build one through setters that each return this, so calls chain. Setters inherited
 * from BTLNWidget return BTLNWidget, so they belong at the end of such a chain.
 */
package com.peltatec.btln_framework.adapter.rows;

import com.peltatec.btln_framework.models.BTLNButton;
import com.peltatec.btln_framework.models.BTLNImage;
import com.peltatec.btln_framework.models.BTLNLabel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON keys are skipped rather than failing deserialization, so payloads may carry keys
 * this class does not declare.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BTLNIconTextValueWidget extends BTLNWidget {
    @JsonProperty
    BTLNLabel bottomValueLabel;
    @JsonProperty
    BTLNButton button;
    @JsonProperty
    BTLNLabel descriptionLabel;
    @JsonProperty
    BTLNImage icon;
    @JsonProperty
    BTLNLabel titleLabel;
    @JsonProperty
    BTLNLabel topValueLabel;
    /**
     * Bound from the JSON key titleColorOverride and left at 0 when that key is absent. The
     * Res-suffixed getter and setter read and write this same field despite the different name.
     */
    @JsonProperty
    int titleColorOverride = 0;

    public BTLNLabel getBottomValueLabel() {
        return bottomValueLabel;
    }

    public BTLNButton getButton() {
        return button;
    }

    public BTLNLabel getDescriptionLabel() {
        return descriptionLabel;
    }

    public BTLNImage getIcon() {
        return icon;
    }

    public int getTitleColorOverrideRes() {
        return titleColorOverride;
    }

    public BTLNLabel getTitleLabel() {
        return titleLabel;
    }

    public BTLNLabel getTopValueLabel() {
        return topValueLabel;
    }

    @Override
    public int getType() {
        return -6;
    }

    public BTLNIconTextValueWidget setBottomValueLabel(BTLNLabel bottomValueLabel) {
        this.bottomValueLabel = bottomValueLabel;
        return this;
    }

    public BTLNIconTextValueWidget setButton(BTLNButton button) {
        this.button = button;
        return this;
    }

    public BTLNIconTextValueWidget setDescriptionLabel(BTLNLabel descriptionLabel) {
        this.descriptionLabel = descriptionLabel;
        return this;
    }

    public BTLNIconTextValueWidget setIcon(BTLNImage icon) {
        this.icon = icon;
        return this;
    }

    public BTLNIconTextValueWidget setTitleColorOverrideRes(int titleColorOverride) {
        this.titleColorOverride = titleColorOverride;

        return this;
    }

    public BTLNIconTextValueWidget setTitleLabel(BTLNLabel titleLabel) {
        this.titleLabel = titleLabel;
        return this;
    }

    public BTLNIconTextValueWidget setTopValueLabel(BTLNLabel topValueLabel) {
        this.topValueLabel = topValueLabel;
        return this;
    }

}
