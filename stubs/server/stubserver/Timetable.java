// Stations and timetable of the stand-in server: the trains that run each day, the search for connections between two stations and the paths it answers.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import stubserver.StubServer.ApiException;
import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

import static stubserver.StubServer.iso;
import static stubserver.StubServer.notFound;
import static stubserver.StubServer.obj;

final class Timetable {

    static final ZoneId ZONE = ZoneId.of("Europe/Prague");

    static final class Stop {
        final String station;
        final int arr, dep;
        final double km;

        Stop(String station, int arr, int dep, double km) {
            this.station = station;
            this.arr = arr;
            this.dep = dep;
            this.km = km;
        }
    }

    static final class Line {
        JsonNode json;
        String category, reservation, bikeReservation;
        List<Integer> classes = new ArrayList<>(), bicycle = new ArrayList<>(), dog = new ArrayList<>();
        int accessibility, bikeSpaces;
        final List<Stop> stops = new ArrayList<>(), backStops = new ArrayList<>();
    }

    /** One train of a line on one day in one direction. */
    static final class Run {
        Line line;
        boolean back;
        int number;
        ZonedDateTime start;
        List<Stop> stops;

        ZonedDateTime arr(int i) {
            return start.plusMinutes(stops.get(i).arr);
        }

        ZonedDateTime dep(int i) {
            return start.plusMinutes(stops.get(i).dep);
        }

        int indexOf(String station) {
            for (int i = 0; i < stops.size(); i++) {
                if (stops.get(i).station.equals(station)) return i;
            }
            return -1;
        }

        String name() {
            return line.category + " " + number;
        }
    }

    /** The part of a run a passenger rides, stops from..to. */
    static final class Leg {
        final Run run;
        final int from, to;

        Leg(Run run, int from, int to) {
            this.run = run;
            this.from = from;
            this.to = to;
        }

        double km() {
            return run.stops.get(to).km - run.stops.get(from).km;
        }
    }

    private static final class Search {
        long readyAt;
        final List<Object> paths = new ArrayList<>();
    }

    private final StubServer server;
    final Map<String, JsonNode> stations = new LinkedHashMap<>();
    final List<Line> lines = new ArrayList<>();
    final JsonNode carrier;
    private final int minTransfer;
    private final Map<LocalDate, List<Run>> runsByDay = new HashMap<>();
    private final Map<String, Search> searches = new HashMap<>();
    /** Every path answered by a search, by its pathId: prices and tickets refer to them. */
    final Map<String, List<Leg>> paths = new HashMap<>();

    Timetable(StubServer server) {
        this.server = server;
        for (JsonNode station : StubServer.data("stations.json").path("stations")) {
            stations.put(station.path("id").asText(), station);
        }
        JsonNode timetable = StubServer.data("timetable.json");
        carrier = timetable.path("carrier");
        minTransfer = timetable.path("minTransferMinutes").asInt();
        for (JsonNode json : timetable.path("lines")) {
            Line line = new Line();
            line.json = json;
            line.category = json.path("category").asText();
            line.reservation = json.path("reservation").asText();
            line.bikeReservation = json.path("bikeReservation").asText();
            json.path("classes").forEach(n -> line.classes.add(n.asInt()));
            json.path("bicycle").forEach(n -> line.bicycle.add(n.asInt()));
            json.path("dog").forEach(n -> line.dog.add(n.asInt()));
            line.accessibility = json.path("accessibility").asInt();
            line.bikeSpaces = json.path("bikeSpaces").asInt();
            for (JsonNode stop : json.path("stops")) {
                line.stops.add(new Stop(stop.get(0).asText(), stop.get(1).asInt(), stop.get(2).asInt(), stop.get(3).asDouble()));
            }
            // the way back: the same stops reversed, times and distances mirrored
            Stop last = line.stops.get(line.stops.size() - 1);
            for (int i = line.stops.size() - 1; i >= 0; i--) {
                Stop stop = line.stops.get(i);
                line.backStops.add(new Stop(stop.station, last.dep - stop.dep, last.arr - stop.arr, last.km - stop.km));
            }
            lines.add(line);
        }
    }

