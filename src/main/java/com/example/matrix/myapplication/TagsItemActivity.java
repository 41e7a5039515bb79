/*
 * Shows a paged vertical list of captions for one sub category, category or tag, with a horizontal
 * strip of sub categories above it whose taps reload the list. onCreate reads the intent extras
 * into the id fields and builds both adapters. If catDetailId is set, getCategoryDetail fills the
 * strip first, picks a featured sub category and only then calls getDataFromApi; otherwise
 * getDataFromApi runs at once. getDataFromApi picks its endpoint from whichever of subCategoryId,
 * categoryId and tagId is non-empty, in that order, and appends each page to listitem. The fields
 * listitem, pageNumber, totalPages and isloading are shared by that method, the scroll listener,
 * the pull-to-refresh handler and the strip's click handler. The same screen also carries a search
 * view, three error layouts with retry buttons, a promo dialog fetched only while a stored flag
 * allows it, and a one-time sub category tooltip.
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
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.bumptech.glide.Glide;
import com.example.matrix.myapplication.Adapter.LatestPopularAdapter;
import com.example.matrix.myapplication.Adapter.SubCategoryAdapter;
import com.example.matrix.myapplication.Interface.ItemClickListener;
import com.example.matrix.myapplication.Interface.SuccessListner;
import com.example.matrix.myapplication.Model.Consts;
import com.example.matrix.myapplication.Model.InstaApplication;
import com.example.matrix.myapplication.Model.LanguageSingletone;
import com.example.matrix.myapplication.Model.LatestPopularItem;
import com.example.matrix.myapplication.Model.ModelTags;
import com.example.matrix.myapplication.Model.SharedPreferenceUtil;
import com.example.matrix.myapplication.Model.SubCategoryItem;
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

/**
 * Implements ItemClickListener so that SubCategoryAdapter can report strip taps back through
 * onClick(view, position), where position indexes subCatList.
 */
public class TagsItemActivity extends AppCompatActivity implements ItemClickListener {

    private Toolbar toolbar;
    /**
     * Kept in a field because the scroll listener reads the first and last visible rows from it to
     * decide on paging and on the go-to-top button.
     */
    public LinearLayoutManager layoutManager;
    private LinearLayoutManager horizontalSubLayoutManager;
    private MaterialSearchView searchView;
    /**
     * recyclerView holds the caption rows backed by listitem; recyclerSubCatList is the horizontal
     * sub category strip backed by subCatList.
     */
    private RecyclerView recyclerView, recyclerSubCatList;
    /**
     * Made visible while the search view is open, and a tap on it closes the search; initSearch
     * wires both.
     */
    private View transparentSearchOverlay;
    /**
     * Each error layout has its own retry button, and each button hides only its own layout before
     * it requests the current page again.
     */
    public LinearLayout noInternetLayout, serverErrorLayout, connectionErrorLayout;
    private ImageView imgicon, imgMoveToTop;
    private TextView txttitle;
    public TextView connectionHintView, connectionErrorView;
    /**
     * The row list the adapter shows. It is cleared by a refresh or a strip tap and grows by one
     * page per successful reply.
     */
    private List<LatestPopularItem> listitem;
    private LatestPopularAdapter mAdapter;
    private ProgressBar progressbar;
    /**
     * In getDataFromApi, a non-empty subCategoryId wins over categoryId, which wins over tagId.
     * imagePath is rebuilt as folder path plus file name each time a header icon is loaded, and a
     * non-empty catDetailId sends onCreate through getCategoryDetail.
     */
    public String categoryId, tagId, subCategoryId, imagePath, catDetailId;
    /**
     * isCategory is passed to LatestPopularAdapter and defaults to true when the extra is absent.
     * categoryList makes onCreate pull the first featured entry out of the sub category extras.
     */
    private boolean isCategory = true, categoryList = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starts empty and may be replaced by the "subCategories" extra before subCategoryAdapter is
     * built. The adapter therefore holds this same list, which getCategoryDetail later appends to.
     */
    private ArrayList<SubCategoryItem> subCatList = new ArrayList<>();
    private SubCategoryAdapter subCategoryAdapter;
    private ConstraintLayout clSubCat, clSubCatTip, banner_tagsItem_main;
    /**
     * Reused for two readings in onScrolled: first the last visible row for paging, then the first
     * visible row for the go-to-top button.
     */
    private int scrollPosition;
    /**
     * Set true at the start of getDataFromApi and back to false in every success and error
     * callback; while true, the scroll listener asks for no further page.
     */
    private boolean isloading = false;
    /**
     * Recomputed from each reply's count as count divided by 20, rounded up. It starts at 1, so
     * before the first reply only page 1 can be asked for.
     */
    private int totalPages = 1;
    /**
     * The 1-based page the next request asks for. It is sent in the body, advanced only after a
     * reply that holds rows, and reset to 1 by a refresh or a strip tap.
     */
    public int pageNumber = 1;
    public String itemName = "";
    /**
     * Index into the promo array of the reply. It is read from and stored under the preference key
     * "dialogCount", so each shown promo moves on to the next entry for later launches.
     */
    public int dialogCount = 0;
    public Button retryButton, connectionRetryButton, wrongRetryButton;
    public RelativeLayout promoPlayLayout;
    public ImageView promoImageView, promoIconView, promoCloseView;
    public TextView promoTitleView, promoDescView;

