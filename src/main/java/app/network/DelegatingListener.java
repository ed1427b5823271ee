/*
 * Adapts the four response callbacks to separate single-method listeners that callers assign one
 * by one. Each callback forwards its arguments to the matching field and does nothing when that
 * field is null, so a caller sets only the events it cares about.
 */
package app.network;

public final class DelegatingListener<CLS> implements RequestManager.ResponseListener<CLS> {
    public ErrorListener errorListener;
    public FailureListener failureListener;
    public FinishListener finishListener;
    /**
     * Receives the HTTP code and parsed body; the other three fields likewise get their callback's
     * arguments unchanged.
     */
    public SuccessListener<CLS> successListener;
    public interface ErrorListener {
        void onError(int i, int code, String message);
    }

    public interface FailureListener {
        void onFailure(Throwable throwable);
    }

    public interface FinishListener {
        void onFinish();
    }

    public interface SuccessListener<CLS> {
        void onSuccess(int i, CLS cls);
    }

    @Override
    public void onFinish() {
        if (this.finishListener != null) {
            this.finishListener.onFinish();
        }
    }

    @Override
    public void onSuccess(int i, CLS cls) {
        if (this.successListener != null) {
            this.successListener.onSuccess(i, cls);
        }
    }

    @Override
    public void onError(int i, int code, String message) {
        if (this.errorListener != null) {
            this.errorListener.onError(i, code, message);
        }
    }

    @Override
    public void onFailure(Throwable th) {
        if (this.failureListener != null) {
            this.failureListener.onFailure(th);
        }
    }
}
