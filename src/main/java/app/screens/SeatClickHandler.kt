/*
 * Handles a tap on a seat in a wagon plan. The seat goes to the view model, and only if the view
 * model accepts it does the handler refresh the wagon views, report the new selection and update
 * the seat info box. Tapping the seat whose box is open, or a seat with no info, closes the box.
 * Otherwise the text height is measured with `StaticLayout` to choose whether the box fits above
 * the seat or must go below it. The box is then added to the root `ConstraintLayout` at that
 * offset. `fragment.infoMessage` holds the number of the seat whose box is shown, which makes a
 * second tap on the same seat close it.
 */
package app.screens

import android.graphics.Color
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.extensions.dpToPx
import app.extensions.toPx
import app.layout.ScreenSize
import com.peltatec.btln_framework.models.StyleSheet
import com.peltatec.oneticket.models.seat_plan.Coordinates
import com.peltatec.oneticket.models.seat_plan.Place
import com.peltatec.oneticket.models.seat_plan.Wagon
import cz.cendis.oneticket.R
import kotlin.math.roundToInt

internal class SeatClickHandler(
    val fragment: SeatPlanFragment,
    val wagon: Wagon,
) : (Place, Coordinates) -> Unit {

    override fun invoke(seat: Place, coordinates: Coordinates) {
        val viewModel = fragment.viewModel

        // If `onClickSeat` returns false, nothing below runs and the views stay as they are.
        if (viewModel.onClickSeat(wagon, seat)) {
            fragment.wagonView?.onSeatsSelected(viewModel.selectedSeats(wagon))

            fragment.wagonsView?.updateWagons(
                viewModel.wagonsWithSelectedSeats,
                viewModel.wagonsWithFreeSeats,
                fragment.schemaData.template)

            val selectedSeats = viewModel.retrieveSelectedSeats()

            // The pair from `retrieveSelectedSeats` is passed as two arguments, followed by
            // whether every seat is selected.
            fragment.onSelectionChanged?.invoke(selectedSeats.first, selectedSeats.second, viewModel.areAllSeatsSelected)

            // A second tap on the seat whose box is shown closes the box instead of reopening it.
            if (fragment.infoMessage == seat.number) {
                fragment.clearInfoBox()
            } else if (seat.info.isEmpty()) {
                fragment.clearInfoBox()
            } else {
                val infoItems = seat.info
                val infoView = fragment.infoBoxView
                val infoText = infoView.formatTexts(infoItems)

                // Width available for the text inside the info box
                val textWidth = infoView.resources.displayMetrics.widthPixels -
                        infoView.dpToPx(10) * 2 -
                        infoView.horizontalPadding * 2 -
                        infoView.dpToPx(24) -
                        infoView.dpToPx(10)

                val context = infoView.context
                // `!!` throws if the footnote style cannot be resolved for this context.
                val textStyle = StyleSheet.getTextStyle(context, R.style.btln_ts_Footnote)!!
                val sizeType = textStyle.get(context, ScreenSize.of(context))
                val font = StyleSheet.getFont(sizeType.family, sizeType.weight.roundToInt())

                val paint = TextPaint().apply {
                    isAntiAlias = true
                    typeface = font
                    textSize = sizeType.getPxSize(context)
                    color = Color.BLACK
                }

                val alignment = Layout.Alignment.ALIGN_NORMAL
                // Measures how tall the text wraps at `textWidth`. Example: 1080 px screen, 10 dp
                // = 30 px, 24 dp = 72 px, `horizontalPadding` 20 gives 1080 - 60 - 40 - 72 - 30 =
                // 878 px. Both branches use line spacing ×1, no extra spacing and no include
                // padding, so they measure the same.
                val textHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val builder = StaticLayout.Builder.obtain(
                        infoText, 0, infoText.length, paint, textWidth
                    )
                    builder.setAlignment(alignment)
                        .setLineSpacing(0f, 1f)
                        .setIncludePad(false)
                    builder.build().height
                } else {
                    @Suppress("DEPRECATION")
                    StaticLayout(infoText, paint, textWidth, alignment, 1.0f, 0.0f, false).height
                }

                // Full box height: the text plus vertical padding on both sides and the top and
                // bottom insets.
                val infoTextHeight = textHeight.toFloat() +
                        infoView.verticalPadding * 2 +
                        infoView.topInset +
                        infoView.bottomInset

                // `getLocationOnScreen` overwrites both entries. If the fragment has no view, they
                // stay 0 and 1.
                val screenLocation = intArrayOf(0, 1)

                fragment.view?.getLocationOnScreen(screenLocation)

                // Negative screen y of the fragment's view plus 56 converted to pixels. Example:
                // the view sits at screen y 200 and 56 converts to 154 px, so -200 + 154 = -46,
                // which the check below clamps to 0.
                val topOffset = -screenLocation[1] + 56.toPx(fragment)

                // Show the box below the seat when there is not enough room above it
                val infoTextTop: Number = if (topOffset.coerceAtLeast(0) + infoTextHeight + 20.toPx(fragment) > coordinates.top) {
                    // The box is anchored at the seat's horizontal centre. The `true` flag marks
                    // it as placed below the seat.
                    fragment.infoBoxView.showAt(coordinates.left + (coordinates.width / 2), infoItems, true)

                    coordinates.top + coordinates.height
                } else {
                    fragment.infoBoxView.showAt(coordinates.left + (coordinates.width / 2), infoItems, false)

                    coordinates.top - infoTextHeight
                }
                // Example: clamped offset 0, box height 180, 20 converts to 55 px, seat top 150.
                // Since 235 > 150, the box goes below, at 150 plus the seat height. With seat top
                // 400, it goes above, at 400 - 180 = 220.
                val infoTop = infoTextTop.toInt()

                val constraintLayout = fragment.rootLayout

                if (constraintLayout != null) {
                    val infoBox = fragment.infoBoxView

                    // A box that is still shown is cleared before the same view is added to the
                    // layout again.
                    if (fragment.infoMessage != null) {
                        fragment.clearInfoBox()
                    }

                    // Width 0 with both start and end constraints makes the box span the parent,
                    // inset by 10 on each side.
                    infoBox.layoutParams = ConstraintLayout.LayoutParams(0, 0)
                    // A fresh id lets the `ConstraintSet` below address the box.
                    infoBox.id = View.generateViewId()

                    constraintLayout.addView(infoBox)

                    with(ConstraintSet()) {
                        // Cloning first keeps the existing children's constraints when `applyTo`
                        // runs.
                        clone(constraintLayout)

                        connect(
                            infoBox.id,
                            ConstraintSet.TOP,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.TOP,
                            infoTop
                        )

                        connect(
                            infoBox.id,
                            ConstraintSet.START,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.START,
                            10.toPx(fragment)
                        )

                        connect(
                            infoBox.id,
                            ConstraintSet.END,
                            ConstraintSet.PARENT_ID,
                            ConstraintSet.END,
                            10.toPx(fragment)
                        )

                        applyTo(constraintLayout)

                        constraintLayout.setConstraintSet(null)
                        constraintLayout.requestLayout()
                    }
                }

                // Stores the seat number so the next tap can tell whether it is a repeat on this
                // seat.
                fragment.infoMessage = seat.number
            }
        }
    }
}
