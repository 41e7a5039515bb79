// Stand-in for com.google.android.play:core 1.x (install.InstallStateUpdatedListener), written from the app's callers.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
