/*
 * Robolectric tests of the Home tab (position 1) and the Popular tab (position 2) of MainActivity,
 * run against the server named by the test run. Each test first calls Screens.firstRunDone so
 * MainActivity opens without the first-run screens, then reads rows through Screens and polls with
 * Wait.until until the replies have been bound. untagged replaces the application's Volley queue,
 * so every later request in that test goes through a queue that rewrites caption-list replies; its
 * caller stops that queue in finally. The rate-row test depends on its steps running in order,
 * because copy counts and "copylater" carry over from one step to the next.
 */
package com.example.matrix.myapplication;

import static com.example.matrix.myapplication.Screens.captionList;
import static com.example.matrix.myapplication.Screens.captionRow;
import static com.example.matrix.myapplication.Screens.count;
import static com.example.matrix.myapplication.Screens.idle;
import static com.example.matrix.myapplication.Screens.nextStarted;
import static com.example.matrix.myapplication.Screens.row;
import static com.example.matrix.myapplication.Screens.sent;
import static com.example.matrix.myapplication.Screens.text;
import static com.example.matrix.myapplication.Screens.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.example.matrix.myapplication.Adapter.LatestPopularAdapter;
import com.example.matrix.myapplication.Fragment.PopularAndLatestListFragment;
import com.example.matrix.myapplication.Model.Consts;
import com.example.matrix.myapplication.Model.InstaApplication;
import com.example.matrix.myapplication.Model.LatestPopularItem;
import com.example.matrix.myapplication.Model.SharedPreferenceUtil;
import com.like.LikeButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Job 4 (Home tab) and job 5 (Popular tab), with the rate row's copy-count thresholds. */
@RunWith(AppTestRunner.class)
public class HomeTabsTest {

    /**
     * Compared as an exact string. The same caption is both the caption of the day and the first
     * caption of the featured tag, so one change to the server data breaks several assertions.
     */
    private static final String CAPTION_1 = "Love is not about how many days you have been together, it's about how much you love each other every day.";


