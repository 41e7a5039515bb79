/*
 * Robolectric test of the Category tab, tab index 0, against the server's category data. It checks
 * the tag strip in grid row 0 and the category names in rows 1 to 5. It also checks the extras
 * that a category tap and a tag tap put in their intents, and the local search list. Finally it
 * checks that back closes the search list without leaving MainActivity.
 */
package com.example.matrix.myapplication;

import static com.example.matrix.myapplication.Screens.categoryGrid;
import static com.example.matrix.myapplication.Screens.count;
import static com.example.matrix.myapplication.Screens.nextStarted;
import static com.example.matrix.myapplication.Screens.row;
import static com.example.matrix.myapplication.Screens.text;
import static com.example.matrix.myapplication.Screens.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.matrix.myapplication.Fragment.CategoriesListFragment;
import com.example.matrix.myapplication.Model.SubCategoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** Job 3: the Category tab. */
@RunWith(AppTestRunner.class)
public class CategoryTabTest {

    @Test
    public void categoryTabOpensCategoriesTagsAndSearchResults() {
        Screens.firstRunDone();
        CategoriesListFragment tab = Screens.tab(0);
        RecyclerView grid = categoryGrid(tab);

        // Grid row 0 holds a horizontal tag list rather than a category, so category rows start at
        // position 1.
        RecyclerView tags = row(grid, 0).findViewById(R.id.recyclerTagList);
        assertEquals(asList("#love", "#travel", "#friends", "#vibes", "#goals"), texts(tags, 0, count(tags), R.id.txtTag));
        // The range 1 to 6 yields positions 1 through 5, which gives the five names.
        assertEquals(asList("Love", "Travel", "Friendship", "Motivation", "Festivals"), texts(grid, 1, 6, R.id.tvcategory));

        // Position 2 is Travel, because position 1 is Love.
        row(grid, 2).performClick();
        Intent travel = nextStarted();
        assertEquals(TagsItemActivity.class.getName(), travel.getComponent().getClassName());
        assertEquals("Travel", travel.getStringExtra("name"));
        assertEquals("2", travel.getStringExtra("catId"));
        assertTrue(travel.getBooleanExtra("CategoryList", false));
        assertTrue(travel.getStringExtra("icon").endsWith("/images/cat_travel.png"));
        List<String> subNames = new ArrayList<>();
        for (Object sub : (List<?>) travel.getSerializableExtra("subCategories")) {
            subNames.add(((SubCategoryItem) sub).getSubCatName());
        }
        // The subcategories arrive as a serializable list extra and are read back here as
        // SubCategoryItem names.
        assertEquals(asList("Beach", "Mountains", "City Life"), subNames);

        row(tags, 2).performClick();
        Intent friends = nextStarted();
        assertEquals(TagFeaturedCaptionActivity.class.getName(), friends.getComponent().getClassName());
        assertEquals("3", friends.getStringExtra("tagId"));
        assertEquals("friends", friends.getStringExtra("tagName"));

        // local search over the cached categories and (non-featured) subcategories
        EditText search = tab.rootView.findViewById(R.id.edtTextSearch);
        RecyclerView found = tab.rootView.findViewById(R.id.recyclerCatSearch);
        search.setText("mo");
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(asList("Mountains", "Motivation", "Morning"), texts(found, 0, count(found), R.id.tvCatSubcat));
        row(found, 0).performClick();
        Intent mountains = nextStarted();
        assertEquals(TagsItemActivity.class.getName(), mountains.getComponent().getClassName());
        assertEquals("Mountains", mountains.getStringExtra("name"));
        assertEquals("5", mountains.getStringExtra("subCatId"));
        // Choosing a result also hides the search list.
        assertEquals(View.GONE, found.getVisibility());

        // The upper-case query still finds Love, so matching ignores case. A category hit passes
        // catDetailId and catId, where a subcategory hit passed subCatId.
        search.setText("LOVE");
        assertEquals("Love", text(found, 0, R.id.tvCatSubcat));
        row(found, 0).performClick();
        Intent love = nextStarted();
        assertEquals("1", love.getStringExtra("catDetailId"));
        assertEquals("1", love.getStringExtra("catId"));

        // back closes the search list before anything else
        search.setText("Squad");
        MainActivity main = (MainActivity) tab.getActivity();
        // With search text present, back only clears the query and hides the list. The activity
        // does not finish and exitPending stays false.
        main.onBackPressed();
        assertEquals(View.GONE, found.getVisibility());
        assertEquals("", search.getText().toString());
        assertFalse(main.isFinishing());
        assertFalse(main.exitPending);
    }
}
