/*
 * Holds four optional edge paddings as boxed Floats. A public constructor sets all four sides, and
 * static factories set one, two or four of them, leaving the rest null. Null means unset, which is
 * distinct from 0.
 */
package com.peltatec.btln_framework.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Padding {

    @JsonProperty
    Float left;

    @JsonProperty
    Float right;

    @JsonProperty
    Float top;

    @JsonProperty
    Float bottom;

    /**
     * Private, so outside code must use the four-side constructor or a factory.
     */
    private Padding() {
    }

    /**
     * The argument order is left, top, right, bottom, while the fields are assigned in a different
     * order; callers must follow the parameter order.
     */
    public Padding(Float left, Float top, Float right, Float bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public Float getBottom() {
        return bottom;
    }

    public Float getLeft() {
        return left;
    }

    public Float getRight() {
        return right;
    }

    public Float getTop() {
        return top;
    }

    /**
     * symmetric(8f, 4f) gives left 8, top 4, right 8, bottom 4.
     */
    public static Padding symmetric(Float horizontal, Float vertical) {
        return new Padding(horizontal, vertical, horizontal, vertical);
    }

    /**
     * Only bottom is set; left, top and right stay null.
     */
    public static Padding bottom(Float bottom) {
        Padding padding = new Padding();
        padding.bottom = bottom;
        return padding;
    }

    public static Padding vertical(Float top, Float bottom) {
        Padding padding = new Padding();
        padding.top = top;
        padding.bottom = bottom;
        return padding;
    }

    public static Padding horizontal(Float left, Float right) {
        Padding padding = new Padding();
        padding.left = left;
        padding.right = right;
        return padding;
    }

    public static Padding left(Float left) {
        Padding padding = new Padding();
        padding.left = left;
        return padding;
    }
}
