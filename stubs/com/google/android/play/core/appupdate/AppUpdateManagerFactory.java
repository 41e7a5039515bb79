// Stand-in for com.google.android.play:core 1.x (appupdate.AppUpdateManagerFactory), written from the app's callers.
// An app-store stand-in. The store reports no update available (UPDATE_NOT_AVAILABLE) until a test calls
// AppUpdateManagerFactory.setUpdateAvailable(true); then it reports UPDATE_AVAILABLE with both types allowed.
// startUpdateFlowForResult: FLEXIBLE reports DOWNLOADING, DOWNLOADED to the registered listeners (and the
// info then says DOWNLOADED until completeUpdate reports INSTALLING, INSTALLED); IMMEDIATE downloads and
// installs at once (DOWNLOADING, INSTALLING, INSTALLED). After an install no update is available.
// Listener calls and task results arrive on the main looper.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppUpdateManagerFactory {

    private static boolean updateAvailable;
    private static int installStatus = InstallStatus.UNKNOWN;

    private AppUpdateManagerFactory() {
    }

    /**
     * Ignores context, which the library's manager uses to reach the Play Store app.
     */
    public static AppUpdateManager create(Context context) {
        return new StoreUpdateManager();
    }

    /** Test hook only: the store offers (true) or withdraws (false) a newer version of this app. */
    public static synchronized void setUpdateAvailable(boolean available) {
        updateAvailable = available;
        installStatus = InstallStatus.UNKNOWN;
    }

    private static final class StoreUpdateManager implements AppUpdateManager {

        private final List<InstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public void registerListener(InstallStateUpdatedListener listener) {
            listeners.add(listener);
        }

        @Override
        public void unregisterListener(InstallStateUpdatedListener listener) {
            listeners.remove(listener);
        }

        @Override
        public Task<AppUpdateInfo> getAppUpdateInfo() {
            synchronized (AppUpdateManagerFactory.class) {
                int availability = updateAvailable ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE;
                return new Task<>(new AppUpdateInfo(availability, installStatus), null);
            }
        }

        @Override
        public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode) {
            synchronized (AppUpdateManagerFactory.class) {
                if (!updateAvailable || !appUpdateInfo.isUpdateTypeAllowed(appUpdateType)) {
                    return false;
                }
                report(InstallStatus.DOWNLOADING);
                if (appUpdateType == AppUpdateType.FLEXIBLE) {
                    installStatus = InstallStatus.DOWNLOADED;
                    report(InstallStatus.DOWNLOADED);
                } else {
                    install();
                }
                return true;
            }
        }

        @Override
        public Task<Void> completeUpdate() {
            synchronized (AppUpdateManagerFactory.class) {
                if (installStatus != InstallStatus.DOWNLOADED) {
                    return new Task<>(null, new IllegalStateException("No downloaded update to install."));
                }
                install();
                return new Task<>(null, null);
            }
        }

        /**
         * The app keeps running after INSTALLED, whereas the library restarts the app to install
         * the update.
         */
        private void install() {
            report(InstallStatus.INSTALLING);
            updateAvailable = false;
            installStatus = InstallStatus.INSTALLED;
            report(InstallStatus.INSTALLED);
        }

        private void report(final int status) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (InstallStateUpdatedListener listener : listeners) {
                        listener.onStateUpdate(new InstallState(status));
                    }
                }
            });
        }
    }
}
