/*
 * Turns a seat's display state into ARGB colours from a selection template.
 */
package com.peltatec.oneticket.models.seat_plan

import android.graphics.Color

enum class SeatState {
    OCCUPIED,
    SELECTED,
    FREE;

    fun background(templates: List<SelectionTemplate>): Int {
        // Only the first template counts, and an empty list gives a black background.
        val template = templates.firstOrNull() ?: return Color.BLACK
        return background(template)
    }

    fun foreground(templates: List<SelectionTemplate>): Int {
        // Keeps text readable: black on a pure white background, white on any other; "FFFFFF"
        // parses to Color.WHITE and gives black.
        return if (background(templates) == Color.WHITE) Color.BLACK else Color.WHITE
    }

    fun background(template: SelectionTemplate) = when (this) {
        // Template colours are stored without "#"; Color.parseColor throws on a malformed string.
        OCCUPIED -> Color.parseColor("#" + template.unavailable)
        SELECTED -> Color.parseColor("#" + template.selected)
        FREE -> Color.parseColor("#" + template.free)
    }
}
