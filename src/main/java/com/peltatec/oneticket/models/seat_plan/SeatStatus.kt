/*
 * Seat availability as given by the plan data, free or occupied.
 */
package com.peltatec.oneticket.models.seat_plan

enum class SeatStatus {
    FREE,
    OCCUPIED
}
