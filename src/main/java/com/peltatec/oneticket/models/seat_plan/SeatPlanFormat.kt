/*
 * Image format of a seat plan, matched to JSON strings by Jackson.
 */
package com.peltatec.oneticket.models.seat_plan

import com.fasterxml.jackson.annotation.JsonProperty

enum class SeatPlanFormat {
    @JsonProperty("PNG")
    PNG,
    @JsonProperty("SVG")
    SVG
}
