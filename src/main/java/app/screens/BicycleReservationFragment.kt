/*
 * Lets the user pick a bike type and compartment for a train journey, then hands the choice back
 * to the previous screen. initApiService fills the route header and bottom bar and sets the
 * bike-count stepper from the cart. It then calls loadReservationsAndPrices, which sends a
 * reservation search and a bike price supplement request as one batch. renderOptions,
 * renderCompartments and updatePriceSummary build rows and totals from data, priceResponse,
 * selectedOption and selectedCompartment. Done posts a BikeReservationEvent built from that state,
 * and BikeCountDebouncer reruns both requests for a new bike count.
 */
package app.screens

import android.view.View
import android.view.ViewGroup
import app.data.AppCodeListCache
import app.data.AppTranslationLoader
import app.events.BikeReservationEvent
import app.main.CallbackAdapter
import app.network.BatchDelegate
import app.network.CollectingListener
import app.network.DelegatingListener
import app.screens.AdvanceTrainReservationFragment.Data as BikeReservationSelection
import app.tracking.TrackingEvents
import app.ticket.ui.AmountStepper
import app.ticket.ui.ReservationSummaryView
import app.ui.CollectionUtils
import app.ui.DelayedTask
import app.ui.StringUtils
import app.utils.BikeReservationUtils
import com.peltatec.btln_framework.adapter.rows.BTLNIconTextValueWidget
import com.peltatec.btln_framework.adapter.widgets.BTLNIconTextValueWidgetView_
import com.peltatec.btln_framework.models.BTLNImage
import com.peltatec.btln_framework.models.BTLNLabel
import com.peltatec.btln_framework.models.Padding
import com.peltatec.btln_framework.models.Size
import com.peltatec.btln_framework.views.TextView
import com.peltatec.oneticket.api.ApiService
import com.peltatec.oneticket.api.request_params.PricingParams
import com.peltatec.oneticket.api.responses.PriceResponse
import com.peltatec.oneticket.api.responses.ReservationSearchResponse
import com.peltatec.oneticket.models.Cart
import com.peltatec.oneticket.models.Train
import com.peltatec.oneticket.utils.ModelsUtils
import cz.cendis.oneticket.R
import widgets.IconTextValueWidgetView

open class BicycleReservationFragment : BaseTicketFragment() {

    /**
     * Its execute reruns both requests for the amount it is given; the 500 is passed to
     * DelayedTask as its delay.
     */
    val bikeCountDebouncer = BikeCountDebouncer()

    final override fun getStage(): TrackingEvents.Screen =
        TrackingEvents.Screen.bicycleReservation

    @JvmField
    var train: Train? = null
    @JvmField
    var cart: Cart? = null
    @JvmField
    var travelClassCode = 2

    @JvmField
    var summaryView: IconTextValueWidgetView? = null

    @JvmField
    var loadingView: View? = null
    @JvmField
    var messageView: TextView? = null
    @JvmField
    var resultsView: View? = null
    @JvmField
    var optionsContainer: ViewGroup? = null
    @JvmField
    var bottomBar: ReservationSummaryView? = null
    @JvmField
    var compartmentsContainer: ViewGroup? = null

    /**
     * Alias of data, so Kotlin code and the Java callbacks that use the field see the same search
     * result.
     */
    var searchResponse: ReservationSearchResponse?
        get() = data
        set(value) {
            data = value
        }
    /**
     * Bike supplement price; updatePriceSummary and DoneHandler both ignore it while
     * selectedOption is null.
     */
    var priceResponse: PriceResponse? = null

    @JvmField
    var localizer: AppTranslationLoader? = null
    @JvmField
    var serviceLocator: AppCodeListCache? = null

    /** The search result; the Java search callbacks set and read it as a field. */
    @JvmField
    var data: ReservationSearchResponse? = null

    /** 1 leaves out the options whose compartments are in a luggage wagon. */
    @JvmField
    var mode = 0

    fun refreshOptions() = renderOptions()

    fun refreshCompartments() = renderCompartments()

