/*
 * Builds the app's main screen: a three-page tab pager, a side drawer of actions, a search bar, a
 * language picker, a promo popup loaded from the server, a delayed reminder alarm and app-update
 * prompts. onCreate wires all of these in order, and the tab and page listeners pass events to the
 * fragment at the same index in the pager adapter's list. Flags and counters in
 * SharedPreferenceUtil and storeUserData make some steps run once or a limited number of times.
 * The update path begins in getUpdates, and appUpdateManager exists only after checkInAppUpdate
 * runs; onResume and onStateUpdate pick the flow up from there. The language dialog and
 * getLangList share languageItems, and the dialog edits the selection held in LanguageSingletone.
 */
package com.example.matrix.myapplication;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.example.matrix.myapplication.Adapter.LanguageCaptionAdapter;
import com.example.matrix.myapplication.Adapter.SlidingMenuAdapter;
import com.example.matrix.myapplication.Adapter.ViewPagerAdapter;
import com.example.matrix.myapplication.Fragment.CategoriesListFragment;
import com.example.matrix.myapplication.Fragment.PopularAndLatestListFragment;
import com.example.matrix.myapplication.Interface.ItemClickListener;
import com.example.matrix.myapplication.Interface.SuccessListner;
import com.example.matrix.myapplication.Model.Alarm;
import com.example.matrix.myapplication.Model.Consts;
import com.example.matrix.myapplication.Model.DatabaseHandler;
import com.example.matrix.myapplication.Model.GetLanguage;
import com.example.matrix.myapplication.Model.InstaApplication;
import com.example.matrix.myapplication.Model.ItemSlideMenu;
import com.example.matrix.myapplication.Model.LanguageItem;
import com.example.matrix.myapplication.Model.LanguageSingletone;
import com.example.matrix.myapplication.Model.SharedPreferenceUtil;
import com.example.matrix.myapplication.utility.StoreUserData;
import com.example.matrix.myapplication.utility.Utility;
import com.example.matrix.myapplication.utility.Utils;
import com.example.matrix.myapplication.utility.UtilsRetro;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the sliding menu adapter's ItemClickListener, and as the InstallStateUpdatedListener
 * that checkInAppUpdate registers with the update manager.
 */
public class MainActivity extends AppCompatActivity implements ItemClickListener, InstallStateUpdatedListener {

    public RelativeLayout adLayout;
    /**
     * Static, and set only in onCreate, so it stays null until an instance of this screen has been
     * created.
     */
    public static String PACKAGE_NAME;

    public ConstraintLayout banner_main;
    public Toolbar toolbar;
    public FrameLayout frame;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public CoordinatorLayout coordinatorLayout;
    public ImageView img_to_the_top;

    /**
     * Views of the promo dialog, looked up again each time getPromoDialog builds a dialog, so they
     * always point at the newest dialog.
     */
    private TextView tvdesc, tvtitle;
    public TextView versionText;
    private ImageView ivimg, ivicon, close;
    private RelativeLayout rlplay;
    private MaterialSearchView searchView;
    private RecyclerView listmenu;
    private DrawerLayout drawer;
    private SlidingMenuAdapter sadapter;
    private ViewPagerAdapter adapter;
    /**
     * Drawer entries. The adapter listener in onCreate matches them by their exact title text, so
     * renaming a title means changing both places.
     */
    private List<ItemSlideMenu> listitem;
    private DatabaseHandler databaseHandler;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    public StoreUserData storeUserData;

    private LanguageCaptionAdapter langListAdapter;
    /**
     * Working copy of the language list, handed to LanguageCaptionAdapter. getLangList appends to
     * this same list, so an open dialog sees fetched items after notifyDataSetChanged.
     */
    private ArrayList<LanguageItem> languageItems;

    /**
     * One request code used for both immediate and flexible update flows, in requestUpdate and
     * immediateUpdate.
     */
    private final int REQUEST_CODE_FLEXIBLE_UPDATE = 17362;
    /**
     * Stays null until checkInAppUpdate runs, so onResume only resumes update handling when an
     * in-app update check has been started.
     */
    private AppUpdateManager appUpdateManager;

    /**
     * Index of the next promo entry to show. getPromoDialog overwrites it from the stored
     * "dialogCount" value before using it.
     */
    public int dialogCount = 0;
    /**
     * Set by the first back press that would exit, and reset after 2000 ms, so leaving the screen
     * needs two presses inside that window.
     */
    public boolean exitPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must be created before the drawer listener and the update checks, which read values from
        // it.
        storeUserData = new StoreUserData(this);
        PACKAGE_NAME = getApplicationContext().getPackageName();
        databaseHandler = new DatabaseHandler(this);

