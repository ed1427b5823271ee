/*
 * Row model holding a title label and a hint label, reporting type -5. It is filled from JSON by
 * the annotated fields, or in code by setters that return this for chaining.
 */
package com.peltatec.btln_framework.adapter.rows;

import com.peltatec.btln_framework.models.BTLNLabel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Extra JSON keys are ignored rather than rejected.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BTLNSimpleTextWidget extends BTLNWidget {
    @JsonProperty
    BTLNLabel hintLabel;
    @JsonProperty
    BTLNLabel titleLabel;

    public BTLNLabel getHintLabel() {
        return hintLabel;
    }

    public BTLNLabel getTitleLabel() {
        return titleLabel;
    }

    @Override
    public int getType() {
        return -5;
    }

    public BTLNSimpleTextWidget setHintLabel(BTLNLabel hintLabel) {
        this.hintLabel = hintLabel;
        return this;
    }

    public BTLNSimpleTextWidget setTitleLabel(BTLNLabel titleLabel) {
        this.titleLabel = titleLabel;
        return this;
    }


}
