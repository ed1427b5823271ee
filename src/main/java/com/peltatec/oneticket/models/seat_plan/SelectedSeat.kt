/*
 * Names one chosen seat by wagon and seat number, so it can be parcelled between screens.
 */
package com.peltatec.oneticket.models.seat_plan

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SelectedSeat(
    val wagonNumber: WagonNumber,
    val seatNumber: SeatNumber
) : Parcelable {
    /**
     * API models carry raw strings, which are wrapped in the typed number classes here.
     */
    constructor(wagon: WagonApi, place: PlaceApi) : this(WagonNumber(wagon.number), SeatNumber(place.number))
    constructor(wagon: Wagon, place: Place) : this(wagon.number, place.number)
}
