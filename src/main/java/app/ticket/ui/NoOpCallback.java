/*
 * Response listener for calls whose result is not needed: each callback, including onError,
 * onFailure, onFinish and onSuccess, has an empty body.
 */
package app.ticket.ui;

import app.network.RequestManager;

public final class NoOpCallback implements RequestManager.ResponseListener<Void>
{
    @Override
    public final void onError(int httpStatus, int errorCode, String errorMessage)
    {

    }

    @Override
    public final void onFailure(Throwable t)
    {
    }

    @Override
    public final void onFinish()
    {
    }

    @Override
    public final void onSuccess(int httpStatus, Void parsedResponse)
    {
    }
}
