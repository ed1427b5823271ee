/*
 * Dogs variant of the supplements sheet: it prices a dog supplement for a path, caps the
 * selectable count at 9, and writes the chosen count with both fetched prices into the cart.
 */
package app.sheets;

import android.content.Context;

import com.peltatec.oneticket.api.request_params.PricingParams;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.models.Path;

/** A supplements sheet that allows to set quantity of dogs. */
public class DogsSupplementBase extends SupplementsSheet {

  public DogsSupplementBase(Context context) {
    super(context);
  }

  @Override
  public final retrofit2.Call<PriceResponse> requestPrice(int amount, Path path) {
    PricingParams.Dogs params = new PricingParams.Dogs();
    params.setDistance(path.getDistance());
    params.setQuantity(amount);
    params.setTravelClass("2");
    params.setWhen(path.getStartTime().getTime());
    return api.price("priceSupplement", params);
  }

  @Override
  public int getAmount() {
    // Never below 1: a cart with 0 dogs shows 1, while a cart with 3 dogs shows 3.
    return Math.max(cart.getDogsCount(), 1);
  }

  @Override
  public int getMaxAmounts() {
    return 9;
  }

  public final void storeDogsSupplement(
      int count, PriceResponse departurePrice, PriceResponse returnPrice) {
    cart.putDogsSupplement(count, departurePrice, returnPrice);
  }
}
