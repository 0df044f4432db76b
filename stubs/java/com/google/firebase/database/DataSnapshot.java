// Stand-in for Firebase Realtime Database, used because Firebase cannot run (or be fetched) here.
// Data lives in the project's stub backend, reached over HTTP at <council.server>/tracking/<path>.
package com.google.firebase.database;

import java.util.Map;

/** An immutable view of one node: a leaf (String/Number/Boolean), a Map of children, or null. */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean hasChildren() {
        return value instanceof Map && !((Map<?, ?>) value).isEmpty();
    }

    public DataSnapshot child(String path) {
        Object v = value;
        String last = path;
        // Unlike Firebase, no path segment is checked for '.', '#', '$', '[' or ']'.
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            v = v instanceof Map ? ((Map<?, ?>) v).get(part) : null;
            last = part;
        }
        return new DataSnapshot(last, v);
    }

    public Object getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        Object v = value;
        if (v == null || type.isInstance(v)) return (T) v;
        // Unlike Firebase, a Map is never filled into a bean class here.
        if (v instanceof Map) {
            throw new IllegalStateException("Can't convert object at " + key + " to " + type.getName());
        }
        // Unlike Firebase, which throws on such reads, a number may be read here as a String, or
        // numeric text as a number.
        String s = v.toString();
        try {
            if (type == String.class) return (T) s;
            if (type == Double.class) return (T) Double.valueOf(s);
            if (type == Float.class) return (T) Float.valueOf(s);
            if (type == Long.class) return (T) Long.valueOf((long) Double.parseDouble(s));
            if (type == Integer.class) return (T) Integer.valueOf((int) Double.parseDouble(s));
            if (type == Boolean.class) return (T) Boolean.valueOf(s);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("Can't convert '" + s + "' at " + key + " to " + type.getName());
        }
        throw new IllegalStateException("Can't convert value at " + key + " to " + type.getName());
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
