// Users, sessions and OAuth tokens of the stand-in server: token grants, registration, profile, password and e-mail verification.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer.ApiException;
import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

import static stubserver.StubServer.badRequest;
import static stubserver.StubServer.obj;

final class Accounts {

    static final class User {
        String id, email, password, name, surname, birthdate, street, zip, city, country, phone;
        boolean verified;
    }

    /** A device's or a user's login: it lasts as long as its refresh token is renewed. */
    static final class Session {
        User user;
        String deviceId, refreshToken;
        Instant refreshExpires;
        boolean closed;

        /** Who owns what is bought in this session. */
        String account() {
            return user != null ? "user:" + user.id : "device:" + deviceId;
        }
    }

    private static final class Access {
        final Session session;
        final Instant expires;

        Access(Session session, Instant expires) {
            this.session = session;
            this.expires = expires;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private final StubServer server;
    private final byte[] key = new byte[32];
    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Access> tokens = new HashMap<>();
    private final Map<String, Session> refreshTokens = new HashMap<>();
    /** Each refresh token's own expiry: a token is accepted until then, also after a newer one was issued. */
    private final Map<String, Instant> refreshExpiries = new HashMap<>();
    private final Map<String, User> verificationCodes = new HashMap<>();
    private final Map<String, User> resetCodes = new HashMap<>();
    private final Map<String, String> guests = new HashMap<>();

    Accounts(StubServer server) {
        this.server = server;
        RANDOM.nextBytes(key);
    }

    static String randomCode(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** The session of a bearer token, or the API error the app reacts to (4011 no token, 4015 forged, 4016 unknown, 4018 expired). */
    Session authenticate(String header) throws ApiException {
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
        if (token == null || token.split("\\.").length != 3) {
            throw new ApiException(401, 1, "missing or malformed authorization header");
        }
        int dot = token.lastIndexOf('.');
        if (!sign(token.substring(0, dot)).equals(token.substring(dot + 1))) {
            throw new ApiException(401, 5, "invalid token");
        }
        Access access = tokens.get(token);
        if (access == null || access.session.closed) {
            throw new ApiException(401, 6, "unknown token");
        }
        if (access.expires.isBefore(Instant.now())) {
            throw new ApiException(401, 8, "token expired");
        }
        return access.session;
    }

    private String sign(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.US_ASCII)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Issues an access token shaped as the app decodes it: the middle part is standard Base64 of the claims, times as yyyy-MM-dd HH:mm:ss. */
    private Object issue(Session session) throws ApiException {
        Instant now = Instant.now();
        Instant expires = now.plus(server.accessTokenLifetime);
        session.refreshToken = randomCode(24);
        session.refreshExpires = now.plus(server.refreshTokenLifetime);
        refreshTokens.put(session.refreshToken, session);
        refreshExpiries.put(session.refreshToken, session.refreshExpires);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // RFC 7519 defines exp as a NumericDate, a count of seconds since the epoch. Here exp and
        // refresh_token_exp are strings in the JVM's default time zone, from the SimpleDateFormat
        // above.
        Map<String, Object> claims = obj("sub", session.account(), "anonymous", session.user == null, "jti", randomCode(8),
                "refresh_token", session.refreshToken, "refresh_token_exp", format.format(Date.from(session.refreshExpires)),
                "exp", format.format(Date.from(expires)));
        String content;
        try {
            // RFC 7515 encodes every part of a JWS as base64url without padding. Here the header
            // and the claims use standard Base64 with padding, and only the signature part added
            // by sign follows the RFC.
            content = base64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "." + base64(StubServer.JSON.writeValueAsBytes(claims));
        } catch (com.fasterxml.jackson.core.JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
        String token = content + "." + sign(content);
        tokens.put(token, new Access(session, expires));
        return obj("access_token", token, "token_type", "Bearer", "expires_in", server.accessTokenLifetime.getSeconds(), "refresh_token", session.refreshToken);
    }

    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** POST v2/client/token: grant_type client_credentials (a device), password (a user) or refresh_token. */
    Object token(Call call) throws ApiException {
        String grant = call.text("grant_type");
        if ("client_credentials".equals(grant)) {
            Session session = new Session();
            session.deviceId = call.text("device_id");
            if (session.deviceId == null || session.deviceId.isEmpty()) throw badRequest("device_id missing");
            return issue(session);
        }
        if ("password".equals(grant)) {
            User user = findByEmail(call.text("username"));
            if (user == null || !user.password.equals(call.text("password"))) {
                throw new ApiException(401, 9, "wrong e-mail or password");
            }
            Session session = new Session();
            session.user = user;
            return issue(session);
        }
        if ("refresh_token".equals(grant)) {
            String refreshToken = call.text("refresh_token");
            Session session = refreshTokens.get(refreshToken);
            if (session == null || session.closed) throw new ApiException(401, 6, "unknown refresh token");
            if (refreshExpiries.get(refreshToken).isBefore(Instant.now())) throw new ApiException(401, 8, "refresh token expired");
            return issue(session);
        }
        throw badRequest("unsupported grant_type " + grant);
    }

    User findByEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equalsIgnoreCase(String.valueOf(email))) return user;
        }
        return null;
    }

