package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Stand-in for Firebase's DataSnapshot: a copy of one node of the in-memory tree.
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

    /** Children in key order (integer keys first, by value). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    /** String, Boolean, Long, Double or Map<String, Object>; null if there is no data. */
    public Object getValue() {
        return Mapper.copy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        try {
            return (T) Mapper.fromTree(value, valueType);
        } catch (Exception e) {
            throw new RuntimeException("Can't convert " + key + " to " + valueType.getName(), e);
        }
    }
}
