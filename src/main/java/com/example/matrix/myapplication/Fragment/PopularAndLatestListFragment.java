/*
 * Shows a vertically scrolling list of captions, loaded from the server as JSON in 20-item or
 * 10-item requests sent through UtilsRetro.postRequest, and lets the user page further by
 * scrolling. Every response is parsed into LatestPopularItem objects that are appended to one
 * shared list, and that same list backs the adapter. For the tab whose position is 1, extra
 * entries go at the top ahead of the regular captions: a rate prompt, a promo banner, a featured
 * caption of the day and a batch of tag captions. Because these arrive asynchronously, each
 * insertion recounts which of them are already present to find its index. Pull-to-refresh and a
 * language change clear the list, reset paging and rerun the same sequence of loads. Failures show
 * one of three error panels, each with a retry button.
 */
package com.example.matrix.myapplication.Fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.quavoro.utils.UrlUtils;

import com.example.matrix.myapplication.Adapter.LatestPopularAdapter;
import com.example.matrix.myapplication.Interface.SuccessListner;
import com.example.matrix.myapplication.MainActivity;
import com.example.matrix.myapplication.Model.Consts;
import com.example.matrix.myapplication.Model.InstaApplication;
import com.example.matrix.myapplication.Model.LanguageSingletone;
import com.example.matrix.myapplication.Model.LatestPopularItem;
import com.example.matrix.myapplication.Model.ModelTags;
import com.example.matrix.myapplication.Model.SharedPreferenceUtil;
import com.example.matrix.myapplication.R;
import com.example.matrix.myapplication.utility.Utility;
import com.example.matrix.myapplication.utility.UtilsRetro;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for one tab. The argument "position" selects the Home behaviour (position 1) or the
 * plain most-liked-this-week list.
 */
public class PopularAndLatestListFragment extends Fragment {
    public LinearLayoutManager layoutManager;
    /**
     * Read from the fragment arguments in onCreateView. Only the value 1 enables the top entries
     * and the three-way choice of query in getDataFromApi.
     */
    public int position;
    private ProgressBar progressbar;
    private RecyclerView recyclerView;
    private LatestPopularAdapter mAdapter;
    /**
     * True while a getDataFromApi request is in flight. The scroll listener reads it so that a
     * fast scroll does not start a second request for the same page.
     */
    private boolean isloadind = false;
    /**
     * The same list instance is handed to the adapter in onCreateView, so every add, insert,
     * remove or clear here must be followed by a matching notify call on mAdapter.
     */
    private List<LatestPopularItem> listitem;
    private SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayout llOutInternet, llOutServerError, llConneErr;
    public TextView tvCheckConn, tvConneErr;
    public Button btnRetry, btnConnRetry, btnWrongRetry;
    /**
     * Pre-incremented just before it is used, so the first paged request after a reset to 0 asks
     * for page 1. The Home-tab requests that use page 1 directly leave it unchanged.
     */
    public int pageNumber = 0;
    /**
     * Starts at 1 so the first scroll-triggered load is allowed before any count has been
     * received. It is recomputed from each successful response.
     */
    private int totalPages = 1;
    private TextView tvAppMaintenence;
    public View rootView;

    /**
     * The rate prompt item is created once here and the same instance is reused. Repeated add and
     * remove calls then act on one object, and contains and indexOf can locate it. The other three
     * start as null and are assigned when their data arrives.
     */
    public LatestPopularItem promoItem, extraItem, captionOfDayItem,rateDialogItem=new LatestPopularItem(7);
    /**
     * Last visible adapter position, updated on every scroll event and compared with the item
     * count to trigger the next page.
     */
    private int scrollPosition;
    /**
     * First visible adapter position. setTotheTopClick compares it with 10 to show or hide the
     * scroll-to-top button.
     */
    private int firstVisiblePosition;

    /**
     * Size of the last batch of tag captions inserted at the top. getDataFromApi adds it to the
     * count of non-regular entries when it picks a query.
     */
    public int tagItemCount = 0;

