// Stand-in for com.google.android.play:core 1.x (tasks.OnFailureListener), written from the app's callers.
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
