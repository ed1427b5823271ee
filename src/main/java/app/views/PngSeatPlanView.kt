/*
 * Shows a bitmap wagon plan in an ImageView pinned to the top-left, then paints a filled box over
 * each selected free seat in the first template's selection background. The update method hands
 * the wagon to the view model, which supplies the bitmap and the places with their boxes. The
 * view's width goes to the view model on update and on each size change. Taps are answered only
 * after a bitmap has loaded, by the first place whose box holds the release point.
 */
package app.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import com.peltatec.oneticket.models.seat_plan.PlaceBitmap
import com.peltatec.oneticket.models.seat_plan.SeatNumber
import com.peltatec.oneticket.models.seat_plan.SeatState
import com.peltatec.oneticket.models.seat_plan.SeatStatus
import com.peltatec.oneticket.models.seat_plan.Wagon
import com.peltatec.oneticket.models.seat_plan.WagonBitmap
import com.peltatec.oneticket.models.view_models.SeatPlanSchemaBitmapViewModel
import com.peltatec.oneticket.models.view_models.SeatPlanSchemaBitmapViewModel_

/**
 * Draws a PNG wagon plan at the view's width and paints the selected seats over it with the
 * template's colour; a tap hits the seat whose scaled box holds it.
 */
@SuppressLint("ClickableViewAccessibility")
class PngSeatPlanView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : SeatPlanDelegate<Wagon>(context, attrs) {

    val viewModel: SeatPlanSchemaBitmapViewModel = SeatPlanSchemaBitmapViewModel_.getInstance_(context)
    private var selectedSeats: Set<SeatNumber> = emptySet()
    /**
     * Set only by update: true once the bitmap is shown, false after it failed. Taps and the
     * selection overlay wait for it.
     */
    private var loaded = false
    private val selectionPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val imageView = ImageView(context).apply {
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.FIT_START
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setWillNotDraw(false)
        // The parent check keeps a repeated onFinishInflate from adding the image a second time.
        if (imageView.parent == null) addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP && loaded) {
                placeAt(event.x.toInt(), event.y.toInt())?.let { onClickSeat?.invoke(it, it.coordinates) }
            }
            // Every event is consumed, so the view keeps getting the gesture through to ACTION_UP.
            true
        }
    }

    private fun placeAt(x: Int, y: Int): PlaceBitmap? = viewModel.places.firstOrNull {
        val c = it.coordinates
        // Right and bottom edges are exclusive. With left 10 and width 20, x 29 hits and x 30 does
        // not.
        x >= c.left && x < c.left + c.width && y >= c.top && y < c.top + c.height
    }

    override fun update(wagon: Wagon) {
        // Only bitmap wagons are shown; any other wagon leaves the view as it was.
        val bitmapWagon = wagon as? WagonBitmap ?: return
        viewModel.init(bitmapWagon)
        try {
            imageView.setImageBitmap(viewModel.getBitmap())
            loaded = true
        } catch (e: RuntimeException) {
            loaded = false
            loadingErrorHandler(e.message ?: "")
        }
        // Before the first layout the width is 0, so the screen width is used until onSizeChanged
        // reports the real one.
        viewModel.updateBitmapActualSize(if (width > 0) width else resources.displayMetrics.widthPixels)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0) viewModel.updateBitmapActualSize(w)
    }

    override fun onSeatsSelected(seats: Set<SeatNumber>) {
        selectedSeats = seats
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // With no templates there is no selection colour, so nothing is painted over the plan.
        val template = templates?.firstOrNull() ?: return
        if (!loaded) return
        selectionPaint.color = SeatState.SELECTED.background(template)
        for (place in viewModel.places) {
            // Only seats that are both free and selected are painted. A selected seat that is no
            // longer free keeps the plan's own look.
            if (place.status != SeatStatus.FREE || !selectedSeats.contains(place.number)) continue
            val c = place.coordinates
            canvas.drawRect(c.left.toFloat(), c.top.toFloat(), (c.left + c.width).toFloat(), (c.top + c.height).toFloat(), selectionPaint)
        }
    }
}
