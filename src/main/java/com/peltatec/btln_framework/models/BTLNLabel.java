/*
 * Describes a text label as a list of text fragments, a matching list of style names, an alignment
 * and a background colour name. It is mapped by Jackson with unknown keys ignored, and uses
 * chained setters.
 */
package com.peltatec.btln_framework.models;

import androidx.annotation.StringDef;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BTLNLabel {

    /**
     * Source retention: only setAlignment is checked, by lint, and JSON input can carry any
     * alignment string.
     */
    @StringDef({
            ALIGNMENT_CENTER, ALIGNMENT_LEFT, ALIGNMENT_RIGHT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TextAlignmentDef {
    }

    public static final String ALIGNMENT_LEFT = "left";
    public static final String ALIGNMENT_CENTER = "center";
    public static final String ALIGNMENT_RIGHT = "right";

    public BTLNLabel() {
    }

    @JsonProperty
    String backgroundColorName;

    @JsonProperty
    String alignment;

    /**
     * Paired by index with textStylesNames, as setText shows; the code does not check that the two
     * lengths match.
     */
    @JsonProperty
    List<String> texts;

    @JsonProperty
    List<String> textStylesNames;

    public List<String> getTextStylesNames() {
        return textStylesNames;
    }

    public BTLNLabel setTextStylesNames(List<String> textStylesNames) {
        this.textStylesNames = textStylesNames;
        return this;
    }

    public List<String> getTexts() {
        return texts;
    }

    public BTLNLabel setTexts(List<String> texts) {
        this.texts = texts;
        return this;
    }

    public String getAlignment() {
        return alignment;
    }

    public BTLNLabel setAlignment(@TextAlignmentDef String alignment) {
        this.alignment = alignment;
        return this;
    }

    public String getBackgroundColorName() {
        return backgroundColorName;
    }

    public BTLNLabel setBackgroundColorName(String backgroundColorName) {
        this.backgroundColorName = backgroundColorName;
        return this;
    }

    /**
     * Replaces both lists with one-element lists, e.g. setText("Hi", "body") gives texts ["Hi"]
     * and styles ["body"]; these lists are immutable, so adding to them later throws
     * UnsupportedOperationException.
     */
    @JsonIgnore
    public BTLNLabel setText(String text, String style) {
        this.texts = Collections.singletonList(text);
        this.textStylesNames = Collections.singletonList(style);
        return this;
    }
}
