/*
 * Provides a connectivity check and the server endpoint addresses. isInternet reaches the system
 * connectivity service through the application instance and reports whether an active network
 * exists and is connected or connecting. GetLanguage calls it before sending a request. The URL
 * constants are each built by appending a path to one base address, which the "api.base.url"
 * system property can override.
 */
package com.example.matrix.myapplication.Model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Consts
{

    public static boolean isInternet()

    {

        ConnectivityManager manager = (ConnectivityManager) InstaApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no default network, and that case counts
        // as offline, the same as a network that exists but is not connecting.
        if (activeNetwork != null) {

            if (activeNetwork.isConnectedOrConnecting()) {

                return true;

            }   else {

                return false;

            }

        } else {

            return false;

        }

    }



    public static final class URL {
        /**
         * Read once when the class initialises, so changing the system property afterwards does
         * not affect this value or any endpoint concatenated from it.
         */
        public static final String BASE_URL = System.getProperty("api.base.url", "https://api.example/api/");
        public static final String CATEGORY_LIST = BASE_URL + "applications/newcategories";
        public static final String CONFIG = BASE_URL + "applications/config";
        public static final String LATEST_POPULAR_LIST = BASE_URL + "applications/contents";
        /**
         * LIKES, DISLIKES, SEARCH_ITEM, SUB_CATEGORY_DETAIL, SEARCH_CATEGORY_DETAIL and TAG_ITEM
         * end in a slash, so an identifier or name can be appended straight onto them.
         */
        public static final String LIKES = BASE_URL + "applications/likes/";
        public static final String DISLIKES = BASE_URL + "applications/dislikes/";
        public static final String INSTALL = BASE_URL + "applications/install";
        public static final String SEARCH_ITEM = BASE_URL + "applications/search/tags/name/";
        public static final String SUB_CATEGORY_DETAIL = BASE_URL + "applications/newsubcategories/";
        public static final String JSON_PROMO = BASE_URL + "applications/update";
        public static final String SEARCH_CATEGORY_DETAIL = BASE_URL + "applications/newcategories/";
        public static final String TAG_ITEM = BASE_URL + "applications/tags/";
        public static final String TAG_LIST = BASE_URL + "applications/tags";
        public static final String SUBMIT_ITEM = BASE_URL + "applications/contents/create";

        /**
         * LANGUAGE_LIST and LANGUAGE_ITEM resolve to the identical address.
         */
        public static final String LANGUAGE_LIST = BASE_URL + "applications/languages";
        public static final String LANGUAGE_ITEM = BASE_URL + "applications/languages";
    }

}