    /** POST user/new: the account is created and the calling session becomes its login. */
    Object register(Call call) throws ApiException {
        String email = call.text("email"), password = call.text("password");
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) throw badRequest("e-mail and password are required");
        if (findByEmail(email) != null) throw new ApiException(400, 2, "e-mail already registered");
        User user = new User();
        user.id = server.nextId();
        user.email = email;
        user.password = password;
        fill(user, call.body);
        users.put(user.id, user);
        call.session.user = user;
        sendVerification(user);
        return obj("id", user.id);
    }

    private void fill(User user, JsonNode body) {
        for (String field : new String[]{"name", "surname", "birthdate", "street", "zip", "city", "country", "phone"}) {
            JsonNode value = body.path(field);
            if (value.isMissingNode() || value.isNull()) continue;
            switch (field) {
                case "name": user.name = value.asText(); break;
                case "surname": user.surname = value.asText(); break;
                case "birthdate": user.birthdate = value.asText(); break;
                case "street": user.street = value.asText(); break;
                case "zip": user.zip = value.asText(); break;
                case "city": user.city = value.asText(); break;
                case "country": user.country = value.asText(); break;
                default: user.phone = value.asText(); break;
            }
        }
    }

    /** POST user/new/anonymous: a guest customer for a purchase without an account. */
    Object registerAnonymous(Call call) {
        String id = server.nextId();
        guests.put(id, call.text("email"));
        return obj("id", id);
    }

    Object me(Call call) {
        User u = call.session.user;
        return obj("id", u.id, "name", u.name, "surname", u.surname, "email", u.email, "userIdent", u.email, "birthdate", u.birthdate,
                "street", u.street, "zip", u.zip, "city", u.city, "country", u.country, "phone", u.phone, "verified", u.verified);
    }

    Object update(Call call) throws ApiException {
        User user = call.session.user;
        String email = call.text("email");
        if (email != null && !email.isEmpty() && !email.equalsIgnoreCase(user.email)) {
            if (findByEmail(email) != null) throw new ApiException(400, 2, "e-mail already registered");
            user.email = email;
            user.verified = false;
            sendVerification(user);
        }
        fill(user, call.body);
        return obj("id", user.id);
    }

    Object delete(Call call) {
        User user = call.session.user;
        users.remove(user.id);
        for (Session session : refreshTokens.values()) {
            if (session.user == user) session.closed = true;
        }
        call.session.closed = true;
        return obj();
    }

    Object resendVerification(Call call) {
        sendVerification(call.session.user);
        return obj();
    }

    private void sendVerification(User user) {
        String code = randomCode(16);
        verificationCodes.put(code, user);
        server.outbox.add(new StubServer.Mail(user.email, "Confirm your e-mail address", server.getBaseUrl() + "user/verification/confirm?code=" + code));
    }

    /** The link of the verification mail. */
    Object confirmVerification(Call call) {
        User user = verificationCodes.remove(call.query("code"));
        if (user == null) return Reply.html(page("This link is no longer valid."));
        user.verified = true;
        return Reply.html(page("Your e-mail address " + user.email + " is confirmed."));
    }

    /** POST v2/client/password/reset: mails a link that sets a new password; the answer does not tell whether the address is known. */
    Object resetPassword(Call call) {
        User user = findByEmail(call.text("email"));
        if (user != null) {
            String code = randomCode(16);
            resetCodes.put(code, user);
            server.outbox.add(new StubServer.Mail(user.email, "Reset your password", server.getBaseUrl() + "v2/client/password/reset/confirm?code=" + code));
        }
        return obj();
    }

    /** The link of the reset mail: sets and shows a new password. */
    Object confirmReset(Call call) {
        User user = resetCodes.remove(call.query("code"));
        if (user == null) return Reply.html(page("This link is no longer valid."));
        user.password = randomCode(5);
        return Reply.html(page("Your new password is <b id=\"password\">" + user.password + "</b>"));
    }

    /** POST v2/client/password/update: checks the old password. */
    Object updatePassword(Call call) throws ApiException {
        User user = call.session.user;
        if (!user.password.equals(call.text("old_password"))) throw new ApiException(400, 3, "wrong password");
        String password = call.text("password");
        if (password == null || password.isEmpty()) throw badRequest("password missing");
        user.password = password;
        return obj();
    }

    static String page(String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>OneTicket</title></head><body><p>" + text + "</p></body></html>";
    }
}
