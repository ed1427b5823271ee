// Seat, wheelchair and bicycle reservations of the stand-in server: bookable options on one train, held and attached reservations, wagon plans as SVG or PNG.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.imageio.ImageIO;

import stubserver.StubServer.ApiException;
import stubserver.StubServer.Call;
import stubserver.Timetable.Run;

import static stubserver.StubServer.badRequest;
import static stubserver.StubServer.iso;
import static stubserver.StubServer.notFound;
import static stubserver.StubServer.obj;

final class Seats {

    private static final class Option {
        String pathId, label;
        int type, travelClass;
        float price;
        List<Integer> seatPosition = new ArrayList<>(), seatingType = new ArrayList<>(), bikeCompartments = new ArrayList<>();
        List<String> features = new ArrayList<>();
        int bikeType;
    }

    private static final class Search {
        Run run;
        int from, to, quantity;
        final Map<String, Option> options = new LinkedHashMap<>();
    }

    static final class Reservation {
        String id, ticketId, label;
        Run run;
        int from, to, type, travelClass, quantity;
        float price;
        Integer seatingType, bikeType, bikeCompartment;
        final List<String[]> places = new ArrayList<>();
        Instant expires;
        boolean paid, refunded;

        /** Holds its places: attached to a ticket, or still within its hold time. */
        boolean active() {
            return !refunded && (ticketId != null || expires.isAfter(Instant.now()));
        }
    }

    private final StubServer server;
    private final Map<String, Search> searches = new HashMap<>();
    final Map<String, Reservation> reservations = new LinkedHashMap<>();

    Seats(StubServer server) {
        this.server = server;
    }

    private static String key(Run run) {
        return run.number + "@" + run.start.toLocalDate();
    }

    /** Other travellers' seats: a fixed fifth of each train, spread by seat. */
    private static boolean takenByOthers(Run run, String wagon, int seat) {
        return Math.floorMod(Objects.hash(key(run), wagon, seat), 5) == 0;
    }

    private boolean taken(Run run, String wagon, int seat) {
        if (takenByOthers(run, wagon, seat)) return true;
        for (Reservation r : reservations.values()) {
            if (!r.active() || r.type != 0 || !key(r.run).equals(key(run))) continue;
            for (String[] place : r.places) {
                if (place[0].equals(wagon) && place[1].equals(String.valueOf(seat))) return true;
            }
        }
        return false;
    }

    private List<String[]> freeSeats(Run run, int travelClass) {
        List<String[]> free = new ArrayList<>();
        for (JsonNode wagon : run.line.json.path("wagons")) {
            if (wagon.path("class").asInt() != travelClass) continue;
            String number = wagon.path("number").asText();
            for (int seat = 1; seat <= wagon.path("seats").asInt(); seat++) {
                if (!taken(run, number, seat)) free.add(new String[]{number, String.valueOf(seat)});
            }
        }
        return free;
    }

    private int freeBikeSpaces(Run run) {
        int used = 0;
        for (Reservation r : reservations.values()) {
            if (r.active() && r.type == 2 && key(r.run).equals(key(run))) used += r.quantity;
        }
        return run.line.bikeSpaces - used;
    }

    /** Seats 1, 4, 5, 8, ... are at the window: four seats a row with the aisle in the middle. */
    private static boolean window(int seat) {
        int column = (seat - 1) % 4;
        return column == 0 || column == 3;
    }

