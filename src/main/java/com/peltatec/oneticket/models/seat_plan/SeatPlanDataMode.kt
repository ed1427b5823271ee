/*
 * Says whether a seat plan arrives as Base64 data or a link.
 */
package com.peltatec.oneticket.models.seat_plan

import com.fasterxml.jackson.annotation.JsonProperty

enum class SeatPlanDataMode {
    @JsonProperty("BASE64")
    BASE64,

    @JsonProperty("LINK")
    LINK
}
