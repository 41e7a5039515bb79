/*
 * Asks a server for the newest app version and, when the installed build is older, shows an update
 * dialog. getAppVersion posts a JSON body holding a token and reads data.update.app_ver, force and
 * an optional url from the reply before it decides whether to call showUpdateDialog. A forced
 * update is offered whenever BuildConfig.VERSION_CODE is below app_ver. An optional one is skipped
 * once that same version is stored under "appVersion" in SharedPreferenceUtil, and
 * showUpdateDialog writes that key when it shows a non-forced dialog. The constructor's context
 * builds the dialog and starts intents, and the forced exit button casts it to Activity.
 */
package com.example.matrix.myapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.matrix.myapplication.Interface.SuccessListner;
import com.example.matrix.myapplication.Model.Consts;
import com.example.matrix.myapplication.Model.SharedPreferenceUtil;
import com.example.matrix.myapplication.utility.Utility;
import com.example.matrix.myapplication.utility.UtilsRetro;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateAvailable {
    /**
     * Used to build the dialog, start the browser or store intent and read the package name, so it
     * must be an Activity when the dialog is forced.
     */
    private final Context context;

    public AppUpdateAvailable(Context context) {
        this.context = context;
    }

    private void showUpdateDialog(boolean isForce, int appVersion, boolean islink, String link) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_update);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog_back);
        // Copies the window's current attributes so that only width, height and gravity change
        // when they are written back.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        TextView tvGoBack = dialog.findViewById(R.id.tvExit);
        // A forced dialog cannot be cancelled by back or an outside tap, so the visible exit
        // button is the only way out besides updating.
        if (isForce) {
            dialog.setCancelable(false);
            tvGoBack.setVisibility(View.VISIBLE);

            tvGoBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = (Activity) AppUpdateAvailable.this.context;
                    // finishAndRemoveTask exists from API 21 on, and older devices fall back to
                    // finishAffinity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        activity.finishAndRemoveTask();
                    } else {
                        activity.finishAffinity();
                    }
                }
            });

        } else {
            tvGoBack.setVisibility(View.GONE);
            // Stores the offered version so an optional prompt appears once per version: with 25
            // stored and the server still sending 25, getAppVersion skips the dialog.
            SharedPreferenceUtil.putValue("appVersion", appVersion);
            SharedPreferenceUtil.save();
        }


        if (!dialog.isShowing()) {
            dialog.show();
        }
        TextView tvUpdate = dialog.findViewById(R.id.tvUpdate);
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (islink) {
                    String url = link;
                    if (!link.startsWith("https://") && !link.startsWith("http://")) {
                        url = "http://" + link;
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(browserIntent);
                } else {
                    // Opens the store page for this app's own package. A device with no app for
                    // market URIs throws ActivityNotFoundException, which is caught with no
                    // further action.
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        context.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {

                    }
                    // A forced dialog stays open after the store is launched, so returning to the
                    // app shows it again. The link branch never dismisses the dialog.
                    if (!isForce) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs asynchronously. Nothing is requested while Consts.isInternet() is false, and onError
     * does nothing, so in both cases no dialog appears.
     */
    public void getAppVersion() {
        JSONObject data = new JSONObject();
        try {
            data.put("token", Utility.show());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (Consts.isInternet()) {
            UtilsRetro.postRequest("", context, Consts.URL.JSON_PROMO, data.toString(), new SuccessListner() {
                @Override
                public void onSuccess(String response) {
                    Log.d("response", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("update");
                        // getInt and getBoolean throw JSONException when a key is missing or of
                        // the wrong type, and the catch below then ends the check with no dialog.
                        int appVersion = jsonObject2.getInt("app_ver");
                        boolean isForce = jsonObject2.getBoolean("force");
                        boolean islink = false;
                        String link = "";
                        // isNull is true both for a missing "url" key and for a JSON null, and
                        // either case leaves islink false so the store is opened instead.
                        if (!jsonObject2.isNull("url")) {
                            link = jsonObject2.getString("url");
                            islink = true;
                        }

                        // Traced with VERSION_CODE 24 and app_ver 25. Forced, the dialog always
                        // shows. Optional, it shows while the stored "appVersion" is 0 or any
                        // value other than 25, and it is skipped once 25 has been stored.
                        if (isForce) {
                            if (BuildConfig.VERSION_CODE < appVersion) {
                                showUpdateDialog(isForce, appVersion, islink, link);
                            }

                        } else {
                            if (SharedPreferenceUtil.getInt("appVersion", 0) != appVersion) {
                                if (BuildConfig.VERSION_CODE < appVersion) {
                                    showUpdateDialog(isForce, appVersion, islink, link);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }
}
