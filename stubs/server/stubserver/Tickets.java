// Tickets, supplements, payments and claims of the stand-in server: buying, paying (billing answers unpaid unless a test says otherwise), QR codes, refunds, discount cards.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import stubserver.StubServer.ApiException;
import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;
import stubserver.Timetable.Leg;

import static stubserver.StubServer.badRequest;
import static stubserver.StubServer.iso;
import static stubserver.StubServer.notFound;
import static stubserver.StubServer.obj;

final class Tickets {

    static final class Ticket {
        String id, saleId, shortId, type, passtype = "", owner, verificationCode, from, to;
        int travelClass, passengersQty;
        float price, distance;
        Map<String, Integer> fares = new LinkedHashMap<>();
        JsonNode firstPassenger;
        ZonedDateTime validFrom, validTo;
        /** The trains of a path ticket; null for passes and cards. */
        List<Leg> legs;
        final List<String> via = new ArrayList<>(), reservations = new ArrayList<>();
        final List<Supplement> supplements = new ArrayList<>();
        boolean paid, refunded;
    }

    static final class Supplement {
        String id, saleId, ticketId, type, from, to;
        int quantity, passengers, travelClass;
        float price, distance;
        ZonedDateTime issued, fromTime, toTime;
        boolean paid, refunded;
    }

    private static final class Payment {
        String id, status = "NEW";
        List<String> items = new ArrayList<>();
        float price;
        int method;
    }

    private final StubServer server;
    private final Map<String, Ticket> tickets = new LinkedHashMap<>();
    private final Map<String, Supplement> supplements = new HashMap<>();
    private final Map<String, Payment> payments = new LinkedHashMap<>();
    private final Map<String, Object> claims = new LinkedHashMap<>();

    Tickets(StubServer server) {
        this.server = server;
    }

    private Ticket find(String id) throws ApiException {
        Ticket ticket = tickets.get(id);
        if (ticket == null) throw new ApiException(404, 0, "ticket " + id + " not found");
        return ticket;
    }

    /** A ticket, a reservation or a supplement: they share one id space. */
    private Object item(String id) throws ApiException {
        Object item = lookup(id);
        if (item == null) throw new ApiException(404, 0, "item " + id + " not found");
        return item;
    }

    private Object lookup(String id) {
        return tickets.containsKey(id) ? tickets.get(id) : supplements.containsKey(id) ? supplements.get(id) : server.seats.reservations.get(id);
    }

    private static String code(int length) {
        return Accounts.randomCode(length).toUpperCase();
    }

    // ---- buying ----

    /** POST ticket/new: an unpaid path ticket (type 2 one way, 3 return), network pass (6) or SJT25 pass (9), priced here. */
    Object create(Call call) throws ApiException {
        JsonNode body = call.body;
        Tariff tariff = server.tariff;
        Ticket t = new Ticket();
        t.type = Objects.requireNonNullElse(call.text("type"), "2");
        t.travelClass = body.path("class").asInt(2);
        t.fares = Tariff.passengers(body.path("passengers").path("fares"));
        for (int quantity : t.fares.values()) t.passengersQty += quantity;
        JsonNode firstPassenger = body.path("passengers").path("firstPassenger");
        t.firstPassenger = firstPassenger.isObject() ? firstPassenger : null;
        t.validFrom = StubServer.parseDate(call.text("validFrom"));
        if (t.validFrom == null) t.validFrom = ZonedDateTime.now(Timetable.ZONE);
        switch (t.type) {
            case "2":
            case "3": {
                List<Leg> path = server.timetable.paths.get(call.text("pathId"));
                if (path == null) throw notFound("path " + call.text("pathId"));
                t.legs = path;
                // valid from the start of the travel day, in the zone of the date the app sent (its own day)
                t.validFrom = Timetable.departure(path).withZoneSameInstant(t.validFrom.getZone()).truncatedTo(ChronoUnit.DAYS);
                t.distance = (float) Timetable.distance(path);
                t.from = path.get(0).run.stops.get(path.get(0).from).station;
                t.to = path.get(path.size() - 1).run.stops.get(path.get(path.size() - 1).to).station;
                for (int i = 1; i < path.size(); i++) t.via.add(path.get(i).run.stops.get(path.get(i).from).station);
                t.price = tariff.pathPrice(t.distance, t.travelClass, t.fares, t.type);
                t.validTo = t.validFrom.plusHours(tariff.fares.path("validityHours").path(t.type).asInt());
                if (t.validTo.isBefore(Timetable.arrival(path))) t.validTo = Timetable.arrival(path);
                break;
            }
            case "6": {
                t.passtype = Objects.requireNonNullElse(call.text("passtype"), "");
                int days = tariff.passDays(t.passtype);
                for (Map.Entry<String, Integer> fare : t.fares.entrySet()) {
                    t.price += tariff.networkPass(fare.getKey(), days, t.travelClass) * fare.getValue();
                }
                t.validTo = t.validFrom.plusDays(days);
                break;
            }
            case "9":
                t.passtype = Objects.requireNonNullElse(call.text("passtype"), "");
                t.price = tariff.sjt25(t.passtype);
                t.validTo = t.validFrom.plusDays(tariff.passDays(t.passtype));
                break;
            default:
                throw badRequest("unknown ticket type " + t.type);
        }
        t.id = server.nextId();
        t.saleId = "S" + t.id;
        t.shortId = code(3);
        t.verificationCode = code(4);
        t.owner = call.session.account();
        tickets.put(t.id, t);
        return obj("id", t.id, "saleId", t.saleId, "shortId", t.shortId, "validTo", iso(t.validTo));
    }

