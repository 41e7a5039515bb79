/*
 * Opens TagsItemActivity the way each of its callers does: a category grid cell, a category search
 * result, a tag chip, a caption row's subcategory label, an image banner's category and an unknown
 * category. Each test compares the list, the subcategory strip, the title and the image path with
 * the stub server's data, or checks the error layouts. The paging test first creates 21 captions
 * through the API, so that two pages are needed. twoPages then checks both callers against
 * server-side counts and watches every insert notice the adapter sends. Most tests call
 * firstRunDone before opening a screen; the search test passes "2", the Hindi id, so only Hindi
 * captions are listed.
 */
package com.example.matrix.myapplication;

import static com.example.matrix.myapplication.Screens.categoryGrid;
import static com.example.matrix.myapplication.Screens.count;
import static com.example.matrix.myapplication.Screens.nextStarted;
import static com.example.matrix.myapplication.Screens.row;
import static com.example.matrix.myapplication.Screens.sent;
import static com.example.matrix.myapplication.Screens.text;
import static com.example.matrix.myapplication.Screens.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.matrix.myapplication.Fragment.CategoriesListFragment;

import com.example.matrix.myapplication.Model.Consts;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Job 7: captions of a category, subcategory or tag, opened the way the app's callers open it. */
@RunWith(AppTestRunner.class)
public class TagsItemActivityTest {

    @Test
    public void categoryOpensItsFeaturedSubcategoryAndTheStripSwitchesTheList() {
        Screens.firstRunDone();
        // Tab 0 is the category tab; row 1 of its grid opens the Love category, and the started
        // intent is opened as the app would open it.
        RecyclerView grid = categoryGrid(Screens.tab(0));
        row(grid, 1).performClick();
        TagsItemActivity love = Screens.open(nextStarted());
        RecyclerView list = love.findViewById(R.id.recyclerView);
        RecyclerView strip = love.findViewById(R.id.recyclerSubCatList);

        // Romantic, the featured subcategory, is listed (today's captions, newest first) and left off the strip
        Wait.until("Romantic captions", () -> count(list) == 3);
        assertEquals(asList("Love is not about how many days you have been together, it's about how much you love each other every day.",
                "तुम मेरी हर खुशी की वजह हो।", "Eres mi lugar favorito."), texts(list, 0, 3, R.id.tvquotes));
        assertEquals(asList("Couple Goals", "Heartbreak"), texts(strip, 0, count(strip), R.id.tvSubCat));
        // imagePath is set once the subcategory's detail arrives, so it is waited for.
        Wait.until("subcategory icon", () -> love.imagePath.endsWith("/images/sub_romantic.png"));

        // Strip row 1 is Heartbreak, and tapping it switches the title, list and image in place
        // without starting a new screen.
        row(strip, 1).performClick();
        assertEquals("Heartbreak", ((TextView) love.findViewById(R.id.tvtitle)).getText().toString());
        Wait.until("Heartbreak captions", () -> count(list) == 1);
        assertEquals("Some people leave so the right ones can walk in.", text(list, 0, R.id.tvquotes));
        assertTrue(love.imagePath.endsWith("/images/sub_heartbreak.png"));
    }

    @Test
    public void searchedCategoryLoadsItsDetailThenItsCaptions() {
        // Language "2" is Hindi, the same id the Hindi row selects in StartTest.
        Screens.firstRunDone("2");
        CategoriesListFragment tab = Screens.tab(0);
        categoryGrid(tab);
        ((EditText) tab.rootView.findViewById(R.id.edtTextSearch)).setText("Travel");
        row(tab.rootView.findViewById(R.id.recyclerCatSearch), 0).performClick();
        TagsItemActivity travel = Screens.open(nextStarted());
        RecyclerView list = travel.findViewById(R.id.recyclerView);
        RecyclerView strip = travel.findViewById(R.id.recyclerSubCatList);

        // newcategories/2 fills the strip; with no featured Hindi subcategory the category's own captions load
        Wait.until("Travel captions in Hindi", () -> count(list) == 1);
        assertEquals("पहाड़ों में सुकून मिलता है।", text(list, 0, R.id.tvquotes));
        assertEquals(asList("Mountains"), texts(strip, 0, count(strip), R.id.tvSubCat));
        assertTrue(travel.imagePath.endsWith("/images/cat_travel.png"));

        // Mountains has no Hindi caption of today: the server's "no data" shows the server-error layout
        row(strip, 0).performClick();
        Wait.until("server error layout", () -> travel.serverErrorLayout.getVisibility() == View.VISIBLE);
        assertEquals(0, count(list));
        // A "no data" answer must give the server-error layout, never the connection-error layout.
        assertEquals(View.GONE, travel.connectionErrorLayout.getVisibility());
    }

