/*
 * Process-wide holder created before any screen. onCreate records the instance for static access,
 * opens the shared preferences and makes the ad helper. Requests from UtilsRetro reach the single
 * Volley queue through addToRequestQueue, tagged so that cancelPendingRequests can drop them.
 * SplashActivity writes settingContent and shareRateBanner, and the update checks read the
 * "updates" entry from settingContent, so they report no update until those settings have arrived.
 */
package com.example.matrix.myapplication.Model;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.matrix.myapplication.R;
import com.example.matrix.myapplication.utility.AdmobUtils;
import com.example.matrix.myapplication.utility.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

/**
 * The application: holds the Volley queue every request goes through, the server settings that
 * SplashActivity loads, and the ad and analytics helpers.
 */
public class InstaApplication extends Application {

    /**
     * Default request tag, used when a caller passes an empty one.
     */
    private static final String TAG = InstaApplication.class.getSimpleName();

    private static InstaApplication mInstance;
    private static Tracker sTracker;

    private RequestQueue mRequestQueue;

    /**
     * The CONFIG response; null until SplashActivity has loaded it (or when it failed).
     */
    public SettingContent settingContent;
    /**
     * The settings' "appshare" entry: text and link of the app share.
     */
    public Data shareRateBanner;
    public AdmobUtils admobUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so SharedPreferenceUtil's lazy init and Utility.show can reach the instance;
        // getInstance returns null before this line runs.
        mInstance = this;
        SharedPreferenceUtil.init(this);
        admobUtils = new AdmobUtils();
    }

    public static synchronized InstaApplication getInstance() {
        return mInstance;
    }

    /**
     * The analytics tracker, created on first use with the id from R.string.ga_tracking_id.
     */
    public static synchronized Tracker tracker() {
        // Returns null while no application instance exists, and tries again on the next call.
        if (sTracker == null && mInstance != null) {
            sTracker = GoogleAnalytics.getInstance(mInstance).newTracker(mInstance.getString(R.string.ga_tracking_id));
        }
        return sTracker;
    }

    public RequestQueue getRequestQueue() {
        // Created on first use with the application context, so the queue holds no activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * An empty tag files the request under the default tag.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Nothing to cancel when no request was ever queued, and this check keeps the call from
        // creating the queue.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * The promo apps SplashActivity loaded (Utils.promoList); empty when none.
     */
    public ArrayList<Data> getPromoBanner() {
        return Utils.Companion.getPromoList();
    }

    private Data getUpdates() {
        // Either level may be missing when CONFIG failed or returned no data.
        if (settingContent == null || settingContent.getData() == null) {
            return null;
        }
        return settingContent.getData().getUpdates();
    }

    /**
     * True when the settings' updates entry is active (status 1) and offers a version code above
     * this build's, e.g. app_ver "25" against 24.
     */
    public boolean isUpdateAvailable() {
        Data updates = getUpdates();
        // A status other than 1, or no app_ver, means no update.
        if (updates == null || updates.getStatus() != 1 || updates.getApp_ver() == null) {
            return false;
        }
        try {
            // Example: app_ver " 25 " trims to 25, which is above version code 24, so the result
            // is true. A non-integer such as "2.1" throws and counts as no update.
            return Integer.parseInt(updates.getApp_ver().trim()) > Utils.Companion.getAppVersionCode();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * An available update that the settings mark as forced (force 1).
     */
    public boolean checkForForceUpdate() {
        // getUpdates cannot be null here because isUpdateAvailable already checked it. The two
        // checks are exclusive: force 1 gives a forced update, while force 0 or 2 gives a normal
        // one.
        return isUpdateAvailable() && getUpdates().getForce() == 1;
    }

    /**
     * An available update that is not forced.
     */
    public boolean checkForNormalUpdate() {
        return isUpdateAvailable() && getUpdates().getForce() != 1;
    }

    /**
     * The update's download link from the settings, or null; empty means "use the store page".
     */
    public String checkLink() {
        // Does not check isUpdateAvailable, so a link comes back even when no newer version is
        // offered.
        Data updates = getUpdates();
        return updates == null ? null : updates.getLink();
    }
}
