/*
 * Sends the app's Retrofit calls and reports each outcome through ResponseListener callbacks.
 * doRequest tracks the call in activeCalls and attaches a RequestCallback, whose delay tasks
 * deliver the result on the UI thread. batchRequest runs calls at once and chainRequest runs them
 * one by one, both collecting BatchItems for a BatchListener. Token-related API errors lead
 * through handleApiError to refreshToken.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.api.request_params.NewTokenParams;
import com.peltatec.oneticket.api.responses.GetTokenResponse;
import com.peltatec.oneticket.models.Credentials;
import com.peltatec.oneticket.models.Customer;

import app.data.AppBus;
import app.data.AppTicketMapper;
import app.data.RetrofitFactory;
import app.events.LogoutEvent;
import logging.ErrorLogger;
import app.storage.AppPreferences;
import app.storage.TicketStoreHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;

public class RequestManager {
    /**
     * Shared by every instance; each doRequest takes the current value as its id and then
     * increments it.
     */
    public static long requestCounter;
    public Context context;
    public AppPreferences prefs;
    public TicketStoreHolder sessionManager;
    public AppTicketMapper apiClient;
    public final HashSet<Call> activeCalls = new HashSet<>();
    /**
     * Cancels each tracked call; RequestCallback then only logs it, so those listeners get no
     * callback at all.
     */
    public final void cancelAll() {
        for (Call call : activeCalls) {
            ErrorLogger.logFormat(Log.DEBUG, "RequestManager", "cancel call %s", call.toString());
            call.cancel();
        }
    }

    /**
     * Result of one call in a batch. A success has a null message, apiCode 0 and the data; an API
     * error has null data; a transport failure uses -1 for both codes and the throwable's message.
     */
    public static final class BatchItem<RESPONSE_CLS> {
        public final int httpCode;
        public final String message;
        public final int apiCode;
        public final RESPONSE_CLS data;
        public final Call<RESPONSE_CLS> call;

        public BatchItem(Call<RESPONSE_CLS> call, int httpCode, String message, int apiCode, RESPONSE_CLS data){
            this.httpCode = httpCode;
            this.message = message;
            this.apiCode = apiCode;
            this.data = data;
            this.call = call;
        }
    }

    @Deprecated
    public interface BatchListener<RESPONSE_CLS> {
        /**
         * In a parallel batch, i is the completion order and index the call's position; in a chain
         * both are the position.
         */
        void onItemResult(int i, int index, BatchItem<RESPONSE_CLS> item);
        void onItemError(ArrayList<BatchItem<RESPONSE_CLS>> list, int index);
        void onItemFailure(ArrayList<BatchItem<RESPONSE_CLS>> list, int index);
        void onFinish();
        void onAllSuccess(ArrayList<BatchItem<RESPONSE_CLS>> list);
    }

    @Deprecated
    public interface ResponseListener<RESPONSE_CLS> {
        void onSuccess(int httpCode, RESPONSE_CLS data);
        void onError(int httpCode, int apiCode, String message);
        void onFailure(Throwable t);
        void onFinish();
    }

    /**
     * Inner class, so it is created only through a RequestManager instance; responses is shared by
     * all listeners of one batch.
     */
    public class BatchState<RESPONSE_CLS> {
        public final BatchListener<RESPONSE_CLS> listener;
        public final List<Call<RESPONSE_CLS>> calls;
        public final ArrayList<BatchItem<RESPONSE_CLS>> responses = new ArrayList<>();

        public BatchState(BatchListener<RESPONSE_CLS> listener, ArrayList<Call<RESPONSE_CLS>> calls) {
            this.calls = calls;
            this.listener = listener;
        }
    }

    public final class IndexedBatchState<RESPONSE_CLS> extends BatchState<RESPONSE_CLS> {
    /**
     * Starts at the number of calls and is decremented by ItemListener.onFinish; zero means the
     * batch is done.
     */
    public int remaining;

        public IndexedBatchState(BatchListener<RESPONSE_CLS> batchListener, ArrayList<Call<RESPONSE_CLS>> arrayList) {
            super(batchListener, arrayList);
            this.remaining = arrayList.size();
        }
    }


    /**
     * Fixes onFailure and onFinish as final no-ops, so subclasses supply only onSuccess and
     * onError and cannot react to failures.
     */
    public static abstract class EmptyResponseListener<RESPONSE_CLS> implements ResponseListener<RESPONSE_CLS> {
        @Override // app.network.RequestManager.ResponseListener
        public final void onFailure(Throwable t) {
        }

        @Override // app.network.RequestManager.ResponseListener
        public final void onFinish() {
        }
    }

    public final <RESPONSE_CLS> void enqueue(Call<RESPONSE_CLS> call, ResponseListener<RESPONSE_CLS> listener) {
        doRequest(call, listener, 0L);
    }

    /**
     * delay is the minimum time in milliseconds from this call until the listener is notified;
     * enqueue passes 0, so results go out as soon as they arrive.
     */
    public final void doRequest(Call call, ResponseListener listener, long delay) {
        // Example: with the counter at 5, this request logs id 5 and leaves the counter at 6.
        long requestId = requestCounter;
        requestCounter = 1 + requestCounter;
        long startTime = System.currentTimeMillis();
        // Added before enqueue so cancelAll can reach the call even before any response arrives.
        activeCalls.add(call);
        ErrorLogger.logFormat(Log.DEBUG, "RequestManager", "doRequest %d %s %s", requestId, call.request().method(), call.request().url());
        RequestCallback callback = new RequestCallback(this, listener, startTime, delay, requestId);
        call.enqueue(callback);
    }

    public final void batchRequest(ArrayList calls, BatchListener batchListener) {
        // With no calls, the listener gets an empty list and then finish right away, since no
        // ItemListener would ever count down.
        if (calls.isEmpty()) {
            batchListener.onAllSuccess(new ArrayList<>());
            batchListener.onFinish();
            return;
        }
        IndexedBatchState state = new IndexedBatchState(batchListener, calls);
        for (Call call : (ArrayList<Call>) calls) {
            // A null placeholder is added before each call is sent, so set(index) in ItemListener
            // finds its slot.
            state.responses.add(null);
            int index = calls.indexOf(call);
            enqueue(call, new ItemListener(state, index, call));
        }
    }

    public final void chainRequest(ArrayList calls, BatchListener batchListener) {
        if (calls.isEmpty()) {
            batchListener.onAllSuccess(new ArrayList<>());
            batchListener.onFinish();
            return;
        }
        BatchState state = new BatchState(batchListener, calls);
        List callList = state.calls;
        if (callList.size() > 0) {
            Call call = (Call) callList.get(0);
            if (call != null) {
                // Only the first call is started here; each ChainListener enqueues the next one
                // after a success.
                enqueue(call, new ChainListener(this, state, call, 0));
            }
        }
    }

    public final void handleApiError(String url, ResponseListener listener, int httpCode, int apiCode, String errMessage, long requestTime) {
        String message = "API error " + requestTime + " " + url + " httpCode:" + httpCode + " apiCode:" + apiCode + " errMsg:" + errMessage;
        ErrorLogger.log("RequestManager", message);
        boolean loggedIn = TicketStoreHolder.getInstance(context).getUser() != null;
        // Codes 4011, 4018 and 4015 get a new token: anonymous when no user is stored, by refresh
        // token otherwise. 4016 first removes the stored credentials and clears registered
        // user data, then always fetches an anonymous token.
        if (apiCode == 4011 || apiCode == 4018 || apiCode == 4015) {
            refreshToken(!loggedIn, loggedIn);
        } else if (apiCode == 4016) {
            prefs.getCredentials().remove();
            TicketStoreHolder.getInstance(context).clearRegisteredUserData();
            refreshToken(true, loggedIn);
        }
        // The caller's error callback runs right after any refresh is enqueued, without waiting
        // for the new token.
        listener.onError(httpCode, apiCode, errMessage);
    }

    public final void refreshToken(final boolean useInstanceId, final boolean loggedIn) {
        ApiService api = RetrofitFactory.getInstance(context).getRetrofit().create(ApiService.class);
        Credentials credentials = Credentials.importFrom(context, prefs.getCredentials().getOr("{}"));
        Call call;
        // Uses an anonymous token from the instance id when asked to or when the stored refresh
        // token is no longer valid. In that case the customer's user id is cleared in a
        // transaction before the request is sent.
        if (useInstanceId || !credentials.isRefreshTokenValid()) {
            call = api.getToken(NewTokenParams.anonymous(prefs.getInstanceId().get()));
            Customer customer = sessionManager.getCustomer();
            sessionManager.beginTransaction();
            customer.setUserId(null);
            sessionManager.commitTransaction();
        } else {
            call = api.getToken(NewTokenParams.byRefreshToken(credentials.getRefreshToken()));
        }
        ResponseListener responseListener = new ResponseListener<GetTokenResponse>() {
            @Override
            public void onFinish() {
                // Runs after each outcome. Example: for a logged-in user, a refresh rejected with
                // an API error removes the credentials in onError, and then this posts a
                // LogoutEvent.
                if (loggedIn) {
                    RequestManager manager = RequestManager.this;
                    if (!manager.prefs.getCredentials().exists()) {
                        AppBus.getInstance(manager.context).post(new LogoutEvent());
                    }
                }
            }

            @Override
            public void onSuccess(int httpCode, GetTokenResponse getTokenResponse) {
                GetTokenResponse response = getTokenResponse;
                ErrorLogger.logFormat(Log.DEBUG, "RequestManager", "login ok");
                Credentials credentials = new Credentials(response.getAccessToken(), useInstanceId);
                prefs.getCredentials().put(credentials.export(context));
            }

            @Override
            public void onError(int httpCode, int apiCode, String message) {
                ErrorLogger.logFormat(Log.DEBUG, "RequestManager", "Failed %d %d %s", httpCode, apiCode, message);
                // Credentials are cleared on an API error only for a logged-in user, while
                // onFailure below clears them in every case.
                if (loggedIn) {
                    prefs.getCredentials().remove();
                    TicketStoreHolder.getInstance(context).clearRegisteredUserData();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ErrorLogger.logError(t);
                prefs.getCredentials().remove();
                TicketStoreHolder.getInstance(context).clearRegisteredUserData();
            }
        };
        enqueue(call, responseListener);
    }
}
