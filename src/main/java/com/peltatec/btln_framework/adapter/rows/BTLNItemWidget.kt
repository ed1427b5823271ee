/*
 * Row widget with an optional icon, title, hint and button, all null until set.
 */
package com.peltatec.btln_framework.adapter.rows

import com.peltatec.btln_framework.models.BTLNButton
import com.peltatec.btln_framework.models.BTLNImage
import com.peltatec.btln_framework.models.BTLNLabel

class BTLNItemWidget() :
    BTLNWidget() {

    var icon: BTLNImage? = null
    var titleLabel: BTLNLabel? = null
    var hintLabel: BTLNLabel? = null
    var button: BTLNButton? = null

    /**
     * Runs init after the primary constructor, so a caller can fill the fields in a builder
     * lambda.
     */
    constructor(init: (BTLNItemWidget) -> Unit) : this() {
        init.invoke(this)
    }

}
