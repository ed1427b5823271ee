/*
 * Describes an image by a name or a URL, with an optional tint colour name, content mode and
 * corner radius; it is mapped by Jackson and built with chained setters. Both sources are optional
 * and nothing here enforces that one is set.
 */
package com.peltatec.btln_framework.models;

import androidx.annotation.StringDef;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BTLNImage {

    /**
     * These string values are the ones expected in the JSON contentMode key.
     */
    public static final String MODE_CENTER_INSIDE = "aspect_fit";
    public static final String MODE_CENTER_CROP = "aspect_fill";

    /**
     * Source retention makes this a lint-time check on setContentMode only; values read from JSON
     * are not checked and may be any string.
     */
    @StringDef({
            MODE_CENTER_INSIDE,
            MODE_CENTER_CROP,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContentModeDef {
    }

    @JsonProperty
    String imageName;

    @JsonProperty
    String tintColorName;

    @JsonProperty
    String contentMode;

    @JsonProperty
    String imageUrl;

    /**
     * Null means unset; a Float value of 0 is an explicit radius.
     */
    @JsonProperty
    Float radius;

    public BTLNImage() {
    }

    public BTLNImage setImageName(String imageName) {
        this.imageName = imageName;
        return this;
    }

    public String getImageName() {
        return imageName;
    }

    public BTLNImage setTintColorName(String tintColor) {
        this.tintColorName = tintColor;
        return this;
    }

    public String getTintColorName() {
        return tintColorName;
    }

    public String getContentMode() {
        return contentMode;
    }

    /**
     * The annotation restricts callers at lint time only; at runtime any string, including null,
     * is stored.
     */
    public BTLNImage setContentMode(@ContentModeDef String contentMode) {
        this.contentMode = contentMode;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public BTLNImage setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public BTLNImage setRadius(Float radius) {
        this.radius = radius;
        return this;
    }

    public Float getRadius() {
        return radius;
    }
}