    /** PUT ticket/{id}/firstpassenger */
    Object firstPassenger(Call call) throws ApiException {
        Ticket t = find(call.params[0]);
        if (!call.body.isObject()) throw badRequest("passenger missing");
        t.firstPassenger = call.body;
        return detailJson(t);
    }

    /** POST ticket/{id}/add: a first-class (1), dog (5) or bicycle (6) supplement, priced here. */
    Object addSupplement(Call call) throws ApiException {
        Ticket t = find(call.params[0]);
        if (t.refunded) throw new ApiException(400, 1, "ticket " + t.id + " is refunded");
        Supplement s = new Supplement();
        s.ticketId = t.id;
        s.type = Objects.requireNonNullElse(call.text("type"), "1");
        s.from = call.text("from");
        s.to = call.text("to");
        s.distance = (float) call.body.path("distance").asDouble();
        s.quantity = call.body.path("quantity").asInt(0);
        s.passengers = t.passengersQty;
        s.travelClass = "1".equals(s.type) ? 1 : t.travelClass;
        switch (s.type) {
            case "1":
                s.price = server.tariff.firstClassSupplement(s.distance, t.fares);
                if (s.quantity == 0) s.quantity = t.passengersQty;
                break;
            case "5":
                s.price = server.tariff.dogs(s.quantity, s.distance);
                break;
            case "6":
                s.price = server.tariff.bikes(s.quantity, s.distance);
                break;
            default:
                throw badRequest("unknown supplement type " + s.type);
        }
        s.issued = ZonedDateTime.now(Timetable.ZONE);
        s.fromTime = StubServer.parseDate(call.text("validFrom"));
        if (s.fromTime == null) s.fromTime = t.validFrom;
        s.toTime = t.validTo.isAfter(s.fromTime) ? t.validTo : s.fromTime.plusDays(1);
        s.id = server.nextId();
        s.saleId = "S" + s.id;
        supplements.put(s.id, s);
        t.supplements.add(s);
        return obj("id", s.id, "saleId", s.saleId);
    }

    /** PUT ticket/{id}/reservation: attaches held reservations to the ticket. */
    Object attachReservations(Call call) throws ApiException {
        Ticket t = find(call.params[0]);
        for (JsonNode id : call.body.path("reservations")) {
            Seats.Reservation r = server.seats.find(id.asText());
            if (r.refunded) throw new ApiException(400, 1, "reservation " + r.id + " is refunded");
            r.ticketId = t.id;
            if (!t.reservations.contains(r.id)) t.reservations.add(r.id);
        }
        return obj("ticketId", t.id);
    }

