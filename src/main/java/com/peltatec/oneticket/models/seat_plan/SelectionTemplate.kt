/*
 * Hex colours for each seat state, plus optional selector, attribute and method strings,
 * parcelable for passing between screens.
 */
package com.peltatec.oneticket.models.seat_plan

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SelectionTemplate(
    val selected: String,
    val free: String,
    val unavailable: String,
    val selector: String?,
    val attribute: String?,
    val method: String?
) : Parcelable
