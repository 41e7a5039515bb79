/*
 * Robolectric tests of one caption row on the Popular tab. The first test registers a launchable
 * activity for the com.instagram.android package. It then checks copy, tag copy, the open action,
 * share, like and unlike against the clipboard, the started intents, the server's like count and
 * the favourites database, and ends with the category and tag links. The second test counts the
 * share-prompt dialogs shown. Shares before the scheduled alarm fires never show the prompt. After
 * the alarm, the prompt appears on the eleventh share and again on the sixteenth.
 */
package com.example.matrix.myapplication;

import static com.example.matrix.myapplication.Screens.captionList;
import static com.example.matrix.myapplication.Screens.count;
import static com.example.matrix.myapplication.Screens.idle;
import static com.example.matrix.myapplication.Screens.likesOnServer;
import static com.example.matrix.myapplication.Screens.nextStarted;
import static com.example.matrix.myapplication.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.matrix.myapplication.Model.DatabaseHandler;
import com.example.matrix.myapplication.Model.LatestPopularItem;
import com.like.LikeButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: the actions of a caption row (on the Popular tab), with the share dialog's count thresholds. */
@RunWith(AppTestRunner.class)
public class CaptionRowTest {

    /**
     * Marks the first run as done, opens tab index 2 and waits for 20 captions from the server, so
     * row 0 is always the same first popular caption.
     */
    private static RecyclerView popular() {
        Screens.firstRunDone();
        RecyclerView list = captionList(Screens.tab(2));
        Wait.until("popular captions", () -> count(list) == 20);
        return list;
    }

    /**
     * Returns the text of the primary clip's first item. It throws if nothing has been put on the
     * clipboard.
     */
    private static String clip() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void rowCopiesSharesOpensInstagramLikesAndOpensItsCategoryAndTags() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.Launcher");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher activity for the package gives the row's open action something to resolve;
        // the test expects the started intent to target that package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(instagram);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(instagram, launcher);
        RecyclerView list = popular();
        View row = row(list, 0);
        String caption = "Salt in the air, sand in my hair.";
        assertEquals(caption, ((TextView) row.findViewById(R.id.tvquotes)).getText().toString());

        row.findViewById(R.id.imgcopy).performClick();
        assertEquals(caption, clip());
        row.findViewById(R.id.imgTagCopy).performClick();
        // Each tag is copied as "#" plus its name followed by two spaces, the last tag included.
        assertEquals("#beach  #travel  #sunset  ", clip());
        // Clearing the clipboard first proves that the open action copies the caption itself
        // rather than leaving the earlier copy in place.
        app.getSystemService(ClipboardManager.class).setText("");
        row.findViewById(R.id.imgInsta).performClick();
        assertEquals(caption, clip());
        assertEquals("com.instagram.android", nextStarted().getComponent().getPackageName());
        row.findViewById(R.id.imgshare).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith(caption + "\n"));
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // like: saved to favourites with its tags, the server's count and the shown count go up; unlike undoes it
        TextView shown = row.findViewById(R.id.txtLikeCount);
        int likes = Integer.parseInt(shown.getText().toString());
        // The first popular row's caption has id "7" on the server. Both counts are read before
        // liking, so the test does not depend on likes from earlier runs.
        int onServer = likesOnServer("7");
        LikeButton like = row.findViewById(R.id.imglike);
        like.performClick();
        // The shown count changes asynchronously after the click, so the test polls rather than
        // asserting at once.
        Wait.until("liked", () -> shown.getText().toString().equals(String.valueOf(likes + 1)));
        assertEquals(onServer + 1, likesOnServer("7"));
        LatestPopularItem saved = new DatabaseHandler(app).getallitem().get(0);
        assertEquals(caption, saved.getCaptionquotes());
        assertEquals(3, saved.getListTags().size());
        like.performClick();
        Wait.until("unliked", () -> shown.getText().toString().equals(String.valueOf(likes)));
        assertEquals(onServer, likesOnServer("7"));
        assertFalse(new DatabaseHandler(app).checkIfItemExist("7"));

        row.findViewById(R.id.tvcategory).performClick();
        Intent beach = nextStarted();
        assertEquals(TagsItemActivity.class.getName(), beach.getComponent().getClassName());
        assertEquals("Beach", beach.getStringExtra("name"));
        assertEquals("4", beach.getStringExtra("subCatId"));
        // Position 1 of the row's horizontal tag list is the travel tag. A tag tap passes tagId,
        // while the category label passed subCatId.
        row(row.findViewById(R.id.idRecyclerViewHorizontalList), 1).performClick();
        Intent travel = nextStarted();
        assertEquals(TagsItemActivity.class.getName(), travel.getComponent().getClassName());
        assertEquals("travel", travel.getStringExtra("name"));
        assertEquals("2", travel.getStringExtra("tagId"));
    }

    /**
     * Holds the last share-prompt dialog found by shareDialogs, so the test can dismiss it or
     * press its share button.
     */
    private static Dialog lastShareDialog;

    /**
     * Counts every dialog shown so far that contains a tvShare view, so the total is cumulative
     * and includes dismissed prompts.
     */
    private static int shareDialogs() {
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.tvShare) != null) {
                shown++;
                lastShareDialog = dialog;
            }
        }
        return shown;
    }

    @Test
    public void shareDialogOnlyAfterTheAlarmThenAfterTenThenFifteenShares() {
        RecyclerView list = popular();
        View share = row(list, 0).findViewById(R.id.imgshare);
        for (int i = 0; i < 12; i++) {
            share.performClick();
        }
        assertEquals("shares before the three-day alarm do not count", 0, shareDialogs());

        // Firing the next scheduled alarm ends the waiting period without real time passing. idle
        // lets the work the alarm posts run before sharing resumes.
        ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        // The count starts again after the alarm, so the twelve earlier shares do not carry over.
        // Ten shares show nothing and the eleventh opens the prompt.
        for (int i = 1; i <= 10; i++) {
            share.performClick();
        }
        assertEquals(0, shareDialogs());
        share.performClick();
        assertEquals(1, shareDialogs());
        lastShareDialog.dismiss();
        idle();
        // Shares 12 to 15 after the alarm add no prompt; the sixteenth opens the second one.
        for (int i = 12; i <= 15; i++) {
            share.performClick();
        }
        assertEquals(1, shareDialogs());
        share.performClick();
        assertEquals(2, shareDialogs());

        // the prompt's own share offers the app as text
        while (Screens.nextStartedOrNull() != null) {
            // only the chooser of the prompt's share is wanted
        }
        lastShareDialog.findViewById(R.id.tvShare).performClick();
        Intent appShare = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", appShare.getType());
        assertTrue(appShare.getStringExtra(Intent.EXTRA_TEXT).contains("Download Caption Link"));
    }
}
