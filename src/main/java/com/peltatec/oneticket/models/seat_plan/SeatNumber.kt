package com.peltatec.oneticket.models.seat_plan

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
@JvmInline
value class SeatNumber(
    val number: String
) : Parcelable {

    companion object {

        /**
         * Номер места — часть id до первого "__" без первого символа.
         * При любой ошибке разбора возвращается null.
         */
        private fun getSeatNumberFromId(id: String): String? {
            return try {
                // Example: "s12__a" gives "12"; an empty id throws in substring and yields null.
                id.split("__")[0].substring(1)
            } catch (e: Exception) { null }
        }

        /**
         * Returns null when the id cannot be parsed.
         */
        fun fromSvgId(number: String): SeatNumber? {
            val seatNumber = getSeatNumberFromId(number)

            if (seatNumber == null)
                return null

            return SeatNumber(seatNumber)
        }
    }
}