    /** POST ticket/{id}/reservation/{reservationId}/return */
    Object returnReservation(Call call) throws ApiException {
        Ticket t = find(call.params[0]);
        Seats.Reservation r = server.seats.find(call.params[1]);
        if (!t.id.equals(r.ticketId)) throw new ApiException(404, 0, "reservation " + r.id + " is not on ticket " + t.id);
        if (!server.seats.returnable(r)) throw new ApiException(400, 1, "reservation " + r.id + " cannot be returned");
        r.refunded = true;
        return obj();
    }

    // ---- reading ----

    private String status(Ticket t) {
        if (t.refunded) return "2";
        return t.paid && t.validTo.isBefore(ZonedDateTime.now()) ? "4" : "1";
    }

    private boolean returnable(Ticket t) {
        return t.paid && !t.refunded && !"10".equals(t.type) && ZonedDateTime.now().isBefore(t.validTo);
    }

    private boolean returnable(Supplement s) {
        return s.paid && !s.refunded && ZonedDateTime.now().isBefore(s.toTime);
    }

    /** Before its validity a ticket is refunded in full, as the app tells; from then on less the refund fee. */
    private float returnPrice(Ticket t) {
        if (!returnable(t)) return 0;
        return ZonedDateTime.now().isBefore(t.validFrom) ? t.price : t.price - server.tariff.refundFee(t.price);
    }

    private float returnPrice(Supplement s) {
        return returnable(s) ? s.price - server.tariff.refundFee(s.price) : 0;
    }

    /** What returning a ticket, reservation or supplement gives back (priceRefund). */
    float refundPrice(String id) throws ApiException {
        Object item = item(String.valueOf(id));
        if (item instanceof Ticket) {
            if (!returnable((Ticket) item)) throw new ApiException(400, 1, "ticket " + id + " cannot be returned");
            return returnPrice((Ticket) item);
        }
        if (item instanceof Supplement) {
            if (!returnable((Supplement) item)) throw new ApiException(400, 1, "supplement " + id + " cannot be returned");
            return returnPrice((Supplement) item);
        }
        Seats.Reservation r = (Seats.Reservation) item;
        if (!server.seats.returnable(r)) throw new ApiException(400, 1, "reservation " + id + " cannot be returned");
        return server.seats.returnPrice(r);
    }

    /** The ticket's reservations that were not deleted while unpaid. */
    private List<Seats.Reservation> reservations(Ticket t) {
        t.reservations.removeIf(id -> !server.seats.reservations.containsKey(id));
        List<Seats.Reservation> list = new ArrayList<>();
        for (String id : t.reservations) list.add(server.seats.reservations.get(id));
        return list;
    }

    private Object stationJson(String id) {
        return id == null ? obj() : server.timetable.stations.get(id);
    }

    private Object detailJson(Ticket t) {
        List<Object> via = new ArrayList<>(), fares = new ArrayList<>(), reservations = new ArrayList<>(), supplementList = new ArrayList<>();
        for (String station : t.via) via.add(stationJson(station));
        for (Map.Entry<String, Integer> fare : t.fares.entrySet()) fares.add(obj("id", fare.getKey(), "qty", fare.getValue()));
        for (Seats.Reservation r : reservations(t)) reservations.add(server.seats.json(r));
        for (Supplement s : t.supplements) {
            supplementList.add(obj("supplementId", s.id, "type", s.type, "status", s.refunded ? "2" : "1", "issued", iso(s.issued),
                    "fromTime", iso(s.fromTime), "toTime", iso(s.toTime), "quantity", s.quantity,
                    "return", obj("isReturnable", returnable(s), "returnKey", "S" + s.id, "returnPrice", returnPrice(s)),
                    "price", s.price, "class", String.valueOf(s.travelClass), "distance", s.distance, "passengers", s.passengers,
                    "from", s.from, "to", s.to, "sellpoint", "2"));
        }
        Object trains = null;
        if (t.legs != null) {
            List<Object> there = new ArrayList<>();
            for (Leg leg : t.legs) {
                there.add(obj("departure", iso(leg.run.dep(leg.from)), "arrival", iso(leg.run.arr(leg.to)), "lineServiceNumber", String.valueOf(leg.run.number),
                        "stationFrom", leg.run.stops.get(leg.from).station, "stationTo", leg.run.stops.get(leg.to).station));
            }
            trains = obj("connectionThere", there, "connectionBack", List.of());
        }
        boolean returnable = returnable(t);
        return obj("ticket", t.id, "type", t.type, "passtype", t.passtype, "status", status(t), "price", t.price, "distance", t.distance,
                "class", t.travelClass, "passengersQty", t.passengersQty, "validFrom", iso(t.validFrom), "validTo", iso(t.validTo),
                "verificationCode", t.verificationCode, "from", stationJson(t.from), "to", stationJson(t.to), "via", via, "fares", fares,
                "firstPassenger", t.firstPassenger, "reservations", reservations, "supplements", supplementList, "trains", trains,
                "return", obj("isReturnable", returnable, "returnKey", "T" + t.id, "returnPrice", returnPrice(t)), "canBeReturned", returnable);
    }

