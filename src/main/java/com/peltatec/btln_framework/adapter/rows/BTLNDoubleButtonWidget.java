/*
 * Row model pairing a left and a right button with a spacing value, reporting type -10. It is
 * filled from JSON through the Jackson-annotated fields, or in code through setters that return
 * this so calls chain.
 */
package com.peltatec.btln_framework.adapter.rows;

import com.peltatec.btln_framework.models.BTLNButton;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BTLNDoubleButtonWidget extends BTLNWidget {
    /**
     * Boxed Float, so a missing JSON key leaves null, which a reader can tell apart from an
     * explicit 0.
     */
    @JsonProperty
    Float buttonSpace;
    @JsonProperty
    BTLNButton leftButton;
    @JsonProperty
    BTLNButton rightButton;

    public Float getButtonSpace() {
        return buttonSpace;
    }

    public BTLNButton getLeftButton() {
        return leftButton;
    }


    public BTLNButton getRightButton() {
        return rightButton;
    }

    @Override
    public int getType() {
        return -10;
    }

    public BTLNDoubleButtonWidget setButtonSpace(Float buttonSpace) {
        this.buttonSpace = buttonSpace;
        return this;
    }

    public BTLNDoubleButtonWidget setLeftButton(BTLNButton leftButton) {
        this.leftButton = leftButton;
        return this;
    }

    public BTLNDoubleButtonWidget setRightButton(BTLNButton rightButton) {
        this.rightButton = rightButton;
        return this;
    }

}
