/*
 * Common view of a seat: its number, status, class and info lines.
 */
package com.peltatec.oneticket.models.seat_plan

interface Place {
    val number: SeatNumber
    val status: SeatStatus?
    val classPlace: Int?
    val info: List<String>
}
