/*
 * Holds four optional edge margins as boxed Floats, mapped by Jackson and built with chained
 * setters. A null side means no value was given, which is distinct from 0. Unlike Padding, it has
 * no multi-side constructor or factories.
 */
package com.peltatec.btln_framework.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Margin {

    @JsonProperty
    Float top;

    @JsonProperty
    Float left;

    @JsonProperty
    Float right;

    @JsonProperty
    Float bottom;


    public Margin() {
    }

    /**
     * Each setter returns this, so any subset of sides can be set in one chain.
     */
    public Margin setTop(Float top) {
        this.top = top;
        return this;
    }

    public Margin setLeft(Float left) {
        this.left = left;
        return this;
    }

    public Margin setRight(Float right) {
        this.right = right;
        return this;
    }

    public Margin setBottom(Float bottom) {
        this.bottom = bottom;
        return this;
    }

    public Float getTop() {
        return top;
    }

    public Float getLeft() {
        return left;
    }

    public Float getRight() {
        return right;
    }

    public Float getBottom() {
        return bottom;
    }
}
