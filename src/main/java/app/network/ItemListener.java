/*
 * Tracks one call of a parallel batch. The result callbacks store a BatchItem in the call's fixed
 * slot. onFinish reports that slot and counts the call as done, and once the shared remaining
 * count reaches zero it sends onAllSuccess and then onFinish for the whole batch.
 */
package app.network;

import retrofit2.Call;

public final class ItemListener implements RequestManager.ResponseListener<Object> {
    public final RequestManager.IndexedBatchState batch;
    public final Call call;
    public final int index;

    public ItemListener(RequestManager.IndexedBatchState batchState, int i, Call call) {
        this.batch = batchState;
        this.index = i;
        this.call = call;
    }

    @Override
    public void onFinish() {
        RequestManager.IndexedBatchState indexedBatchState = this.batch;
        // The first argument is the completion order: with three calls, the first to finish
        // reports 3 - 3 = 0 and the last 3 - 1 = 2, while index stays the call's list position.
        indexedBatchState.listener.onItemResult(indexedBatchState.calls.size() - this.batch.remaining, this.index, (RequestManager.BatchItem) (indexedBatchState.responses.get(this.index)));
        RequestManager.IndexedBatchState indexedBatchState2 = this.batch;
        indexedBatchState2.remaining--;
        if (this.batch.remaining <= 0) {
            // Sent even when some slots hold error or failure items, since only the count is
            // checked.
            indexedBatchState2.listener.onAllSuccess(indexedBatchState2.responses);
            indexedBatchState2.listener.onFinish();
        }
    }

    @Override
    public void onSuccess(int httpCode, Object data) {
        this.batch.responses.set(this.index, new RequestManager.BatchItem<>(this.call, httpCode, null, 0, data));
    }

    @Override
    public void onError(int httpCode, int apiCode, String message) {
        this.batch.responses.set(this.index, new RequestManager.BatchItem<>(this.call, httpCode, message, apiCode, null));
        this.batch.listener.onItemError(this.batch.responses, this.index);
    }

    @Override
    public void onFailure(Throwable t) {
        this.batch.responses.set(this.index, new RequestManager.BatchItem<>(this.call, -1, t.getMessage(), -1, null));
        this.batch.listener.onItemFailure(this.batch.responses, this.index);
    }
}
