/*
 * Batch listener that ignores per-item events and passes results to two optional callbacks: the
 * full result list when onAllSuccess arrives, and a null value when the batch finishes.
 */
package app.network;

import com.peltatec.oneticket.utils.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class CollectingListener<RESPONSE_CLS> implements RequestManager.BatchListener<RESPONSE_CLS> {
    public ResultCallback<List<RequestManager.BatchItem<RESPONSE_CLS>>> results;
    public ResultCallback<Void> voidResult;

    @Override
    public void onItemResult(int batchIndex, int index, RequestManager.BatchItem<RESPONSE_CLS> item) {
    }

    @Override
    public void onItemError(ArrayList<RequestManager.BatchItem<RESPONSE_CLS>> list, int index) {
    }

    @Override
    public void onItemFailure(ArrayList<RequestManager.BatchItem<RESPONSE_CLS>> list, int index) {
    }

    @Override
    public void onFinish() {
        if (voidResult != null) {
            // Runs on every finish, so it also fires after a chain stopped by an error, when
            // results gets nothing.
            voidResult.onResult2(null);
        }
    }

    @Override
    public void onAllSuccess(ArrayList<RequestManager.BatchItem<RESPONSE_CLS>> list) {
        if (results != null) {
            results.onResult2(list);
        }
    }
}
