// Stands in for the Jaela Urban Council's servers, which can't be reached here: a small working
// backend on the plain JDK HTTP server and org.json. All data comes from council-data.json; users,
// tokens, codes, personal lists and orders live in memory for the life of the process.
package council.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * The backend: serves user/, rates/, boutique/, businesstax/, bank/, tracking/ and sms/outbox on
 * 127.0.0.1. Every request is handled while holding this object's lock, which guards all state.
 */
public class CouncilBackend {

    /** One URL area (user/, rates/, ...). Returns null for an endpoint it does not know. */
    interface Area {
        Reply handle(Request r) throws Exception;
    }

    /** A refusal the caller sees as ReturnValue "ERROR" (or msg "error") with this message. */
    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String message) { super(message); }
    }

    /** Work that either yields a value or throws Refused. */
    interface Work<T> {
        T run() throws Exception;
    }

    static final class User {
        final String id;
        final String fullName, address, mobile, email;
        String password;
        final List<String> properties = new ArrayList<>();
        final List<String> boutiques = new ArrayList<>();

        User(String id, String fullName, String address, String mobile, String email, String password) {
            this.id = id; this.fullName = fullName; this.address = address;
            this.mobile = mobile; this.email = email; this.password = password;
        }
    }

    static final class Request {
        final String method, endpoint, raw, authorization;
        final Map<String, String> query;
        final JSONObject body;

        Request(String method, String endpoint, Map<String, String> query, String raw, String authorization) {
            this.method = method; this.endpoint = endpoint; this.query = query;
            this.raw = raw; this.authorization = authorization;
            JSONObject parsed;
            try {
                parsed = raw.trim().isEmpty() ? new JSONObject() : new JSONObject(raw);
            } catch (Exception e) {
                parsed = new JSONObject(); // a malformed body reads as one with no fields
            }
            this.body = parsed;
        }

        /** The endpoint name as matched by the areas: lower case, no trailing slash. */
        String name() {
            String n = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
            return n.toLowerCase(Locale.ROOT);
        }

        /** A body field as text, "" when absent or null (not trimmed: used for passwords). */
        String text(String key) { return str(body, key); }

        /** A body field as trimmed text, for ids, numbers and names. */
        String field(String key) { return str(body, key).trim(); }
    }

    static final class Reply {
        final int status;
        final String type, text;

        Reply(int status, String type, String text) { this.status = status; this.type = type; this.text = text; }
    }

    // ---- state ----------------------------------------------------------------------------------

    final JSONObject data;
    final List<User> users = new ArrayList<>();
    final Map<String, User> loginTokens = new HashMap<>();
    final Map<String, User> resetTokens = new HashMap<>();
    final Map<String, JSONObject> orders = new LinkedHashMap<>();
    final Map<String, List<String>> outbox = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int orderCount = 0;

    final Map<String, Area> areas = new ConcurrentHashMap<>();
    private final HttpServer server;

    private CouncilBackend(int port) throws Exception {
        data = loadData();
        areas.put("user", new UserApi(this));
        areas.put("rates", new RatesApi(this));
        areas.put("boutique", new BoutiqueApi(this));
        areas.put("businesstax", new BusinessTaxApi(this));
        areas.put("bank", new BankPortal(this));
        areas.put("tracking", new Tracking());
        areas.put("sms", r -> r.name().equals("outbox") ? smsOutbox(r.query.get("mobile")) : null);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "council-backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        CouncilBackend backend = start(port);
        System.out.println("Council backend listening on http://127.0.0.1:" + backend.port() + "/");
    }

    /** Starts a fresh backend (fresh in-memory state) on 127.0.0.1; port 0 picks a free port. */
    public static CouncilBackend start(int port) {
        try {
            return new CouncilBackend(port);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Council backend could not start: " + e.getMessage(), e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    private static JSONObject loadData() throws Exception {
        try (InputStream in = CouncilBackend.class.getResourceAsStream("council-data.json")) {
            if (in == null) throw new IllegalStateException("council-data.json is not on the classpath");
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private void serve(HttpExchange ex) {
        Reply reply;
        try {
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            path = path.startsWith("/") ? path.substring(1) : path;
            int slash = path.indexOf('/');
            String area = slash < 0 ? path : path.substring(0, slash);
            String endpoint = slash < 0 ? "" : path.substring(slash + 1);
            Request request = new Request(ex.getRequestMethod(), endpoint,
                    parseQuery(ex.getRequestURI().getRawQuery()), raw,
                    ex.getRequestHeaders().getFirst("Authorization"));
            Area handler = areas.get(area);
            synchronized (this) {
                reply = handler == null ? null : handler.handle(request);
            }
            if (reply == null) {
                reply = new Reply(404, "application/json; charset=utf-8",
                        result("ERROR", "Unknown endpoint: /" + path).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", "Internal error: " + e);
        }
        System.out.println("[council-backend] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
        try {
            byte[] bytes = reply.text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            System.out.println("[council-backend] could not send the reply: " + e);
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    // ---- reply shapes ---------------------------------------------------------------------------

    static Reply json(JSONObject o) {
        return new Reply(200, "application/json; charset=utf-8", o.toString());
    }

    /** {ReturnValue, ReturnMessage}: the message of the refusal, or "OK" and the work's message. */
    static Reply plain(Work<String> work) throws Exception {
        try {
            return json(result("OK", work.run()));
        } catch (Refused e) {
            return json(result("ERROR", e.getMessage()));
        }
    }

    /** {key: value, ReturnMsgInfo}: on a refusal key holds the empty value instead. */
    static Reply withInfo(String key, Object empty, Work<Object> work) throws Exception {
        JSONObject o = new JSONObject();
        try {
            o.put(key, work.run());
            o.put("ReturnMsgInfo", result("OK", "Success"));
        } catch (Refused e) {
            o.put(key, empty);
            o.put("ReturnMsgInfo", result("ERROR", e.getMessage()));
        }
        return json(o);
    }

    static JSONObject result(String value, String message) {
        try {
            JSONObject o = new JSONObject();
            o.put("ReturnValue", value);
            o.put("ReturnMessage", message);
            return o;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Refused refuse(String message) { return new Refused(message); }

    // ---- JSON helpers (only calls that Android's org.json also has) -----------------------------

    static String str(JSONObject o, String key) {
        Object v = o.opt(key);
        return v == null || JSONObject.NULL.equals(v) ? "" : v.toString();
    }

    static JSONArray array(JSONObject o, String key) {
        JSONArray a = o.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    /** The first object in the array whose field equals value (trimmed, ignoring case), or null. */
    static JSONObject find(JSONArray a, String field, String value) {
        for (int i = 0; i < a.length(); i++) {
            JSONObject item = a.optJSONObject(i);
            if (item != null && str(item, field).trim().equalsIgnoreCase(value.trim())) return item;
        }
        return null;
    }

    /** A new object with the given fields of src, each as a string. */
    static JSONObject pick(JSONObject src, String... keys) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, str(src, k));
        return o;
    }

    // ---- money ----------------------------------------------------------------------------------

    /** A positive amount sent by the app, e.g. "1500.0"; anything else is refused. */
    static BigDecimal amount(String text) {
        BigDecimal a;
        try {
            a = new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw refuse("Invalid amount: '" + text + "'");
        }
        if (a.signum() <= 0) throw refuse("Amount must be greater than 0");
        return a;
    }

    static BigDecimal number(String text) { return new BigDecimal(text.trim()); }

    static String money(BigDecimal value) { return value.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static BigDecimal cents(BigDecimal value) { return value.setScale(2, RoundingMode.HALF_UP); }

    // ---- users, tokens, codes, SMS ----------------------------------------------------------------

    User userByMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile.trim())) return u;
        return null;
    }

    /** The owner of the request's "Authorization: Bearer <token>" login token. */
    User user(Request r) {
        User u = loginTokens.get(bearer(r.authorization));
        if (u == null) throw refuse("Not authorised: please log in again");
        return u;
    }

    static String bearer(String header) {
        if (header == null) return "";
        String h = header.trim();
        return h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : "";
    }

    String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    String newCode() { return String.valueOf(100000 + random.nextInt(900000)); }

    /** The SMS gateway stand-in: logs the message and keeps it in the outbox for that mobile. */
    void sendSms(String mobile, String text) {
        System.out.println("[council-backend] SMS to " + mobile + ": " + text);
        outbox.computeIfAbsent(mobile, m -> new ArrayList<>()).add(text);
    }

    private Reply smsOutbox(String mobile) throws Exception {
        JSONArray messages = new JSONArray();
        for (String m : outbox.getOrDefault(mobile == null ? "" : mobile.trim(), new ArrayList<>())) messages.put(m);
        JSONObject o = new JSONObject();
        o.put("messages", messages);
        return json(o);
    }

    // ---- council data -----------------------------------------------------------------------------

    JSONObject branch(String key) {
        JSONObject b = find(array(data, "branches"), "key", key);
        if (b == null) throw refuse("Unknown branch '" + key + "'");
        return b;
    }

    /** subbranchlist (rates and boutiques): the branches of the council named by LocationID. */
    Reply branchList(Request r) throws Exception {
        return withInfo("BranchList", new JSONArray(), () -> {
            user(r);
            if (!r.field("LocationID").equalsIgnoreCase(str(data, "locationId"))) {
                throw refuse("Unknown location '" + r.field("LocationID") + "'");
            }
            JSONArray out = new JSONArray();
            JSONArray branches = array(data, "branches");
            for (int i = 0; i < branches.length(); i++) {
                JSONObject b = branches.getJSONObject(i);
                JSONObject item = new JSONObject();
                item.put("BranchKey", str(b, "key"));
                item.put("BranchName", str(b, "name"));
                out.put(item);
            }
            return out;
        });
    }

    // ---- payments -------------------------------------------------------------------------------

    /** The bank's fee on an amount, from the fee rule's percentage, rounded to cents. */
    BigDecimal bankFee(BigDecimal amount) throws Exception {
        BigDecimal percent = number(str(data.getJSONObject("fees"), "bankFeePercent"));
        return cents(amount.multiply(percent).divide(BigDecimal.valueOf(100)));
    }

    /** PayInfo (rates and boutiques): {PayInfo:{Amount, BankFee, TotAmount}, ReturnMsgInfo}. */
    Reply payInfo(Request r) throws Exception {
        return withInfo("PayInfo", new JSONObject(), () -> {
            user(r);
            BigDecimal amount = cents(amount(r.field("Amount")));
            BigDecimal fee = bankFee(amount);
            JSONObject o = new JSONObject();
            o.put("Amount", money(amount));
            o.put("BankFee", money(fee));
            o.put("TotAmount", money(amount.add(fee)));
            return o;
        });
    }

    /** BankPayInfo (rates and boutiques): records an unpaid order for the amount plus bank fee. */
    Reply bankPayInfo(Request r, String type, Work<JSONObject> item, String refField) throws Exception {
        return withInfo("ReteurnOderInfo", new JSONObject(), () -> {
            User u = user(r);
            JSONObject thing = item.run();
            BigDecimal amount = cents(amount(r.field("Amount")));
            BigDecimal fee = bankFee(amount);
            String orderId = recordOrder(type, amount.add(fee), str(thing, refField), u.mobile);
            JSONObject o = new JSONObject();
            o.put("OrderID", orderId);
            return o;
        });
    }

    /** Records an unpaid order and returns its new id. */
    String recordOrder(String type, BigDecimal total, String reference, String customer) throws Exception {
        String id = str(data, "locationId") + String.format(Locale.ROOT, "%06d", ++orderCount);
        JSONObject order = new JSONObject();
        order.put("OrderID", id);
        order.put("Type", type);
        order.put("Amount", money(total));
        order.put("Reference", reference);
        order.put("Customer", customer);
        order.put("Status", "UNPAID");
        orders.put(id, order);
        System.out.println("[council-backend] order " + order);
        return id;
    }
}