    /** GET ticket/reservation/search?date&line&from&to&type&quantity[&class] */
    Object search(Call call) throws ApiException {
        ZonedDateTime date = StubServer.parseDate(call.query("date"));
        String from = call.query("from"), to = call.query("to");
        if (date == null || call.query("line") == null) throw badRequest("date and line are required");
        Run run = server.timetable.findRun(call.query("line"), date, from);
        if (run == null) throw notFound("train " + call.query("line"));
        Search search = new Search();
        search.run = run;
        search.from = run.indexOf(from);
        search.to = run.indexOf(to);
        if (search.to <= search.from) throw notFound("stop " + to + " after " + from + " on train " + run.number);
        int type = Integer.parseInt(Objects.requireNonNullElse(call.query("type"), "0"));
        search.quantity = Math.max(1, Integer.parseInt(Objects.requireNonNullElse(call.query("quantity"), "1")));
        String classParam = call.query("class");
        String searchId = server.nextId();
        Tariff tariff = server.tariff;
        if (type == 0 && !"none".equals(run.line.reservation)) {
            for (int travelClass : run.line.classes) {
                if (("1".equals(classParam) || "2".equals(classParam)) && !classParam.equals(String.valueOf(travelClass))) continue;
                if (freeSeats(run, travelClass).size() < search.quantity) continue;
                Option option = option(search, searchId, 0, travelClass, (travelClass == 1 ? "1st" : "2nd") + " class seat",
                        tariff.seatReservation(travelClass) * search.quantity);
                option.seatPosition.addAll(List.of(0, 1, 2));
                option.seatingType.addAll(List.of(0, 1));
                option.features.addAll(travelClass == 1 ? List.of("WI", "PP", "ST") : List.of("WI", "PP"));
            }
        } else if (type == 1 && run.line.accessibility > 0) {
            Option option = option(search, searchId, 1, 2, "Wheelchair space", tariff.fares.path("wheelchairReservation").floatValue() * search.quantity);
            option.seatingType.add(9);
        } else if (type == 2 && !"none".equals(run.line.bikeReservation) && freeBikeSpaces(run) >= search.quantity) {
            Option option = option(search, searchId, 2, 2, "Bicycle space", tariff.fares.path("bikeReservation").floatValue() * search.quantity);
            option.bikeType = 1;
            option.bikeCompartments.addAll(run.line.bicycle);
        }
        searches.put(searchId, search);
        String auto = null;
        List<Object> options = new ArrayList<>();
        for (Option o : search.options.values()) {
            // a second-class seat is offered first when there is one
            if (auto == null || o.travelClass == 2 && search.options.get(auto).travelClass != 2) auto = o.pathId;
            options.add(obj("pathId", o.pathId, "type", o.type, "class", o.travelClass, "label", o.label, "price", o.price,
                    "seatPosition", o.seatPosition, "seatingType", o.seatingType, "features", o.features, "bikeType", o.bikeType,
                    "bikeCompartments", o.bikeCompartments, "cancelBy", iso(run.dep(search.from)),
                    "returnConditions", "Refunded in full until the train leaves.", "returnFee", 0));
        }
        Instant now = Instant.now();
        return obj("searchId", searchId, "reservationId", null, "departure", iso(run.dep(search.from)),
                "availability", iso(now.atZone(Timetable.ZONE)), "expires", iso(holdUntil(now).atZone(Timetable.ZONE)),
                "autoReserved", auto, "schemaAvailable", type == 0 && !options.isEmpty(), "options", options);
    }

    private Option option(Search search, String searchId, int type, int travelClass, String label, float price) {
        Option option = new Option();
        option.pathId = searchId + "-" + (search.options.size() + 1);
        option.type = type;
        option.travelClass = travelClass;
        option.label = label;
        option.price = price;
        search.options.put(option.pathId, option);
        return option;
    }

    private Instant holdUntil(Instant now) {
        return now.plusSeconds(60L * server.tariff.fares.path("reservationHoldMinutes").asInt());
    }

    private Option findOption(Search search, String pathId) throws ApiException {
        Option option = search == null ? null : search.options.get(pathId);
        if (option == null) throw notFound("reservation option " + pathId);
        return option;
    }

