/*
 * A Place with a typed seat number, a non-null info list and required coordinates.
 */
package com.peltatec.oneticket.models.seat_plan

data class PlaceBitmap(
        override val number: SeatNumber,
        override val status: SeatStatus?,
        override val classPlace: Int?,
        override val info: List<String>,
        val coordinates: Coordinates
) : Place