    fun refreshSummary() = updatePriceSummary()

    fun getTrain(): Train? = train

    @JvmField
    var priceCalculator: AmountStepper? = null
    /**
     * Chosen bike option; renderOptions matches it to rows by bikeType for the check state but by
     * equality for the bold text style.
     */
    @JvmField
    var selectedOption: ReservationSearchResponse.Option? = null
    /**
     * Compartment code compared with each code from BikeReservationUtils.getCompartments; the row
     * with an equal code is drawn checked.
     */
    @JvmField
    var selectedCompartment = 6

    /**
     * train, cart and priceCalculator must already be set before this runs, because each is
     * dereferenced with !! and a null throws.
     */
    final override fun initApiService() {
        super.initApiService()

        val departureStop = CollectionUtils.firstOrNull(train!!.activeItems)
        val arrivalStop = CollectionUtils.lastOrNull(train!!.activeItems)

        // The header reads first and last active stop, e.g. stations X and Y give "X - Y"; a
        // missing stop is formatted as null in its place.
        summaryView?.let { summaryView ->
            val description = String.format(
                    "%s - %s",
                    departureStop?.stationName,
                    arrivalStop?.stationName
            )
            summaryView.descriptionText = description
            summaryView.descriptionView.text = description
            summaryView.iconView.setImageResource(
                    ApiService.BikeCompartments.getIcon(train!!.line.bicycle)
            )
        }

        bottomBar?.let { bottomBar ->
            bottomBar.setStyle(ReservationSummaryView.ViewStyle.Content)
            bottomBar.onCancelBtnTap = CancelHandler(this)
            bottomBar.onDoneBtnTap = DoneHandler(this)
        }

        cart!!.passengersCount
        // The stepper runs from 1 up to the passenger count and starts at the cart's bike count,
        // or at the passenger count when no bikes are set, never below 1. For example, 0 bikes and
        // 3 passengers give 3, 2 bikes give 2, and 0 bikes with 0 passengers give max(0, 1) = 1.
        val priceCalculator = this.priceCalculator!!
        priceCalculator.maxAmount = cart!!.passengersCount
        priceCalculator.updateState()
        priceCalculator.minAmount = 1
        priceCalculator.updateState()
        priceCalculator.setAmount(
                Math.max(
                        cart!!.bikesCount.takeIf { it != 0 } ?: cart!!.passengersCount,
                        1
                )
        )
        // The listener is attached only after setAmount, so the starting amount cannot reach
        // PriceCallback.
        priceCalculator.listener = PriceCallback(this)

        // The first load uses the same count as the stepper's start value, computed again here.
        loadReservationsAndPrices(bikeCount = Math.max(
                cart!!.bikesCount.takeIf { it != 0 } ?: cart!!.passengersCount,
                1
        ))
    }

    /**
     * activeItems must not be empty: element 0 is indexed directly and the last element is
     * dereferenced with !!.
     */
    fun loadReservationsAndPrices(bikeCount: Int) {
        val departureStop = train!!.activeItems[0]
        val arrivalStop = CollectionUtils.lastOrNull(train!!.activeItems)
        // The search date is the first stop's departure time, or its arrival time when it has no
        // departure.
        val date = departureStop.depTime ?: departureStop.arrTime
        val dateFormatted = ModelsUtils.formatDate(date.time)

        val searchCall = apiService.searchReservation(
                dateFormatted,
                train!!.sjtLineId,
                departureStop.fromStationId,
                arrivalStop!!.fromStationId,
                2,
                bikeCount
        )

        // Results and the bottom bar stay hidden from here until other code shows them;
        // renderOptions makes results visible only when a search response exists.
        loadingView?.visibility = View.VISIBLE
        resultsView?.visibility = View.GONE
        bottomBar?.visibility = View.GONE

        // The supplement is priced for the cart's path distance and start time, with quantity
        // equal to bikeCount, so it follows the stepper.
        val priceCall = apiService.price(
                "priceSupplement", PricingParams.Bikes()
                .setDistance(cart!!.path.distance)
                .setQuantity(bikeCount)
                .setTravelClass("2")
                .setWhen(cart!!.path.startTime.time) as PricingParams.Bikes
        )

        // Listeners are given to BatchDelegate in the same order as the calls, search then price,
        // together with a batch listener that reuses the search callbacks.
        val searchListener = DelegatingListener<Any?>()
        searchListener.successListener = ReservationSearchCallback(this)
        searchListener.errorListener = ReservationSearchCallback2(this)
        searchListener.finishListener = CallbackAdapter<Any>(this, 2)
        val priceListener = DelegatingListener<Any?>()
        priceListener.successListener = PriceCallback(this)
        val batchListener = CollectingListener<Any?>()
        batchListener.results = ReservationSearchCallback(this)
        batchListener.voidResult = ReservationSearchCallback2(this)

        dialogHelper.batchRequest(
                arrayListOf(searchCall, priceCall),
                BatchDelegate(batchListener, arrayListOf(searchListener, priceListener))
        )
    }

