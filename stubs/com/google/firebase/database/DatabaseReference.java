// Stand-in for the Firebase Realtime Database client used by this project (in-memory, one tree
// per process). Written from what the project calls; not the real library.
package com.google.firebase.database;

/**
 * A path in the tree. Writes apply at once; listener events are posted to the main thread.
 */
public class DatabaseReference {
    private final FirebaseDatabase mDatabase;
    private final String mPath;

    DatabaseReference(FirebaseDatabase database, String path) {
        mDatabase = database;
        mPath = path;
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(mDatabase, FirebaseDatabase.normalize(mPath + "/" + path));
    }

    /** Null or a value with nothing to store removes the node. */
    public void setValue(Object value) {
        mDatabase.write(mPath, StoredValues.toStored(value));
    }

    public void setValue(Object value, final CompletionListener listener) {
        setValue(value);
        mDatabase.post(() -> listener.onComplete(null, this));
    }

    public void removeValue() {
        setValue(null);
    }

    public void addValueEventListener(ValueEventListener listener) {
        mDatabase.addListener(mPath, listener, false);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        mDatabase.readOnce(mPath, listener);
    }

    public void addChildEventListener(ChildEventListener listener) {
        mDatabase.addListener(mPath, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        mDatabase.removeListener(mPath, listener, false);
    }

    public void removeEventListener(ChildEventListener listener) {
        mDatabase.removeListener(mPath, listener, true);
    }

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }
}
