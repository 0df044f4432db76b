// Stands in for the council's servers: the tracking/ area, a tiny stand-in for the realtime
// database. The tree starts as {"trackingData":{}}; GET reads any path, PUT/POST sets the JSON
// object at a path (creating parents), DELETE removes it.
package council.backend;

import static council.backend.CouncilBackend.*;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Tracking implements Area {
    private JSONObject root = new JSONObject();

    Tracking() throws Exception {
        root.put("trackingData", new JSONObject());
    }

    @Override
    public Reply handle(Request r) throws Exception {
        List<String> keys = new ArrayList<>();
        for (String k : r.endpoint.split("/")) if (!k.isEmpty()) keys.add(k);
        String method = r.method.toUpperCase();

        if (method.equals("GET")) {
            Object node = root;
            for (String k : keys) node = node instanceof JSONObject ? ((JSONObject) node).opt(k) : null;
            return raw(200, value(node));
        }
        if (method.equals("PUT") || method.equals("POST")) {
            JSONObject value;
            try {
                value = new JSONObject(r.raw);
            } catch (Exception e) {
                return raw(400, "{\"error\":" + JSONObject.quote("The body must be a JSON object") + "}");
            }
            if (keys.isEmpty()) {
                root = value;
            } else {
                parent(keys).put(keys.get(keys.size() - 1), value);
            }
            return raw(200, value.toString());
        }
        if (method.equals("DELETE")) {
            if (keys.isEmpty()) root = new JSONObject();
            else parent(keys).remove(keys.get(keys.size() - 1));
            return raw(200, "null");
        }
        return raw(405, "{\"error\":\"Method not allowed\"}");
    }

    /** The object holding the last key of the path, creating missing objects on the way. */
    private JSONObject parent(List<String> keys) throws Exception {
        JSONObject node = root;
        for (String k : keys.subList(0, keys.size() - 1)) {
            JSONObject child = node.optJSONObject(k);
            if (child == null) {
                child = new JSONObject();
                node.put(k, child);
            }
            node = child;
        }
        return node;
    }

    private static String value(Object node) {
        if (node == null) return "null";
        if (node instanceof String) return JSONObject.quote((String) node);
        return node.toString();
    }

    private static Reply raw(int status, String text) {
        return new Reply(status, "application/json; charset=utf-8", text);
    }
}
