/*
 * Shows a paged, endlessly scrolling list of captions for one tag, fetched by POST requests and
 * shown through a RecyclerView adapter. onCreate reads the tag id and name from the launching
 * intent, wires the views, error layouts and retry buttons, builds the adapter over listitem, then
 * starts the first load and sets up search. Each load in getTagCaption sends the current page; a
 * successful reply appends its captions to listitem, advances page and recomputes totalPages. The
 * scroll listener asks for the next page near the list's end, and swipe-to-refresh clears the list
 * and starts again from page 1. The fields page, totalPages, isloading and listitem are shared
 * between these paths, and the static accessors taking the activity let the anonymous listeners
 * reach them.
 */
package com.example.matrix.myapplication;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.matrix.myapplication.Adapter.LatestPopularAdapter;
import com.example.matrix.myapplication.Interface.SuccessListner;
import com.example.matrix.myapplication.Model.Consts;
import com.example.matrix.myapplication.Model.InstaApplication;
import com.example.matrix.myapplication.Model.LanguageSingletone;
import com.example.matrix.myapplication.Model.LatestPopularItem;
import com.example.matrix.myapplication.Model.ModelTags;
import com.example.matrix.myapplication.utility.Utility;
import com.example.matrix.myapplication.utility.UtilsRetro;
import com.google.android.gms.analytics.HitBuilders;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity listing the captions of one tag, loaded page by page and appended to a single list,
 * with search, error layouts for no internet, connection errors and server errors, and a button
 * that jumps back to the top.
 */