    /** POST ticket/reservation: holds seats (the chosen ones, or the best free ones) or a bicycle space. */
    Object hold(Call call) throws ApiException {
        Search search = searches.get(call.text("searchId"));
        Option option = findOption(search, call.text("pathId"));
        Run run = search.run;
        Reservation r = new Reservation();
        r.id = server.nextId();
        r.run = run;
        r.from = search.from;
        r.to = search.to;
        r.type = option.type;
        r.travelClass = option.travelClass;
        r.quantity = search.quantity;
        r.price = option.price;
        r.label = option.label;
        r.seatingType = call.body.path("seatingType").isNumber() ? call.body.path("seatingType").asInt() : null;
        if (option.type == 0) {
            JsonNode chosen = call.body.path("seats").path("places");
            if (chosen.size() > 0) {
                String wagon = call.body.path("seats").path("wagon").asText(null);
                List<String[]> free = freeSeats(run, option.travelClass);
                for (JsonNode seat : chosen) {
                    String[] place = free.stream().filter(p -> (wagon == null || p[0].equals(wagon)) && p[1].equals(seat.asText())).findFirst().orElse(null);
                    if (place == null) throw new ApiException(409, 0, "seat " + seat.asText() + " is not free");
                    r.places.add(place);
                }
            } else {
                int position = call.body.path("seatPosition").asInt(0);
                List<String[]> free = freeSeats(run, option.travelClass);
                for (int pass = 0; pass < 2 && r.places.size() < r.quantity; pass++) {
                    for (String[] place : free) {
                        boolean fits = position == 0 || (position == 1) == window(Integer.parseInt(place[1]));
                        if (r.places.size() < r.quantity && (pass == 1 || fits) && !r.places.contains(place)) r.places.add(place);
                    }
                }
                if (r.places.size() < r.quantity) throw new ApiException(409, 0, "not enough free seats");
            }
        } else if (option.type == 2) {
            if (freeBikeSpaces(run) < r.quantity) throw new ApiException(409, 0, "no free bicycle space");
            r.bikeType = option.bikeType;
            r.bikeCompartment = call.body.path("bikeCompartment").isNumber() ? call.body.path("bikeCompartment").asInt() : option.bikeCompartments.get(0);
        }
        Instant now = Instant.now();
        r.expires = holdUntil(now);
        reservations.put(r.id, r);
        return obj("reservationId", r.id, "price", r.price, "places", placesJson(r), "textNote", textNote(r),
                "availability", iso(now.atZone(Timetable.ZONE)), "cancelBy", iso(run.dep(r.from)), "expires", iso(r.expires.atZone(Timetable.ZONE)),
                "returnConditions", "Refunded in full until the train leaves.", "returnFee", 0, "label", r.label, "remarks", List.of());
    }

    private static List<Object> placesJson(Reservation r) {
        List<Object> places = new ArrayList<>();
        for (String[] place : r.places) places.add(obj("wagon", place[0], "place", place[1]));
        return places;
    }

    private String textNote(Reservation r) {
        if (r.places.isEmpty()) return r.label + ", " + r.run.name();
        StringBuilder seats = new StringBuilder();
        for (String[] place : r.places) seats.append(seats.length() == 0 ? "" : ", ").append(place[1]);
        return r.run.name() + ", wagon " + r.places.get(0)[0] + ", seats " + seats;
    }

    /** A reservation's kind and places: "seat 2/14", "bicycle 1" (the tests read it). */
    String describe(Reservation r) {
        if (r.type == 2) return "bicycle " + r.quantity;
        StringBuilder places = new StringBuilder(r.type == 0 ? "seat" : "wheelchair");
        for (String[] place : r.places) places.append(' ').append(place[0]).append('/').append(place[1]);
        return places.toString();
    }

    Reservation find(String id) throws ApiException {
        Reservation r = reservations.get(id);
        if (r == null) throw new ApiException(404, 0, "reservation " + id + " not found");
        return r;
    }

    /** DELETE ticket/reservation/{id}: gives back a held, unpaid reservation. */
    Object release(Call call) throws ApiException {
        Reservation r = find(call.params[0]);
        if (r.paid) throw new ApiException(400, 1, "a paid reservation is returned, not deleted");
        reservations.remove(r.id);
        return obj();
    }

    /** Until the train leaves a paid reservation is refunded in full. */
    float returnPrice(Reservation r) {
        return returnable(r) ? r.price : 0;
    }

    boolean returnable(Reservation r) {
        return r.paid && !r.refunded && !Timetable.started(r.run, r.from);
    }

    Object json(Reservation r) {
        Run run = r.run;
        Timetable timetable = server.timetable;
        String from = run.stops.get(r.from).station, to = run.stops.get(r.to).station;
        return obj("reservationId", r.id, "status", r.refunded ? "2" : "1", "deleted", false, "type", r.type, "label", r.label,
                "price", r.price, "carrier", timetable.carrier.path("name").asText(), "transactionCode", "R" + r.id,
                "date", iso(run.dep(r.from)), "fromTime", iso(run.dep(r.from)), "toTime", iso(run.arr(r.to)),
                "from", obj("id", from, "name", timetable.stationName(from), "shortName", timetable.stations.get(from).path("shortName").asText()),
                "to", obj("id", to, "name", timetable.stationName(to), "shortName", timetable.stations.get(to).path("shortName").asText()),
                "line", timetable.lineJson(run), "bikeType", r.bikeType, "bikeCompartment", r.bikeCompartment,
                "seatingType", r.seatingType == null ? null : String.valueOf(r.seatingType), "textNote", textNote(r),
                "return", obj("isReturnable", returnable(r), "returnKey", "R" + r.id, "returnPrice", returnPrice(r)),
                "places", placesJson(r));
    }