    JsonNode station(String id) throws ApiException {
        JsonNode station = stations.get(id);
        if (station == null) throw notFound("station " + id);
        return station;
    }

    String stationName(String id) {
        JsonNode station = stations.get(id);
        return station == null ? id : station.path("name").asText();
    }

    /** GET system/data/stationlist */
    Object stationList(Call call) {
        return obj("stations", new ArrayList<>(stations.values()));
    }

    /** The trains starting on one day. */
    List<Run> runs(LocalDate day) {
        return runsByDay.computeIfAbsent(day, d -> {
            List<Run> runs = new ArrayList<>();
            for (Line line : lines) {
                for (int back = 0; back < 2; back++) {
                    int k = 0;
                    for (JsonNode time : line.json.path(back == 0 ? "departures" : "returnDepartures")) {
                        Run run = new Run();
                        run.line = line;
                        run.back = back == 1;
                        run.number = line.json.path("numberFrom").asInt() + 2 * k++ + back;
                        run.start = ZonedDateTime.of(d, LocalTime.parse(time.asText()), ZONE);
                        run.stops = run.back ? line.backStops : line.stops;
                        runs.add(run);
                    }
                }
            }
            runs.sort(Comparator.comparing(r -> r.start));
            return runs;
        });
    }

    private List<Run> runsAround(ZonedDateTime time) {
        List<Run> runs = new ArrayList<>();
        LocalDate day = time.withZoneSameInstant(ZONE).toLocalDate();
        for (int i = -1; i <= 1; i++) runs.addAll(runs(day.plusDays(i)));
        return runs;
    }

    /** The run of a train number that leaves the given station nearest to the given time. */
    Run findRun(String number, ZonedDateTime time, String station) {
        Run best = null;
        for (Run run : runsAround(time)) {
            int i = run.indexOf(station);
            if (!String.valueOf(run.number).equals(number) || i < 0) continue;
            if (best == null || Math.abs(ChronoUnit.MINUTES.between(time, run.dep(i))) < Math.abs(ChronoUnit.MINUTES.between(time, best.dep(best.indexOf(station))))) {
                best = run;
            }
        }
        return best != null && Math.abs(ChronoUnit.HOURS.between(time, best.dep(best.indexOf(station)))) < 12 ? best : null;
    }

    /**
     * Connections from one station to another leaving after the given time (within a day), with at most maxTransfers changes:
     * the earliest ones that no other connection beats (leaves later, arrives earlier, changes less).
     */
    List<List<Leg>> connections(String from, String to, ZonedDateTime after, int maxTransfers, Predicate<Line> allowed) {
        List<Run> runs = runsAround(after);
        List<List<Leg>> found = new ArrayList<>();
        ZonedDateTime until = after.plusHours(24);
        for (Run run : runs) {
            int i = run.indexOf(from);
            if (i < 0 || i == run.stops.size() - 1 || !allowed.test(run.line)) continue;
            if (run.dep(i).isBefore(after) || run.dep(i).isAfter(until)) continue;
            Set<String> visited = new HashSet<>();
            visited.add(from);
            ride(runs, new ArrayList<>(), run, i, to, maxTransfers, allowed, visited, found);
        }
        List<List<Leg>> best = new ArrayList<>();
        for (List<Leg> path : found) {
            boolean beaten = false;
            for (List<Leg> other : found) {
                if (other == path) continue;
                int cmpDep = departure(other).compareTo(departure(path)), cmpArr = arrival(other).compareTo(arrival(path));
                int cmpTransfers = Integer.compare(other.size(), path.size());
                boolean noWorse = cmpDep >= 0 && cmpArr <= 0 && cmpTransfers <= 0;
                boolean better = cmpDep > 0 || cmpArr < 0 || cmpTransfers < 0;
                // of two equal connections the one found first stays
                if (noWorse && (better || found.indexOf(other) < found.indexOf(path))) {
                    beaten = true;
                    break;
                }
            }
            if (!beaten) best.add(path);
        }
        best.sort(Comparator.comparing(Timetable::departure).thenComparing(Timetable::arrival));
        return best.size() > 6 ? best.subList(0, 6) : best;
    }

