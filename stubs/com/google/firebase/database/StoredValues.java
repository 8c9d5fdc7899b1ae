// Stand-in for the Firebase Realtime Database client used by this project (in-memory, one tree
// per process). Written from what the project calls; not the real library.
package com.google.firebase.database;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * Converts between caller objects and stored values (String, Long, Double, Boolean, or a
 * TreeMap node). Writing goes by bean getters and public fields; reading goes through Gson, which
 * fills the target class's fields by name.
 */
final class StoredValues {
    private static final Gson sGson = new Gson();

    private StoredValues() {
    }

    /** Returns the stored form of value, or null when there is nothing to store. */
    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Character) return value.toString();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Number) return toNumber((Number) value);
        if (value instanceof Collection || value.getClass().isArray()) {
            throw new IllegalArgumentException("Lists are not supported here: " + value.getClass());
        }
        TreeMap<String, Object> node = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                put(node, String.valueOf(e.getKey()), e.getValue());
            }
        } else {
            putBean(node, value);
        }
        return node.isEmpty() ? null : node;
    }

    /** Whole numbers become Long (2.0 too), anything else Double. */
    private static Object toNumber(Number n) {
        double d = n.doubleValue();
        boolean decimal = n instanceof Double || n instanceof Float || n instanceof BigDecimal;
        if (decimal && (d != Math.rint(d) || Math.abs(d) >= 0x1p63)) return d;
        return n.longValue();
    }

    /** getX()/isX() give property "x" (first letter lowercased); public fields are added too. */
    private static void putBean(TreeMap<String, Object> node, Object bean) {
        try {
            for (Method m : bean.getClass().getMethods()) {
                String name = m.getName();
                Class<?> type = m.getReturnType();
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                        || m.getDeclaringClass() == Object.class || type == void.class) continue;
                String property = null;
                if (name.startsWith("get") && name.length() > 3) {
                    property = name.substring(3);
                } else if (name.startsWith("is") && name.length() > 2
                        && (type == boolean.class || type == Boolean.class)) {
                    property = name.substring(2);
                }
                if (property == null) continue;
                property = Character.toLowerCase(property.charAt(0)) + property.substring(1);
                put(node, property, m.invoke(bean));
            }
            for (Field f : bean.getClass().getFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || node.containsKey(f.getName())) {
                    continue;
                }
                put(node, f.getName(), f.get(bean));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot store " + bean.getClass(), e);
        }
    }

    private static void put(TreeMap<String, Object> node, String key, Object value) {
        Object stored = toStored(value);
        if (stored != null) node.put(key, stored);
    }

    /** Reads a stored value into type; null stays null. */
    static <T> T fromStored(Object stored, Class<T> type) {
        if (stored == null) return null;
        return sGson.fromJson(sGson.toJsonTree(stored), type);
    }

    /** A copy of a stored value that callers may change without touching the tree. */
    static Object copy(Object stored) {
        if (!(stored instanceof Map)) return stored;
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) stored).entrySet()) {
            copy.put((String) e.getKey(), copy(e.getValue()));
        }
        return copy;
    }
}
