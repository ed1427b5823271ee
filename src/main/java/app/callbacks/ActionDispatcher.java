package app.callbacks;

import com.peltatec.oneticket.utils.ResultCallback;

import app.ui.pathdetail.SupplementSection;

/**
 * Kind 7: the supplements sheet of a section closed, true after Done (the sheet stored the
 * supplement in the cart), false after Cancel; the section and the screen follow the cart.
 */
public final class ActionDispatcher implements ResultCallback<Boolean> {
    public final SupplementSection section;
    public final int kind;

    public ActionDispatcher(SupplementSection section, int kind) {
        this.section = section;
        this.kind = kind;
    }

    @Override
    public void onResult2(Boolean applied) {
        section.controller.dismissBottomSheet();
        section.updateSupplements(true);
        if (applied && section.changeCallback != null) {
            section.changeCallback.onResult(null);
        }
    }
}
