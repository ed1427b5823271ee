/*
 * Groups the SVG-drawn wagon kinds; being sealed, a when over it can be exhaustive.
 */
package com.peltatec.oneticket.models.seat_plan

sealed interface WagonSvg: Wagon
