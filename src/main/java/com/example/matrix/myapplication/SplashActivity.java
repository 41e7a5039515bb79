/*
 * Runs a fixed chain of asynchronous steps at launch: getSettings, getPromoApps, getFeaturedTag,
 * getShareImage, then openWelcome. Each step starts the next from both its success and its error
 * callback. Results are left in shared places rather than passed on: InstaApplication's fields,
 * Utils.promoList, LanguageSingletone's tag, the preferences and StoreUserData. Only the image
 * download runs on its own thread, and every path ends in openWelcome on the main thread.
 */
package com.example.matrix.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.quavoro.utils.UrlUtils;

import com.example.matrix.myapplication.Interface.SuccessListner;
import com.example.matrix.myapplication.Model.Consts;
import com.example.matrix.myapplication.Model.Data;
import com.example.matrix.myapplication.Model.Extras;
import com.example.matrix.myapplication.Model.InstaApplication;
import com.example.matrix.myapplication.Model.LanguageSingletone;
import com.example.matrix.myapplication.Model.SettingContent;
import com.example.matrix.myapplication.Model.SettingData;
import com.example.matrix.myapplication.Model.SharedPreferenceUtil;
import com.example.matrix.myapplication.utility.StoreUserData;
import com.example.matrix.myapplication.utility.Utility;
import com.example.matrix.myapplication.utility.Utils;
import com.example.matrix.myapplication.utility.UtilsRetro;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Launcher. Loads, one after the other, what the screens read before they open: the server
 * settings (CONFIG), the promo apps, the featured tag of the home tab and the app-share image;
 * then opens WelcomeActivity. A failed step is skipped, so the app still starts offline.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Created in onCreate before any step, since applySettings and the download thread both write
     * to it.
     */
    private StoreUserData storeUserData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storeUserData = new StoreUserData(this);
        // Without a connection the whole chain is skipped, so previously stored values stay as
        // they were and settingContent stays null.
        if (Consts.isInternet()) {
            getSettings();
        } else {
            openWelcome();
        }
    }

    /**
     * Body shared by the CONFIG and promo requests: a JSON object holding only the token. If
     * adding the token fails, the error is logged and the body goes out as {}.
     */
    private String tokenBody() {
        JSONObject object = new JSONObject();
        try {
            object.put("token", Utility.show());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private void getSettings() {
        UtilsRetro.postRequest("", this, Consts.URL.CONFIG, tokenBody(), new SuccessListner() {
            @Override
            public void onSuccess(String response) {
                Log.d("response", response);
                try {
                    // Parse errors land in the catch, and the chain still continues below.
                    applySettings(Utils.Companion.getGson().fromJson(response, SettingContent.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after success or a parse failure alike, so the next step always runs.
                getPromoApps();
            }

            @Override
            public void onError(String error) {
                getPromoApps();
            }
        });
    }

    /**
     * Keeps the settings in InstaApplication and stores the values the screens read: feedback
     * mail, policy URL and Instagram id from "extras", the update notice from "updates".
     */
    private void applySettings(SettingContent settingContent) {
        InstaApplication application = InstaApplication.getInstance();
        application.settingContent = settingContent;
        // A null parse result has already overwritten settingContent above, clearing settings from
        // an earlier load.
        SettingData data = settingContent == null ? null : settingContent.getData();
        if (data == null) {
            return;
        }
        application.shareRateBanner = data.getAppshare();
        Extras extras = data.getExtras();
        // Each value is stored only when present, so a missing one keeps whatever was stored
        // before.
        if (extras != null) {
            if (extras.getFeedback_mail() != null)
                storeUserData.setString(Utils.Companion.getFEEDBACK_EMAIL(), extras.getFeedback_mail());
            if (extras.getPolicy_url() != null)
                storeUserData.setString(Utils.Companion.getPRIVACY_URL(), extras.getPolicy_url());
            if (extras.getInsta_id() != null)
                storeUserData.setString(Utils.Companion.getINSTA_ID(), extras.getInsta_id());
        }
        Data updates = data.getUpdates();
        // An absent notice is stored as an empty string rather than skipped, so an older notice is
        // cleared.
        String notice = updates == null || updates.getNotice_message() == null ? "" : updates.getNotice_message();
        SharedPreferenceUtil.putValue("NoticeUpdate", notice);
        // Without save() the staged notice would not be readable.
        SharedPreferenceUtil.save();
    }

    /**
     * The promo apps are the "promo" array of the update endpoint's data.
     */
    private void getPromoApps() {
        UtilsRetro.postRequest("", this, Consts.URL.JSON_PROMO, tokenBody(), new SuccessListner() {
            @Override
            public void onSuccess(String response) {
                try {
                    // optJSONObject and optJSONArray return null instead of throwing, so a reply
                    // without data or promo leaves the old promo list in place.
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    JSONArray promo = data == null ? null : data.optJSONArray("promo");
                    if (promo != null) {
                        ArrayList<Data> promoList = Utils.Companion.getGson().fromJson(promo.toString(),
                                new TypeToken<ArrayList<Data>>() {
                                }.getType());
                        // Replaces the whole list, which InstaApplication.getPromoBanner then
                        // returns.
                        Utils.Companion.setPromoList(promoList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getFeaturedTag();
            }

            @Override
            public void onError(String error) {
                getFeaturedTag();
            }
        });
    }

    /**
     * The home tab shows the top captions of the first featured tag.
     */
    private void getFeaturedTag() {
        JSONObject object = new JSONObject();
        try {
            object.put("filter", "featured");
            // Sent as the string "1", asking the server for a single featured tag.
            object.put("limit", "1");
            object.put("token", Utility.show());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UtilsRetro.postRequest("", this, Consts.URL.TAG_LIST, object.toString(), new SuccessListner() {
            @Override
            public void onSuccess(String response) {
                try {
                    // getJSONArray throws when data is absent or not an array, and the catch then
                    // leaves the previous tag.
                    JSONArray tags = new JSONObject(response).getJSONArray("data");
                    // An empty array keeps idTag and captionTag unchanged, which are empty in a
                    // fresh process.
                    if (tags.length() > 0) {
                        JSONObject tag = tags.getJSONObject(0);
                        LanguageSingletone.Instance().setIdTag(tag.getString("id"));
                        LanguageSingletone.Instance().setCaptionTag(tag.getString("name"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getShareImage();
            }

            @Override
            public void onError(String error) {
                getShareImage();
            }
        });
    }

    /**
     * Saves the settings' app-share image as files/appshare.png (the drawer's "Share" sends it
     * through the FileProvider) and stores its path under "SHAREIMAGEPATH".
     */
    private void getShareImage() {
        Data appShare = InstaApplication.getInstance().shareRateBanner;
        // With no app-share entry or no image address, the download is skipped and the welcome
        // screen opens directly.
        final String imageUrl = appShare == null ? "" : UrlUtils.INSTANCE.getRateImage(appShare);
        if (TextUtils.isEmpty(imageUrl)) {
            openWelcome();
            return;
        }
        // Android does not allow network I/O through HttpURLConnection on the main thread, hence
        // the worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(getFilesDir(), Utils.Companion.getSHARE_IMAGE());
                // On failure the stored path is left as it was, and the target file still holds
                // the earlier image.
                if (download(imageUrl, file)) {
                    storeUserData.setString("SHAREIMAGEPATH", file.getAbsolutePath());
                }
                // openWelcome works on the activity, so it is posted back to the main thread
                // whether or not the download worked.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openWelcome();
                    }
                });
            }
        }).start();
    }

    /**
     * Writes to a temporary file first, so a failed download keeps the previous image.
     */
    private static boolean download(String imageUrl, File file) {
        // The temporary file sits in the same directory as the target, so the rename does not
        // cross file systems.
        File temp = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 counts as failure, and nothing has been written at that
            // point.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // try-with-resources closes both streams before the rename, even when the copy throws.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // A failed rename also reports failure, so no path is stored for an image that is not
            // in place.
            return temp.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a half-written temporary file and leaves the target untouched.
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                // Runs on every exit, including the early return for a bad status.
                connection.disconnect();
            }
        }
    }

    private void openWelcome() {
        // the user may have left the splash while it was loading
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, WelcomeActivity.class));
        // Finishing removes the splash, so Back does not return to it.
        finish();
    }
}
