/*
 * Wagon as received from the API, with raw number, places and a data string.
 */
package com.peltatec.oneticket.models.seat_plan

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class WagonApi(
    val number: String,
    val direction: Int?,
    val places: List<PlaceApi>,
    val data: String
) : Parcelable
