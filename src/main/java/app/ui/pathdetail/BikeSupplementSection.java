/*
 * Provides the bike variant of a supplement section, reading and writing bike counts and prices on
 * the shared cart. It builds a bikes sheet that carries resultCallback, and it joins two cart
 * checks into one warning text. When a supplement is applied, it stores the count with one
 * direction's price and then re-sends the bike reservation of every train in the other direction
 * through reservationUpdater. reservationUpdater is dereferenced for each such train, so it has to
 * be assigned before applySupplement runs on a cart with trains.
 */
package app.ui.pathdetail;

import android.content.Context;
import android.util.AttributeSet;

import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.api.responses.SoftReservationResponse;
import com.peltatec.oneticket.models.Train;
import com.peltatec.oneticket.utils.ApiServices;
import com.peltatec.oneticket.utils.ResultCallback;

import cz.cendis.oneticket.R;

import app.sheets.BikesSheet;

import app.sheets.SupplementsSheet;

import app.ui.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class BikeSupplementSection extends SupplementSection {
    public ApiServices reservationUpdater;
    public ResultCallback<Void> resultCallback;

    public BikeSupplementSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void bindViews() {
        super.bindViews();
        // switchView is only found in super.bindViews(), so the tag can be set only after that
        // call.
        switchView.tag = "bikeSwitch";
    }

    @Override
    public String getSupplementType() {
        // Type code that updateSupplements passes to bindTrainDetail for both rows.
        return "6";
    }

    @Override
    public int getCount() {
        return cart.getBikesCount();
    }

    @Override
    public PriceResponse getSupplements() {
        return cart.getBikesSupplement();
    }

    @Override
    public PriceResponse getReturnSupplements() {
        return cart.getBikesReturnSupplement();
    }

    @Override
    public final void clearSupplement() {
        cart.deleteBikesSupplement();
    }

    @Override
    public final SupplementsSheet createSupplementView() {
        BikesSheet sheet = new BikesSheet(getContext());
        // The sheet is constructed in code rather than inflated, so onFinishInflate is called by
        // hand before the sheet is handed out.
        sheet.onFinishInflate();
        // clearState is set to resultCallback as it stands; if resultCallback is null, the sheet
        // gets null.
        sheet.clearState = resultCallback;
        return sheet;
    }

    @Override
    public String getWarning() {
        // Up to two messages are collected. With both, each gets a bullet and they are separated
        // by a blank line, giving "•A\n\n•B". With one, it is returned plain. With none, null is
        // returned, and updateSupplements then hides the warning view.
        List<String> warningList = new ArrayList<>();
        if (!cart.arePathsBikeCompatible()) {
            warningList.add(getResources().getString(R.string.travel_path_detail_bicycle_not_supported));
        }
        if (!cart.hasAllMandatoryBikeReservation()) {
            warningList.add(getResources().getString(R.string.travel_path_detail_bicycle_reservation_mandatory_title));
        }
        StringBuilder warningText = new StringBuilder();
        for (String warning : warningList) {
            if (warningList.size() > 1) {
                warningText.append("\u2022");
            }
            warningText.append(warning);
            if (!CollectionUtils.isLast(warning, warningList)) {
                warningText.append("\n\n");
            }
        }
        return warningList.size() == 0 ? null : warningText.toString();
    }

    @Override
    public final void applySupplement(boolean paths)
    {
        if (paths)
        {
            // When paths is true, only the outbound price is kept, and then the bike reservation
            // of each return-path train is re-sent with the cart's reservation cart.
            cart.putBikesSupplement(this.getCount(), this.getSupplements(), null);

            for (Train train : cart.getReturnPathTrains()) {
                SoftReservationResponse reservation = cart.getReservationCart().getBikeReservation(train);
                reservationUpdater.updateReservation(train, cart.getReservationCart(), reservation);
            }
        }
        else
        {
            // The other branch mirrors the first: it keeps only the return price and re-sends the
            // reservations of the outbound trains.
            cart.putBikesSupplement(this.getCount(), null, this.getReturnSupplements());
            for (Train train : cart.getPathTrains()) {
                SoftReservationResponse reservation = cart.getReservationCart().getBikeReservation(train);
                reservationUpdater.updateReservation(train, cart.getReservationCart(), reservation);
            }
        }
    }
}