    private void ride(List<Run> runs, List<Leg> legs, Run run, int i, String to, int transfersLeft, Predicate<Line> allowed,
                      Set<String> visited, List<List<Leg>> found) {
        Set<String> passed = new HashSet<>(visited);
        for (int j = i + 1; j < run.stops.size(); j++) {
            String station = run.stops.get(j).station;
            if (!passed.add(station)) return;
            List<Leg> path = new ArrayList<>(legs);
            path.add(new Leg(run, i, j));
            if (station.equals(to)) {
                found.add(path);
                return;
            }
            if (transfersLeft == 0) continue;
            // change to the first train of each other line (and direction) that can be caught here
            ZonedDateTime ready = run.arr(j).plusMinutes(minTransfer);
            Set<String> caught = new HashSet<>();
            for (Run next : runs) {
                int k = next.indexOf(station);
                if (next.line == run.line || k < 0 || k == next.stops.size() - 1 || !allowed.test(next.line)) continue;
                if (next.dep(k).isBefore(ready) || next.dep(k).isAfter(ready.plusHours(6))) continue;
                if (!caught.add(lines.indexOf(next.line) + "/" + next.back)) continue;
                ride(runs, path, next, k, to, transfersLeft - 1, allowed, passed, found);
            }
        }
    }

    static ZonedDateTime departure(List<Leg> path) {
        Leg first = path.get(0);
        return first.run.dep(first.from);
    }

    static ZonedDateTime arrival(List<Leg> path) {
        Leg last = path.get(path.size() - 1);
        return last.run.arr(last.to);
    }

    static double distance(List<Leg> path) {
        double km = 0;
        for (Leg leg : path) km += leg.km();
        return Math.round(km * 10) / 10.0;
    }

    /** POST search: the result is kept under a searchId and ready after searchDelayMillis. */
    Object search(Call call) throws ApiException {
        String from = call.text("sourceStation"), to = call.text("targetStation");
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) throw StubServer.badRequest("sourceStation and targetStation are required");
        station(from);
        station(to);
        ZonedDateTime after = "route".equals(call.text("routeBy")) ? null : StubServer.parseDate(call.text("datetime"));
        if (after == null) after = ZonedDateTime.now(ZONE);
        JsonNode filters = call.body.path("filters");
        boolean firstClass = filters.path("travelClass").asInt(2) == 1, bicycle = !filters.path("bicycle").isMissingNode() && !filters.path("bicycle").isNull();
        boolean dog = filters.path("dog").asBoolean(false), access = filters.path("prm").size() > 0;
        Predicate<Line> allowed = line -> (!firstClass || line.classes.contains(1)) && (!bicycle || !line.bicycle.isEmpty())
                && (!dog || !line.dog.isEmpty()) && (!access || line.accessibility > 0);
        int maxTransfers = Math.min(call.body.path("maxTransfers").asInt(5), 3);
        boolean fullRoute = call.body.path("fullRoute").asBoolean(true);

