/*
 * Holds the logic shared by supplement sections; subclasses supply the cart accessors, the sheet,
 * the warning and the type code. Turning the switch on opens the subclass's sheet as a bottom
 * sheet through controller. Turning it off clears the supplement, redraws the section and fires
 * changeCallback. updateSupplements shows an outbound row, a return row when the trip is not
 * one-way, and the warning, or it unchecks the switch and collapses the content when there are no
 * prices to show.
 */
package app.ui.pathdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.models.Train;

import app.callbacks.ActionDispatcher;
import app.callbacks.EventDispatcher;

import app.screens.SwitchClickListener;

import app.sheets.SupplementsSheet;

import app.ticket.ui.TrainDetailView;

import widgets.NavClickListener;

import app.ui.ViewAnimations;

public abstract class SupplementSection extends PathDetailSection {
    /**
     * Default travelClass passed to bindTrainDetail when no class has been set.
     */
    public static final int NO_VALUE = 0;

    public TrainDetailView supplementView;
    public TrainDetailView returnSupplementView;
    public TextView warningView;
    public int travelClass = NO_VALUE;

    public SupplementSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // The section starts collapsed without animation, which clears animationPending so that
        // the first updateSupplements with data can expand it.
        animateContent(false);
    }

    @Override
    public final void onSwitchChanged(boolean checked) {
        if (!checked) {
            // Switch turned off: drop the supplement and notify the listener
            clearSupplement();
            updateSupplements(true);
            if (this.changeCallback != null) {
                this.changeCallback.onResult(null);
            }
        } else {
            // loadingState and errorState receive dispatchers bound to this section before the
            // controller shows the sheet.
            SupplementsSheet sheet = createSupplementView().setCart(cart);
            sheet.loadingState = new ActionDispatcher(this, 7);
            sheet.errorState = new EventDispatcher(this, 11);
            controller.showBottomSheet(sheet);
        }
    }

    public final void updateSupplements(boolean animation) {
        // For one-way carts, only the outbound price counts; otherwise either price is enough. For
        // example, a return trip that has only a return price still shows, with its outbound row
        // collapsed.
        boolean dataExist = cart.isOneDirection() ? getSupplements() != null : getSupplements() != null || getReturnSupplements() != null;
        if (dataExist) {
            setCheckedWithoutCheckedEvent(true);
            if (getSupplements() != null) {
                ViewAnimations.expand(supplementView, 300);
                Train train = Train.buildFakeOverAll(cart.getPath());
                supplementView.bindTrainDetail(getSupplementType(), getSupplements(), travelClass, train, getCount(), new SwitchClickListener(this, 4));
            } else {
                // When the content is not expanded, the row is also set GONE before it collapses;
                // otherwise only the default collapse runs.
                if (!ViewAnimations.isExpanded(contentView)) {
                    supplementView.setVisibility(View.GONE);
                    ViewAnimations.collapseDefault(supplementView);
                } else {
                    ViewAnimations.collapseDefault(supplementView);
                }
            }
            if (!cart.isOneDirection() && getReturnSupplements() != null) {
                ViewAnimations.expand(returnSupplementView, 300);
                // Without a reservation cart, the return row is built from the return path; with
                // one, it is built from the outbound path by buildFakeOverAllReturn.
                Train train = cart.getReservationCart() == null
                    ? Train.buildFakeOverAll(cart.getReturnPath())
                    : Train.buildFakeOverAllReturn(cart.getPath());
                returnSupplementView.bindTrainDetail(getSupplementType(), getReturnSupplements(), travelClass, train, getCount(), new NavClickListener(this, 8));
            } else {
                if (!ViewAnimations.isExpanded(contentView)) {
                    returnSupplementView.setVisibility(View.GONE);
                    ViewAnimations.collapseDefault(returnSupplementView);
                } else {
                    ViewAnimations.collapseDefault(returnSupplementView);
                }
            }
            String warning = getWarning();
            if (warning == null) {
                warningView.setVisibility(View.GONE);
            } else {
                warningView.setVisibility(View.VISIBLE);
                warningView.setText(warning);
            }
            // The content is expanded at most once per collapse, over 500 ms or instantly; setting
            // animationPending makes later calls skip this until the content collapses again.
            if (!animationPending) {
                ViewAnimations.expand(contentView, animation ? 500 : 0);
                animationPending = true;
            }
        } else {
            setCheckedWithoutCheckedEvent(false);
            this.animateContent(animation);
        }
    }

    public abstract String getSupplementType();

    public abstract String getWarning();

    public abstract int getCount();

    public abstract PriceResponse getSupplements();

    public abstract PriceResponse getReturnSupplements();

    public abstract void clearSupplement();

    public abstract SupplementsSheet createSupplementView();

    public abstract void applySupplement(boolean paths);
}
