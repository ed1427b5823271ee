package com.peltatec.oneticket.views.seat_planning

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.views.WagonView
import com.peltatec.oneticket.models.seat_plan.SelectionTemplate
import com.peltatec.oneticket.models.seat_plan.Wagon
import com.peltatec.oneticket.models.seat_plan.WagonId

/**
 * The strip of a train's wagons above the seat plan: a start view, then each wagon between
 * separators, then an end view. A tap on a wagon goes to onClickWagon.
 */
class SeatPlanWagonsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    var onClickWagon: (Wagon) -> Unit = {}
    var onWagonSelected: (Wagon) -> Unit
        get() = onClickWagon
        set(value) {
            onClickWagon = value
        }

    init {
        orientation = HORIZONTAL
    }

    private fun spacer(widthDp: Int): View = View(context).apply {
        layoutParams = LayoutParams((widthDp * resources.displayMetrics.density).toInt(), LayoutParams.MATCH_PARENT)
    }

    fun createStartView(): View = spacer(10)

    fun createSeparator(): View = spacer(4)

    fun createEndView(): View = spacer(10)

    /** Colours each wagon by whether it holds chosen seats and whether it has free ones. */
    fun updateWagonStates(wagonsWithSelectedSeats: List<WagonId>, wagonsWithFreeSeats: List<WagonId>, templates: List<SelectionTemplate>?) {
        for (i in 0 until childCount) {
            val wagonView = getChildAt(i) as? WagonView ?: continue
            wagonView.setSeatState(
                    wagonsWithSelectedSeats.any { it.value == wagonView.id },
                    wagonsWithFreeSeats.any { it.value == wagonView.id },
                    templates)
        }
    }

    fun updateWagons(wagonsWithSelectedSeats: List<WagonId>, wagonsWithFreeSeats: List<WagonId>, templates: List<SelectionTemplate>?) =
            updateWagonStates(wagonsWithSelectedSeats, wagonsWithFreeSeats, templates)

    /** Outlines the shown wagon. */
    fun selectWagon(wagonId: WagonId) {
        for (i in 0 until childCount) {
            (getChildAt(i) as? WagonView)?.let { it.setIsSelected(it.id == wagonId.value) }
        }
    }
}