        Search search = new Search();
        String searchId = UUID.randomUUID().toString();
        List<List<Leg>> connections = connections(from, to, after, maxTransfers, allowed);
        for (int n = 0; n < connections.size(); n++) {
            String pathId = searchId + "-" + n;
            paths.put(pathId, connections.get(n));
            search.paths.add(pathJson(pathId, n, connections.get(n), fullRoute));
        }
        search.readyAt = System.currentTimeMillis() + server.searchDelayMillis;
        searches.put(searchId, search);
        return obj("searchId", searchId);
    }

    /** GET search/get: 203 while the search is not ready. */
    Object searchResult(Call call) throws ApiException {
        Search search = searches.get(call.query("searchId"));
        if (search == null) throw notFound("search " + call.query("searchId"));
        if (System.currentTimeMillis() < search.readyAt) return Reply.status(203, obj());
        return obj("data", obj("paths", search.paths));
    }

    private Object pathJson(String pathId, int resultId, List<Leg> path, boolean fullRoute) {
        List<Object> trains = new ArrayList<>();
        List<String> via = new ArrayList<>();
        Leg previous = null;
        for (Leg leg : path) {
            if (previous != null) via.add(leg.run.stops.get(leg.from).station);
            int wait = previous == null ? 0 : (int) ChronoUnit.MINUTES.between(previous.run.arr(previous.to), leg.run.dep(leg.from));
            trains.add(trainJson(leg, wait, fullRoute));
            previous = leg;
        }
        Leg first = path.get(0), last = path.get(path.size() - 1);
        String start = first.run.stops.get(first.from).station, finish = last.run.stops.get(last.to).station;
        return obj("resultId", resultId, "pathId", pathId, "startTime", iso(departure(path)), "finishTime", iso(arrival(path)),
                "startStationId", start, "viaStationIds", via, "finishStationId", finish,
                "startStationName", stationName(start), "finishStationName", stationName(finish),
                "distance", distance(path), "transfersCount", path.size() - 1, "trains", trains,
                "startStationAccPlatform", first.run.line.accessibility, "finishStationAccPlatform", last.run.line.accessibility, "pathColor", 0);
    }

    private Object trainJson(Leg leg, int transfer, boolean fullRoute) {
        Run run = leg.run;
        int firstItem = fullRoute ? 0 : leg.from, lastItem = fullRoute ? run.stops.size() - 1 : leg.to;
        List<Object> items = new ArrayList<>();
        for (int i = firstItem; i <= lastItem; i++) {
            Stop stop = run.stops.get(i);
            String dep = i == run.stops.size() - 1 ? null : iso(run.dep(i)), arr = i == 0 ? null : iso(run.arr(i));
            items.add(obj("fromStationId", stop.station, "toStationId", stop.station, "stationName", stationName(stop.station),
                    "lineId", String.valueOf(run.number), "type", i == 0 || i == run.stops.size() - 1 ? "terminal" : "stop",
                    "used", i >= leg.from && i <= leg.to, "depTime", dep, "arrTime", arr, "fromTime", dep, "toTime", arr, "distance", stop.km));
        }
        return obj("transfer", transfer, "stationName", stationName(run.stops.get(leg.from).station), "lineId", run.name(),
                "sjtLineId", String.valueOf(run.number), "distance", Math.round(leg.km() * 10) / 10.0,
                "station_accessibility", run.line.accessibility, "line", lineJson(run),
                "from", leg.from - firstItem, "to", leg.to - firstItem, "delay", 0, "items", items);
    }

    Object lineJson(Run run) {
        Line line = run.line;
        String start = stationName(run.stops.get(0).station), end = stationName(run.stops.get(run.stops.size() - 1).station);
        return obj("id", run.name(), "name", run.name(), "nameCaption", start + " – " + end, "number", String.valueOf(run.number),
                "type", line.json.path("type").asInt(), "typeName", line.json.path("typeName").asText(),
                "carrier", carrier.path("id").asInt(), "carrierName", carrier.path("name").asText(), "carrierRisc", carrier.path("risc").asInt(),
                "categoryName", line.category, "class", line.classes, "dog", line.dog, "bicycle", line.bicycle,
                "accessibility", line.accessibility, "transferTime", 0, "reservationDeadline", 15,
                "startStation", start, "endStation", end, "viaStation", stationName(run.stops.get(run.stops.size() / 2).station),
                "hasReservation", line.reservation, "hasReservationBike", line.bikeReservation);
    }

    static boolean started(Run run, int stop) {
        return run.dep(stop).toInstant().isBefore(Instant.now());
    }
}
