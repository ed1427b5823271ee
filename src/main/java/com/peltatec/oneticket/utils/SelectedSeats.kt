@file:JvmName("SelectedSeats")

package com.peltatec.oneticket.utils

import com.peltatec.oneticket.models.seat_plan.SelectedSeat

/**
 * A seat's wagon and seat numbers as plain strings: Java cannot call the getters of the
 * value-class properties.
 */
fun seatNumberOf(seat: SelectedSeat): String = seat.seatNumber.number

fun wagonNumberOf(seat: SelectedSeat): String = seat.wagonNumber.number
