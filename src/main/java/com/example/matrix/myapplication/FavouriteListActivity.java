/*
 * Shows the captions saved in a local DatabaseHandler as a scrolling list, with search, a
 * back-to-top button, a clear-all option and a one-time promotional dialog. onCreate wires views
 * and listeners, requests the promo on first run, then calls setData and initSearch. setData
 * rebuilds listitem and a new LatestPopularAdapter, and it runs again from onResume and from every
 * item click passed to the adapter. listitem, mAdapter and database are shared by setData, the
 * options menu and the clear-all dialog. The promo is picked from a server array by a counter
 * saved in SharedPreferenceUtil, which advances one entry each time a dialog is actually shown.
 */
package com.example.matrix.myapplication;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.matrix.myapplication.Adapter.LatestPopularAdapter;
import com.example.matrix.myapplication.Interface.ItemClickListener;
import com.example.matrix.myapplication.Interface.SuccessListner;
import com.example.matrix.myapplication.Model.Consts;
import com.example.matrix.myapplication.Model.DatabaseHandler;
import com.example.matrix.myapplication.Model.InstaApplication;
import com.example.matrix.myapplication.Model.LatestPopularItem;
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

public class FavouriteListActivity extends AppCompatActivity {
    public ConstraintLayout bannerContainer;
    public LinearLayoutManager layoutManager;
    public TextView emptyView;
    public DatabaseHandler database;
    /**
     * Handed to every adapter that setData creates, and any item click simply reloads the whole
     * list from the database.
     */
    public ItemClickListener itemClickListener;
    /**
     * Index into the server's dialog_promo array. Before use it is overwritten by the stored
     * "dialogCount", and this field's value is only the default.
     */
    public int dialogCount = 0;
    private RecyclerView recyclerView;
    private LatestPopularAdapter mAdapter;
    private List<LatestPopularItem> listitem;
    private int scrollPosition;
    private MaterialSearchView searchView;
    private View transparentSearchOverlay;
    private ImageView imgMoveToTop;