    /**
     * Inserts the rate prompt at index 0, only when it is not already in the list. Repeated calls
     * from onCreateView, refresh, language change and the broadcast receiver therefore never
     * produce duplicates.
     */
    private void addRateDialog(){
        if (!listitem.contains(rateDialogItem)){
            listitem.add(0,rateDialogItem);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fades a hidden view in over the given milliseconds. Nothing happens if the view is already
     * VISIBLE. Its visibility is set to VISIBLE only in onAnimationEnd, after the alpha animation
     * from 0 to 1 completes.
     */
    public static void fadeInAndShowView(final View mVisibleLayout, long mDurationInMillis) {
        if (mVisibleLayout.getVisibility() == View.GONE || mVisibleLayout.getVisibility() == View.INVISIBLE) {
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setInterpolator(new AccelerateInterpolator()); // use for animation change per unit time
            fadeIn.setDuration(mDurationInMillis);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mVisibleLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mVisibleLayout.startAnimation(fadeIn);
        }
    }

    /**
     * Mirror of fadeInAndShowView. It runs only when the view is VISIBLE, animates alpha from 1 to
     * 0 and sets GONE when the animation ends.
     */
    public static void fadeOutAndHideView(final View mGoneLayout, long mDurationInMillis) {
        if (mGoneLayout.getVisibility() == View.VISIBLE) {
            Animation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setDuration(mDurationInMillis);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mGoneLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mGoneLayout.startAnimation(fadeOut);
        }
    }

    /**
     * Any non-null broadcast re-runs showRateDialog, so a change to the stored counters can make
     * the prompt appear without reloading the list. Registered in onCreateView and unregistered in
     * onDestroyView.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                showRateDialog();
            }
        }
    };

    /**
     * Requests a single featured caption, builds captionOfDayItem from it and, on the Home tab,
     * inserts it below the top entries already present. When offline it returns without a request
     * and without showing an error panel.
     */
    private void getCaptionOfDay() {
        JSONObject param = new JSONObject();
        try {
            param.put("token", Utility.show());
            param.put("with", "newcategories-tags-newsubcategories");
            param.put("filter", "featured");
            // Only the first element of the result is read below, so a limit of 1 keeps the
            // response small.
            param.put("limit", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Consts.isInternet()) {
            String requestStringBody = param.toString();
            UtilsRetro.postRequest("", getContext(), Consts.URL.LATEST_POPULAR_LIST, requestStringBody, new SuccessListner() {
                @Override
                public void onSuccess(String response) {
                    // A null response is ignored. Every other failure from here on lands in the
                    // catch below, and the caption of the day is then left out.
                    if (response != null) {
                        try {
                            Log.d("response", response);
                            JSONObject jsonObj = new JSONObject(response);
                            JSONArray jsonArr = jsonObj.getJSONArray("data");
                            // getJSONObject(0) throws on an empty data array. The catch below then
                            // skips the insertion, so the list simply has no caption of the day.
                            JSONObject object = jsonArr.getJSONObject(0);
                            String captionid = object.getString("id");
                            String captionquotes = object.getString("caption_text");
                            String likeCount = object.getString("likes");
                            String quotesName = "", quotesPath = "";

                            // The has and isNull checks let captions without an image, or with a
                            // JSON null image, keep the empty name and path instead of throwing.
                            if (object.has("caption_image")) {
                                if (!object.isNull("caption_image")) {
                                    JSONObject objImage = object.getJSONObject("caption_image");
                                    if (objImage.has("name")) {
                                        quotesName = objImage.getString("name");
                                        // The image path is the server folder path with the fixed
                                        // subfolder "40pc/" appended. For example, a folder_path
                                        // of "img/q/" becomes "img/q/40pc/".
                                        quotesPath = objImage.getString("folder_path") + "40pc/";
                                    }
                                }
                            }

                            // Only the first subcategory is used here, and an empty
                            // newsubcategories array throws into the catch. getDataFromApi instead
                            // loops and keeps the last subcategory.
                            JSONArray arrCategory = object.getJSONArray("newsubcategories");
                            JSONObject objCategory;
                            String categoryId = "", categoryName = "", categoryImage = "", categoryImagePath = "";
                            objCategory = arrCategory.getJSONObject(0);
                            categoryId = objCategory.getString("id");
                            categoryName = objCategory.getString("name");

                            // Same guarded read as for the caption image. A missing or null
                            // category image leaves both strings empty.
                            if (objCategory.has("image")) {
                                if (!objCategory.isNull("image")) {
                                    JSONObject jsonImage = objCategory.getJSONObject("image");
                                    if (jsonImage.has("name")) {
                                        categoryImage = jsonImage.getString("name");
                                        categoryImagePath = jsonImage.getString("folder_path");
                                    }
                                }
                            }

                            JSONArray jsonTagsArray = object.getJSONArray("tags");
                            ArrayList<ModelTags> listTags = new ArrayList<>();
                            for (int j = 0; j < jsonTagsArray.length(); j++) {
                                JSONObject objTags = jsonTagsArray.getJSONObject(j);
                                String tagId = objTags.getString("id");
                                String tagName = objTags.getString("name");

                                ModelTags modelTags = new ModelTags();
                                modelTags.setTagid(tagId);
                                modelTags.setTagname(tagName);
                                listTags.add(modelTags);
                            }

                            // The item is built once, after all tags are read, so a caption
                            // without tags is kept too.
                            captionOfDayItem = new LatestPopularItem(1);
                            captionOfDayItem.setCaptionquotes(captionquotes);
                            captionOfDayItem.setLikeCount(likeCount);
                            captionOfDayItem.setListTags(listTags);
                            captionOfDayItem.setQuotesImageName(quotesName);
                            captionOfDayItem.setQuotesImgpath(quotesPath);
                            captionOfDayItem.setCaptionid(captionid);
                            captionOfDayItem.setCategoryid(categoryId);
                            captionOfDayItem.setCategoryName(categoryName);
                            captionOfDayItem.setCategoryImage(categoryImage);
                            captionOfDayItem.setCategoryImagePath(categoryImagePath);
                            captionOfDayItem.setFeatured(true);
                            // The item is always rebuilt and stored in the field, but it is placed
                            // in the list only on the Home tab. The field is still counted by
                            // later insertions on every tab.
                            if (position == 1) {
                                if (!listitem.contains(captionOfDayItem)) {
                                    // insert after the rate dialog, promo and extra items that are present
                                    int j = 0;
                                    if (listitem.contains(rateDialogItem)) j++;
                                    if (listitem.contains(promoItem)) j++;
                                    if (listitem.contains(extraItem)) j++;
                                    // Example: with the rate prompt and promo present but no extra
                                    // item, j is 2 and the caption of the day lands at index 2,
                                    // directly after them.
                                    listitem.add(j, captionOfDayItem);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(String result) {

                }
            });
        }
    }

    /**
     * Builds the request for the next block of captions and appends the parsed results to
     * listitem. It chooses the ordering and page from the tab position and from how many regular
     * captions are already shown. It also clears isloadind and shows the matching panel on
     * failure.
     */
    private void getDataFromApi() {

        // Set before the request is built, so the scroll listener is blocked from the moment this
        // method starts.
        isloadind = true;
        JSONObject param = new JSONObject();
        try {
            JSONArray jsonarr = new JSONArray();

            // The language filter is added only when at least one language is selected. It becomes
            // a where-clause entry whose value is the array of selected language ids.
            if (LanguageSingletone.Instance().selectedLanguage.size() > 0) {
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("key", "language_id");
                jsonobj.put("condition", "=");

                JSONArray jsonValues = new JSONArray();
                for (int i = 0; i < LanguageSingletone.Instance().selectedLanguage.size(); i++) {
                    jsonValues.put(LanguageSingletone.Instance().selectedLanguage.get(i));
                }
                jsonobj.put("value", jsonValues);
                jsonarr.put(jsonobj);
            }

            // Example: rate prompt, promo and caption of day give j = 3, and with tagItemCount 10,
            // j is 13. A list of 13 entries asks for 10 random captions, giving 23. At 23 it asks
            // for the 10 most-liked of the last day, giving 33. From 33 it pages through the
            // newest captions 20 at a time.
            if (position == 1) {
                // number of list entries that are not regular captions
                int j = 0;
                if (listitem.contains(rateDialogItem)) j++;
                if (listitem.contains(promoItem)) j++;
                if (listitem.contains(extraItem)) j++;
                if (listitem.contains(captionOfDayItem)) j++;
                j = j + tagItemCount;
                if (listitem.size() >= j + 20) {
                    Log.e("call", "noraml api");
                    param.put("order_by", "created_at");
                    param.put("limit", "20");
                    // Only this branch advances pageNumber. The like and random branches always
                    // send page 1 and leave the counter where it was.
                    param.put("page", String.valueOf(++pageNumber));
                } else if (listitem.size() >= j + 10) {
                    Log.e("call", "like api");
                    param.put("order_by", "likes");
                    param.put("day", "1");
                    param.put("limit", "10");
                    param.put("page", 1);
                } else {
                    Log.e("call", "random api");
                    param.put("order_by", "random");
                    param.put("limit", "10");
                    param.put("page", 1);
                }
            } else {
                param.put("order_by", "likes");
                param.put("day", "7");
                param.put("limit", "20");
                param.put("page", ++pageNumber);
            }
            // The status condition is appended on every call, after the optional language
            // condition, so the where array holds one or two entries.
            JSONObject jsonobj2 = new JSONObject();
            jsonobj2.put("key", "status");
            jsonobj2.put("condition", "=");
            jsonobj2.put("value", 1);
            jsonarr.put(jsonobj2);

            // The where array is sent as its JSON text inside a string field, not as a nested JSON
            // array.
            param.put("where", jsonarr.toString());
            param.put("token", Utility.show());
            param.put("with", "newcategories-tags-newsubcategories");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When offline no request is made. The progress bar is hidden and the no-internet panel
        // with its retry button is shown.
        if (Consts.isInternet()) {
            String requestStringBody = param.toString();
            UtilsRetro.postRequest("", getContext(), Consts.URL.LATEST_POPULAR_LIST, requestStringBody, new SuccessListner() {
                @Override
                public void onSuccess(String response) {
                    // The outer try/finally clears isloadind even if removeLoading or
                    // getUpdateNotice throws before the inner parsing try is reached.
                    try {
                        isloadind = false;
                        // The loading row is removed before size is captured. The inserted range
                        // reported below then starts right after the real items.
                        mAdapter.removeLoading();
                        int size = listitem.size();
                        progressbar.setVisibility(View.GONE);
                        // The maintenance notice is refreshed on each successful response,
                        // whatever the response contains.
                        getUpdateNotice();
                        try {
                            JSONObject jsonobj = new JSONObject(response);
                            int count = jsonobj.getInt("count");
                            // totalPages is the number of 20-item pages. Example: count 45 gives
                            // ceil(2.25) = 3. The float divisor is needed because integer division
                            // would give 2. The scroll listener stops asking for more once
                            // pageNumber reaches it.
                            totalPages = (int) Math.ceil(count / (float) 20);

                            JSONArray jsonarr = jsonobj.getJSONArray("data");
                            if (jsonarr != null) {
                                if (jsonarr.length() > 0) {
                                    for (int i = 0; i < jsonarr.length(); i++) {
                                        JSONObject jsonobj1 = jsonarr.getJSONObject(i);
                                        String captionid = jsonobj1.getString("id");
                                        String captionquotes = jsonobj1.getString("caption_text");
                                        String likeCount = jsonobj1.getString("likes");
                                        String quotesName = "", quotesPath = "";

                                        if (jsonobj1.has("caption_image")) {
                                            if (!jsonobj1.isNull("caption_image")) {
                                                JSONObject objImage = jsonobj1.getJSONObject("caption_image");
                                                if (objImage.has("name")) {
                                                    quotesName = objImage.getString("name");
                                                    quotesPath = objImage.getString("folder_path") + "40pc/";
                                                }
                                            }
                                        }

                                        JSONArray arrCategory = jsonobj1.getJSONArray("newsubcategories");
                                        JSONObject objCategory;
                                        String categoryId = "", categoryName = "", categoryImage = "", categoryImagePath = "";
                                        // When a caption has several subcategories, each iteration
                                        // overwrites the four category strings, so the last
                                        // subcategory's values are kept.
                                        for (int j = 0; j < arrCategory.length(); j++) {
                                            objCategory = arrCategory.getJSONObject(j);
                                            categoryId = objCategory.getString("id");
                                            categoryName = objCategory.getString("name");

                                            if (objCategory.has("image")) {
                                                if (!objCategory.isNull("image")) {
                                                    JSONObject jsonImage = objCategory.getJSONObject("image");
                                                    if (jsonImage.has("name")) {
                                                        categoryImage = jsonImage.getString("name");
                                                        categoryImagePath = jsonImage.getString("folder_path");
                                                    }
                                                }
                                            }
                                        }

                                        JSONArray jsonTagsArray = jsonobj1.getJSONArray("tags");
                                        ArrayList<ModelTags> listTags = new ArrayList<>();
                                        for (int j = 0; j < jsonTagsArray.length(); j++) {
                                            JSONObject objTags = jsonTagsArray.getJSONObject(j);
                                            String tagId = objTags.getString("id");
                                            String tagName = objTags.getString("name");

                                            ModelTags modelTags = new ModelTags();
                                            modelTags.setTagid(tagId);
                                            modelTags.setTagname(tagName);
                                            listTags.add(modelTags);
                                        }

                                        // The item is built after the tag loop and carries the
                                        // whole tag list, which may be empty.
                                        LatestPopularItem item = new LatestPopularItem(1);
                                        item.setCaptionquotes(captionquotes);
                                        item.setLikeCount(likeCount);
                                        item.setListTags(listTags);
                                        item.setQuotesImageName(quotesName);
                                        item.setQuotesImgpath(quotesPath);
                                        item.setCaptionid(captionid);
                                        item.setCategoryid(categoryId);
                                        item.setCategoryName(categoryName);
                                        item.setCategoryImage(categoryImage);
                                        item.setCategoryImagePath(categoryImagePath);
                                        listitem.add(item);
                                    }
                                    // Example: 23 entries before and 10 parsed captions gives
                                    // notifyItemRangeInserted(23, 10), so only the new rows are
                                    // bound.
                                    mAdapter.notifyItemRangeInserted(size, listitem.size() - size);
                                } else {
                                    progressbar.setVisibility(View.GONE);
                                    nodataFoundDialog();
                                }
                            } else {
                                progressbar.setVisibility(View.GONE);
                                nodataFoundDialog();
                            }
                        } catch (Exception e) {
                            progressbar.setVisibility(View.GONE);
                            nodataFoundDialog();
                        }
                    } finally {
                        isloadind = false;
                    }

                }

                @Override
                public void onError(String result) {
                    // An error text containing "NoConnectionError" shows the connection panel. Any
                    // other error shows the maintenance notice and the server-error panel. Both
                    // paths clear isloadind so scrolling can retry.
                    if (result.contains("NoConnectionError")) {
                        progressbar.setVisibility(View.GONE);
                        connectionError();
                    } else {
                        getUpdateNotice();
                        progressbar.setVisibility(View.GONE);
                        nodataFoundDialog();
                    }
                    isloadind = false;
                }
            });
        } else {
            progressbar.setVisibility(View.GONE);
            noInternet();
        }
    }

    /**
     * These three helpers only reveal their panel. Each retry button in onCreateView hides its own
     * panel again before calling getDataFromApi.
     */
    private void noInternet() {
        llOutInternet.setVisibility(View.VISIBLE);
    }

    private void nodataFoundDialog() {
        llOutServerError.setVisibility(View.VISIBLE);
    }

    private void connectionError() {
        llConneErr.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the stored "NoticeUpdate" text. A non-empty value is shown in the maintenance banner,
     * and an empty or missing value hides the banner.
     */
    private void getUpdateNotice() {
        String notice = SharedPreferenceUtil.getString("NoticeUpdate", "");
        if (!TextUtils.isEmpty(notice)) {
            tvAppMaintenence.setVisibility(View.VISIBLE);
            tvAppMaintenence.setText(notice);
        } else {
            tvAppMaintenence.setVisibility(View.GONE);
        }
    }

    /**
     * On the Home tab, picks one stored promo banner, inserts it as the first entry after the rate
     * prompt and then starts the tag-caption request. The tag request depends on this path being
     * reached.
     */
    private void getJsonPromo() {

        // Only the Home tab (position 1) gets the promo. With no banners, nothing is inserted and
        // the tag request below is never made.
        if (position != 1 || InstaApplication.getInstance().getPromoBanner().size() == 0)
            return;

        if (InstaApplication.getInstance().getPromoBanner() != null) {
            int rand = 0;
            // With one banner, index 0 is used directly. Otherwise nextInt(n) gives 0 to n-1, so
            // with 3 banners the index is 0, 1 or 2.
            if (InstaApplication.getInstance().getPromoBanner().size() == 1)
                rand = 0;
            else
                rand = new Random().nextInt(InstaApplication.getInstance().getPromoBanner().size());
            ArrayList<LatestPopularItem> listAds = new ArrayList<>();
            // The promo entry is built with argument 0, while captions use 1, so the adapter can
            // tell them apart. Each of its display fields is copied from the chosen banner.
            LatestPopularItem categoryNewsItem = new LatestPopularItem(0);
            categoryNewsItem.appIcon = UrlUtils.INSTANCE.getUpdateImage(InstaApplication.getInstance().getPromoBanner().get(rand));
            categoryNewsItem.storeLink = InstaApplication.getInstance().getPromoBanner().get(rand).getLink();
            categoryNewsItem.storePackage = InstaApplication.getInstance().getPromoBanner().get(rand).getPacakge();
            categoryNewsItem.title = InstaApplication.getInstance().getPromoBanner().get(rand).getTitle();
            categoryNewsItem.desc = InstaApplication.getInstance().getPromoBanner().get(rand).getDiscription();
            listAds.add(categoryNewsItem);

            if (listAds.size() > 0) {
                // first ad whose app is not installed, otherwise the first one
                int i = 0;
                for (int k = 0; k < listAds.size(); k++) {
                    if (!isPackageInstalled(listAds.get(k).storePackage)) {
                        i = k;
                        break;
                    }
                }
                promoItem = listAds.get(i);
                // The promo goes to index 0, or to index 1 when the rate prompt is already at
                // index 0.
                int j = 0;
                if (listitem.contains(rateDialogItem)) j++;
                listitem.add(j, promoItem);
            }
        }
        // The notify for the promo and the tag request both run only when online. An exception
        // from either is printed and then ignored.
        if (Consts.isInternet()) {
            try {
                mAdapter.notifyDataSetChanged();
                getTagDataFromApi();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * PackageManager.getPackageInfo throws NameNotFoundException for a package that is not
     * installed, and that exception is turned into false. The flag 0 asks for no extra package
     * details.
     */
    private boolean isPackageInstalled(String packagename) {
        try {
            getActivity().getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds the view and prepares the list, the error panels and the retry buttons. It then
     * starts the initial loads and attaches the refresh, scroll and broadcast listeners.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_popular2, container, false);
        setHasOptionsMenu(true);
        progressbar = rootView.findViewById(R.id.progressBar1);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        llOutInternet = rootView.findViewById(R.id.lloutinternet);
        llOutServerError = rootView.findViewById(R.id.lloutServerError);
        llConneErr = rootView.findViewById(R.id.lloutConneErr);
        btnRetry = rootView.findViewById(R.id.btnretry);
        btnConnRetry = rootView.findViewById(R.id.btnConnRetry);
        btnWrongRetry = rootView.findViewById(R.id.btnWrongRetry);
        tvCheckConn = rootView.findViewById(R.id.tvcheckconn);
        tvConneErr = rootView.findViewById(R.id.tvConneErr);
        tvAppMaintenence = rootView.findViewById(R.id.tvAppMaintenence);

        // The fragment must be created with an arguments Bundle. A missing "position" key reads as
        // 0, which gets the non-Home behaviour.
        position = getArguments().getInt("position");
        listitem = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter shares listitem, so the RecyclerView is given no separate copy. Fixed size
        // tells it that item changes do not resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);

        // Each span is located with indexOf on this sentence. If the wording is changed so that
        // "Wi-Fi" or "mobile data" no longer appears, indexOf returns -1 and setSpan rejects the
        // range.
        String string = "Make sure you " + "mobile data" + " or " + "Wi-Fi" + " is turned on";
        SpannableString spannableString = new SpannableString(string);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                try {
                    // Opens the system Wi-Fi settings. A failure to start them is printed and
                    // otherwise ignored.
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        spannableString.setSpan(clickableSpan1, string.indexOf("Wi-Fi"), string.indexOf("Wi-Fi") + "Wi-Fi".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    // An explicit component for the phone app's network settings screen. Where
                    // that activity does not exist, startActivity throws and the user sees a toast
                    // instead.
                    ComponentName cn = new ComponentName("com.android.phone", "com.android.phone.NetworkSetting");
                    intent.setComponent(cn);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        };
        spannableString.setSpan(clickableSpan2, string.indexOf("mobile data"), string.indexOf("mobile data") + "mobile data".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvCheckConn.setText(spannableString);
        // ClickableSpan receives taps only when the TextView uses LinkMovementMethod. The
        // highlight colour tints the span while it is pressed.
        tvCheckConn.setMovementMethod(LinkMovementMethod.getInstance());
        tvCheckConn.setHighlightColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));

        // The retry buttons refetch only the caption list. They show the progress bar and hide
        // their own panel as INVISIBLE, and they do not rerun the promo or caption-of-day loads.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressbar.setVisibility(View.VISIBLE);
                llOutInternet.setVisibility(View.INVISIBLE);
                getDataFromApi();
            }
        });

        // The same indexOf lookup applies here. The text must keep "Wi-Fi" and "cellular data" for
        // the two spans to be placed.
        String message = "Looks like your internet is not working. Please check your connection. " + "Wi-Fi" + " or  " + "cellular data";
        SpannableString spannableStringMsg = new SpannableString(message);
        ClickableSpan clickableSpanWifi = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        };
        spannableStringMsg.setSpan(clickableSpanWifi, message.indexOf("Wi-Fi"), message.indexOf("Wi-Fi") + "Wi-Fi".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    ComponentName cn = new ComponentName("com.android.phone", "com.android.phone.NetworkSetting");
                    intent.setComponent(cn);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        };
        spannableStringMsg.setSpan(clickableSpan, message.indexOf("cellular data"), message.indexOf("cellular data") + "cellular data".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvConneErr.setText(spannableStringMsg);
        tvConneErr.setMovementMethod(LinkMovementMethod.getInstance());
        tvConneErr.setHighlightColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));

        btnConnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressbar.setVisibility(View.VISIBLE);
                llConneErr.setVisibility(View.INVISIBLE);
                getDataFromApi();
            }
        });

        btnWrongRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressbar.setVisibility(View.VISIBLE);
                llOutServerError.setVisibility(View.INVISIBLE);
                getDataFromApi();
            }
        });

        // The adapter receives listitem itself, so every change made in this fragment is visible
        // to it once notified. Its remove callback routes the rate prompt's dismissal back to
        // removeRateDialog.
        mAdapter = new LatestPopularAdapter(getContext(), listitem, null, true, recyclerView);
        mAdapter.setonRemoveRateDialog(new LatestPopularAdapter.RemoveRateDelegate() {
            @Override
            public void onClickRemove() {
                removeRateDialog();
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Order matters. The rate prompt is added synchronously at index 0 first. The promo is
        // inserted synchronously next and starts the tag request. The caption of day and the
        // caption list then follow asynchronously, and each async insertion recounts the entries
        // above it.
        showRateDialog();
        getJsonPromo();
        getCaptionOfDay();
        getDataFromApi();

        // Pull-to-refresh empties the list and reruns the start-up sequence. The spinner is
        // stopped at once, and the progress bar shows the loading state instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listitem.clear();
                mAdapter.notifyDataSetChanged();
                progressbar.setVisibility(View.VISIBLE);
                llConneErr.setVisibility(View.GONE);
                llOutInternet.setVisibility(View.GONE);
                showRateDialog();
                getJsonPromo();
                getCaptionOfDay();
                // pageNumber must be reset before getDataFromApi, which pre-increments it, so that
                // the first paged request after a refresh asks for page 1.
                pageNumber = 0;
                getDataFromApi();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null) {
                    scrollPosition = layoutManager.findLastVisibleItemPosition();
                    // More items are fetched when the last visible row is within 10 of the end.
                    // isloadind blocks duplicate requests, and totalPages > pageNumber stops requests
                    // after the last page. totalPages starts at 1, so the first scroll fetch is
                    // allowed.
                    if (scrollPosition >= mAdapter.getItemCount() - 10 && !isloadind) {

                        if (totalPages > pageNumber) {
                            // The loading row is added just before the request, and the success
                            // path removes it again with removeLoading. Example: count 45 gives
                            // totalPages 3, so once pageNumber reaches 3 neither the row nor the
                            // request is added.
                            mAdapter.addLoading();
                            getDataFromApi();
                        }
                    }
                    // The scroll-to-top button is updated on every scroll event, whether or not a
                    // page was requested.
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    setTotheTopClick();
                }
            }
        });

        // Registered per created view and removed in onDestroyView, so each registration has one
        // matching unregister.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver,
                new IntentFilter(""));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops the receiver from calling showRateDialog after the list's view
        // is gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    /**
     * On resume the adapter is asked to rebind all rows. An "open" analytics event is sent only
     * when a tracker exists and the device is online.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        if (InstaApplication.tracker() != null && Consts.isInternet()) {
            InstaApplication.tracker().send(new HitBuilders.EventBuilder("open", "Popular And Latest Fragment").build());
        }
    }

