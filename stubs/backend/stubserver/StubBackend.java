/*
 * A stand-in for the app's backend, for runs and tests on this machine. It answers the endpoints
 * the app calls under Constants.BASE_URL from in-memory state seeded by seed.json (beside this
 * file, read from the class path); nothing is written to disk, and each start() begins again from
 * the seed. JDK HttpServer and Gson only.
 *
 * Start it with StubBackend.start(port) (port 0 = any free port; the bound port is returned) or
 * with main [port] (default 8080); the base URL is http://127.0.0.1:<port>.
 * Requests: POST and PUT bodies are application/x-www-form-urlencoded. The token that login,
 * social login and registration return goes in "Authorization: Bearer <token>"; an authenticated
 * call without a valid one answers 401. Paths match with or without a trailing "/" and with any
 * query string. A refusal the app shows to the user answers 200 with the app's own fields (error
 * and message, success, status); asking for another member's data answers 403, an unknown path
 * 404.
 * Log: each OTP is "mailed" as the line "OTP for <email>: <otp>", and a password reset request as
 * "Password reset requested for <email>", on stdout and, when the system property stubserver.log
 * names a file, appended to that file.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class StubBackend {

    static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final int PAGE_SIZE = 10;

    final JsonObject seed;
    final Member root;
    final Map<String, Member> members = new LinkedHashMap<>();
    /** Session token to member id; tokens do not expire. */
    final Map<String, String> sessions = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();

    /** A member and its ledgers. email is "" for a social account that gave none. */
    static final class Member {
        String id, name, username, password, email = "", mobile, countryName, countryCode, state, avatar, sponsorId;
        /** Transient as Gson, which reads the root member from the seed, reads no Instant. */
        transient Instant createdAt;
        /** Social provider ("google", "facebook") to the account id there. */
        final Map<String, String> social = new HashMap<>();
        /** USD wallet and CI gold coins. */
        double usd, goldCoins;
        /** AdsCash bought, the bundles of 1000 it came in, and AdsCash earned as commission. */
        double coins, commission;
        int packs;
    }

    private record Route(String method, Pattern path, boolean auth, Function<Req, Object> handler) {
    }

    /** A reply other than 200, thrown from a handler. */
    @SuppressWarnings("serial")
    static final class Refusal extends RuntimeException {
        final int status;
        final Object body;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
            this.body = obj("message", message);
        }

        Refusal(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** One request: its path segments (decoded, empty ones kept), its query and form params. */
    static final class Req {
        final String method, path, bearer;
        final String[] segments;
        final Map<String, String> params = new HashMap<>();
        Member me;
        Matcher match;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String raw = ex.getRequestURI().getRawPath();
            while (raw.length() > 1 && raw.endsWith("/")) {
                raw = raw.substring(0, raw.length() - 1);
            }
            segments = raw.split("/", -1);
            for (int i = 0; i < segments.length; i++) {
                segments[i] = URLDecoder.decode(segments[i].replace("+", "%2B"), StandardCharsets.UTF_8);
            }
            path = String.join("/", segments);
            parseForm(ex.getRequestURI().getRawQuery());
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            bearer = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : "";
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** The param as sent, or "" when absent. */
        String raw(String name) {
            return params.getOrDefault(name, "");
        }

        /** The param trimmed, or "" when absent. */
        String t(String name) {
            return raw(name).trim();
        }

        /** The first of these params that is not blank, trimmed, or "". */
        String first(String... names) {
            for (String name : names) {
                if (!t(name).isEmpty()) {
                    return t(name);
                }
            }
            return "";
        }

        String group(int i) {
            return match.group(i);
        }

        /** A page number from 1; 1 when the value is not a number. */
        int page(String value) {
            try {
                return Math.max(1, Integer.parseInt(value.trim()));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
    }

    private StubBackend(JsonObject seed) {
        this.seed = seed;
        root = GSON.fromJson(seed.get("root"), Member.class);
        root.createdAt = Instant.parse(seed.getAsJsonObject("root").get("createdAt").getAsString());
        members.put(root.id, root);

        Members m = new Members(this);
        route("POST", "/auth/local", false, m::login);
        route("POST", "/auth/(google|facebook)/phone", false, m::socialLogin);
        route("POST", "/api/users/forget-password", false, m::forgetPassword);
        route("POST", "/api/utilities/verify-sponsor", false, m::verifySponsor);
        route("POST", "/api/users/verify-user-name", false, m::verifyUserName);
        route("POST", "/api/utilities/register-sponsor", false, m::registerSponsor);
        route("POST", "/api/users", false, m::register);
        route("GET", "/api/utilities/list-countries", false, m::countries);
        route("GET", "/api/users/me", true, m::me);
        route("PUT", "/api/users/([^/]+)/update-me", true, m::updateMe);
        route("GET", "/api/users/user-info", true, m::userInfo);
        route("GET", "/api/genealogys/list-view(/.*)?", true, m::listView);
        route("GET", "/api/genealogys/total-signups/all", true, m::totalSignups);
        route("GET", "/api/genealogys/signup-counts", true, m::signupCounts);
        route("GET", "/api/utilities/latest-signups", true, m::latestSignups);
        route("GET", "/api/team-communications", true, m::messages);
        route("POST", "/api/team-communications/create", true, m::sendMessage);
        route("GET", "/api/team-communications/([^/]+)", true, m::readMessage);
        route("PUT", "/api/team-communications/([^/]+)", true, m::markRead);
        route("GET", "/api/utilities/landing-pages", true, m::landingPages);
        route("GET", "/api/utilities/static-content", true, m::staticContent);

        Payments p = new Payments(this);
        route("GET", "/api/campaigns/total-commission", true, p::commission);
        route("GET", "/api/utilities/sales-status", true, p::salesStatus);
        route("GET", "/api/pay/current-circulation", true, p::circulation);
        route("GET", "/api/pay/ci-gold-coins-balance", true, p::goldCoins);
        route("GET", "/api/pay/currency-rate", true, p::rate);
        route("GET", "/api/pay", true, p::history);
        route("POST", "/api/pay/packs-info", true, p::packsInfo);
        route("POST", "/api/pay/token", true, p::requestToken);
        route("POST", "/api/pay", true, p::pay);
        route("POST", "/api/pay/([^/]+)/verify-payment", true, p::verify);
        route("POST", "/api/pay/cancel-transaction", true, p::cancel);
        route("POST", "/api/pay/generate-and-send-otp", true, p::sendOtp);
        route("POST", "/api/pay/transfer-usd-coins", true, p::transfer);
        route("POST", "/api/pay/eq-btc-adscash", true, p::quote);
        route("POST", "/api/withdrawals", true, p::withdraw);
        route("POST", "/api/withdrawals/cancel-usdwithdrawal", true, p::cancelWithdrawal);
    }

    private void route(String method, String path, boolean auth, Function<Req, Object> handler) {
        routes.add(new Route(method, Pattern.compile(path), auth, handler));
    }

    /**
     * Starts a backend with fresh state from the seed on 127.0.0.1 and returns its port.
     */
    public static int start(int port) {
        try (InputStream in = StubBackend.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("stubserver/seed.json is not on the class path");
            }
            StubBackend backend = new StubBackend(
                    JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            server.createContext("/", backend::serve);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            return server.getAddress().getPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub backend at http://127.0.0.1:" + port);
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        try {
            Req r = new Req(ex);
            synchronized (this) {
                body = dispatch(r);
            }
        } catch (Refusal e) {
            status = e.status;
            body = e.body;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = obj("message", "Server error: " + e);
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(Req r) {
        boolean known = false;
        for (Route route : routes) {
            Matcher m = route.path().matcher(r.path);
            if (!m.matches()) {
                continue;
            }
            known = true;
            if (!route.method().equals(r.method)) {
                continue;
            }
            if (route.auth()) {
                String id = sessions.get(r.bearer);
                r.me = id == null ? null : members.get(id);
                if (r.me == null) {
                    throw new Refusal(401, "Unauthorized: sign in again.");
                }
            }
            r.match = m;
            return route.handler().apply(r);
        }
        throw new Refusal(known ? 405 : 404, r.method + " " + r.path + " is not served here.");
    }

    // ---- members ----

    /**
     * A new member under the given sponsor. Nothing in this backend can bring USD into a wallet
     * (bitcoin is never received here), so each new member starts with the seed's newMember
     * grant of USD and CI gold coins; after that its ledgers change only through the operations
     * here (purchases, transfers, withdrawals, commission).
     */
    Member newMember(String name, String username, String email, Member sponsor) {
        Member m = new Member();
        m.id = newId();
        m.name = name;
        m.username = username;
        m.email = email;
        m.sponsorId = sponsor.id;
        m.createdAt = Instant.now();
        JsonObject grant = seed.getAsJsonObject("newMember");
        m.usd = grant.get("usd").getAsDouble();
        m.goldCoins = grant.get("goldCoins").getAsDouble();
        members.put(m.id, m);
        return m;
    }

    Member byUsername(String username) {
        return find(m -> !username.isEmpty() && username.equalsIgnoreCase(m.username));
    }

    Member byEmail(String email) {
        return find(m -> !email.isEmpty() && email.equalsIgnoreCase(m.email));
    }

    Member find(Predicate<Member> test) {
        return members.values().stream().filter(test).findFirst().orElse(null);
    }

    String newSession(Member m) {
        String token = hex(20);
        sessions.put(token, m.id);
        return token;
    }

    List<Member> children(Member m) {
        return members.values().stream().filter(x -> m.id.equals(x.sponsorId)).collect(Collectors.toList());
    }

    /** The whole downline of m with each member's depth below it (1 = sponsored by m). */
    Map<Member, Integer> downline(Member m) {
        Map<Member, Integer> out = new LinkedHashMap<>();
        List<Member> level = List.of(m);
        for (int depth = 1; !level.isEmpty(); depth++) {
            List<Member> next = new ArrayList<>();
            for (Member parent : level) {
                for (Member child : children(parent)) {
                    out.put(child, depth);
                    next.add(child);
                }
            }
            level = next;
        }
        return out;
    }

    // ---- helpers ----

    /** A 24-hex id: the time in seconds, then random digits. */
    String newId() {
        return String.format("%08x", Instant.now().getEpochSecond()) + hex(8);
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String iso(Instant t) {
        return t == null ? null : ISO.format(t);
    }

    /** Whether t lies within the last given number of days. */
    static boolean within(Instant t, int days) {
        return t != null && t.isAfter(Instant.now().minus(Duration.ofDays(days)));
    }

    static <T> List<T> page(Collection<T> all, int page) {
        return all.stream().skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE).collect(Collectors.toList());
    }

    static final Comparator<Member> BY_JOIN_DATE = Comparator.comparing((Member m) -> m.createdAt);

    /** An insertion-ordered JSON object from key, value pairs. */
    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** A number as JSON: whole values without a fraction, others to 8 decimals. */
    static Number num(double v) {
        double r = Math.round(v * 1e8) / 1e8;
        return r == Math.rint(r) ? (Number) (long) r : (Number) r;
    }

    /** A number as plain text, to 8 decimals without trailing zeros. */
    static String text(double v) {
        return BigDecimal.valueOf(v).setScale(8, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static double cents(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** The param as a number, or NaN when it is not one. */
    static double number(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static synchronized void log(String line) {
        System.out.println(line);
        String file = System.getProperty("stubserver.log");
        if (file != null && !file.isEmpty()) {
            try {
                Files.write(Paths.get(file), (line + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                System.err.println("stubserver.log: " + e);
            }
        }
    }
}
