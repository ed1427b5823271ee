/*
 * Base row model that extends Row with the properties shared by every widget subclass: background
 * color name, margin, padding, separator and size, all annotated for Jackson. Its getType returns
 * 0, and each subclass overrides it with its own negative constant, distinct across these widgets.
 * Setters here return BTLNWidget, so in a chain they must follow any subclass-specific setter, or
 * the chain loses the subclass type.
 */
package com.peltatec.btln_framework.adapter.rows;

import com.peltatec.btln_framework.models.BTLNSeparator;
import com.peltatec.btln_framework.models.Margin;
import com.peltatec.btln_framework.models.Padding;
import com.peltatec.btln_framework.models.Size;
import com.fasterxml.jackson.annotation.JsonProperty;

import ui.adapter.Row;

public class BTLNWidget extends Row {
    @JsonProperty
    String backgroundColorName;
    @JsonProperty
    Margin margin;
    @JsonProperty
    Padding padding;
    @JsonProperty
    BTLNSeparator separator;
    @JsonProperty
    Size size;

    public String getBackgroundColorName() {
        return backgroundColorName;
    }


    public Margin getMargin() {
        return margin;
    }

    public Padding getPadding() {
        return padding;
    }

    public BTLNSeparator getSeparator() {
        return separator;
    }

    public Size getSize() {
        return size;
    }

    /**
     * Value for a plain base widget; each subclass replaces it with its own constant.
     */
    @Override
    public int getType() {
        return 0;
    }

    public BTLNWidget setBackgroundColorName(String backgroundColorName) {
        this.backgroundColorName = backgroundColorName;
        return this;
    }

    public BTLNWidget setMargin(Margin margin) {
        this.margin = margin;
        return this;
    }

    public BTLNWidget setPadding(Padding padding) {
        this.padding = padding;
        return this;
    }

    public BTLNWidget setSeparator(BTLNSeparator separator) {
        this.separator = separator;
        return this;
    }

    public BTLNWidget setSize(Size size) {
        this.size = size;
        return this;

    }

}
