// Part of the Firebase Realtime Database stand-in: maps beans, maps, lists and JSON to the tree (String, Boolean,
// Long, Double, Map) and back, by public getX/isX/setX and public fields, numbers converted to the declared type.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

final class Mapper {

    /** Firebase's key order: integer keys first, by value, then the others as strings. */
    static final Comparator<String> KEYS = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            // Keys of up to 18 digits count as integers here, while Firebase puts first only keys
            // that parse as 32-bit integers.
            boolean ia = a.matches("-?\\d{1,18}"), ib = b.matches("-?\\d{1,18}");
            if (ia && ib) return Long.compare(Long.parseLong(a), Long.parseLong(b));
            return ia ? -1 : ib ? 1 : a.compareTo(b);
        }
    };

    private Mapper() {
    }

    static Object toTree(Object o) {
        if (o == null || o == JSONObject.NULL || o instanceof String || o instanceof Boolean) {
            return o == JSONObject.NULL ? null : o;
        }
        if (o instanceof Number) {
            double d = ((Number) o).doubleValue();
            boolean whole = !(o instanceof Double || o instanceof Float) || (d == Math.rint(d) && Math.abs(d) < 1e15);
            return whole ? (Object) ((Number) o).longValue() : (Object) d;
        }
        if (o instanceof Character) return o.toString();
        if (o instanceof Enum) return ((Enum<?>) o).name();
        Map<String, Object> m = new TreeMap<>(KEYS);
        try {
            if (o instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) put(m, String.valueOf(e.getKey()), e.getValue());
            } else if (o instanceof Collection) {
                int i = 0;
                for (Object v : (Collection<?>) o) put(m, String.valueOf(i++), v);
            } else if (o instanceof JSONObject) {
                for (Iterator<String> it = ((JSONObject) o).keys(); it.hasNext(); ) {
                    String k = it.next();
                    put(m, k, ((JSONObject) o).get(k));
                }
            } else if (o instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) o).length(); i++) put(m, String.valueOf(i), ((JSONArray) o).get(i));
            } else {
                // Annotations such as Exclude and PropertyName are not looked at here, unlike
                // Firebase's mapper.
                for (Method g : o.getClass().getMethods()) {
                    String n = g.getName();
                    if (Modifier.isStatic(g.getModifiers()) || g.getParameterTypes().length != 0 || n.equals("getClass")) continue;
                    if (n.startsWith("get") && n.length() > 3) put(m, property(n.substring(3)), g.invoke(o));
                    else if (n.startsWith("is") && n.length() > 2 && (g.getReturnType() == boolean.class || g.getReturnType() == Boolean.class)) {
                        put(m, property(n.substring(2)), g.invoke(o));
                    }
                }
                for (Field f : o.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) put(m, f.getName(), f.get(o));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Can't convert " + o.getClass().getName() + " for the database", e);
        }
        if (m.size() == 1 && "timestamp".equals(m.get(".sv"))) return System.currentTimeMillis();
        return m.isEmpty() ? null : m;
    }

    private static void put(Map<String, Object> m, String key, Object value) {
        Object v = toTree(value);
        if (v != null) m.put(key, v);
    }

    private static String property(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    /** A deep copy of a tree value. */
    static Object copy(Object v) {
        if (!(v instanceof Map)) return v;
        Map<String, Object> m = new TreeMap<>(KEYS);
        for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) m.put(e.getKey(), copy(e.getValue()));
        return m;
    }

    static Object fromTree(Object v, Type type) throws Exception {
        Class<?> c = type instanceof Class ? (Class<?>) type
                : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
        // Untyped reads give the stored sorted maps and never a List, while Firebase returns
        // array-like nodes as lists.
        if (v == null || c == Object.class) return copy(v);
        if (c == String.class) return (String) v;
        if (c == Boolean.class || c == boolean.class) return (Boolean) v;
        if (v instanceof Number) {
            Number n = (Number) v;
            // Narrowing here wraps on overflow, where Firebase throws for out-of-range values, and
            // Firebase refuses the short and byte targets that this stub fills.
            if (c == Integer.class || c == int.class) return n.intValue();
            if (c == Long.class || c == long.class) return n.longValue();
            if (c == Double.class || c == double.class) return n.doubleValue();
            if (c == Float.class || c == float.class) return n.floatValue();
            if (c == Short.class || c == short.class) return n.shortValue();
            if (c == Byte.class || c == byte.class) return n.byteValue();
        }
        if (c.isEnum()) return Enum.valueOf((Class) c, (String) v);
        Map<String, Object> m = (Map<String, Object>) v;
        boolean open = c.isInterface() || Modifier.isAbstract(c.getModifiers());
        if (Map.class.isAssignableFrom(c)) {
            Map<String, Object> r = open ? new HashMap<String, Object>() : (Map<String, Object>) c.newInstance();
            for (Map.Entry<String, Object> e : m.entrySet()) r.put(e.getKey(), fromTree(e.getValue(), argument(type, 1)));
            return r;
        }
        if (Collection.class.isAssignableFrom(c)) {
            Collection<Object> r = open ? new ArrayList<Object>() : (Collection<Object>) c.newInstance();
            // Values are taken in key order with gaps closed up, whereas Firebase fills the
            // missing indices of an array-like node with nulls.
            for (Object e : m.values()) r.add(fromTree(e, argument(type, 0)));
            return r;
        }
        Constructor<?> k = c.getDeclaredConstructor();
        k.setAccessible(true);
        Object bean = k.newInstance();
        Map<String, Method> setters = new HashMap<>();
        for (Method s : c.getMethods()) {
            if (s.getName().startsWith("set") && s.getName().length() > 3 && s.getParameterTypes().length == 1
                    && !Modifier.isStatic(s.getModifiers())) {
                setters.put(property(s.getName().substring(3)), s);
            }
        }
        for (Map.Entry<String, Object> e : m.entrySet()) {
            Method s = setters.get(e.getKey());
            if (s != null) {
                s.invoke(bean, fromTree(e.getValue(), s.getGenericParameterTypes()[0]));
                continue;
            }
            try {
                Field f = c.getField(e.getKey());
                if (!Modifier.isStatic(f.getModifiers())) f.set(bean, fromTree(e.getValue(), f.getGenericType()));
            } catch (NoSuchFieldException ignored) {
                // Firebase skips properties the class lacks.
            }
        }
        return bean;
    }

    private static Type argument(Type type, int i) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[i] : Object.class;
    }
}
