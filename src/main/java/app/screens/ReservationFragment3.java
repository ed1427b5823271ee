/*
 * Shows every train of the outbound and return paths as a row with its passenger and bike
 * reservations, and keeps the screen's price summary in step with them. initApiService copies the
 * injected services and arguments into base fields, reads the paths and carts from the cart, then
 * builds the rows and the first total. Seat and bike selection events work on a copy of
 * reservationCart and pass the old and new carts to scheduleReservations. A
 * ReservationChangedEvent then replaces reservationCart and rebuilds every row. reservationCart,
 * supplementCart and the bike supplements held by cart are the shared state that the rows, the
 * totals and the handlers all read.
 */
package app.screens;

import org.greenrobot.eventbus.Subscribe;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.data.CodeListCache;
import app.data.AppBus;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import com.peltatec.oneticket.utils.AppNavigator;
import app.data.TranslationLoader;
import app.events.BikeReservationEvent;
import app.events.ConfirmSelectionEvent;
import app.events.ReservationChangedEvent;
import app.tracking.TrackingEvents;
import app.ticket.ui.BulletPrefixFormatter;
import app.ticket.ui.CheckableOptionView;
import app.ticket.ui.EmptyCallbackA;
import app.ticket.ui.EmptyCallbackB;
import app.ticket.ui.OptionItemView;
import app.ticket.ui.SeatLabelView;
import app.ui.StringUtils;
import app.extensions.ViewExtensionsKt;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.responses.ReservationSearchResponse;
import com.peltatec.oneticket.api.responses.SoftReservationResponse;
import com.peltatec.oneticket.models.Cart;
import com.peltatec.oneticket.models.PassangersCart;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.Place;
import com.peltatec.oneticket.models.ReservationCart;
import com.peltatec.oneticket.models.SupplementCart;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.utils.Navigator;
import com.peltatec.oneticket.utils.ApiServices;
import com.peltatec.oneticket.views.ReservationSeatView_;
import com.peltatec.oneticket.views.ReservationTrainView_;

import cz.cendis.oneticket.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fields are public and filled from outside before initApiService runs, and that method must run
 * before any of the event handlers, because they dereference cart, supplementCart and the paths.
 */
public class ReservationFragment3 extends BaseTicketFragment {

    /**
     * Decides which tap actions each train row gets and which tracking screen getStage reports;
     * only BIKES reports the bicycle screen, and BOTH enables both actions.
     */
    public enum SelectionMode {
        PASSENGERS,
        BIKES,
        BOTH
    }

    /**
     * Copied from passengersCount in initApiService; shown in the header and passed on to seat
     * selection.
     */
    public int passengerCount;
    public String sessionCode;
    public long cartId;
    /**
     * When this is null, getStage reports the plain reservation screen and rebuildTrainViews
     * attaches neither tap action.
     */
    public SelectionMode selectionMode;
    /**
     * Taken from cart in initApiService; its total is added to every displayed total, and the
     * passenger selection handler puts or deletes entries per train.
     */
    public SupplementCart supplementCart;

    public TextView passengerCountText;

    public ViewGroup trainsContainer;
    public TextView totalPriceText;
    public View priceContainer;
    public TextView bikesPriceText;
    public TextView bikesReturnPriceText;

    public View contentView;

    public Path outboundPath;
    /**
     * A null return path marks a one-way trip; openSeatSelection then passes "2" instead of "3".
     */
    public Path returnPath;
    /**
     * The value 2, together with a first-class reservation in reservationCart, turns on the seat
     * price row in updatePriceVisibility.
     */
    public int travelClass;
    /**
     * Default instance, kept when no passangersCart argument was supplied.
     */
    public PassangersCart passengersCart = new PassangersCart();
    /**
     * Replaced by the cart's reservation cart in initApiService, and later by each
     * ReservationChangedEvent.
     */
    public ReservationCart reservationCart = new ReservationCart();
    public Cart cart;
    public ApiServices reservationService;

    // services and arguments, under the names the binding half uses
    public AppBus appBus;
    public RequestManagerImpl requestManager;
    public TicketStoreHolder ticketStore;
    public RetrofitFactory retrofitFactory;
    public AppNavigator navigator;
    public SharedTracking tracking;
    public ApiServices apiServices;
    /**
     * Argument value; initApiService copies it into passengerCount, which is the field the rest of
     * the class reads.
     */
    public int passengersCount;
    /**
     * Only replaces passengersCart when non-null, so a missing argument leaves the empty default
     * in place.
     */
    public PassangersCart passangersCart;
    public String passType;
    /**
     * Forwarded unchanged, together with passType, into the seat selection params.
     */
    public long validFrom;

