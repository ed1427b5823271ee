package com.peltatec.btln_framework.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Holds an optional width and height as boxed Floats, mapped by Jackson and built with chained
 * setters.
 */
public class Size {

    /**
     * Sentinel values stored in width or height: 0 means wrap content and -1 means fill parent;
     * any other value is a plain size.
     */
    public static final float WRAP_CONTENT = 0;
    public static final float FILL_PARENT = -1;

    @JsonProperty
    Float width;

    @JsonProperty
    Float height;

    public Size() {
    }

    public Size(Float width, Float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * May return null, so unboxing this result for comparison with the sentinels needs a null
     * check first.
     */
    public Float getHeight() {
        return height;
    }

    public Float getWidth() {
        return width;
    }

    public Size setHeight(Float height) {
        this.height = height;
        return this;
    }

    public Size setWidth(Float width) {
        this.width = width;
        return this;
    }
}
