/*
 * Shows a two-column grid of categories fetched from the server, topped by one full-width row of
 * featured tags, and lets the user search categories by name. onCreateView wires the error panels
 * and their retry buttons, then starts two independent POST requests: getTagList inserts the tag
 * row at index 0 and categoryviewitem appends the categories. Both callbacks mutate the same
 * categoryitem list that cAdapter displays, and each category is also written to the database. The
 * search box queries that database on every keystroke and shows the results in a second list.
 * changeLangId clears the list and the database, then repeats both requests.
 */
package com.example.matrix.myapplication.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.matrix.myapplication.Adapter.CategoryAdapter;
import com.example.matrix.myapplication.Adapter.CategorySearchAdapter;
import com.example.matrix.myapplication.Interface.ItemClickListener;
import com.example.matrix.myapplication.Interface.SuccessListner;
import com.example.matrix.myapplication.MainActivity;
import com.example.matrix.myapplication.Model.CategoryItem;
import com.example.matrix.myapplication.Model.Consts;
import com.example.matrix.myapplication.Model.DatabaseHandler;
import com.example.matrix.myapplication.Model.InstaApplication;
import com.example.matrix.myapplication.Model.LanguageSingletone;
import com.example.matrix.myapplication.Model.ModelTags;
import com.example.matrix.myapplication.Model.SharedPreferenceUtil;
import com.example.matrix.myapplication.Model.SubCategoryItem;
import com.example.matrix.myapplication.R;
import com.example.matrix.myapplication.TagsItemActivity;
import com.example.matrix.myapplication.utility.Utility;
import com.example.matrix.myapplication.utility.UtilsRetro;
import com.google.android.gms.analytics.HitBuilders;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesListFragment extends Fragment implements ItemClickListener {
    private RecyclerView recyclerCatSearch;
    public LinearLayout connErrorLayout, serverErrorLayout, internetLayout;
    /**
     * Shows categoryitem itself, so every in-place change to that list must be followed by a
     * notify call.
     */
    private CategoryAdapter cAdapter;
    public View rootView;
    /**
     * Backing list for the grid: at most one tag row at index 0 followed by categories in response
     * order; onClick indexes into it directly.
     */
    private List<CategoryItem> categoryitem;
    /**
     * Replaced with a new list for each parsed category, so every CategoryItem keeps its own
     * subcategory list.
     */
    private List<SubCategoryItem> subCategoryItems;
    public int position;
    private DatabaseHandler database;
    private EditText edtTextSearch;

    private RecyclerView recyclerView;
    private ProgressBar progressbar;
    public GridLayoutManager gridLayoutManager;
    public Button retryButton, connRetryButton, wrongRetryButton;
    public TextView checkConnText, connErrorText;
    private TextView tvAppMaintenence;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_categories2, container, false);

        database = new DatabaseHandler(getActivity());
        InstaApplication.tracker();
        setHasOptionsMenu(true);
        // Requires the fragment to be created with an arguments bundle; Bundle.getInt yields 0
        // when the key is absent.
        position = getArguments().getInt("position");
        categoryitem = new ArrayList<>();
        progressbar = rootView.findViewById(R.id.progressBar1);

        internetLayout = rootView.findViewById(R.id.lloutinternet);
        serverErrorLayout = rootView.findViewById(R.id.lloutServerError);
        connErrorLayout = rootView.findViewById(R.id.lloutConneErr);
        retryButton = rootView.findViewById(R.id.btnretry);
        connRetryButton = rootView.findViewById(R.id.btnConnRetry);
        wrongRetryButton = rootView.findViewById(R.id.btnWrongRetry);
        checkConnText = rootView.findViewById(R.id.tvcheckconn);
        connErrorText = rootView.findViewById(R.id.tvConneErr);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        tvAppMaintenence = rootView.findViewById(R.id.tvAppMaintenence);
        recyclerCatSearch = rootView.findViewById(R.id.recyclerCatSearch);
        edtTextSearch = rootView.findViewById(R.id.edtTextSearch);

        // The span bounds below come from indexOf plus hard-coded lengths: "mobile data" starts at
        // 14 and ends at 25 (14 + 11), and "Wi-Fi" covers 29 to 34. Editing a word here means
        // changing the matching length.
        String str = "Make sure you " + "mobile data" + " or " + "Wi-Fi" + " is turned on";
        SpannableString spannableString = new SpannableString(str);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Opens the system Wi-Fi settings screen.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        };
        spannableString.setSpan(clickableSpan, str.indexOf("Wi-Fi"), str.indexOf("Wi-Fi") + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                try {
                    Intent intent1 = new Intent(Intent.ACTION_MAIN);
                    // Targets a specific activity in the phone package by class name; if the
                    // device has none, startActivity throws and the catch shows a toast instead of
                    // crashing.
                    intent1.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
                    startActivity(intent1);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        };
        spannableString.setSpan(clickableSpan1, str.indexOf("mobile data"), str.indexOf("mobile data") + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        checkConnText.setText(spannableString);
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        checkConnText.setMovementMethod(LinkMovementMethod.getInstance());
        // Sets the colour the span briefly shows while it is pressed.
        checkConnText.setHighlightColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));

        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Retry reissues only the category request; the tag row is not requested again, so
                // a retry never adds a second tag row.
                progressbar.setVisibility(View.VISIBLE);
                internetLayout.setVisibility(View.INVISIBLE);
                categoryviewitem();
            }

        });

        // The double space after "or" does not matter, because each span is located with indexOf;
        // "cellular data" is 13 characters long, which matches the + 13 below.
        String str1 = "Looks like your internet is not working. Please check your connection. " + "Wi-Fi" + " or  " + "cellular data";
        SpannableString spannableString1 = new SpannableString(str1);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        };
        spannableString1.setSpan(clickableSpan2, str1.indexOf("Wi-Fi"), str1.indexOf("Wi-Fi") + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                try {
                    Intent intent1 = new Intent(Intent.ACTION_MAIN);
                    intent1.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
                    startActivity(intent1);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }

            }
        };
        // Gives the same two-link behaviour as the first message, on the connection-error panel.
        spannableString1.setSpan(clickableSpan3, str1.indexOf("cellular data"), str1.indexOf("cellular data") + 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        connErrorText.setText(spannableString1);
        connErrorText.setMovementMethod(LinkMovementMethod.getInstance());
        connErrorText.setHighlightColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));

        connRetryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                progressbar.setVisibility(View.VISIBLE);
                connErrorLayout.setVisibility(View.INVISIBLE);
                // Hides the connection-error panel and loads again; if this load also fails, its
                // callback shows the matching panel.
                categoryviewitem();
            }

        });
        wrongRetryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                progressbar.setVisibility(View.VISIBLE);
                serverErrorLayout.setVisibility(View.INVISIBLE);
                // Same retry path for the server-error panel.
                categoryviewitem();
            }

        });

        // Two columns, so a span size of 2 stretches an item across the full width.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);

        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen item views, so they can return without being bound again.
        recyclerView.setItemViewCacheSize(20);
        // The tags row (view type 4) spans both columns, categories (view type 0) take one
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize;
                // The lookup reads cAdapter when the grid lays out, and cAdapter is assigned just
                // below, before the adapter is attached.
                switch (cAdapter.getItemViewType(position)) {
                    case CategoryItem.Viewtype_TAGLIST:
                        spanSize = 2;
                        break;
                    case CategoryItem.Viewtype_List:
                        spanSize = 1;
                        break;
                    default:
                        spanSize = -1;
                        break;
                }

                return spanSize;
            }
        });
        // Passes the same list instance that both network callbacks modify.
        cAdapter = new CategoryAdapter(getContext(), categoryitem);
        cAdapter.setClickListener(this);
        recyclerView.setAdapter(cAdapter);
        // The two requests run independently and may complete in either order; the tag row still
        // ends up first because it is inserted at index 0.
        getTagList();

        categoryviewitem();

        edtTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows the search list only while the box holds text; clearing the box also hides
                // it.
                if (s.length() > 0) {
                    recyclerCatSearch.setVisibility(View.VISIBLE);
                } else {
                    recyclerCatSearch.setVisibility(View.GONE);
                }
                // Runs a database query with the trimmed text on every change, so results cover
                // only the categories that categoryviewitem has stored.
                List<CategoryItem> categoryItemList = database.getallCat(edtTextSearch.getText().toString().trim());
                setSearchAdapter(categoryItemList);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return rootView;
    }

    /**
     * Builds a new layout manager and adapter on each call rather than updating an existing one;
     * tapping a result clears and hides the search through the delegate.
     */
    private void setSearchAdapter(List<CategoryItem> categoryItemList) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerCatSearch.setLayoutManager(linearLayoutManager);
        recyclerCatSearch.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.Adapter adapter = new CategorySearchAdapter(getActivity(), categoryItemList, new CategorySearchAdapter.DisableRecyclerCatDelegate() {
            @Override
            public void onClickRecyclerItem() {
                hideSearchView();
            }
        });
        recyclerCatSearch.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the analytics event only when a tracker exists and the device reports a
        // connection.
        if (InstaApplication.tracker() != null && Consts.isInternet()) {
            InstaApplication.tracker().send(new HitBuilders.EventBuilder().setCategory("open")
                    .setAction("CategorieList Fragment").build());
        }
    }
    /**
     * Clears the in-memory list and the stored categories first, so neither the grid nor the
     * search shows rows from the previous language while the reload runs.
     */
    public void changeLangId() {
        //update categories list
        categoryitem.clear();
        progressbar.setVisibility(View.VISIBLE);
        connErrorLayout.setVisibility(View.GONE);
        serverErrorLayout.setVisibility(View.GONE);
        internetLayout.setVisibility(View.GONE);
        database.deleteAll();
        // Tells the adapter the list is now empty before the two new requests refill it.
        cAdapter.notifyDataSetChanged();
        getTagList();

        categoryviewitem();
    }

    /**
     * Returns true when it consumed the back press by closing an open search, and false so the
     * caller can handle back normally. Setting the text to "" also fires onTextChanged, which
     * hides the list and runs an empty query.
     */
    public boolean hideRecyclerCatOnBackpress() {
        if (recyclerCatSearch.isShown()) {
            recyclerCatSearch.setVisibility(View.GONE);
            edtTextSearch.setText("");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the category request and sends it, or shows the no-internet panel. Each result ends
     * either in a refreshed grid or in exactly one error panel, with the progress bar hidden.
     */
    private void categoryviewitem() {
        JSONObject obj = new JSONObject();
        try {
            JSONArray selectedLang = new JSONArray();
            // The language filter is added only when at least one language is selected; with none
            // selected the request has no has_content filter.
            if (LanguageSingletone.Instance().selectedLanguage.size() > 0) {
                obj.put("has_content", "yes");
                JSONObject objCate = new JSONObject();
                objCate.put("key", "language_id");
                objCate.put("condition", "=");
                for (int i = 0; i < LanguageSingletone.Instance().selectedLanguage.size(); i++) {
                    selectedLang.put(LanguageSingletone.Instance().selectedLanguage.get(i));
                }
                // With two selected languages, value holds both ids in one array, and catJson
                // becomes a one-element array containing this condition object.
                objCate.put("value", selectedLang);

                JSONArray catJson = new JSONArray();
                catJson.put(objCate);
                // The filter is sent as a JSON string inside the body, not as a nested array, and
                // the same string is used for both the parent and the child filters.
                obj.put("has_content_where", catJson.toString());
                obj.put("with_child_has_content_where", catJson.toString());
            }
            obj.put("with_child", "newsubcategories");
            obj.put("with_child_has_content", "yes");
            obj.put("order_by", "sort");
            obj.put("token", Utility.show());
            // The limit is sent as a string, like every other value in this body.
            obj.put("limit", "20000");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = Consts.URL.CATEGORY_LIST;
        // When offline, no request is made; only the no-internet panel appears.
        if (Consts.isInternet()) {
            String data = obj.toString();
            UtilsRetro.postRequest(
                    "",
                    getActivity(),
                    url,
                    data,
                    new SuccessListner() {

                        @Override
                        public void onSuccess(String object) {
                            Log.d("response", object);
                            // Refreshes the maintenance notice before parsing, so it appears even
                            // when parsing later fails.
                            getUpdateNotice();
                            // Stores the raw response text in preferences under "response" and
                            // saves it, before it is checked.
                            SharedPreferenceUtil.putValue("response", object);
                            SharedPreferenceUtil.save();
                            // Categories this response adds before a parse failure are taken out
                            // again, so a retry does not add them twice.
                            final int before = categoryitem.size();
                            try {
                                JSONObject jsonobject = new JSONObject(object);
                                // The count is not kept. This call throws when "count" is missing
                                // or not a number, which sends the response to the catch branch.
                                jsonobject.getInt("count");

                                JSONArray jarray = jsonobject.getJSONArray("data");

                                // An empty data array counts as a failure and shows the
                                // server-error panel rather than an empty grid.
                                if (jarray != null && jarray.length() > 0) {
                                    for (int i = 0; i < jarray.length(); i++) {

                                        JSONObject object1 = jarray.getJSONObject(i);
                                        String imageName = "";
                                        String imagePath = "";
                                        String categoryId = object1.getString("id");
                                        String categoryName = object1.getString("name");
                                        // The image is optional and may be null; without it the
                                        // category keeps empty strings for its name and path.
                                        if (object1.has("image") && !object1.isNull("image")) {
                                            JSONObject imageObject = object1.getJSONObject("image");
                                            if (imageObject.has("name")) {
                                                imageName = imageObject.getString("name");
                                                // When "name" is present, getString throws if
                                                // "folder_path" is absent. The whole load then ends
                                                // in the catch below, which takes the categories
                                                // added before that point out of the list again;
                                                // their database rows stay.
                                                imagePath = imageObject.getString("folder_path");
                                            }
                                        }

                                        subCategoryItems = new ArrayList<>();
                                        // getJSONArray throws if a category has no
                                        // "newsubcategories" array, and that ends the whole load
                                        // in the catch.
                                        JSONArray subcat = object1.getJSONArray("newsubcategories");

                                        for (int j = 0; j < subcat.length(); j++) {
                                            JSONObject subCategoriesDetail = subcat.getJSONObject(j);

                                            String subImage = "";
                                            String subCategoryImagePath = "";
                                            String subcategoryId = subCategoriesDetail.getString("id");
                                            String subcategoryName = subCategoriesDetail.getString("name");
                                            if (subCategoriesDetail.has("image") && !subCategoriesDetail.isNull("image")) {
                                                JSONObject subImageObject = subCategoriesDetail
                                                        .getJSONObject("image");
                                                if (subImageObject.has("name")) {
                                                    subImage = subImageObject.getString("name");
                                                    // Here optString returns "" when folder_path is
                                                    // missing, so a subcategory image without a path
                                                    // does not abort the load the way a category image
                                                    // does.
                                                    subCategoryImagePath = subImageObject
                                                            .optString("folder_path");
                                                }
                                            }

                                            // optInt yields 0 when "featured" is absent.
                                            int subCategoryFeatured = subCategoriesDetail.optInt("featured");
                                            SubCategoryItem subCategoryItem = new SubCategoryItem();
                                            subCategoryItem.setFeaturedCat(subCategoryFeatured);
                                            subCategoryItem.setSubCatId(subcategoryId);
                                            subCategoryItem.setSubCatName(subcategoryName);
                                            subCategoryItem.setSubImageName(subImage);
                                            subCategoryItem.setSubImagePath(subCategoryImagePath);
                                            subCategoryItems.add(subCategoryItem);
                                        }
                                        CategoryItem categoryItem = new CategoryItem(CategoryItem.Viewtype_List);
                                        categoryItem.setName(categoryName);
                                        categoryItem.setId(categoryId);
                                        categoryItem.setSubCategoryItemArrayList(subCategoryItems);
                                        categoryItem.setImagename(imageName);
                                        categoryItem.setImagepath(imagePath);
                                        categoryitem.add(categoryItem);
                                        // Each category is saved as soon as it is parsed, which is
                                        // what the search box later queries.
                                        database.createCatSUbCatEntry(categoryItem);
                                    }
                                    progressbar.setVisibility(View.GONE);

                                    // The adapter is notified once, after the whole array has been
                                    // parsed.
                                    cAdapter.notifyDataSetChanged();
                                } else {
                                    progressbar.setVisibility(View.GONE);
                                    nodataFoundDialog();
                                }
                            } catch (Exception e) {
                                // Example: with the tag row already present, before is 1; if five
                                // categories were added and the sixth fails, subList(1, 6) is
                                // cleared and only the tag row remains.
                                categoryitem.subList(before, categoryitem.size()).clear();
                                progressbar.setVisibility(View.GONE);
                                nodataFoundDialog();
                            }

                        }

                        @Override
                        public void onError(String error) {
                            // Only errors whose text contains "NoConnectionError" show the
                            // connection panel; every other error shows the server-error panel and
                            // refreshes the notice.
                            if (error.contains("NoConnectionError")) {
                                progressbar.setVisibility(View.GONE);
                                connectionError();

                            } else {
                                getUpdateNotice();
                                progressbar.setVisibility(View.GONE);
                                nodataFoundDialog();
                            }
                        }
                    });

        } else {
            progressbar.setVisibility(View.GONE);
            noInternet();
        }
    }

    /**
     * Requests featured tags, up to 2000. When offline, or when the request or parsing fails,
     * nothing is shown and the grid simply has no tag row.
     */
    private void getTagList() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("filter", "featured");
            obj.put("limit", "2000");
            obj.put("token", Utility.show());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = Consts.URL.TAG_LIST;
        if (Consts.isInternet()) {
            String data = obj.toString();
            UtilsRetro.postRequest(
                    "",
                    getActivity(),
                    url,
                    data,
                    new SuccessListner() {

                        @Override
                        public void onSuccess(String object) {
                            try {
                                Log.d("response", object);
                                JSONObject jsonobject = new JSONObject(object);
                                jsonobject.getInt("count");

                                JSONArray jarray = jsonobject.getJSONArray("data");

                                if (jarray != null && jarray.length() > 0) {
                                    // All tags go into a single CategoryItem of the tag-list view
                                    // type, which the span lookup renders across both columns.
                                    ArrayList<ModelTags> tagsItem = new ArrayList<>();


                                    for (int i = 0; i < jarray.length(); i++) {
                                        JSONObject object1 = jarray.getJSONObject(i);

                                        String id = object1.getString("id");
                                        String name = object1.getString("name");
                                        ModelTags modelTags = new ModelTags();
                                        modelTags.setTagid(id);
                                        modelTags.setTagname(name);
                                        tagsItem.add(modelTags);
                                    }
                                    CategoryItem categoryItem = new CategoryItem(CategoryItem.Viewtype_TAGLIST);
                                    categoryItem.setListTags(tagsItem);

                                    // Inserting at index 0 shifts every category position by one,
                                    // which onClick's positions already include because they index
                                    // the same list.
                                    categoryitem.add(0, categoryItem);

                                    cAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
        }
    }

    /**
     * Shows the "NoticeUpdate" preference text as a banner, or hides the banner when that text is
     * empty.
     */
    private void getUpdateNotice() {
        String updateString = SharedPreferenceUtil.getString("NoticeUpdate", "");
        if (!TextUtils.isEmpty(updateString)) {
            tvAppMaintenence.setVisibility(View.VISIBLE);
            tvAppMaintenence.setText(updateString);
        } else {
            tvAppMaintenence.setVisibility(View.GONE);
        }
    }

    private void connectionError() {
        // The matching retry button hides this panel again before it reloads.
        connErrorLayout.setVisibility(View.VISIBLE);

    }

    private void noInternet() {
        // Reached only from the offline branch of categoryviewitem.
        internetLayout.setVisibility(View.VISIBLE);

    }

    private void nodataFoundDialog() {
        // Used for empty data, parse failures and non-connection errors alike.
        serverErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view, int position) {
        // The position comes from the adapter and is used directly as an index into categoryitem.
        Intent intent = new Intent(getContext(), TagsItemActivity.class);
        intent.putExtra("name", categoryitem.get(position).getName());
        // The icon extra is the folder path joined directly to the file name, with no separator
        // added.
        intent.putExtra("icon", categoryitem.get(position).getImagepath() + categoryitem.get(position).getImagename());
        intent.putExtra("catId", categoryitem.get(position).getId());
        // The cast requires the stored list to be serializable; the lists built in
        // categoryviewitem are ArrayLists, which are.
        intent.putExtra("subCategories", (Serializable) categoryitem.get(position).getSubCategoryItemArrayList());
        intent.putExtra("CategoryList", true);
        intent.putExtra("isCategory", false);
        startActivity(intent);
    }

    public void setTabReselected() {
        // Scrolls the grid back to its first item, the tag row when it is present.
        recyclerView.smoothScrollToPosition(0);
    }

    public void setTotheTopClick() {
        // Casts the host to MainActivity, so this works only while the fragment is attached to
        // that activity.
        if (getActivity() != null && ((MainActivity) getActivity()).img_to_the_top.isShown()) {
            ((MainActivity) getActivity()).img_to_the_top.setVisibility(View.GONE);
        }
    }

    public void hideSearchView() {
        // Does the same as hideRecyclerCatOnBackpress without reporting whether anything was
        // closed; it is called after a search result is tapped.
        if (recyclerCatSearch.isShown()) {
            recyclerCatSearch.setVisibility(View.GONE);
            edtTextSearch.setText("");
        }
    }

}