    @Override
    public final View getRootView() {
        return contentView;
    }

    // Train whose checkout is opened once the reservations have been updated
    public Train pendingTrain = null;

    /**
     * The base fields are assigned before super.initApiService() is called, so that call already
     * sees them set; the cart-derived fields are read only afterwards.
     */
    @Override
    public final void initApiService() {
        eventBus = appBus;
        dialogHelper = requestManager;
        dataStore = ticketStore;
        sessionManager = retrofitFactory;
        settings = navigator;
        purchaseManager = tracking;
        reservationService = apiServices;
        passengerCount = passengersCount;
        if (passangersCart != null) {
            passengersCart = passangersCart;
        }
        super.initApiService();

        // cart must be non-null here, and supplementCart must be non-null by the price update
        // below, or this method throws.
        outboundPath = cart.getPath();
        returnPath = cart.getReturnPath();
        reservationCart = cart.getReservationCart();
        supplementCart = cart.getSupplementCart();

        // The trailing space is part of the text, so a count of 3 shows as "3 ".
        passengerCountText.setText(String.format("%d ", passengerCount));

        rebuildTrainViews();
        // rebuildTrainViews already ends in updatePriceVisibility, which may set the total; this
        // call sets it again even when the price rows stay hidden.
        updateTotalPrice(getBikesTotalPrice() + supplementCart.getTotalPrice());
    }

    @Override
    public final TrackingEvents.Screen getStage() {
        if (selectionMode == SelectionMode.BIKES) {
            return TrackingEvents.Screen.bicycleReservation;
        } else {
            return TrackingEvents.Screen.reservation;
        }
    }

    /**
     * Adds the outbound bike supplement and, only for a round trip, the return one; for example 50
     * and 30 give 80 on a return trip, 50 on a one-way trip, and 0 when neither supplement exists.
     */
    public final float getBikesTotalPrice() {
        Float bikesPrice = null;
        if (cart.getBikesSupplement() != null) {
            bikesPrice = cart.getBikesSupplement().getPrice();
        }
        if (cart.getBikesReturnSupplement() != null) {
            if (!cart.isOneDirection()) {
                // A null here means no outbound supplement, so the sum starts at zero before the
                // return price is added.
                if (bikesPrice == null) {
                    bikesPrice = 0f;
                }
                bikesPrice += cart.getBikesReturnSupplement().getPrice();
            }
        }
        return bikesPrice != null ? bikesPrice : 0.0f;
    }

    /**
     * Builds a new list on each call, with outbound trains first and return trains after; a
     * missing path or train list just contributes nothing.
     */
    public final ArrayList<Train> getAllTrains() {
        ArrayList<Train> trains = new ArrayList<>();
        if (outboundPath != null && outboundPath.getTrains() != null) {
            trains.addAll(outboundPath.getTrains());
        }
        if (returnPath != null && returnPath.getTrains() != null) {
            trains.addAll(returnPath.getTrains());
        }
        return trains;
    }

