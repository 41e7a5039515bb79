/*
 * Robolectric tests of saved favourites, through both the favourites screen and DatabaseHandler
 * directly. The caption helper builds items shaped like the ones a like stores. The screen test
 * seeds two captions and checks their order, tags, analytics hit and banner. It then unlikes one
 * against the server and clears the rest through the toolbar's confirm dialog. The database test
 * covers ordering, deleting and re-inserting tags, clearing, and the category search.
 */
package com.example.matrix.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.matrix.myapplication.Model.CategoryItem;
import com.example.matrix.myapplication.Model.DatabaseHandler;
import com.example.matrix.myapplication.Model.InstaApplication;
import com.example.matrix.myapplication.Model.LatestPopularItem;
import com.example.matrix.myapplication.Model.ModelTags;
import com.example.matrix.myapplication.Model.SubCategoryItem;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 11 (favourites), its open event and banner (job 20), and the favourites' database rules. */
@RunWith(AppTestRunner.class)
public class FavouritesTest {

    /** A caption as a like saves it: id, text, category, tags. */
    private static LatestPopularItem caption(String id, String text, String... tags) {
        LatestPopularItem item = new LatestPopularItem(1);
        item.setCaptionid(id);
        item.setCaptionquotes(text);
        item.setLikeCount("10");
        item.setCategoryid("11");
        item.setCategoryName("Morning");
        ArrayList<ModelTags> list = new ArrayList<>();
        for (String tag : tags) {
            ModelTags t = new ModelTags();
            // The tag id is the first two characters of the name, so "travel" gets id "tr". A name
            // shorter than two characters throws StringIndexOutOfBoundsException.
            t.setTagid(tag.substring(0, 2));
            t.setTagname(tag);
            list.add(t);
        }
        item.setListTags(list);
        return item;
    }

    /**
     * Reads the tag names in stored order, so assertions can compare whole lists.
     */
    private static List<String> tagNames(LatestPopularItem item) {
        List<String> names = new ArrayList<>();
        for (ModelTags t : item.getListTags()) {
            names.add(t.getTagname());
        }
        return names;
    }

    @Test
    public void drawerShowsSavedCaptionsUnlikeRemovesAndClearAllEmpties() throws Exception {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Inserted as 22 then 21, and the screen lists 21 first: favourites show the newest insert
        // first.
        db.createEntry(caption("22", "But first, coffee.", "coffee", "happy"));
        db.createEntry(caption("21", "Rise up, start fresh, see the bright opportunity in each day.", "mondays"));
        MainActivity main = Screens.startMainActivity();
        Intent open = Screens.drawer(main, "My Favourites");
        assertEquals(FavouriteListActivity.class.getName(), open.getComponent().getClassName());

        int hits = InstaApplication.tracker().getHits().size();
        FavouriteListActivity screen = Screens.open(open);
        assertEquals("FavoriteList Activity", InstaApplication.tracker().getHits().get(hits).get("action"));
        assertTrue(((ViewGroup) screen.findViewById(R.id.banner_favorite_main)).getChildAt(0) instanceof AdView);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Screens.idle();
        // Idling first lets the adapter bind both seeded rows before their children are counted.
        assertEquals(2, Screens.count(list));
        View first = list.getChildAt(0);
        assertNotNull(Screens.shownText(first, "Rise up, start fresh, see the bright opportunity in each day."));
        View second = list.getChildAt(1);
        assertNotNull(Screens.shownText(second, "#coffee"));
        assertNotNull(Screens.shownText(second, "#happy"));

        // Caption 21 must exist on the server, where an unlike lowers its count by one. The wait
        // also requires the shown count to change.
        int likes = Screens.likesOnServer("21");
        TextView count = first.findViewById(R.id.txtLikeCount);
        String shown = count.getText().toString();
        first.findViewById(R.id.imglike).performClick();
        Wait.until("dislike sent and answered", () -> Screens.likesOnServer("21") == likes - 1 && !shown.contentEquals(count.getText()));
        // Unliking on this screen removes both the row and the database entry.
        assertEquals(1, Screens.count(list));
        assertFalse(db.checkIfItemExist("21"));
        assertNotNull(Screens.shownText(list.getChildAt(0), "But first, coffee."));

        Screens.action(screen, R.id.toolbar, R.id.menu_clear_all_saved);
        // The confirm dialog puts "Yes" on the negative button, so pressing that button performs
        // the clear.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Yes", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertEquals(0, Screens.count(list));
        // With nothing left, the tvdialog view becomes visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvdialog).getVisibility());
        assertTrue(db.getallitem().isEmpty());
    }

