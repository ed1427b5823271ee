// Stand-in for the app's two servers (the REST API and the OAuth host) on one JDK HTTP server of 127.0.0.1, answering from its own data files and state.
package stubserver;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start with {@link #start()}, point the app's API host and OAuth host at {@link #getBaseUrl()}, stop with {@link #stop()}.
 * The REST paths sit at the root (search, ticket/new, ...), the OAuth ones under v2/client/.
 */
public class StubServer {

    /** Decides how a payment ends. The stand-in takes no money: unless a test puts its own outcome here, every payment ends unpaid. */
    public interface PaymentOutcome {
        boolean paid(String paymentId, float price, int paymentMethodCode);
    }

    /** A message the server would have e-mailed: the link in it is served by this server. */
    public static final class Mail {
        public final String to, subject, link;

        Mail(String to, String subject, String link) {
            this.to = to;
            this.subject = subject;
            this.link = link;
        }

        @Override
        public String toString() {
            return to + ": " + subject + " " + link;
        }
    }

    public volatile PaymentOutcome paymentOutcome = (paymentId, price, paymentMethodCode) -> false;
    public final List<Mail> outbox = Collections.synchronizedList(new ArrayList<>());
    /** The complaints recorded (POST ticket/{id}/claim): the body the client sent, by ticket id. */
    public final Map<String, JsonNode> claims = Collections.synchronizedMap(new LinkedHashMap<>());
    /** How long a connection search answers 203 before its result is ready. */
    public volatile long searchDelayMillis = 150;
    public volatile Duration accessTokenLifetime = Duration.ofHours(1);
    public volatile Duration refreshTokenLifetime = Duration.ofDays(30);

    static final ObjectMapper JSON = new ObjectMapper().enable(JsonParser.Feature.ALLOW_COMMENTS);
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

    private final AtomicLong ids = new AtomicLong(100000);
    final Timetable timetable = new Timetable(this);
    final Tariff tariff = new Tariff(this);
    final Accounts accounts = new Accounts(this);
    final Seats seats = new Seats(this);
    final Tickets tickets = new Tickets(this);
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private String baseUrl;

    public StubServer() {
        // OAuth host
        route("POST", "v2/client/token", Auth.NONE, accounts::token);
        route("POST", "v2/client/password/reset", Auth.NONE, accounts::resetPassword);
        route("GET", "v2/client/password/reset/confirm", Auth.NONE, accounts::confirmReset);
        route("POST", "v2/client/password/update", Auth.USER, accounts::updatePassword);
        // users
        route("GET", "user", Auth.USER, accounts::me);
        route("PUT", "user", Auth.USER, accounts::update);
        route("DELETE", "user", Auth.USER, accounts::delete);
        route("POST", "user/new", Auth.TOKEN, accounts::register);
        route("POST", "user/new/anonymous", Auth.TOKEN, accounts::registerAnonymous);
        route("PUT", "user/verification/resend", Auth.USER, accounts::resendVerification);
        route("GET", "user/verification/confirm", Auth.NONE, accounts::confirmVerification);
        route("GET", "user/ticket", Auth.TOKEN, tickets::list);
        route("POST", "user/card/connect", Auth.USER, tickets::connectCard);
        route("DELETE", "user/card/([^/]+)/disconnect", Auth.USER, tickets::disconnectCard);
        // stations, code lists, configuration
        route("GET", "system/data/stationlist", Auth.NONE, timetable::stationList);
        route("GET", "system/codelist", Auth.NONE, tariff::codelists);
        route("GET", "system/codelist/([^/]+)", Auth.NONE, tariff::codelist);
        route("GET", "system/data/fare", Auth.NONE, tariff::fareList);
        route("GET", "payment/googlepay/info", Auth.NONE, tickets::googlePayInfo);
        // connections and prices
        route("POST", "search", Auth.TOKEN, timetable::search);
        route("GET", "search/get", Auth.TOKEN, timetable::searchResult);
        route("POST", "price", Auth.TOKEN, tariff::price);
        // reservations
        route("GET", "ticket/reservation/search", Auth.TOKEN, seats::search);
        route("GET", "ticket/reservation/schemas", Auth.TOKEN, seats::schemas);
        route("POST", "ticket/reservation", Auth.TOKEN, seats::hold);
        route("DELETE", "ticket/reservation/([^/]+)", Auth.TOKEN, seats::release);
        // tickets
        route("POST", "ticket/new", Auth.TOKEN, tickets::create);
        route("PUT", "ticket/([^/]+)/firstpassenger", Auth.TOKEN, tickets::firstPassenger);
        route("POST", "ticket/([^/]+)/add", Auth.TOKEN, tickets::addSupplement);
        route("PUT", "ticket/([^/]+)/reservation", Auth.TOKEN, tickets::attachReservations);
        route("POST", "ticket/([^/]+)/reservation/([^/]+)/return", Auth.TOKEN, tickets::returnReservation);
        route("GET", "ticket/([^/]+)/encode", Auth.TOKEN, tickets::encode);
        route("POST", "ticket/([^/]+)/return", Auth.TOKEN, tickets::ticketReturn);
        route("POST", "ticket/([^/]+)/claim", Auth.TOKEN, tickets::claim);
        route("GET", "ticket/([^/]+)", Auth.TOKEN, tickets::detail);
        // payments
        route("POST", "payment", Auth.TOKEN, tickets::pay);
        route("GET", "payment/([^/]+)", Auth.TOKEN, tickets::paymentStatus);
        route("GET", "paygate/([^/]+)", Auth.NONE, tickets::gatePage);
    }

    /** Binds a free port of 127.0.0.1 and starts answering; returns the port. */
    public synchronized int start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        baseUrl = "http://127.0.0.1:" + getPort() + "/";
        return getPort();
    }

    public void stop() {
        // The lock is not held while stopping: a request still being served needs it to finish.
        HttpServer server;
        synchronized (this) {
            server = http;
            http = null;
        }
        if (server != null) {
            server.stop(0);
        }
    }

    /** The reservations held now (held or attached, not released): id and description, for the tests. */
    public synchronized Map<String, String> heldReservations() {
        Map<String, String> held = new LinkedHashMap<>();
        seats.reservations.values().stream().filter(Seats.Reservation::active).forEach(r -> held.put(r.id, seats.describe(r)));
        return held;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/ : the base of both of the app's hosts. */
    public String getBaseUrl() {
        return baseUrl;
    }

    String nextId() {
        return Long.toString(ids.incrementAndGet());
    }

    // ---- plumbing ----

    enum Auth { NONE, TOKEN, USER }

    interface Handler {
        Object handle(Call call) throws ApiException;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Auth auth;
        final Handler handler;

        Route(String method, String path, Auth auth, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.auth = auth;
            this.handler = handler;
        }
    }

    private void route(String method, String path, Auth auth, Handler handler) {
        routes.add(new Route(method, path, auth, handler));
    }

    /** One request as a handler sees it. */
    static final class Call {
        final String[] params;
        final Map<String, String> query;
        final JsonNode body;
        Accounts.Session session;

        Call(String[] params, Map<String, String> query, JsonNode body) {
            this.params = params;
            this.query = query;
            this.body = body;
        }

        String query(String name) {
            return query.get(name);
        }

        /** Text of a body field, null when absent or JSON null. */
        String text(String field) {
            JsonNode node = body.path(field);
            return node.isMissingNode() || node.isNull() ? null : node.asText();
        }
    }

    /** An answer other than 200 with a JSON body. */
    static final class Reply {
        final int status;
        final Object body;
        final String html;

        Reply(int status, Object body, String html) {
            this.status = status;
            this.body = body;
            this.html = html;
        }

        static Reply status(int status, Object body) {
            return new Reply(status, body, null);
        }

        static Reply html(String html) {
            return new Reply(200, null, html);
        }
    }

    /** An API error: its code is the HTTP status times ten plus a sub-code. */
    static final class ApiException extends Exception {
        final int status, code;

        ApiException(int status, int subCode, String message) {
            super(message);
            this.status = status;
            this.code = status * 10 + subCode;
        }
    }

    static ApiException notFound(String what) {
        return new ApiException(404, 1, what + " not found");
    }

    static ApiException badRequest(String message) {
        return new ApiException(400, 0, message);
    }

    /** A JSON object from key, value pairs, in that order. */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static String iso(ZonedDateTime time) {
        return time == null ? null : time.withZoneSameInstant(Timetable.ZONE).format(ISO);
    }

    /** Reads the app's dates: ISO with an offset (with or without a colon, with or without fractions). */
    static ZonedDateTime parseDate(String text) throws ApiException {
        if (text == null || text.isEmpty()) return null;
        // a '+' decoded from a query string as a space
        String value = text.trim().replaceFirst(" (\\d\\d:?\\d\\d)$", "+$1");
        try {
            return ZonedDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS][XXX][XX][X]"));
        } catch (DateTimeParseException e) {
            throw badRequest("bad date " + text);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        Object body;
        String html = null;
        try {
            String path = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            Reply reply = dispatch(exchange, path, query);
            status = reply.status;
            body = reply.body;
            html = reply.html;
        } catch (ApiException e) {
            status = e.status;
            body = obj("uuid", UUID.randomUUID().toString(), "details", obj("code", e.code, "message", e.getMessage(), "fault_string", e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = obj("uuid", UUID.randomUUID().toString(), "details", obj("code", 5000, "message", String.valueOf(e), "fault_string", String.valueOf(e)));
        }
        byte[] bytes = html != null ? html.getBytes(StandardCharsets.UTF_8) : JSON.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", html != null ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Reply dispatch(HttpExchange exchange, String path, Map<String, String> query) throws IOException, ApiException {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (!matcher.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(exchange.getRequestMethod())) continue;
            String[] params = new String[matcher.groupCount()];
            for (int i = 0; i < params.length; i++) {
                params[i] = URLDecoder.decode(matcher.group(i + 1), StandardCharsets.UTF_8);
            }
            Call call = new Call(params, query, readBody(exchange.getRequestBody()));
            if (route.auth != Auth.NONE) {
                call.session = accounts.authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
                if (route.auth == Auth.USER && call.session.user == null) {
                    throw new ApiException(401, 9, "user not registered");
                }
            }
            Object result = route.handler.handle(call);
            return result instanceof Reply ? (Reply) result : Reply.status(200, result);
        }
        if (pathKnown) throw new ApiException(405, 0, exchange.getRequestMethod() + " not allowed on /" + path);
        throw new ApiException(404, 0, "no such path /" + path);
    }

    private static JsonNode readBody(InputStream in) throws IOException {
        byte[] bytes = in.readAllBytes();
        if (bytes.length == 0) return MissingNode.getInstance();
        try {
            return JSON.readTree(bytes);
        } catch (IOException e) {
            return MissingNode.getInstance();
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    /** Reads one of the data files that sit next to this class. */
    static JsonNode data(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing data file " + name);
            return JSON.readTree(in);
        } catch (IOException e) {
            throw new IllegalStateException("unreadable data file " + name, e);
        }
    }
}