    /**
     * Hides or shows the parent group rather than the text alone, so a row's label disappears with
     * its value; the parent must be a ViewGroup.
     */
    public final void setPriceText(TextView textView, Float price) {
        if (price != null) {
            ((ViewGroup) textView.getParent()).setVisibility(View.VISIBLE);
            textView.setText(StringUtils.formatWithUnit(getString(R.string.currency_czk), price));
        } else {
            ((ViewGroup) textView.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Repeats the bike sum from getBikesTotalPrice but keeps null, to tell "no bike supplement"
     * apart from a zero price.
     */
    public final void updatePriceVisibility() {
        Float bikesPrice = null;
        if (cart.getBikesSupplement() != null) {
            bikesPrice = cart.getBikesSupplement().getPrice();
        }
        if (cart.getBikesReturnSupplement() != null) {
            if (!cart.isOneDirection()) {
                if (bikesPrice == null) {
                    bikesPrice = 0f;
                }
                bikesPrice += cart.getBikesReturnSupplement().getPrice();
            }
        }

        boolean hasBikePrice = bikesPrice != null;
        boolean hasSeatReservationPrice = travelClass == 2 && reservationCart.containsFirstClassReservation();

        // With neither a seat price nor a bike price, the whole block is hidden and the total is
        // left as it was.
        if (!hasSeatReservationPrice && !hasBikePrice) {
            priceContainer.setVisibility(View.GONE);
        } else {
            priceContainer.setVisibility(View.VISIBLE);
            // bikesPriceText gets the supplement total when the seat price applies and is hidden
            // otherwise. For example, class 2 with a first-class reservation, supplement 100 and
            // bikes 50 shows 100 and 50, and the total is the reservations plus 150.
            setPriceText(bikesPriceText, hasSeatReservationPrice ? supplementCart.getTotalPrice() : null);
            setPriceText(bikesReturnPriceText, bikesPrice);

            float totalPrice = supplementCart.getTotalPrice();
            updateTotalPrice(getBikesTotalPrice() + totalPrice);
        }
    }

    /**
     * Discards and recreates every train row from the current reservationCart, then refreshes the
     * price summary; it runs after initApiService and after each reservation change.
     */
    public final void rebuildTrainViews() {
        trainsContainer.removeAllViews();
        AdvanceTrainReservationFragment.Data selectionState;
        AdvanceTrainReservationFragment.Data bikeSelectionState;

        for (Train train : getAllTrains()) {
            selectionState = reservationCart.get(train);
            bikeSelectionState = reservationCart.getBike(train);

            SoftReservationResponse passengersSoftReservation = reservationCart.getPassengersReservation(train);
            SoftReservationResponse bikeSoftReservation = reservationCart.getBikeReservation(train);
            // The view is constructed in code, so onFinishInflate is called by hand before any of
            // its child views are used.
            ReservationTrainView_ reservationView = new ReservationTrainView_(requireContext());
            reservationView.onFinishInflate();

            // Both branches bind the train; only trains with a passenger or bike selection get the
            // seats, options and price details.
            if (selectionState == null && bikeSelectionState == null) {
                reservationView.bind(train);
            } else {
                reservationView.bind(train);

                // Falls back to the bike selection so the options block below still runs when only
                // a bike was chosen, reading that selection's option and seat fields.
                if (selectionState == null) {
                    selectionState = bikeSelectionState;
                }

                // Stays null when neither soft reservation exists; passenger 40 plus bike 20 gives
                // 60, and a bike reservation of 20 alone gives 20.
                Float price = null;
                if (passengersSoftReservation != null) {
                    price = passengersSoftReservation.getPrice();
                }
                if (bikeSoftReservation != null) {
                    price = (price != null ? price : 0.0f) + bikeSoftReservation.getPrice();
                }

                Integer bikeCompartment = bikeSelectionState != null ? bikeSelectionState.bikeCompartment : null;

                // Passenger places come first and bike places after, which sets the order of the
                // seat labels.
                ArrayList<Place> places = new ArrayList<>();
                if (passengersSoftReservation != null) {
                    places.addAll(passengersSoftReservation.getPlaces());
                }
                if (bikeSoftReservation != null) {
                    places.addAll(bikeSoftReservation.getPlaces());
                }

                // A wagon label is added whenever a place's wagon differs from the previous one,
                // so places in wagons 5, 5, 6 give label 5, two seats, label 6, one seat; a wagon
                // that reappears later gets a second label.
                String lastWagon = null;
                if (reservationView.seatsContainer != null) {
                    reservationView.seatsContainer.removeAllViews();
                }
                if (reservationView.seatsContainer != null) {
                    reservationView.seatsContainer.setVisibility(places.isEmpty() ? View.GONE : View.VISIBLE);
                }
                for (Place place : places) {
                    if (!java.util.Objects.equals(place.getWagon(), lastWagon)) {
                        SeatLabelView seatLabel = ReservationSeatView_.build(reservationView.getContext());
                        seatLabel.showDarkSeat(place.getWagon());
                        if (reservationView.seatsContainer != null) {
                            reservationView.seatsContainer.addView(seatLabel);
                        }

                        lastWagon = place.getWagon();
                        reservationView.getResources().getString(R.string.accessibility_reservation_vehicle);
                        place.getWagon();
                        reservationView.getResources().getString(R.string.accessibility_reservation_seat);

                    }
                    // A place counts as a bike place when the bike reservation's list contains it,
                    // as judged by Place equality.
                    boolean bikePlace = bikeSoftReservation != null && bikeSoftReservation.getPlaces() != null && bikeSoftReservation.getPlaces().contains(place);
                    // In a luggage compartment each bike place gets an extra light seat label
                    // before its bike label.
                    if (bikePlace && ApiService.BikeCompartments.isLuggage(bikeCompartment)) {
                        if (reservationView.seatsContainer != null) {
                            SeatLabelView tmpSeatLabel = ReservationSeatView_.build(reservationView.getContext());
                            tmpSeatLabel.showLightSeat(place.getPlace());
                            reservationView.seatsContainer.addView(tmpSeatLabel);
                        }

                        place.getPlace();
                    }
                    SeatLabelView seatLabel = ReservationSeatView_.build(reservationView.getContext());
                    if (bikePlace) {
                        seatLabel.showBikeSeat(place.getPlace());
                    } else {
                        seatLabel.showLightSeat(place.getPlace());
                    }
                    if (reservationView.seatsContainer != null) {
                        reservationView.seatsContainer.addView(seatLabel);
                    }

                    place.getPlace();
                }

                // Lists the chosen options as checkbox-styled rows: a seat option, the bike type
                // and compartment group, the seat type, and the seat position.
                if (selectionState != null) {
                    ViewGroup optionsContainer = reservationView.personsContainer;
                    if (optionsContainer != null) {
                        optionsContainer.setVisibility(View.VISIBLE);
                        optionsContainer.removeAllViews();

                        ReservationSearchResponse.Option option = selectionState.option;
                        if (option != null) {
                            if (option.hasSeats()) {
                                CheckableOptionView optionView = OptionItemView.create(optionsContainer.getContext());
                                optionView.setName(option.getLabel());
                                optionView.applyCheckboxStyle();
                                optionsContainer.addView(optionView);
                            }
                            // A bike option adds two rows, the localized bike type and the
                            // localized compartment group; the group id comes from the view's code
                            // list cache, and a missing cache or loader leaves the name null.
                            if (bikeSelectionState != null) {
                                ReservationSearchResponse.Option bikeOption = bikeSelectionState.option;
                                if (bikeOption != null && bikeOption.hasBikes()) {
                                    CodeListCache codeListCache = reservationView.seatsSummary;
                                    ApiService.BikeCompartments bikeCompartments = codeListCache != null ? codeListCache.get(ApiService.BikeCompartments.class) : null;
                                    String bikeGroupId = bikeCompartments != null ? bikeCompartments.getGroupId(bikeSelectionState.bikeCompartment) : null;
                                    CheckableOptionView optionView = OptionItemView.create(optionsContainer.getContext());
                                    TranslationLoader translationLoader = reservationView.seatsSection;
                                    String bikeTypeLoc = translationLoader != null ? translationLoader.localizedName(ApiService.BikeTypes.class, bikeSelectionState.option.getBikeType(), "") : null;
                                    optionView.setName(bikeTypeLoc);
                                    optionView.applyCheckboxStyle();
                                    optionsContainer.addView(optionView);

                                    CheckableOptionView optionView2 = OptionItemView.create(optionsContainer.getContext());
                                    TranslationLoader groupTranslationLoader = reservationView.seatsSection;
                                    String bikeGroupLoc = groupTranslationLoader != null ? groupTranslationLoader.localizedName(ApiService.BikeCompartmentGroups.class, bikeGroupId, "") : null;
                                    optionView2.setName(bikeGroupLoc);
                                    optionView2.applyCheckboxStyle();
                                    optionsContainer.addView(optionView2);
                                }
                            }
                        }
                        // Zero means no seat type was chosen, so no row is added.
                        if (selectionState.seatType != 0) {
                            CheckableOptionView optionView = OptionItemView.create(optionsContainer.getContext());

                            optionView.setName(ViewExtensionsKt.seatTypeLabel(
                                    optionsContainer.getContext(),
                                    selectionState.seatType)
                            );
                            optionView.applyCheckboxStyle();
                            optionsContainer.addView(optionView);
                        }
                        // Positions 1, 2 and 6 map to their own strings, and any other non-zero
                        // value uses the seat_position_0 text.
                        if (selectionState.seatPosition != 0) {
                            CheckableOptionView optionView = OptionItemView.create(optionsContainer.getContext());

                            int seatPosition = selectionState.seatPosition;
                            int positionTextRes;
                            if (seatPosition == 1) {
                                positionTextRes = R.string.seat_position_1;
                            } else if (seatPosition == 2) {
                                positionTextRes = R.string.seat_position_2;
                            } else if (seatPosition == 6) {
                                positionTextRes = R.string.seat_position_6;
                            } else {
                                positionTextRes = R.string.seat_position_0;
                            }
                            optionView.nameView.setText(positionTextRes);
                            // The supplement column is left blank for the position row.
                            optionView.supplementView.setText("");
                            optionView.applyCheckboxStyle();

                            optionsContainer.addView(optionView);
                        }
                    }
                }
                // The bike block shows only when some soft reservation price exists, while the
                // price text falls back to 0 when there is none.
                if (reservationView.bikesContainer != null) {
                    reservationView.bikesContainer.setVisibility(price == null ? View.GONE : View.VISIBLE);
                }
                if (reservationView.reservationTypeView != null) {
                    reservationView.reservationTypeView.setText(StringUtils.formatWithUnit(reservationView.getResources().getString(R.string.currency_czk), price != null ? price : 0.0f));
                }
                if (reservationView.headerView != null) {
                    // The header shows only when the selection has at least one selected seat.
                    reservationView.headerView.setVisibility((selectionState == null || selectionState.selectedSeats == null || selectionState.selectedSeats.isEmpty()) ? View.GONE : View.VISIBLE);
                }
                // Runs whenever selectedSeats is non-null, even if empty, joining the special
                // texts one per line with a bullet prefix and no item limit.
                if (selectionState != null && selectionState.selectedSeats != null) {
                    List<String> selectedSeats = selectionState.getSpecialTexts();
                    String s = reservationView.getResources().getString(R.string.reservation_selected_seats_info);
                    String seatList = kotlin.collections.CollectionsKt.joinToString(selectedSeats, "\n", "", "", -1, "...", BulletPrefixFormatter.INSTANCE);

                    if (reservationView.lineNameView != null) {
                        reservationView.lineNameView.setText(s + "\n" + seatList);
                    }
                }
            }


            // The selection mode decides which of the two row actions exist; a null mode enables
            // neither.
            final boolean canOpenPersonSelection = selectionMode == SelectionMode.BOTH || selectionMode == SelectionMode.PASSENGERS;
            LuggageReservationAction onSeatsPersonsButtonTap = canOpenPersonSelection ? new LuggageReservationAction(this, train) : null;

            final boolean canOpenBikeSelection = selectionMode == SelectionMode.BOTH || selectionMode == SelectionMode.BIKES;
            BikeReservationAction onSeatsBikesButtonTap = canOpenBikeSelection ? new BikeReservationAction(this, train) : null;

            // Without an action, the label is hidden and a no-op callback is installed instead of
            // a null one.
            if (onSeatsPersonsButtonTap == null) {
                if (reservationView.seatsLabel != null) {
                    reservationView.seatsLabel.setVisibility(View.GONE);
                }
                reservationView.setOnSeatsPersonsButtonTap(EmptyCallbackA.INSTANCE);
            } else {
                if (reservationView.seatsLabel != null) {
                    reservationView.seatsLabel.setVisibility(View.VISIBLE);
                }
                reservationView.setOnSeatsPersonsButtonTap(onSeatsPersonsButtonTap);
            }
            if (onSeatsBikesButtonTap == null) {
                if (reservationView.bikesLabel != null) {
                    reservationView.bikesLabel.setVisibility(View.GONE);
                }
                reservationView.setOnSeatsBikesButtonTap(EmptyCallbackB.INSTANCE);
            } else {
                if (reservationView.bikesLabel != null) {
                    reservationView.bikesLabel.setVisibility(View.VISIBLE);
                }
                reservationView.setOnSeatsBikesButtonTap(onSeatsBikesButtonTap);
            }
            reservationView.resetIcon();


            trainsContainer.addView(reservationView);
        }
        // Runs once after all rows are added, so the summary reflects the same reservationCart the
        // rows were built from.
        updatePriceVisibility();

    }

    /**
     * Sums the passenger and bike soft reservation prices over all trains and adds the given
     * amount; trains at 40+20 and 30, plus 80, give 170.
     */
    public final void updateTotalPrice(float addTicketsPrice) {
        float totalPrice = 0.0f;
        for (Train train : getAllTrains()) {
            SoftReservationResponse passengersPrice = reservationCart.getPassengersReservation(train);
            SoftReservationResponse bikePrice = reservationCart.getBikeReservation(train);


            float trainPrice = 0.0f;
            if (passengersPrice != null && passengersPrice.getPrice() != null) {
                trainPrice += passengersPrice.getPrice();
            }
            if (bikePrice != null && bikePrice.getPrice() != null) {
                trainPrice += bikePrice.getPrice();
            }
            totalPrice += trainPrice;
        }

        totalPriceText.setText(StringUtils.formatWithUnit(getString(R.string.currency_czk), totalPrice + addTicketsPrice));
    }

    /**
     * Opens ReservationFragment2 from the bottom with a parcelled Params, passing the train's
     * current passenger reservation so the selection starts from it.
     */
    public final void openSeatSelection(Train train) {
        Navigator navigator = this.navigator;
        AdvanceTrainReservationFragment.Params params = new AdvanceTrainReservationFragment.Params(travelClass, train, passengerCount, passengersCart.getCart(), returnPath == null ? "2" : "3", passType, validFrom, reservationCart.getPassengersReservation(train));
        Bundle bundle = new Bundle();
        bundle.putParcelable("params", params);
        ReservationFragment2 fragment = new ReservationFragment2();
        fragment.setArguments(bundle);
        Navigator.TransitionOptions options = new Navigator.TransitionOptions();
        options.fromBottom = true;
        navigator.pushFragment(fragment, options);
    }

    /**
     * Works on a copy, so the reservationCart field is unchanged until a ReservationChangedEvent
     * arrives, while supplementCart is changed at once.
     */
    @Subscribe
    public void onPassengersReservationSelected(ConfirmSelectionEvent event) {
        ReservationCart reservationCart = new ReservationCart();
        reservationCart.set(this.reservationCart);
        if (event.selection.getHasReservation()) {
            Train train = event.train;

            // Bike reservations that no longer fit are removed before the new passenger selection
            // is stored.
            reservationCart.removeInvalidBikeReservation(train);
            reservationCart.put(train, event.selection);
            supplementCart.put(train, event.supplement);
        } else {
            reservationCart.delete(event.train);
            supplementCart.delete(event.train);
        }

        // Runs before the reservation is scheduled, so reservation prices still come from the
        // current field while the supplement is already updated.
        updatePriceVisibility();

        // Passes the current field as the old state and the edited copy as the new state, limited
        // to this one train.
        reservationService.scheduleReservations(
                event.sessionCode,
                Collections.singletonList(event.train),
                this.reservationCart,
                reservationCart);
    }

    /**
     * Mirrors the passenger handler for bikes, and additionally stores the bike supplement on cart
     * in the direction that the train belongs to.
     */
    @Subscribe
    public void onBikeReservationSelected(BikeReservationEvent event) {
        ReservationCart reservationCart = new ReservationCart();
        reservationCart.set(this.reservationCart);
        if (event.selection.getHasReservation()) {
            Train train = event.train;

            reservationCart.putBike(train, event.selection);
            // The new bike selection is stored first, then passenger reservations that no longer
            // fit are removed.
            reservationCart.removeInvalidPassengersReservation(train);
            // the supplement goes forward when the train belongs to the outbound path
            boolean isForward = false;
            Train t = event.train;
            if (outboundPath != null && outboundPath.getTrains() != null) {
                for (Train innerTrain : outboundPath.getTrains()) {
                    // Direction is decided by line id alone: a train whose line id matches any
                    // outbound train is treated as forward, and every other train as backward.
                    if (innerTrain.getLineId().equals(t.getLineId())) {
                        isForward = true;
                        break;
                    }
                }
            }
            if (isForward) {
                cart.putForewardBikesSupplement(event.amount, event.priceResponse);
            } else {
                cart.putBackwardBikesSupplement(event.amount, event.priceResponse);
            }
        } else {
            reservationCart.deleteBike(event.train);
        }

        updatePriceVisibility();

        // The event's searchId is passed in the same argument position where the passenger handler
        // passes its session code.
        reservationService.scheduleReservations(
                event.searchId,
                Collections.singletonList(event.train),
                this.reservationCart,
                reservationCart);
    }

    /**
     * Adopts the updated cart (an empty one when the event carries null), rebuilds the rows and
     * the total, then opens checkout once for a pending train.
     */
    @Subscribe
    public void onOnReservationChanged(ReservationChangedEvent event) {
        reservationCart = event.cart != null ? event.cart : new ReservationCart();

        rebuildTrainViews();

        float totalPrice = supplementCart.getTotalPrice();
        updateTotalPrice(getBikesTotalPrice() + totalPrice);

        if (pendingTrain != null) {
            navigator.showCheckout(cart, pendingTrain, travelClass);
            // Cleared after use, so a later change does not open checkout again.
            pendingTrain = null;
        }
    }

}
