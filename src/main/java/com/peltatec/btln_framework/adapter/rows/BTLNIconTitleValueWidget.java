/*
 * Row model with a leading icon, a title label, a value icon, a value label and a switch,
 * reporting type -7. The five annotated fields come from JSON. Icon spacing and the text color
 * override are plain fields set through their setters, and they keep their defaults otherwise.
 * Every setter returns this, so calls chain.
 */
package com.peltatec.btln_framework.adapter.rows;

import com.peltatec.btln_framework.models.BTLNImage;
import com.peltatec.btln_framework.models.BTLNLabel;
import com.peltatec.btln_framework.models.BTLNSwitch;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Extra JSON keys are ignored instead of causing a deserialization error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BTLNIconTitleValueWidget extends BTLNWidget {
    @JsonProperty
    BTLNImage icon;
    /**
     * The JSON key is switch, which cannot be a Java field name because it is a keyword, hence the
     * different field name.
     */
    @JsonProperty("switch")
    BTLNSwitch switchBtn;
    @JsonProperty
    BTLNLabel titleLabel;
    @JsonProperty
    BTLNImage valueIcon;
    @JsonProperty
    BTLNLabel valueLabel;
    /**
     * Not annotated for JSON; starts at 10 until setIconSpace replaces it.
     */
    int iconSpace = 10;
    /**
     * Not annotated for JSON; starts at 0 until setTextColorOverrideRes replaces it.
     */
    int textColorOverrideRes = 0;

    public BTLNImage getIcon() {
        return icon;
    }

    public int getIconSpace() {
        return iconSpace;
    }

    public BTLNSwitch getSwitchBtn() {
        return switchBtn;
    }

    public int getTextColorOverrideRes() {
        return textColorOverrideRes;
    }

    public BTLNLabel getTitleLabel() {
        return titleLabel;
    }

    @Override
    public int getType() {
        return -7;
    }

    public BTLNImage getValueIcon() {
        return valueIcon;
    }

    public BTLNLabel getValueLabel() {
        return valueLabel;
    }

    public BTLNIconTitleValueWidget setIcon(BTLNImage icon) {
        this.icon = icon;
        return this;
    }

    public BTLNIconTitleValueWidget setIconSpace(int iconSpace) {
        this.iconSpace = iconSpace;
        return this;
    }

    public BTLNIconTitleValueWidget setSwitchBtn(BTLNSwitch switchBtn) {
        this.switchBtn = switchBtn;
        return this;
    }

    public BTLNIconTitleValueWidget setTextColorOverrideRes(int textColorOverrideRes) {
        this.textColorOverrideRes = textColorOverrideRes;
        return this;
    }

    public BTLNIconTitleValueWidget setTitleLabel(BTLNLabel titleLabel) {
        this.titleLabel = titleLabel;
        return this;
    }

    public BTLNIconTitleValueWidget setValueIcon(BTLNImage valueIcon) {
        this.valueIcon = valueIcon;
        return this;
    }

    public BTLNIconTitleValueWidget setValueLabel(BTLNLabel valueLabel) {
        this.valueLabel = valueLabel;
        return this;
    }

}