    /**
     * The total is the option price plus the supplement when both are known, e.g. 40 + 10 = 50.
     * With an option but no supplement the total is the option price alone. With no option, both
     * prices are null and the last argument is false.
     */
    fun updatePriceSummary() {
        val option = selectedOption
        val response = if (option == null) null else priceResponse
        var price: Float? = option?.price
        if (price != null && response != null) {
            price = response.price + price
        }
        bottomBar?.setPrices(
                price,
                null,
                response?.price,
                emptyList(),
                selectedOption != null
        )
    }

    /**
     * Rebuilds every option row from the current search response; with none, the results area is
     * hidden and the list stays empty.
     */
    fun renderOptions() {
        optionsContainer!!.removeAllViews()
        val searchResponse = this.searchResponse
        if (searchResponse == null) {
            resultsView?.visibility = View.GONE
            return
        }
        resultsView?.visibility = View.VISIBLE

        // Options with no compartment usable on this train get no row.
        searchResponse.options.forEach { option ->
            if (BikeReservationUtils.getCompartments(option, context, train).isEmpty()) {
                return@forEach
            }

            val view = BTLNIconTextValueWidgetView_(context)
            view.onFinishInflate()
            val currentOption = selectedOption
            // The check state matches on bikeType, while the Headline2 styles below require option
            // == selectedOption.
            val isSelected = currentOption != null && option.bikeType == currentOption.bikeType
            view.bindWidget(
                    BTLNIconTextValueWidget()
                            .setIcon(BTLNImage().setImageName("ico_24_checkbox_on"))
                            .setTitleLabel(
                                    BTLNLabel()
                                            .setText(localizer!!.localizedName(ApiService.BikeTypes::class.java,
                                                    option.bikeType,
                                                    "?"
                                            ), "Subhead")
                            )
                            .setTopValueLabel(
                                    BTLNLabel()
                                            .setText("${priceCalculator!!.getAmount()}x",
                                                    if (option == selectedOption) "Headline2" else "Subhead"
                                            )
                            )
                            .setBottomValueLabel(
                                    BTLNLabel()
                                            .setText(
                                                    StringUtils.formatWithUnit(
                                                            resources.getString(
                                                                    R.string.currency_czk
                                                            ),
                                                            option.price.toFloat()
                                                    ),
                                                    if (option == selectedOption) "Headline2" else "Subhead"
                                            )
                            )
                            .setSize(Size().setWidth(-1f).setHeight(0f))
                            .setPadding(Padding.symmetric(20f, 8f)) as BTLNIconTextValueWidget
            )
            // Tapping a row hands this option to MultiCallback; the row's top label shows the
            // stepper amount, e.g. "2x".
            view.setCheckable(isSelected, MultiCallback(this, option))
            optionsContainer!!.addView(view)
        }
    }

