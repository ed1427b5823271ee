/*
 * Handles the connect-card request result. On success it asks the owner's payment helper to load
 * valid tickets, passing two callbacks that carry the response. On error it sends an ErrorResult
 * of type 3 with the server error code to the owner's error listener, if one is set.
 */
package app.data;

import app.network.RequestManager;
import app.screens.MultiCallback;

import com.peltatec.oneticket.api.responses.ConnectCardResponse;

public final class ConnectCardCallback extends RequestManager.EmptyResponseListener {
    public final ApiHelper owner;

    public ConnectCardCallback(ApiHelper helper) {
        this.owner = helper;
    }

    @Override
    public final void onSuccess(int code, Object response) {
        ConnectCardResponse connectCardResponse = (ConnectCardResponse) response;
        owner.preferences.loadTickets("valid", new MultiCallback(this, connectCardResponse), new widgets.MultiCallback(3, this, connectCardResponse));
    }

    @Override
    public final void onError(int statusCode, int errorCode, String msg) {
        if (owner.errorListener != null) {
            ApiHelper.ErrorResult result = new ApiHelper.ErrorResult();
            result.type = 3;
            result.errorCode = errorCode;
            owner.errorListener.onResult(result);
        }
    }
}
