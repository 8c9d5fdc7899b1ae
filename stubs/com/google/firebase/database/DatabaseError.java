// Stand-in for the Firebase Realtime Database client used by this project (in-memory, one tree
// per process). Written from what the project calls; not the real library.
package com.google.firebase.database;

/**
 * Error passed to listeners. The in-memory tree never fails, so callers only ever receive null.
 */
public class DatabaseError {
}
