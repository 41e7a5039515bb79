/*
 * Static helpers shared by the UI tests, in four groups: set up saved app state, open screens and
 * tabs through Robolectric, find and read RecyclerView rows, and watch or query the server.
 * Everything runs on Robolectric's paused main looper, so the helpers call idle or frames after
 * actions whose effects are posted. Helpers that wait for something poll through Wait.until. The
 * request helpers attach a listener to the application's Volley RequestQueue only for the length
 * of one action.
 */
package com.example.matrix.myapplication;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.example.matrix.myapplication.Adapter.ViewPagerAdapter;
import com.example.matrix.myapplication.Fragment.CategoriesListFragment;
import com.example.matrix.myapplication.Model.InstaApplication;
import com.example.matrix.myapplication.Model.LanguageSingletone;
import com.example.matrix.myapplication.Model.SharedPreferenceUtil;
import com.example.matrix.myapplication.utility.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** Helpers of all the tests: open screens as a user does, read what they show, send and ask the stub server. */
final class Screens {

    /**
     * Only static members; never instantiated.
     */
    private Screens() {
    }

    // ---- app state ----

    /** State after Welcome and Language were passed, with the given languages picked (none = Skip). */
    static void firstRunDone(String... languageIds) {
        // Both flags set to true mark the welcome and language screens as already passed.
        SharedPreferenceUtil.putValue("IsFirstTimeWelScreen", true);
        SharedPreferenceUtil.putValue("FIRST_SHOW_LANGUAGE", true);
        LanguageSingletone.Instance().selectedLanguage.clear();
        // The selection is replaced, not merged; with no arguments it is empty, which is the Skip
        // case.
        LanguageSingletone.Instance().selectedLanguage.addAll(Arrays.asList(languageIds));
        // Persists the new list so a later restartLanguages reads it back.
        SharedPreferenceUtil.saveLangList();
    }

