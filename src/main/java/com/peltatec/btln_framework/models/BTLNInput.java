/*
 * Describes a text input: label, placeholder, background colour name, clear icon, radius and the
 * two icons for toggling visibility. Alongside it are three id-coded enums for the return key,
 * keyboard kind and input purpose. Unknown JSON keys are ignored.
 */
package com.peltatec.btln_framework.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BTLNInput {

    public BTLNInput() {
    }

    /**
     * Read by getLabel and set through a chained setter, like the placeholder.
     */
    @JsonProperty
    BTLNLabel label;

    @JsonProperty
    BTLNImage toggleVisibilityIcon;

    @JsonProperty
    BTLNImage toggleVisibilityOffIcon;

    @JsonProperty
    BTLNLabel placeholder;

    @JsonProperty
    String backgroundColorName;

    /**
     * Has no setter, so it can only be filled from JSON.
     */
    @JsonProperty
    BTLNImage clearIcon;

    @JsonProperty
    Float radius;

    public BTLNLabel getLabel() {
        return this.label;
    }

    public BTLNInput setLabel(BTLNLabel text) {
        this.label = text;
        return this;
    }

    /**
     * Unlike the other setters, both visibility-icon setters return void and cannot be chained.
     */
    public void setToggleVisibilityIcon(BTLNImage toggleVisibilityIcon) {
        this.toggleVisibilityIcon = toggleVisibilityIcon;
    }

    public BTLNImage getToggleVisibilityIcon() {
        return toggleVisibilityIcon;
    }

    public void setToggleVisibilityOffIcon(BTLNImage toggleVisibilityOffIcon) {
        this.toggleVisibilityOffIcon = toggleVisibilityOffIcon;
    }

    public BTLNImage getToggleVisibilityOffIcon() {
        return toggleVisibilityOffIcon;
    }

    public BTLNInput setPlaceholder(BTLNLabel placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public BTLNLabel getPlaceholder() {
        return this.placeholder;
    }

    public BTLNInput setBackgroundColorName(String backgroundColorName) {
        this.backgroundColorName = backgroundColorName;
        return this;
    }

    public String getBackgroundColorName() {
        return backgroundColorName;
    }

    public BTLNImage getClearIcon() {
        return this.clearIcon;
    }

    public BTLNInput setRadius(Float radius) {
        this.radius = radius;
        return this;
    }

    public Float getRadius() {
        return radius;
    }


    /**
     * Ids start at 1, so 0 is never a valid id for any of the three enums.
     */
    public static enum ReturnType {
        DONE(1),
        NEXT(2),
        SEARCH(3),
        GO(4);

        int id;

        ReturnType(int id) {
            this.id = id;
        }

        /**
         * Linear search over values(): fromId(3) returns SEARCH, while fromId(0) or fromId(5)
         * throws IllegalArgumentException with no message.
         */
        public static ReturnType fromId(int id) {
            for (ReturnType value : values()) {
                if (value.id == id) {
                    return value;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    public static enum KeyboardType {
        ALPHANUMERIC(1),
        NUMERIC(2),
        EMAIL(3),
        ZIP(4),
        NUMERIC_WITH_DASH(5);

        int id;

        KeyboardType(int id) {
            this.id = id;
        }

        /**
         * Same lookup rule as the other fromId methods: fromId(5) returns NUMERIC_WITH_DASH, and
         * anything outside 1 to 5 throws.
         */
        public static KeyboardType fromId(int id) {
            for (KeyboardType value : values()) {
                if (value.id == id) {
                    return value;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * Holds 11 constants with ids 1 to 11; the id is read by fromId, not by ordinal, so reordering
     * constants keeps lookups stable only if the ids stay.
     */
    public static enum InputType {
        FIRST_NAME(1),
        LAST_NAME(2),
        PASSWORD(3),
        USERNAME(4),
        ADDRESS(5),
        ADDRESS_ZIP(6),
        ADDRESS_CITY(7),
        ADDRESS_COUNTRY(8),
        ADDRESS_STREET(9),
        PHONE(10),
        EMAIL(11);

        int id;

        InputType(int id) {
            this.id = id;
        }

        /**
         * Callers passing an unchecked id must catch IllegalArgumentException, since there is no
         * fallback value.
         */
        public static InputType fromId(int id) {
            for (InputType value : values()) {
                if (value.id == id) {
                    return value;
                }
            }
            throw new IllegalArgumentException();
        }
    }
}
