// Stand-in for com.google.android.play:core 1.x (tasks.OnSuccessListener), written from the app's callers.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
