package app.screens;

import android.widget.TextView;

import com.peltatec.oneticket.api.responses.ConnectCardResponse;
import com.peltatec.oneticket.api.responses.ReservationSearchResponse;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.utils.PaymentHelper;
import app.ticket.ui.TrainItemView;
import app.ui.CheckboxUtils;
import app.ui.NullableUtils;
import app.data.ApiHelper;
import app.data.ConnectCardCallback;
import app.utils.BikeReservationUtils;
import kotlin.collections.CollectionsKt;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each interface method serves a different caller and casts first and second to its own types.
 * Calling a method on an instance built for another caller throws ClassCastException.
 */
public final class MultiCallback implements CheckboxUtils.CheckListener, PaymentHelper.OnCompleteListener, NullableUtils.NonNullConsumer<Object> {

    public final Object first;
    public final Object second;

    public MultiCallback(Object firstField, Object secondField) {
        this.first = firstField;
        this.second = secondField;
    }

    @Override
    public final void onComplete() {
        ConnectCardCallback connectCardCallback = (ConnectCardCallback) this.first;
        ConnectCardResponse connectCardResponse = (ConnectCardResponse) this.second;
        ApiHelper.ResultListener<String> resultListener = connectCardCallback.owner.messageListener;
        // The card id is forwarded only when a listener is registered; otherwise the result is
        // dropped.
        if (resultListener != null) {
            resultListener.onResult(connectCardResponse.getId());
        }
    }

    @Override
    public final void onCheckedChanged(boolean checked) {
        BicycleReservationFragment fragment = (BicycleReservationFragment) this.first;
        ReservationSearchResponse.Option option = (ReservationSearchResponse.Option) this.second;
        fragment.selectedOption = option;
        // The compartment is recomputed for the new option before options, compartments and price
        // are redrawn.
        fragment.selectedCompartment = ((Number) CollectionsKt.first(BikeReservationUtils.getCompartments(option, fragment.getContext(), fragment.getTrain()))).intValue();
        fragment.renderOptions();
        fragment.renderCompartments();
        fragment.updatePriceSummary();
    }

    @Override
    public final void accept(Object obj) {
        TrainItemView itemView = (TrainItemView) this.first;
        Train train = (Train) this.second;
        Date date = (Date) obj;
        TextView textView = itemView.arrivalTimeText;
        SimpleDateFormat simpleDateFormat = itemView.timeFormat;

        long dateTime = date.getTime();
        int delay = train.getDelay();

        // Arrival time is shifted by the delay in minutes, and negative delays are ignored. E.g.
        // 10:00 with delay 5 shows 10:05; with delay -3 it shows 10:00.
        textView.setText(simpleDateFormat.format(dateTime + (Math.max(0, delay) * 60 * 1000)));
    }

    /* Left out of the build: library code merged into this class (an order repository task and
       Firebase Remote Config's fetch handler), which needs classes that are not served.
    @Override
    public final Object loadSearchResult() {
        OrderRepository orderRepository = (OrderRepository) this.first;
        OrderRequest orderRequest = (OrderRequest) this.second;
        return orderRepository.orderStore.placeOrder(orderRequest);
    }

    @Override
    public final Object onFetchComplete(TaskResult taskObj) {

        b_2 fetcher = (b_2) this.first;
        Date date = (Date) this.second;

        // On success, the status and this fetch's time are written in one editor while holding the
        // lock. apply saves asynchronously.
        if (taskObj.isSuccessful()) {
            c cache = fetcher.g;
            synchronized (cache.b) {
                cache.a.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply();
            }
        }
        else {
            Exception exception = taskObj.getException();
            if (exception != null) {
                // A ThrottleException takes a different path from other failures. A failure with
                // no exception changes nothing.
                if (exception instanceof ThrottleException) {
                    fetcher.g.g();
                }
                else {
                    fetcher.g.f();
                }
            }
        }
        // The task is returned unchanged, so the chain keeps its result.
        return taskObj;
    }
    */
}
