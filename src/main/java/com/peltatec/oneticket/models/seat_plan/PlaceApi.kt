/*
 * Parcelable seat record read by Jackson, mapping JSON status and class fields onto properties.
 */
package com.peltatec.oneticket.models.seat_plan

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.parcelize.Parcelize

@Parcelize
data class PlaceApi(
        val number: String,
        @JsonProperty("status") private val _status: Int?,
        @JsonProperty("class") val classPlace: Int?,
        val info: List<String>?,
        val coordinates: Coordinates?
) : Parcelable {

    /**
     * Raw code 1 becomes FREE and 2 becomes OCCUPIED; any other value, or a missing one, gives
     * null.
     */
    val status: SeatStatus?
        get() = when (_status) {
            1 -> SeatStatus.FREE
            2 -> SeatStatus.OCCUPIED
            else -> null
        }
}
