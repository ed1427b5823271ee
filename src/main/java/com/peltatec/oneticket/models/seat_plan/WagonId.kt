/*
 * Wraps a wagon's integer id so it isn't mixed with other integers.
 */
package com.peltatec.oneticket.models.seat_plan

@JvmInline
value class WagonId(val value: Int) {
}
