package handlers;

import com.peltatec.oneticket.models.ApiError;

import app.network.DelegatingListener;
import app.sheets.SupplementsSheet;

/**
 * Kind 8: the server refused to price a SupplementsSheet's amount; the sheet's error state gets
 * the API error.
 */
public final class SheetAction implements DelegatingListener.ErrorListener {
    public final Object target;
    public final int kind;

    public SheetAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onError(int httpCode, int code, String message) {
        if (kind == 8) {
            SupplementsSheet sheet = (SupplementsSheet) target;
            if (sheet.errorState != null) {
                sheet.errorState.onResult(ApiError.createFrom(code, message, httpCode));
            }
        }
    }
}
