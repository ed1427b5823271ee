/*
 * Response listener for one train's soft reservation made during searchDefaultReservations. Each
 * of its three outcomes calls finishSoftReservation once for the train. Success passes the
 * response, while error and failure pass null. Either way the train leaves pendingTrains, so the
 * shared result callback still fires once the last pending train ends.
 */
package com.peltatec.oneticket.utils;

import app.network.RequestManager;
import com.peltatec.oneticket.api.responses.SoftReservationResponse;
import com.peltatec.oneticket.models.Train;
import logging.ErrorLogger;

public final class SoftReservationCallback implements RequestManager.ResponseListener {
    public final ReservationHelper helper;
    public final Train train;
    public final ResultCallback callback;

    public SoftReservationCallback(ReservationHelper reservationHelper, Train train, ResultCallback resultCallback) {
        this.helper = reservationHelper;
        this.train = train;
        this.callback = resultCallback;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(int code, Object result) {
        SoftReservationResponse softReservationResponse = (SoftReservationResponse) result;
        ErrorLogger.logFormat(3, "ReservationHelper", "make soft reservation for %s ok", this.train.getLine().getName());
        // The response is stored in the helper's reservationCart under this train before the
        // pending check runs.
        ReservationHelper.finishSoftReservation(this.helper, softReservationResponse, this.train, this.callback);
    }

    @Override
    public final void onError(int code, int errorCode, String message) {
        ErrorLogger.logFormat(2, "ReservationHelper", "error " + message);
        // Null records no reservation for the train but still counts it as finished, so a failure
        // here cannot stall the other trains' callback.
        ReservationHelper.finishSoftReservation(this.helper, null, this.train, this.callback);
    }

    @Override
    public final void onFailure(Throwable throwable) {
        ErrorLogger.logThrowable(throwable);
        ReservationHelper.finishSoftReservation(this.helper, null, this.train, this.callback);
    }
}
