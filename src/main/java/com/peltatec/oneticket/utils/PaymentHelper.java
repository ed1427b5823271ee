/*
 * Drives a ticket purchase against the ticketing API and records tracking data along the way.
 * createTicket builds the new-ticket request and starts the tracking order. startPayment asks for
 * a payment gate, either with payment method 1 or with a Google Pay token. addSupplements sends
 * the supplement requests as one chain and then calls confirmReservation, which either turns the
 * soft reservations into a hard reservation or goes straight to fetchTicket. launchGooglePay
 * builds a Google Pay request for the combined price and hands it to the activity, while
 * loadTickets syncs tickets for signed-in users. Each request is enqueued on the shared executor
 * with a DelegatingListener whose success, error and failure callbacks carry the next step.
 */
package com.peltatec.oneticket.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import app.main.CallbackAdapter;
import app.ui.CollectionUtils;
import app.ui.StringUtils;
import app.data.AppBus;
import app.data.AppTicketMapper;
import app.data.AppTranslationLoader;
import app.data.RateCache;
import app.data.RetrofitFactory;
import app.events.ErrorEvent;
import handlers.ResultHandler;
import logging.ErrorLogger;
import app.network.DelegatingListener;
import app.network.RequestManager;
import app.network.RequestManagerImpl;
import retrofit2.Call;
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import app.tracking.TrackingEvents;
import widgets.MultiCallback;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.request_params.HardReservation;
import com.peltatec.oneticket.api.request_params.NewTicketParams;
import com.peltatec.oneticket.api.request_params.PaymentParams;
import com.peltatec.oneticket.api.request_params.SupplementParams;
import com.peltatec.oneticket.api.responses.AddSupplementResponse;
import com.peltatec.oneticket.api.responses.GooglePayInfoResponse;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.models.Cart;
import com.peltatec.oneticket.models.Credentials;
import com.peltatec.oneticket.models.Customer;
import com.peltatec.oneticket.models.Path;
import com.peltatec.oneticket.models.Receipt;
import com.peltatec.oneticket.models.Ticket;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.models.TrainItem;
import com.peltatec.oneticket.models.User;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHelper {

    /**
     * Static, so it outlives this helper instance; launchGooglePay replaces it on every call.
     */
    public static PaymentState currentState;

    public TicketStoreHolder storage;
    public RequestManagerImpl executor;
    public SharedTracking paymentTracker;
    public AppNavigator cartManager;
    public ApiService api;
    public RetrofitFactory apiFactory;
    public AppBus eventBus;
    public Context context;
    public PaymentStatusPooler ticketRepository;
    public AppTicketMapper preferences;
    public RateCache cartStore;
    public AppPreferences cache;
    public AppTranslationLoader sessionStore;
    /**
     * Tracking order for the current purchase: createTicket creates it, and addSupplements and
     * startPayment add to it and read it without a null check, so they rely on createTicket having
     * run on this instance first.
     */
    public TrackingEvents.Order paymentParams; //tracking

    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public interface OnCompleteListener {
        void onComplete();
    }

    /**
     * Order id, cart and Google Pay flag packed into a Parcel; the Parcel constructor must read
     * the fields in the same order that writeToParcel writes them.
     */
    public static final class PaymentState implements Parcelable {

        public static final Creator<PaymentState> CREATOR = new Creator<PaymentState>() {
            @Override
            public PaymentState createFromParcel(Parcel source) {
                return new PaymentState(source);
            }

            @Override
            public PaymentState[] newArray(int size) {
                return new PaymentState[size];
            }
        };

        public String orderId;
        public Cart cart;
        public boolean googlePay;

        public PaymentState() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.orderId);
            dest.writeParcelable(this.cart, flags);
            // The flag travels as one byte, 1 for true and 0 for false; any non-zero byte reads
            // back as true.
            dest.writeByte(this.googlePay ? (byte) 1 : (byte) 0);
        }

        public PaymentState(Parcel in) {
            this.orderId = in.readString();
            this.cart = in.readParcelable(Cart.class.getClassLoader());
            this.googlePay = in.readByte() != 0;
        }
    }

    /**
     * Immutable bundle that carries one order through the chained request steps and their
     * callbacks.
     */
    public static final class OrderContext {
        public final String ticketId;
        public final Customer customer;
        public final Path outboundPath;
        public final Path returnPath;
        public final Cart cart;
        public final int travelClass;

        public final boolean googlePay;
        public final boolean online;

        public OrderContext(String ticketId, Customer customer, Path outboundPath, Path returnPath, Cart cart, int travelClass, boolean googlePay, boolean online) {
            this.ticketId = ticketId;
            this.customer = customer;
            this.outboundPath = outboundPath;
            this.returnPath = returnPath;
            this.cart = cart;
            this.travelClass = travelClass;
            this.googlePay = googlePay;
            this.online = online;
        }
    }

    /**
     * Compares the current time with a fixed cutoff moment only when viaEshop is 1; any other
     * value returns true without looking at the clock. Example: viaEshop 0 gives true, while
     * viaEshop 1 gives true only once the current time is past the cutoff.
     */
    public static boolean isAfterCutoffDate(int viaEshop) {
        if (viaEshop == 1) {

            final Calendar cutoffDate = Calendar.getInstance();
            cutoffDate.set(2022, Calendar.DECEMBER, 11, 00, 00, 00);

            return Calendar.getInstance().after(cutoffDate);
        } else {
            return true;
        }
    }

    /**
     * Queues one add-supplement request for each priced supplement train, plus dog and bike
     * supplements for the outbound leg and, on return trips, for the return leg, then sends them
     * as one chain. The tracking order gains an item for each supplement as it is queued. When
     * every request succeeds, the returned ids go into the cart and confirmReservation continues
     * the order; an error or failure on any single item posts a failed ErrorEvent instead.
     */
    public final void addSupplements(OrderContext orderContext, Date validFrom) {

        final Cart cart = orderContext.cart;
        final String ticketId = orderContext.ticketId;

        ArrayList items = new ArrayList<>();
        // Iterates over a copy of the supplement trains; trains without a supplement price are
        // skipped and get no request.
        for (Train outboundTrain : new ArrayList<>(cart.getSupplementsTrains())) {
            PriceResponse supplement = cart.getSupplementPrice(outboundTrain);
            if (supplement == null) continue;
            // Both items are dereferenced below, so a priced train must have at least one active
            // item. The route runs from the first item to the last, each using its from-station id
            // and falling back to its to-station id when that is null.
            TrainItem firstItem = CollectionUtils.firstOrNull(outboundTrain.getActiveItems());
            TrainItem lastItem = CollectionUtils.lastOrNull(outboundTrain.getActiveItems());
            Call<AddSupplementResponse> request = api.addSupplement(ticketId, new SupplementParams()
                    .setType("1")
                    .setDatetime(new Date())
                    .setValidFrom(validFrom)
                    .setDistance(outboundTrain.getDistance())
                    .setFrom((firstItem.getFromStationId() != null ? firstItem.getFromStationId() : firstItem.getToStationId()))
                    .setTo((lastItem.getFromStationId() != null ? lastItem.getFromStationId() : lastItem.getToStationId()))
                    .setPrice(supplement.getPrice()));
            items.add(request);

            // For each priced train, one tracking item of category 4 is added with the ticket's
            // person count, but only if the ticket is in storage and the count is positive.
            Ticket ticket = storage.findTicketById(ticketId);
            if (ticket != null) {

                int count = ticket.getPersonsCount(this.preferences);

                if (count > 0) {
                    TrackingEvents.OrderItem item = new TrackingEvents.OrderItem();
                    item.category = 4;
                    item.quantity = count;
                    paymentParams.addItem(item);
                }
            }
        }
        if (cart.getDogsSupplement() != null) {
            // Type "5" is sent for dogs and "6" for bikes; bind's third argument is false for the
            // outbound leg and true for the return leg.
            Call<AddSupplementResponse> request = api.addSupplement(ticketId, new SupplementParams().bind("5", orderContext, false, validFrom));
            items.add(request);

            if (cart.getDogsSupplement() != null) {
                TrackingEvents.OrderItem item = new TrackingEvents.OrderItem();
                item.category = 6;
                item.quantity = cart.getDogsCount();
                item.price = (double) cart.getDogsSupplement().getPrice();
                paymentParams.addItem(item);
            }
        }
        if (cart.getBikesSupplement() != null) {
            Call<AddSupplementResponse> request = api.addSupplement(ticketId, new SupplementParams().bind("6", orderContext, false, validFrom));
            items.add(request);

            if (cart.getBikesSupplement() != null) {
                TrackingEvents.OrderItem item = new TrackingEvents.OrderItem();
                item.category = 5;
                item.quantity = cart.getBikesCount();
                item.price = (double) cart.getBikesSupplement().getPrice();
                paymentParams.addItem(item);
            }
        }
        // Return-leg supplements are only considered when the cart is not one-way.
        if (!cart.isOneDirection()) {
            if (cart.getDogsReturnSupplement() != null) {
                Call<AddSupplementResponse> request = api.addSupplement(ticketId, new SupplementParams().bind("5", orderContext, true, validFrom));
                items.add(request);

                if (cart.getDogsReturnSupplement() != null) {
                    TrackingEvents.OrderItem item = new TrackingEvents.OrderItem();
                    item.category = 6;
                    item.quantity = cart.getDogsCount();
                    item.price = (double) cart.getDogsReturnSupplement().getPrice();
                    paymentParams.addItem(item);
                }
            }

            if (cart.getBikesReturnSupplement() != null) {
                Call<AddSupplementResponse> request = api.addSupplement(ticketId, new SupplementParams().bind("6", orderContext, true, validFrom));
                items.add(request);

                if (cart.getBikesReturnSupplement() != null) {
                    TrackingEvents.OrderItem item = new TrackingEvents.OrderItem();
                    item.category = 5;
                    item.quantity = cart.getBikesCount();
                    item.price = (double) cart.getBikesReturnSupplement().getPrice();
                    paymentParams.addItem(item);
                }
            }
        }

        // chainRequest receives the requests in the order they were added: train supplements
        // first, then outbound dogs and bikes, then return dogs and bikes.
        executor.chainRequest(items, new RequestManager.BatchListener<AddSupplementResponse>() {
            @Override
            public final void onFinish() {

            }

            @Override
            public final void onAllSuccess(ArrayList results) {
                // Every result's id is stored in the cart before confirmReservation runs, so the
                // next step sees all of them.
                for (Object result : results) {
                    RequestManager.BatchItem response = (RequestManager.BatchItem) result;
                    cart.putSupplementId(((AddSupplementResponse) response.data).getId());
                }

                confirmReservation(orderContext);
            }

            @Override
            public final void onItemResult(int index, int count, RequestManager.BatchItem<AddSupplementResponse> item) {

            }

            @Override
            public final void onItemError(ArrayList items, int index) {
                ErrorLogger.logFormat(1, "PaymentHelper", "add supplement error %s", ((RequestManager.BatchItem) items.get(index)).message);
                // An error on any item ends the order for this ticket with a failed ErrorEvent,
                // and confirmReservation is not reached.
                eventBus.post(new ErrorEvent(orderContext.ticketId, false));
            }

            @Override
            public final void onItemFailure(ArrayList items, int index) {
                eventBus.post(new ErrorEvent(orderContext.ticketId, false));
            }
        });
    }

    /**
     * The first passenger is set: supplements are added from the start of the ticket's valid-from
     * day.
     */
    public final void onValidFromLoaded(OrderContext orderContext, Date validFrom) {
        Calendar day = Calendar.getInstance();
        day.setTime(validFrom);
        app.util.DateUtils2.clearTime(day);
        addSupplements(orderContext, day.getTime());
    }

    /**
     * Builds and enqueues the new-ticket request for the cart and restarts the tracking order,
     * which later steps fill in. The first passenger comes from the stored customer, so
     * storage.getCustomer must return one. Each fare with a positive quantity becomes both a
     * passenger fare line and a category 1 tracking item.
     */
    public final void createTicket(final Cart cart, final int travelClass, final boolean online, Receipt receipt) {

        paymentParams = new TrackingEvents.Order();
        // Open tickets are tracked as item type 2, and train-bound ones as 1.
        paymentParams.itemType = cart.isOpen() ? 2 : 1;

        final Customer customer = storage.getCustomer();

        final Calendar calendar = Calendar.getInstance();
        // The validity start is the path's start time; for an open ticket the time of day is then
        // set to zero.
        calendar.setTimeInMillis(cart.getPath().getStartTime().getTime());
        if (cart.isOpen()) {
            // open tickets are valid from midnight of the travel day
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 00, 00, 00);
        }

        // first class falls back to second class where the path does not support pure first class
        int fare2 = travelClass;
        // Example: travelClass 1 on a path without pure first class sends "2", while travelClass 2
        // is sent unchanged.
        if (fare2 == 1 && !cart.getPath().isSupportedPureFirstClass()) {
            fare2 = 2;
        }

        // trainSelected is the negation of isOpen, and the type is "2" for one-way carts and "3"
        // otherwise.
        NewTicketParams.Common params = new NewTicketParams.Common()
                .setValidFrom(calendar.getTimeInMillis())
                .setReceipt(receipt)
                .setPathId(cart.getPath().getPathId())
                .setTravelClass(fare2 + "")
                .setPrice(cart.getTicketsTotalPrice())
                .setTrainSelected(!cart.isOpen())
                .setType(cart.isOneDirection() ? "2" : "3");


        NewTicketParams.Passengers passengers = new NewTicketParams.Passengers();

        passengers.setFirstPassenger(new NewTicketParams.FirstPassenger()
                .setName(customer.getFirstName())
                .setSurname(customer.getLastName())
                .setEmail(customer.getEmail()));

        for (int fare : cart.ticketsFares()) {
            int quantity = cart.getTicketQuantity(fare);
            if (quantity > 0) {
                passengers.addFare(new NewTicketParams.Fare()
                        .setFare(fare + "")
                        .setQuantity(cart.getTicketQuantity(fare)));

                TrackingEvents.OrderItem item = new TrackingEvents.OrderItem();
                item.category = 1;
                // The tracking name is the fare's localized label, with "?" passed as the fallback
                // argument.
                item.itemName = sessionStore.localizedName(ApiService.FareType.class, fare, "?");
                item.itemId = "fare:" + fare;
                item.quantity = quantity;
                paymentParams.addItem(item);
            }
        }
        params.setPassengers(passengers);

        final Call request = api.newTicket(params);

        // Success goes to NewTicketCallback with the customer, cart and online flag; error and
        // failure go to separate handlers, each given its own code.
        DelegatingListener listener = new DelegatingListener<>();
        listener.errorListener = new TicketErrorCallback(this, 3);
        listener.successListener = new NewTicketCallback(this, customer, cart, online, 1);
        listener.failureListener = new PaymentErrorCallback(this, 3);
        executor.enqueue(request, listener);
    }

    /**
     * Requests a payment gate for the whole order total and reports the checkout start to every
     * registered tracker before enqueueing. For addSupplement the ticket id is passed as null, so
     * the ordered items name only the reservation and supplement carts.
     */
    public final void startPayment(final OrderContext orderContext, final Ticket ticket, final boolean addSupplement, final String googlePayToken) {
        User user = storage.getUser();

        String email = ticket.getEmail();
        // The ticket's own email is used first; the stored user's email replaces it only when the
        // ticket's email is empty and a user is stored, otherwise the ticket's value is sent as it
        // is.
        if (StringUtils.isEmpty(email) && user != null) {
            email = user.getEmail();
        }

        String locale;
        // Maps the device language to the gate's two-letter code. Several codes differ from the
        // language code, for example "cs" gives "CZ" and "ja" gives "JP", and any unlisted
        // language falls back to "EN".
        switch (Locale.getDefault().getLanguage()) {
            case "ru":
                locale = "RU";
                break;
            case "sk":
                locale = "SK";
                break;
            case "cs":
                locale = "CZ";
                break;
            case "vi":
                locale = "VN";
                break;
            case "sl":
                locale = "SI";
                break;
            case "de":
                locale = "DE";
                break;
            case "tr":
                locale = "TR";
                break;
            case "fr":
                locale = "FR";
                break;
            case "es":
                locale = "ES";
                break;
            case "ro":
                locale = "RO";
                break;
            case "it":
                locale = "IT";
                break;
            case "pt":
                locale = "PT";
                break;
            case "ja":
                locale = "JP";
                break;
            case "hr":
                locale = "HR";
                break;
            case "pl":
                locale = "PL";
                break;
            case "hu":
                locale = "HU";
                break;
            case "en":
            default:
                locale = "EN";
                break;
        }

        Call request;
        // Google Pay uses payment method code 2 and carries the token, while the other path sends
        // code 1 without one. Each request gets a fresh random correlation id.
        if (orderContext.googlePay) {
            request = api.getPaymentGate(new PaymentParams().setCorrelationId(UUID.randomUUID().toString()).setPaymentMethodCode(2).setEmail(email)
                    .setPrice(orderContext.cart.getOverAllTotalPrice().floatValue()).setOrderedItem(!addSupplement ? orderContext.ticketId : null, orderContext.cart.getReservationCart(), orderContext.cart.getSupplementCart()).setLanguage(locale)
                    .setGooglePayToken(googlePayToken));
        } else {
            request = api.getPaymentGate(new PaymentParams().setCorrelationId(UUID.randomUUID().toString()).setPaymentMethodCode(1).setEmail(email).setPrice(orderContext.cart.getOverAllTotalPrice().floatValue())
                    .setOrderedItem(!addSupplement ? orderContext.ticketId : null, orderContext.cart.getReservationCart(), orderContext.cart.getSupplementCart()).setLanguage(locale));
        }

        // The tracked price is the same float total that is sent to the gate; paymentType is 3 for
        // Google Pay and 1 otherwise.
        paymentParams.price = orderContext.cart.getOverAllTotalPrice().floatValue();
        paymentParams.paymentType = !orderContext.googlePay ? 1 : 3;
        for (TrackingEvents.TrackingListener tracker : TrackingEvents.listeners) {
            tracker.trackBeginCheckout(paymentParams);
        }

        // PaymentGateCallback receives the order context so it can carry the order on after the
        // gate responds.
        DelegatingListener listener = new DelegatingListener<>();
        listener.errorListener = new PaymentErrorCallback(this, 0);
        listener.successListener = new PaymentGateCallback(this, orderContext, 0);
        listener.failureListener = new TicketErrorCallback(this, 0);
        executor.enqueue(request, listener);
    }

    public final void fetchTicket(final OrderContext orderContext) {
        // Login state is read now, when the request is made, and handed to the detail callback.
        boolean isLoggedIn = storage.getUser() != null;

        Call request = api.getTicket(orderContext.ticketId);
        DelegatingListener listener = new DelegatingListener<>();
        listener.errorListener = new NewTicketErrorCallback(this, 1);
        listener.failureListener = new TicketErrorCallback(this, 4);
        listener.successListener = new TicketDetailCallback2(this, orderContext, isLoggedIn);
        executor.enqueue(request, listener);
    }

    /**
     * Enqueues a QR download for the given id; the id and target file go to the success listener,
     * while the error and failure listeners get the id with different codes.
     */
    public final void downloadTicketQR(File qrCodeFile, String ticketId) {
        Call qrCode = api.getTicketQR(ticketId, "1");
        ErrorLogger.logFormat(3, "PaymentHelper", "getTicketQR %s -> %s", ticketId, qrCodeFile.getName());
        DelegatingListener listener = new DelegatingListener<>();
        listener.errorListener = new ResultHandler(ticketId, 10);
        listener.successListener = new MultiCallback(5, ticketId, qrCodeFile);
        listener.failureListener = new ResultHandler(ticketId, 6);
        executor.enqueue(qrCode, listener);
    }


    /**
     * The loop body runs once, because every path breaks on the first pass. Otherwise the
     * reservation cart is sent as a hard reservation, and its callbacks take over with the same
     * order context.
     */
    public final void confirmReservation(OrderContext orderContext) {

        while (true) {
            if (orderContext.cart.getSoftReservationCount() <= 0) {
                //soft reservace neboli. ide sa rovno fetchnut ticket;
                fetchTicket(orderContext);
                break;
            }

            //todo zrusit soft rezervacie pri chybe?
            Call request = api.makeHardReservation(orderContext.ticketId, new HardReservation(orderContext.cart.getReservationCart()));
            DelegatingListener listener = new DelegatingListener<>();
            listener.errorListener = new HardReservationErrorCallback(this, orderContext);
            listener.successListener = new HardReservationCallback(this, orderContext);
            listener.failureListener = new PaymentFailureCallback(this, orderContext);
            executor.enqueue(request, listener);
            break;
        }
    }

    /**
     * Builds a Google Pay request for the amount owed and starts it through AutoResolveHelper,
     * which delivers the result to the activity's onActivityResult under request code 991. Before
     * that, the order id, cart and flag are saved in currentState. The stored context must be a
     * FragmentActivity or the cast fails.
     */
    public final void launchGooglePay(OrderContext orderContext, Ticket ticket, boolean addSupplement, GooglePayInfoResponse response) {

        final PaymentState paymentState = new PaymentState();
        paymentState.orderId = orderContext.ticketId;
        paymentState.googlePay = addSupplement;
        paymentState.cart = orderContext.cart;
        currentState = paymentState;

        float price;
        // For a supplement-only payment the ticket price is left out; reservation and supplement
        // cart totals are added only when those carts have entries. Example: a ticket at 10.00
        // with reservations of 2.50 and no supplements gives 12.50, which is sent with exactly two
        // fraction digits.
        if (addSupplement) {
            price = 0f;
        } else {
            price = ticket.getPrice();
        }

        if (orderContext.cart.getSoftReservationCount() > 0) {
            price += orderContext.cart.getReservationCart().getTotalPrice();
        }

        if (orderContext.cart.getTicketsSupplementSize() > 0) {
            price += orderContext.cart.getSupplementCart().getTotalPrice();
        }

        // price in cents, formatted as units with two decimals
        long priceCents = Math.round(price * 100.0F);
        // priceCents is rounded to the nearest cent. For example, 12.349 gives 1235.
        String totalPrice = new BigDecimal(priceCents)
                .divide(GooglePayRequests.HUNDRED, RoundingMode.HALF_EVEN)
                .setScale(2, RoundingMode.HALF_EVEN)
                .toString();

        JSONObject paymentDataRequestJSON;

        // Any JSONException discards the whole request and leaves an empty JSON object, which is
        // still passed to PaymentDataRequest.fromJson below.
        try {
            paymentDataRequestJSON = new JSONObject()
                    .put("apiVersion", 2)
                    .put("apiVersionMinor", 0);
            JSONArray allowedPaymentMethods = new JSONArray();

            JSONObject cardPaymentMethod = GooglePayRequests.buildCardPaymentMethod(response);
            // The tokenization specification is built from the same gateway response and attached
            // to the card method before the method is listed.
            cardPaymentMethod.put("tokenizationSpecification", new GooglePayTokenizationJson(response));
            allowedPaymentMethods.put(cardPaymentMethod);
            paymentDataRequestJSON.put("allowedPaymentMethods",
                    allowedPaymentMethods);
            paymentDataRequestJSON.put("transactionInfo",
                    GooglePayRequests.buildTransactionInfo(response, totalPrice));
            // Without a gateway response the merchant name is a fixed placeholder; otherwise the
            // response's name is used.
            paymentDataRequestJSON.put("merchantInfo", new JSONObject().put("merchantName", response == null ? "Example Merchant" : response.getMerchantName()));

        /* An optional shipping address requirement is a top-level property of the
           PaymentDataRequest JSON object. */
            paymentDataRequestJSON.put("shippingAddressRequired", false);

            // Country codes are supplied even though shippingAddressRequired is false.
            JSONObject shippingAddressParameters = new JSONObject();
            shippingAddressParameters.put("allowedCountryCodes", new JSONArray(GooglePayRequests.GooglePayCardLists.COUNTRY_CODES));
            paymentDataRequestJSON.put("shippingAddressParameters", shippingAddressParameters);
        } catch (JSONException e) {
            paymentDataRequestJSON = new JSONObject();
        }
        final String paymentDataRequestJson = paymentDataRequestJSON.toString();
        ErrorLogger.logMessage(3, "PaymentHelper", "json:" + paymentDataRequestJson);


        final PaymentDataRequest request = PaymentDataRequest.fromJson(paymentDataRequestJson);

        // The production Google Pay environment is used in every case.
        final PaymentsClient paymentsClient = Wallet.getPaymentsClient(this.context,
                new Wallet.WalletOptions.Builder().setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION).build());
        final Task<PaymentData> task = paymentsClient.loadPaymentData(request);
        Activity activity = (FragmentActivity) this.context;
        AutoResolveHelper.resolveTask(task, activity, 991);
    }

    /**
     * Syncs the signed-in user's tickets for currentOrderId. Credentials fall back to an empty
     * JSON object when none are cached; an anonymous token makes the method return at once, and
     * then neither listener is called.
     */
    public final void loadTickets(String currentOrderId, OnCompleteListener loadListener, final MultiCallback preSyncListener) {
        Credentials credentials = Credentials.importFrom(this.context, this.cache.getCredentials().getOr("{}"));
        if (credentials.isAnonymousToken()) {
            //anonymous user nie je prihlaseny;
            return;
        }

        final Call request = api.getTickets(currentOrderId);
        DelegatingListener listener = new DelegatingListener<>();
        listener.errorListener = new ResultHandler(preSyncListener, 5);
        listener.successListener = new TicketSyncCallback(this, currentOrderId, loadListener);
        listener.failureListener = new ResultHandler(preSyncListener, 8);
        executor.enqueue(request, listener);
    }

}
