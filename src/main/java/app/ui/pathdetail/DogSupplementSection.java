/*
 * Provides the dog variant of a supplement section, backed by the cart's dog count and prices and
 * by a dogs sheet. It gives one compatibility warning and, unlike the bike section, does not touch
 * reservations when a supplement is applied.
 */
package app.ui.pathdetail;

import android.content.Context;
import android.util.AttributeSet;

import com.peltatec.oneticket.api.responses.PriceResponse;

import cz.cendis.oneticket.R;

import app.sheets.DogsSupplementSheet;

import app.sheets.SupplementsSheet;

public class DogSupplementSection extends SupplementSection {
    
    public DogSupplementSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getSupplementType() {
        return "5";
    }

    @Override
    public int getCount() {
        return cart.getDogsCount();
    }

    @Override
    public PriceResponse getSupplements() {
        return cart.getDogsSupplement();
    }

    @Override
    public PriceResponse getReturnSupplements() {
        return cart.getDogsReturnSupplement();
    }

    @Override
    public final void clearSupplement() {
        cart.deleteDogsSupplement();
    }

    @Override
    public final SupplementsSheet createSupplementView() {
        DogsSupplementSheet sheet = new DogsSupplementSheet(getContext());
        sheet.onFinishInflate();
        return sheet;
    }

    @Override
    public String getWarning() {
        // Returns null while arePathsDogCompatible holds, and updateSupplements then hides the
        // warning view.
        return cart.arePathsDogCompatible() ? null : getResources().getString(R.string.travel_path_detail_dog_not_supported);
    }

    @Override
    public final void applySupplement(boolean paths)
    {
        if (paths)
        {
            // The count is written in both branches; only one of the two prices is kept: the
            // outbound one when paths is true, the return one otherwise.
            cart.putDogsSupplement(this.getCount(), getSupplements(), null);
        }
        else
        {
            cart.putDogsSupplement(this.getCount(), null, getReturnSupplements());
        }
    }
}
