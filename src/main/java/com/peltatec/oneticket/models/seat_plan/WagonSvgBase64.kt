/*
 * Holds a wagon whose SVG markup arrives Base64-encoded; svg decodes it to UTF-8 text on every
 * read.
 */
package com.peltatec.oneticket.models.seat_plan

import android.util.Base64

data class WagonSvgBase64(
    override val number: WagonNumber,
    override val direction: Int?,
    override val places: List<PlaceSvg>,
    val base64svg: String,
    override val id: WagonId,
) : WagonSvg {
    val svg: String?
        get() {
            // Malformed Base64 makes decode throw; catching it turns svg into null for the caller.
            return try {
                val decodedBytes = Base64.decode(base64svg, Base64.DEFAULT)
                String(decodedBytes, Charsets.UTF_8)
            } catch (e: Exception) {
                null
            }
        }
}
