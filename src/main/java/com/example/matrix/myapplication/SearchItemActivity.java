/*
 * Shows paged search results for a query handed in through the launching Intent, loading them from
 * a server and appending them to a RecyclerView list. onCreate binds the views, wires the retry,
 * refresh and scroll handlers, and starts the first request. getDataFromApi posts a JSON body for
 * page currentPage, turns each returned record into a LatestPopularItem, appends it to listitem
 * and advances currentPage. The fields currentPage, totalPages, isloading and scrollPosition are
 * shared state: the scroll listener reads them to decide when to fetch the next page, and every
 * reset path sets currentPage back to 1 after clearing the list. The static accessors let the
 * anonymous listeners read and write the activity's private fields, and a promo dialog is fetched
 * at most once per saved preference flag.
 */
package com.example.matrix.myapplication;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.example.matrix.myapplication.Adapter.LatestPopularAdapter;
import com.example.matrix.myapplication.Interface.SuccessListner;
import com.example.matrix.myapplication.Model.Consts;
import com.example.matrix.myapplication.Model.InstaApplication;
import com.example.matrix.myapplication.Model.LanguageSingletone;
import com.example.matrix.myapplication.Model.LatestPopularItem;
import com.example.matrix.myapplication.Model.ModelTags;
import com.example.matrix.myapplication.Model.SharedPreferenceUtil;
import com.example.matrix.myapplication.utility.Utility;
import com.example.matrix.myapplication.utility.UtilsRetro;
import com.google.android.gms.analytics.HitBuilders;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchItemActivity extends AppCompatActivity {

    public Toolbar toolbar;
    private ProgressBar progressbar;
    public MaterialSearchView searchView;
    private RecyclerView recyclerView;
    private List<LatestPopularItem> listitem;
    private LatestPopularAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View transparentSearchOverlay;
    /**
     * Key of the Intent extra that onCreate reads as the first query; that query is appended to
     * the search URL for every page.
     */
    public static final String EXTRA_SEARCH_STRING = "extra_search_string";
    private ImageView imgMoveToTop;
    public LinearLayoutManager layoutManager;
    /**
     * Starts at 1 so that page 1 passes the scroll listener's page check before any reply arrives.
     * Each reply that has a "count" recomputes it.
     */
    private int totalPages = 1;
    /**
     * Page number sent with the next request. Refresh, the three retry buttons and a newly
     * submitted query reset it to 1. It goes up by one after each non-empty page.
     */
    public int currentPage = 1;
    /**
     * The scroll listener writes two values into it in turn: first the last visible position, to
     * decide on paging, then the first visible position, to decide on the move-to-top button.
     */
    private int scrollPosition;
    /**
     * Set true when a request starts and cleared in both onSuccess and onError. While it is true
     * the scroll listener starts no further page.
     */
    private boolean isloading = false;
    /**
     * Each of these layouts is made visible by one helper: noInternet, showConnectionError or
     * showNoDataView. Each retry button hides its own layout before fetching page 1 again.
     */
    public LinearLayout noInternetLayout, serverErrorLayout, connectionErrorLayout;
    public Button retryButton, connectionRetryButton, wrongRetryButton;
    public TextView checkConnectionText, connectionErrorText, noDataText;
    /**
     * Starts as the Intent extra and is replaced by each submitted query. getDataFromApi appends
     * it to the search URL.
     */
    public String searchQuery;

    /**
     * Container passed to the banner loader when the first page of results arrives.
     */
    public ConstraintLayout bannerLayout;

    /**
     * The promo fields are reassigned each time getPromoDialog builds a dialog, so they point at
     * the views of the most recent dialog.
     */
    public RelativeLayout promoPlayLayout;

    public ImageView promoImage, promoIcon, promoCloseButton;
    public TextView promoTitle, promoDesc;

    /**
     * Index of the "dialog_promo" entry to show next. It is reloaded from the "dialogCount"
     * preference, and after a dialog is shown that preference is saved as index plus one. With
     * three entries, indexes 0, 1 and 2 each show once, and at 3 no dialog appears.
     */
    public int promoDialogCount = 0;

    /**
     * Runs only on a GONE or INVISIBLE view, so calling it on a view that is already visible
     * starts no animation. The view is made VISIBLE when the animation ends.
     */
    public static void fadeInAndShowView(final View view, long duration) {
        if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {

            // Alpha goes from fully transparent to opaque over duration milliseconds and speeds up
            // toward the end.
            Animation animation = new AlphaAnimation(0f, 1.0f);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(duration);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(animation);
        }
    }

    /**
     * Runs only on a VISIBLE view and sets it GONE when the fade ends. Any other state leaves the
     * view untouched.
     */
    public static void fadeOutAndHideView(final View view, long duration) {
        if (view.getVisibility() == View.VISIBLE) {
            Animation animation = new AlphaAnimation(1.0f, 0f);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(duration);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(animation);
        }
    }

    /**
     * Posts the value of Utility.show() under "token" to JSON_PROMO, and sends nothing when
     * Consts.isInternet() is false. From the reply it picks the entry at the saved index and
     * builds a dialog only if "visibility" is "show" and "fea_img", "icon", "title", "desc" and
     * "btn_color" are all non-empty. Any other case leaves the screen unchanged.
     */
    private void getPromoDialog() {

        JSONObject savePromoPost = new JSONObject();
        try {
            savePromoPost.put("token", Utility.show());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (Consts.isInternet()) {
            UtilsRetro.postRequest("", this, Consts.URL.JSON_PROMO, savePromoPost.toString(), new SuccessListner() {
                @Override
                public void onSuccess(String response) {
                    Log.d("response", response);

                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        JSONObject data = jsonResponse.getJSONObject("data");

                        /*
                         * Showing Promo Dialogs
                         */
                        String featureImageUrl = "";
                        String description = "";
                        String buttonColors = "";
                        String iconUrl = "";
                        String applink = "";
                        if (data != null) {
                            JSONArray dialogPromo = data.getJSONArray("dialog_promo");
                            // The field's current value is passed as the second argument, so the
                            // saved index replaces whatever the field held.
                            promoDialogCount = SharedPreferenceUtil.getInt("dialogCount", promoDialogCount);

                            // An index at or beyond the array length skips the dialog, which ends
                            // promos once every entry has been shown.
                            if (promoDialogCount < dialogPromo.length()) {
                                JSONObject promotions = dialogPromo.getJSONObject(promoDialogCount);

                                // getString throws when a key is absent. The outer catch then ends
                                // the callback without a dialog.
                                if (promotions.getString("visibility").equals("show")) {
                                    featureImageUrl = promotions.getString("fea_img");
                                    if (featureImageUrl != null && featureImageUrl.length() > 0) {
                                        iconUrl = promotions.getString("icon");
                                        if (iconUrl != null && iconUrl.length() > 0) {
                                            String title = promotions.getString("title");
                                            if (title != null && title.length() > 0) {
                                                description = promotions.getString("desc");
                                                if (description != null && description.length() > 0) {
                                                    buttonColors = promotions.getString("btn_color");
                                                    if (buttonColors != null && buttonColors.length() > 0) {
                                                        applink = promotions.getString("link");
                                                        final Dialog promoDialog = new Dialog(SearchItemActivity.this);
                                                        promoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        promoDialog.setContentView(R.layout.promo_dialog);
                                                        // The window gets a translucent backdrop. The layout
                                                        // params copied below make the dialog fill the
                                                        // screen, and they are applied right after show().
                                                        promoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#55000000")));
                                                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                                        lp.copyFrom(promoDialog.getWindow().getAttributes());
                                                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

                                                        promoPlayLayout = promoDialog.findViewById(R.id.rlplay);
                                                        promoImage = promoDialog.findViewById(R.id.img);
                                                        promoIcon = promoDialog.findViewById(R.id.icon);
                                                        promoTitle = promoDialog.findViewById(R.id.title);
                                                        promoDesc = promoDialog.findViewById(R.id.desc);
                                                        promoCloseButton = promoDialog.findViewById(R.id.close);

                                                        Glide.with(SearchItemActivity.this).load(featureImageUrl).into(promoImage);
                                                        Glide.with(SearchItemActivity.this).load(iconUrl).into(promoIcon);
                                                        promoTitle.setText(title);
                                                        promoDesc.setText(description);
                                                        // A Dialog created just above has not been shown, so
                                                        // this branch runs and the saved index advances
                                                        // here.
                                                        if (!promoDialog.isShowing()) {
                                                            promoDialog.show();
                                                            promoDialog.getWindow().setAttributes(lp);
                                                            // Saving index plus one makes the next call show the
                                                            // following entry. For example, index 1 is stored as
                                                            // 2.
                                                            SharedPreferenceUtil.putValue("dialogCount", promoDialogCount + 1);
                                                            SharedPreferenceUtil.save();
                                                        }

                                                        // The close button only dismisses the dialog. The
                                                        // saved index has already advanced, so a closed
                                                        // promo does not come back.
                                                        promoCloseButton.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                if (promoDialog != null && promoDialog.isShowing()) {
                                                                    promoDialog.dismiss();
                                                                }
                                                            }
                                                        });


                                                        // Two colours for the button gradient. With
                                                        // "btn_color" parsed after a '#' prefix, both ends
                                                        // are the same colour and the fill looks flat. If
                                                        // parsing throws, the theme's colorPrimaryDark and
                                                        // colorPrimary are used instead.
                                                        int[] colors;

                                                        if (!TextUtils.isEmpty(buttonColors) && !TextUtils.isEmpty(buttonColors)) {
                                                            try {
                                                                int pCol = Color.parseColor("#" + buttonColors);
                                                                int sCol = Color.parseColor("#" + buttonColors);
                                                                colors = new int[]{pCol, sCol};
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                int pCol = ContextCompat.getColor(SearchItemActivity.this, R.color.colorPrimaryDark);
                                                                int sCol = ContextCompat.getColor(SearchItemActivity.this, R.color.colorPrimary);
                                                                colors = new int[]{pCol, sCol};
                                                            }
                                                        } else {
                                                            int pCol = ContextCompat.getColor(SearchItemActivity.this, R.color.colorPrimaryDark);
                                                            int sCol = ContextCompat.getColor(SearchItemActivity.this, R.color.colorPrimary);
                                                            colors = new int[]{pCol, sCol};
                                                        }

                                                        // The link is copied into a final local so the click
                                                        // listener's inner class can capture it.
                                                        final String finalApplink = applink;

                                                        // The gradient runs right to left with rounded
                                                        // corners and becomes the background of the tappable
                                                        // play area.
                                                        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
                                                        gd.setCornerRadius(10.0f);
                                                        promoPlayLayout.setBackground(gd);
                                                        promoPlayLayout.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // The tap opens the link with ACTION_VIEW in a new
                                                                // document task that keeps no history entry. The
                                                                // dialog is dismissed first, and an
                                                                // ActivityNotFoundException is swallowed, so a link
                                                                // with no handler closes the dialog and does nothing
                                                                // else.
                                                                Uri uri = Uri.parse(finalApplink);
                                                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                                                                if (promoDialog != null && promoDialog.isShowing()) {
                                                                    promoDialog.dismiss();
                                                                }

                                                                try {
                                                                    startActivity(intent);
                                                                } catch (ActivityNotFoundException e) {
                                                                }
                                                            }
                                                        });


                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any parsing or view error lands here and ends the callback with no
                        // dialog and no visible message.
                        String message = e.getMessage();
                    }
                }

                @Override
                public void onError(String result) {
                }
            });
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_item);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar title is cleared because the search view covers the toolbar area.
        getSupportActionBar().setTitle("");

        progressbar = findViewById(R.id.progressBar1);
        noInternetLayout = findViewById(R.id.lloutinternet);
        serverErrorLayout = findViewById(R.id.lloutServerError);
        connectionErrorLayout = findViewById(R.id.lloutConneErr);
        retryButton = findViewById(R.id.btnretry);
        connectionRetryButton = findViewById(R.id.btnConnRetry);
        wrongRetryButton = findViewById(R.id.btnWrongRetry);
        checkConnectionText = findViewById(R.id.tvcheckconn);
        connectionErrorText = findViewById(R.id.tvConneErr);
        noDataText = findViewById(R.id.tvdialog1);
        searchView = findViewById(R.id.search_view);
        recyclerView = findViewById(R.id.recyclerView);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);


        imgMoveToTop = findViewById(R.id.fab_add);

        bannerLayout = findViewById(R.id.banner_search_main);

        listitem = new ArrayList<>();

        // Each clickable span covers the exact words, found with indexOf. "Make sure you " is 14
        // characters, so "mobile data" spans 14 to 25. Tapping "Wi-Fi" opens Wi-Fi settings, and
        // tapping "mobile data" opens the phone network screen.
        String checkConnTextS = "Make sure you " + "mobile data" + " or " + "Wi-Fi" + " is turned on";
        SpannableString ss = new SpannableString(checkConnTextS);
        ClickableSpan clickableSpanWifi = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        };
        ClickableSpan clickableSpanData = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                // Opens the phone app's network settings screen by explicit class name; a device
                // without that screen ignores the tap.
                intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        };
        ss.setSpan(clickableSpanWifi, checkConnTextS.indexOf("Wi-Fi"),
                checkConnTextS.indexOf("Wi-Fi") + "Wi-Fi".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(clickableSpanData, checkConnTextS.indexOf("mobile data"),
                checkConnTextS.indexOf("mobile data") + "mobile data".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        checkConnectionText.setText(ss);
        // LinkMovementMethod is what delivers taps to ClickableSpans in a TextView. The highlight
        // colour tints the span while it is pressed.
        checkConnectionText.setMovementMethod(LinkMovementMethod.getInstance());
        checkConnectionText.setHighlightColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));

        // Clearing the list and notifying the adapter before the refetch removes old rows, so page
        // 1 is not appended after them. Setting loading to true stops the scroll listener from
        // starting a parallel request meanwhile.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListItems(SearchItemActivity.this).clear();
                getAdapter(SearchItemActivity.this).notifyDataSetChanged();

                getProgressBar(SearchItemActivity.this).setVisibility(View.VISIBLE);
                noInternetLayout.setVisibility(View.INVISIBLE);
                currentPage = 1;
                setLoading(SearchItemActivity.this, true);
                getDataFromApi();
            }
        });

        //No Internet Connection and Server Error
        String checkConnTextStr = "Looks like your internet is not working. Please check your connection. " + "Wi-Fi" + " or  " + "cellular data";
        // The same clickable-span setup as above, here on "Wi-Fi" and "cellular data" in the
        // connection-error message, with the same two settings targets.
        SpannableString newSs = new SpannableString(checkConnTextStr);
        ClickableSpan clickableSpanWifi1 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        };
        ClickableSpan clickableSpanData1 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        };
        newSs.setSpan(clickableSpanWifi1, checkConnTextStr.indexOf("Wi-Fi"),
                checkConnTextStr.indexOf("Wi-Fi") + "Wi-Fi".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        newSs.setSpan(clickableSpanData1, checkConnTextStr.indexOf("cellular data"),
                checkConnTextStr.indexOf("cellular data") + "cellular data".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        connectionErrorText.setText(newSs);
        connectionErrorText.setMovementMethod(LinkMovementMethod.getInstance());
        connectionErrorText.setHighlightColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));

        // Same reset as the no-internet retry, but it hides the connection-error layout.
        connectionRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListItems(SearchItemActivity.this).clear();
                getAdapter(SearchItemActivity.this).notifyDataSetChanged();

                getProgressBar(SearchItemActivity.this).setVisibility(View.VISIBLE);
                connectionErrorLayout.setVisibility(View.INVISIBLE);
                currentPage = 1;
                setLoading(SearchItemActivity.this, true);
                getDataFromApi();
            }
        });

        // Same reset again, this time hiding the server-error layout that showNoDataView displays.
        wrongRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListItems(SearchItemActivity.this).clear();
                getAdapter(SearchItemActivity.this).notifyDataSetChanged();

                getProgressBar(SearchItemActivity.this).setVisibility(View.VISIBLE);
                serverErrorLayout.setVisibility(View.INVISIBLE);
                currentPage = 1;
                setLoading(SearchItemActivity.this, true);
                getDataFromApi();
            }
        });

        searchQuery = getIntent().getStringExtra(EXTRA_SEARCH_STRING);

        // Kept in a field because the scroll listener asks it for the first and last visible
        // positions.
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives listitem. Later code adds to and clears listitem and then notifies
        // the adapter of each change.
        mAdapter = new LatestPopularAdapter(SearchItemActivity.this, listitem, null, true, recyclerView);
        recyclerView.setAdapter(mAdapter);

        // Showing Promo Dialog
        if (SharedPreferenceUtil.getBoolean("promodialog", true)) {
            // The "promodialog" flag is read with a default of true, so the promo request runs the
            // first time. Saving the flag as false right after makes later launches skip it. The
            // current day is saved under "currentdate" as day, short month name and year.
            getPromoDialog();

            long today = System.currentTimeMillis();
            SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy");
            String currentDate = dateFormat.format(today);

            SharedPreferenceUtil.putValue("currentdate", currentDate);
            SharedPreferenceUtil.save();
            SharedPreferenceUtil.putValue("promodialog", false);
            SharedPreferenceUtil.save();

        }

        // The first page is requested before initSearch. The search box is filled with the query
        // later, from a runnable posted to the view.
        getDataFromApi();
        initSearch();

        // A pull-to-refresh starts again from page 1 with a cleared list and hidden error views.
        // The refresh spinner is stopped at once, and the progress bar shows the request instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListItems(SearchItemActivity.this).clear();

                noDataText.setVisibility(View.GONE);
                getProgressBar(SearchItemActivity.this).setVisibility(View.VISIBLE);
                connectionErrorLayout.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.GONE);
                getAdapter(SearchItemActivity.this).notifyDataSetChanged();

                currentPage = 1;
                setLoading(SearchItemActivity.this, true);
                getDataFromApi();
                getSwipeRefreshLayout(SearchItemActivity.this).setRefreshing(false);
            }
        });

        //adding scroll listener to recycler view to understand the scroll performed by user
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (layoutManager != null) {
                    scrollPosition = layoutManager.findLastVisibleItemPosition();
                    // Paging starts once the last visible row is within 10 of the adapter's item
                    // count. For example, with 40 items the fetch starts when position 30 becomes
                    // visible. addLoading puts a footer in place that onSuccess or onError
                    // removes.
                    if (getScrollPosition(SearchItemActivity.this) >= getAdapter(SearchItemActivity.this).getItemCount() - 10) {
                        // Loads the next page only when no request is in flight and pages remain.
                        // With totalPages = 3, pages 1 to 3 are fetched; once currentPage becomes 4
                        // the condition fails and scrolling stops loading.
                        if (!isLoading(SearchItemActivity.this) && getTotalPages(SearchItemActivity.this) >= currentPage) {
                            getAdapter(SearchItemActivity.this).addLoading();
                            getDataFromApi();
                        }
                    }

                    // The move-to-top button is hidden while the first visible position is 15 or
                    // less, and shown from 16 onward.
                    scrollPosition = layoutManager.findFirstVisibleItemPosition();

                    if (getScrollPosition(SearchItemActivity.this) <= 15) {
                        fadeOutAndHideView(getMoveToTopImage(SearchItemActivity.this), 200);
                        getMoveToTopImage(SearchItemActivity.this).setVisibility(View.GONE);
                    } else {
                        fadeInAndShowView(getMoveToTopImage(SearchItemActivity.this), 200);
                        getMoveToTopImage(SearchItemActivity.this).setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        // Tapping the button jumps straight to the first row, without a smooth scroll.
        imgMoveToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRecyclerView(SearchItemActivity.this).scrollToPosition(0);
            }
        });
    }

    /**
     * Builds the POST body. A "where" filter is added only when languages are selected. With
     * selected values a and b, "where" becomes the string form of
     * [{"key":"language_id","condition":"=","value":[a,b]}], so the filter is sent as text rather
     * than as a nested array. The other keys are always set, and "page" carries currentPage.
     */
    public void getDataFromApi() {
        // Marked as loading before the body is built, so the scroll listener cannot start a second
        // request while this one is set up.
        isloading = true;
        JSONObject listCaptionPost = new JSONObject();
        try {
            if (LanguageSingletone.Instance().selectedLanguage.size() > 0) {
                JSONObject languageFilter = new JSONObject();
                languageFilter.put("key", "language_id");
                languageFilter.put("condition", "=");
                JSONArray valueArray = new JSONArray();
                for (int i = 0; i < LanguageSingletone.Instance().selectedLanguage.size(); i++) {
                    valueArray.put(LanguageSingletone.Instance().selectedLanguage.get(i));
                }
                languageFilter.put("value", valueArray);
                JSONArray whereFilter = new JSONArray();
                whereFilter.put(languageFilter);
                listCaptionPost.put("where", whereFilter.toString());
            }
            listCaptionPost.put("token", Utility.show());
            listCaptionPost.put("with_content", "yes");
            listCaptionPost.put("with", "newsubcategories-tags-newcategories");
            listCaptionPost.put("order_by", "likes");


            // The server is asked for 20 records per page. The page count computed from "count"
            // divides by the same 20.
            listCaptionPost.put("day", "7");
            listCaptionPost.put("limit", "20");
            listCaptionPost.put("page", String.valueOf(currentPage));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Without a connection no request is made. The progress bar is hidden and the no-internet
        // layout appears.
        if (Consts.isInternet()) {
            String postData = listCaptionPost.toString();

            String url = Consts.URL.SEARCH_ITEM + searchQuery;
            // A page still pending is cancelled, so a reply for the list as it was before a new
            // query, refresh or retry is never appended.
            InstaApplication.getInstance().cancelPendingRequests("SearchItem");
            // The tag "SearchItem" is the same one cancelled just above, which is what lets the
            // next request cancel this one.
            UtilsRetro.postRequest("SearchItem", getApplicationContext(), url, postData, new SuccessListner() {
                @Override
                public void onSuccess(String result) {

                    isloading = false;
                    getAdapter(SearchItemActivity.this).removeLoading();

                    // The size is taken before appending, so the insert range starts at the first
                    // new row. With 20 rows already shown and 20 added, rows 20 to 39 are reported
                    // as inserted.
                    int listSize = getListItems(SearchItemActivity.this).size();

                    getProgressBar(SearchItemActivity.this).setVisibility(View.GONE);
                    try {
                        JSONObject jsonResponse = new JSONObject(result);

                        if (jsonResponse.has("count")) {
                            // For example, a count of 45 gives 45 / 20 = 2.25, which rounds up to
                            // 3 pages.
                            int count = jsonResponse.getInt("count");
                            // number of pages of 20 items each
                            totalPages = (int) Math.ceil((float) count / 20.0f);
                        }

                        // getJSONArray throws when "data" is absent, and the catch below then
                        // shows the no-data view.
                        JSONArray responseData = jsonResponse.getJSONArray("data");

                        if (responseData != null && responseData.length() > 0) {

                            for (int i = 0; i < responseData.length(); i++) {

                                JSONObject jsonObject = responseData.getJSONObject(i);
                                // A missing "id", "caption_text" or "likes" throws and ends the
                                // page in the catch. currentPage is not advanced in that case.
                                String captionID = jsonObject.getString("id");
                                String quotesImageUrl = "";
                                String quotesImageName = "";
                                String quote = jsonObject.getString("caption_text");
                                String likes = jsonObject.getString("likes");

                                // optJSONObject returns null for a missing or non-object
                                // "caption_image", so the image name and path stay empty strings.
                                JSONObject captionImageJsonObject = jsonObject.optJSONObject("caption_image");
                                if (captionImageJsonObject != null && captionImageJsonObject.has("name")) {
                                    quotesImageName = captionImageJsonObject.getString("name");
                                    quotesImageUrl = captionImageJsonObject.getString("folder_path") + "40pc/";
                                }

                                Log.d("quotes", quote);

                                JSONArray subCategories = jsonObject.getJSONArray("newsubcategories");
                                String category_id = "";
                                String category_name = "";
                                String category_image = "";
                                String category_image_path = "";
                                // When several subcategories are present, each pass overwrites the
                                // previous one, so the item keeps the last subcategory's id, name
                                // and image. The image name and its "folder_path" both come from
                                // the nested "image" object.
                                for (int j = 0; j < subCategories.length(); j++) {
                                    JSONObject subCategoryObj = subCategories.getJSONObject(j);
                                    category_id = subCategoryObj.getString("id");
                                    category_name = subCategoryObj.getString("name");
                                    if (subCategoryObj.has("image") && !subCategoryObj.isNull("image")) {
                                        JSONObject category_image_obj = subCategoryObj.getJSONObject("image");
                                        category_image = category_image_obj.getString("name");
                                        category_image_path = category_image_obj.getString("folder_path");
                                    }

                                }
                                JSONArray tags = jsonObject.getJSONArray("tags");
                                ArrayList<ModelTags> taglist = new ArrayList<>();
                                // The item is built once after the tag loop, so it carries all the
                                // tags, and a caption without tags is kept too.
                                for (int k = 0; k < tags.length(); k++) {
                                    JSONObject tagObj = tags.getJSONObject(k);
                                    String tId = tagObj.getString("id");
                                    String tName = tagObj.getString("name");
                                    ModelTags model = new ModelTags();
                                    model.setTagid(tId);
                                    model.setTagname(tName);
                                    taglist.add(model);
                                }
                                LatestPopularItem item = new LatestPopularItem(1);
                                item.setCaptionquotes(quote);
                                item.setLikeCount(likes);
                                item.setListTags(taglist);
                                item.setQuotesImageName(quotesImageName);
                                item.setQuotesImgpath(quotesImageUrl);
                                item.setCaptionid(captionID);
                                item.setCategoryid(category_id);
                                item.setCategoryName(category_name);
                                item.setCategoryImage(category_image);
                                item.setCategoryImagePath(category_image_path);
                                getListItems(SearchItemActivity.this).add(item);
                            }

                            // The banner is requested only while the page just parsed is page 1,
                            // because this check runs before currentPage is incremented.
                            if(currentPage == 1)
                                InstaApplication.getInstance().admobUtils.loadBannerAd(bannerLayout, getString(R.string.admob_test_banner_search_id));

                            // Only a non-empty page advances the page number. An empty reply
                            // leaves it as it was and shows the no-data view.
                            currentPage += 1;
                            mAdapter.notifyItemRangeInserted(listSize, getListItems(SearchItemActivity.this).size() - listSize);

                        } else {
                            // This runs for an empty reply on any page, so an empty later page
                            // also brings up the server-error layout.
                            getProgressBar(SearchItemActivity.this).setVisibility(View.GONE);
                            showNoDataView(SearchItemActivity.this);
                        }
                    } catch (Exception e) {
                        getProgressBar(SearchItemActivity.this).setVisibility(View.GONE);
                        showNoDataView(SearchItemActivity.this);
                    }
                }

                @Override
                public void onError(String result) {
                    // The footer is removed and loading is cleared on every error, so a later
                    // scroll can try again. A result containing "NoConnectionError" shows the
                    // connection-error layout; any other error shows the no-data text.
                    getAdapter(SearchItemActivity.this).removeLoading();
                    /*Check the Exception has Error or not*/
                    if (result.contains("NoConnectionError")) {
                        getProgressBar(SearchItemActivity.this).setVisibility(View.GONE);
                        showConnectionError(SearchItemActivity.this);
                    } else {
                        getProgressBar(SearchItemActivity.this).setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                    }
                    setLoading(SearchItemActivity.this, false);
                }
            });

        } else {
            progressbar.setVisibility(View.GONE);
            noInternet();
        }

    }

    /**
     * Makes the search bar appear as soon as the screen opens, filled with the current query. The
     * bar is opened from a posted runnable, after the view is laid out, without animation.
     * setQuery gets false as its second argument, so filling the box does not count as a submit.
     */
    private void initSearch() {
        searchView = findViewById(R.id.search_view);
        transparentSearchOverlay = findViewById(R.id.frame);
        searchView.setHintTextColor(Color.LTGRAY);
        searchView.dismissSuggestions();
        searchView.post(new Runnable() {
            @Override
            public void run() {
                searchView.showSearch(false, false);
                searchView.setQuery(searchQuery, false);
            }
        });

        // The transparent overlay covers the list while the search field has focus. Tapping the
        // overlay clears the focus, and this listener then hides the overlay.
        searchView.setOnFocusChangeListenerCustom(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (hasFocus) {
                    getTransparentSearchOverlay(SearchItemActivity.this).setVisibility(View.VISIBLE);
                } else {
                    getTransparentSearchOverlay(SearchItemActivity.this).setVisibility(View.GONE);
                }
            }
        });


        transparentSearchOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.clearFocus();
            }
        });


        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
                // Closing the search bar closes the whole screen.
                searchView.clearFocus();
                finish();
            }
        });


        searchView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                // A submitted query starts a new search from page 1 with an empty list.
                // getDataFromApi sets the loading flag itself, so the scroll listener waits for
                // the first page.
                searchQuery = query;
                getListItems(SearchItemActivity.this).clear();
                getAdapter(SearchItemActivity.this).notifyDataSetChanged();
                noDataText.setVisibility(View.GONE);
                getProgressBar(SearchItemActivity.this).setVisibility(View.VISIBLE);
                currentPage = 1;
                getDataFromApi();

                searchView.clearFocus();

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does not search; only submitting does.
                return false;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home button closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hands the action_search menu item to the search view, which the library needs for its
        // menu integration. This runs each time the menu is prepared.
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An "open" event is sent on every resume, but only when a tracker exists and the device
        // is online.
        if (InstaApplication.tracker() != null && Consts.isInternet()) {
            InstaApplication.tracker().send(new HitBuilders.EventBuilder("open", "SearchItem Activity")
                    .build());
        }
    }

    // For showing Connection Error
    private void connectionError() {
        connectionErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The static accessors below let the anonymous listeners reach the activity's private state.
     * Each one only reads or writes one field, or calls one helper, on the activity passed in.
     */
    public static List<LatestPopularItem> getListItems(SearchItemActivity activity) {
        return activity.listitem;
    }

    public static LatestPopularAdapter getAdapter(SearchItemActivity activity) {
        return activity.mAdapter;
    }

    public static void showConnectionError(SearchItemActivity activity) {
        activity.connectionError();
    }

    public static View getTransparentSearchOverlay(SearchItemActivity activity) {
        return activity.transparentSearchOverlay;
    }

    public static ProgressBar getProgressBar(SearchItemActivity activity) {
        return activity.progressbar;
    }

    // For showing No Internet Connection
    private void noInternet() {
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    // For Showing Server Error
    private void nodataFoundDialog() {
        this.serverErrorLayout.setVisibility(View.VISIBLE);
    }

    public static boolean isLoading(SearchItemActivity activity) {
        return activity.isloading;
    }

    /**
     * Stores the flag and returns the value it was given. The scroll listener checks the same flag
     * through isLoading.
     */
    public static boolean setLoading(SearchItemActivity activity, boolean isloading) {
        activity.isloading = isloading;
        return isloading;
    }

    public static SwipeRefreshLayout getSwipeRefreshLayout(SearchItemActivity activity) {
        return activity.swipeRefreshLayout;
    }

    public static int getScrollPosition(SearchItemActivity activity) {
        return activity.scrollPosition;
    }

    public static int setScrollPosition(SearchItemActivity activity, int scrollPosition) {
        activity.scrollPosition = scrollPosition;
        return scrollPosition;
    }

    public static int getTotalPages(SearchItemActivity activity) {
        return activity.totalPages;
    }

    /**
     * Stores the page count and returns the value it was given. getDataFromApi writes totalPages
     * directly rather than through this method.
     */
    public static int setTotalPages(SearchItemActivity activity, int totalPages) {
        activity.totalPages = totalPages;
        return totalPages;
    }

    public static ImageView getMoveToTopImage(SearchItemActivity activity) {
        return activity.imgMoveToTop;
    }

    public static RecyclerView getRecyclerView(SearchItemActivity activity) {
        return activity.recyclerView;
    }

    /**
     * Shows the server-error layout. The noDataText view is a separate view, shown only from
     * onError.
     */
    public static void showNoDataView(SearchItemActivity activity) {
        activity.nodataFoundDialog();
    }
}
