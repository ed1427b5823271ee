/*
 * Manages soft passenger and bike reservations for the trains of a journey through the API
 * service. searchDefaultReservations searches all trains in parallel and soft-reserves each found
 * option. It gathers the results in reservationCart and calls back once pendingTrains is empty.
 * scheduleReservations, removeCartReservations and removeSoftReservation instead fill two stacks
 * of prepared calls. processNextReservation then runs those calls one at a time, deletes first,
 * updating oldCart and newCart as each call succeeds. Progress goes out on the event bus as
 * ReservationChangedEvent: kind 1 when a batch starts, kind 2 with the finished cart, kind 3 with
 * a cart after an error.
 */
package com.peltatec.oneticket.utils;

import android.content.Context;

import app.data.AppBus;
import app.data.AppTicketMapper;
import app.data.RetrofitFactory;
import app.network.RequestManager;
import app.network.RequestManagerImpl;
import app.screens.AdvanceTrainReservationFragment;
import app.storage.TicketStoreHolder;
import app.ui.ChainedComparator;
import app.ui.CollectionUtils;
import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.request_params.SoftReservation;
import com.peltatec.oneticket.api.responses.ReservationDeleteResponse;
import com.peltatec.oneticket.api.responses.ReservationSearchResponse;
import com.peltatec.oneticket.api.responses.SoftReservationResponse;
import com.peltatec.oneticket.models.Cart;
import com.peltatec.oneticket.models.Place;
import com.peltatec.oneticket.models.ReservationCart;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.models.TrainItem;
import com.peltatec.oneticket.models.seat_plan.SelectedSeat;
import app.events.ReservationChangedEvent;
import logging.ErrorLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class ReservationHelper {
    public RequestManagerImpl executor;
    public RetrofitFactory store;
    public AppTicketMapper settings;
    public TicketStoreHolder database;
    public AppBus eventBus;
    public Context context;
    /**
     * oldCart receives deletions and newCart receives new soft reservations during a sequential
     * batch; each batch-starting method sets both before processNextReservation first runs.
     */
    public ReservationCart oldCart;
    public ReservationCart newCart;
    public ApiService apiService;
    // Pending calls per train; the Integer is 0 for passengers and 2 for bikes.
    public final Stack<kotlin.Triple<Train, Integer, retrofit2.Call<ReservationDeleteResponse>>> deleteStack = new Stack<>();
    /**
     * Both stacks are popped LIFO, so calls of one kind run in the reverse of the order they were
     * scheduled; every batch-starting method clears both stacks before queuing, so calls left from
     * an earlier batch are never sent.
     */
    public final Stack<kotlin.Triple<Train, Integer, retrofit2.Call<SoftReservationResponse>>> softReservationStack = new Stack<>();
    /**
     * Collects the results of searchDefaultReservations; it is final and not cleared here, so
     * entries from an earlier search stay unless a later put for the same train replaces them.
     */
    public final ReservationCart reservationCart = new ReservationCart();
    /**
     * Trains whose default search or soft reservation has not ended yet; the result callback fires
     * when the last one is removed.
     */
    public HashSet pendingTrains = new HashSet<>();

    /**
     * Called once per train when its soft reservation request ends. A null response, from an error
     * or failure, adds nothing but still removes the train, so one failing train does not block
     * the callback. Example: with trains A and B pending, A finishing leaves {B} and nothing
     * fires; B finishing empties the set, and onResult receives the whole cart.
     */
    public static void finishSoftReservation(ReservationHelper reservationHelper, SoftReservationResponse softReservationResponse, Train train, ResultCallback resultCallback) {
        reservationHelper.pendingTrains.remove(train);
        ReservationCart reservationCart = reservationHelper.reservationCart;
        if (softReservationResponse != null) {
            reservationCart.put(train, softReservationResponse);
        }
        if (reservationHelper.pendingTrains.isEmpty()) {
            ErrorLogger.logMessage(3, "ReservationHelper", "finnish default reservation");
            resultCallback.onResult(reservationCart);
        }
    }

    /**
     * Stores the search result for a train as selection state before any reservation is made, so
     * the cart has an entry for every searched train even when no option exists. A null option,
     * from an empty search, error or failure, finishes the train at once. Otherwise a soft
     * reservation for the option's path is enqueued, and SoftReservationCallback finishes the
     * train later.
     */
    public static void applyReservationOption(ReservationHelper reservationHelper, String searchId, ReservationSearchResponse.Option option, Train train, ResultCallback resultCallback) {
        reservationHelper.getClass();
        AdvanceTrainReservationFragment.Data selectionState = new AdvanceTrainReservationFragment.Data();
        selectionState.option = option;
        ReservationCart reservationCart = reservationHelper.reservationCart;
        reservationCart.put(train, selectionState);
        if (option == null) {
            reservationHelper.pendingTrains.remove(train);
            if (reservationHelper.pendingTrains.isEmpty()) {
                ErrorLogger.logMessage(3, "ReservationHelper", "finnish default reservation");
                resultCallback.onResult(reservationCart);
                return;
            }
            return;
        }
        retrofit2.Call<SoftReservationResponse> makeSoftReservation = reservationHelper.apiService.makeSoftReservation(new SoftReservation().setSearchId(searchId).setPathId(option.getPathId()));
        reservationHelper.executor.enqueue(makeSoftReservation, new SoftReservationCallback(reservationHelper, train, resultCallback));
    }

    /**
     * Used by processNextReservation's listeners on error or failure; because those listeners do
     * not call processNextReservation again, posting kind 3 also ends the batch.
     */
    public static void postCartUpdate(ReservationHelper reservationHelper, ReservationCart reservationCart) {
        reservationHelper.eventBus.post(new ReservationChangedEvent(reservationCart, 3));
    }

    /**
     * Returns a sorted copy and leaves the input list untouched: places are ordered first by the
     * key from WagonOrFullNameFunction(0), then by getPlace when those keys are equal.
     */
    public static ArrayList sortByPlace(List list) {
        ChainedComparator chainedComparator = new ChainedComparator<>(Comparator.comparing(new WagonOrFullNameFunction(0)));
        chainedComparator.comparators.add(Comparator.comparing(Place::getPlace));
        ArrayList arrayList = new ArrayList<>(list);
        Collections.sort(arrayList, chainedComparator);
        return arrayList;
    }

    /**
     * Sends one queued call, and that call's success listener calls this method again, so the
     * calls form a strict sequence. Deletes are always drained before any soft reservation is
     * made. An error or failure posts kind 3 and stops the chain, and the calls still stacked are
     * never sent unless a later batch clears them.
     */
    public final void processNextReservation() {
        Stack<kotlin.Triple<Train, Integer, retrofit2.Call<SoftReservationResponse>>> softStack = this.softReservationStack;
        boolean empty = softStack.empty();
        Stack<kotlin.Triple<Train, Integer, retrofit2.Call<ReservationDeleteResponse>>> removeStack = this.deleteStack;
        if (!empty || !removeStack.empty()) {
            if (!removeStack.empty()) {
                final kotlin.Triple<Train, Integer, retrofit2.Call<ReservationDeleteResponse>> removeEntry = removeStack.pop();
                this.executor.enqueue(removeEntry.getThird(), new RequestManager.ResponseListener() {
                    @Override
                    public final void onFinish() {
                    }

                    @Override
                    public final void onSuccess(int code, Object result) {
                        ReservationDeleteResponse reservationDeleteResponse = (ReservationDeleteResponse) result;
                        ReservationHelper reservationHelper = ReservationHelper.this;
                        if (reservationHelper.oldCart != null) {
                            // The Integer tag decides which part of oldCart is cleared: 0 removes
                            // the passenger reservation, and any other value removes the bike
                            // reservation.
                            if (removeEntry.getSecond().intValue() == 0) {
                                reservationHelper.oldCart.delete(removeEntry.getFirst());
                                ErrorLogger.logMessage(3, "ReservationHelper", "soft passengers reservation delete ok");
                            } else {
                                reservationHelper.oldCart.deleteBike(removeEntry.getFirst());
                                ErrorLogger.logMessage(3, "ReservationHelper", "soft bikes reservation delete ok");
                            }
                        }
                        reservationHelper.processNextReservation();
                    }

                    @Override
                    public final void onError(int code, int errorCode, String message) {
                        ErrorLogger.logFormat(2, "ReservationHelper", "soft reservation delete error " + message);
                        // The delete did not apply, so the posted oldCart still holds this train's
                        // reservation.
                        ReservationHelper.postCartUpdate(ReservationHelper.this, ReservationHelper.this.oldCart);
                    }

                    @Override
                    public final void onFailure(Throwable throwable) {
                        ReservationHelper.postCartUpdate(ReservationHelper.this, ReservationHelper.this.oldCart);
                    }
                });
                return;
            } else {
                final kotlin.Triple<Train, Integer, retrofit2.Call<SoftReservationResponse>> softEntry = softStack.pop();
                this.executor.enqueue(softEntry.getThird(), new RequestManager.ResponseListener() {
                    @Override
                    public final void onFinish() {
                    }

                    @Override
                    public final void onSuccess(int code, Object result) {
                        SoftReservationResponse softReservationResponse = (SoftReservationResponse) result;
                        // Tag 0 stores the response as newCart's passenger reservation for the
                        // train, and any other tag stores it as the bike reservation.
                        if (softEntry.getSecond().intValue() == 0) {
                            ErrorLogger.logMessage(3, "ReservationHelper", "soft passengers reservation ok");
                            ReservationHelper.this.newCart.put(softEntry.getFirst(), softReservationResponse);
                        } else {
                            ErrorLogger.logMessage(3, "ReservationHelper", "soft bikes reservation ok");
                            ReservationHelper.this.newCart.putBike(softEntry.getFirst(), softReservationResponse);
                        }
                        ReservationHelper.this.processNextReservation();
                    }

                    @Override
                    public final void onError(int code, int errorCode, String message) {
                        ErrorLogger.logFormat(2, "ReservationHelper", "soft reservation error " + message);
                        // The posted newCart holds only the reservations made before this failure
                        // in the current batch.
                        ReservationHelper.postCartUpdate(ReservationHelper.this, ReservationHelper.this.newCart);
                    }

                    @Override
                    public final void onFailure(Throwable throwable) {
                        ReservationHelper.postCartUpdate(ReservationHelper.this, ReservationHelper.this.newCart);
                    }
                });
                return;
            }
        }
        // Reached when both stacks are empty, including right after the last queued call
        // succeeded, and then newCart is posted as final.
        this.eventBus.post(new ReservationChangedEvent(this.newCart, 2));
    }

    /**
     * Starts one reservation search per train at once; responses arrive in any order and are
     * merged through applyReservationOption and finishSoftReservation. With mandatoryOnly set,
     * only trains whose line has reservation type "mandatory" are searched. When no train remains,
     * nothing is sent and resultCallback is never called, because only a finishing pending train
     * can trigger it.
     */
    public final void searchDefaultReservations(List<Train> trains, int passengerCount, int bikeCount, boolean mandatoryOnly, final ResultCallback<ReservationCart> resultCallback) {
        // Clearing both stacks drops any sequential batch not yet sent, so it cannot run alongside
        // this search.
        this.softReservationStack.clear();
        this.deleteStack.clear();
        ArrayList arrayList = new ArrayList<>(trains);
        if (mandatoryOnly) {
            // The loop iterates the original list and removes from the copy, so the list being
            // iterated is never modified.
            for (final Train train : trains) {
                if (!train.getLine().getReservationType().equals("mandatory")) {
                    arrayList.remove(train);
                }
            }
        }
        // pendingTrains is filled before any request is enqueued, so an early response cannot find
        // the set empty and fire the callback before every train is counted.
        this.pendingTrains = new HashSet<>(arrayList);
        Iterator iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            final Train nextTrain = (Train) iterator.next();
            // The search runs from the first active item's departure station to the last active
            // item's departure station; a train must have at least one active item, or get(0)
            // throws.
            TrainItem trainItem = (TrainItem) nextTrain.getActiveItems().get(0);
            TrainItem lastOrNull = CollectionUtils.lastOrNull(nextTrain.getActiveItems());
            Date depTime = trainItem.getDepTime();
            Date arrTime = trainItem.getArrTime();
            // When the first item has no departure time, its arrival time is used instead; if both
            // are null, depTime.getTime() throws NullPointerException.
            if (depTime == null) {
                depTime = arrTime;
            }
            retrofit2.Call<ReservationSearchResponse> searchReservation = this.apiService.searchReservation(ModelsUtils.formatDate(depTime.getTime()), nextTrain.getSjtLineId(), trainItem.getFromStationId(), lastOrNull.getFromStationId(), 0, passengerCount);
            this.executor.enqueue(searchReservation, new RequestManager.ResponseListener() {
                @Override
                public final void onFinish() {
                }

                @Override
                public final void onSuccess(int code, Object result) {
                    ReservationSearchResponse reservationSearchResponse = (ReservationSearchResponse) result;
                    ErrorLogger.logFormat(3, "ReservationHelper", "search default reservation option for %s ok", nextTrain.getLine().getName());
                    ReservationHelper.applyReservationOption(ReservationHelper.this, reservationSearchResponse.getSearchId(), reservationSearchResponse.getBestOption(null), nextTrain, resultCallback);
                }

                @Override
                public final void onError(int code, int errorCode, String message) {
                    ErrorLogger.logFormat(2, "ReservationHelper", "error " + message);
                    // Errors and failures count as "no option", so the train still leaves
                    // pendingTrains and the callback can still fire.
                    ReservationHelper.applyReservationOption(ReservationHelper.this, null, null, nextTrain, resultCallback);
                }

                @Override
                public final void onFailure(Throwable throwable) {
                    ErrorLogger.logThrowable(throwable);
                    ReservationHelper.applyReservationOption(ReservationHelper.this, null, null, nextTrain, resultCallback);
                }
            });
        }
    }

    /**
     * Compares the new selection with oldCart train by train and queues only calls that change
     * something. If nothing is queued, newCart is posted as final (kind 2) at once. Otherwise kind
     * 1 is posted and the sequential run starts.
     */
    public final void scheduleReservations(String searchId, List<Train> trains, ReservationCart oldCart, ReservationCart newCart) {
        SoftReservation.Seats seats;
        Stack<kotlin.Triple<Train, Integer, retrofit2.Call<SoftReservationResponse>>> softStack = this.softReservationStack;
        softStack.clear();
        Stack<kotlin.Triple<Train, Integer, retrofit2.Call<ReservationDeleteResponse>>> removeStack = this.deleteStack;
        removeStack.clear();
        this.newCart = newCart;
        this.oldCart = oldCart;
        ArrayList passengerTrains = new ArrayList<>(trains);
        for (Train train : trains) {
            // A kept reservation needs both an old reservation and an equal data hash. Example:
            // train T has reservation R, and oldCart and newCart both hash T to 17, so R is copied
            // into newCart and T gets no call. With 18 in newCart instead, R is queued for
            // deletion, and a new reservation is queued if an option is selected.
            if (oldCart.getPassengersReservation(train) != null && newCart.getDataHash(train) == oldCart.getDataHash(train)) {
                passengerTrains.remove(train);
                newCart.put(train, oldCart.getPassengersReservation(train));
                ErrorLogger.logFormat(3, "ReservationHelper", "schedule do any passenger calls for train %s", train.getLine().getName());
            }
        }
        Iterator iterator = passengerTrains.iterator();
        while (iterator.hasNext()) {
            Train passengerTrain = (Train) iterator.next();
            SoftReservationResponse passengersReservation = oldCart.getPassengersReservation(passengerTrain);
            if (passengersReservation != null) {
                retrofit2.Call<ReservationDeleteResponse> removeSoftReservation = this.apiService.removeSoftReservation(passengersReservation.getReservationId());
                ErrorLogger.logFormat(3, "ReservationHelper", "schedule remove passengers reservation for train %s", passengerTrain.getLine().getName());
                // Deletes go on their own stack, and processNextReservation always runs them
                // before any new soft reservation.
                removeStack.add(new kotlin.Triple<>(passengerTrain, 0, removeSoftReservation));
            }
            AdvanceTrainReservationFragment.Data selectionState = newCart.get(passengerTrain);
            if (selectionState != null) {
                ReservationSearchResponse.Option option = selectionState.option;
                // A null or empty option queues no new reservation, so after its delete the train
                // is left without a passenger reservation.
                if (option != null && option.isNotEmpty()) {
                    ApiService apiService = this.apiService;
                    SoftReservation softReservation = new SoftReservation().setPathId(selectionState.option.getPathId()).setSearchId(searchId).setSeatingType(selectionState.seatType).setSeatPosition(selectionState.seatPosition);
                    // Seat numbers are parsed as integers and the request carries one wagon, taken
                    // from the first selected seat; for example, seats "12" and "14" give places
                    // [12, 14]. A seat number that is not numeric throws NumberFormatException
                    // here.
                    if (selectionState.selectedSeats.isEmpty()) {
                        seats = null;
                    } else {
                        SoftReservation.Seats newSeats = new SoftReservation.Seats();
                        ArrayList places = new ArrayList<>(selectionState.selectedSeats.size());
                        for (SelectedSeat selectedSeat : selectionState.selectedSeats) {
                            places.add(Integer.valueOf(Integer.parseInt(SelectedSeats.seatNumberOf(selectedSeat))));
                        }
                        seats = newSeats.setPlaces(places).setWagon(SelectedSeats.wagonNumberOf(selectionState.selectedSeats.iterator().next()));
                    }
                    retrofit2.Call<SoftReservationResponse> makeSoftReservation = apiService.makeSoftReservation(softReservation.setSeats(seats));
                    ErrorLogger.logFormat(3, "ReservationHelper", "schedule make passengers reservation for train %s", passengerTrain.getLine().getName());
                    softStack.add(new kotlin.Triple<>(passengerTrain, 0, makeSoftReservation));
                }
            }
        }
        // The bike pass mirrors the passenger pass, using the bike data hash, the bike selection
        // and its compartment, and tags its calls with 2.
        ArrayList bikeTrains = new ArrayList<>(trains);
        for (Train train : trains) {
            if (oldCart.getBikeReservation(train) != null && newCart.getBikeDataHash(train) == oldCart.getBikeDataHash(train)) {
                bikeTrains.remove(train);
                newCart.putBike(train, oldCart.getBikeReservation(train));
                ErrorLogger.logFormat(3, "ReservationHelper", "schedule any bike reservation  for train %s", train.getLine().getName());
            }
        }
        Iterator bikeIterator = bikeTrains.iterator();
        while (bikeIterator.hasNext()) {
            Train bikeTrain = (Train) bikeIterator.next();
            SoftReservationResponse bikeReservation = oldCart.getBikeReservation(bikeTrain);
            if (bikeReservation != null) {
                retrofit2.Call<ReservationDeleteResponse> removeBikeReservation = this.apiService.removeSoftReservation(bikeReservation.getReservationId());
                ErrorLogger.logFormat(3, "ReservationHelper", "schedule remove bikes reservation for train %s", bikeTrain.getLine().getName());
                removeStack.add(new kotlin.Triple<>(bikeTrain, 2, removeBikeReservation));
            }
            AdvanceTrainReservationFragment.Data bike = newCart.getBike(bikeTrain);
            if (bike != null) {
                ReservationSearchResponse.Option bikeOption = bike.option;
                if (bikeOption != null && bikeOption.isNotEmpty()) {
                    retrofit2.Call<SoftReservationResponse> makeBikeReservation = this.apiService.makeSoftReservation(new SoftReservation().setPathId(bike.option.getPathId()).setSearchId(searchId).setBikeCompartment(bike.bikeCompartment));
                    ErrorLogger.logFormat(3, "ReservationHelper", "schedule make bikes reservation for train %s", bikeTrain.getLine().getName());
                    softStack.add(new kotlin.Triple<>(bikeTrain, 2, makeBikeReservation));
                }
            }
        }
        // With both stacks empty, no call is needed and the cart is final at once; otherwise kind
        // 1 tells listeners the batch has started before the first call is sent.
        if (softStack.empty() && removeStack.empty()) {
            this.eventBus.post(new ReservationChangedEvent(newCart, 2));
        } else {
            this.eventBus.post(new ReservationChangedEvent(null, 1));
            processNextReservation();
        }
    }

    /**
     * Queues a delete for every passenger and bike reservation in the cart's reservation cart, for
     * each train of its path. oldCart and newCart start as fresh empty carts, so successful
     * deletes update only those carts and not the Cart's own reservation cart, and the final kind
     * 2 event carries an empty cart. When the cart holds no reservation, nothing is posted, not
     * even kind 2.
     */
    public final void removeCartReservations(Cart cart) {
        List<Train> trains = cart.getPath().getTrains();
        if (trains == null) {
            return;
        }
        Stack<kotlin.Triple<Train, Integer, retrofit2.Call<ReservationDeleteResponse>>> removeStack = this.deleteStack;
        removeStack.clear();
        this.softReservationStack.clear();
        this.oldCart = new ReservationCart();
        this.newCart = new ReservationCart();
        for (Train train : trains) {
            SoftReservationResponse passengersReservation = cart.getReservationCart().getPassengersReservation(train);
            if (passengersReservation != null) {
                retrofit2.Call<ReservationDeleteResponse> removeSoftReservation = this.apiService.removeSoftReservation(passengersReservation.getReservationId());
                ErrorLogger.logFormat(3, "ReservationHelper", "schedule remove passengers reservation for train %s", train.getLine().getName());
                removeStack.add(new kotlin.Triple<>(train, 0, removeSoftReservation));
            }
            SoftReservationResponse bikeReservation = cart.getReservationCart().getBikeReservation(train);
            if (bikeReservation != null) {
                retrofit2.Call<ReservationDeleteResponse> removeBikeReservation = this.apiService.removeSoftReservation(bikeReservation.getReservationId());
                ErrorLogger.logFormat(3, "ReservationHelper", "schedule remove bike reservation for train %s", train.getLine().getName());
                removeStack.add(new kotlin.Triple<>(train, 2, removeBikeReservation));
            }
        }
        if (!removeStack.empty()) {
            this.eventBus.post(new ReservationChangedEvent(null, 1));
            processNextReservation();
        }
    }

    /**
     * Queues a single delete for the given response. oldCart and newCart both point to the given
     * cart, so the success listener removes the reservation from that cart and the final kind 2
     * event posts that same cart. The tag comes from getReservationType, which
     * processNextReservation reads as passenger for 0 and bike for any other value. A null
     * response queues nothing and posts nothing.
     */
    public final void removeSoftReservation(Train train, ReservationCart reservationCart, SoftReservationResponse softReservationResponse) {
        Stack<kotlin.Triple<Train, Integer, retrofit2.Call<ReservationDeleteResponse>>> removeStack = this.deleteStack;
        removeStack.clear();
        this.softReservationStack.clear();
        this.oldCart = reservationCart;
        this.newCart = reservationCart;
        int reservationType = reservationCart.getReservationType(softReservationResponse);
        if (softReservationResponse != null) {
            retrofit2.Call<ReservationDeleteResponse> removeSoftReservation = this.apiService.removeSoftReservation(softReservationResponse.getReservationId());
            ErrorLogger.logFormat(3, "ReservationHelper", "schedule remove %d soft reservation", Integer.valueOf(reservationType));
            removeStack.add(new kotlin.Triple<>(train, Integer.valueOf(reservationType), removeSoftReservation));
        }
        if (!removeStack.empty()) {
            this.eventBus.post(new ReservationChangedEvent(null, 1));
            processNextReservation();
        }
    }

    /**
     * The passenger count of the cart changed, so its soft reservations no longer fit: they are
     * all released, as removeCartReservations does.
     */
    public final void update(Cart cart) {
        // Nothing is posted when the path has no train list or the cart holds no reservation,
        // because removeCartReservations returns early or queues nothing in those cases.
        removeCartReservations(cart);
    }

    /**
     * Keeps the confirmed soft reservation of one train in the cart and posts the cart as final
     * (kind 2). Nothing is sent to the server: the reservation already exists there.
     */
    public final void saveReservation(Train train, ReservationCart reservationCart, SoftReservationResponse softReservationResponse) {
        reservationCart.put(train, softReservationResponse);
        this.eventBus.post(new ReservationChangedEvent(reservationCart, 2));
    }

    /**
     * A supplement for the train's direction was dropped, so its reservation is released the way
     * removeSoftReservation does; a null response sends nothing.
     */
    public final void updateReservation(Train train, ReservationCart reservationCart, SoftReservationResponse softReservationResponse) {
        removeSoftReservation(train, reservationCart, softReservationResponse);
    }
}
