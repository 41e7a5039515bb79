// Stand-in for com.google.android.play:core 1.x (install.model.AppUpdateType), written from the app's callers.
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
