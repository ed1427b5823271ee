/*
 * Row model with an icon, title and description labels and a spacing value, reporting type -9. It
 * is built from JSON via the annotated fields or in code via chainable setters.
 */
package com.peltatec.btln_framework.adapter.rows;

import com.peltatec.btln_framework.models.BTLNImage;
import com.peltatec.btln_framework.models.BTLNLabel;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Without ignoreUnknown, a default-configured Jackson mapper rejects unrecognised JSON keys here,
 * unlike the icon-text-value widget.
 */
public class BTLNIconTextWidget extends BTLNWidget {
    @JsonProperty
    BTLNLabel descriptionLabel;
    @JsonProperty
    BTLNImage icon;
    /**
     * Boxed, so an absent key stays null instead of becoming 0.
     */
    @JsonProperty
    Float space;
    @JsonProperty
    BTLNLabel titleLabel;

    public BTLNLabel getDescriptionLabel() {
        return descriptionLabel;
    }

    public BTLNImage getIcon() {
        return icon;
    }

    public Float getSpace() {
        return space;
    }

    public BTLNLabel getTitleLabel() {
        return titleLabel;
    }

    @Override
    public int getType() {
        return -9;
    }

    public BTLNIconTextWidget setDescriptionLabel(BTLNLabel descriptionLabel) {
        this.descriptionLabel = descriptionLabel;
        return this;
    }

    public BTLNIconTextWidget setIcon(BTLNImage icon) {
        this.icon = icon;
        return this;
    }

    public BTLNIconTextWidget setSpace(Float space) {
        this.space = space;
        return this;
    }

    public BTLNIconTextWidget setTitleLabel(BTLNLabel titleLabel) {
        this.titleLabel = titleLabel;
        return this;
    }

}
