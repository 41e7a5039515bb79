/*
 * Static helpers used across the screens: the request token, hiding the keyboard, the screen
 * width, and one shared image-banner slot.
 */
package com.example.matrix.myapplication.utility;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.example.matrix.myapplication.Model.InstaApplication;
import com.example.matrix.myapplication.Model.ModelImageBanner;
import com.example.matrix.myapplication.R;

/**
 * Small helpers shared by the screens.
 */
public class Utility {

    /**
     * The image banner whose modelIdentifier decides what a tap on an image banner row opens.
     */
    public static ModelImageBanner modelImageBanner;

    /**
     * The API token that every request body carries as "token" (R.string.api_token).
     */
    public static String show() {
        // Needs InstaApplication to exist, because getInstance returns null before its onCreate.
        return InstaApplication.getInstance().getString(R.string.api_token);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view there is nothing to take a window token from, so a new View
            // that is not attached is used instead.
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Width of the activity's display in pixels.
     */
    public static int getDeviceWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Fills in the metrics of the default display, so the width follows the current
        // orientation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
}