    /** GET ticket/{id} */
    Object detail(Call call) throws ApiException {
        return detailJson(find(call.params[0]));
    }

    /** GET user/ticket?state=valid|canceled|historic|used|unpaid[&category=ticket&page&perPage]: the user's tickets. */
    Object list(Call call) throws ApiException {
        String state = Objects.requireNonNullElse(call.query("state"), "valid"), account = call.session.account();
        ZonedDateTime now = ZonedDateTime.now();
        List<Ticket> found = new ArrayList<>();
        for (Ticket t : tickets.values()) {
            if (!t.owner.equals(account) || "ticket".equals(call.query("category")) && "10".equals(t.type)) continue;
            boolean past = t.validTo.isBefore(now);
            boolean match;
            switch (state) {
                case "valid": match = t.paid && !t.refunded && !past; break;
                case "canceled": match = t.refunded; break;
                case "historic": match = t.paid && (t.refunded || past); break;
                case "used": match = t.paid && !t.refunded && past; break;
                case "unpaid": match = !t.paid; break;
                default: throw badRequest("unknown state " + state);
            }
            if (match) found.add(t);
        }
        found.sort(Comparator.comparing((Ticket t) -> t.validFrom));
        if (!state.equals("valid") && !state.equals("unpaid")) java.util.Collections.reverse(found);
        if (call.query("page") != null) {
            int page = Math.max(1, Integer.parseInt(call.query("page"))), perPage = Integer.parseInt(Objects.requireNonNullElse(call.query("perPage"), "10"));
            found = found.subList(Math.min(found.size(), (page - 1) * perPage), Math.min(found.size(), page * perPage));
        }
        List<Object> list = new ArrayList<>();
        for (Ticket t : found) list.add(detailJson(t));
        return list;
    }

    /** GET ticket/{id}/encode: the QR code of a paid ticket, reservation or supplement, as SVG text. */
    Object encode(Call call) throws ApiException {
        Object item = item(call.params[0]);
        DateTimeFormatter minute = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
        String content;
        boolean paid;
        if (item instanceof Ticket) {
            Ticket t = (Ticket) item;
            paid = t.paid;
            content = String.join(";", "OT1", "T", t.id, t.verificationCode, t.validFrom.format(minute), t.validTo.format(minute),
                    String.valueOf(t.from), String.valueOf(t.to), String.valueOf(t.travelClass), String.valueOf(t.passengersQty));
        } else if (item instanceof Supplement) {
            Supplement s = (Supplement) item;
            paid = s.paid;
            content = String.join(";", "OT1", "S", s.id, s.ticketId, s.type, String.valueOf(s.quantity), String.valueOf(s.from), String.valueOf(s.to));
        } else {
            Seats.Reservation r = (Seats.Reservation) item;
            paid = r.paid;
            StringBuilder places = new StringBuilder();
            for (String[] place : r.places) places.append(places.length() == 0 ? "" : ",").append(place[0]).append('/').append(place[1]);
            content = String.join(";", "OT1", "R", r.id, String.valueOf(r.run.number), r.run.dep(r.from).format(minute),
                    r.run.stops.get(r.from).station, r.run.stops.get(r.to).station, places);
        }
        if (!paid) throw new ApiException(400, 1, "item " + call.params[0] + " is not paid");
        return obj("qrcode", QrCode.svg(content));
    }

    // ---- refunds and claims ----

