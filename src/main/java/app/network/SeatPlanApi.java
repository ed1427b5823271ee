/*
 * Builds the seat plan request for a route and language, always with width and height 1200 and the
 * boolean argument true.
 */
package app.network;

import com.peltatec.oneticket.api.ApiService;

import retrofit2.Call;

public final class SeatPlanApi {
    public static Call fetchSeatPlan(ApiService service, String routeId, String lang) {
        int width = 1200;
        int height = 1200;
        return service.getSeatPlan(routeId, lang, width, height, true);
    }
}
