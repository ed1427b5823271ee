package app.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import app.extensions.dpToPx
import app.ticket.ui.BulletPrefixFormatter

/**
 * The box that tells a tapped seat's features, one bulleted line each, shown above or below the
 * seat with its pointer at the seat's centre.
 */
class InfoBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    companion object {
        const val NO_ARG = 0
    }

    val horizontalPadding = dpToPx(12)
    val verticalPadding = dpToPx(8)
    /** Room for the pointer above the box when it is shown below the seat. */
    var topInset = 0
    /** Room for the pointer below the box when it is shown above the seat. */
    var bottomInset = 0
    /** x of the pointer, relative to the parent. */
    var pointerX = 0
    val textView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        setTextColor(Color.BLACK)
        gravity = Gravity.START
    }

    init {
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            setStroke(dpToPx(1), Color.LTGRAY)
            cornerRadius = dpToPx(6).toFloat()
        }
    }

    fun formatTexts(items: List<String>): String = items.joinToString("\n", transform = BulletPrefixFormatter)

    /** Fills the box with the items; below tells whether it hangs under the seat at x. */
    fun showAt(x: Int, items: List<String>, below: Boolean) {
        pointerX = x
        val pointer = dpToPx(8)
        topInset = if (below) pointer else 0
        bottomInset = if (below) 0 else pointer
        textView.text = formatTexts(items)
        setPadding(horizontalPadding, verticalPadding + topInset, horizontalPadding, verticalPadding + bottomInset)
    }
}