        versionText = findViewById(R.id.txtAppVer);
        adLayout = findViewById(R.id.llcustomad);
        img_to_the_top = findViewById(R.id.img_to_the_top);
        toolbar = findViewById(R.id.toolbar);
        listmenu = findViewById(R.id.list_Slidemenu);
        drawer = findViewById(R.id.drawer_layout);
        searchView = findViewById(R.id.search_view);
        frame = findViewById(R.id.frame);
        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tabs);
        coordinatorLayout = findViewById(R.id.coordinatorLayoutPicker);
        banner_main = findViewById(R.id.banner_main);

        // Seven fixed entries. The update entry below is appended only when an update is flagged,
        // which makes it the eighth entry, at index 7.
        listitem = new ArrayList<>();
        listitem.add(new ItemSlideMenu(R.drawable.ic_add_drwr, "Add Caption", false));
        listitem.add(new ItemSlideMenu(R.drawable.ic_fav_drwr, "My Favourites", false));
        listitem.add(new ItemSlideMenu(R.drawable.ic_insta_drwr, "Follow us", false));
        listitem.add(new ItemSlideMenu(R.drawable.ic_share_drwr, "Share", false));
        listitem.add(new ItemSlideMenu(R.drawable.ic_rate_drwr, "Rate", false));
        listitem.add(new ItemSlideMenu(R.drawable.ic_feedback_drwr, "Feedback", false));
        listitem.add(new ItemSlideMenu(R.drawable.ic_insta_drwr, "Privacy Policy", false));

        if (InstaApplication.getInstance().isUpdateAvailable())
            listitem.add(new ItemSlideMenu(R.drawable.ic_update_drwr, "Update available", true));

        sadapter = new SlidingMenuAdapter(MainActivity.this, listitem);
        sadapter.setClickListener(this);
        // Dispatches on the title string, not the position, so the entry order can change without
        // breaking the actions. "Update available" makes the same rateApp call as "Rate". A title
        // that matches no branch still reaches the closeDrawer call below.
        sadapter.setOnAdapterListener(new SlidingMenuAdapter.OnAdapterListener() {
            @Override
            public void onClick(int position, String title) {
                if (title.equals("Add Caption")) {
                    // Add caption
                    Intent intent = new Intent(MainActivity.this, AddCaptionActivity.class);
                    startActivity(intent);
                } else if (title.equals("My Favourites")) {
                    // View favourite caption
                    Intent intent = new Intent(MainActivity.this, FavouriteListActivity.class);
                    startActivity(intent);
                } else if (title.equals("Follow us")) {
                    // Instagram page
                    Utils.Companion.openInstagramPage(MainActivity.this,
                            storeUserData.getString(Utils.Companion.getINSTA_ID()));
                } else if (title.equals("Share")) {
                    // Share app
                    Utils.Companion.shareApp(MainActivity.this,
                            storeUserData.getString("SHAREIMAGEPATH"));
                } else if (title.equals("Rate")) {
                    // Rate the app
                    Utils.Companion.rateApp(MainActivity.this, "");
                } else if (title.equals("Feedback")) {
                    // Feedback
                    startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
                } else if (title.equals("Privacy Policy")) {
                    // Privacy policy
                    startActivity(new Intent(MainActivity.this, WebViewActivity.class)
                            .putExtra("title", getString(R.string.drawer_privacy_policy))
                            .putExtra("url", storeUserData.getString(Utils.Companion.getPRIVACY_URL())));
                } else if (title.equals("Update available")) {
                    Utils.Companion.rateApp(MainActivity.this, "");
                }
                // Runs after every branch, so the drawer closes whether or not the title matched
                // an action.
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        // Builds the pager from three fragments. The "position" argument 0, 1 or 2 equals each
        // fragment's index in the adapter list, and it is the only difference between the two
        // PopularAndLatestListFragment instances.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        Fragment categoryFragment = new CategoriesListFragment();
        Bundle categoryArgs = new Bundle();
        categoryArgs.putInt("position", 0);
        categoryFragment.setArguments(categoryArgs);
        Fragment homeFragment = new PopularAndLatestListFragment();
        Bundle homeArgs = new Bundle();
        homeArgs.putInt("position", 1);
        homeFragment.setArguments(homeArgs);
        Fragment popularFragment = new PopularAndLatestListFragment();
        Bundle popularArgs = new Bundle();
        popularArgs.putInt("position", 2);
        popularFragment.setArguments(popularArgs);
        // The order of addFragment calls sets both tab order and list index, which the tab and
        // page listeners and onBackPressed rely on; onBackPressed casts index 0 to
        // CategoriesListFragment.
        adapter.addFragment(categoryFragment, "Category");
        adapter.addFragment(homeFragment, "Home");
        adapter.addFragment(popularFragment, "Popular");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Sets the limit to the tab count (3), so every page's fragment stays created while other
        // pages are shown, and the listeners below always reach live fragments.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
        // Opens on the Home page at index 1, not on Category at index 0.
        viewPager.setCurrentItem(1);

        // Walks the TabLayout's own child views: child 0 is the tab strip, each of its children is
        // a tab view, and that view's child 1 is the title TextView. The casts require exactly
        // this view structure, and the loop keeps each title to a single line.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            LinearLayout tabLayout1 = (LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            TextView tabTextView = (TextView) tabLayout1.getChildAt(1);
            tabTextView.setMaxLines(1);
            tabTextView.setSingleLine(true);
        }

        //Show promopopup,one time only
        if (SharedPreferenceUtil.getBoolean("promodialog", true)) {
            // Shows the promo, stores today's date under "currentdate" in the "d MMM yyyy" pattern
            // (day without a leading zero, short month name, four-digit year), and then saves
            // "promodialog" as false.
            getPromoDialog();
            long yourmilliseconds = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy");
            String resultdate = sdf.format(yourmilliseconds);
            SharedPreferenceUtil.putValue("currentdate", resultdate);
            SharedPreferenceUtil.save();
            SharedPreferenceUtil.putValue("promodialog", false);
            SharedPreferenceUtil.save();
        }

        // Only reselection acts here. Tapping the current tab again lets that page's fragment
        // respond through setTabReselected.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
                // The tab position doubles as the index into the adapter's fragment list, because
                // both come from the addFragment order in onCreate.
                Fragment fragment = adapter.getmFragmentList().get(tab.getPosition());

                if (fragment instanceof CategoriesListFragment) {
                    CategoriesListFragment categoriesListFragment = (CategoriesListFragment) fragment;
                    categoriesListFragment.setTabReselected();
                } else if (fragment instanceof PopularAndLatestListFragment) {
                    PopularAndLatestListFragment popularAndLatestListFragment = (PopularAndLatestListFragment) fragment;
                    popularAndLatestListFragment.setTabReselected();
                }
            }
        });
        // On every page switch this hides the keyboard and tells the new page's fragment to handle
        // its to-the-top control; the category page also closes its own search. It then repeats
        // the same promo check as onCreate.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Utility.hideKeyboard(MainActivity.this);
                ViewPagerAdapter adapter = (ViewPagerAdapter) viewPager.getAdapter();
                Fragment fragment = adapter.getmFragmentList().get(position);

                if (fragment instanceof CategoriesListFragment) {
                    CategoriesListFragment categoriesListFragment = (CategoriesListFragment) fragment;
                    categoriesListFragment.setTotheTopClick();
                    categoriesListFragment.hideSearchView();
                } else if (fragment instanceof PopularAndLatestListFragment) {
                    PopularAndLatestListFragment popularAndLatestListFragment = (PopularAndLatestListFragment) fragment;
                    popularAndLatestListFragment.setTotheTopClick();
                }

                if (SharedPreferenceUtil.getBoolean("promodialog", true)) {
                    getPromoDialog();
                    long yourmilliseconds = System.currentTimeMillis();
                    SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy");
                    String resultdate = sdf.format(yourmilliseconds);
                    SharedPreferenceUtil.putValue("currentdate", resultdate);
                    SharedPreferenceUtil.save();
                    SharedPreferenceUtil.putValue("promodialog", false);
                    SharedPreferenceUtil.save();
                }
            }
        });

        // Vertical list for the drawer, with a divider between rows.
        LinearLayoutManager lnm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        listmenu.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        listmenu.setLayoutManager(lnm);
        listmenu.setItemAnimator(new DefaultItemAnimator());
        listmenu.setAdapter(sadapter);
        // initSearch comes first so that the search view listeners are in place before any update
        // dialog can appear.
        initSearch();
        getUpdates();

        versionText.setText("v" + Utils.Companion.getAppVersionName());

        // setSupportActionBar must come before getSupportActionBar, which would otherwise return
        // null. The title is blanked so only the icons and tabs show.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // invalidateOptionsMenu on open and close makes the system call onCreateOptionsMenu again,
        // so the toolbar menu is rebuilt for each drawer state.
        actionBarDrawerToggle = new ActionBarDrawerToggle(MainActivity.this, drawer, toolbar,
                R.string.drawer_opened, R.string.drawer_closed) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };
        // With the built-in indicator off, the toggle shows the custom icon set below and does not
        // open the drawer itself on a navigation tap, so the click listener that follows does
        // that.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        // Picks the menu icon that marks an available update when the application reports one, and
        // the plain menu icon otherwise.
        if (InstaApplication.getInstance().isUpdateAvailable()) {
            actionBarDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_menu_update);
        } else {
            actionBarDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_menu);
        }
        actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerVisible(GravityCompat.START))
                    drawer.closeDrawer(GravityCompat.START);
                else
                    drawer.openDrawer(GravityCompat.START);
            }
        });

        // Registering the toggle lets its onDrawerOpened and onDrawerClosed overrides run.
        drawer.addDrawerListener(actionBarDrawerToggle);

        // setAlarm saves "alarm" as false right after scheduling, so this runs only while the
        // stored flag is still true.
        if (SharedPreferenceUtil.getBoolean("alarm", true))
            setAlarm();

        // Runs on every onCreate, including a re-creation after a configuration change.
        databaseHandler.deleteAll();

        // Copies the singleton's list, and fetches from the server only when that list is empty.
        // getLangList fills both the singleton and this copy.
        languageItems = new ArrayList<>(LanguageSingletone.Instance().getLanguageContents());

        if (languageItems.size() == 0)
            getLangList();

        // Admob banner ad
        InstaApplication.getInstance().admobUtils.loadBannerAd(banner_main, getString(R.string.admob_test_banner_id));
    }

    /**
     * Binding the search view to the menu item makes the toolbar search icon open it. The update
     * and language items are shown and the clear-all item is hidden each time the menu is built.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_item, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);

        menu.findItem(R.id.action_update).setVisible(true);
        menu.findItem(R.id.action_lang).setVisible(true);
        menu.findItem(R.id.menu_clear_all_saved).setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle gets the first chance at the home button; when it handles the tap,
        // nothing else runs.
        if (actionBarDrawerToggle.onOptionsItemSelected(item))
            return true;

        // Despite its id, the action_update item opens the add-caption screen, while action_lang
        // opens the language dialog.
        if (item.getItemId() == R.id.action_update) {
            startActivity(new Intent(MainActivity.this, AddCaptionActivity.class));
        } else if (item.getItemId() == R.id.action_lang) {
            showDialog();
        }

        // Calls super even after handling one of the items above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle with the drawer's state only after the activity has restored that
        // state, which happens after onCreate.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onResume() {
        super.onResume();

        // appUpdateManager is non-null only after checkInAppUpdate, so screens that never started
        // an in-app update skip this.
        if (appUpdateManager != null)
            immediateUpdate();
    }

    /**
     * Schedules a one-time broadcast to Alarm 259200000 ms ahead (259200000 / 86400000 = 3 days).
     * A later call with the same request code 100102 and the same intent reuses that
     * PendingIntent. AlarmManager.set does not repeat, and then the "alarm" flag is saved as
     * false.
     */
    public void setAlarm() {
        Intent _intent = new Intent(this, Alarm.class);

        PendingIntent _pendingintent = PendingIntent.getBroadcast(getApplicationContext(), 100102, _intent, PendingIntent.FLAG_MUTABLE);

        AlarmManager _alarmmanager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        _alarmmanager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 259200000, _pendingintent);
        SharedPreferenceUtil.putValue("alarm", false);
        SharedPreferenceUtil.save();
    }

    /**
     * Maps positions 0 to 5 to drawer actions. Any other value only closes the drawer.
     */
    private void replacefragment(int pos) {
        // Cases 0, 1 and 5 open app screens; 2, 3 and 4 hand off to other apps through intents.
        switch (pos) {
            case 0:
                startActivity(new Intent(MainActivity.this, AddCaptionActivity.class));
                break;

            case 1:
                startActivity(new Intent(MainActivity.this, FavouriteListActivity.class));
                break;

            case 2:
                // Sends plain text through the system chooser, so the user picks the receiving
                // app.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                String shareBody = "Find best caption for Instagram and Facebook from thousands of cool captions. \n\n Download Caption Link : \n" + Uri.parse("\nhttp://links.example/app");
                share.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(share, "Share Text"));
                break;

            case 3:
                // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it in a task of its own. If no app can handle the market
                // URI, the ActivityNotFoundException is caught and nothing happens.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                }
                break;

            case 4:
                Intent insta = new Intent(Intent.ACTION_VIEW);
                try {
                    // The profile URI and target package are set only when this package lookup
                    // succeeds. A missing package throws NameNotFoundException, which is logged
                    // before startActivity runs.
                    PackageInfo info = getPackageManager().getPackageInfo("com.instagram.android", 0);
                    if (info != null) {
                        insta.setData(Uri.parse("http://instagram.com/_u/example.profile"));
                        insta.setPackage("com.instagram.android");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                startActivity(insta);
                break;

            case 5:
                startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
                break;
        }

        // Runs for every pos value, including those no case matches.
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Required by ItemClickListener. The drawer's actions arrive through the OnAdapterListener set
     * in onCreate instead.
     */
    @Override
    public void onClick(View view, int position) {
    }

    /**
     * Margins are in pixels. If the view's layout params do not support margins, the call leaves
     * the view unchanged.
     */
    private void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Looks the search view up again by the same id as onCreate, then links it to frame, an
     * overlay that is visible only while search is open.
     */
    private void initSearch() {
        searchView = findViewById(R.id.search_view);
        searchView.setHintTextColor(Color.LTGRAY);
        searchView.dismissSuggestions();
        searchView.setOnVoiceClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        searchView.setBackgroundColor(ContextCompat.getColor(this,
                android.R.color.transparent));
        searchView
                .setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {

                    @Override
                    public void onSearchViewShown() {
                        frame.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSearchViewClosed() {
                        frame.setVisibility(View.GONE);
                    }
                });

        // Tapping the overlay closes an open search, which hides the overlay again through
        // onSearchViewClosed.
        frame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (searchView.isSearchOpen()) {
                    searchView.closeSearch();
                }

            }
        });
        // A submitted query is sent to SearchItemActivity under EXTRA_SEARCH_STRING. The search
        // view is then closed and emptied, so it is blank when the user comes back. Text changes
        // are ignored.
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent i = new Intent(MainActivity.this, SearchItemActivity.class);
                i.putExtra(SearchItemActivity.EXTRA_SEARCH_STRING, query);
                startActivity(i);
                searchView.closeSearch();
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
     * Order of handling: the category page first, then the drawer, then the search bar, and only
     * then the two-press exit.
     */
    @Override
    public void onBackPressed() {
        /*Hide recycler category*/
        CategoriesListFragment categoriesListFragment = (CategoriesListFragment) ((ViewPagerAdapter) viewPager.getAdapter()).getmFragmentList().get(0);
        // The fragment at index 0 is always CategoriesListFragment because of the addFragment
        // order. If it reports it used the press, for example to hide its category list, nothing
        // else happens.
        if (categoriesListFragment.hideRecyclerCatOnBackpress())
            return;

        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            if (exitPending) {
                super.onBackPressed();
                return;
            }

            // The Handler is created on the main thread, so the reset runs there 2000 ms later. A
            // second press before then reaches super.onBackPressed and leaves.
            exitPending = true;

            Toast.makeText(MainActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    /**
     * Sends {"token": ...} to the promo URL, but only when Consts.isInternet() passes. The
     * response must hold data.dialog_promo, an array, and the stored dialogCount picks its entry.
     * For example, with three entries and a stored count of 1, entry 1 is shown and 2 is saved.
     * Once the count reaches the array length, nothing more appears.
     */
    private void getPromoDialog() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", Utility.show());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (Consts.isInternet()) {
            UtilsRetro.postRequest("", MainActivity.this, Consts.URL.JSON_PROMO, jsonObject.toString(), new SuccessListner() {
                @Override
                public void onError(String error) {

                }

                @Override
                public void onSuccess(String response) {

                    Log.d("response", response);

                    try {
                        // getJSONObject and getString throw JSONException for a missing key rather
                        // than returning null. Any missing field therefore lands in the outer
                        // catch, and no dialog is shown.
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                        if (jsonObject != null) {
                            JSONArray jsonArray = jsonObject.getJSONArray("dialog_promo");
                            dialogCount = SharedPreferenceUtil.getInt("dialogCount", dialogCount);
                            if (dialogCount < jsonArray.length()) {
                                jsonObject = jsonArray.getJSONObject(dialogCount);
                                // The entry is shown only when "visibility" is "show" and fea_img,
                                // icon, title, desc and btn_color are all non-empty. "link" is
                                // read without a check.
                                if (jsonObject.getString("visibility").equals("show")) {

                                    String featureImage = jsonObject.getString("fea_img");
                                    if (featureImage != null && featureImage.length() > 0) {

                                        String icon_url = jsonObject.getString("icon");
                                        if (icon_url != null && icon_url.length() > 0) {

                                            String title = jsonObject.getString("title");
                                            if (title != null && title.length() > 0) {
                                                String desc = jsonObject.getString("desc");
                                                if (desc != null && desc.length() > 0) {

                                                    String btnColor = jsonObject.getString("btn_color");
                                                    if (btnColor != null && btnColor.length() > 0) {
                                                        String link = jsonObject.getString("link");

                                                        // Full-screen dialog with no title bar. The width
                                                        // and height in lp2 are applied after show, which is
                                                        // the point at which the window takes them.
                                                        final Dialog dialog = new Dialog(MainActivity.this);
                                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        dialog.setContentView(R.layout.promo_dialog);
                                                        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#55000000"));

                                                        dialog.getWindow().setBackgroundDrawable(colorDrawable);

                                                        WindowManager.LayoutParams lp2 = new WindowManager.LayoutParams();
                                                        lp2.copyFrom(dialog.getWindow().getAttributes());
                                                        lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
                                                        lp2.height = WindowManager.LayoutParams.MATCH_PARENT;
                                                        rlplay = dialog.findViewById(R.id.rlplay);
                                                        ivimg = dialog.findViewById(R.id.img);
                                                        ivicon = dialog.findViewById(R.id.icon);
                                                        tvtitle = dialog.findViewById(R.id.title);
                                                        tvdesc = dialog.findViewById(R.id.desc);
                                                        close = dialog.findViewById(R.id.close);

                                                        Glide.with(MainActivity.this).load(featureImage).into(ivimg);
                                                        Glide.with(MainActivity.this).load(icon_url).into(ivicon);
                                                        tvtitle.setText(title);
                                                        tvdesc.setText(desc);

                                                        // The dialog was just created, so this branch runs.
                                                        // The counter is saved one higher than the entry
                                                        // shown, so the next call moves to the next entry.
                                                        if (!dialog.isShowing()) {
                                                            dialog.show();
                                                            dialog.getWindow().setAttributes(lp2);


                                                            SharedPreferenceUtil.putValue("dialogCount", (1 + dialogCount));
                                                            SharedPreferenceUtil.save();
                                                        }

                                                        close.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                if (dialog != null && dialog.isShowing())
                                                                    dialog.dismiss();
                                                            }
                                                        });

                                                        int[] colors;
                                                        // btn_color is stored without '#', so RRGGBB becomes
                                                        // #RRGGBB. Both gradient stops get the same color,
                                                        // which gives a solid fill. If parsing throws, the
                                                        // two theme colors make a real gradient instead.
                                                        if (!TextUtils.isEmpty(btnColor) && !TextUtils.isEmpty(btnColor)) {
                                                            try {
                                                                btnColor = "#" + btnColor;
                                                                colors = new int[]{Color.parseColor(btnColor), Color.parseColor(btnColor)};
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                colors = new int[]{ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryDark), ContextCompat.getColor(MainActivity.this, R.color.colorPrimary)};
                                                            }

                                                        } else {
                                                            colors = new int[]{ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryDark), ContextCompat.getColor(MainActivity.this, R.color.colorPrimary)};
                                                        }

                                                        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);

                                                        // Rounded corners of 10 px on the action button
                                                        // background.
                                                        gd.setCornerRadius(10f);
                                                        rlplay.setBackground(gd);

                                                        // Dismisses the dialog before it opens the link,
                                                        // with the same back-stack and task flags as the
                                                        // store link in replacefragment. When no app can
                                                        // handle the link, the exception is caught and the
                                                        // tap only closes the dialog.
                                                        rlplay.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                Uri uri = Uri.parse(link);
                                                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                                                                if (dialog != null && dialog.isShowing())
                                                                    dialog.dismiss();
                                                                try {
                                                                    startActivity(goToMarket);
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
                        // Every parse or view error in the response handler stops here without a
                        // message to the user.
                        e.getMessage();
                    }
                }
            });
        }
    }

    /**
     * Fetches the list asynchronously. On success it stores the result in the singleton and
     * appends it to languageItems, which the dialog's adapter shares. Failures are ignored, so the
     * list stays empty until a later onCreate tries again.
     */
    private void getLangList() {

        GetLanguage.Instance().getLangList(this, new GetLanguage.LanguageListDelegate() {
            @Override
            public void onSuccsess(ArrayList<LanguageItem> data) {
                LanguageSingletone.Instance().setLanguageContents(data);

                languageItems.addAll(data);
                // The adapter only exists once the language dialog has been opened
                if (langListAdapter != null)
                    langListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {

            }
        });

    }

    /**
     * The dialog is 80 dp narrower than the screen. For example, at density 2.75 the margin is 220
     * px, so a 1080 px wide screen gives 860 px. The float-to-int cast drops any fraction. It
     * cannot be cancelled, so only Done or Cancel closes it.
     */
    private void showDialog() {
        final Dialog langDialog = new Dialog(this);
        langDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        langDialog.setContentView(R.layout.custome_lang_dialog);
        langDialog.getWindow().setBackgroundDrawableResource(R.drawable.custom_dialog_back);
        langDialog.setCancelable(false);
        int dialogWidth = (int) (80 * getResources().getDisplayMetrics().density); //80dp in pixels
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(langDialog.getWindow().getAttributes());
        lp.width = Utility.getDeviceWidth(this) - dialogWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        langDialog.getWindow().setAttributes(lp);

        RecyclerView recyclerLanguage = langDialog.findViewById(R.id.recyclerLanguage);
        TextView tvDone = langDialog.findViewById(R.id.tvDone);
        TextView tvCancel = langDialog.findViewById(R.id.tvCancel);


        recyclerLanguage.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerLanguage.setItemAnimator(new DefaultItemAnimator());

        langListAdapter = new LanguageCaptionAdapter(this, languageItems);
        recyclerLanguage.setAdapter(langListAdapter);

        langDialog.show();

        // Snapshot of the selection taken as the dialog opens. Done replaces it with the current
        // selection; Cancel writes it back into the singleton, discarding the changes made in the
        // dialog.
        final ArrayList<LanguageItem> selectedFavLangMyCopy = new ArrayList<>(LanguageSingletone.Instance().selectedLanguage);

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the chosen languages and tells the pager adapter to refresh its pages for
                // the new selection.
                langDialog.dismiss();

                selectedFavLangMyCopy.clear();
                selectedFavLangMyCopy.addAll(LanguageSingletone.Instance().selectedLanguage);
                SharedPreferenceUtil.saveLangList();

                adapter.changeLanguage();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                langDialog.dismiss();
                LanguageSingletone.Instance().selectedLanguage.clear();
                LanguageSingletone.Instance().selectedLanguage.addAll(selectedFavLangMyCopy);
            }
        });

    }

    /**
     * Acts only when settings are loaded and the updates status is 1. A forced update shows the
     * force dialog. A normal update with a non-empty link shows the normal dialog. Everything else
     * goes to the Play in-app check. Any exception is logged and ignored.
     */
    private void getUpdates() {
        try {
            if (InstaApplication.getInstance().settingContent == null) {
                return;
            }

            if (InstaApplication.getInstance().settingContent.getData().getUpdates() == null) {
                return;
            }

            if (InstaApplication.getInstance().settingContent.getData().getUpdates().getStatus() == 1) {
                String link = InstaApplication.getInstance().checkLink();
                if (InstaApplication.getInstance().checkForForceUpdate()) {
                    Utils.Companion.showForceUpdateDialog(this);
                } else if (InstaApplication.getInstance().checkForNormalUpdate() && (link != null && !link.isEmpty())) {
                    showNormalUpdateDialog();
                } else {
                    checkInAppUpdate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shares the APP_UPDATE_COUNT counter with checkInAppUpdate. The limit check comes before the
     * increment, so stored counts 0 to 3 pass and the dialogs appear at most four times in total.
     * For example, 3 passes and becomes 4, after which the method returns early.
     */
    private void showNormalUpdateDialog() {

        try {

            if (storeUserData.getInt(Utils.Companion.getAPP_UPDATE_COUNT()) > 3)
                return;

            storeUserData.setInt(Utils.Companion.getAPP_UPDATE_COUNT(), storeUserData.getInt(Utils.Companion.getAPP_UPDATE_COUNT()) + 1);


            if (InstaApplication.getInstance().checkForNormalUpdate()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.AppCompatAlertDialogStyle2);
                builder.setTitle(getString(R.string.update_title));
                builder.setMessage(getString(R.string.update_content));
                builder.setCancelable(true);

                // Marks the rate option as chosen, then opens the server link in a browser, or the
                // store page when the link is empty.
                builder.setPositiveButton(getString(R.string.label_update).toUpperCase(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        storeUserData.setBoolean(Utils.Companion.getIS_RATE_SELECTED(), true);
                        String link = InstaApplication.getInstance().checkLink();

                        if (link != null && !link.isEmpty()) {
                            Utils.Companion.openBrowser(MainActivity.this, link);
                        } else
                            Utils.Companion.rateApp(MainActivity.this, "");
                    }
                });

                builder.setNegativeButton(getString(R.string.rate_later).toUpperCase(), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // Buttons are styled after show because AlertDialog creates its buttons only then;
                // before that, getButton returns null.
                final AlertDialog alert = builder.create();
                alert.show();
                Button button = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setTypeface(ResourcesCompat.getFont(this, R.font.google_sans_bold));
                button.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                Button button2 = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                button2.setTypeface(ResourcesCompat.getFont(this, R.font.google_sans_bold));
                button2.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Increments the same counter as showNormalUpdateDialog. It creates the manager, which
     * onResume then uses, and registers this activity for install-state updates. The request
     * starts only when Play reports an update that allows the FLEXIBLE type; requestUpdate picks
     * the actual type.
     */
    private void checkInAppUpdate() {
        try {

            if (storeUserData.getInt(Utils.Companion.getAPP_UPDATE_COUNT()) > 3)
                return;

            storeUserData.setInt(Utils.Companion.getAPP_UPDATE_COUNT(), storeUserData.getInt(Utils.Companion.getAPP_UPDATE_COUNT()) + 1);

            appUpdateManager = AppUpdateManagerFactory.create(this);

            appUpdateManager.registerListener(this);

            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

            appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE

                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                    ) {
                        try {
                            requestUpdate(appUpdateInfo);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        // Nothing is done here for an update already in progress
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses IMMEDIATE when the application reports no normal update, and FLEXIBLE otherwise, with
     * the same request code in both cases.
     */
    private void requestUpdate(AppUpdateInfo appUpdateInfo) throws IntentSender.SendIntentException {
        boolean isImmediate = !InstaApplication.getInstance().checkForNormalUpdate();
        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, isImmediate ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE, this, REQUEST_CODE_FLEXIBLE_UPDATE);
    }

    /**
     * A finished download shows the restart prompt. A cancelled or failed install runs getUpdates
     * again only for a forced update, which brings back the force dialog.
     */
    @Override
    public void onStateUpdate(InstallState state) {
        if (state != null) {
            if (state.installStatus() == InstallStatus.DOWNLOADED)
                notifyUser();
            else if (state.installStatus() == InstallStatus.CANCELED || state.installStatus() == InstallStatus.FAILED)
                if (InstaApplication.getInstance().checkForForceUpdate())
                    getUpdates();
        }
    }

    /**
     * The snackbar stays until acted on. Restart calls completeUpdate to install the downloaded
     * flexible update, and then stops listening for install states.
     */
    private void notifyUser() {
        Snackbar snackbar = Snackbar.make(coordinatorLayout,
                R.string.restart_to_update,
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.special_yellow));
        snackbar.setAction(R.string.label_restart, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (appUpdateManager != null) {
                    appUpdateManager.completeUpdate();
                    appUpdateManager.unregisterListener(MainActivity.this);
                }
            }
        });
        snackbar.show();
    }

    /**
     * Requests the update info three times, one listener per task, and only the success listener
     * acts. It resumes an update already in progress with the same type rule as requestUpdate,
     * shows the restart prompt if a download finished while away, and repeats the forced path
     * after a cancel or failure.
     */
    private void immediateUpdate() {

        try {

            if (appUpdateManager != null) {

                appUpdateManager.getAppUpdateInfo().addOnCompleteListener(new OnCompleteListener<AppUpdateInfo>() {
                    @Override
                    public void onComplete(Task<AppUpdateInfo> task) {
                    }
                });

                appUpdateManager.getAppUpdateInfo().addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                    }
                });

                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                    @Override
                    public void onSuccess(AppUpdateInfo appUpdateInfo1) {
                        if (appUpdateInfo1.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                            try {
                                appUpdateManager.startUpdateFlowForResult(appUpdateInfo1, !InstaApplication.getInstance().checkForNormalUpdate() ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE, MainActivity.this, REQUEST_CODE_FLEXIBLE_UPDATE);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        } else if (appUpdateInfo1.installStatus() == InstallStatus.DOWNLOADED) {
                            notifyUser();
                        } else if ((appUpdateInfo1.installStatus() == InstallStatus.CANCELED
                                || appUpdateInfo1.installStatus() == InstallStatus.FAILED)
                                && InstaApplication.getInstance().checkForForceUpdate()) {
                            getUpdates();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