    /**
     * Fades a hidden view to full opacity over durationMillis and marks it VISIBLE when the
     * animation ends. A view that is already VISIBLE is left alone, so repeated scroll callbacks
     * do not restart the fade.
     */
    public static void fadeInAndShowView(final View v, long durationMillis) {
        // Both GONE and INVISIBLE count as hidden here, so the fade starts from either state.
        if (v.getVisibility() == View.GONE || v.getVisibility() == View.INVISIBLE) {
            AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);
            fadeInAnimation.setInterpolator(new AccelerateInterpolator());
            fadeInAnimation.setDuration(durationMillis);

            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            v.startAnimation(fadeInAnimation);
        }
    }

    /**
     * Counterpart of fadeInAndShowView: it fades out only a VISIBLE view and sets it GONE when the
     * animation ends.
     */
    public static void fadeOutAndHideView(final View v, long durationMillis) {
        if (v.getVisibility() == View.VISIBLE) {
            AlphaAnimation fadeOutAnimation = new AlphaAnimation(1f, 0f);
            fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
            fadeOutAnimation.setDuration(durationMillis);

            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            v.startAnimation(fadeOutAnimation);
        }
    }

    /**
     * Posts the token to the promo endpoint and may show one full-screen promo dialog. From
     * data.dialog_promo it takes the entry at the stored dialogCount. It shows that entry only if
     * visibility is "show" and fea_img, icon, title, desc and btn_color are all non-empty, then
     * stores dialogCount + 1. With a three-entry array and nothing stored, launches show entries
     * 0, 1 and 2 in turn, after which 3 < 3 fails and no dialog appears.
     */
    private void getPromoDialog() {
        JSONObject mainObject = new JSONObject();
        try {
            mainObject.put("token", Utility.show());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no connection no request is made, so no dialog appears and dialogCount stays as
        // stored.
        if (Consts.isInternet()) {
            UtilsRetro.postRequest("", this, Consts.URL.JSON_PROMO, mainObject.toString(),
                    new SuccessListner() {
                        @Override
                        public void onSuccess(String result) {
                            Log.d("response", result);
                            // A missing key makes getJSONObject or getString throw. The catch
                            // below ends the handler, so a malformed reply shows nothing and
                            // leaves dialogCount unchanged.
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                JSONObject dataObject = jsonObject.getJSONObject("data");

                                if (dataObject != null) {

                                    JSONArray dialogJsonArray = dataObject.getJSONArray("dialog_promo");
                                    // The current field value is the default, so on a first run
                                    // with nothing stored the index is 0.
                                    dialogCount = SharedPreferenceUtil.getInt("dialogCount", dialogCount);
                                    if (dialogCount < dialogJsonArray.length()) {
                                        JSONObject promoObject = dialogJsonArray.getJSONObject(dialogCount);

                                        // Any other visibility value skips this entry without
                                        // advancing the stored count, so the same entry is checked
                                        // again next time.
                                        if (promoObject.getString("visibility").equals("show")) {
                                            String feaImg = promoObject.getString("fea_img");
                                            if (feaImg != null && feaImg.length() > 0) {
                                                String icon = promoObject.getString("icon");
                                                if (icon != null && icon.length() > 0) {
                                                    String title = promoObject.getString("title");
                                                    if (title != null && title.length() > 0) {
                                                        String desc = promoObject.getString("desc");
                                                        if (desc != null && desc.length() > 0) {
                                                            String btnColor = promoObject.getString("btn_color");
                                                            if (btnColor != null && btnColor.length() > 0) {
                                                                final String link = promoObject.getString("link");
                                                                // The dialog is built in the reply callback, with
                                                                // the Activity as its context, after all five fields
                                                                // have passed their checks.
                                                                final Dialog dialog = new Dialog(TagsItemActivity.this);
                                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                                dialog.setContentView(R.layout.promo_dialog);
                                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#55000000")));
                                                                // The window parameters are copied from the dialog's
                                                                // own attributes and stretched to MATCH_PARENT both
                                                                // ways. They are applied only after show() below.
                                                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                                                lp.copyFrom(dialog.getWindow().getAttributes());
                                                                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                                                lp.height = WindowManager.LayoutParams.MATCH_PARENT;

                                                                promoPlayLayout = dialog.findViewById(R.id.rlplay);
                                                                promoImageView = dialog.findViewById(R.id.img);
                                                                promoIconView = dialog.findViewById(R.id.icon);
                                                                promoTitleView = dialog.findViewById(R.id.title);
                                                                promoDescView = dialog.findViewById(R.id.desc);
                                                                promoCloseView = dialog.findViewById(R.id.close);

                                                                // Glide loads the feature image and the icon
                                                                // asynchronously into the dialog's views.
                                                                Glide.with(TagsItemActivity.this).load(feaImg).into(promoImageView);

                                                                Glide.with(TagsItemActivity.this).load(icon).into(promoIconView);

                                                                promoTitleView.setText(title);
                                                                promoDescView.setText(desc);
                                                                // The dialog was created just above, so it is not
                                                                // showing yet. The count is saved as soon as the
                                                                // dialog is shown, so closing it without tapping
                                                                // still uses up this entry.
                                                                if (!dialog.isShowing()) {
                                                                    dialog.show();
                                                                    dialog.getWindow().setAttributes(lp);
                                                                    SharedPreferenceUtil.putValue("dialogCount", dialogCount + 1);
                                                                    SharedPreferenceUtil.save();
                                                                }
                                                                // The close button only dismisses the dialog; the
                                                                // link is not opened.
                                                                promoCloseView.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        if (dialog != null && dialog.isShowing()) {
                                                                            dialog.dismiss();
                                                                        }
                                                                    }
                                                                });

                                                                // Both gradient stops come from btn_color with "#"
                                                                // put in front, which gives a flat fill. If
                                                                // parseColor throws on that value, the stops fall
                                                                // back to colorPrimaryDark and colorPrimary from the
                                                                // resources.
                                                                int colors[];
                                                                if (!TextUtils.isEmpty(btnColor) &&
                                                                        !TextUtils.isEmpty(btnColor)) {
                                                                    try {
                                                                        int color1 = Color.parseColor("#" + btnColor);
                                                                        int color2 = Color.parseColor("#" + btnColor);
                                                                        colors = new int[]{color1, color2};
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                        colors = new int[]{ContextCompat.getColor(TagsItemActivity.this, R.color.colorPrimaryDark),
                                                                                ContextCompat.getColor(TagsItemActivity.this, R.color.colorPrimary)};
                                                                    }
                                                                } else {
                                                                    colors = new int[]{ContextCompat.getColor(TagsItemActivity.this, R.color.colorPrimaryDark),
                                                                            ContextCompat.getColor(TagsItemActivity.this, R.color.colorPrimary)};
                                                                }
                                                                // The two colors are drawn right to left with
                                                                // corners rounded to 10 pixels, as the button
                                                                // background.
                                                                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
                                                                gd.setCornerRadius(10f);
                                                                promoPlayLayout.setBackground(gd);
                                                                // A tap dismisses the dialog and then opens the link
                                                                // with ACTION_VIEW. The flags add no history entry
                                                                // and allow a separate task and document.
                                                                promoPlayLayout.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        Uri uri = Uri.parse(link);

                                                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                                                        if (dialog != null && dialog.isShowing()) {
                                                                            dialog.dismiss();
                                                                        }

                                                                        // If no app can handle the link,
                                                                        // ActivityNotFoundException is caught and the dialog
                                                                        // is simply gone.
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
                                e.getMessage();
                            }
                        }

                        @Override
                        public void onError(String result) {
                        }
                    });
        }
    }

    /**
     * Binds the search view and its overlay. A submitted query opens SearchItemActivity with the
     * query in EXTRA_SEARCH_STRING, then closes the search and clears the text.
     */
    private void initSearch() {
        searchView = findViewById(R.id.search_view);
        transparentSearchOverlay = findViewById(R.id.frame);
        searchView.setHintTextColor(Color.LTGRAY);
        // Suggestions are dismissed at setup, and query changes return false without filtering
        // anything.
        searchView.dismissSuggestions();
        searchView.setOnVoiceClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // The search view background is transparent, so the overlay below it shows through.
        searchView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
        // The overlay tracks the search view: visible on open, gone on close.
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                transparentSearchOverlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSearchViewClosed() {
                transparentSearchOverlay.setVisibility(View.GONE);
            }
        });

        // A tap outside the search bar lands on the overlay and closes an open search.
        transparentSearchOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchView.isSearchOpen()) {
                    searchView.closeSearch();
                }
            }
        });
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only a submit leaves this screen; the query is handed to the other Activity
                // unchanged.
                Intent intent = new Intent(TagsItemActivity.this, SearchItemActivity.class);
                intent.putExtra(SearchItemActivity.EXTRA_SEARCH_STRING, query);
                startActivity(intent);

                searchView.closeSearch();
                // The query is cleared after closing so the next open starts empty.
                searchView.setQuery("", false);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * Hides the tooltip and stores "SHow_SUB_CAT" as false, so setSubCatTooltip will not show it
     * again on later runs. It is called on back, up, home, a strip tap, a tooltip tap and every
     * change of scroll state.
     */
    private void removeSubCatTooltip() {
        clSubCatTip.setVisibility(View.GONE);
        SharedPreferenceUtil.putValue("SHow_SUB_CAT", false);
        SharedPreferenceUtil.save();
    }

    /**
     * Shows the tooltip only while "SHow_SUB_CAT" has not been stored as false (default true) and
     * the strip has at least one entry when this is called. Entries appended later by
     * getCategoryDetail do not bring the tooltip back.
     */
    private void setSubCatTooltip() {
        if (SharedPreferenceUtil.getBoolean("SHow_SUB_CAT", true)) {
            if (subCatList != null && subCatList.size() > 0) {
                clSubCatTip.setVisibility(View.VISIBLE);
                // Nudge the sub category list to hint that it scrolls sideways
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 500 ms after the call the strip scrolls 150 pixels right, and 300 ms
                        // after that it scrolls back by the same amount.
                        recyclerSubCatList.smoothScrollBy(150, 0);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerSubCatList.smoothScrollBy(-150, 0);
                            }
                        }, 300);
                    }
                }, 500);
            }
        }
    }

    /**
     * Runs only when catDetailId is non-empty. It fetches the category with its sub categories,
     * sets the header icon, appends every sub category to the strip and picks the first featured
     * one as subCategoryId. It then calls getDataFromApi, so the list request goes out only after
     * the strip is filled. A failed request or a reply that throws while parsing hides the
     * progress bar and shows the server error layout.
     */
    public void getCategoryDetail() {
        if (!TextUtils.isEmpty(catDetailId)) {

            JSONObject jsonObject = new JSONObject();
            try {

                // The language filter is added only when languages are selected. It is one object
                // with key language_id, condition "=" and a value array holding every selected id
                // in order, wrapped in a one-element array.
                if (LanguageSingletone.Instance().selectedLanguage.size() > 0) {
                    jsonObject.put("has_content", "yes");

                    JSONObject object1 = new JSONObject();
                    object1.put("key", "language_id");
                    object1.put("condition", "=");
                    JSONArray value = new JSONArray();
                    for (int i = 0; i < LanguageSingletone.Instance().selectedLanguage.size(); i++) {
                        value.put(LanguageSingletone.Instance().selectedLanguage.get(i));

                    }
                    object1.put("value", value);


                    JSONArray objArray = new JSONArray();
                    objArray.put(object1);

                    // The filter array goes into the body as a string, not as nested JSON. The
                    // same string is used for the parent and the child content filters.
                    jsonObject.put("has_content_where", objArray.toString());
                    jsonObject.put("with_child_has_content_where", objArray.toString());
                }

                jsonObject.put("token", Utility.show());
                jsonObject.put("with_child", "newsubcategories");
                jsonObject.put("with_child_has_content", "yes");
                jsonObject.put("order_by", "sort");
                // Sub categories are asked for in a single request with limit "20000" and no page
                // field, sorted by "sort".
                jsonObject.put("limit", "20000");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Offline, this method sends nothing and changes no error layout.
            if (Consts.isInternet()) {
                String body = jsonObject.toString();
                // Posted with an empty tag, unlike the list requests in getDataFromApi, and with
                // catDetailId appended to the URL.
                UtilsRetro.postRequest("", getApplicationContext(), Consts.URL.SEARCH_CATEGORY_DETAIL + catDetailId,
                        body, new SuccessListner() {
                            @Override
                            public void onSuccess(String result) {

                                try {

                                    Log.d("response", result);
                                    JSONObject reader = new JSONObject(result);
                                    // optJSONObject gives null for a missing "data". The optString
                                    // call on it then throws, and the catch shows the server error
                                    // layout.
                                    JSONObject data = reader.optJSONObject("data");
                                    String id = data.optString("id");
                                    String name = data.optString("name");
                                    boolean flag = false;

                                    // The icon is set only when image is present, not JSON null,
                                    // and has a name. Folder and name are joined with no
                                    // separator, so folder "a/b/" and name "c.png" give
                                    // "a/b/c.png".
                                    if (data.has("image") && !data.isNull("image")) {
                                        JSONObject image = data.optJSONObject("image");
                                        if (image.has("name")) {
                                            String nameimage = image.optString("name");
                                            String folder = image.optString("folder_path");
                                            imagePath = folder + nameimage;
                                            imgicon.setVisibility(View.VISIBLE);
                                            Glide.with(getApplicationContext())
                                                    .load(imagePath)
                                                    .into(imgicon);
                                        }
                                    }
                                    // A missing "newsubcategories" gives null, and array.length()
                                    // then throws into the catch. Entries are appended after any
                                    // that came from the intent extras.
                                    JSONArray array = data.optJSONArray("newsubcategories");

                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject jsonObject = array.getJSONObject(j);
                                        String subId = jsonObject.getString("id");
                                        String subName = jsonObject.getString("name");

                                        String nameimg = "";
                                        String folderp = "";
                                        // A sub category without an image keeps empty strings for
                                        // both image fields.
                                        if (jsonObject.has("image") && !jsonObject.isNull("image")) {
                                            JSONObject subImage = jsonObject.getJSONObject("image");
                                            if (subImage.has("name")) {
                                                nameimg = subImage.getString("name");
                                                folderp = subImage.optString("folder_path");
                                            }
                                        }
                                        // optInt gives 0 when "featured" is missing, so such an
                                        // entry is never picked as featured.
                                        int featured = jsonObject.optInt("featured");
                                        SubCategoryItem item = new SubCategoryItem();
                                        item.setFeaturedCat(featured);
                                        item.setSubCatId(subId);
                                        item.setSubCatName(subName);
                                        item.setSubImageName(nameimg);
                                        item.setSubImagePath(folderp);
                                        subCatList.add(item);

                                    }


                                    // The whole strip is rebound once after all appends. The
                                    // featured removal below then sends its own, narrower
                                    // notifications.
                                    subCategoryAdapter.notifyDataSetChanged();

                                    // The first featured sub category is loaded and taken out of the list
                                    for (int i = 0; i < subCatList.size(); i++) {
                                        // The strip is already bound here, so removing an entry
                                        // needs notifications. For [A(0), B(1), C(1)], B's id
                                        // becomes subCategoryId and the strip shows A and C, with
                                        // notifyItemRemoved(1) and notifyItemRangeChanged(1, 1).
                                        if (subCatList.get(i).getFeaturedCat() == 1) {
                                            flag = true;
                                            subCategoryId = subCatList.get(i).getSubCatId();
                                            subCatList.remove(i);
                                            subCategoryAdapter.notifyItemRemoved(i);
                                            subCategoryAdapter.notifyItemRangeChanged(i, subCatList.size() - i);
                                            break;
                                        } else {
                                            flag = false;
                                        }
                                    }

                                    // The loop breaks at the first featured entry, so flag is
                                    // false here only when no entry is featured. subCategoryId is
                                    // then cleared, and getDataFromApi falls through to categoryId
                                    // or tagId.
                                    if (!flag) {
                                        subCategoryId = null;
                                    }

                                    getDataFromApi();

                                } catch (Exception e) {
                                    progressbar.setVisibility(View.GONE);
                                    nodataFoundDialog();
                                }

                            }


                            @Override
                            public void onError(String result) {
                                progressbar.setVisibility(View.GONE);
                                nodataFoundDialog();
                            }

                        });
            }
        }
    }

    /**
     * Loads page pageNumber into listitem from one of three endpoints, picked by the first
     * non-empty of subCategoryId, categoryId and tagId. Every branch sends limit 20 and the page
     * number, and cancels tag "ABCD" before posting. On success it sets totalPages and appends
     * rows, then advances pageNumber only if rows came back. An empty page or a parse failure
     * shows the server error layout. A failed request shows the connection error layout if its
     * text contains "NoConnectionError", otherwise the server error layout.
     */
    public void getDataFromApi() {
        // Set before any branch is chosen, so the scroll listener asks for no more pages until a
        // callback clears it.
        isloading = true;
        if (!TextUtils.isEmpty(subCategoryId)) {

            JSONObject jsonObject = new JSONObject();
            try {
                // The sub category id travels in the URL, so the where filter here holds only the
                // optional language condition.
                if (LanguageSingletone.Instance().selectedLanguage.size() > 0) {

                    JSONObject object = new JSONObject();
                    object.put("key", "language_id");
                    object.put("condition", "=");
                    JSONArray value = new JSONArray();
                    for (int i = 0; i < LanguageSingletone.Instance().selectedLanguage.size(); i++) {
                        value.put(LanguageSingletone.Instance().selectedLanguage.get(i));
                    }

                    object.put("value", value);
                    JSONArray objArray = new JSONArray();
                    objArray.put(object);

                    jsonObject.put("where", objArray.toString());
                }

                jsonObject.put("token", Utility.show());
                // This branch sorts by created_at and asks for related sub categories, tags and
                // categories along with the content.
                jsonObject.put("order_by", "created_at");
                jsonObject.put("day", "1");
                jsonObject.put("with_content", "yes");
                jsonObject.put("with", "newsubcategories-tags-newcategories");
                jsonObject.put("limit", "20");
                // The page number is sent as a string, matching the other fields.
                jsonObject.put("page", String.valueOf(pageNumber));


            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (Consts.isInternet()) {

                String body = jsonObject.toString();
                // The list requests of all three branches are posted under the tag "ABCD", the
                // same tag passed to cancelPendingRequests just before each, so a reply for the
                // list as it was before a refresh or a strip tap is never appended.
                InstaApplication.getInstance().cancelPendingRequests("ABCD");

                UtilsRetro.postRequest("ABCD", getApplicationContext(), Consts.URL.SUB_CATEGORY_DETAIL + subCategoryId,
                        body, new SuccessListner() {
                            @Override
                            public void onSuccess(String result) {
                                isloading = false;
                                // The loading footer that the scroll listener added before the
                                // request is removed on both success and error.
                                mAdapter.removeLoading();
                                // previousSize is where the new rows start. With 20 rows already
                                // shown and 20 new ones, notifyItemRangeInserted(20, 20) is sent.
                                int previousSize = listitem.size();
                                progressbar.setVisibility(View.GONE);
                                try {

                                    JSONObject reader = new JSONObject(result);
                                    // getInt throws when "count" is missing, which sends the whole
                                    // reply to the catch and the server error layout.
                                    float fcount = reader.getInt("count");

                                    // count is read into a float so the division by the page size
                                    // of 20 is not cut to an integer before rounding up. For
                                    // example, count 45 gives 2.25, so totalPages becomes 3; 40
                                    // gives exactly 2; 0 gives 0, which stops the scroll listener
                                    // from asking for more pages.
                                    totalPages = (int) Math.ceil(fcount / 20);
                                    JSONArray array = reader.getJSONArray("data");
                                    // An empty data array shows the server error layout even when
                                    // earlier pages are already on screen. pageNumber then stays
                                    // put, so a retry asks for the same page.
                                    if (array != null && array.length() > 0) {

                                        for (int j = 0; j < array.length(); j++) {
                                            JSONObject jsonObject = array.getJSONObject(j);
                                            String captionid = jsonObject.getString("id");
                                            String captionquotes = jsonObject.getString("caption_text");
                                            String likecount = jsonObject.getString("likes");

                                            String nameimage = "";
                                            String folderpath = "";
                                            // caption_image may be missing or JSON null; both
                                            // leave the two image strings empty. If name is
                                            // present but folder_path is missing, getString throws
                                            // and the whole page fails.
                                            if (jsonObject.has("caption_image") && !jsonObject.isNull("caption_image")) {
                                                JSONObject image = jsonObject.getJSONObject("caption_image");
                                                if (image.has("name")) {
                                                    nameimage = image.getString("name");
                                                    folderpath = image.getString("folder_path");
                                                }
                                            }

                                            // getJSONArray throws when an item has no "tags" key,
                                            // which fails the whole page, not just that item.
                                            JSONArray tagsarray = jsonObject.getJSONArray("tags");
                                            ArrayList<ModelTags> arrayList = new ArrayList<>();
                                            for (int k = 0; k < tagsarray.length(); k++) {
                                                JSONObject job = tagsarray.getJSONObject(k);
                                                String id = job.getString("id");
                                                String name = job.getString("name");

                                                Log.d("id", id);
                                                Log.d("name", name);
                                                ModelTags parsemodel = new ModelTags();
                                                parsemodel.setTagid(id);
                                                parsemodel.setTagname(name);
                                                arrayList.add(parsemodel);
                                            }

                                            // The item is built after the tag loop, so it holds
                                            // every tag, and a caption without tags is kept too.
                                            LatestPopularItem item = new LatestPopularItem(1);
                                            item.setCaptionquotes(captionquotes);
                                            item.setLikeCount(likecount);
                                            item.setListTags(arrayList);
                                            item.setQuotesImageName(nameimage);
                                            item.setQuotesImgpath(folderpath);
                                            item.setCaptionid(captionid);

                                            listitem.add(item);
                                        }

                                        // pageNumber advances only here, after a reply with rows,
                                        // so a failed or empty page is requested again as the same
                                        // page.
                                        pageNumber++;
                                        mAdapter.notifyItemRangeInserted(previousSize, listitem.size() - previousSize);

                                    } else {
                                        progressbar.setVisibility(View.GONE);
                                        nodataFoundDialog();
                                    }

                                } catch (Exception e) {
                                    progressbar.setVisibility(View.GONE);
                                    nodataFoundDialog();
                                }
                            }


                            @Override
                            public void onError(String result) {
                                mAdapter.removeLoading();
                                // The error text alone decides between the connection error layout
                                // and the server error layout.
                                if (result.contains("NoConnectionError")) {
                                    progressbar.setVisibility(View.GONE);
                                    connectionError();
                                } else {
                                    progressbar.setVisibility(View.GONE);
                                    nodataFoundDialog();
                                }
                                // Cleared after the error layouts are set, so a later scroll or a
                                // retry button can send the request again.
                                isloading = false;
                            }

                        });
            } else {
                // Offline, no request is sent and the no-internet layout is shown; its retry
                // button calls this method again.
                progressbar.setVisibility(View.GONE);
                noInternet();
            }


        } else if (!TextUtils.isEmpty(categoryId)) {

            JSONObject jsonObject = new JSONObject();
            try {

                JSONArray objArray = new JSONArray();

                if (LanguageSingletone.Instance().selectedLanguage.size() > 0) {
                    JSONObject object1 = new JSONObject();
                    object1.put("key", "language_id");
                    object1.put("condition", "=");
                    JSONArray value = new JSONArray();
                    for (int i = 0; i < LanguageSingletone.Instance().selectedLanguage.size(); i++) {
                        value.put(LanguageSingletone.Instance().selectedLanguage.get(i));

                    }
                    object1.put("value", value);
                    objArray.put(object1);
                }

                JSONObject subcatJson = new JSONObject();
                subcatJson.put("key", "newcategories");
                subcatJson.put("condition", "=");
                subcatJson.put("value", categoryId);
                // The language condition, when present, comes first in the array, followed by the
                // category condition.
                objArray.put(subcatJson);


                jsonObject.put("where", objArray.toString());
                jsonObject.put("order_by", "created_at");
                jsonObject.put("token", Utility.show());
                jsonObject.put("with_content", "yes");
                jsonObject.put("with", "tags");
                jsonObject.put("limit", "20");
                jsonObject.put("page", String.valueOf(pageNumber));


            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (Consts.isInternet()) {
                String body = jsonObject.toString();
                InstaApplication.getInstance().cancelPendingRequests("ABCD");
                // The fixed list endpoint carries no id; the category filter in the body narrows
                // the result.
                UtilsRetro.postRequest("ABCD", getApplicationContext(), Consts.URL.LATEST_POPULAR_LIST,
                        body, new SuccessListner() {
                            @Override
                            public void onSuccess(String result) {
                                isloading = false;
                                mAdapter.removeLoading();
                                int previousSize = listitem.size();
                                progressbar.setVisibility(View.GONE);
                                try {
                                    JSONObject reader = new JSONObject(result);


                                    float fcount = reader.getInt("count");

                                    // Same paging rule as the sub category branch: 45 gives
                                    // totalPages 3, 40 gives 2.
                                    totalPages = (int) Math.ceil(fcount / 20);
                                    JSONArray array = reader.getJSONArray("data");

                                    if (array != null && array.length() > 0) {
                                        for (int j = 0; j < array.length(); j++) {
                                            JSONObject jsonObject = array.getJSONObject(j);
                                            String captionid = jsonObject.getString("id");
                                            String captionquotes = jsonObject.getString("caption_text");
                                            String likecount = jsonObject.getString("likes");

                                            // A missing or null caption_image leaves the image
                                            // strings empty.
                                            JSONObject image = jsonObject.optJSONObject("caption_image");
                                            String nameimage = "";
                                            String folderpath = "";
                                            if (image != null && image.has("name")) {
                                                nameimage = image.getString("name");
                                                folderpath = image.getString("folder_path");
                                            }
                                            Log.d("quotes", captionquotes);
                                            JSONArray tagsarray = jsonObject.getJSONArray("tags");
                                            ArrayList<ModelTags> arrayList = new ArrayList<>();
                                            for (int k = 0; k < tagsarray.length(); k++) {
                                                JSONObject job = tagsarray.getJSONObject(k);
                                                String id = job.getString("id");
                                                String name = job.getString("name");

                                                Log.d("id", id);
                                                Log.d("name", name);
                                                ModelTags parsemodel = new ModelTags();
                                                parsemodel.setTagid(id);
                                                parsemodel.setTagname(name);
                                                arrayList.add(parsemodel);
                                            }

                                            LatestPopularItem item = new LatestPopularItem(1);
                                            item.setCaptionquotes(captionquotes);
                                            item.setLikeCount(likecount);
                                            item.setListTags(arrayList);
                                            item.setQuotesImageName(nameimage);
                                            item.setQuotesImgpath(folderpath);
                                            item.setCaptionid(captionid);

                                            listitem.add(item);
                                        }

                                        pageNumber++;
                                        mAdapter.notifyItemRangeInserted(previousSize, listitem.size() - previousSize);
                                    } else {
                                        progressbar.setVisibility(View.GONE);
                                        nodataFoundDialog();
                                    }

                                } catch (Exception e) {
                                    progressbar.setVisibility(View.GONE);
                                    nodataFoundDialog();

                                }

                            }


                            @Override
                            public void onError(String result) {
                                mAdapter.removeLoading();
                                if (result.contains("NoConnectionError")) {
                                    progressbar.setVisibility(View.GONE);
                                    connectionError();
                                } else {
                                    progressbar.setVisibility(View.GONE);
                                    nodataFoundDialog();
                                }
                                isloading = false;
                            }

                        });
            } else {
                progressbar.setVisibility(View.GONE);
                noInternet();
            }


        } else if (!TextUtils.isEmpty(tagId)) {

            JSONObject jsonObject = new JSONObject();
            try {
                if (LanguageSingletone.Instance().selectedLanguage.size() > 0) {

                    JSONObject object = new JSONObject();
                    object.put("key", "language_id");
                    object.put("condition", "=");
                    JSONArray value = new JSONArray();
                    for (int i = 0; i < LanguageSingletone.Instance().selectedLanguage.size(); i++) {
                        value.put(LanguageSingletone.Instance().selectedLanguage.get(i));
                    }

                    object.put("value", value);

                    JSONArray objArray = new JSONArray();
                    objArray.put(object);
                    jsonObject.put("where", objArray.toString());
                }
                jsonObject.put("token", Utility.show());
                jsonObject.put("order_by", "likes");
                jsonObject.put("day", "1");
                jsonObject.put("with_content", "yes");
                // Only this branch asks for sub categories with each item, because it copies one
                // of them into the row's category fields below.
                jsonObject.put("with", "newsubcategories-tags");
                jsonObject.put("limit", "20");
                jsonObject.put("page", String.valueOf(pageNumber));


            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (Consts.isInternet()) {
                String body = jsonObject.toString();
                InstaApplication.getInstance().cancelPendingRequests("ABCD");
                UtilsRetro.postRequest("ABCD", getApplicationContext(), Consts.URL.TAG_ITEM + tagId,
                        body, new SuccessListner() {
                            @Override
                            public void onSuccess(String result) {
                                isloading = false;
                                mAdapter.removeLoading();
                                int previousSize = listitem.size();
                                progressbar.setVisibility(View.GONE);
                                try {

                                    JSONObject reader = new JSONObject(result);
                                    float fcount = reader.getInt("count");

                                    totalPages = (int) Math.ceil(fcount / 20);
                                    JSONArray array = reader.getJSONArray("data");

                                    if (array != null && array.length() > 0) {

                                        for (int j = 0; j < array.length(); j++) {
                                            JSONObject jsonObject = array.getJSONObject(j);
                                            String captionid = jsonObject.getString("id");
                                            String captionquotes = jsonObject.getString("caption_text");
                                            String likecount = jsonObject.getString("likes");

                                            JSONObject image = jsonObject.optJSONObject("caption_image");
                                            String nameimage = "";
                                            String folderpath = "";
                                            if (image != null && image.has("name")) {
                                                nameimage = image.getString("name");
                                                folderpath = image.getString("folder_path");
                                            }
                                            Log.d("quotes", captionquotes);

                                            // The last sub category of the item wins
                                            JSONArray jsonArray = jsonObject.getJSONArray("newsubcategories");
                                            String id = "";
                                            String name = "";
                                            String catnameimage = "";
                                            String catfolderpath = "";
                                            for (int m = 0; m < jsonArray.length(); m++) {
                                                JSONObject jsonCatObject = jsonArray.getJSONObject(m);
                                                id = jsonCatObject.getString("id");
                                                name = jsonCatObject.getString("name");
                                                if (jsonCatObject.has("image") && !jsonCatObject.isNull("image")) {
                                                    JSONObject catImage = jsonCatObject.getJSONObject("image");
                                                    if (catImage.has("name")) {
                                                        catnameimage = catImage.getString("name");
                                                        catfolderpath = catImage.getString("folder_path");
                                                    }
                                                }
                                            }

                                            JSONArray tagsarray = jsonObject.getJSONArray("tags");
                                            ArrayList<ModelTags> arrayList = new ArrayList<>();
                                            for (int k = 0; k < tagsarray.length(); k++) {
                                                JSONObject job = tagsarray.getJSONObject(k);
                                                String tagid = job.getString("id");
                                                String tagname = job.getString("name");

                                                Log.d("id", tagid);
                                                Log.d("name", tagname);
                                                ModelTags parsemodel = new ModelTags();
                                                parsemodel.setTagid(tagid);
                                                parsemodel.setTagname(tagname);
                                                arrayList.add(parsemodel);
                                            }

                                            LatestPopularItem item = new LatestPopularItem(1);
                                            item.setCaptionquotes(captionquotes);
                                            item.setLikeCount(likecount);
                                            item.setListTags(arrayList);
                                            item.setQuotesImageName(nameimage);
                                            item.setQuotesImgpath(folderpath);
                                            item.setCaptionid(captionid);
                                            // Only the tag branch sets the category fields. Rows
                                            // from the other branches leave them as the
                                            // constructor sets them.
                                            item.setCategoryid(id);
                                            item.setCategoryName(name);
                                            item.setCategoryImage(catnameimage);
                                            item.setCategoryImagePath(catfolderpath);

                                            listitem.add(item);
                                        }

                                        // Same rule as the other branches: the page only advances
                                        // after a reply that held rows.
                                        pageNumber = pageNumber + 1;
                                        mAdapter.notifyItemRangeInserted(previousSize, listitem.size() - previousSize);
                                    } else {
                                        progressbar.setVisibility(View.GONE);
                                        nodataFoundDialog();
                                    }

                                } catch (Exception e) {
                                    progressbar.setVisibility(View.GONE);
                                    nodataFoundDialog();
                                }

                            }


                            @Override
                            public void onError(String result) {
                                mAdapter.removeLoading();
                                if (result.contains("NoConnectionError")) {
                                    progressbar.setVisibility(View.GONE);
                                    connectionError();
                                } else {
                                    progressbar.setVisibility(View.GONE);
                                    nodataFoundDialog();
                                }
                                isloading = false;
                            }

                        });
            } else {
                progressbar.setVisibility(View.GONE);
                noInternet();
            }
        }

    }


    /**
     * Runs only when subCategoryId is non-empty when called. It fetches that sub category and sets
     * the header icon from data.image. Errors and parse failures are ignored, so the header keeps
     * whatever icon it had.
     */
    public void getSubcategoryDetail() {
        if (!TextUtils.isEmpty(subCategoryId)) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", Utility.show());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (Consts.isInternet()) {
                String body = jsonObject.toString();
                // Same URL as the first branch of getDataFromApi, but with only the token in the
                // body and an empty tag, so it is not part of the "ABCD" cancelling.
                UtilsRetro.postRequest("", getApplicationContext(), Consts.URL.SUB_CATEGORY_DETAIL + subCategoryId,
                        body, new SuccessListner() {
                            @Override
                            public void onSuccess(String result) {

                                try {

                                    Log.d("response", result);
                                    JSONObject reader = new JSONObject(result);
                                    JSONObject data = reader.optJSONObject("data");
                                    String id = data.optString("id");
                                    String name = data.optString("name");

                                    // Same rule as in getCategoryDetail: folder_path and name are
                                    // joined with no separator into imagePath.
                                    if (data.has("image") && !data.isNull("image")) {
                                        JSONObject image = data.optJSONObject("image");
                                        if (image.has("name")) {
                                            String nameimage = image.optString("name");
                                            String folder = image.optString("folder_path");
                                            imagePath = folder + nameimage;
                                            imgicon.setVisibility(View.VISIBLE);
                                            Glide.with(getApplicationContext())
                                                    .load(imagePath)
                                                    .into(imgicon);
                                        }
                                    }

                                } catch (Exception e) {
                                }

                            }


                            @Override
                            public void onError(String result) {

                            }

                        });
            }
        }
    }


    /**
     * Each of these three methods makes one error layout visible and hides none of the others. A
     * refresh or a strip tap hides all three, and each retry button hides its own.
     */
    private void connectionError() {
        connectionErrorLayout.setVisibility(View.VISIBLE);
    }

    private void noInternet() {
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    private void nodataFoundDialog() {
        serverErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Back first closes an open search. Only when the search is closed does it leave the screen,
     * and it then clears the tooltip for good.
     */
    @Override
    public void onBackPressed() {
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
            removeSubCatTooltip();
        }

    }

    /**
     * Called by SubCategoryAdapter when a strip entry is tapped. The rows are cleared and rebound
     * so the old list disappears at once, and the error layouts are hidden. subCategoryId, the
     * title and the icon switch to the tapped entry, and page 1 of it is loaded. Because
     * subCategoryId now has a value, getDataFromApi uses the sub category branch even in category
     * or tag mode.
     */
    @Override
    public void onClick(View view, int position) {

        removeSubCatTooltip();

        listitem.clear();
        progressbar.setVisibility(View.VISIBLE);
        connectionErrorLayout.setVisibility(View.GONE);
        serverErrorLayout.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);


        mAdapter.notifyDataSetChanged();

        // position indexes subCatList after the featured entry was taken out, so it matches what
        // the strip shows.
        subCategoryId = subCatList.get(position).getSubCatId();
        txttitle.setText(subCatList.get(position).getSubCatName());
        // With an empty image path and name the join gives "", Glide is skipped, and the header
        // keeps the previous icon.
        imagePath = subCatList.get(position).getSubImagePath() + subCatList.get(position).getSubImageName();
        if (!TextUtils.isEmpty(imagePath)) {
            Glide.with(getApplicationContext())
                    .load(imagePath)
                    .into(imgicon);
        }
        // Reset before the request because getDataFromApi reads pageNumber into the body.
        pageNumber = 1;
        getDataFromApi();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tagsitem);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar title is blanked because the screen title is shown in txttitle.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        imgicon = findViewById(R.id.ivicon);
        progressbar = findViewById(R.id.progressBar1);
        txttitle = findViewById(R.id.tvtitle);
        noInternetLayout = findViewById(R.id.lloutinternet);
        serverErrorLayout = findViewById(R.id.lloutServerError);
        connectionErrorLayout = findViewById(R.id.lloutConneErr);
        retryButton = findViewById(R.id.btnretry);
        connectionRetryButton = findViewById(R.id.btnConnRetry);
        wrongRetryButton = findViewById(R.id.btnWrongRetry);
        connectionHintView = findViewById(R.id.tvcheckconn);
        connectionErrorView = findViewById(R.id.tvConneErr);
        recyclerView = findViewById(R.id.recyclerView);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        imgMoveToTop = findViewById(R.id.fab_add);
        recyclerSubCatList = findViewById(R.id.recyclerSubCatList);
        clSubCat = findViewById(R.id.clSubCat);
        clSubCatTip = findViewById(R.id.clSubCatTip);
        banner_tagsItem_main = findViewById(R.id.banner_tagsItem_main);

        // Each extra is read only when its key is present, so fields without an extra keep their
        // defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("catId")) {
                categoryId = bundle.getString("catId", null);
            }

            if (bundle.containsKey("CategoryList")) {
                categoryList = bundle.getBoolean("CategoryList");
            }

            if (bundle.containsKey("catDetailId")) {
                catDetailId = bundle.getString("catDetailId", null);
            }

            if (bundle.containsKey("name")) {
                // The title view is made visible only when a name is passed.
                itemName = bundle.getString("name");
                txttitle.setVisibility(View.VISIBLE);
                txttitle.setText(itemName);
            }

            if (bundle.containsKey("subCategories")) {
                // The passed list replaces the default empty list before the strip adapter is
                // created, so the adapter and the featured pick below work on it.
                subCatList = (ArrayList<SubCategoryItem>) bundle.getSerializable("subCategories");
            }
            if (bundle.containsKey("tagId")) {
                tagId = bundle.getString("tagId", null);
                // A tag opening hides the whole sub category strip.
                clSubCat.setVisibility(View.GONE);

            }
            if (bundle.containsKey("icon")) {
                imagePath = bundle.getString("icon");
                // The icon view is made visible even for an empty path; Glide is only called for a
                // non-empty one.
                imgicon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(imagePath)) {
                    Glide.with(getApplicationContext())
                            .load(imagePath)
                            .into(imgicon);
                }
            }
            if (bundle.containsKey("subCatId")) {
                subCategoryId = bundle.getString("subCatId", null);
            }

            // A missing "isCategory" extra leaves it true, which the adapter receives below.
            if (bundle.containsKey("isCategory")) {
                isCategory = bundle.getBoolean("isCategory");

            } else {
                isCategory = true;
            }

        }
        // Created before the adapter at 1219, which is given this same list to display.
        listitem = new ArrayList<>();

        // The text reads "Make sure you mobile data or Wi-Fi is turned on". indexOf puts "mobile
        // data" at 14 to 25 and "Wi-Fi" at 29 to 34, and those ranges become the clickable spans.
        String wifi = "Make sure you ";
        wifi += "mobile data" + " or ";
        wifi += "Wi-Fi" + " is turned on";
        SpannableString ss = SpannableString.valueOf(wifi);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Tapping "Wi-Fi" opens the system Wi-Fi settings.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

            }
        };
        ss.setSpan(clickableSpan, wifi.indexOf("Wi-Fi"),
                wifi.indexOf("Wi-Fi") + 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Tapping "mobile data" opens the phone app's NetworkSetting screen by explicit
                // class name. A device without it throws ActivityNotFoundException, which is
                // caught, so the tap does nothing.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName("com.android.phone",
                        "com.android.phone.NetworkSetting");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        };
        ss.setSpan(clickableSpan2, wifi.indexOf("mobile data"),
                wifi.indexOf("mobile data") + 11,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        connectionHintView.setText(ss);
        // LinkMovementMethod is what lets the ClickableSpans receive taps inside the TextView.
        connectionHintView.setMovementMethod(LinkMovementMethod.getInstance());
        connectionHintView.setHighlightColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));


        // The first sentence plus its trailing space is 71 characters, so "Wi-Fi" spans 71 to 76.
        // After the five-character " or  ", "cellular data" spans 81 to 94.
        String connection = "Looks like your internet is not working. Please check your connection. ";
        connection += "Wi-Fi" + " or  ";
        connection += "cellular data";
        SpannableString connectionSpan = SpannableString.valueOf(connection);

        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

            }
        };
        connectionSpan.setSpan(clickSpan, connection.indexOf("Wi-Fi"),
                connection.indexOf("Wi-Fi") + 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName("com.android.phone",
                        "com.android.phone.NetworkSetting");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        };
        connectionSpan.setSpan(clickSpan2, connection.indexOf("cellular data"),
                connection.indexOf("cellular data") + 13,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        connectionErrorView.setText(connectionSpan);
        connectionErrorView.setMovementMethod(LinkMovementMethod.getInstance());
        connectionErrorView.setHighlightColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));

        // The three retry buttons hide only their own layout, as INVISIBLE, and re-request the
        // current pageNumber. A failure on page 3 therefore retries page 3, not page 1.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressbar.setVisibility(View.VISIBLE);
                noInternetLayout.setVisibility(View.INVISIBLE);
                getDataFromApi();
            }
        });

        connectionRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressbar.setVisibility(View.VISIBLE);
                connectionErrorLayout.setVisibility(View.INVISIBLE);
                getDataFromApi();
            }
        });

        wrongRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressbar.setVisibility(View.VISIBLE);
                serverErrorLayout.setVisibility(View.INVISIBLE);
                getDataFromApi();
            }
        });

        // A vertical, non-reversed manager; the scroll listener reads visible positions from this
        // field.
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows bound, which equals one page of rows.
        recyclerView.setItemViewCacheSize(20);

        mAdapter = new LatestPopularAdapter(TagsItemActivity.this, listitem, null, isCategory, recyclerView);
        mAdapter.setRemoveSubCatTooltipDelegate(new LatestPopularAdapter.RemoveSubCatTooltipDelegate() {
            @Override
            public void onClickRemoveTooltip() {
            }
        });

        // The adapter is attached before any request is sent, so the first reply's
        // notifyItemRangeInserted reaches a bound RecyclerView.
        recyclerView.setAdapter(mAdapter);

        // Same featured pick as in getCategoryDetail, but it needs no adapter notifications
        // because the strip adapter is only created at 1250.
        if (categoryList) {
            // The first featured sub category is loaded and taken out of the list
            boolean flag = false;
            for (int i = 0; i < subCatList.size(); i++) {
                if (subCatList.get(i).getFeaturedCat() == 1) {
                    flag = true;
                    subCategoryId = subCatList.get(i).getSubCatId();
                    subCatList.remove(i);
                    break;
                } else {
                    flag = false;
                }
            }
            if (!flag) {
                subCategoryId = null;
            }

        }


        // The strip adapter is created after the extras and the featured removal, so it starts
        // with the trimmed list. Its taps come back to onClick because this Activity is set as the
        // listener.
        horizontalSubLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerSubCatList.setLayoutManager(horizontalSubLayoutManager);
        subCategoryAdapter = new SubCategoryAdapter(this, subCatList);
        subCategoryAdapter.setClickListener(this);
        recyclerSubCatList.setAdapter(subCategoryAdapter);

        // The promo request runs only while "promodialog" has not been stored as false. It is
        // stored false right after the request is sent, so later launches skip it until the flag
        // is set back to true. The date stored as "currentdate" uses day, short month name and
        // four-digit year.
        if (SharedPreferenceUtil.getBoolean("promodialog", true)) {
            getPromoDialog();
            long date = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy");
            String dateString = sdf.format(date);
            SharedPreferenceUtil.putValue("currentdate", dateString);
            SharedPreferenceUtil.save();
            SharedPreferenceUtil.putValue("promodialog", false);
            SharedPreferenceUtil.save();
        }

        // When catDetailId is set the list load waits for the strip reply; otherwise the list
        // loads now, using the id from the extras or from the featured pick above.
        if (!TextUtils.isEmpty(catDetailId)) {
            getCategoryDetail();
        } else
            getDataFromApi();
        // Reads subCategoryId as it stands at this call, which is the value from the extras or
        // from the featured pick at 1228.
        getSubcategoryDetail();

        initSearch();
        // Runs after the strip adapter is set, so the nudge scrolls apply to a populated strip
        // when entries came with the extras.
        setSubCatTooltip();

        // Refresh resets the list the same way as a strip tap but keeps the current ids. The swipe
        // spinner is stopped at once, and the progress bar shows the reload instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                listitem.clear();
                progressbar.setVisibility(View.VISIBLE);
                connectionErrorLayout.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.GONE);
                serverErrorLayout.setVisibility(View.GONE);

                mAdapter.notifyDataSetChanged();
                pageNumber = 1;
                getDataFromApi();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Any change of scroll state on the main list clears the tooltip for good.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                removeSubCatTooltip();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (layoutManager != null) {
                    // Load the next page when close to the end of the list
                    scrollPosition = layoutManager.findLastVisibleItemPosition();
                    // Paging rule: fetch again once the last visible row is within 10 rows of the
                    // end, no request is in flight, and the server's page total is still
                    // at least the next page to ask for. With totalPages 3, pages 2 and 3 load this
                    // way; after page 3, pageNumber is 4 and loading stops.
                    if ((scrollPosition >= mAdapter.getItemCount() - 10)
                            && !isloading &&
                            totalPages >= pageNumber) {
                        // The footer is added before the request, and each callback of
                        // getDataFromApi removes it.
                        mAdapter.addLoading();
                        getDataFromApi();
                    }

                    // The go-to-top button hides while the first visible row is 15 or lower and
                    // shows from row 16 on.
                    scrollPosition = layoutManager.findFirstVisibleItemPosition();

                    if (scrollPosition <= 15) {
                        fadeOutAndHideView(imgMoveToTop, 200);
                        imgMoveToTop.setVisibility(View.GONE);

                    } else {
                        fadeInAndShowView(imgMoveToTop, 200);
                        imgMoveToTop.setVisibility(View.VISIBLE);

                    }

                }
            }
        });

        // Jumps to the first row without a smooth scroll.
        imgMoveToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.scrollToPosition(0);
            }
        });

        clSubCatTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeSubCatTooltip();
            }
        });

        // The banner is loaded into its container through the application's ad helper, using the
        // unit id from string resources.
        InstaApplication.getInstance().admobUtils.loadBannerAd(banner_tagsItem_main, getString(R.string.admob_test_banner_id));
    }


    /**
     * Hands the search menu item to the search view set up in initSearch during onCreate, shows
     * the home icon and hides the language item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_item, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);

        MenuItem itemhome = menu.findItem(R.id.homeicon);
        itemhome.setVisible(true);

        MenuItem language = menu.findItem(R.id.action_lang);
        language.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Up closes this screen. The home icon starts MainActivity in a cleared new task and closes
     * this one. Both paths clear the tooltip for good.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            removeSubCatTooltip();
        } else if (item.getItemId() == R.id.homeicon) {
            Intent intent = new Intent(TagsItemActivity.this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK removes every Activity of the task, so back from
            // MainActivity does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            removeSubCatTooltip();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebinds every row when the screen comes back to the foreground. It sends an "open" analytics
     * event only when a tracker exists and the device is online.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();

        if (InstaApplication.tracker() != null) {
            if (Consts.isInternet()) {
                InstaApplication.tracker().send(new HitBuilders.EventBuilder("open", "TagsItem Activity")
                        .build());
            }
        }

    }
}
