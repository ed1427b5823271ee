/*
 * Loads an SVG wagon schema through the repository, colours seat elements while it renders, and
 * maps taps on the scaled drawable back to seats. init must run first: it clears the regions and
 * canvas bounds. The render callback then refills them, recording each seat element's bounds and
 * the canvas rectangle. invalidateSelectedSeats fetches the drawable again after the selection
 * changes, so that colours follow selectedSeats. onClick divides tap coordinates by the resize
 * coefficient, finds the region that contains the point, and scales that region's bounds back to
 * view pixels.
 */
package com.peltatec.oneticket.models.view_models

import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.peltatec.oneticket.models.repositories.SeatPlanSchemaSvgRepository
import com.peltatec.oneticket.models.seat_plan.Coordinates
import com.peltatec.oneticket.models.seat_plan.Place
import com.peltatec.oneticket.models.seat_plan.SeatNumber
import com.peltatec.oneticket.models.seat_plan.SeatState
import com.peltatec.oneticket.models.seat_plan.SeatStatus
import com.peltatec.oneticket.models.seat_plan.SelectionTemplate
import com.peltatec.oneticket.models.seat_plan.WagonSvg

open class SeatPlanSchemaSvgViewModel {
    companion object {
        private const val TAG = "SeatPlanSchemaSvgViewMo"
    }

    open lateinit var repository: SeatPlanSchemaSvgRepository
    private var drawableOriginalWidth = 0
    private val regions = mutableMapOf<String, RectF>()
    private var templates: List<SelectionTemplate>? = null
    private var canvasBounds: RectF? = null
    private var selectedSeats = setOf<SeatNumber>()
    /**
     * Ratio of the displayed width to the SVG's intrinsic width; for example, 540 displayed over
     * 360 intrinsic gives 1.5.
     */
    open val drawableResizeCoefficient: Float
        get() = drawableActualSize / drawableOriginalWidth.toFloat()

    open var drawableActualSize = 0f
    open var onLoadDrawable: (Drawable) -> Unit = {}
    open var onLoadingError: (String?) -> Unit = {}

    // Records the bounds of every seat element and colours it by its state while the SVG is rendered.
    private val svgElementInterceptor:
        (String, SeatStatus?, SeatNumber, RectF, RectF?, Paint?) -> Unit =
        { id, status, seatNumber, elementBounds, canvas, bg ->
            canvasBounds = canvas
            if (status != null) {
                regions[id] = RectF(elementBounds)
                val state = seatState(seatNumber, status)
                // Templates are matched on the first character of the element id, and findLast
                // means a later template with the same selector wins.
                val template = templates?.findLast { it.selector == id[0].toString() }
                if (template != null && bg != null) {
                    bg.color = state.background(template)
                }
            }
        }

    open fun init(wagon: WagonSvg, templates: List<SelectionTemplate>?) {
        repository.wagon = wagon
        this.templates = templates
        regions.clear()
        canvasBounds = null
        repository.load({ drawable ->
            drawableOriginalWidth = drawable.minimumWidth
            onLoadDrawable(drawable)
        },
            onLoadingError,
            onSvgElement = svgElementInterceptor,
        )
    }

    open fun invalidateSelectedSeats(seats: Set<SeatNumber>) {
        selectedSeats = seats
        // Colours come from seatState, which reads selectedSeats, so the drawable is fetched again
        // and handed to onLoadDrawable.
        repository.retrieveSvg { onLoadDrawable(it) }
    }

    private fun seatState(seatNumber: SeatNumber, seatStatus: SeatStatus): SeatState =
        when (seatStatus) {
            SeatStatus.FREE -> {
                // A free seat shows as SELECTED when its number is in the current selection, while
                // occupied seats ignore the selection.
                if (selectedSeats.contains(seatNumber)) SeatState.SELECTED
                else SeatState.FREE
            }
            SeatStatus.OCCUPIED -> {
                SeatState.OCCUPIED
            }
        }

    /**
     * Returns the first region in insertion order that contains the point. If that region's id
     * doesn't parse to a seat number, or no place matches it, the search stops with null and does
     * not try any other overlapping region.
     */
    private fun getCurrentId(x: Float, y: Float): Pair<Place, RectF>? {
        for ((svgId, region) in regions.entries) {
            if (region.contains(x, y)) {
                val number = SeatNumber.fromSvgId(svgId) ?: return null
                val place = repository.getPlaceByNumber(number) ?: return null
                return Pair(place, region)
            }
        }
        return null
    }

    open fun onClick(x: Float, y: Float): Pair<Place, Coordinates>? {
        val canvas = canvasBounds ?: return null
        val left = canvas.left
        val top = canvas.top
        var x0 = x
        var y0 = y
        // Converts view pixels to SVG coordinates: with a coefficient of 2 and a canvas left of
        // 10, a tap at x=100 maps to 100/2+10 = 60.
        x0 = x0 / drawableResizeCoefficient + left
        y0 = y0 / drawableResizeCoefficient + top
        val (place, bounds) = getCurrentId(x0, y0) ?: return null
        // Reverses that mapping so the seat rectangle is reported in view pixels relative to the
        // drawable's corner, truncated to Int: bounds.left 60 gives (60-10)*2 = 100.
        val c = Coordinates(
            left = ((bounds.left - left) * drawableResizeCoefficient).toInt(),
            top = ((bounds.top - top) * drawableResizeCoefficient).toInt(),
            width = (bounds.width() * drawableResizeCoefficient).toInt(),
            height = (bounds.height() * drawableResizeCoefficient).toInt(),
        )
        return Pair(place, c)
    }

    open fun updateBitmapActualSize(value: Int) {
        drawableActualSize = value.toFloat()
    }
}
