// Stand-in for the Firebase Realtime Database (not served): one in-memory tree of nested maps per process, seeded from
// the class-path resource /firebase-seed.json or else the file stubs/firebase-seed.json under user.dir.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new TreeMap<>(Mapper.KEYS);
    private final List<Map.Entry<String, ValueEventListener>> listeners = new ArrayList<>();
    private int pushes;

    private FirebaseDatabase() {
        InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-seed.json");
        File file = new File(System.getProperty("user.dir"), "stubs/firebase-seed.json");
        try {
            if (in == null && file.exists()) in = new FileInputStream(file);
            if (in != null) {
                try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                    root.putAll((Map<String, Object>) Mapper.toTree(new JSONObject(s.next())));
                }
            }
        } catch (Exception e) {
            Log.w("FirebaseDatabase", "seed not loaded", e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, join("", path));
    }

    static String join(String path, String child) {
        StringBuilder b = new StringBuilder(path);
        for (String s : child.split("/")) {
            if (s.isEmpty()) continue;
            if (b.length() > 0) b.append('/');
            b.append(s);
        }
        return b.toString();
    }

    synchronized String pushKey() {
        // Keys here are "-K", 13 digits of milliseconds and a 5-digit counter that wraps at
        // 100000, unlike Firebase's 20-character push IDs built from the time and random
        // characters.
        return String.format(Locale.US, "-K%013d%05d", System.currentTimeMillis(), ++pushes % 100000);
    }

    synchronized Object get(String path) {
        Object node = root;
        for (String s : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(s) : null;
        }
        return Mapper.copy(node);
    }

    /** Writes a tree value (null removes) and tells every listener at, above or under the path. */
    synchronized void set(String path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) root.putAll((Map<String, Object>) value);
        } else {
            String[] segs = path.split("/");
            Map<String, Object> m = root;
            for (int i = 0; i < segs.length - 1; i++) {
                Object c = m.get(segs[i]);
                if (!(c instanceof Map)) m.put(segs[i], c = new TreeMap<String, Object>(Mapper.KEYS));
                m = (Map<String, Object>) c;
            }
            if (value == null) m.remove(segs[segs.length - 1]);
            else m.put(segs[segs.length - 1], value);
            prune(root);
        }
        // Every listener whose path overlaps is told after each write, even when the value written
        // equals the old one, while Firebase raises value events only when data changes.
        for (Map.Entry<String, ValueEventListener> l : new ArrayList<>(listeners)) {
            String p = l.getKey();
            if (p.equals(path) || p.isEmpty() || path.isEmpty() || p.startsWith(path + "/") || path.startsWith(p + "/")) {
                deliver(l);
            }
        }
    }

    private static void prune(Map<String, Object> m) {
        for (Iterator<Object> it = m.values().iterator(); it.hasNext(); ) {
            Object c = it.next();
            if (c instanceof Map) {
                prune((Map<String, Object>) c);
                if (((Map<?, ?>) c).isEmpty()) it.remove();
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener) {
        Map.Entry<String, ValueEventListener> l = new AbstractMap.SimpleEntry<>(path, listener);
        listeners.add(l);
        deliver(l);
    }

    synchronized void unlisten(String path, ValueEventListener listener) {
        listeners.remove(new AbstractMap.SimpleEntry<>(path, listener));
    }

    /** Posts the current value to the main thread, dropped if the listener was removed meanwhile. */
    private void deliver(final Map.Entry<String, ValueEventListener> l) {
        String path = l.getKey();
        final DataSnapshot snapshot = new DataSnapshot(get(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!listeners.contains(l)) return;
                }
                l.getValue().onDataChange(snapshot);
            }
        });
    }
}
