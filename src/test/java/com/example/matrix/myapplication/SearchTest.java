/*
 * Drives the app's search screens against the stub server that Screens calls, and compares what
 * each list shows with counts the test fetches from the same server through matches. The first
 * test goes from the main toolbar's search action into SearchItemActivity. It checks the tracked
 * screen hit, a load of exactly two pages and the empty ad banner, then searches again inside the
 * same screen. The second test checks that a query sent while an earlier page is still pending
 * leaves only the newer results and their page count. Both tests empty the shared language
 * selection first, so the screen lists captions of every language, as matches counts them.
 */
package com.example.matrix.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.matrix.myapplication.Model.Consts;
import com.example.matrix.myapplication.Model.InstaApplication;
import com.example.matrix.myapplication.Model.LanguageSingletone;
import com.google.android.gms.ads.AdView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Job 9 (search) and its part of job 20 (open event, banner). */
@RunWith(AppTestRunner.class)
public class SearchTest {

    /** How many captions the server finds for the query (any language, last 7 days). */
    private static int matches(String query) throws Exception {
        // Reads the count field of the server's JSON answer; only the day window of 7 is sent,
        // with no language.
        return Screens.api("search/tags/name/" + query, new JSONObject().put("day", "7")).getInt("count");
    }

    @Test
    public void searchBarOpensResultsThatPageAndSearchAgainInPlace() throws Exception {
        // selectedLanguage lives in a singleton that outlives each test, so a language left by
        // another test would narrow the list below the server-wide count.
        LanguageSingletone.Instance().selectedLanguage.clear();
        MainActivity main = Screens.startMainActivity();
        Screens.action(main, R.id.toolbar, R.id.action_search);
        MaterialSearchView bar = main.findViewById(R.id.search_view);
        assertTrue(bar.isSearchOpen());
        bar.setQuery("e", true);
        // Submitting the query must start SearchItemActivity with the query as its extra and close
        // the bar; the intent is only taken from the started queue, so the screen opens below
        // through Screens.open.
        Intent search = Screens.nextStarted();
        assertEquals(SearchItemActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("e", search.getStringExtra(SearchItemActivity.EXTRA_SEARCH_STRING));
        assertFalse(bar.isSearchOpen());

        // The hit count is read before the screen opens, so index hits is the first hit the search
        // screen itself records, the one checked below.
        int hits = InstaApplication.tracker().getHits().size();
        SearchItemActivity screen = Screens.open(search);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Twenty rows make a full first page.
        Wait.until("first page", () -> Screens.count(list) == 20);
        // captions of the last 7 days with a tag that holds an "e" (love, travel, friends, vibes, ...)
        int total = matches("e");
        Map<String, String> hit = InstaApplication.tracker().getHits().get(hits);
        assertEquals("SearchItem Activity", hit.get("action"));
        // The range makes the scroll fetch exactly one more page: 31 captions, for example, load
        // as 20 and then 11.
        assertTrue("two pages: " + total, total > 20 && total <= 40);
        // Row 19 is the last row of the first page, and scrolling to it asks for the next page.
        list.scrollToPosition(19);
        Wait.until("second page", () -> Screens.count(list) == total);
        View banner = screen.findViewById(R.id.banner_search_main);
        assertTrue(((android.view.ViewGroup) banner).getChildAt(0) instanceof AdView);
        // The banner holds an AdView, but with no ad filled its height stays 0.
        assertEquals("no fill: the banner takes no room", 0, banner.getHeight());

        // A new query reuses this screen and its list, which must shrink to the server's count for
        // vibes.
        screen.searchView.setQuery("vibes", true);
        int vibes = matches("vibes");
        Wait.until("vibes", () -> Screens.count(list) == vibes);
        TextView noData = screen.findViewById(R.id.tvdialog1);
        assertEquals(View.GONE, noData.getVisibility());
        // With no match the list empties and the no-data text appears.
        screen.searchView.setQuery("nomatchtag", true);
        Wait.until("no data", () -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, Screens.count(list));
        assertEquals("No captions found", noData.getText().toString());
    }

    @Test
    public void aQueryWhileAPageIsPendingListsOnlyTheNewCaptionsAndDataLinksNeedNoPhoneApp() throws Exception {
        LanguageSingletone.Instance().selectedLanguage.clear();
        // Opened directly with the query extra, as the toolbar search opens it.
        SearchItemActivity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SearchItemActivity.class)
                .putExtra(SearchItemActivity.EXTRA_SEARCH_STRING, "vibes"));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        int vibes = matches("vibes");
        Wait.until("vibes", () -> Screens.count(list) == vibes);

        // "friends" is sent while the page of "love" is still pending
        Screens.allFinished(() -> {
            // Both queries are sent inside allFinished, which is given SEARCH_ITEM to watch, so
            // the love answer can still be outstanding when friends goes out.
            screen.searchView.setQuery("love", true);
            screen.searchView.setQuery("friends", true);
        }, Consts.URL.SEARCH_ITEM);
        assertEquals(matches("friends"), Screens.count(list));
        // currentPage is checked too, so the discarded love answer must not leave the counter past
        // 2.
        assertEquals(2, screen.currentPage);

        // a device without the phone app's network settings screen
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Screens.tapLink(screen.checkConnectionText, "mobile data");
        Screens.tapLink(screen.connectionErrorText, "cellular data");
        assertFalse(screen.isFinishing());
    }
}
