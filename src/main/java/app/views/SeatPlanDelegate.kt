package app.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.peltatec.oneticket.models.seat_plan.Coordinates
import com.peltatec.oneticket.models.seat_plan.Place
import com.peltatec.oneticket.models.seat_plan.SeatNumber
import com.peltatec.oneticket.models.seat_plan.SelectionTemplate
import com.peltatec.oneticket.models.seat_plan.Wagon

/**
 * A view that draws one wagon's seat plan, reports taps on seats with the seat's box in view
 * coordinates, and marks the selected seats.
 */
abstract class SeatPlanDelegate<W : Wagon>(context: Context?, attrs: AttributeSet? = null) : FrameLayout(context!!, attrs) {

    var onClickSeat: ((Place, Coordinates) -> Unit)? = null
    var templates: List<SelectionTemplate>? = null
    var loadingErrorHandler: (String) -> Unit = {}

    fun setOnLoadingError(handler: (String) -> Unit) {
        loadingErrorHandler = handler
    }

    public override fun onFinishInflate() {
        super.onFinishInflate()
    }

    /** Shows the wagon's plan. */
    abstract fun update(wagon: W)

    /** Marks these seats of the shown wagon as selected. */
    abstract fun onSeatsSelected(seats: Set<SeatNumber>)
}
