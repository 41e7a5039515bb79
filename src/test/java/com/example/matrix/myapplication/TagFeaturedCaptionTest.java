/*
 * Opens TagFeaturedCaptionActivity with the tagId and tagName extras that the tag strip passes,
 * after marking the first run done. The first test records the URLs sent while the screen loads.
 * It expects one request, because a single page of five captions leaves nothing further to fetch.
 * The second test covers the server-error layout for an unknown id and the no-internet layout when
 * no network is active. It also checks the data links on a device without the settings screen, and
 * the retry once the network is back. The third test pulls to refresh twice while a page is
 * pending and expects the page listed once.
 */
package com.example.matrix.myapplication;

import static com.example.matrix.myapplication.Screens.count;
import static com.example.matrix.myapplication.Screens.sent;
import static com.example.matrix.myapplication.Screens.text;
import static com.example.matrix.myapplication.Screens.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.matrix.myapplication.Model.Consts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Job 8: captions of a featured tag, opened as the Category tab's tag strip opens it; and the
 * error layouts. (A refused connection can't be made here: every URL hangs off the one shared
 * server's BASE_URL, so that case is not covered.)
 */
@RunWith(AppTestRunner.class)
public class TagFeaturedCaptionTest {

    private static TagFeaturedCaptionActivity open(String tagId, String tagName) {
        // The first run is marked done before every open.
        Screens.firstRunDone();
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), TagFeaturedCaptionActivity.class)
                .putExtra("tagId", tagId).putExtra("tagName", tagName));
    }

    @Test
    public void featuredTagListsTodaysMostLikedCaptionsAndStopsAtTheLastPage() {
        // sent collects the URLs requested while the block runs, so the assertion after it sees
        // every request the screen made.
        List<String> sent = sent(() -> {
            TagFeaturedCaptionActivity vibes = open("4", "vibes");
            RecyclerView list = vibes.findViewById(R.id.tagRecyclerView);
            // Tag 4 has five captions, the whole list for it.
            Wait.until("vibes captions", () -> count(list) == 5);
            assertEquals("vibes", ((TextView) vibes.findViewById(R.id.tvTitle)).getText().toString());
            assertEquals(asList("The mountains are calling and I must go.", "Dream big, work hard, stay humble.",
                    "Squad on point, vibes on fleek.", "City lights and late nights.",
                    "Some people leave so the right ones can walk in."), texts(list, 0, 5, R.id.tvquotes));
            assertEquals("Mountains", text(list, 0, R.id.tvcategory));
            assertEquals(View.GONE, vibes.serverErrorLayout.getVisibility());
        }, null);
        // one page of five: scrolled to its end, no second page is asked for
        assertEquals(asList(Consts.URL.TAG_ITEM + "4"), sent);
    }

    @Test
    public void unknownTagShowsServerErrorAndOfflineShowsNoInternetUntilRetry() {
        // Id 999 is unknown to the server, which gives the server-error layout while both network
        // layouts stay hidden.
        TagFeaturedCaptionActivity unknown = open("999", "nothing");
        Wait.until("server error layout", () -> unknown.serverErrorLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, unknown.connectionErrorLayout.getVisibility());
        assertEquals(View.GONE, unknown.noInternetLayout.getVisibility());

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored before the retry, since setting it to
        // null makes the device look offline.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        TagFeaturedCaptionActivity offline = open("3", "friends");
        // The offline state is checked with no wait, so it is detected while the screen opens and
        // no request is sent.
        assertEquals(View.VISIBLE, offline.noInternetLayout.getVisibility());
        assertEquals(View.GONE, offline.serverErrorLayout.getVisibility());
        // a device without the phone app's network settings screen: the data links do nothing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Screens.tapLink(offline.connectionCheckText, "mobile data");
        Screens.tapLink(offline.connectionErrorText, "cellular data");
        // The network comes back before Retry; otherwise the retry would find the device still
        // offline.
        shadowOf(network).setActiveNetworkInfo(online);
        offline.retryButton.performClick();
        RecyclerView list = offline.findViewById(R.id.tagRecyclerView);
        Wait.until("friends captions after retry", () -> count(list) > 0);
        // After a successful retry the no-internet layout is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, offline.noInternetLayout.getVisibility());
    }

    @Test
    public void pullToRefreshWhileAPageIsPendingListsThePageOnce() throws Exception {
        TagFeaturedCaptionActivity vibes = open("4", "vibes");
        RecyclerView list = vibes.findViewById(R.id.tagRecyclerView);
        Wait.until("vibes captions", () -> count(list) == 5);
        ViewGroup swipe = vibes.findViewById(R.id.swipe_refresh_layout);

        // a second pull while the first one's page is still pending
        Screens.allFinished(() -> {
            // pullToRefresh throws checked exceptions, which the block cannot pass on, so they are
            // rethrown as an AssertionError to fail the test.
            try {
                Screens.pullToRefresh(swipe);
                Screens.pullToRefresh(swipe);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, Consts.URL.TAG_ITEM);
        // Still five rows, not ten: the second pull's answer must not append the same page again.
        assertEquals(5, count(list));
        assertEquals(2, TagFeaturedCaptionActivity.getPage(vibes));
    }
}