    @Test
    public void databaseKeepsTagsDeletesAndFindsCategoriesByPartOfName() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.createEntry(caption("7", "Salt in the air, sand in my hair.", "beach", "travel", "sunset"));
        db.createEntry(caption("9", "The mountains are calling and I must go.", "travel"));
        List<LatestPopularItem> saved = db.getallitem();
        // Newest insert first: 9 was created after 7.
        assertEquals("9", saved.get(0).getCaptionid());
        // Caption 7 comes back with its tags in the order given and with its category name.
        assertEquals(Arrays.asList("beach", "travel", "sunset"), tagNames(saved.get(1)));
        assertEquals("Morning", saved.get(1).getCategoryName());

        // Deleting 9 and creating it again leaves only the new tag list, with no tag rows kept
        // from the first insert.
        db.deleteEntry(saved.get(0));
        assertFalse(db.checkIfItemExist("9"));
        db.createEntry(caption("9", "The mountains are calling and I must go.", "travel"));
        assertEquals(Arrays.asList("travel"), tagNames(db.getallitem().get(0)));

        // clear all, then like the same caption again: its tags come back once
        db.deleteAllSaved();
        assertTrue(db.getallitem().isEmpty());
        db.createEntry(caption("7", "Salt in the air, sand in my hair.", "beach", "travel", "sunset"));
        // After deleteAllSaved, re-inserting caption 7 yields its three tags once, not six.
        assertEquals(Arrays.asList("beach", "travel", "sunset"), tagNames(db.getallitem().get(0)));

        CategoryItem travel = new CategoryItem(CategoryItem.Viewtype_List);
        travel.setId("2");
        travel.setName("Travel");
        List<SubCategoryItem> subs = new ArrayList<>();
        for (String[] s : new String[][]{{"4", "Beach", "1"}, {"5", "Mountains", "0"}, {"6", "City Life", "0"}}) {
            SubCategoryItem sub = new SubCategoryItem();
            sub.setSubCatId(s[0]);
            sub.setSubCatName(s[1]);
            sub.setFeaturedCat(Integer.parseInt(s[2]));
            subs.add(sub);
        }
        travel.setSubCategoryItemArrayList(subs);
        // Inserting the same category twice must not duplicate it, since each search below finds
        // exactly one match.
        db.createCatSUbCatEntry(travel);
        db.createCatSUbCatEntry(travel);
        // getallCat matches any part of a name regardless of case, so "TAIN" finds Mountains.
        // Subcategory hits carry isCatSelected 0 and category hits carry 1.
        List<CategoryItem> found = db.getallCat("TAIN");
        assertEquals(1, found.size());
        assertEquals("Mountains", found.get(0).getName());
        assertEquals(0, found.get(0).getIsCatSelected());
        found = db.getallCat("tra");
        assertEquals(1, found.size());
        assertEquals(1, found.get(0).getIsCatSelected());
        // Beach has the featured flag 1, and featured subcategories are left out of the search.
        assertTrue(db.getallCat("Beach").isEmpty());
        // An empty query returns every searchable row: Travel, Mountains and City Life.
        assertEquals(3, db.getallCat("").size());
        // deleteAll empties the category search data.
        db.deleteAll();
        assertTrue(db.getallCat("").isEmpty());
    }
}
