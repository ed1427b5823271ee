/*
 * Fans batch results out to one response listener per call. Each callback first goes unchanged to
 * the wrapped batch listener. Then the entry of items at the item's index gets onSuccess, onError
 * or onFailure. Item listeners never receive onFinish.
 */
package app.network;

import java.util.ArrayList;
import java.util.List;

public final class BatchDelegate implements RequestManager.BatchListener<Object> {
    public final RequestManager.BatchListener delegate;
    /**
     * Must hold a RequestManager.ResponseListener at every index the batch reports, or the casts
     * below throw.
     */
    public final List items;

    public BatchDelegate(CollectingListener delegate, ArrayList items) {
        this.delegate = delegate;
        this.items = items;
    }

    @Override
    public void onFinish() {
        this.delegate.onFinish();
    }

    @Override
    public void onAllSuccess(ArrayList<RequestManager.BatchItem<Object>> arrayList) {
        this.delegate.onAllSuccess(arrayList);
    }

    @Override
    public void onItemResult(int i, int index, RequestManager.BatchItem<Object> batchItem) {
        this.delegate.onItemResult(i, index, batchItem);
        RequestManager.BatchItem<Object> item = (RequestManager.BatchItem<Object>) batchItem;
        // Any 2xx code counts as success here, and onSuccess gets the item's data.
        if (item.httpCode >= 200 && item.httpCode < 300) {
            ((RequestManager.ResponseListener)this.items.get(index)).onSuccess(item.httpCode, item.data);
        }
    }

    @Override
    public void onItemError(ArrayList<RequestManager.BatchItem<Object>> arrayList, int index) {
        // The delegate is told first; then the item listener gets the HTTP code, API code and
        // message stored in slot index of the shared list.
        this.delegate.onItemError(arrayList, index);
        ((RequestManager.ResponseListener)this.items.get(index)).onError((arrayList.get(index)).httpCode, (arrayList.get(index)).apiCode, (arrayList.get(index)).message);
    }

    @Override
    public void onItemFailure(ArrayList<RequestManager.BatchItem<Object>> arrayList, int index) {
        // The item listener gets onFailure with a null throwable, since only the result list, not
        // the original error, is at hand here.
        this.delegate.onItemFailure(arrayList, index);
        ((RequestManager.ResponseListener)this.items.get(index)).onFailure(null);
    }
}