    /**
     * Expected Home layout: row 0 is the promo, row 1 is the caption of the day, rows 2 to 8 are
     * the tag's captions with the "more" link on row 8, and paged captions follow. So 19 is the
     * smallest row count once the first caption page has been added.
     */
    @Test
    public void homeTabShowsPromoCaptionOfTheDayTagCaptionsAndPagesOfCaptions() throws Exception {
        // the launcher loads the promo apps and the featured tag ("love") before the tabs open
        Screens.splash();
        // Called after splash so the settings the splash stored stay in place; with no ids, no
        // language filter is set.
        Screens.firstRunDone();
        PopularAndLatestListFragment home = Screens.tab(1);
        RecyclerView list = captionList(home);
        // Both the row count and the link's visibility are checked because the tag block and the
        // caption page can arrive in separate replies; row() scrolls position 8 into view on every
        // poll.
        Wait.until("tag captions and first captions", () -> count(list) >= 19
                && row(list, 8).findViewById(R.id.clMoreCaption).getVisibility() == View.VISIBLE);

        View promo = row(list, 0);
        String title = text(list, 0, R.id.tvtitle);
        // The promo row shows one of two promo apps, in no fixed order.
        assertTrue(title, asList("Quote Maker", "Photo Frames").contains(title));
        promo.findViewById(R.id.imginstall).performClick();
        // nextStarted consumes the intent it returns, so the later nextStarted calls in this test
        // see only intents started after this one.
        assertTrue(nextStarted().getDataString().startsWith("market://details?id=com.example."));

        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tvCaptionOfDay).getVisibility());
        assertEquals(CAPTION_1, text(list, 1, R.id.tvquotes));
        // today's most liked captions tagged #love, the last with "more captions"
        assertEquals(CAPTION_1, text(list, 2, R.id.tvquotes));
        // Row 2 has the same text as row 1, but only row 1 carries the caption-of-the-day label.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.tvCaptionOfDay).getVisibility());
        assertEquals("Every love story is beautiful, but ours is my favourite.", text(list, 8, R.id.tvquotes));
        // Only the last row of the tag block gets the "more" link; the row before it keeps it
        // hidden.
        assertEquals(View.GONE, row(list, 7).findViewById(R.id.clMoreCaption).getVisibility());
        row(list, 8).findViewById(R.id.clMoreCaption).performClick();
        Intent more = nextStarted();
        assertEquals(TagsItemActivity.class.getName(), more.getComponent().getClassName());
        // The tag id arrives as a string extra, not as an int.
        assertEquals("1", more.getStringExtra("tagId"));
        assertEquals("love", more.getStringExtra("name"));

        // scrolling to the end loads the next captions; the top button appears past row 10
        int loaded = count(list);
        // Scrolling the last loaded row into view is what triggers loading the next page; the wait
        // asks for at least ten more rows than before.
        row(list, loaded - 1);
        Wait.until("next captions", () -> count(list) >= loaded + 10);
        MainActivity main = (MainActivity) home.getActivity();
        assertEquals(View.VISIBLE, main.img_to_the_top.getVisibility());
        main.img_to_the_top.performClick();
        // idle runs the posted scroll to the top, after which the button hides again.
        idle();
        assertEquals(View.GONE, main.img_to_the_top.getVisibility());
        // A view holder for position 0 exists only if row 0 is laid out, which proves the list is
        // back at the top.
        assertNotNull(list.findViewHolderForAdapterPosition(0));

        // pull to refresh starts over with the first rows
        Screens.pullToRefresh(home.rootView.findViewById(R.id.swipe_refresh_layout));
        // Checked right after the pull, before any reply: the refresh first cuts the list back to
        // the promo row alone.
        assertEquals("only the promo is left", 1, count(list));
        Wait.until("reloaded", () -> count(list) >= 19
                && row(list, 8).findViewById(R.id.clMoreCaption).getVisibility() == View.VISIBLE);
        assertEquals(CAPTION_1, text(list, 1, R.id.tvquotes));
    }

    /**
     * The first page holds exactly 20 captions and the second adds 9, giving 29, which is the end.
     * Reaching row 28 must queue no third request.
     */
    @Test
    public void popularTabPagesThroughTheWeeksMostLikedCaptionsAndStopsAtTheLastPage() {
        Screens.firstRunDone();
        PopularAndLatestListFragment popular = Screens.tab(2);
        RecyclerView list = captionList(popular);
        Wait.until("first page", () -> count(list) == 20);
        assertEquals("Salt in the air, sand in my hair.", text(list, 0, R.id.tvquotes));
        // sent records every URL queued while the runnable runs; null means it waits for no reply.
        // The size check of 1 proves that only the second-page request was queued.
        List<String> sent = sent(() -> {
            row(list, 19);
            Wait.until("second page", () -> count(list) == 29);
            List<String> captions = texts(list, 0, 29, R.id.tvquotes);
            List<String> likes = texts(list, 0, 29, R.id.txtLikeCount);
            // Starting at 1 and comparing each count with the one before checks that likes never
            // increase across both pages, e.g. 12, 12, 9 passes and 9, 12 fails.
            for (int i = 1; i < 29; i++) {
                assertTrue(likes.toString(), Integer.parseInt(likes.get(i - 1)) >= Integer.parseInt(likes.get(i)));
            }
            // nine days old: not among this week's captions
            assertFalse(captions.contains("Couple goals: coffee in bed and bad jokes all day."));
            assertTrue(captions.contains("But first, coffee."));
            row(list, 28);
            idle();
        }, null);
        assertEquals(1, sent.size());
        assertEquals(29, count(list));
        // Running out of pages must not show the server-error view.
        assertEquals(View.GONE, popular.llOutServerError.getVisibility());
    }

    /**
     * The rate row appears at position 0 once there have been more than five copies (the sixth).
     * "Not now" stores "copylater" = 1, and after that the row waits for more than ten copies.
     */
    @Test
    public void rateRowAfterMoreThanFiveCopiesThenMoreThanTenAfterNotNow() {
        Screens.firstRunDone();
        RecyclerView list = captionList(Screens.tab(1));
        Wait.until("captions", () -> count(list) >= 10);
        // The null check runs before each copy, so a rate row that came too early fails with the
        // number of copies made so far.
        for (int copies = 1; copies <= 6; copies++) {
            assertNull("rate row after " + (copies - 1), row(list, 0).findViewById(R.id.txtNo));
            // captionRow skips the rows at the top that have no copy button; idle lets the app
            // handle the copy before the next check.
            row(list, captionRow(list, 0)).findViewById(R.id.imgcopy).performClick();
            idle();
        }
        // a like answered after "not now" took the rate row away counts for the liked caption, not the one below
        List<LatestPopularItem> items = ((LatestPopularAdapter) list.getAdapter()).listitem;
        // Searching from 1 skips the rate row at position 0.
        int at = captionRow(list, 1);
        LatestPopularItem liked = items.get(at), below = items.get(at + 1);
        String likes = liked.getLikeCount(), belowLikes = below.getLikeCount();
        View notNow = row(list, 0).findViewById(R.id.txtNo);
        LikeButton like = row(list, at).findViewById(R.id.imglike);
        // The like is tapped before "not now". Removing the rate row moves every row up by one
        // before the like's reply comes back, so the reply has to update the liked item, not
        // whatever now sits at its old position.
        like.performClick();
        notNow.performClick();
        Wait.until("like answered", () -> liked.getLikeCount().equals(String.valueOf(Integer.parseInt(likes) + 1)));
        assertEquals(belowLikes, below.getLikeCount());
        // After the removal the liked caption sits one position higher, at at - 1.
        row(list, at - 1).findViewById(R.id.imglike).performClick();
        Wait.until("unlike answered", () -> liked.getLikeCount().equals(likes));
        assertNull(row(list, 0).findViewById(R.id.txtNo));
        assertEquals(1, SharedPreferenceUtil.getInt("copylater", 0));
        // The null check before the first copy shows that the count started over after "not now";
        // here the row appears only after the eleventh copy.
        for (int copies = 1; copies <= 11; copies++) {
            assertNull("rate row after " + (copies - 1), row(list, 0).findViewById(R.id.txtNo));
            row(list, captionRow(list, 0)).findViewById(R.id.imgcopy).performClick();
            idle();
        }
        row(list, 0).findViewById(R.id.txtYes).performClick();
        // Yes starts a market intent for the app's own package.
        assertEquals("market://details?id=com.caption.for.instagram.photos", nextStarted().getDataString());
        row(list, captionRow(list, 0)).findViewById(R.id.imgcopy).performClick();
        idle();
        // After Yes, a further copy never brings the rate row back.
        assertNull(row(list, 0).findViewById(R.id.txtNo));
    }

    /** From now on the app's requests go through this queue, whose caption-list replies leave out the tags of these captions. */
    private static RequestQueue untagged(String... ids) throws Exception {
        // NoCache makes every request reach the network. Subclassing BasicNetwork lets each reply
        // be rewritten before Volley parses it, and only replies whose URL equals
        // LATEST_POPULAR_LIST exactly are changed.
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()) {
            @Override
            public NetworkResponse performRequest(Request<?> request) throws VolleyError {
                NetworkResponse response = super.performRequest(request);
                if (!request.getUrl().equals(Consts.URL.LATEST_POPULAR_LIST)) {
                    return response;
                }
                try {
                    // Every entry of "data" whose "id" is one of ids gets an empty "tags" array.
                    // The body is encoded again, keeping the original status, headers and timing.
                    JSONObject body = new JSONObject(new String(response.data, StandardCharsets.UTF_8));
                    JSONArray data = body.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        if (asList(ids).contains(data.getJSONObject(i).getString("id"))) {
                            data.getJSONObject(i).put("tags", new JSONArray());
                        }
                    }
                    return new NetworkResponse(response.statusCode, body.toString().getBytes(StandardCharsets.UTF_8),
                            response.notModified, response.networkTimeMs, response.allHeaders);
                } catch (org.json.JSONException e) {
                    // A body that is not the expected JSON fails the test here instead of reaching
                    // the app as a network error.
                    throw new AssertionError(e);
                }
            }
        });
        // The private mRequestQueue field of the running InstaApplication is overwritten, so the
        // app's later getRequestQueue calls use this queue; start launches its dispatcher threads.
        Field field = InstaApplication.class.getDeclaredField("mRequestQueue");
        field.setAccessible(true);
        field.set(InstaApplication.getInstance(), queue);
        queue.start();
        return queue;
    }

    /**
     * Captions 1 and 7 lose their tags. The caption of the day must still be found and labelled on
     * Home, and Popular's first row must show an empty tag strip.
     */
    @Test
    public void captionsWithoutTagsShowAsCaptionOfTheDayAndOnPopular() throws Exception {
        RequestQueue queue = untagged("1", "7");
        try {
            Screens.firstRunDone();
            MainActivity main = Screens.startMainActivity();
            PopularAndLatestListFragment tab = Screens.tab(main, 1);
            RecyclerView home = captionList(tab);
            List<LatestPopularItem> items = ((LatestPopularAdapter) home.getAdapter()).listitem;
            // The caption of the day is looked up by object in the adapter's items rather than
            // assumed at row 1, since it must first be set on the fragment and then added to the
            // list.
            Wait.until("caption of the day", () -> tab.captionOfDayItem != null && items.contains(tab.captionOfDayItem));
            int day = items.indexOf(tab.captionOfDayItem);
            assertEquals(CAPTION_1, text(home, day, R.id.tvquotes));
            assertEquals(View.VISIBLE, row(home, day).findViewById(R.id.tvCaptionOfDay).getVisibility());

            main.tabLayout.getTabAt(2).select();
            RecyclerView popular = captionList(Screens.tab(main, 2));
            Wait.until("popular captions", () -> count(popular) == 20);
            assertEquals("Salt in the air, sand in my hair.", text(popular, 0, R.id.tvquotes));
            // count here reads the nested horizontal tag list of Popular's first row; zero means
            // no tag chips for that caption.
            assertEquals(0, count(row(popular, 0).findViewById(R.id.idRecyclerViewHorizontalList)));
        } finally {
            // Stopping the replaced queue in finally ends its threads even when an assertion
            // fails.
            queue.stop();
        }
    }

    /**
     * Once MainActivity is destroyed, a copy broadcast must no longer add the rate row to the old
     * Home list.
     */
    @Test
    public void homeTabNoLongerHearsCopiesOnceItsScreenIsGone() {
        Screens.firstRunDone();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        PopularAndLatestListFragment home = Screens.tab(screen.get(), 1);
        // The items list is taken before the screen is destroyed, while the fragment's view still
        // exists.
        List<LatestPopularItem> items = ((LatestPopularAdapter) captionList(home).getAdapter()).listitem;
        screen.pause().stop().destroy();
        // Six is above the threshold of five, so a receiver that was still registered would insert
        // rateDialogItem.
        SharedPreferenceUtil.putValue("copycount", 6);
        SharedPreferenceUtil.save();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent(""));
        idle();
        assertFalse(items.contains(home.rateDialogItem));
    }
}
