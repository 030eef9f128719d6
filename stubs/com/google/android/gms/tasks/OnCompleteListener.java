package com.google.android.gms.tasks;

/**
 * Stand-in for the Play services Tasks API: told when a Task completes.
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
