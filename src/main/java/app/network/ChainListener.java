/*
 * Runs a list of calls strictly one after another. Each link records its call's result in the
 * shared BatchState, reports it with onItemResult, and after a success enqueues a new
 * ChainListener for the next call. An error or failure stops the chain with onFinish, and success
 * of the last call ends it with onFinish and then onAllSuccess.
 */
package app.network;

import retrofit2.Call;

import java.util.List;

public final class ChainListener implements RequestManager.ResponseListener<Object> {
    public final RequestManager.BatchState state;
    public final Call call;
    public final int index;
    public final RequestManager manager;

    public ChainListener(RequestManager requestManager, RequestManager.BatchState state2, Call apiCall, int i) {
        this.manager = requestManager;
        this.state = state2;
        this.call = apiCall;
        this.index = i;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(int httpCode, Object data) {
        this.state.responses.add(new RequestManager.BatchItem<>(this.call, httpCode, null, 0, data));
        // Reading back at index works because each earlier link added exactly one entry before
        // this call started, so the list size equaled index just before the add.
        RequestManager.BatchItem item = (RequestManager.BatchItem)this.state.responses.get(this.index);
        this.state.listener.onItemResult(this.index, this.index, item);
        List calls = this.state.calls;
        int nextIndex = this.index + 1;
        // Example: with three calls, a success at index 1 enqueues call 2; a success at index 2
        // finds size 3 not above 3 and finishes the chain.
        if (calls.size() > nextIndex) {
            if (calls.size() > nextIndex) {
                Call nextCall = (Call) calls.get(nextIndex);
                if (nextCall != null) {
                    this.manager.enqueue(nextCall, new ChainListener(this.manager, this.state, nextCall, nextIndex));
                }
            }
        } else {
            this.state.listener.onFinish();
            this.state.listener.onAllSuccess(this.state.responses);
        }
    }

    @Override
    public void onError(int httpCode, int apiCode, String message) {
        this.state.responses.add(new RequestManager.BatchItem<>(this.call, httpCode, message, apiCode, null));
        RequestManager.BatchItem item = (RequestManager.BatchItem)this.state.responses.get(this.index);
        this.state.listener.onItemResult(this.index, this.index, item);
        // No further call is enqueued, so later calls never run and onAllSuccess is not sent.
        this.state.listener.onItemError(this.state.responses, this.index);
        this.state.listener.onFinish();
    }

    @Override
    public void onFailure(Throwable t) {
        this.state.responses.add(new RequestManager.BatchItem<>(this.call, -1, t.getMessage(), -1, null));
        RequestManager.BatchItem item = (RequestManager.BatchItem)this.state.responses.get(this.index);
        this.state.listener.onItemResult(this.index, this.index, item);
        this.state.listener.onItemFailure(this.state.responses, this.index);
        this.state.listener.onFinish();
    }
}
