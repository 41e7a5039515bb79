/*
 * Robolectric tests of the add-caption form, run against the local API server that AppTestRunner
 * starts. The first test opens the form from both the toolbar action and the drawer, and checks
 * the analytics hit and the spinner contents. It then submits a blank caption, a valid one and a
 * repeated one, and reads the stored row back through Screens.api. The second test turns
 * connectivity off to check that a failed offline submit frees the form. It then submits online,
 * and forces a failure that is not a duplicate by using a language id the server does not know.
 */
package com.example.matrix.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.matrix.myapplication.Model.CaptionItem;
import com.example.matrix.myapplication.Model.InstaApplication;
import com.example.matrix.myapplication.Model.LanguageItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 10 (add a caption) and its open event (job 20). */
@RunWith(AppTestRunner.class)
public class AddCaptionTest {

    @Test
    public void drawerAndToolbarOpenTheFormWhichSubmitsToTheServer() throws Exception {
        MainActivity main = Screens.startMainActivity();
        Screens.action(main, R.id.toolbar, R.id.action_update);
        assertEquals(AddCaptionActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        Intent open = Screens.drawer(main, "Add Caption");
        assertEquals(AddCaptionActivity.class.getName(), open.getComponent().getClassName());

        // Counting the existing hits first means the next assertion reads exactly the hit logged
        // when the form opens, whatever earlier screens logged.
        int hits = InstaApplication.tracker().getHits().size();
        AddCaptionActivity form = Screens.open(open);
        assertEquals("Add Caption Activity", InstaApplication.tracker().getHits().get(hits).get("action"));
        Spinner category = form.findViewById(R.id.spn1);
        Spinner language = form.findViewById(R.id.spn2);
        // The spinners are filled asynchronously from the server, so the test must poll for both
        // counts before any getItemAtPosition read.
        Wait.until("spinners filled", () -> category.getCount() == 6 && language.getCount() == 4);
        assertEquals("Select Categories", ((CaptionItem) category.getItemAtPosition(0)).getName());
        assertEquals("Travel", ((CaptionItem) category.getItemAtPosition(2)).getName());
        assertEquals("Hindi", ((LanguageItem) language.getItemAtPosition(2)).getLanguageName());

        EditText caption = form.findViewById(R.id.etcaption);
        TextView submit = form.findViewById(R.id.tvsubmit);
        // Whitespace counts as empty: instead of submitting, the form sets an error on the caption
        // field.
        caption.setText("   ");
        submit.performClick();
        assertEquals("please enter caption", caption.getError().toString());

        // The nanoTime suffix keeps the caption unique across runs, because a repeat of stored
        // text is reported as already added, as the end of this test checks.
        String text = "Test caption " + System.nanoTime();
        category.setSelection(2);
        language.setSelection(2);
        // Running the main looper lets the selection listeners record the chosen category and
        // language before the submit.
        Screens.idle();
        caption.setText(text);
        submit.performClick();
        Screens.waitShown(form, "Bio submitted successfully");
        assertEquals("", caption.getText().toString());
        assertEquals(0, category.getSelectedItemPosition());
        // The stored caption text has the selected category's name appended in parentheses, so the
        // lookup key is the typed text plus " (Travel)".
        JSONArray stored = Screens.api("contents", new JSONObject().put("where",
                new JSONArray().put(new JSONObject().put("key", "caption_text").put("value", text + " (Travel)")))).getJSONArray("data");
        assertEquals(1, stored.length());
        assertEquals(2, stored.getJSONObject(0).getInt("language_id"));
        // the interstitial answered "no fill": nothing covers the form
        Screens.idle();
        assertNull(Screens.nextStartedOrNull());

        // Resubmitting the identical text with the same category must be reported as already added
        // rather than stored again.
        category.setSelection(2);
        Screens.idle();
        caption.setText(text);
        submit.performClick();
        Screens.waitShown(form, "The Caption Text has already been added");
    }

    @Test
    public void offlineSubmitFreesTheFormAndFailuresAreNotCalledDuplicates() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) InstaApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With a null active network the app sees no connection. The saved NetworkInfo is restored
        // in the finally block, so later tests can still reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            AddCaptionActivity form = Robolectric.buildActivity(AddCaptionActivity.class).setup().get();
            EditText caption = form.findViewById(R.id.etcaption);
            TextView submit = form.findViewById(R.id.tvsubmit);
            String text = "Offline caption " + System.nanoTime();
            caption.setText(text);
            submit.performClick();
            // An offline submit shows the tvdialog view and must also dismiss the progress dialog,
            // so the form stays usable.
            assertEquals(View.VISIBLE, form.findViewById(R.id.tvdialog).getVisibility());
            assertFalse("the progress dialog is gone", ShadowDialog.getLatestDialog().isShowing());

            // back online, with no category list loaded: the caption goes as typed
            shadowOf(cm).setActiveNetworkInfo(online);
            submit.performClick();
            Screens.waitShown(form, "Bio submitted successfully");
            assertEquals(1, Screens.api("contents", new JSONObject().put("where", new JSONArray().put(
                    new JSONObject().put("key", "caption_text").put("value", text)))).getJSONArray("data").length());

            // a language the server no longer knows: the submission fails, but it is no duplicate
            form.languageId = "99";
            caption.setText(text + " again");
            submit.performClick();
            Screens.waitShown(form, "Caption could not be submitted, please try again");
        } finally {
            shadowOf(cm).setActiveNetworkInfo(online);
        }
    }
}