    /** GET ticket/reservation/schemas?searchId&pathId&width&maxHeight&vertical: the wagons of the option's class, first class drawn as PNG, second as SVG. */
    Object schemas(Call call) throws ApiException {
        Search search = searches.get(call.query("searchId"));
        Option option = findOption(search, call.query("pathId"));
        boolean vertical = !"false".equals(call.query("vertical"));
        boolean png = option.travelClass == 1;
        List<Object> wagons = new ArrayList<>();
        for (JsonNode wagon : search.run.line.json.path("wagons")) {
            if (wagon.path("class").asInt() != option.travelClass) continue;
            String number = wagon.path("number").asText();
            int count = wagon.path("seats").asInt();
            int rows = (count + 3) / 4;
            // seats of 40 x 40 in rows of four with an aisle of 20 between the pairs
            int width = 4 * 45 + 20 + 10, length = rows * 45 + 10;
            StringBuilder svg = new StringBuilder();
            svg.append(String.format("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"%1$d\" height=\"%2$d\" viewBox=\"0 0 %1$d %2$d\">",
                    vertical ? width : length, vertical ? length : width));
            svg.append(String.format("<rect id=\"wagon%s\" x=\"0\" y=\"0\" width=\"%d\" height=\"%d\" fill=\"#ECEFF1\"/>", number, vertical ? width : length, vertical ? length : width));
            // the same drawing as a picture
            BufferedImage image = new BufferedImage(vertical ? width : length, vertical ? length : width, BufferedImage.TYPE_INT_RGB);
            Graphics2D picture = image.createGraphics();
            picture.setColor(new Color(0xECEFF1));
            picture.fillRect(0, 0, image.getWidth(), image.getHeight());
            List<Object> places = new ArrayList<>();
            for (int seat = 1; seat <= count; seat++) {
                int column = (seat - 1) % 4, row = (seat - 1) / 4;
                int across = 5 + column * 45 + (column >= 2 ? 20 : 0), along = 5 + row * 45;
                int x = vertical ? across : along, y = vertical ? along : across;
                boolean free = !taken(search.run, number, seat);
                svg.append(String.format("<rect id=\"s%d__seat\" x=\"%d\" y=\"%d\" width=\"40\" height=\"40\" rx=\"6\" fill=\"#%s\" stroke=\"#546E7A\"/>",
                        seat, x, y, free ? "FFFFFF" : "B0BEC5"));
                picture.setColor(new Color(free ? 0xFFFFFF : 0xB0BEC5));
                picture.fillRect(x, y, 40, 40);
                picture.setColor(new Color(0x546E7A));
                picture.drawRect(x, y, 39, 39);
                places.add(obj("number", String.valueOf(seat), "status", free ? 1 : 2, "class", option.travelClass,
                        "info", List.of(window(seat) ? "window" : "aisle"), "coordinates", obj("left", x, "top", y, "width", 40, "height", 40)));
            }
            svg.append("</svg>");
            picture.dispose();
            ByteArrayOutputStream pngBytes = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", pngBytes);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            wagons.add(obj("number", number, "direction", 0, "places", places,
                    "data", Base64.getEncoder().encodeToString(png ? pngBytes.toByteArray() : svg.toString().getBytes(StandardCharsets.UTF_8))));
        }
        List<Object> template = List.of(obj("selected", "1E88E5", "free", "FFFFFF", "unavailable", "B0BEC5", "selector", "s", "attribute", "fill", "method", "replace"));
        return obj("format", png ? "PNG" : "SVG", "dataMode", "BASE64", "wagons", wagons,
                "selectionSvgTemplate", png ? null : template, "selectionPngTemplate", png ? template : null);
    }
}
