/*
 * Lets the user pick a reservation option for a train and then either pick seats on a plan or
 * state seat preferences, and finally posts the choice on the event bus. initApiService binds the
 * header, tabs and both summary views. Unless the line's reservation type is "none", it also sends
 * a batched search request, plus a supplement price request when sourceTravelClass is 2.
 * onSearchSuccess reads searchResponse and the seat plan cache, picks a default option and can
 * restore an earlier reservation. The mutable `state` is written by option rows and child fragment
 * callbacks, and read by updatePrice and confirmSelection, while `step` decides which child
 * fragment and summary view are shown.
 */
package app.screens

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ScrollView
import app.main.CallbackAdapter
import app.ui.CollectionUtils
import app.ui.StringUtils
import app.events.ConfirmSelectionEvent
import kotlinx.parcelize.Parcelize
import app.screens.PaymentResultFragment.ResultStatus as LoadStatus
import app.network.CollectingListener
import retrofit2.Call
import app.tracking.TrackingEvents
import app.ticket.ui.OptionItemView
import app.ticket.ui.ProgressView
import app.ticket.ui.ReservationSummaryView
import app.ticket.ui.SegmentedControl
import app.ticket.ui.TrainHeaderView
import com.peltatec.btln_framework.views.TextView
import com.peltatec.oneticket.api.request_params.PricingParams
import com.peltatec.oneticket.api.responses.PriceResponse
import com.peltatec.oneticket.api.responses.ReservationSearchResponse
import com.peltatec.oneticket.api.responses.SeatPlanResponse
import com.peltatec.oneticket.api.responses.SoftReservationResponse
import com.peltatec.oneticket.models.Train
import com.peltatec.oneticket.models.seat_plan.SeatNumber
import com.peltatec.oneticket.models.seat_plan.SelectedSeat
import com.peltatec.oneticket.models.seat_plan.WagonNumber
import com.peltatec.oneticket.utils.ModelsUtils
import cz.cendis.oneticket.R
import widgets.ButtonClickAction

/**
 * Fragment pro segmentové řízení výběru rezervace
 */
open class AdvanceTrainReservationFragment : BaseTicketFragment(), ViewTreeObserver.OnScrollChangedListener {
    /**
     * Undoes the scroll listener registration made in initApiService, so scroll events stop
     * reaching onScrollChanged while the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        scrollView?.viewTreeObserver?.removeOnScrollChangedListener(this)
    }

    /**
     * Its ViewTreeObserver feeds onScrollChanged, and the seat plan fragment scrolls it to
     * seatContainer's y position.
     */
    @JvmField
    var scrollView: ScrollView? = null

    /**
     * Shown while the search runs and hidden by onSearchSuccess, alternating with contentView.
     */
    @JvmField
    var progressView: View? = null

    @JvmField
    var contentView: ViewGroup? = null

    @JvmField
    var contentSheet: ReservationSummaryView? = null

    /**
     * Hosts the child fragment for the current step; it is emptied and hidden whenever no option
     * is selected.
     */
    @JvmField
    var seatContainer: ViewGroup? = null

    @JvmField
    var segmentTabs: SegmentedControl<Step>? = null

    @JvmField
    var optionsContainer: ViewGroup? = null

    /**
     * Summary shown only on the SCHEMA step, while contentSheet is shown only on PREFERENCE; both
     * get the same cancel and done actions.
     */
    @JvmField
    var sheet: ReservationSummaryView? = null

    @JvmField
    var loadingView: ProgressView? = null

    @JvmField
    var trainInfoView: TrainHeaderView? = null

    @JvmField
    var infoTextView: TextView? = null

    override fun getStage(): TrackingEvents.Screen {
        return TrackingEvents.Screen.reservation
    }

