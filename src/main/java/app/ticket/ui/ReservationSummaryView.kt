/*
 * Shows a reservation summary: a large total price, a smaller breakdown of seat and extra prices,
 * seat views grouped under wagon headers, and done and cancel buttons. bind fills every part from
 * the prices and the seat set in one pass, hiding each part whose data is null or empty. setPrices
 * converts any collection to a set and then calls bind. setStyle only adjusts paddings, margins
 * and button heights for an in-page or bottom-sheet layout, so it can be called before or after
 * bind. Every child view is an optional public field, and each step that touches one is skipped
 * while it is null.
 */
package app.ticket.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.ui.StringUtils
import util.DimensionUtils
import com.peltatec.btln_framework.views.TextView
import com.peltatec.oneticket.models.seat_plan.SelectedSeat
import com.peltatec.oneticket.models.seat_plan.WagonNumber
import com.peltatec.oneticket.views.ReservationSeatView_
import cz.cendis.oneticket.R

open class ReservationSummaryView(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {

    companion object {
        const val ZERO = 0

        @JvmStatic
        fun setHorizontalPadding(view: View, px: Int) {
            view.setPadding(px, view.paddingTop, px, view.paddingBottom)
        }
    }

    /**
     * Content applies the roomier spacing in setStyle and Sheet the tighter one.
     */
    enum class ViewStyle { Content, Sheet }

    /**
     * bind and setStyle skip any step whose view field is still null.
     */
    @JvmField
    var totalPriceView: TextView? = null

    @JvmField
    var ticketPriceView: TextView? = null

    @JvmField
    var extraPriceView: TextView? = null

    @JvmField
    var priceSection: View? = null

    @JvmField
    var seatsContainer: ViewGroup? = null

    @JvmField
    var bottomContainer: ViewGroup? = null

    @JvmField
    var doneButton: View? = null

    @JvmField
    var cancelButton: View? = null

    @JvmField
    var headerView: View? = null

    @JvmField
    var topView: View? = null

    /**
     * Both callbacks default to no-op lambdas, so they can be invoked without a null check.
     */
    open var onDoneBtnTap: () -> Unit = {}
    open var onCancelBtnTap: () -> Unit = {}

    /** bind for callers that hold the seats as any collection. */
    fun setPrices(ticketPrice: Float?, seatPrice: Float?, extraPrice: Float?, seats: Collection<SelectedSeat>, doneBtnEnabled: Boolean) =
        bind(ticketPrice, seatPrice, extraPrice, seats.toSet(), doneBtnEnabled)

    /**
     * A null price hides its row or section instead of showing zero. The iteration order of the
     * seat set decides the order of wagon headers and seats.
     */
    fun bind(
        ticketPrice: Float?,
        seatPrice: Float?,
        extraPrice: Float?,
        seats: Set<SelectedSeat>,
        doneBtnEnabled: Boolean
    ) {

        /*
         * Big top price bindings
         */

        totalPriceView?.let { view ->

            view.visibility =
                if (ticketPrice == null) View.GONE
                else View.VISIBLE

            // The total is ticket price plus seat price, with nulls counted as zero, and the extra
            // price is left out: ticket 100, seat 20 and extra 30 show 120. The text is set even
            // when the view is hidden.
            val totalPrice = (ticketPrice ?: 0f) + (seatPrice ?: 0f)

            view.text = with(view.resources) {
                StringUtils.formatWithUnit(
                    getString(R.string.currency_czk),
                    totalPrice
                )
            }
        }

        /*
         * Small price section bindings
         */
        priceSection?.let { sectionView ->

            val hasAnyExtraPriceTexts =
                seatPrice != null || extraPrice != null

            // The section is hidden only when both the seat price and the extra price are null;
            // each row inside is then shown or hidden on its own.
            sectionView.visibility =
                if (!hasAnyExtraPriceTexts) View.GONE
                else View.VISIBLE

            ticketPriceView?.let { view ->

                (view.parent as View?)
                    ?.also {
                        // Hides the whole parent row, such as a label and its value, not just the
                        // price text.
                        it.visibility =
                            if (seatPrice == null) View.GONE
                            else View.VISIBLE
                    }

                view.text = with(view.resources) {
                    StringUtils.formatWithUnit(
                        getString(R.string.currency_czk),
                        seatPrice ?: 0f
                    )
                }
            }

            extraPriceView?.let { view ->

                (view.parent as View?)
                    ?.also {
                        it.visibility =
                            if (extraPrice == null) View.GONE
                            else View.VISIBLE
                    }

                view.text = with(view.resources) {
                    StringUtils.formatWithUnit(
                        getString(R.string.currency_czk),
                        extraPrice ?: 0f
                    )
                }
            }
        }

        /*
         * Seats section bindings
         */
        seatsContainer?.let { container ->

            val hasAnySeats = seats.isNotEmpty()

            // Visibility is set on the container's parent, so the surrounding section disappears
            // when there are no seats. The container must already have a parent, because the
            // non-null cast fails otherwise.
            with(container.parent as View) {
                visibility =
                    if (hasAnySeats) View.VISIBLE
                    else View.GONE
            }

            // Clearing first stops repeated bind calls from stacking old seat views.
            container.removeAllViews()

            var previousWagonNumber: WagonNumber? = null

            for (seat in seats) {

                // A dark wagon header is added whenever a seat's wagon differs from the previous
                // seat's wagon. Wagons 3, 3, 5 give header 3, two seats, header 5, one seat. A
                // wagon that appears again after another wagon gets a second header.
                if (previousWagonNumber == null ||
                    seat.wagonNumber != previousWagonNumber
                ) {

                    previousWagonNumber = seat.wagonNumber

                    ReservationSeatView_.build(container.context)
                        .apply {
                            showDarkSeat(seat.wagonNumber.number)
                        }
                        .also { vehicleView ->
                            container.addView(vehicleView)
                        }

                    // Accessibility texts are looked up but not used
                    container.resources.getString(R.string.accessibility_reservation_vehicle)
                    seat.wagonNumber
                    container.resources.getString(R.string.accessibility_reservation_seat)
                }

                // Each seat gets its own light view with its seat number, placed after its wagon
                // header.
                val seatView = ReservationSeatView_.build(container.context)
                seatView.showLightSeat(seat.seatNumber.number)
                container.addView(seatView)

                seat.seatNumber
            }
        }

        // The enabled state comes straight from the caller; bind does not derive it from the
        // prices or the seats.
        doneButton?.also { btn ->
            btn.isEnabled = doneBtnEnabled
        }
    }

    open fun setStyle(style: ViewStyle) {
        when (style) {

            ViewStyle.Content -> {

                topView?.apply {
                    setPadding(
                        paddingLeft,
                        DimensionUtils.dpToPx(this@ReservationSummaryView, 15),
                        paddingRight,
                        paddingBottom
                    )
                }

                priceSection?.let { view ->
                    setHorizontalPadding(view, DimensionUtils.dpToPx(this, 20))
                }

                seatsContainer?.let { view ->
                    setHorizontalPadding(view, DimensionUtils.dpToPx(this, 30))
                }

                bottomContainer?.let { view ->
                    setHorizontalPadding(view, DimensionUtils.dpToPx(this, 30))
                }

                // headerView must sit inside a LinearLayout, because its layout params are cast to
                // LinearLayout.LayoutParams to set the top margin.
                headerView?.apply {

                    (layoutParams as LinearLayout.LayoutParams)
                        .topMargin =
                        DimensionUtils.dpToPx(this@ReservationSummaryView, 45)
                }

                // Both buttons get the same height: 50 dp here and 45 dp in Sheet.
                doneButton?.layoutParams?.height =
                    DimensionUtils.dpToPx(this, 50)

                cancelButton?.layoutParams?.height =
                    DimensionUtils.dpToPx(this, 50)
            }

            // Sheet uses smaller values throughout: top padding 0 instead of 15, price padding 10
            // instead of 20, seats and bottom padding 20 instead of 30, and header margin 15
            // instead of 45.
            ViewStyle.Sheet -> {

                topView?.apply {
                    setPadding(
                        paddingLeft,
                        DimensionUtils.dpToPx(this@ReservationSummaryView, 0),
                        paddingRight,
                        paddingBottom
                    )
                }

                priceSection?.let { view ->
                    setHorizontalPadding(view, DimensionUtils.dpToPx(this, 10))
                }

                seatsContainer?.let { view ->
                    setHorizontalPadding(view, DimensionUtils.dpToPx(this, 20))
                }

                bottomContainer?.let { view ->
                    setHorizontalPadding(view, DimensionUtils.dpToPx(this, 20))
                }

                headerView?.apply {

                    (layoutParams as LinearLayout.LayoutParams)
                        .topMargin =
                        DimensionUtils.dpToPx(this@ReservationSummaryView, 15)
                }

                doneButton?.layoutParams?.height =
                    DimensionUtils.dpToPx(this, 45)

                cancelButton?.layoutParams?.height =
                    DimensionUtils.dpToPx(this, 45)
            }
        }
    }
}
