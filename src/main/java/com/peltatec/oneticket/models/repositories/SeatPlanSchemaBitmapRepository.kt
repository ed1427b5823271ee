/*
 * Scales a bitmap wagon's seat rectangles from the drawable's original width to its displayed
 * size. wagon must be set before places is read, and the scaled copies are rebuilt on every read.
 */
package com.peltatec.oneticket.models.repositories

import com.peltatec.oneticket.models.seat_plan.PlaceBitmap
import com.peltatec.oneticket.models.seat_plan.WagonBitmap

open class SeatPlanSchemaBitmapRepository {

    open lateinit var wagon: WagonBitmap
    open var drawableOriginalWidth: Float = 0f
    open var drawableActualSize = 0f

    /**
     * For example, an original width of 1000 and an actual size of 500 give 0.5, so a left of 243
     * becomes 121 after toInt truncation.
     */
    private val drawableResizeCoefficient get() = drawableActualSize / drawableOriginalWidth

    open val places: List<PlaceBitmap>
        get() {
            return wagon.places.map {
                it.copy(
                    coordinates = it.coordinates.copy(
                        left = (it.coordinates.left * drawableResizeCoefficient).toInt(),
                        top = (it.coordinates.top * drawableResizeCoefficient).toInt(),
                        width = (it.coordinates.width * drawableResizeCoefficient).toInt(),
                        height = (it.coordinates.height * drawableResizeCoefficient).toInt()
                    )
                )
            }
        }
}
