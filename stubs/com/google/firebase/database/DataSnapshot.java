// Stand-in for the Firebase Realtime Database client used by this project (in-memory, one tree
// per process). Written from what the project calls; not the real library.
package com.google.firebase.database;

/**
 * The value at one path as it was when the event was made. Stored nodes are never changed after
 * they enter the tree, so holding one is enough to keep the value.
 */
public class DataSnapshot {
    private final String mKey;
    private final Object mValue;

    DataSnapshot(String key, Object value) {
        mKey = key;
        mValue = value;
    }

    /** Last path segment, or null for the root. */
    public String getKey() {
        return mKey;
    }

    /** String, Long, Double, Boolean, a (copied) Map<String, Object> for a node, or null. */
    public Object getValue() {
        return StoredValues.copy(mValue);
    }

    /** The value read into the given class; null when nothing is stored here. */
    public <T> T getValue(Class<T> valueType) {
        return StoredValues.fromStored(mValue, valueType);
    }
}