    /**
     * Views are optional here, but params must already be set, and for reservable lines
     * train.activeItems must be non-empty and its last item non-null, or the indexing and `!!`
     * throw.
     */
    override fun initApiService() {
        super.initApiService()
        scrollView?.viewTreeObserver?.addOnScrollChangedListener(this)

        trainInfoView?.apply {
            bind(params.train)
            resetIcon()
            // Throws if the header has no divider view.
            dividerView!!.visibility = View.GONE
        }

        loadingView?.apply {
            pendingState = LoadStatus.processing
            updateSpinner()
        }

        // The two label ids are matched in order with Step.values(), so SCHEMA gets the seat
        // selection label and PREFERENCE gets the preference label; the current step is
        // preselected.
        segmentTabs?.setup(
            intArrayOf(
                R.string.reservation_settings_segment_seat_selection,
                R.string.reservation_settings_segment_seat_preference
            ),
            null,
            Step.values(),
            step,
            ButtonClickAction(this, 2)
        )

        sheet?.apply {
            visibility = View.GONE
            setStyle(ReservationSummaryView.ViewStyle.Sheet)
            // Cancel only pops the back stack and posts nothing, unlike done, which goes through
            // confirmSelection.
            onCancelBtnTap = {
                settings.popBackStack(false)
            }
            onDoneBtnTap = {
                confirmSelection()
            }
        }

        contentSheet?.apply {
            visibility = View.GONE
            setStyle(ReservationSummaryView.ViewStyle.Content)
            onCancelBtnTap = {
                settings.popBackStack(false)
            }
            onDoneBtnTap = {
                confirmSelection()
            }
        }

        when {
            params.train.line.reservationType != "none" -> {
                progressView?.visibility = View.VISIBLE
                contentView?.visibility = View.GONE

                val depItem = params.train.activeItems[0]
                val lastItem = CollectionUtils.lastOrNull(params.train.activeItems)

                // Uses the departure time of the first active item and falls back to its arrival
                // time when there is none.
                val date = depItem.depTime ?: depItem.arrTime
                val calls = arrayListOf<Call<Any>>()

                // The two calls differ only by the trailing argument 2, which is added when the
                // line does not support first class.
                val req =
                    if (params.train.line.isFirstClassSupported) {
                        apiService.searchReservation(
                            ModelsUtils.formatDate(date.time),
                            params.train.sjtLineId,
                            depItem.fromStationId,
                            lastItem!!.fromStationId,
                            0,
                            params.passengersCount
                        )
                    } else {
                        apiService.searchReservation(
                            ModelsUtils.formatDate(date.time),
                            params.train.sjtLineId,
                            depItem.fromStationId,
                            lastItem!!.fromStationId,
                            0,
                            params.passengersCount,
                            2
                        )
                    }

                // The unchecked cast lets requests with different response types share one batch
                // list.
                calls.add(req as Call<Any>)

                // The supplement price is requested only for sourceTravelClass 2, and updatePrice
                // and confirmSelection use priceResponse only under the same condition.
                if (params.sourceTravelClass == 2) {
                    val upgradeReq = apiService.price(
                        "priceSupplement",
                        PricingParams.Supplement()
                            .setDistance(params.train.distance)
                            .setPassengers(params.cart)
                            .setTicketType(params.ticketType)
                            .setPassType(params.passType)
                            .setWhen(params.validFrom) as PricingParams.Supplement
                    )
                    calls.add(upgradeReq as Call<Any>)
                }

                // Results of the whole batch are collected and handed to a CallbackAdapter rather
                // than handled per call.
                val listener = CollectingListener<Any>()
                listener.results = CallbackAdapter(this, 1)
                dialogHelper.batchRequest(calls, listener)
            }
            else -> {
                // Without a search, the "without seats" row is preselected, and unless
                // searchResponse is already set it is the only row listed.
                state.hasReservation = false
                populateOptions()
            }
        }
    }

    /**
     * Shared selection state; option rows, SeatPlanFragment_ and SeatPlanByPreferenceFragment
     * callbacks mutate it in place, and confirmSelection posts it.
     */
    @JvmField
    var state = Data()

