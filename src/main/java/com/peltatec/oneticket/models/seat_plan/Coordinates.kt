/*
 * An axis-aligned box given by its left-top corner, width and height.
 */
package com.peltatec.oneticket.models.seat_plan

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Coordinates(
    val left: Int,
    val top: Int,
    val width: Int,
    val height: Int
) : Parcelable
