/*
 * Common view of a wagon: its id, number, direction and seats.
 */
package com.peltatec.oneticket.models.seat_plan

interface Wagon {
    val id: WagonId
    val places: List<Place>
    val number: WagonNumber
    val direction: Int?

    val hasPlaces: Boolean
        get() = places.isNotEmpty()
}