    /**
     * Přidat možnost rezervace.
     */
    fun addOptionView(
        option: ReservationSearchResponse.Option?,
        selected: Boolean,
        onClick: () -> Unit
    ) {
        // A null option produces the "without seats" row with an empty supplement text; otherwise
        // the label and the price formatted with the currency unit are shown.
        val view = OptionItemView.create(requireContext())

        if (option == null) {
            view.nameView.setText(R.string.reservation_without_seats)
            view.supplementView.text = ""
        } else {
            view.nameView.text = option.label
            view.supplementView.text = StringUtils.formatWithUnit(
                view.resources.getString(R.string.currency_czk), option.price
            )
            view.isSelected = selected
        }

        view.isSelected = selected
        view.setOnClickListener(ActionClickListener(onClick, this))
        // Rows are appended in call order, so populateOptions always puts the no-reservation row
        // first.
        optionsContainer?.addView(view)
    }

    /**
     * Naplnit možnosti rezervací.
     */
    fun populateOptions() {
        // Rows are rebuilt from scratch because onSearchSuccess calls this again after restoring a
        // reservation; without the clear, rows would be duplicated.
        optionsContainer?.removeAllViews()

        // The no-reservation row is highlighted when hasReservation is false, and choosing it
        // resets the option and the seat preferences.
        addOptionView(null, !state.hasReservation) {
            state.hasReservation = false
            state.option = null
            state.seatType = 0
            state.seatPosition = 0
            showStepFragment()
        }

        searchResponse?.options?.forEach { option ->
            addOptionView(option, state.option == option) {
                state.hasReservation = true
                state.option = option
                state.seatType = 0
                state.seatPosition = 0
                // seats picked on another option's plan are not on this one
                state.selectedSeats.clear()
                showStepFragment()
            }
        }
    }

    /**
     * Seat plans keyed by option; showStepFragment passes the entry for the current option to the
     * plan fragment, and an empty map makes onSearchSuccess force the PREFERENCE step.
     */
    val seatPlanCache = hashMapOf<ReservationSearchResponse.Option?, SeatPlanResponse>()
    /**
     * Set from each newly created seat plan fragment and invoked on every scroll of scrollView.
     */
    var onScrollCallback: (() -> Unit)? = null

    /**
     * Zobrazit fragment z kroku.
     * V základu se jedná o fragment se schématem sedadel.
     */
    fun showStepFragment() {
        // Exactly one summary view is visible, chosen by step, and the price is refreshed even
        // when no option is selected.
        sheet?.visibility = if (step == Step.SCHEMA) View.VISIBLE else View.GONE
        contentSheet?.visibility = if (step == Step.PREFERENCE) View.VISIBLE else View.GONE
        updatePrice()

        if (state.option == null) {
            seatContainer?.apply {
                removeAllViewsInLayout()
                visibility = View.GONE
            }

            return
        }

        seatContainer?.visibility = View.VISIBLE

        // putParcelableArrayList needs an ArrayList, so the selected seat set is copied into one
        // for the child's arguments.
        val tmpSeats = ArrayList(state.selectedSeats)

        when (step) {
            Step.SCHEMA -> {
                val transaction = childFragmentManager.beginTransaction()
                val arguments = Bundle()
                // The plan entry may be null when the cache holds none for this option.
                arguments.putParcelable("schemaData", seatPlanCache[state.option])
                // The child is asked for one seat per passenger, so 3 passengers means 3 seats to
                // pick.
                arguments.putInt("seatsToSelectCount", params.passengersCount)
                arguments.putParcelableArrayList("selectedSeats", tmpSeats)

                val fragment = SeatPlanFragment_()
                fragment.arguments = arguments
                fragment.onScrollToSegment = {
                    scrollView?.smoothScrollTo(0, seatContainer?.y?.toInt() ?: 0)
                }
                // Each change replaces the seat set and texts with fresh collections built from
                // the child's values, then reprices.
                fragment.onSelectionChanged = { seats, texts, isSeatsValid ->
                    state.selectedSeats = seats.toMutableSet()
                    state.isSeatsValid = isSeatsValid
                    state.specialTexts = texts.toMutableList()
                    updatePrice()
                }

                onScrollCallback = fragment.onScrollCallback

                // Both steps replace the same container, so only one step fragment exists at a
                // time; commit schedules the change rather than applying it immediately.
                transaction.replace(
                    R.id.frg_advance_train_reservation_segment_content_container,
                    fragment,
                    null
                )

                transaction.commit()
            }
            Step.PREFERENCE -> {
                val transaction = childFragmentManager.beginTransaction()
                val arguments = Bundle()
                arguments.putParcelable("option", state.option)

                val fragment = SeatPlanByPreferenceFragment()
                fragment.arguments = arguments
                fragment.onPreferenceChanged = {
                    state.seatType = it.seatType
                    state.seatPosition = it.seatPosition
                    state.seatFeatures = it.seatFeatures
                    updatePrice()
                }

                transaction.replace(
                    R.id.frg_advance_train_reservation_segment_content_container,
                    fragment,
                    null
                )

                transaction.commit()
            }
        }
    }

