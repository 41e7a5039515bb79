// Stand-in for com.google.android.play:core 1.x (tasks.OnCompleteListener), written from the app's callers.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
