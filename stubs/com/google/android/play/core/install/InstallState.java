// Stand-in for com.google.android.play:core 1.x (install.InstallState), written from the app's callers.
package com.google.android.play.core.install;

/**
 * Lacks the library's byte counts and installErrorCode.
 */
public class InstallState {

    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    /** One of {@link com.google.android.play.core.install.model.InstallStatus}. */
    public int installStatus() {
        return installStatus;
    }
}