    /**
     * The base price comes from the selected option, or 0 when none is selected. The upgrade price
     * is added only when sourceTravelClass is 2 and the option's travelClass is 1; otherwise it is
     * null.
     */
    fun updatePrice() {
        val price = state.option?.price ?: 0f
        val upgradePrice = if (params.sourceTravelClass == 2 && state.option?.travelClass == 1) {
            priceResponse?.price
        } else {
            null
        }


        // The content sheet always gets true as the last argument, whereas the sheet gets true
        // only for the no-reservation choice or a valid seat selection, for example false for a
        // seat option whose selection is incomplete.
        contentSheet?.bind(
            price, upgradePrice,
            null,
            state.selectedSeats,
            true
        )
        sheet?.bind(
            price, upgradePrice,
            null,
            state.selectedSeats, !state.hasReservation || state.isSeatsValid
        )
    }

    fun onSearchSuccess() {
        loadingView?.pendingState = LoadStatus.success
        progressView?.visibility = View.GONE
        contentView?.visibility = View.VISIBLE

        // Defaults to the first returned option, or null when the response has no options.
        state.option = searchResponse?.options?.firstOrNull()

        /*
         * Pokud nejsou v odpovědi žádná schémata sedadel, je nastaven
         * výchozí krok, jako výchozí zobrazení se zvolí krok s preferencemi.
         */
        if (seatPlanCache.isEmpty()) {
            // With no seat plans the tabs are hidden, leaving preferences as the only reachable
            // step.
            segmentTabs?.visibility = View.GONE
            step = Step.PREFERENCE
        }

        // The defaults are rendered first; a restored reservation below then overrides them and
        // renders again.
        populateOptions()
        showStepFragment()

        // Obnovení výběru z původní rezervace
        params.originReservation?.also {
            // Restoring replaces any seats picked so far with the places of the earlier
            // reservation.
            state.selectedSeats.clear()

            // Matches by label only; when several options share a label the last one wins, and
            // with no match the option becomes null.
            val originOption = searchResponse?.options?.lastOrNull { x ->
                x.label == it.label
            }

            it.places.forEach { x ->
                state.selectedSeats.add(
                    SelectedSeat(
                        WagonNumber(x.wagon),
                        SeatNumber(x.place)
                    )
                )
            }

            state.option = originOption
            // Restored seats are treated as valid without being checked against the seat plan.
            state.isSeatsValid = true
            state.hasReservation = true

            populateOptions()
            showStepFragment()
        }

        // Repeats the price refresh so the summary reflects the final state, whether or not a
        // reservation was restored.
        updatePrice()
    }

    override fun onScrollChanged() {
        onScrollCallback?.invoke()
    }

