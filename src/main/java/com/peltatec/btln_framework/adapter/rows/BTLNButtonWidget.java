/*
 * Row model holding one button and an integer text color override, reporting type -4. Unlike
 * setButton, setTextColorOverride returns void, so it cannot sit inside a setter chain.
 */
package com.peltatec.btln_framework.adapter.rows;

import com.peltatec.btln_framework.models.BTLNButton;

public class BTLNButtonWidget extends BTLNWidget {
    BTLNButton button;
    int textColorOverride;

    public BTLNButton getButton() {
        return button;
    }

    public int getTextColorOverride() {
        return textColorOverride;
    }

    @Override
    public int getType() {
        return -4;
    }

    public BTLNButtonWidget setButton(BTLNButton button) {
        this.button = button;
        return this;
    }

    public void setTextColorOverride(int textColorOverride) {
        this.textColorOverride = textColorOverride;
    }
}