    /** POST ticket/{id}/return: returns a ticket (with its reservations), a supplement or a reservation. */
    Object ticketReturn(Call call) throws ApiException {
        String id = call.params[0];
        float refund = refundPrice(id);
        boolean includesReservations = false;
        Object item = item(id);
        if (item instanceof Ticket) {
            Ticket t = (Ticket) item;
            t.refunded = true;
            for (Seats.Reservation r : reservations(t)) {
                if (server.seats.returnable(r)) {
                    refund += server.seats.returnPrice(r);
                    r.refunded = true;
                    includesReservations = true;
                }
            }
        } else if (item instanceof Supplement) {
            ((Supplement) item).refunded = true;
        } else {
            ((Seats.Reservation) item).refunded = true;
        }
        return obj("refund", refund, "includesReservations", includesReservations, "claimId", null);
    }

    /** POST ticket/{id}/claim: the complaint is recorded and answered within 30 days. */
    Object claim(Call call) throws ApiException {
        Ticket t = find(call.params[0]);
        String claimId = server.nextId();
        String resolveBy = iso(ZonedDateTime.now(Timetable.ZONE).plusDays(30));
        claims.put(claimId, obj("ticket", t.id, "claim", call.body, "resolveBy", resolveBy));
        server.claims.put(t.id, call.body);
        return obj("claimId", claimId, "resolveBy", resolveBy);
    }

    // ---- payment ----

    private static boolean paid(Object item) {
        return item instanceof Ticket ? ((Ticket) item).paid : item instanceof Supplement ? ((Supplement) item).paid : ((Seats.Reservation) item).paid;
    }

    private static float price(Object item) {
        return item instanceof Ticket ? ((Ticket) item).price : item instanceof Supplement ? ((Supplement) item).price : ((Seats.Reservation) item).price;
    }

    private static boolean refunded(Object item) {
        return item instanceof Ticket ? ((Ticket) item).refunded : item instanceof Supplement ? ((Supplement) item).refunded : ((Seats.Reservation) item).refunded;
    }

    private void markPaid(Payment p) {
        for (String id : p.items) {
            Object item = lookup(id);
            if (item == null) continue;
            if (item instanceof Ticket) ((Ticket) item).paid = true;
            else if (item instanceof Supplement) ((Supplement) item).paid = true;
            else ((Seats.Reservation) item).paid = true;
        }
    }

    /** POST payment: 202 when nothing of the ordered items is left to pay, else the card gate's address. */
    Object pay(Call call) throws ApiException {
        Payment p = new Payment();
        for (JsonNode id : call.body.path("orderedItems")) {
            Object item = item(id.asText());
            if (refunded(item)) throw new ApiException(400, 1, "item " + id.asText() + " is refunded");
            if (!paid(item)) p.price += price(item);
            p.items.add(id.asText());
        }
        if (p.items.isEmpty()) throw badRequest("orderedItems empty");
        p.id = server.nextId();
        p.method = call.body.path("paymentMethodCode").asInt(1);
        payments.put(p.id, p);
        if (p.price == 0) {
            p.status = "SUCCESS";
            markPaid(p);
            return Reply.status(202, obj("id", p.id, "payRedirectUrl", null));
        }
        return obj("id", p.id, "payRedirectUrl", server.getBaseUrl() + "paygate/" + p.id);
    }

    /** A new payment is settled by the billing outcome (unpaid unless a test replaced it). */
    private void settle(Payment p) {
        if (!"NEW".equals(p.status)) return;
        boolean paid = server.paymentOutcome.paid(p.id, p.price, p.method);
        p.status = paid ? "SUCCESS" : "FAIL";
        if (paid) markPaid(p);
    }

    /** GET payment/{id}: by the payment's id or by the id of an item it pays for (the latest such payment). */
    Object paymentStatus(Call call) throws ApiException {
        String id = call.params[0];
        Payment payment = payments.get(id);
        if (payment == null) {
            for (Payment p : payments.values()) {
                if (p.items.contains(id)) payment = p;
            }
        }
        if (payment == null) throw notFound("payment " + id);
        settle(payment);
        String state = payment.status.equals("SUCCESS") ? "2" : payment.status.equals("FAIL") ? "3" : "1";
        return obj("status", payment.status, "state_id", state, "message", payment.status.equals("FAIL") ? "The payment was not made." : "");
    }

