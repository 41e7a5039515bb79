package com.example.matrix.myapplication;

import static com.example.matrix.myapplication.Screens.count;
import static com.example.matrix.myapplication.Screens.frames;
import static com.example.matrix.myapplication.Screens.nextStarted;
import static com.example.matrix.myapplication.Screens.row;
import static com.example.matrix.myapplication.Screens.sent;
import static com.example.matrix.myapplication.Screens.shownText;
import static com.example.matrix.myapplication.Screens.startMainActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.matrix.myapplication.Adapter.SlidingMenuAdapter;
import com.example.matrix.myapplication.Model.Consts;
import com.example.matrix.myapplication.Model.InstaApplication;
import com.example.matrix.myapplication.Model.LanguageSingletone;
import com.example.matrix.myapplication.Model.SettingContent;
import com.example.matrix.myapplication.Model.SharedPreferenceUtil;
import com.example.matrix.myapplication.utility.StoreUserData;
import com.example.matrix.myapplication.utility.Utils;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

/** Job 15: the update prompts MainActivity chooses from the settings' "updates". */
@RunWith(AppTestRunner.class)
public class UpdateTest {

    @Before
    public void quietStart() {
        LanguageSingletone.Instance().selectedLanguage.clear();
        SharedPreferenceUtil.putValue("promodialog", false);
        SharedPreferenceUtil.save();
    }

    @After
    public void noStoreUpdate() {
        // AppUpdateManagerFactory keeps its flag in static fields, so without this reset a store
        // update switched on by one test would still be offered to the next test.
        AppUpdateManagerFactory.setUpdateAvailable(false);
    }

    /**
     * Wraps the given JSON as data.updates inside a {"status":true} envelope, parses it with the
     * app's Gson into SettingContent, and replaces the instance held by the application. Call it
     * before startMainActivity so the started screen reads it; for example, {"app_ver":"25"}
     * becomes {"status":true,"data":{"updates":{"app_ver":"25"}}}.
     */
    private static void updates(String json) {
        InstaApplication.getInstance().settingContent = Utils.Companion.getGson().fromJson(
                "{\"status\":true,\"data\":{\"updates\":" + json + "}}", SettingContent.class);
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a
     * superclass, or a renamed field, throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Returns the drawable resource id that Robolectric recorded for the toolbar's navigation
     * icon, which lets the tests tell R.drawable.ic_menu from ic_menu_update.
     */
    private static int navigationIcon(MainActivity main) {
        return shadowOf(main.toolbar.getNavigationIcon()).getCreatedFromResId();
    }

    @Test
    public void forcedUpdateLeavesOnlyUpdateOrExitAndMarksDrawerAndMenu() {
        // a forced update of the version this build already has is no update
        updates("{\"status\":1,\"app_ver\":\"24\",\"force\":1,\"link\":\"\"}");
        // As the comment above says, app_ver 24 counts as no update, so the screen shows no
        // dialog, the plain menu icon and seven slide-menu rows.
        MainActivity current = startMainActivity();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals(R.drawable.ic_menu, navigationIcon(current));
        assertEquals(7, count(current.findViewById(R.id.list_Slidemenu)));

        updates("{\"status\":1,\"app_ver\":\"25\",\"force\":1,\"link\":\"\"}");
        MainActivity main = startMainActivity();
        assertEquals(R.drawable.ic_menu_update, navigationIcon(main));
        RecyclerView menu = main.findViewById(R.id.list_Slidemenu);
        // The position is kept in a one-element array so the lambda can write it; -1 means no tap
        // was heard.
        int[] tapped = {-1};
        ((SlidingMenuAdapter) menu.getAdapter()).setClickListener((view, position) -> tapped[0] = position);
        // The link is empty, so the update row opens the store page for the package instead of a
        // web link.
        row(menu, "Update available").performClick();
        assertEquals("market://details?id=com.caption.for.instagram.photos", nextStarted().getDataString());
        // Position 7 is the eighth row, the one added after the seven rows shown without an
        // update.
        assertEquals("the registered click listener hears the tap too", 7, tapped[0]);

        // The forced update uses the framework AlertDialog, unlike the AppCompat dialog of the
        // normal update, and it cannot be cancelled, so only its buttons close it.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(main.getString(R.string.update_title), shadowOf(dialog).getTitle().toString());
        // Pressing the negative button finishes the screen; the finish is checked only after
        // frames() has run.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        frames();
        assertTrue(main.isFinishing());
    }

    @Test
    public void normalUpdateDialogOpensTheLinkAndStopsAfterTheCap() {
        String link = "http://127.0.0.1/new-version";
        updates("{\"status\":1,\"app_ver\":\"25\",\"force\":0,\"link\":\"" + link + "\"}");
        StoreUserData store = new StoreUserData(InstaApplication.getInstance());
        // Seeds the prompt counter at 2 so the cap is reached within this test. The first prompt
        // leaves the counter at 3 and the second at 4; the third start then shows nothing and
        // leaves it at 4.
        store.setInt(Utils.Companion.getAPP_UPDATE_COUNT(), 2);

        MainActivity main = startMainActivity();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The normal prompt can be dismissed, unlike the forced one.
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent browser = nextStarted();
        assertEquals(link, browser.getDataString());
        assertEquals(3, store.getInt(Utils.Companion.getAPP_UPDATE_COUNT()));

        startMainActivity();
        // Counts every dialog shown since the test began, which is the first prompt plus this one.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        startMainActivity();
        assertEquals("over the cap: no more prompts", 2, ShadowDialog.getShownDialogs().size());
        assertEquals(4, store.getInt(Utils.Companion.getAPP_UPDATE_COUNT()));
        // Accepting a normal update leaves the screen open, unlike the exit button of the forced
        // dialog.
        assertFalse(main.isFinishing());
    }

    @Test
    public void withoutLinkTheStoreUpdateIsDownloadedInAppAndOffersRestart() throws Exception {
        updates("{\"status\":1,\"app_ver\":\"25\",\"force\":0,\"link\":\"\"}");
        AppUpdateManagerFactory.setUpdateAvailable(true);
        MainActivity main = startMainActivity();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        String restart = main.getString(R.string.restart_to_update);
        // The install states arrive as posted messages, so each poll runs frames() before it looks
        // for the restart text.
        Wait.until("restart prompt", () -> {
            frames();
            return shownText(main.coordinatorLayout, restart) != null;
        });

        // the public version check: the server offers this build's version, so no prompt
        sent(() -> new AppUpdateAvailable(main).getAppVersion(), Consts.URL.JSON_PROMO);
        frames();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // appVersion stays at its default of 0, so nothing was stored for this version check.
        assertEquals(0, SharedPreferenceUtil.getInt("appVersion", 0));

        // restart installs the update, and the screen stops listening for install states
        List<?> listeners = (List<?>) field(field(main, "appUpdateManager"), "listeners");
        // While the restart prompt is up, the activity itself is registered as the install-state
        // listener.
        assertTrue(listeners.contains(main));
        shownText(main.coordinatorLayout, main.getString(R.string.label_restart)).performClick();
        assertFalse(listeners.contains(main));
    }
}
