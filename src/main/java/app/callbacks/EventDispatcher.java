package app.callbacks;

import com.peltatec.oneticket.models.ApiError;
import com.peltatec.oneticket.utils.ResultCallback;

import app.ui.pathdetail.SupplementSection;

/**
 * Kind 11: the supplements sheet of a section could not price the supplement; the sheet closes
 * and the section shows the cart as it was.
 */
public final class EventDispatcher implements ResultCallback<ApiError> {
    public final SupplementSection section;
    public final int kind;

    public EventDispatcher(SupplementSection section, int kind) {
        this.section = section;
        this.kind = kind;
    }

    @Override
    public void onResult2(ApiError error) {
        section.controller.dismissBottomSheet();
        section.updateSupplements(true);
    }
}