    /**
     * Rebuilds the list for a new language selection. getDataFromApi and getTagDataFromApi read
     * the selection from LanguageSingletone when building their filters. Unlike pull-to-refresh,
     * this also hides the server-error panel.
     */
    public void changeLangId() {
        listitem.clear();
        mAdapter.notifyDataSetChanged();
        progressbar.setVisibility(View.VISIBLE);
        llConneErr.setVisibility(View.GONE);
        llOutServerError.setVisibility(View.GONE);
        llOutInternet.setVisibility(View.GONE);
        showRateDialog();
        getJsonPromo();
        getCaptionOfDay();
        pageNumber = 0;
        getDataFromApi();
    }

    /**
     * The index is read before removal, because indexOf no longer finds the item afterwards.
     * Example: at index 0 with 30 items left, notifyItemRemoved(0) is followed by
     * notifyItemRangeChanged(0, 30) so the shifted rows rebind.
     */
    private void removeRateDialog(){
        if (listitem.contains(rateDialogItem)){
            int i=listitem.indexOf(rateDialogItem);
            listitem.remove(rateDialogItem);
            mAdapter.notifyItemRemoved(i);
            mAdapter.notifyItemRangeChanged(i,listitem.size() - i);
        }
    }

    /**
     * Shows the rate prompt on the Home tab once the stored copy count passes a threshold that
     * rises with "copylater": 0 needs more than 5, 1 more than 10 and 2 more than 15. "copynever"
     * blocks it in every case. Example: copylater 1 with copycount 11 shows it, and copycount 10
     * does not.
     */
    private void showRateDialog() {
        if (position == 1) {
            if (SharedPreferenceUtil.getInt("copylater", 0) == 0) {
                if (SharedPreferenceUtil.getInt("copycount", 0) > 5 && !SharedPreferenceUtil.getBoolean("copynever", false)) {
                    addRateDialog();
                }
            } else if (SharedPreferenceUtil.getInt("copylater", 0) == 1) {
                if (SharedPreferenceUtil.getInt("copycount", 0) > 10 && !SharedPreferenceUtil.getBoolean("copynever", false)) {
                    addRateDialog();
                }
            } else if (SharedPreferenceUtil.getInt("copylater", 0) == 2) {
                if (SharedPreferenceUtil.getInt("copycount", 0) > 15 && !SharedPreferenceUtil.getBoolean("copynever", false)) {
                    addRateDialog();
                }
            }
        }
    }

