/*
 * Thin adapter over SeatPlanSchemaBitmapRepository. init stores the wagon in the repository. The
 * size update and bitmap getter write the displayed and original widths into the repository, which
 * supplies the places list.
 */
package com.peltatec.oneticket.models.view_models

import android.graphics.Bitmap
import com.peltatec.oneticket.models.repositories.SeatPlanSchemaBitmapRepository
import com.peltatec.oneticket.models.seat_plan.PlaceBitmap
import com.peltatec.oneticket.models.seat_plan.WagonBitmap

open class SeatPlanSchemaBitmapViewModel {
    open lateinit var repository: SeatPlanSchemaBitmapRepository

    open fun init(wagon: WagonBitmap) {
        repository.wagon = wagon
    }

    open fun updateBitmapActualSize(value: Int) {
        repository.drawableActualSize = value.toFloat()
    }

    /**
     * Reading the bitmap also records its pixel width as the original width, so call this before
     * relying on size-dependent results.
     */
    open fun getBitmap(): Bitmap = repository.wagon.bitmap.also { repository.drawableOriginalWidth = it.width.toFloat() }
    open val places: List<PlaceBitmap>
        get() = repository.places
}
