/*
 * Stores the Google Pay info returned by a request in the state holder's
 * `dataStore2.googlePayInfo` on success. On an error response it logs the result code, error code
 * and message at level 3 under the "Home" tag. On a failure it logs the exception, and on finish
 * it does nothing.
 */
package app.screens;

import logging.ErrorLogger;
import app.network.RequestManager;
import com.peltatec.oneticket.api.responses.GooglePayInfoResponse;

public final class GooglePayInfoCallback implements RequestManager.ResponseListener {
    public final HomeFragment2 stateHolder;

    public GooglePayInfoCallback(HomeFragment2 stateHolder) {
        this.stateHolder = stateHolder;
    }

    @Override
    public final void onFinish() {

    }

    @Override
    public final void onSuccess(int resultCode, Object responseData) {
        // The cast throws ClassCastException if the response data is not a GooglePayInfoResponse.
        GooglePayInfoResponse response = (GooglePayInfoResponse)responseData;
        this.stateHolder.dataStore2.googlePayInfo = response;
    }

    @Override
    public final void onError(int resultCode, int errorCode, String errorMessage) {
        ErrorLogger.log(3, "Home", "Failed %d %d %s", resultCode, errorCode, errorMessage);
    }

    @Override
    public final void onFailure(Throwable error) {
        ErrorLogger.logException(error);
    }
}
