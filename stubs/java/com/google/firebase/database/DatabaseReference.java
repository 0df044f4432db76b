// Stand-in for Firebase Realtime Database, used because Firebase cannot run (or be fetched) here.
// Data lives in the project's stub backend, reached over HTTP at <council.server>/tracking/<path>.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A node at {@code path}. Listeners are fed by a daemon thread that polls the backend every
 * ~300 ms; every callback runs on the main thread. Listener lists and the last delivered value
 * are touched only on the main thread.
 */
public class DatabaseReference {
    private static final long POLL_MS = 300;

    private final String path;
    private final List<ChildEventListener> childListeners = new ArrayList<>();
    private final List<ValueEventListener> valueListeners = new ArrayList<>();
    private boolean loaded;   // main thread: first value delivered
    private Object current;   // main thread: last delivered value
    private Thread poller;

    DatabaseReference(String path) {
        String p = path == null ? "" : path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        this.path = p;
    }

    /**
     * Unlike Firebase, childPath is not checked for characters that are invalid in a path.
     */
    public DatabaseReference child(String childPath) {
        return new DatabaseReference(path.isEmpty() ? childPath : path + "/" + childPath);
    }

    /** Writes a Map (as a JSON object) or a leaf synchronously with HTTP PUT. */
    public void setValue(Object value) {
        // Unlike Firebase, whose setValue returns a Task and raises local events at once, this
        // call blocks and throws on failure, and this object's listeners see the write only at the
        // next poll.
        try {
            HttpURLConnection c = open();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(toJson(value).getBytes(StandardCharsets.UTF_8));
            }
            int code = c.getResponseCode();
            c.disconnect();
            if (code / 100 != 2) throw new IOException("HTTP " + code);
        } catch (IOException | JSONException e) {
            throw new RuntimeException("setValue failed at " + path + ": " + e, e);
        }
    }

    public ChildEventListener addChildEventListener(final ChildEventListener l) {
        onMain(() -> {
            childListeners.add(l);
            if (loaded) {
                String prev = null;
                for (Map.Entry<String, Object> e : children(current).entrySet()) {
                    l.onChildAdded(new DataSnapshot(e.getKey(), e.getValue()), prev);
                    prev = e.getKey();
                }
            }
        });
        startPolling();
        return l;
    }

    /**
     * Only child listeners can be removed here, while Firebase also takes a ValueEventListener.
     */
    public void removeEventListener(final ChildEventListener l) {
        onMain(() -> childListeners.remove(l));
    }

    public ValueEventListener addValueEventListener(final ValueEventListener l) {
        onMain(() -> {
            valueListeners.add(l);
            if (loaded) l.onDataChange(snapshot());
        });
        startPolling();
        return l;
    }

    // ---- polling and diffing ----

    private synchronized void startPolling() {
        if (poller != null) return;
        poller = new Thread(() -> {
            Object last = null;
            boolean first = true, failing = false;
            while (true) {
                try {
                    final Object v = fetch();
                    failing = false;
                    if (first || !equal(last, v)) {
                        first = false;
                        last = v;
                        onMain(() -> apply(v));
                    }
                } catch (Exception e) {
                    if (!failing) {
                        final DatabaseError err = new DatabaseError("read of " + path + " failed: " + e);
                        onMain(() -> cancel(err));
                    }
                    failing = true;
                }
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "firebase-stub-poll-" + path);
        poller.setDaemon(true);
        poller.start();
    }

    /** Main thread: delivers the difference between the current value and {@code v}. */
    void apply(Object v) {
        if (loaded && equal(current, v)) return;
        Map<String, Object> before = loaded ? children(current) : Collections.<String, Object>emptyMap();
        Map<String, Object> after = children(v);
        loaded = true;
        current = v;
        for (Map.Entry<String, Object> e : before.entrySet()) {
            if (!after.containsKey(e.getKey())) {
                for (ChildEventListener l : new ArrayList<>(childListeners)) {
                    l.onChildRemoved(new DataSnapshot(e.getKey(), e.getValue()));
                }
            }
        }
        String prev = null;
        for (Map.Entry<String, Object> e : after.entrySet()) {
            String k = e.getKey();
            DataSnapshot s = new DataSnapshot(k, e.getValue());
            boolean added = !before.containsKey(k);
            if (added || !equal(before.get(k), e.getValue())) {
                for (ChildEventListener l : new ArrayList<>(childListeners)) {
                    if (added) l.onChildAdded(s, prev);
                    else l.onChildChanged(s, prev);
                }
            }
            prev = k;
        }
        for (ValueEventListener l : new ArrayList<>(valueListeners)) l.onDataChange(snapshot());
    }

    /**
     * Unlike Firebase, the listeners stay registered after onCancelled and polling goes on, so
     * they can receive data again, and onCancelled again after a later failure.
     */
    private void cancel(DatabaseError err) {
        for (ChildEventListener l : new ArrayList<>(childListeners)) l.onCancelled(err);
        for (ValueEventListener l : new ArrayList<>(valueListeners)) l.onCancelled(err);
    }

    private DataSnapshot snapshot() {
        int slash = path.lastIndexOf('/');
        return new DataSnapshot(path.isEmpty() ? null : path.substring(slash + 1), current);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object v) {
        return v instanceof Map ? (Map<String, Object>) v : Collections.<String, Object>emptyMap();
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ---- HTTP and JSON ----

    private HttpURLConnection open() throws IOException {
        StringBuilder url = new StringBuilder(System.getProperty("council.server", "http://localhost:8080/"))
                .append("tracking");
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                url.append('/').append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
            }
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
        c.setConnectTimeout(2000);
        c.setReadTimeout(2000);
        return c;
    }

    private Object fetch() throws IOException, JSONException {
        HttpURLConnection c = open();
        try {
            int code = c.getResponseCode();
            if (code != 200) throw new IOException("HTTP " + code);
            String body;
            try (InputStream in = c.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
            return parse(body);
        } finally {
            c.disconnect();
        }
    }

    /** JSON text to a tree of TreeMap (ordered by key) / String / Long / Double / Boolean; null if absent. */
    static Object parse(String body) throws JSONException {
        if (body.isEmpty()) return null;
        return fromJson(new JSONObject("{\"v\":" + body + "}").get("v"));
    }

    private static Object fromJson(Object o) throws JSONException {
        if (o == null || o == JSONObject.NULL) return null;
        if (o instanceof JSONObject) {
            // Keys sort as plain strings here, so "10" comes before "2", while Firebase puts keys
            // that are integers first, in numeric order.
            Map<String, Object> m = new TreeMap<>();
            JSONObject j = (JSONObject) o;
            for (Iterator<String> it = j.keys(); it.hasNext(); ) {
                String k = it.next();
                Object v = fromJson(j.get(k));
                if (v != null) m.put(k, v);
            }
            return m.isEmpty() ? null : m;
        }
        if (o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte
                || o instanceof java.math.BigInteger) {
            return ((Number) o).longValue();
        }
        if (o instanceof Number) return ((Number) o).doubleValue();
        return o; // String or Boolean
    }

    static String toJson(Object value) throws JSONException {
        Object j = toJsonValue(value);
        if (j instanceof JSONObject) return j.toString();
        String s = new JSONObject().put("v", j).toString(); // {"v":<leaf>}
        return s.substring(5, s.length() - 1);
    }

    private static Object toJsonValue(Object v) throws JSONException {
        if (v == null) return JSONObject.NULL;
        if (v instanceof Map) {
            JSONObject o = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (e.getValue() != null) o.put(String.valueOf(e.getKey()), toJsonValue(e.getValue()));
            }
            return o;
        }
        return v;
    }
}
