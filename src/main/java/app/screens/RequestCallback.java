/*
 * Response listener for the login screen that closes its bottom sheet when a request finishes or
 * succeeds; errors and failures do nothing here.
 */
package app.screens;

import app.network.RequestManager;

public final class RequestCallback implements RequestManager.ResponseListener {
    public final LoginFragment owner;

    public RequestCallback(LoginFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onFinish() {
        owner.dismissBottomSheet();
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        owner.dismissBottomSheet();
    }

    @Override
    public void onError(int requestCode, int errCode, String msg) {
    }

    @Override
    public void onFailure(Throwable t) {
    }
}