    /**
     * The back stack is popped before the event is posted. The search id falls back to an empty
     * string when no search response exists.
     */
    fun confirmSelection() {
        settings.popBackStack(false)

        val searchId = searchResponse?.searchId ?: ""

        // Mirrors the updatePrice condition, so the supplement price is sent only when it was also
        // displayed.
        val price = if (params.sourceTravelClass == 2 && state.option?.travelClass == 1) {
            priceResponse
        } else {
            null
        }

        eventBus.post(ConfirmSelectionEvent(params.train, state, searchId, price))
    }

    /**
     * Must be assigned before initApiService runs, since reading an uninitialized lateinit
     * property throws.
     */
    lateinit var params: Params
    var searchResponse: ReservationSearchResponse? = null
    var priceResponse: PriceResponse? = null

    /**
     * Část výběru vstupních parametrů
     */
    @Parcelize
    data class Params(
        val sourceTravelClass: Int,
        val train: Train,
        val passengersCount: Int,
        val cart: Map<Int, Int>,
        val ticketType: String,
        val passType: String?,
        val validFrom: Long,
        val originReservation: SoftReservationResponse?
    ) : Parcelable

    /**
     * Starts on the seat plan step and is forced to PREFERENCE when no seat plans exist; it is
     * also the tabs' initial selection.
     */
    var step = Step.SCHEMA

    /**
     * Enum popisující stadium výběru rezervace.
     */
    enum class Step {
        SCHEMA,
        PREFERENCE
    }

    /**
     * Data popisující výsledek výběru parametrů rezervace zákazníkem
     */
    @Parcelize
    data class Data(
        /**
         * Zda zákazník zvolil možnost s rezervací.
         */
        var hasReservation: Boolean = true,

        /**
         * Zvolená možnost rezervace
         */
        @JvmField
        var option: ReservationSearchResponse.Option? = null,

        /**
         * Zvolený typ sedadla
         */
        @JvmField
        var seatType: Int = 0,

        /**
         * Zvolená pozice sedadla
         */
        @JvmField
        var seatPosition: Int = 0,

        /**
         * Vybrané vlastnosti sedadla
         */
        var seatFeatures: MutableSet<String> = hashSetOf(),

        /**
         * Vybraná sedadla při hromadném výběru
         */
        @JvmField
        var selectedSeats: MutableSet<SelectedSeat> = hashSetOf(),

        /**
         * Zda je výběr sedadel nebo zón platný
         */
        var isSeatsValid: Boolean = false,

        var specialTexts: MutableList<String> = arrayListOf(),

        @JvmField
        var bikeCompartment: Int? = null
    ) : Parcelable {

        // specialTexts a bikeCompartment se do porovnání nezapočítávají
        override fun equals(other: Any?): Boolean {
            // Equality covers the seven selection fields, so two selections that differ only in
            // the excluded fields compare equal.
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Data

            if (hasReservation != other.hasReservation) return false
            if (option != other.option) return false
            if (seatType != other.seatType) return false
            if (seatPosition != other.seatPosition) return false
            if (seatFeatures != other.seatFeatures) return false
            if (selectedSeats != other.selectedSeats) return false
            return isSeatsValid == other.isSeatsValid
        }

        /**
         * Hashes exactly the fields compared in equals, folding each in with the multiplier 31, so
         * equal Data values always hash alike.
         */
        override fun hashCode(): Int {
            var result = hasReservation.hashCode()
            result = 31 * result + (option?.hashCode() ?: 0)
            result = 31 * result + seatType
            result = 31 * result + seatPosition
            result = 31 * result + seatFeatures.hashCode()
            result = 31 * result + selectedSeats.hashCode()
            result = 31 * result + isSeatsValid.hashCode()
            return result
        }
    }

    companion object {
        /**
         * Equals 0, the default seatPosition and the value option clicks reset it to.
         */
        const val NO_POSITION = 0
    }
}