    @Test
    public void tagChipOpensTodaysMostLikedCaptionsOfTheTag() {
        Screens.firstRunDone();
        // Built as a tag chip builds it: FLAG_ACTIVITY_NEW_TASK, a name and a tagId, with no
        // category or subcategory extras.
        Intent chip = new Intent(RuntimeEnvironment.getApplication(), TagsItemActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("name", "love").putExtra("tagId", "1");
        List<String> sent = sent(() -> {
            TagsItemActivity love = Screens.open(chip);
            RecyclerView list = love.findViewById(R.id.recyclerView);
            Wait.until("love captions", () -> count(list) == 7);
            // A tag has no subcategories, so the strip area is hidden.
            assertEquals(View.GONE, love.findViewById(R.id.clSubCat).getVisibility());
            assertEquals("Love is not about how many days you have been together, it's about how much you love each other every day.",
                    text(list, 0, R.id.tvquotes));
            assertEquals("Romantic", text(list, 0, R.id.tvcategory));
            assertEquals("Every love story is beautiful, but ours is my favourite.", text(list, 6, R.id.tvquotes));
        }, null);
        assertTrue(sent.contains(Consts.URL.TAG_ITEM + "1"));
        // Seven captions fit on one page, so TAG_ITEM for tag 1 must be requested exactly once.
        assertEquals("no second page of seven captions", 1, Collections.frequency(sent, Consts.URL.TAG_ITEM + "1"));
    }

    @Test
    public void captionsWithoutTagsOrImageAreListedPageAfterPage() throws Exception {
        Screens.firstRunDone();
        // 21 new Holi captions as contents/create makes them: no tags and no image
        List<String> made = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            // The nanoTime suffix makes each caption unique, so containsAll below can only pass
            // with this run's captions.
            made.add("Holi wishes " + i + " " + System.nanoTime());
            // Subcategory 12 is Holi, the id the Holi intent below uses.
            Screens.api("contents/create", new JSONObject().put("caption_text", made.get(i)).put("subcategories", new JSONArray().put(12)));
        }
        // The expected totals come from the server: Holi's captions of the last day, and all
        // contents whose newcategories value is 5.
        int holi = Screens.api("newsubcategories/12", new JSONObject().put("with_content", "yes").put("day", "1")).getInt("count");
        int festivals = Screens.api("contents", new JSONObject().put("where", new JSONArray().put(
                new JSONObject().put("key", "newcategories").put("condition", "=").put("value", "5")))).getInt("count");
        // Holi as a caption row's category label opens it; Festivals as an image banner opens it
        twoPages(new Intent(RuntimeEnvironment.getApplication(), TagsItemActivity.class)
                .putExtra("name", "Holi").putExtra("subCatId", "12").putExtra("isCategory", false), holi, made);
        // Festivals is opened by its catId with isCategory false, the way an image banner opens
        // it.
        twoPages(new Intent(RuntimeEnvironment.getApplication(), TagsItemActivity.class)
                .putExtra("name", "Festivals").putExtra("catId", "5").putExtra("isCategory", false), festivals, made);
    }

    private static void twoPages(Intent intent, int total, List<String> made) {
        TagsItemActivity screen = Screens.open(intent);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        List<String> pastTheEnd = new ArrayList<>();
        // Logs any insert notice that reaches past the rows the adapter holds; for example,
        // notifying 20 rows at position 20 when only 25 exist logs "20+20 of 25".
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int rows) {
                if (start + rows > count(list)) {
                    pastTheEnd.add(start + "+" + rows + " of " + count(list));
                }
            }
        });
        Wait.until("first page", () -> count(list) == 20);
        // Scrolling to row 19, the end of the first page, asks for the second one.
        list.scrollToPosition(19);
        Wait.until("second page", () -> count(list) == total);
        // An empty log means every insert notice matched rows that were really added.
        assertEquals("rows told inserted", Collections.emptyList(), pastTheEnd);
        List<String> shown = Screens.captions(list);
        assertEquals(total, shown.size());
        assertTrue(shown.containsAll(made));
        // After two loaded pages the screen's pageNumber must read 3.
        assertEquals(3, screen.pageNumber);
        assertEquals(View.GONE, screen.serverErrorLayout.getVisibility());
    }

    @Test
    public void unknownCategoryShowsServerErrorAndDataLinksNeedNoPhoneApp() {
        Screens.firstRunDone();
        // Category 99 is unknown, so its detail request fails into the server-error layout with
        // the progress bar hidden.
        TagsItemActivity unknown = Screens.open(new Intent(RuntimeEnvironment.getApplication(), TagsItemActivity.class)
                .putExtra("name", "Gone").putExtra("catDetailId", "99").putExtra("catId", "99").putExtra("isCategory", false));
        Wait.until("server error layout", () -> unknown.serverErrorLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, unknown.findViewById(R.id.progressBar1).getVisibility());

        // a device without the phone app's network settings screen: the data links do nothing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Screens.tapLink(unknown.connectionHintView, "mobile data");
        Screens.tapLink(unknown.connectionErrorView, "cellular data");
    }
}