    /**
     * Needs the BikeCompartments code list in serviceLocator and a compartmentsContainer, else !!
     * throws; the rows are rebuilt from scratch on each call.
     */
    fun renderCompartments() {
        val compartments: ApiService.BikeCompartments =
                serviceLocator?.get(ApiService.BikeCompartments::class.java)!!

        compartmentsContainer!!.removeAllViews()

        // Without both a search result and a chosen option, only the no-reservations message is
        // shown and the container stays empty.
        if (searchResponse == null || selectedOption == null) {
            messageView?.visibility = View.VISIBLE
            messageView?.setText(R.string.bicycle_reservation_no_available_reservations)
            return
        }

        var hasLuggageReservation = false

        // The existing-reservation message shows only when the selected compartment is a luggage
        // one and the cart holds a passengers' soft reservation for this train; every other case
        // hides the message below.
        run block@{
            if (!ApiService.BikeCompartments.isLuggage(selectedCompartment)) {
                return@block
            }

            val softReservation = cart?.getPassengersSoftReservation(train)
            if (softReservation == null) {
                return@block
            }

            messageView?.visibility = View.VISIBLE
            messageView?.setText(R.string.bicycle_reservation_reservation_exists)

            hasLuggageReservation = true
        }
        if (!hasLuggageReservation) {
            messageView?.visibility = View.GONE
        }

        // selectedOption is a var, so it is read into a local to get a non-null value; the null
        // case has already returned above.
        val option = selectedOption ?: return
        BikeReservationUtils.getCompartments(option, context, train).forEach { compartment ->
            val view = BTLNIconTextValueWidgetView_(context)
            view.onFinishInflate()
            // Each row is titled with the localized name of the group that the compartment code
            // maps to.
            val groupId = compartments.getGroupId(compartment)
            view.bindWidget(
                    BTLNIconTextValueWidget()
                            .setIcon(BTLNImage().setImageName("ico_24_checkbox_on"))
                            .setTitleLabel(
                                    BTLNLabel()
                                            .setText(
                                                    localizer!!.localizedName(
                                                            ApiService.BikeCompartmentGroups::class.java,
                                                            groupId,
                                                            ""
                                                    ),
                                                    "Subhead"
                                            )
                            )
                            .setSize(Size().setWidth(-1f).setHeight(0f))
                            .setPadding(Padding.symmetric(20f, 8f)) as BTLNIconTextValueWidget
            )
            // Only the row whose code equals selectedCompartment is checked; a tap passes that
            // row's code to PermissionCallback.
            view.setCheckable(
                    compartment == selectedCompartment,
                    PermissionCallback(this, compartment)
            )
            view.setChecked(compartment == selectedCompartment)
            compartmentsContainer!!.addView(view)
        }
    }


    /**
     * Cancel only pops the back stack and posts no event, so no selection is sent back.
     */
    private class CancelHandler(private val owner: BicycleReservationFragment) : () -> Unit {
        override fun invoke() {
            owner.settings.popBackStack(false)
        }
    }

    /**
     * Done pops the back stack first, then posts the event. The price response is included only
     * with a chosen option, the amount comes from the stepper, and train must be non-null.
     */
    private class DoneHandler(private val owner: BicycleReservationFragment) : () -> Unit {
        override fun invoke() {
            owner.settings.popBackStack(false)
            val bikeReservation = BikeReservationSelection()
            bikeReservation.bikeCompartment = owner.selectedCompartment
            bikeReservation.option = owner.selectedOption
            val eventBus = owner.eventBus
            val bikeEvent = BikeReservationEvent()
            bikeEvent.train = owner.train!!
            bikeEvent.selection = bikeReservation
            bikeEvent.searchId = owner.searchResponse?.searchId
            val price = if (owner.selectedOption != null) owner.priceResponse else null
            val amount = owner.priceCalculator!!.getAmount()
            bikeEvent.priceResponse = price
            bikeEvent.amount = amount
            eventBus.post(bikeEvent)
        }
    }

    companion object {
        const val initialIndex = 0
    }

    /**
     * An inner class, so execute calls loadReservationsAndPrices on the owning fragment.
     */
    inner class BikeCountDebouncer : DelayedTask<Int>(500) {
        override fun execute(amount: Int) {
            loadReservationsAndPrices(amount)
        }
    }
}
