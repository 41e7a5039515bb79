/*
 * Tests of the first-run language picker, the toolbar language dialog of MainActivity, and the
 * language filter of the caption lists. LanguageSingletone's selectedLanguage list is the shared
 * state: the picker and the dialog write language ids into it, and Screens.restartLanguages drops
 * the singleton so the next call rebuilds it from the saved preferences. Filtered lists are
 * checked against the server's data file through Screens.captionsOfLanguage. The singleton is
 * static and outlives each test, so it is cleared after every test.
 */
package com.example.matrix.myapplication;

import static com.example.matrix.myapplication.Screens.captionList;
import static com.example.matrix.myapplication.Screens.captions;
import static com.example.matrix.myapplication.Screens.captionsOfLanguage;
import static com.example.matrix.myapplication.Screens.count;
import static com.example.matrix.myapplication.Screens.nextStarted;
import static com.example.matrix.myapplication.Screens.restartLanguages;
import static com.example.matrix.myapplication.Screens.row;
import static com.example.matrix.myapplication.Screens.startMainActivity;
import static com.example.matrix.myapplication.Screens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.matrix.myapplication.Model.LanguageSingletone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;

/** Job 2: choosing languages, the language filter of the lists and its survival of a restart. */
@RunWith(AppTestRunner.class)
public class LanguageTest {

    @After
    public void noLanguage() {
        // Without this, a selection made here would filter the lists of tests that run later in
        // the same process.
        LanguageSingletone.Instance().selectedLanguage.clear();
    }

    @Test
    public void chosenLanguageIsSavedFiltersTheListsAndSurvivesRestart() throws Exception {
        // Cleared at the start too, since an earlier test may have left ids behind.
        LanguageSingletone.Instance().selectedLanguage.clear();
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RecyclerView languages = language.findViewById(R.id.recyclerSplashLang);
        View done = language.findViewById(R.id.clDone);
        View spanish = row(languages, "Spanish");
        // Three languages are offered, and Done stays disabled while none is picked.
        assertEquals(3, count(languages));
        assertFalse(done.isEnabled());
        spanish.performClick();
        assertTrue(done.isEnabled());
        // The row is looked up by its text again each time, since the view found earlier may have
        // been rebound after the tap.
        row(languages, "Spanish").performClick();
        assertFalse("nothing picked any more", done.isEnabled());
        row(languages, "Spanish").performClick();
        assertEquals(View.VISIBLE, row(languages, "Spanish").findViewById(R.id.splashImgLang).getVisibility());
        done.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        restartLanguages();
        // Ids are stored as strings; "3" is the id behind the Spanish row.
        assertEquals(List.of("3"), LanguageSingletone.Instance().selectedLanguage);
        MainActivity main = startMainActivity();
        RecyclerView popular = captionList(tab(main, 2));
        // The wait for a non-empty list matters: containsAll on an empty list would pass without
        // anything being shown.
        Wait.until("popular captions", () -> !captions(popular).isEmpty());
        Set<String> spanishTexts = captionsOfLanguage(3);
        assertTrue(captions(popular).toString(), spanishTexts.containsAll(captions(popular)));

        // the toolbar dialog: Cancel puts the selection back
        Dialog dialog = openLanguageDialog(main);
        row(dialog.findViewById(R.id.recyclerLanguage), "English").performClick();
        // The dialog writes into the singleton as soon as a row is tapped, appending in tap order;
        // Cancel must restore the list to what it was before.
        assertEquals(List.of("3", "1"), LanguageSingletone.Instance().selectedLanguage);
        dialog.findViewById(R.id.tvCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("3"), LanguageSingletone.Instance().selectedLanguage);

        // Done saves the selection and reloads the tabs with it
        dialog = openLanguageDialog(main);
        RecyclerView dialogList = dialog.findViewById(R.id.recyclerLanguage);
        // Tapping Spanish again deselects it, and Hindi adds id "2", so the saved list ends up as
        // just "2".
        row(dialogList, "Spanish").performClick();
        row(dialogList, "Hindi").performClick();
        dialog.findViewById(R.id.tvDone).performClick();
        Wait.until("popular captions again", () -> !captions(popular).isEmpty());
        Set<String> hindiTexts = captionsOfLanguage(2);
        assertTrue(captions(popular).toString(), hindiTexts.containsAll(captions(popular)));
        RecyclerView home = captionList(tab(main, 1));
        // Home also holds promo and tag rows from other sources, so it only has to show at least
        // one Hindi caption.
        Wait.until("home captions", () -> captions(home).stream().anyMatch(hindiTexts::contains));
        restartLanguages();
        assertEquals(List.of("2"), LanguageSingletone.Instance().selectedLanguage);
    }

    @Test
    public void offlineTheListStopsLoadingAndSaysWhy() {
        // With no active network, the picker must hide its progress and show a "no internet" toast
        // instead of waiting.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
            assertEquals(View.GONE, language.findViewById(R.id.progressLanguage).getVisibility());
            assertEquals("no internet", ShadowToast.getTextOfLatestToast());
        } finally {
            // The earlier network info is put back in finally so the rest of the run sees a
            // connection again.
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }

    /**
     * Opens the dialog through the activity's shadow clicking the action_lang menu item, then
     * returns the most recent dialog Robolectric saw shown.
     */
    private static Dialog openLanguageDialog(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_lang);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
