package app.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.peltatec.oneticket.models.seat_plan.SeatState
import com.peltatec.oneticket.models.seat_plan.SelectionTemplate

/**
 * One wagon in the wagon strip: its number in a box, outlined when it is the shown wagon, filled
 * with the template's colours by whether it has selected or free seats.
 */
class WagonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    lateinit var labelView: TextView
    private val background = GradientDrawable()
    private var isSelectedWagon = false
    private var fillColor = Color.WHITE

    public override fun onFinishInflate() {
        super.onFinishInflate()
        if (this::labelView.isInitialized) return
        val density = resources.displayMetrics.density
        labelView = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        addView(labelView, LayoutParams((56 * density).toInt(), (40 * density).toInt()))
        background.cornerRadius = 6 * density
        setBackground(background)
        refresh()
    }

    fun setOnClickWagonListener(listener: () -> Unit) {
        setOnClickListener { listener() }
    }

    fun setIsSelected(selected: Boolean) {
        isSelectedWagon = selected
        refresh()
    }

    /** Selected seats in this wagon fill it with the selection colour, no free seats with the unavailable one. */
    fun setSeatState(hasSelected: Boolean, hasFree: Boolean, templates: List<SelectionTemplate>?) {
        val state = if (hasSelected) SeatState.SELECTED else if (hasFree) SeatState.FREE else SeatState.OCCUPIED
        fillColor = if (templates.isNullOrEmpty()) Color.WHITE else state.background(templates)
        labelView.setTextColor(if (templates.isNullOrEmpty()) Color.BLACK else state.foreground(templates))
        refresh()
    }

    private fun refresh() {
        val density = resources.displayMetrics.density
        background.setColor(fillColor)
        background.setStroke((if (isSelectedWagon) 3 * density else density).toInt(), if (isSelectedWagon) Color.BLACK else Color.GRAY)
    }
}
