// Stand-in for the Firebase Realtime Database client used by this project (in-memory, one tree
// per process). Written from what the project calls; not the real library.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Holds the one tree and the listener registrations. A node is a TreeMap that is copied, never
 * changed, on write, so a value taken from the tree stays as it was. Leaves are String, Long,
 * Double or Boolean; an empty node does not exist (null).
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase sInstance = new FirebaseDatabase();

    private static final int CHILD_ADDED = 0;
    private static final int CHILD_CHANGED = 1;
    private static final int CHILD_REMOVED = 2;

    private Object mRoot;
    private final List<Registration> mRegistrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return sInstance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, normalize(path));
    }

    /** Drops empty segments, so leading, trailing and doubled slashes are ignored. */
    static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(segment);
        }
        return sb.toString();
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Replaces the value at path with an already converted value, then queues the events. */
    synchronized void write(String path, Object stored) {
        mRoot = setAt(mRoot, segments(path), 0, stored);
        for (Registration reg : mRegistrations) {
            if (!isPrefix(reg.mPath, path) && !isPrefix(path, reg.mPath)) continue;
            Object now = valueAt(reg.mPath);
            if (reg.mChild) {
                postChildEvents(reg, now);
            } else if (!Objects.equals(now, reg.mLast)) {
                reg.mLast = now;
                postValue(reg, now);
            }
        }
    }

    synchronized void addListener(String path, Object listener, boolean child) {
        if (find(path, listener, child) != null) return;
        Registration reg = new Registration(path, listener, child);
        mRegistrations.add(reg);
        Object now = valueAt(path);
        if (child) {
            postChildEvents(reg, now);
        } else {
            reg.mLast = now;
            postValue(reg, now);
        }
    }

    synchronized void removeListener(String path, Object listener, boolean child) {
        mRegistrations.remove(find(path, listener, child));
    }

    synchronized void readOnce(String path, final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(keyOf(path), valueAt(path));
        post(() -> listener.onDataChange(snapshot));
    }

    private Registration find(String path, Object listener, boolean child) {
        for (Registration reg : mRegistrations) {
            if (reg.mListener == listener && reg.mChild == child && reg.mPath.equals(path)) return reg;
        }
        return null;
    }

    private synchronized boolean isRegistered(Registration reg) {
        return mRegistrations.contains(reg);
    }

    private void postValue(final Registration reg, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(keyOf(reg.mPath), value);
        post(() -> {
            if (isRegistered(reg)) ((ValueEventListener) reg.mListener).onDataChange(snapshot);
        });
    }

    /** Compares the children last seen by reg with those of now, in key order. */
    private void postChildEvents(Registration reg, Object now) {
        Map<String, Object> before = children(reg.mLast);
        Map<String, Object> after = children(now);
        reg.mLast = now;
        for (Map.Entry<String, Object> e : before.entrySet()) {
            if (!after.containsKey(e.getKey())) postChild(reg, CHILD_REMOVED, e.getKey(), e.getValue(), null);
        }
        String previousKey = null;
        for (Map.Entry<String, Object> e : after.entrySet()) {
            Object old = before.get(e.getKey());
            if (old == null) {
                postChild(reg, CHILD_ADDED, e.getKey(), e.getValue(), previousKey);
            } else if (!old.equals(e.getValue())) {
                postChild(reg, CHILD_CHANGED, e.getKey(), e.getValue(), previousKey);
            }
            previousKey = e.getKey();
        }
    }

    private void postChild(final Registration reg, final int kind, String key, Object value,
                           final String previousKey) {
        final DataSnapshot snapshot = new DataSnapshot(key, value);
        post(() -> {
            if (!isRegistered(reg)) return;
            ChildEventListener listener = (ChildEventListener) reg.mListener;
            if (kind == CHILD_ADDED) listener.onChildAdded(snapshot, previousKey);
            else if (kind == CHILD_CHANGED) listener.onChildChanged(snapshot, previousKey);
            else listener.onChildRemoved(snapshot);
        });
    }

    private Object valueAt(String path) {
        Object node = mRoot;
        for (String segment : segments(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    /** Returns node with value put at segments[i..]; a node left empty becomes null. */
    @SuppressWarnings("unchecked")
    private static Object setAt(Object node, String[] segments, int i, Object value) {
        if (i == segments.length) return value;
        TreeMap<String, Object> copy = node instanceof Map
                ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = setAt(copy.get(segments[i]), segments, i + 1, value);
        if (child == null) copy.remove(segments[i]);
        else copy.put(segments[i], child);
        return copy.isEmpty() ? null : copy;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.emptyMap();
    }

    private static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private static boolean isPrefix(String prefix, String path) {
        return prefix.isEmpty() || path.equals(prefix) || path.startsWith(prefix + "/");
    }

    private static String keyOf(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** One listener at one path. mLast is the value (or node) the listener last heard about. */
    private static final class Registration {
        final String mPath;
        final Object mListener;
        final boolean mChild;
        Object mLast;

        Registration(String path, Object listener, boolean child) {
            mPath = path;
            mListener = listener;
            mChild = child;
        }
    }
}
