/*
 * Fills a train header from a Train. bind stores the train and shows the line name and a route
 * from the first to the last active stop. It also resets the seat, person, bike, header and icon
 * views to hidden or empty, and sets leading and trailing icons on the seat and bike labels.
 * resetIcon hides the icon view and clears its image. Nothing in this class assigns the view
 * fields, and each step on one of them is skipped while it is null.
 */
package app.ticket.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import app.data.AppCodeListCache
import app.data.AppTranslationLoader
import app.ui.CollectionUtils
import com.peltatec.btln_framework.views.TextView
import com.peltatec.oneticket.api.ApiService
import com.peltatec.oneticket.models.Train
import com.peltatec.oneticket.models.TrainItem
import cz.cendis.oneticket.R

open class TrainHeaderView : RelativeLayout {

    enum class Icon { None, Arrow, Edit }

    // data

    open var train: Train? = null

    @JvmField
    var seatsSummary: AppCodeListCache? = null

    // views

    @JvmField
    var headerView: View? = null

    @JvmField
    var lineNameView: TextView? = null

    @JvmField
    var stationsView: TextView? = null

    @JvmField
    var routeView: TextView? = null

    @JvmField
    var seatsContainer: ViewGroup? = null

    @JvmField
    var bikesContainer: ViewGroup? = null

    @JvmField
    var reservationTypeView: TextView? = null

    @JvmField
    var dividerView: View? = null

    @JvmField
    var iconView: ImageView? = null

    @JvmField
    var personsContainer: ViewGroup? = null

    @JvmField
    var seatsLabel: TextView? = null

    @JvmField
    var bikesLabel: TextView? = null

    @JvmField
    var seatsSection: AppTranslationLoader? = null

    // callbacks

    open var onSeatsPersonsButtonTap: () -> Unit = {}
    open var onSeatsBikesButtonTap: () -> Unit = {}

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun bind(train: Train) {

        this.train = train

        stationsView?.let { view ->
            view.text = train.line.name
        }

        val firstItem: TrainItem? =
            CollectionUtils.firstOrNull(train.activeItems)

        val lastItem: TrainItem? =
            CollectionUtils.lastOrNull(train.activeItems)

        // With a single active item, both ends of the route show the same station.
        routeView?.let { view ->
            view.text = "${firstItem?.stationName} - ${lastItem?.stationName}"
        }

        seatsContainer?.removeAllViews()
        personsContainer?.removeAllViews()
        personsContainer?.visibility = View.GONE

        bikesContainer?.visibility = View.GONE
        seatsContainer?.visibility = View.GONE
        headerView?.visibility = View.GONE

        iconView?.visibility = View.GONE

        // Only an exact "mandatory" reservation type selects the required-seat icon; any other
        // value, including a different letter case, selects the plain icon.
        val isSeatRequired =
            train.line.reservationType == "mandatory"

        val seatRes =
            if (isSeatRequired) R.drawable.ico_servis_mistenky_pov
            else R.drawable.ico_servis_mistenky

        // Drawables are given as left, top, right, bottom, and 0 leaves that side empty, so each
        // label gets a leading icon and a trailing arrow.
        seatsLabel?.setCompoundDrawablesWithIntrinsicBounds(
            seatRes,
            0,
            R.drawable.ico_24_arrow_right,
            0
        )

        bikesLabel?.setCompoundDrawablesWithIntrinsicBounds(
            ApiService.BikeCompartments.getIcon(train.line.bicycle),
            0,
            R.drawable.ico_24_arrow_right,
            0
        )
    }

    /**
     * The icon is fixed to None, so the resource resolves to 0, and setImageResource(0) clears any
     * image besides hiding the view.
     */
    fun resetIcon() {
        val icon = Icon.None

        iconView?.visibility = View.GONE

        iconView?.let { view ->

            val resource =
                when (icon) {
                    Icon.None -> 0
                    Icon.Arrow -> R.drawable.ico_24_arrow_right
                    Icon.Edit -> R.drawable.ico_24_edit
                }

            view.setImageResource(resource)
        }
    }
}