    /** As after a process restart: the language state is built again from the saved preferences. */
    static void restartLanguages() {
        try {
            // Clearing the private static _instance makes the next Instance() call build a new
            // singleton; a reflection failure fails the test.
            Field instance = LanguageSingletone.class.getDeclaredField("_instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ---- screens ----

    /** Runs the launcher until it starts the next screen (Welcome on a first run): the server's settings are then stored. */
    static Intent splash() {
        // setup takes the activity through create, start and resume; nextStarted then waits for
        // the intent it fires.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return nextStarted();
    }

    static MainActivity startMainActivity() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** MainActivity with the tab at position selected; returns that tab's fragment. */
    static <T extends Fragment> T tab(int position) {
        // Builds a new MainActivity each time it is called, selects the tab and lets the switch
        // run before returning the fragment.
        MainActivity main = startMainActivity();
        main.tabLayout.getTabAt(position).select();
        idle();
        return tab(main, position);
    }

    /** The fragment of main's tab at position, as it is (not selected). */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(MainActivity main, int position) {
        // Indexes the ViewPagerAdapter's fragment list by tab position. The cast is unchecked, so
        // a wrong T fails with ClassCastException at the caller.
        return (T) ((ViewPagerAdapter) main.viewPager.getAdapter()).getmFragmentList().get(position);
    }

    /** The caption list of the Home or Popular tab. */
    static RecyclerView captionList(Fragment tab) {
        // Requires the fragment's view to exist already, i.e. the tab has been created.
        return tab.getView().findViewById(R.id.recyclerView);
    }

    /** The Category tab's grid, once it shows the tag strip and the five categories. */
    static RecyclerView categoryGrid(CategoriesListFragment tab) {
        RecyclerView grid = tab.rootView.findViewById(R.id.recyclerview);
        // Six rows are the tag strip plus the five categories.
        Wait.until("tag strip and five categories", () -> count(grid) == 6);
        return grid;
    }

    /** The activity an intent starts, created, started and resumed. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            // The intent must name its component explicitly; the class is loaded by that name.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens MainActivity's drawer and taps the row with this title; returns the intent it started. */
    static Intent drawer(MainActivity main, String title) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // idle lets the opened drawer lay out its list before the row is searched by its title.
        idle();
        row(main.findViewById(R.id.list_Slidemenu), title).performClick();
        idle();
        return nextStarted();
    }

    /** Taps a toolbar action of the screen's (support) action bar. */
    static void action(Activity activity, int toolbarId, int itemId) {
        // The first idle makes sure the toolbar menu is inflated before the action is performed;
        // the second runs what the action posted.
        idle();
        Toolbar toolbar = activity.findViewById(toolbarId);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** The next activity the app started, waiting until it started one. */
    static Intent nextStarted() {
        // The wait only peeks, so the intent stays queued; nextStartedOrNull then takes it, so
        // each started intent is returned once, in start order.
        Wait.until("an activity started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStartedOrNull();
    }

    /** The next activity the app started so far, or null when it started none. */
    static Intent nextStartedOrNull() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs what is due on the main looper. */
    static void idle() {
        // Runs only the tasks that are due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a moment, so that layout passes and short delays happen. */
    static void frames() {
        // Moves the looper clock on by 50 ms and runs everything that became due meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A pull down from the top of the list, as a finger does it. */
    static void pullToRefresh(ViewGroup swipe) throws Exception {
        // All events share one down time. The finger goes down at y 5 in the horizontal middle,
        // moves in 25 px steps to 600 (24 moves), and lifts at 600 after 700 ms.
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int y = 25; y <= 600; y += 25) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        // no frames are drawn here: end the spinner's animation as its last frame would, which calls the listener
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i).getAnimation() != null) {
                // onAnimationEnd is not public on View, so it is called through reflection on each
                // child that still has an animation running.
                Method end = View.class.getDeclaredMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(swipe.getChildAt(i));
            }
        }
    }

    // ---- lists and texts ----

    static int count(RecyclerView list) {
        // Counts the adapter's items, not the rows laid out on screen.
        return list.getAdapter().getItemCount();
    }

    /** The row view at an adapter position, scrolled into sight. */
    static View row(RecyclerView list, int position) {
        // scrollToPosition only takes effect on the next layout, which idle runs. A null holder
        // means the position never got laid out, for example because it is beyond the item count.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + count(list));
        }
        return holder.itemView;
    }

    /** The shown row of the list that shows a text view with this text. */
    static View row(RecyclerView list, String text) {
        // A one-element array lets the lambda hand back the found row.
        View[] found = new View[1];
        Wait.until("row " + text, () -> {
            // Each poll runs frames so pending layout happens before the visible children are
            // scanned; if several children match, the last one wins.
            frames();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shownText(list.getChildAt(i), text) != null) {
                    found[0] = list.getChildAt(i);
                }
            }
            if (found[0] == null) {
                // Scrolls 100 px at a time, so a far-down row is reached over several polls within
                // Wait.until's limit.
                list.scrollBy(0, 100); // the row may be further down
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String text(RecyclerView list, int position, int id) {
        View row = row(list, position);
        // Handles rows whose root view is itself the text view with that id.
        return ((TextView) (row.getId() == id ? row : row.findViewById(id))).getText().toString();
    }

    /** The texts of view id in rows from..to-1. */
    static List<String> texts(RecyclerView list, int from, int to, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = from; i < to; i++) {
            // Each row is scrolled into view separately, so a long range means one scroll and
            // layout per row.
            texts.add(text(list, i, id));
        }
        return texts;
    }

    /** Caption texts of every caption row of a list, each bound as the list binds it. */
    @SuppressWarnings("unchecked")
    static List<String> captions(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            // View type 1 is taken to be the caption row. Each one gets a new holder that is bound
            // off screen, so the texts of all rows are read without scrolling, and no rows on
            // screen are touched.
            if (adapter.getItemViewType(i) == 1) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 1);
                adapter.bindViewHolder(holder, i);
                texts.add(((TextView) holder.itemView.findViewById(R.id.tvquotes)).getText().toString());
            }
        }
        return texts;
    }

    /** The adapter position of the first caption row (one with a copy button) at or after from. */
    static int captionRow(RecyclerView list, int from) {
        for (int i = from; i < count(list); i++) {
            // Rows are recognised by having a copy button, and each one checked is scrolled into
            // view.
            if (row(list, i).findViewById(R.id.imgcopy) != null) {
                return i;
            }
        }
        throw new AssertionError("no caption row");
    }

    /** A shown view under root whose text is exactly this, or null. */
    static TextView shownText(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree, so the search never goes into gone
        // or invisible groups.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the whole text, so a partial match does not count.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits with the clock running, as a snackbar shows only once the one before it (of any screen) timed out and went. */
    static void waitShown(Activity activity, String text) {
        // frames advances the clock on every poll, so snackbar timeouts run out during the wait.
        Wait.until("'" + text + "' shown", () -> {
            frames();
            return shownText(activity.getWindow().getDecorView(), text) != null;
        });
    }

    // ---- the server ----

    /**
     * Runs the action and returns the URLs of the requests it queued; waits until the reply of
     * awaitedUrl (when not null) was delivered.
     */
    static List<String> sent(Runnable action, String awaitedUrl) {
        RequestQueue queue = InstaApplication.getInstance().getRequestQueue();
        // The lists are copy-on-write because the listener can be called from Volley's threads
        // while the test thread reads them.
        List<String> urls = new CopyOnWriteArrayList<>();
        List<String> replied = new CopyOnWriteArrayList<>();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                urls.add(request.getUrl());
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                replied.add(request.getUrl());
            }
        };
        // The listener is removed in finally, so only requests queued during this call are
        // recorded, even when the action or the wait fails.
        queue.addRequestEventListener(listener);
        try {
            action.run();
            if (awaitedUrl != null) {
                // Matching is by exact URL, so awaitedUrl must equal the request's URL with
                // nothing added.
                Wait.until("reply of " + awaitedUrl, () -> replied.contains(awaitedUrl));
            }
        } finally {
            queue.removeRequestEventListener(listener);
        }
        return urls;
    }

    /** Runs the action, then waits until every request it queued to a URL that starts with url has finished (answered or cancelled). */
    static void allFinished(Runnable action, String url) {
        RequestQueue queue = InstaApplication.getInstance().getRequestQueue();
        // A concurrent set, since the requests are added and removed from Volley's threads.
        Set<Object> open = java.util.concurrent.ConcurrentHashMap.newKeySet();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            // Only queued requests whose URL starts with url are tracked; a finished event removes
            // its request whatever its URL, which is a no-op for untracked ones.
            if (request.getUrl().startsWith(url) && event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                open.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                open.remove(request);
            }
        };
        queue.addRequestEventListener(listener);
        try {
            action.run();
            // If the action queued nothing that matches, the set is already empty and the wait
            // ends at once.
            Wait.until("requests of " + url + " finished", open::isEmpty);
        } finally {
            queue.removeRequestEventListener(listener);
        }
    }

    /** Taps the link (clickable span) over word in a text view. */
    static void tapLink(TextView view, String word) {
        android.text.Spanned text = (android.text.Spanned) view.getText();
        int at = text.toString().indexOf(word);
        // Every clickable span that overlaps the word's range is clicked, in the order getSpans
        // returns them.
        for (android.text.style.ClickableSpan link : text.getSpans(at, at + word.length(), android.text.style.ClickableSpan.class)) {
            link.onClick(view);
        }
    }

    /** Asks the stub server directly (as another client would), e.g. to read what a screen stored. */
    static JSONObject api(String path, JSONObject body) throws Exception {
        // POSTs a JSON body to the base URL plus "applications/" plus path.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.base.url") + "applications/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // The "token" from Utility.show() is added to the caller's JSONObject itself before it
            // is sent.
            out.write(body.put("token", Utility.show()).toString().getBytes(StandardCharsets.UTF_8));
        }
        // Replies with status 400 or above are read from the error stream, so an error body is
        // still parsed and returned instead of throwing.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        assertNotNull(in);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return new JSONObject(bytes.toString(StandardCharsets.UTF_8));
    }

    /** The server's like count of a caption. */
    static int likesOnServer(String captionId) throws Exception {
        // Filters contents by "id" and reads "likes" of the first row in "data".
        return api("contents", new JSONObject().put("where", new JSONArray().put(
                new JSONObject().put("key", "id").put("value", captionId)))).getJSONArray("data").getJSONObject(0).getInt("likes");
    }

    /** Texts of the listed (status 1) captions of one language in the stub server's data. */
    static Set<String> captionsOfLanguage(int languageId) throws Exception {
        // The path is relative, so it is resolved from the directory the tests run in; each
        // caption needs "language_id", "status" and "text".
        JSONArray all = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8)).getJSONArray("captions");
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject caption = all.getJSONObject(i);
            if (caption.getInt("language_id") == languageId && caption.getInt("status") == 1) {
                texts.add(caption.getString("text"));
            }
        }
        return texts;
    }
}
