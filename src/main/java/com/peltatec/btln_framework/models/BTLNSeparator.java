/*
 * Describes a separator line by a background colour name, a Size and a Padding, all nullable and
 * set through chained setters or Jackson.
 */
package com.peltatec.btln_framework.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BTLNSeparator {

    @JsonProperty
    String backgroundColorName;

    /**
     * Width and height may use the WRAP_CONTENT and FILL_PARENT sentinels defined in Size.
     */
    @JsonProperty
    Size size;

    @JsonProperty
    Padding padding;

    public BTLNSeparator() {

    }

    public String getBackgroundColorName() {
        return backgroundColorName;
    }

    public BTLNSeparator setBackgroundColorName(String backgroundColorName) {
        this.backgroundColorName = backgroundColorName;
        return this;
    }

    public Size getSize() {
        return size;
    }

    public BTLNSeparator setSize(Size size) {
        this.size = size;
        return this;
    }

    public Padding getPadding() {
        return padding;
    }

    public BTLNSeparator setPadding(Padding padding) {
        this.padding = padding;
        return this;
    }
}
