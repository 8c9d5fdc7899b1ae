// Stand-in for Play services OnCompleteListener: hears a task once it has finished, either way.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