    /**
     * Acts only on a GONE or INVISIBLE view and animates alpha from 0 to 1 over animationDuration
     * milliseconds, marking it VISIBLE when the animation ends. An already visible view is left
     * untouched.
     */
    public static void fadeInAndShowView(final View view, long animationDuration) {
        if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setInterpolator(new AccelerateInterpolator());
            fadeIn.setDuration(animationDuration);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });

            view.startAnimation(fadeIn);
        }
    }

    /**
     * Mirror of the fade-in. It acts only on a VISIBLE view and sets it GONE once the alpha
     * animation from 1 to 0 ends.
     */
    public static void fadeOutAndHideView(final View view, long animationDuration) {
        if (view.getVisibility() == View.VISIBLE) {
            Animation fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setDuration(animationDuration);

            fadeOut.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });

            view.startAnimation(fadeOut);
        }


    }

    /**
     * Rebound each time getPromoDialog builds a dialog, so they point at the views of the latest
     * promo dialog only.
     */
    public RelativeLayout promoPlayLayout;
    public ImageView promoImage;
    public ImageView promoIcon;
    public TextView promoTitle;
    public TextView promoDescription;
    public ImageView promoCloseButton;

    /**
     * Fetches promo entries and shows at most one full-screen dialog per call, for the array entry
     * at the stored counter. Nothing happens while offline, and nothing happens on a request
     * error.
     */
    private void getPromoDialog() {
        JSONObject data = new JSONObject();
        try {
            data.put("token", Utility.show());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (Consts.isInternet()) {
            UtilsRetro.postRequest("", this, Consts.URL.JSON_PROMO, data.toString(), new SuccessListner() {
                @Override
                public void onSuccess(String response) {
                    Log.d("response", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        if (jsonData != null) {
                            JSONArray jsonArray = jsonData.getJSONArray("dialog_promo");
                            // On the first run nothing is stored yet, so the field's initial 0 is
                            // used and entry 0 is read.
                            dialogCount = SharedPreferenceUtil.getInt("dialogCount", dialogCount);
                            // With three entries, a stored count of 1 shows entry 1 and saves 2.
                            // At a count of 3 no entry is shown again, however many calls follow.
                            if (dialogCount < jsonArray.length()) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(dialogCount);
                                String visibility = jsonObject2.getString("visibility");
                                // Any value other than "show" ends here without advancing the
                                // counter, so the same entry is checked again on the next call.
                                if (visibility.equals("show")) {
                                    final String featureImage = jsonObject2.getString("fea_img");
                                    // getString throws rather than returning null for a missing
                                    // key, which jumps to the outer catch. Each empty field stops
                                    // the nesting, and no dialog is shown.
                                    if (featureImage != null && featureImage.length() > 0) {
                                        final String icon = jsonObject2.getString("icon");
                                        if (icon != null && icon.length() > 0) {
                                            final String title = jsonObject2.getString("title");
                                            if (title != null && title.length() > 0) {
                                                final String description = jsonObject2.getString("desc");
                                                if (description != null && description.length() > 0) {
                                                    final String colorCode = jsonObject2.getString("btn_color");
                                                    if (colorCode != null && colorCode.length() > 0) {
                                                        final String link = jsonObject2.getString("link");
                                                        final Dialog promoDialog = new Dialog(FavouriteListActivity.this);
                                                        promoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        promoDialog.setContentView(R.layout.promo_dialog);
                                                        // Semi-transparent dark backdrop behind the
                                                        // full-screen content.
                                                        promoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#55000000")));
                                                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                                        layoutParams.copyFrom(promoDialog.getWindow().getAttributes());
                                                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                                        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                                        promoPlayLayout = promoDialog.findViewById(R.id.rlplay);
                                                        promoImage = promoDialog.findViewById(R.id.img);
                                                        promoIcon = promoDialog.findViewById(R.id.icon);
                                                        promoTitle = promoDialog.findViewById(R.id.title);
                                                        promoDescription = promoDialog.findViewById(R.id.desc);
                                                        promoCloseButton = promoDialog.findViewById(R.id.close);
                                                        Glide.with(FavouriteListActivity.this).load(featureImage).into(promoImage);
                                                        Glide.with(FavouriteListActivity.this).load(icon).into(promoIcon);
                                                        promoTitle.setText(title);
                                                        promoDescription.setText(description);
                                                        if (!promoDialog.isShowing()) {
                                                            promoDialog.show();
                                                            // The attributes are applied after show. The counter
                                                            // advances and is saved only when the dialog is
                                                            // actually shown, so a skipped or failed entry is
                                                            // retried on the next call.
                                                            promoDialog.getWindow().setAttributes(layoutParams);
                                                            SharedPreferenceUtil.putValue("dialogCount", dialogCount + 1);
                                                            SharedPreferenceUtil.save();
                                                        }
                                                        promoCloseButton.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                if (promoDialog != null && promoDialog.isShowing()) {
                                                                    promoDialog.dismiss();
                                                                }
                                                            }
                                                        });
                                                        // Default button gradient from the theme colours,
                                                        // replaced only when btn_color parses.
                                                        int[] color = {ContextCompat.getColor(FavouriteListActivity.this, R.color.colorPrimaryDark), ContextCompat.getColor(FavouriteListActivity.this, R.color.colorPrimary)};

                                                        if (!TextUtils.isEmpty(colorCode) && !TextUtils.isEmpty(colorCode)) {
                                                            try {
                                                                // btn_color is expected as hex digits without '#':
                                                                // "FF5722" becomes "#FF5722". Both ends get the same
                                                                // colour, giving a solid fill. A value that cannot
                                                                // be parsed throws IllegalArgumentException, which
                                                                // is caught, and the defaults stay.
                                                                int color1 = Color.parseColor("#" + colorCode);
                                                                int color2 = Color.parseColor("#" + colorCode);
                                                                color = new int[]{
                                                                        color1,
                                                                        color2
                                                                };
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }

                                                        // The corner radius is in pixels and is applied to
                                                        // the play button's background.
                                                        GradientDrawable gd = new GradientDrawable(
                                                                GradientDrawable.Orientation.RIGHT_LEFT, color);
                                                        gd.setCornerRadius(10f);
                                                        promoPlayLayout.setBackground(gd);
                                                        promoPlayLayout.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // The dialog is dismissed before the link is opened.
                                                                // When no app handles the URI,
                                                                // ActivityNotFoundException is caught and nothing
                                                                // else happens.
                                                                Uri uri = Uri.parse(link);
                                                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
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
                        // Any failure in parsing or building, including JSONException from a
                        // missing key, ends the attempt with no dialog and no counter change.
                        e.getMessage();
                    }


                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    /**
     * An open search box is closed first, and only a second back press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favourite_list);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.tvdialog);
        searchView = findViewById(R.id.search_view);
        imgMoveToTop = findViewById(R.id.fab_add);
        bannerContainer = findViewById(R.id.banner_favorite_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        // Kept in a field because the scroll listener reads the first visible position from it.
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_more));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null) {
                    // Items 0 through 15 hide the button, and position 16 or more shows it:
                    // scrolling to item 20 fades it in. The setVisibility right after each helper
                    // applies the new state at once. Later scroll callbacks then find it already
                    // set, and the helpers do not restart the animation.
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

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });

        imgMoveToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first item without smooth scrolling.
                recyclerView.scrollToPosition(0);
            }
        });

        itemClickListener = new ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                setData();
            }
        };
        // "promodialog" defaults to true, so the promo request runs only on the first creation
        // after install. The flag is saved as false straight away, and the day is stored in "d MMM
        // yyyy" format, whether or not the request later succeeds.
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
        // setData must run before the options menu is built, because onCreateOptionsMenu reads
        // listitem.size().
        setData();
        initSearch();
    }

    /**
     * Ties the translucent overlay to the search box: the overlay shows while search is open, and
     * tapping it closes the search.
     */
    private void initSearch() {
        searchView = findViewById(R.id.search_view);
        transparentSearchOverlay =  findViewById(R.id.frame);
        searchView.setHintTextColor(Color.LTGRAY);
        searchView.dismissSuggestions();
        // Voice input has a listener that does nothing.
        searchView.setOnVoiceClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        searchView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewClosed() {
                transparentSearchOverlay.setVisibility(View.GONE);

            }

            @Override
            public void onSearchViewShown() {
                transparentSearchOverlay.setVisibility(View.VISIBLE);
            }
        });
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
                // A submitted query opens SearchItemActivity with the text as an extra, then
                // closes and clears the search box.
                Intent intent = new Intent(FavouriteListActivity.this, SearchItemActivity.class);
                intent.putExtra(SearchItemActivity.EXTRA_SEARCH_STRING, query);
                startActivity(intent);
                searchView.closeSearch();
                searchView.setQuery("", false);

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing is not filtered here, and only a submit leads to results.
                return false;
            }
        });
    }

    /**
     * Opens a new DatabaseHandler on each call, copies all items into a fresh list and installs a
     * new adapter. With an empty database it shows emptyView and an empty adapter. Any exception
     * is only printed, and the handler is closed in finally.
     */
    private void setData() {
        try {
            database = new DatabaseHandler(getApplicationContext());
            listitem = new ArrayList<LatestPopularItem>(database.getallitem());
            if (database.getallitem().isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                mAdapter = new LatestPopularAdapter(this, listitem, itemClickListener, true, recyclerView);
                recyclerView.setAdapter(mAdapter);
            } else {
                emptyView.setVisibility(View.GONE);
                mAdapter = new LatestPopularAdapter(this, listitem, itemClickListener, true, recyclerView);
                recyclerView.setAdapter(mAdapter);
                // The banner ad is requested only when at least one saved item exists.
                InstaApplication.getInstance().admobUtils.loadBannerAd(bannerContainer, getString(R.string.admob_test_banner_id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_item, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        MenuItem itemClearAllSaved = menu.findItem(R.id.menu_clear_all_saved);
        // The clear-all entry is visible only when listitem had items at the moment the menu was
        // created.
        itemClearAllSaved.setVisible(listitem.size() > 0);
        searchView.setMenuItem(item);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow finishes this screen.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.menu_clear_all_saved) {
            showClearAllDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The positive button is labelled "No" and only dismisses. The negative button, labelled
     * "Yes", deletes everything. Buttons are styled after show() because AlertDialog.getButton
     * returns them only once the dialog has been created.
     */
    private void showClearAllDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    R.style.AppCompatAlertDialogStyle2);
            builder.setMessage("Sure you want to clear all yours favorites captions ?");
            builder.setCancelable(true);
            builder.setPositiveButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                    // Deletes all saved rows, then empties the list the adapter holds and notifies
                    // it, so the screen clears without calling setData.
                    database.deleteAllSaved();
                    listitem.clear();
                    mAdapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.VISIBLE);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setTypeface(ResourcesCompat.getFont(this, R.font.google_sans_bold));
            positiveButton.setAllCaps(false);
            positiveButton.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            negativeButton.setTypeface(ResourcesCompat.getFont(this, R.font.google_sans_bold));
            negativeButton.setAllCaps(false);
            negativeButton.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reloads from the database on every resume so changes made in other screens appear. The
     * analytics event is sent only when a tracker exists and the device is online.
     */
    @Override
    public void onResume() {
        super.onResume();
        setData();
        if (InstaApplication.tracker() != null) {
            if (Consts.isInternet()) {
                InstaApplication.tracker().send(new HitBuilders.EventBuilder("open", "FavoriteList Activity").build());
            }
        }
    }
}