    /** The card gate page: it settles the payment and sends the app back through its oneticket: scheme. */
    Object gatePage(Call call) throws ApiException {
        Payment payment = payments.get(call.params[0]);
        if (payment == null) return Reply.html(Accounts.page("Unknown payment."));
        settle(payment);
        String back = "oneticket://payment/" + (payment.status.equals("SUCCESS") ? "success" : "failure") + "?id=" + payment.id;
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta http-equiv=\"refresh\" content=\"0;url=" + back + "\">"
                + "<title>Payment</title></head><body><p>Payment " + payment.id + ": " + payment.status + "</p>"
                + "<script>location.replace('" + back + "');</script></body></html>");
    }

    /** GET payment/googlepay/info: the parameters of a Google Pay request. */
    Object googlePayInfo(Call call) {
        return obj("environment", "TEST", "apiVersion", 2, "apiVersionMinor", 0, "allowedCardNetworks", List.of("MASTERCARD", "VISA"),
                "allowedCardAuthMethods", List.of("PAN_ONLY", "CRYPTOGRAM_3DS"), "gatewayMerchantId", "oneticket-stub", "gateway", "example",
                "paymentMethodType", "CARD", "assuranceDetailsRequired", false, "billingAddressRequired", false,
                "billingAddressParametersFormat", "MIN", "totalPriceStatus", "FINAL", "googlePayMerchantId", "stub-merchant",
                "merchantName", "OneTicket", "countryCode", "CZ", "tokenizationSpecificationType", "PAYMENT_GATEWAY");
    }

    // ---- discount cards ----

    /** POST user/card/connect: data is the card's QR code in hex, "#UT" then the card number and optionally ";" and its expiry yyyyMMdd. */
    Object connectCard(Call call) throws ApiException {
        String hex = Objects.requireNonNullElse(call.text("data"), "");
        if (hex.isEmpty() || hex.length() % 2 != 0 || !hex.matches("[0-9A-Fa-f]+")) throw new ApiException(500, 0, "card data unreadable");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        String[] parts = text.startsWith("#UT") ? text.substring(3).split(";") : new String[]{""};
        String number = parts[0].trim();
        if (!number.matches("\\d{8,20}")) throw new ApiException(400, 1, "not a discount card");
        ZonedDateTime now = ZonedDateTime.now(Timetable.ZONE), validTo = now.plusYears(1);
        if (parts.length > 1) {
            try {
                validTo = LocalDate.parse(parts[1].trim(), DateTimeFormatter.BASIC_ISO_DATE).plusDays(1).atStartOfDay(Timetable.ZONE);
            } catch (DateTimeParseException e) {
                throw new ApiException(400, 1, "bad card expiry");
            }
            if (validTo.isBefore(now)) throw new ApiException(400, 1, "card expired");
        }
        for (Ticket other : tickets.values()) {
            if ("10".equals(other.type) && number.equals(other.firstPassenger.path("card").asText())) throw new ApiException(400, 1, "card already connected");
        }
        Accounts.User user = call.session.user;
        Ticket t = new Ticket();
        t.id = server.nextId();
        t.saleId = "S" + t.id;
        t.shortId = code(3);
        t.verificationCode = number;
        t.type = "10";
        t.travelClass = 2;
        t.passengersQty = 1;
        t.fares.put("1", 1);
        t.firstPassenger = StubServer.JSON.valueToTree(obj("name", user.name, "surname", user.surname, "email", user.email, "card", number));
        t.validFrom = now;
        t.validTo = validTo;
        t.owner = call.session.account();
        t.paid = true;
        tickets.put(t.id, t);
        return obj("id", t.id);
    }

    /** DELETE user/card/{id}/disconnect */
    Object disconnectCard(Call call) throws ApiException {
        Ticket t = tickets.get(call.params[0]);
        if (t == null || !"10".equals(t.type) || !t.owner.equals(call.session.account())) throw new ApiException(404, 0, "card " + call.params[0] + " not found");
        tickets.remove(t.id);
        return obj();
    }
}
