/*
 * Tests of MainActivity's start-up extras: the promo dialog, the back-press chain with its
 * two-second exit window, and a one-time alarm three days ahead. Promo state lives in the
 * preferences "promodialog" and "dialogCount", so each new MainActivity start in the promo test
 * sees what the previous one saved. Screens.sent waits for the JSON_PROMO reply and Screens.frames
 * lets the dialog appear before it is checked. The main looper's clock is advanced by hand to pass
 * the exit window.
 */
package com.example.matrix.myapplication;

import static com.example.matrix.myapplication.Screens.frames;
import static com.example.matrix.myapplication.Screens.idle;
import static com.example.matrix.myapplication.Screens.sent;
import static com.example.matrix.myapplication.Screens.startMainActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.example.matrix.myapplication.Model.Alarm;
import com.example.matrix.myapplication.Model.Consts;
import com.example.matrix.myapplication.Model.LanguageSingletone;
import com.example.matrix.myapplication.Model.SharedPreferenceUtil;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Jobs 16 (promo dialog), 17 (back and exit) and 18 (three-day alarm) of MainActivity. */
@RunWith(AppTestRunner.class)
public class MainScreenTest {

    /**
     * Clears any language left by another test so the lists load unfiltered.
     */
    @Before
    public void noLanguage() {
        LanguageSingletone.Instance().selectedLanguage.clear();
    }

    /**
     * Reads the title of whichever dialog was shown last.
     */
    private static String promoTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void promoDialogShowsOnceTheEntryOfTheSavedCount() {
        // sent waits until the promo reply was delivered; frames then gives the dialog its moment
        // to show.
        sent(Screens::startMainActivity, Consts.URL.JSON_PROMO);
        frames();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("Quote Maker", promoTitle());
        // After the first entry is shown, the stored count is 1, which is what selects the next
        // entry on a later start.
        assertEquals(1, SharedPreferenceUtil.getInt("dialogCount", 0));
        Dialog promo = ShadowDialog.getLatestDialog();
        promo.findViewById(R.id.close).performClick();
        assertFalse(promo.isShowing());

        // once only: neither a later start nor a tab change asks again
        List<String> urls = sent(() -> startMainActivity().viewPager.setCurrentItem(2), null);
        assertFalse(urls.contains(Consts.URL.JSON_PROMO));

        // the saved count picks the entry; a hidden entry shows nothing
        SharedPreferenceUtil.putValue("promodialog", true);
        SharedPreferenceUtil.save();
        sent(Screens::startMainActivity, Consts.URL.JSON_PROMO);
        frames();
        assertEquals("Photo Frames", promoTitle());
        // The second entry shows, so two dialogs have been shown in total.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        SharedPreferenceUtil.putValue("promodialog", true);
        SharedPreferenceUtil.save();
        sent(Screens::startMainActivity, Consts.URL.JSON_PROMO);
        frames();
        // The third start fetches the promo list but shows nothing new, because the entry the
        // count points at is hidden; the count stays at 2.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(2, SharedPreferenceUtil.getInt("dialogCount", 0));
    }

    @Test
    public void backClosesDrawerThenSearchThenExitsOnSecondPressWithinTwoSeconds() {
        // Turning the promo off keeps a dialog from catching the back presses.
        SharedPreferenceUtil.putValue("promodialog", false);
        SharedPreferenceUtil.save();
        MainActivity main = startMainActivity();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        MaterialSearchView search = main.findViewById(R.id.search_view);
        // The drawer opens without animation and the search opens with none, so both are already
        // open before the first back press.
        drawer.openDrawer(GravityCompat.START, false);
        search.showSearch(false, false);

        // The drawer is closed first and animates shut, so the wait keeps running frames until it
        // reports closed.
        main.onBackPressed();
        Wait.until("drawer closed", () -> {
            frames();
            drawer.computeScroll(); // the closing slide advances as a drawn frame would
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertTrue(search.isSearchOpen());
        main.onBackPressed();
        assertFalse(search.isSearchOpen());
        // No toast yet: closing the drawer and the search used up the first two presses.
        assertNull(ShadowToast.getLatestToast());

        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Advancing the looper clock by 2.1 s lets the two-second exit window run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse("two seconds passed: this press only warns again", main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // A second press right after the new warning falls inside the window and finishes the
        // activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void alarmInThreeDaysSetsTheDayPreference() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The current time is read before the start, so the measured delay can only come out
        // longer, never shorter.
        long now = System.currentTimeMillis();
        startMainActivity();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // Three days is 259,200,000 ms; a 60-second tolerance covers the time the start takes.
        assertEquals(3 * 24 * 3600 * 1000L, alarm.triggerAtTime - now, 60000);
        assertEquals(Alarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        assertFalse(SharedPreferenceUtil.getBoolean("day", false));
        // Firing the alarm runs its Alarm receiver, which must set the "day" preference.
        shadowOf(alarms).fireAlarm(alarm);
        idle();
        assertTrue(SharedPreferenceUtil.getBoolean("day", false));

        // scheduled once: a later start leaves it alone
        alarms.cancel(alarm.operation);
        startMainActivity();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
