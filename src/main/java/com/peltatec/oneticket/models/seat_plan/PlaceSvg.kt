/*
 * Holds one seat taken from an SVG seat plan, as a Place.
 */
package com.peltatec.oneticket.models.seat_plan

data class PlaceSvg(
    override val number: SeatNumber,
    override val status: SeatStatus?,
    override val classPlace: Int?,
    override val info: List<String>
) : Place
