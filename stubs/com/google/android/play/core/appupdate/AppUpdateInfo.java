// Stand-in for com.google.android.play:core 1.x (appupdate.AppUpdateInfo), written from the app's callers.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {

    private final int updateAvailability;
    private final int installStatus;

    AppUpdateInfo(int updateAvailability, int installStatus) {
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
    }

    /** One of {@link UpdateAvailability}. */
    public int updateAvailability() {
        return updateAvailability;
    }

    /** Both update types are allowed whenever the store offers an update. */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        // appUpdateType is ignored; the library answers per type and may allow only one type.
        return updateAvailability == UpdateAvailability.UPDATE_AVAILABLE;
    }

    /** One of {@link com.google.android.play.core.install.model.InstallStatus}. */
    public int installStatus() {
        return installStatus;
    }
}
