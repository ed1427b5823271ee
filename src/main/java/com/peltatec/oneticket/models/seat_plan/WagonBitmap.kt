/*
 * Holds a wagon whose seat-plan image arrives as a Base64 string, alongside its places, direction
 * and id.
 */
package com.peltatec.oneticket.models.seat_plan

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

data class WagonBitmap(
    override val number: WagonNumber,
    override val places: List<PlaceBitmap>,
    override val direction: Int?,
    val base64bitmap: String,
    override val id: WagonId,
) : Wagon {
    /**
     * Decodes on every read without caching, so callers should keep the result rather than reread
     * it.
     */
    val bitmap: Bitmap
        get() {
            val decodedBytes = Base64.decode(base64bitmap, 0)
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        }
}
