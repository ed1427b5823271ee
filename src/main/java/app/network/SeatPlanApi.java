package app.network;

import com.peltatec.oneticket.api.ApiService;

import re.b_2;

public final class SeatPlanApi {
    public static b_2 fetchSeatPlan(ApiService service, String routeId, String lang) {
        // The seat plan is always requested at a fixed 1200 by 1200 size.
        int width = 1200;
        int height = 1200;
        return service.getSeatPlan(routeId, lang, width, height, true);
    }
}
