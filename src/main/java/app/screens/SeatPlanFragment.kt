/*
 * Shows a train seat plan as a strip of wagons plus the plan of the selected wagon, drawn as PNG
 * or SVG according to the view model's format. initApiService must run after schemaData is set. It
 * builds SeatPlanViewModel, installs the plan view, fills the wagon strip and calls
 * viewModel.load. The view model reports wagon changes through onWagonUpdate, which refreshes the
 * strip selection and the plan. Wagon taps go back to the view model through WagonClickHandler.
 * Preselected seats are passed in at construction and, if there are any, reported at once through
 * onSelectionChanged.
 */
package app.screens

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.tracking.TrackingEvents
import app.views.InfoBoxView
import app.views.PngSeatPlanView
import app.views.SeatPlanDelegate
import app.views.SvgSeatPlanView
import app.views.WagonView
import com.peltatec.oneticket.api.responses.SeatPlanResponse
import com.peltatec.oneticket.models.seat_plan.SeatNumber
import com.peltatec.oneticket.models.seat_plan.SeatPlanFormat
import com.peltatec.oneticket.models.seat_plan.SelectedSeat
import com.peltatec.oneticket.models.seat_plan.Wagon
import com.peltatec.oneticket.models.view_models.SeatPlanViewModel
import com.peltatec.oneticket.views.seat_planning.SeatPlanWagonsView
import java.util.ArrayList

open class SeatPlanFragment : BaseTicketFragment() {

    lateinit var viewModel: SeatPlanViewModel

    @JvmField
    var rootLayout: ConstraintLayout? = null
    @JvmField
    var seatPlanContainer: FrameLayout? = null
    @JvmField
    var wagonsView: SeatPlanWagonsView? = null
    var wagonView: SeatPlanDelegate<Wagon>? = null
    /**
     * Created in initApiService; calling clearInfoBox before that throws, because the property is
     * lateinit.
     */
    lateinit var infoBoxView: InfoBoxView
    var infoMessage: SeatNumber? = null
    /**
     * Same as clearInfoBox, held as a value so it can be passed around as a callback.
     */
    val clearInfoAction = { clearInfoBox() }
    var initialized: Boolean = false

    @JvmField
    var initialWagonIndex: Int = initialIndex

    var onDismiss: () -> Unit = {}
    var onScrollToSegment: () -> Unit = {}
    var onScrollCallback: (() -> Unit)? = null
    var onSelectionChanged: ((Set<SelectedSeat>, List<String>, Boolean) -> Unit)? = null

    lateinit var schemaData: SeatPlanResponse
    @JvmField
    var preselectedSeats: ArrayList<SelectedSeat>? = null

    /**
     * Detaches the info box from rootLayout and forgets the message it showed.
     */
    fun clearInfoBox() {
        rootLayout?.removeView(infoBoxView)
        infoMessage = null
    }

    final override fun getStage(): TrackingEvents.Screen =
        TrackingEvents.Screen.reservationSettings

    final override fun initApiService() {
        super.initApiService()

        preselectedSeats?.size
        infoBoxView = InfoBoxView(requireContext())

        // Built before the wagonsView check below, so viewModel exists even when the rest of setup
        // is skipped.
        viewModel = SeatPlanViewModel(
                schemaData, initialWagonIndex,
                ::onWagonUpdate,
                preselectedSeats?.toSet()
        )

        // Without a wagon strip, the plan view, the strip and viewModel.load are all skipped.
        val wagonsView = this.wagonsView ?: return

        val wagonView: SeatPlanDelegate<Wagon> = when (viewModel.format) {
            SeatPlanFormat.PNG -> PngSeatPlanView(context).also { it.onFinishInflate() }
            SeatPlanFormat.SVG -> SvgSeatPlanView(context).also { it.onFinishInflate() }
        }
        this.seatPlanContainer?.removeAllViews()
        this.seatPlanContainer?.addView(wagonView)
        this.wagonView = wagonView
        wagonView.templates = schemaData.template
        // Errors while loading the plan are ignored.
        wagonView.setOnLoadingError(NoOpErrorHandler)

        wagonsView.onClickWagon = WagonClickHandler(this)

        // Wagon strip: a leading view, a separator before each wagon and after the last one, a trailing view
        val wagons = viewModel.wagons
        val selectedWagonId = viewModel.selectedWagonId
        wagonsView.removeAllViews()
        wagonsView.addView(wagonsView.createStartView())
        for (wagon in wagons) {
            val wagonItem = WagonView(wagonsView.context)
            wagonItem.onFinishInflate()
            wagonItem.id = wagon.id.value
            wagonItem.labelView.text = wagon.number.number
            wagonItem.setOnClickWagonListener { wagonsView.onClickWagon(wagon) }
            wagonItem.setIsSelected(wagon.id == selectedWagonId)
            wagonsView.addView(wagonsView.createSeparator())
            wagonsView.addView(wagonItem)
        }
        wagonsView.addView(wagonsView.createSeparator())
        wagonsView.addView(wagonsView.createEndView())

        // Wagon states are set before viewModel.load, from the wagons with preselected seats and
        // those with free seats.
        wagonsView.updateWagonStates(
                viewModel.wagonsWithPreselectedSeats,
                viewModel.wagonsWithFreeSeats,
                schemaData.template
        )
        viewModel.load()

        // Selection is reported only when seats were preselected, passing both parts of
        // retrieveSelectedSeats and areAllSeatsSelected.
        if (!preselectedSeats.isNullOrEmpty()) {
            val selectionResult = viewModel.retrieveSelectedSeats()
            onSelectionChanged?.invoke(
                    selectionResult.first,
                    selectionResult.second,
                    viewModel.areAllSeatsSelected
            )
        }
    }

    /**
     * Runs through wagonsView.post, so the update happens later on the view's thread and is
     * dropped when wagonsView is null. The seat click handler is bound to this wagon before the
     * plan is redrawn and its selected seats are shown.
     */
    private fun onWagonUpdate(wagon: Wagon) {
        wagonsView?.post {
            wagonView?.onClickSeat = SeatClickHandler(this, wagon)
            wagonsView?.selectWagon(wagon.id)
            wagonView?.update(wagon)
            wagonView?.onSeatsSelected(viewModel.selectedSeats(wagon))
        }
    }

    private class WagonClickHandler(private val owner: SeatPlanFragment) : (Wagon) -> Unit {
        override fun invoke(wagon: Wagon) {
            owner.viewModel.onClickWagon(wagon)
        }
    }

    companion object {
        const val initialIndex = 0
    }
}
