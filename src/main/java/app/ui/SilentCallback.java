package app.ui;

import app.network.DelegatingListener;

/**
 * A request handler that wants no answer: errors and the finish are dropped. kind only tells the
 * call sites apart.
 */
public final class SilentCallback implements DelegatingListener.ErrorListener, DelegatingListener.FinishListener {
    public final int kind;

    public SilentCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onError(int i, int code, String message) {
    }

    @Override
    public void onFinish() {
    }
}