    /**
     * Needs the host activity to be MainActivity, because it casts to reach img_to_the_top. The
     * button hides while the first visible row is at index 10 or less and shows beyond that. The
     * visibility is also set directly after starting each animation.
     */
    public void setTotheTopClick() {
        if(getActivity() != null){
        if (firstVisiblePosition <= 10) {
            fadeOutAndHideView(((MainActivity) getActivity()).img_to_the_top, 200);
            (((MainActivity) getActivity()).img_to_the_top).setVisibility(View.GONE);
        } else {
            fadeInAndShowView(((MainActivity) getActivity()).img_to_the_top, 200);
            (((MainActivity) getActivity()).img_to_the_top).setVisibility(View.VISIBLE);
        }
        ((MainActivity) getActivity()).img_to_the_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps instantly to the top of this fragment's list. The listener is reassigned
                // on every scroll event, so the button acts on whichever fragment scrolled last.
                recyclerView.scrollToPosition(0);
            }
        });
        }
    }

    /**
     * Rebinding on visibility changes keeps rows current when the user switches back to this tab.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike the scroll-to-top button, which jumps, reselecting the tab animates the list back to
     * the first row.
     */
    public void setTabReselected() {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Requests up to 10 captions most liked in the last day for the current tag id and, on the
     * Home tab, inserts them as a block below the other top entries. The where clause carries only
     * the language filter and is omitted when no language is selected.
     */
    public void getTagDataFromApi() {
        JSONObject param = new JSONObject();
        try {
            JSONArray jsonarr = new JSONArray();
            if (LanguageSingletone.Instance().selectedLanguage.size() > 0) {
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("key", "language_id");
                jsonobj.put("condition", "=");

                JSONArray jsonValues = new JSONArray();
                for (int i = 0; i < LanguageSingletone.Instance().selectedLanguage.size(); i++) {
                    jsonValues.put(LanguageSingletone.Instance().selectedLanguage.get(i));
                }
                jsonobj.put("value", jsonValues);
                jsonarr.put(jsonobj);
                param.put("where", jsonarr.toString());
            }
            param.put("token", Utility.show());
            param.put("with_content", "yes");
            param.put("with", "newsubcategories-tags");
            param.put("order_by", "likes");
            param.put("day", "1");
            param.put("limit", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Consts.isInternet()) {
            String requestStringBody = param.toString();
            // The endpoint is TAG_ITEM with the tag id from LanguageSingletone appended.
            UtilsRetro.postRequest("", getContext(), Consts.URL.TAG_ITEM + LanguageSingletone.Instance().getIdTag(), requestStringBody, new SuccessListner() {
                @Override
                public void onSuccess(String response) {
                    Log.d("response", response);
                    try {
                        JSONObject jsonobj = new JSONObject(response);
                        int count = jsonobj.getInt("count");
                        JSONArray jsonarr = jsonobj.getJSONArray("data");
                        if (jsonarr != null) {
                            if (jsonarr.length() > 0) {
                                ArrayList<LatestPopularItem> topcaptions = new ArrayList<>();
                                for (int i = 0; i < jsonarr.length(); i++) {
                                    JSONObject jsonobj1 = jsonarr.getJSONObject(i);
                                    String captionid = jsonobj1.getString("id");
                                    String captionquotes = jsonobj1.getString("caption_text");
                                    String likeCount = jsonobj1.getString("likes");
                                    JSONObject objImage = jsonobj1.getJSONObject("caption_image");
                                    String quotesName = "", quotesPath = "";
                                    if (objImage.has("name")) {
                                        quotesName = objImage.getString("name");
                                        quotesPath = objImage.getString("folder_path") + "40pc/";
                                    }
                                    Log.d("quotes", captionquotes);
                                    JSONArray arrCategory = jsonobj1.getJSONArray("newsubcategories");
                                    JSONObject objCategory;
                                    String categoryId = "", categoryName = "", categoryImage = "", categoryImagePath = "";
                                    for (int j = 0; j < arrCategory.length(); j++) {
                                        objCategory = arrCategory.getJSONObject(j);
                                        categoryId = objCategory.getString("id");
                                        categoryName = objCategory.getString("name");
                                        if (objCategory.has("image")) {
                                            if (!objCategory.isNull("image")) {
                                                JSONObject jsonimage = objCategory.getJSONObject("image");
                                                categoryImage = jsonimage.getString("name");
                                                categoryImagePath = jsonimage.getString("folder_path");
                                            }
                                        }
                                    }

                                    JSONArray jsonTagArr = jsonobj1.getJSONArray("tags");
                                    ArrayList<ModelTags> listtags = new ArrayList<>();
                                    LatestPopularItem item = new LatestPopularItem(1);
                                    for (int j = 0; j < jsonTagArr.length(); j++) {
                                        JSONObject objTags = jsonTagArr.getJSONObject(j);
                                        String tagId = objTags.getString("id");
                                        String tagName = objTags.getString("name");

                                        ModelTags modelTags = new ModelTags();
                                        modelTags.setTagid(tagId);
                                        modelTags.setTagname(tagName);

                                        listtags.add(modelTags);
                                        item.setListTags(listtags);
                                        item.setCaptionquotes(captionquotes);
                                        item.setLikeCount(likeCount);
                                        item.setQuotesImageName(quotesName);
                                        item.setQuotesImgpath(quotesPath);
                                        item.setCaptionid(captionid);
                                        item.setCategoryid(categoryId);
                                        item.setCategoryName(categoryName);
                                        item.setCategoryImage(categoryImage);
                                        item.setCategoryImagePath(categoryImagePath);
                                    }
                                    // Only the last caption of the batch gets the show-more flag,
                                    // and only when the server reports more than 6 matches.
                                    // Example: count 8 with 8 returned captions flags the item at
                                    // index 7.
                                    if (count > 6 && i == jsonarr.length() - 1)
                                        item.setShowMoreCaption(true);
                                    topcaptions.add(item);
                                }
                                // Example: with the rate prompt, promo and caption of day present,
                                // j is 3 and the batch fills the indexes from 3 onward.
                                // tagItemCount records the batch size so that getDataFromApi
                                // counts these rows as non-regular.
                                if (position == 1) {
                                        int j = 0;
                                        if (listitem.contains(rateDialogItem)) j++;
                                        if (listitem.contains(promoItem)) j++;
                                        if (listitem.contains(extraItem)) j++;
                                        if (listitem.contains(captionOfDayItem)) j++;
                                        tagItemCount = topcaptions.size();
                                        listitem.addAll(j, topcaptions);
                                        mAdapter.notifyDataSetChanged();
                                }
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
