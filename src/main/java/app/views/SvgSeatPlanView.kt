/*
 * Shows a vector wagon plan whose drawing and tap lookup live in the view model. The update method
 * passes the view model the width and the selection templates. The view model reports the loaded
 * drawable or an error through callbacks. Selection changes go straight to the view model. Tap
 * positions go to its onClick, and a place it finds is forwarded with its box to onClickSeat.
 */
package app.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import com.peltatec.oneticket.models.seat_plan.SeatNumber
import com.peltatec.oneticket.models.seat_plan.Wagon
import com.peltatec.oneticket.models.seat_plan.WagonSvg
import com.peltatec.oneticket.models.view_models.SeatPlanSchemaSvgViewModel
import com.peltatec.oneticket.models.view_models.SeatPlanSchemaSvgViewModel_

/** Draws an SVG wagon plan at the view's width; a tap is mapped back onto the seat regions. */
@SuppressLint("ClickableViewAccessibility")
class SvgSeatPlanView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : SeatPlanDelegate<Wagon>(context, attrs) {

    val viewModel: SeatPlanSchemaSvgViewModel = SeatPlanSchemaSvgViewModel_.getInstance_(context)
    val imageView = ImageView(context).apply {
        adjustViewBounds = true
        scaleType = ImageView.ScaleType.FIT_START
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The parent check keeps a repeated onFinishInflate from adding the image twice.
        if (imageView.parent == null) addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Both callbacks are posted, so the image and the error handler are touched on the UI
        // thread, whichever thread reports.
        viewModel.onLoadDrawable = { drawable -> post { imageView.setImageDrawable(drawable) } }
        viewModel.onLoadingError = { message -> post { loadingErrorHandler(message ?: "") } }
        setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                viewModel.onClick(event.x, event.y)?.let { (place, coordinates) -> onClickSeat?.invoke(place, coordinates) }
            }
            true
        }
    }

    override fun update(wagon: Wagon) {
        val svgWagon = wagon as? WagonSvg ?: return
        // The width is passed before init. Before the first layout it is 0, so the screen width is
        // used instead.
        viewModel.updateBitmapActualSize(if (width > 0) width else resources.displayMetrics.widthPixels)
        viewModel.init(svgWagon, templates)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0) viewModel.updateBitmapActualSize(w)
    }

    override fun onSeatsSelected(seats: Set<SeatNumber>) {
        viewModel.invalidateSelectedSeats(seats)
    }
}
