// Tariff of the stand-in server: prices by distance, class, fares and passengers, passes, supplements, refunds, and the fare and code lists.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.ApiException;
import stubserver.StubServer.Call;

import static stubserver.StubServer.badRequest;
import static stubserver.StubServer.notFound;
import static stubserver.StubServer.obj;

final class Tariff {

    private final StubServer server;
    final JsonNode fares = StubServer.data("fares.json");
    private final JsonNode codelists = StubServer.data("codelists.json");

    Tariff(StubServer server) {
        this.server = server;
    }

    /** Adult single fare over a distance in a class, in whole CZK. */
    float single(double km, int travelClass) {
        double price = 0, from = 0;
        for (JsonNode band : fares.path("bands")) {
            double upTo = band.path("upToKm").asDouble();
            if (km > from) price += (Math.min(km, upTo) - from) * band.path("perKm").asDouble();
            from = upTo;
        }
        price = Math.max(price, fares.path("minimum").asDouble());
        if (travelClass == 1) price *= fares.path("firstClassFactor").asDouble();
        return (float) Math.ceil(price);
    }

    /** What a fare pays of the full price: 1 for adults, 0.5 with a 50 % discount. */
    double fareFactor(String fareId) throws ApiException {
        for (JsonNode fare : fares.path("fares")) {
            if (fare.path("id").asText().equals(fareId)) return 1 - fare.path("discount").asDouble() / 100;
        }
        throw badRequest("unknown fare " + fareId);
    }

    /** fare id to quantity, from [{fare, quantity}] (one adult when empty). */
    static Map<String, Integer> passengers(JsonNode list) {
        Map<String, Integer> passengers = new LinkedHashMap<>();
        for (JsonNode passenger : list) {
            JsonNode p = passenger.has("fare") && passenger.path("fare").isObject() ? passenger.path("fare") : passenger;
            int quantity = p.path("quantity").asInt();
            if (quantity > 0) passengers.merge(p.path("fare").asText(), quantity, Integer::sum);
        }
        if (passengers.isEmpty()) passengers.put("1", 1);
        return passengers;
    }

    /** A path ticket: each passenger's fare over the distance, twice for a return (type 3). */
    float pathPrice(double km, int travelClass, Map<String, Integer> passengers, String type) throws ApiException {
        float single = single(km, travelClass), price = 0;
        for (Map.Entry<String, Integer> p : passengers.entrySet()) {
            price += Math.ceil(single * fareFactor(p.getKey())) * p.getValue();
        }
        return "3".equals(type) ? (float) (price * fares.path("returnFactor").asDouble()) : price;
    }

    int passDays(String passtype) throws ApiException {
        JsonNode days = fares.path("passDays").path(String.valueOf(passtype));
        if (days.isMissingNode()) throw badRequest("unknown pass type " + passtype);
        return days.asInt();
    }

    float networkPass(String fare, int days, int travelClass) throws ApiException {
        JsonNode base = fares.path("networkPass").path(String.valueOf(days));
        if (base.isMissingNode()) throw badRequest("no network pass for " + days + " days");
        return (float) Math.ceil(base.asDouble() * (travelClass == 1 ? fares.path("firstClassFactor").asDouble() : 1) * fareFactor(fare));
    }

    float sjt25(String passtype) throws ApiException {
        JsonNode price = fares.path("sjt25").path(String.valueOf(passtype));
        if (price.isMissingNode()) throw badRequest("unknown SJT25 pass type " + passtype);
        return price.floatValue();
    }

    /** The first-class upgrade: the difference between the classes for each passenger. */
    float firstClassSupplement(double km, Map<String, Integer> passengers) throws ApiException {
        return pathPrice(km, 1, passengers, "2") - pathPrice(km, 2, passengers, "2");
    }

    float dogs(int quantity, double km) {
        double one = Math.max(fares.path("dogMinimum").asDouble(), Math.ceil(single(km, 2) * fares.path("dogPercent").asDouble() / 100));
        return (float) (one * quantity);
    }

    float bikes(int quantity, double km) {
        for (JsonNode band : fares.path("bike")) {
            if (km <= band.path("upToKm").asDouble()) return band.path("price").floatValue() * quantity;
        }
        throw new IllegalStateException("no bicycle band for " + km + " km");
    }

    float seatReservation(int travelClass) {
        return fares.path("seatReservation").path(String.valueOf(travelClass)).floatValue();
    }

    float refundFee(float price) {
        return (float) Math.ceil(price * fares.path("refundFeePercent").asDouble() / 100);
    }

    Object priceJson(float price) {
        double vat = fares.path("vatPercent").asDouble();
        return obj("price", price, "currency", "CZK", "vatLevel", "2", "vatValues", String.valueOf((int) vat),
                "vatAmount", Math.round(price * vat / (100 + vat) * 100) / 100.0);
    }

    /** POST price?method=... */
    Object price(Call call) throws ApiException {
        String method = call.query("method");
        JsonNode body = call.body;
        int travelClass = body.path("class").asInt(2);
        if (method == null) throw badRequest("method missing");
        switch (method) {
            case "priceBySearchId": {
                List<Timetable.Leg> path = server.timetable.paths.get(call.text("pathId"));
                if (path == null) throw notFound("path " + call.text("pathId"));
                return priceJson(pathPrice(Timetable.distance(path), travelClass, passengers(body.path("passengers")), call.text("type")));
            }
            case "priceByDistance": {
                double km = body.path("distance").asDouble();
                JsonNode factor = fares.path("routePassFactors").path(String.valueOf(call.text("passType")));
                if (!factor.isMissingNode()) {
                    String fare = call.text("fare") != null ? call.text("fare") : "1";
                    return priceJson((float) Math.ceil(single(km, travelClass) * factor.asDouble() * fareFactor(fare)));
                }
                return priceJson(pathPrice(km, travelClass, passengers(body.path("passengers")), call.text("type")));
            }
            case "priceNetworkPass":
                return priceJson(networkPass(call.text("fare"), body.path("passDuration").asInt(), travelClass));
            case "priceOtAbo":
                return priceJson(sjt25(call.text("passType")));
            case "priceSupplement": {
                double km = body.path("distance").asDouble();
                String type = call.text("type");
                if ("5".equals(type)) return priceJson(dogs(body.path("quantity").asInt(), km));
                if ("6".equals(type)) return priceJson(bikes(body.path("quantity").asInt(), km));
                if ("1".equals(type)) return priceJson(firstClassSupplement(km, passengers(body.path("passengers"))));
                throw badRequest("unknown supplement type " + type);
            }
            case "priceRefund":
                return priceJson(server.tickets.refundPrice(call.text("ticket")));
            default:
                throw badRequest("unknown pricing method " + method);
        }
    }

    /** GET system/data/fare: codelist 14 as a bare list. */
    Object fareList(Call call) {
        return fares.path("fares");
    }

    /** GET system/codelist: the ids of the code lists served. */
    Object codelists(Call call) {
        List<Integer> ids = new ArrayList<>();
        ids.add(14);
        codelists.fieldNames().forEachRemaining(id -> ids.add(Integer.parseInt(id)));
        return obj("codelists", ids);
    }

    /** GET system/codelist/{id}: {"data": [...]} */
    Object codelist(Call call) throws ApiException {
        String id = call.params[0];
        if (id.equals("14")) return obj("data", fares.path("fares"));
        JsonNode list = codelists.path(id);
        if (list.isMissingNode()) throw notFound("codelist " + id);
        return list;
    }
}
