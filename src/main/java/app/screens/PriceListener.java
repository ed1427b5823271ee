package app.screens;

import app.network.RequestManager;
import com.peltatec.oneticket.api.responses.PriceResponse;
import com.peltatec.oneticket.utils.ResultCallback;
/* Left out of the build with the map listener it names below (that listener's method is not in
   the first commit):
import maps.GoogleMapWrapper;
*/

import java.util.List;

/**
 * Receives a batched price result and saves each price that came back with data; both saves use
 * the current time.
 */
public final class PriceListener implements /* GoogleMapWrapper.Listener, */ ResultCallback {
    public final HomeFragment2 home;

    public PriceListener(HomeFragment2 home) {
        this.home = home;
    }

    @Override
    public void onResult2(Object result) {
        // A list with fewer than two items makes get(1) throw.
        final List<RequestManager.BatchItem<PriceResponse>> responses = (List<RequestManager.BatchItem<PriceResponse>>) result;
        // The batch holds two price responses, stored under the keys 1 and 2
        if (responses.get(0).data != null) {
            home.dataStore2.putRate(1, 1, System.currentTimeMillis(), responses.get(0).data.getPrice());
        }
        // A missing first price does not stop the second from being saved, and the reverse.
        if (responses.get(1).data != null) {
            home.dataStore2.putRate(2, 1, System.currentTimeMillis(), responses.get(1).data.getPrice());
        }
    }
}