public class TagFeaturedCaptionActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView txttitle;
    /**
     * Hidden when any reply or the no-internet path finishes; retry buttons and swipe-to-refresh
     * show it again before a new request.
     */
    private ProgressBar tagProgressBar;
    private RecyclerView tagRecyclerView;
    /**
     * Its spinner is stopped right after a refresh starts, so the progress bar, not the spinner,
     * marks the running load.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    //for search view
    private MaterialSearchView searchView;
    /**
     * Made visible while the search view is open and hidden when it closes; tapping it closes the
     * search.
     */
    private View transparentSearchOverlay;

    //extra
    private String tagId, tagName = "";

    //RecyclerView
    private final List<LatestPopularItem> listitem = new ArrayList<>();
    /**
     * Built over listitem, so each change to that list has to be followed by a notify call on this
     * adapter for the RecyclerView to show it.
     */
    private LatestPopularAdapter tagAdapter;

    //layout manager
    private LinearLayoutManager mLayoutManager;

    //boolean
    private boolean isloading = false;

    //int
    private int page = 1, totalPages = 1, scrollPosition,firstVisiblePosition;

    //ImageView
    private ImageView imgMoveToTop;

    /**
     * Receives a banner ad after the first successful page, including again after a refresh resets
     * page to 1.
     */
    private ConstraintLayout banner_featuredtagsItem_main;

    /**
     * Shown when Consts.isInternet() reports no connection before a request is sent.
     */
    public LinearLayout noInternetLayout;
    /**
     * Shown on request errors other than NoConnectionError, on a reply with an empty data array,
     * and on any parse failure.
     */
    public LinearLayout serverErrorLayout;
    /**
     * Shown when the request error text contains NoConnectionError.
     */
    public LinearLayout connectionErrorLayout;
    /**
     * Each of these three buttons hides its own layout and reloads the current page; it does not
     * reset page or clear the list.
     */
    public Button retryButton;
    public Button connRetryButton;
    public Button wrongRetryButton;
    /**
     * Holds the clickable "mobile data" and "Wi-Fi" hint built in onCreate.
     */
    public TextView connectionCheckText;
    public TextView connectionErrorText;

    /**
     * Fades a view from fully transparent to opaque over duration milliseconds, but only when the
     * view is GONE or INVISIBLE; a view that is already VISIBLE is left as it is. The VISIBLE
     * state itself is set in the end callback.
     */
    public static void fadeInAndShowView(final View view, long duration) {
        // only animate when necessary, e.g. when view is invisible
        if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
            AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            // AccelerateInterpolator starts slowly and speeds up, so most of the opacity change
            // comes near the end of the duration.
            fadeInAnimation.setInterpolator(new AccelerateInterpolator());
            fadeInAnimation.setDuration(duration);
            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    /* ignore */
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    /* ignore */
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Runs once the fade has finished; nothing else in the listener reacts to the
                    // animation.
                    view.setVisibility(View.VISIBLE);
                }
            });
            view.startAnimation(fadeInAnimation);
        }
    }

    /**
     * Simply calling <code>setVisibility(View.GONE)</code> makes the view go away without a transition animation
     *
     * @param view     the view to be hidden
     * @param duration duration of the fade out animation (e.g. 1000 (ms)).
     */

    public static void fadeOutAndHideView(final View view, long duration) {
        // only animate when necessary, e.g. when view is visible
        if (view.getVisibility() == View.VISIBLE) {
            // Reverse of the fade-in: opacity goes from 1 to 0, and the check above means a view
            // that is already GONE or INVISIBLE is not animated.
            AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
            fadeOutAnimation.setDuration(duration);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    /* ignore */
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    /* ignore */
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Setting GONE only at the end keeps the view laid out while it fades, so the
                    // fade stays visible.
                    view.setVisibility(View.GONE);
                }
            });
            view.startAnimation(fadeOutAnimation);
        }
    }

    /**
     * Sends one request for the current page and, on success, appends its captions to listitem. It
     * sets isloading before doing anything else, so the scroll listener does not start a second
     * request for the same page. The request body is a JSON object with a page size of 20 and the
     * page number taken from the page field; the reply decides totalPages, whether page advances,
     * and which error layout appears.
     */
    private void getTagCaption() {
        isloading = true;
        JSONObject filter = new JSONObject();
        try {

            // The language filter is added only when at least one language is selected. With two
            // selected ids the "where" entry becomes a one-element array whose single filter holds
            // both ids under "value", sent as a string rather than as a nested array.
            if (LanguageSingletone.Instance().selectedLanguage.size() > 0) {
                JSONObject languageFilter = new JSONObject();
                languageFilter.put("key", "language_id");
                languageFilter.put("condition", "=");
                JSONArray languageIds = new JSONArray();
                for (int m = 0; m < LanguageSingletone.Instance().selectedLanguage.size(); m++) {
                    languageIds.put(LanguageSingletone.Instance().selectedLanguage.get(m));
                }
                languageFilter.put("value", languageIds);

                JSONArray filters = new JSONArray();
                filters.put(languageFilter);
                filter.put("where", filters.toString());

            }

            // The token comes from Utility.show() and is sent with every request.
            filter.put("token", Utility.show());
            filter.put("order_by", "likes");
            filter.put("day","1");
            filter.put("with_content","yes");
            filter.put("with", "newsubcategories-tags-newcategories");
            // The limit of 20 must match the divisor used for totalPages in onSuccess, or the page
            // count and the real number of pages will disagree.
            filter.put("limit", "20");
            // Read at send time, so callers have to set page before calling, as the refresh
            // handler does by resetting it to 1 first.
            filter.put("page", String.valueOf(page));
        } catch (JSONException e) {
            // A failing put only logs the stack trace; the request is still sent with the keys
            // that were set before the failure.
            e.printStackTrace();
        }

        // Without a connection no request is made: the progress bar is hidden and the no-internet
        // layout shown.
        if(Consts.isInternet()) {
            String jsonObjectBody = filter.toString();

            // tagId comes from the launching intent's extras and is appended to the path as is. A
            // page still pending is cancelled, so its reply is not appended after a refresh.
            InstaApplication.getInstance().cancelPendingRequests("TagFeatured");
            // The tag passed here is the same one cancelled just above, so only one page request
            // is pending at a time.
            UtilsRetro.postRequest("TagFeatured",getApplicationContext(),Consts.URL.TAG_ITEM+tagId,jsonObjectBody, new SuccessListner() {
                @Override
                public void onError(String result) {
                    // The loading footer is removed. Any error text containing NoConnectionError
                    // shows the connection error layout, any other error the server error layout.
                    getTagAdapter(TagFeaturedCaptionActivity.this).removeLoading();
                    if (result.contains("NoConnectionError")) {
                        getTagProgressBar(TagFeaturedCaptionActivity.this).setVisibility(View.GONE);
                        showConnectionError(TagFeaturedCaptionActivity.this);
                    } else {
                        getTagProgressBar(TagFeaturedCaptionActivity.this).setVisibility(View.GONE);
                        showNoDataView(TagFeaturedCaptionActivity.this);
                    }
                    // Clearing the flag lets the scroll listener or a retry start a new request
                    // after the failure.
                    setLoading(TagFeaturedCaptionActivity.this,false);
                }

                @Override
                public void onSuccess(String result) {
                    // Cleared before parsing, so the flag is already false even when parsing fails
                    // below.
                    isloading = false;
                    // Removes the footer that the scroll listener added before requesting this
                    // page.
                    getTagAdapter(TagFeaturedCaptionActivity.this).removeLoading();

                    // Size before appending; it is the start position passed to
                    // notifyItemRangeInserted.
                    int curSize = getListItems(TagFeaturedCaptionActivity.this).size();
                    tagProgressBar.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Kept as a float so the division below is not an integer one: a count
                            // of 45 gives 45 / 20 = 2.25, rounded up to 3 pages, where integer
                            // division would give 2 and drop the last 5 captions.
                            float count = jsonObject.getInt("count");
                            totalPages = (int) Math.ceil(count / 20);
                            // getJSONArray throws when "data" is missing, which lands in the catch
                            // below and shows the server error layout.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject mainData = jsonArray.getJSONObject(i);
                                    String captionid = mainData.getString("id");
                                    String captiontext = mainData.getString("caption_text");
                                    String likeCount = mainData.getString("likes");
                                    // optJSONObject returns null when "caption_image" is missing
                                    // or not an object, and then the image name and path stay
                                    // empty strings.
                                    JSONObject imgobj = mainData.optJSONObject("caption_image");
                                    String quotesImgName = "";
                                    String quotesImgPath = "";

                                    // Only "name" is checked; a missing "folder_path" still throws
                                    // and fails the whole page through the catch below.
                                    if (imgobj != null && imgobj.has("name")) {
                                        quotesImgName = imgobj.getString("name");
                                        quotesImgPath = imgobj.getString("folder_path");
                                    }
                                    Log.d("quotes", captiontext);

                                    //get subcatids
                                    String subcatid = "";
                                    String subcatname = "";
                                    String categoryImage = "";
                                    String categoryImagePath = "";
                                    // Every subcategory overwrites the id and name, so the item
                                    // keeps the last one; with two subcategories it gets the
                                    // second's id and name. The image fields are overwritten only
                                    // by a subcategory that has an image, so they can come from an
                                    // earlier entry than the id and name.
                                    JSONArray subCategoryArray = mainData.getJSONArray("newsubcategories");
                                    for (int j = 0; j < subCategoryArray.length(); j++) {
                                        JSONObject subcateObject = subCategoryArray.getJSONObject(j);
                                        subcatid = subcateObject.getString("id");
                                        subcatname = subcateObject.getString("name");
                                        if(subcateObject.has("image") && !subcateObject.isNull("image")) {
                                            JSONObject catImgObj = subcateObject.getJSONObject("image");
                                            if(catImgObj.has("name")) {
                                                categoryImage = catImgObj.getString("name");
                                                categoryImagePath = catImgObj.getString("folder_path");
                                            }
                                        }


                                    }

                                    //tags
                                    JSONArray tagsarray = mainData.getJSONArray("tags");
                                    // A fresh list per caption, so tags never carry over from one
                                    // caption to the next.
                                    ArrayList<ModelTags> tagslist = new ArrayList<>();
                                    for (int k = 0; k < tagsarray.length(); k++) {
                                        JSONObject tagObj = tagsarray.getJSONObject(k);
                                        String tagids = tagObj.getString("id");
                                        String tagnames = tagObj.getString("name");
                                        Log.d("id", tagids);
                                        Log.d("name", tagnames);

                                        ModelTags modelTags = new ModelTags();
                                        modelTags.setTagid(tagids);
                                        modelTags.setTagname(tagnames);

                                        tagslist.add(modelTags);
                                    }

                                    // The item is built after the tag loop, so it holds this
                                    // caption's fields and all of its tags, also when it has none.
                                    LatestPopularItem item = new LatestPopularItem(1);
                                    item.setCaptionquotes(captiontext);
                                    item.setLikeCount(likeCount);
                                    item.setListTags(tagslist);
                                    item.setQuotesImageName(quotesImgName);
                                    item.setQuotesImgpath(quotesImgPath);
                                    item.setCaptionid(captionid);
                                    item.setCategoryid(subcatid);
                                    item.setCategoryName(subcatname);
                                    item.setCategoryImage(categoryImage);
                                    item.setCategoryImagePath(categoryImagePath);

                                    // Items are added to the shared list here, but the
                                    // RecyclerView learns of them only from the range notification
                                    // after the loop.
                                    getListItems(TagFeaturedCaptionActivity.this).add(item);

                                }

                                // page has not been advanced yet, so this is true only for the
                                // first page of a load sequence, which limits the banner to one
                                // load per fresh list.
                                if (getPage(TagFeaturedCaptionActivity.this) == 1) {
                                    InstaApplication.getInstance().admobUtils.loadBannerAd(getBannerLayout(TagFeaturedCaptionActivity.this), getString(R.string.admob_test_banner_id));
                                }

                                // page advances only after a non-empty page, so an empty reply or
                                // a failure leaves it unchanged and a retry asks for the same page
                                // again.
                                page += 1;
                                // Notifies only the new rows: with 20 items before and 20
                                // appended, positions 20 through 39 are inserted and the rows
                                // already shown are not rebound.
                                getTagAdapter(TagFeaturedCaptionActivity.this).notifyItemRangeInserted(curSize, getListItems(TagFeaturedCaptionActivity.this).size() - curSize);

                            } else {
                                // An empty data array on any page, not only the first, shows the
                                // server error layout.
                                getTagProgressBar(TagFeaturedCaptionActivity.this).setVisibility(View.GONE);
                                showNoDataView(TagFeaturedCaptionActivity.this);
                            }

                        } catch (Exception e) {
                            // Any exception while parsing, whether malformed JSON or a missing
                            // key, ends the loop and shows the server error layout.
                            getTagProgressBar(TagFeaturedCaptionActivity.this).setVisibility(View.GONE);
                            showNoDataView(TagFeaturedCaptionActivity.this);
                        }


                }
            });
        }else{
            // Same visible result as the NoConnectionError path, but it uses the no-internet
            // layout instead of the connection error layout.
            tagProgressBar.setVisibility(View.GONE);
            noInternet();
        }

    }

    /**
     * Sets up the search view and its overlay. It has to run before onCreateOptionsMenu, which
     * hands the search menu item to searchView; onCreate calls it for that reason.
     */
    private void initSearch() {

        searchView = findViewById(R.id.search_view);
        transparentSearchOverlay = findViewById(R.id.frame);

        searchView.setHintTextColor(Color.LTGRAY);
        // Keeps the search view from showing a suggestion list; a submitted query opens another
        // screen instead.
        searchView.dismissSuggestions();

        searchView.setOnVoiceClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // With a transparent background the list stays visible beneath the search bar.
        searchView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewClosed() {
                getTransparentSearchOverlay(TagFeaturedCaptionActivity.this).setVisibility(View.GONE);
            }

            @Override
            public void onSearchViewShown() {
                getTransparentSearchOverlay(TagFeaturedCaptionActivity.this).setVisibility(View.VISIBLE);
            }
        });
        // Gives the user a way to close the search by tapping outside it.
        transparentSearchOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getSearchView(TagFeaturedCaptionActivity.this).isSearchOpen()) {
                    getSearchView(TagFeaturedCaptionActivity.this).closeSearch();
                }
            }
        });

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // A submitted query is handled by SearchItemActivity; the query text is passed as
                // an extra under that activity's key.
                Intent searchref = new Intent(TagFeaturedCaptionActivity.this,SearchItemActivity.class);
                searchref.putExtra(SearchItemActivity.EXTRA_SEARCH_STRING, query);
                startActivity(searchref);
                // Closing and emptying the search here means returning to this screen shows the
                // list, not the old query.
                getSearchView(TagFeaturedCaptionActivity.this).closeSearch();
                getSearchView(TagFeaturedCaptionActivity.this).setQuery("", false);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }
    /**
     * Back closes an open search first; only a second press leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters here: views are found before the extras fill the title, and the adapter is
     * attached before the first load, because the reply callbacks use the adapter and the list.
     * initSearch runs before the options menu is created, which needs searchView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_featured_caption);

        //init
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar's own title is blanked because the tag name is shown in txttitle.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        txttitle = findViewById(R.id.tvTitle);
        tagProgressBar = findViewById(R.id.tagProgressBar);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        tagRecyclerView = findViewById(R.id.tagRecyclerView);
        imgMoveToTop = findViewById(R.id.imgMoveToTop);
        noInternetLayout = findViewById(R.id.lloutinternet);
        serverErrorLayout = findViewById(R.id.lloutServerError);
        connectionErrorLayout = findViewById(R.id.lloutConneErr);
        retryButton = findViewById(R.id.btnretry);
        connRetryButton = findViewById(R.id.btnConnRetry);
        wrongRetryButton = findViewById(R.id.btnWrongRetry);
        connectionCheckText = findViewById(R.id.tvcheckconn);
        connectionErrorText = findViewById(R.id.tvConneErr);

        banner_featuredtagsItem_main = findViewById(R.id.banner_featuredtagsItem_main);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // When the extra is absent tagId stays null and is still appended to the request path
            // by string concatenation.
            if (extras.containsKey("tagId")) {
                tagId = extras.getString("tagId", null);
            }

            // Without this extra tagName keeps its empty default and the title view keeps its
            // layout text.
            if (extras.containsKey("tagName")) {
                tagName = extras.getString("tagName");
                txttitle.setText(tagName);
            }
        }

        // In this message "mobile data" starts at index 14 and ends at 25 (14 + 11), and "Wi-Fi"
        // starts at 29 and ends at 34 (29 + 5); the spans below use those ranges.
        String connectionCheckMessage = "Make sure you " + "mobile data" + " or " + "Wi-Fi" + " is turned on";
        SpannableString connectionCheckSpannable = new SpannableString(connectionCheckMessage);
        ClickableSpan connectionCheckwificlickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        };
        // The added lengths, 5 here and 11 below, are the lengths of the matched words, so each
        // span covers exactly that word.
        connectionCheckSpannable.setSpan(
                connectionCheckwificlickableSpan, connectionCheckMessage.indexOf("Wi-Fi"),
                connectionCheckMessage.indexOf("Wi-Fi") + 5,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan connectionCheckmobclickableSpan = new ClickableSpan() {

            @Override
            public void onClick(View textView) {
                // Opens the phone app's network settings screen by explicit class name; where no
                // such activity exists the exception is caught and the tap does nothing.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        };
        connectionCheckSpannable.setSpan(
                connectionCheckmobclickableSpan, connectionCheckMessage.indexOf("mobile data"),
                connectionCheckMessage.indexOf("mobile data") + 11,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        connectionCheckText.setText(connectionCheckSpannable);
        // Without LinkMovementMethod the TextView would not pass taps to its ClickableSpans.
        connectionCheckText.setMovementMethod(LinkMovementMethod.getInstance());
        connectionCheckText.setHighlightColor(
                ResourcesCompat.getColor(this.getResources(), R.color.colorPrimary, null));

        // Here the spans cover "Wi-Fi" (5 characters) and "cellular data" (13 characters); the
        // extra space before "cellular data" is not part of either span.
        String connectionErrorMessage = "Looks like your internet is not working. Please check your connection. " + "Wi-Fi" + " or " + " " + "cellular data";
        SpannableString connectionErrorSpannable = new SpannableString(connectionErrorMessage);
        ClickableSpan connectionErrorwifiClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        };
        connectionErrorSpannable.setSpan(
                connectionErrorwifiClickableSpan, connectionErrorMessage.indexOf("Wi-Fi"),
                connectionErrorMessage.indexOf("Wi-Fi") + 5,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan connectionErrormobClickableSpan = new ClickableSpan() {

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
        connectionErrorSpannable.setSpan(
                connectionErrormobClickableSpan, connectionErrorMessage.indexOf("cellular data"),
                connectionErrorMessage.indexOf("cellular data") + 13,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        connectionErrorText.setText(connectionErrorSpannable);
        connectionErrorText.setMovementMethod(LinkMovementMethod.getInstance());
        connectionErrorText.setHighlightColor(
                ResourcesCompat.getColor(this.getResources(), R.color.colorPrimary, null));

        // Reloads the same page; because page was not advanced by the failed load, no page is
        // skipped or repeated.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagProgressBar.setVisibility(View.VISIBLE);
                noInternetLayout.setVisibility(View.INVISIBLE);
                requestTagCaption(TagFeaturedCaptionActivity.this);
            }
        });
        connRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagProgressBar.setVisibility(View.VISIBLE);
                connectionErrorLayout.setVisibility(View.INVISIBLE);
                requestTagCaption(TagFeaturedCaptionActivity.this);
            }
        });
        wrongRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagProgressBar.setVisibility(View.VISIBLE);
                serverErrorLayout.setVisibility(View.INVISIBLE);
                requestTagCaption(TagFeaturedCaptionActivity.this);
            }
        });

        //set layout to recyclerview
        mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        tagRecyclerView.setLayoutManager(mLayoutManager);
        tagRecyclerView.setItemAnimator(new DefaultItemAnimator());
        tagAdapter = new LatestPopularAdapter(TagFeaturedCaptionActivity.this, listitem, null, true, tagRecyclerView);
        tagRecyclerView.setAdapter(tagAdapter);

        // First load: page is still 1 here.
        getTagCaption();
        initSearch();

        // A refresh starts over: the list is emptied and notified before the request so the old
        // rows disappear at once, all error layouts are hidden, and page goes back to 1.
        // getTagCaption cancels any page request still pending, so a late reply is not appended to
        // the new list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                getListItems(TagFeaturedCaptionActivity.this).clear(); //clear list
                getTagAdapter(TagFeaturedCaptionActivity.this).notifyDataSetChanged(); //let your adapter know about the changes and reload view.
                getTagProgressBar(TagFeaturedCaptionActivity.this).setVisibility(View.VISIBLE);
                connectionErrorLayout.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.GONE);
                serverErrorLayout.setVisibility(View.GONE);
                // Must be reset before the request, since getTagCaption reads page when building
                // the body.
                page = 1;
                requestTagCaption(TagFeaturedCaptionActivity.this);

                // The swipe spinner is stopped at once; the progress bar shows the load until a
                // reply arrives.
                getSwipeRefreshLayout(TagFeaturedCaptionActivity.this).setRefreshing(false);

            }
        });

        // Loads the next page once the last visible row is within 10 of the adapter's item count,
        // e.g. with 40 items a last visible position of 30 or more triggers it. It also shows or
        // hides the move-to-top button from the first visible position.
        tagRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (getLayoutManager(TagFeaturedCaptionActivity.this) != null) {
                    setScrollPosition(TagFeaturedCaptionActivity.this,getLayoutManager(TagFeaturedCaptionActivity.this).findLastVisibleItemPosition());
                    if (getScrollPosition(TagFeaturedCaptionActivity.this) >= getTagAdapter(TagFeaturedCaptionActivity.this).getItemCount() - 10) {

                        // Requests only when no load is running and pages remain: with totalPages
                        // 3, pages 1 to 3 load, and after the third page advances page to 4 the
                        // condition stops further requests.
                        if (!isLoading(TagFeaturedCaptionActivity.this) && getTotalPages(TagFeaturedCaptionActivity.this) >= getPage(TagFeaturedCaptionActivity.this)) {
                            // The footer is added before the request and removed in both the
                            // success and the error callback.
                            getTagAdapter(TagFeaturedCaptionActivity.this).addLoading();
                            requestTagCaption(TagFeaturedCaptionActivity.this);

                        }
                    }

                    setFirstVisiblePosition(TagFeaturedCaptionActivity.this,getLayoutManager(TagFeaturedCaptionActivity.this).findFirstVisibleItemPosition());
                    // The button stays hidden while the first visible row is at position 15 or
                    // less and appears from position 16 on.
                    if (getFirstVisiblePosition(TagFeaturedCaptionActivity.this) <= 15) {
                        fadeOutAndHideView(getImgMoveToTop(TagFeaturedCaptionActivity.this),200);
                        getImgMoveToTop(TagFeaturedCaptionActivity.this).setVisibility(View.GONE);
                    } else {
                        fadeInAndShowView(getImgMoveToTop(TagFeaturedCaptionActivity.this),200);
                        getImgMoveToTop(TagFeaturedCaptionActivity.this).setVisibility(View.VISIBLE);
                    }
                }


            }

        });
        imgMoveToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // scrollToPosition jumps straight to the first row without a smooth scroll.
                getTagRecyclerView(TagFeaturedCaptionActivity.this).scrollToPosition(0);
            }
        });
    }

    /**
     * Hands the search menu item to searchView so tapping it opens the search bar; the home icon
     * is shown and the language item hidden on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_item, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        MenuItem item1 = menu.findItem(R.id.homeicon);
        item1.setVisible(true);
        MenuItem language = menu.findItem(R.id.action_lang);
        language.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * The toolbar's up arrow just finishes the activity; the home icon starts MainActivity in a
     * new, cleared task and finishes this one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.homeicon) {
            Intent i = new Intent(TagFeaturedCaptionActivity.this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends an "open" analytics event each time the activity resumes, only when a tracker exists
     * and a connection is reported.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (InstaApplication.tracker() != null && Consts.isInternet()) {
            InstaApplication.tracker().send(new HitBuilders.EventBuilder("open", "TagFeaturedCaption Activity").build());
        }
    }

    /**
     * The static accessors from here down read or write the activity's fields through the instance
     * passed in; they are how the anonymous listeners reach shared state. Each setter returns the
     * value it stored.
     */
    public static int getScrollPosition(TagFeaturedCaptionActivity tagFeaturedCaptionActivity) {
        return tagFeaturedCaptionActivity.scrollPosition;
    }

    public static int setScrollPosition(TagFeaturedCaptionActivity tagFeaturedCaptionActivity, int scrollPosition) {
        tagFeaturedCaptionActivity.scrollPosition = scrollPosition;
        return scrollPosition;
    }

    public static boolean isLoading(TagFeaturedCaptionActivity tagFeaturedCaptionActivity) {
        return tagFeaturedCaptionActivity.isloading;
    }

    /**
     * Called from the request error callback to let loading start again.
     */
    public static boolean setLoading(TagFeaturedCaptionActivity tagFeaturedCaptionActivity,boolean isloading) {
        tagFeaturedCaptionActivity.isloading = isloading;
        return isloading;
    }

    public static int getTotalPages(TagFeaturedCaptionActivity tagFeaturedCaptionActivity) {
        return tagFeaturedCaptionActivity.totalPages;
    }

    public static int setTotalPages(TagFeaturedCaptionActivity tagFeaturedCaptionActivity, int totalPages) {
        tagFeaturedCaptionActivity.totalPages = totalPages;
        return totalPages;
    }

    /**
     * Shows only the connection error layout; it does not hide the other error layouts.
     */
    private void connectionError() {
        connectionErrorLayout.setVisibility(View.VISIBLE);
    }

    public static ProgressBar getTagProgressBar(TagFeaturedCaptionActivity tagFeaturedCaptionActivity) {
        return tagFeaturedCaptionActivity.tagProgressBar;
    }

    /**
     * Single entry point used by the retry buttons, swipe-to-refresh and the scroll listener; each
     * call sends a request for the current page value.
     */
    public static void requestTagCaption(TagFeaturedCaptionActivity tagFeaturedCaptionActivity) {
        tagFeaturedCaptionActivity.getTagCaption();
    }

    public static int getFirstVisiblePosition(TagFeaturedCaptionActivity tagFeaturedCaptionActivity) {
        return tagFeaturedCaptionActivity.firstVisiblePosition;
    }

    public static int setFirstVisiblePosition(TagFeaturedCaptionActivity tagFeaturedCaptionActivity,int firstVisiblePosition) {
        tagFeaturedCaptionActivity.firstVisiblePosition = firstVisiblePosition;
        return firstVisiblePosition;
    }

    public static ImageView getImgMoveToTop(TagFeaturedCaptionActivity tagFeaturedCaptionActivity) {
        return tagFeaturedCaptionActivity.imgMoveToTop;
    }

    private void noInternet() {
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Despite the name it does not open a dialog; it shows the server error layout.
     */
    private void nodataFoundDialog() {
        serverErrorLayout.setVisibility(View.VISIBLE);
    }

    public static RecyclerView getTagRecyclerView(TagFeaturedCaptionActivity tagFeaturedCaptionActivity) {
        return tagFeaturedCaptionActivity.tagRecyclerView;
    }

    public static ConstraintLayout getBannerLayout(TagFeaturedCaptionActivity tagFeaturedCaptionActivity) {
        return tagFeaturedCaptionActivity.banner_featuredtagsItem_main;
    }

    public static void showNoDataView(TagFeaturedCaptionActivity tagFeaturedCaptionActivity) {
        tagFeaturedCaptionActivity.nodataFoundDialog();
    }

    public static void showConnectionError(TagFeaturedCaptionActivity tagFeaturedCaptionActivity) {
        tagFeaturedCaptionActivity.connectionError();
    }

    public static View getTransparentSearchOverlay(TagFeaturedCaptionActivity tagFeaturedCaptionActivity) {
        return tagFeaturedCaptionActivity.transparentSearchOverlay;
    }

    public static MaterialSearchView getSearchView(TagFeaturedCaptionActivity tagFeaturedCaptionActivity) {
        return tagFeaturedCaptionActivity.searchView;
    }

    /**
     * Returns the raw list type, so callers can add items without a type check; onSuccess adds
     * only LatestPopularItem objects.
     */
    public static List getListItems(TagFeaturedCaptionActivity tagFeaturedCaptionActivity) {
        return tagFeaturedCaptionActivity.listitem;
    }

    public static LatestPopularAdapter getTagAdapter(TagFeaturedCaptionActivity tagFeaturedCaptionActivity) {
        return tagFeaturedCaptionActivity.tagAdapter;
    }

    /**
     * Read on success before page advances, to decide whether the banner is loaded.
     */
    public static int getPage(TagFeaturedCaptionActivity tagFeaturedCaptionActivity) {
        return tagFeaturedCaptionActivity.page;
    }

    public static int setPage(TagFeaturedCaptionActivity tagFeaturedCaptionActivity,int page) {
        tagFeaturedCaptionActivity.page = page;
        return page;
    }

    public static SwipeRefreshLayout getSwipeRefreshLayout(TagFeaturedCaptionActivity tagFeaturedCaptionActivity) {
        return tagFeaturedCaptionActivity.swipeRefreshLayout;
    }

    /**
     * Set once in onCreate before any scroll event, so the null check in the scroll listener only
     * guards the time before that.
     */
    public static LinearLayoutManager getLayoutManager(TagFeaturedCaptionActivity tagFeaturedCaptionActivity) {
        return tagFeaturedCaptionActivity.mLayoutManager;
    }
}
