/*
 * Holds a wagon whose SVG plan is referenced by a url rather than embedded.
 */
package com.peltatec.oneticket.models.seat_plan

data class WagonSvgUrl(
    override val number: WagonNumber,
    override val direction: Int?,
    override val places: List<PlaceSvg>,
    val url: String,
    override val id: WagonId,
) : WagonSvg
