/*
 * Checks the first run and later starts. The splash screen sends a new user to Welcome, Go leads
 * to Language, and Skip goes on to the main screen without keeping a picked language. After that,
 * Welcome and Language finish at once and forward to MainActivity. Before each test the shared
 * language selection is emptied, so every test begins with none picked. The activities are built
 * directly, and each started intent is read from the queue that nextStarted drains.
 */
package com.example.matrix.myapplication;

import static com.example.matrix.myapplication.Screens.nextStarted;
import static com.example.matrix.myapplication.Screens.restartLanguages;
import static com.example.matrix.myapplication.Screens.row;
import static com.example.matrix.myapplication.Screens.splash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.matrix.myapplication.Model.InstaApplication;
import com.example.matrix.myapplication.Model.LanguageSingletone;
import com.example.matrix.myapplication.utility.StoreUserData;
import com.example.matrix.myapplication.utility.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

/** Job 1 (start and first run). */
@RunWith(AppTestRunner.class)
public class StartTest {

    @Before
    public void noLanguage() {
        // The selection is shared and outlives a test, so it is cleared before each one.
        LanguageSingletone.Instance().selectedLanguage.clear();
    }

    @Test
    public void firstRunGoesThroughWelcomeAndLanguageLaterRunsSkipThem() {
        // On a first run, the splash screen's next screen is Welcome, and it has already stored
        // the drawer settings read below through StoreUserData.
        assertEquals(WelcomeActivity.class.getName(), splash().getComponent().getClassName());
        // the settings the drawer screens read were loaded and stored
        assertEquals("feedback@example.com", new StoreUserData(InstaApplication.getInstance())
                .getString(Utils.Companion.getFEEDBACK_EMAIL()));

        // Built directly rather than from the splash screen's intent, so the check covers the Go
        // button alone.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.btnGo.performClick();
        assertEquals(LanguageActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Skip leaves the language selection as it was on entry, and saves none
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        row(language.findViewById(R.id.recyclerSplashLang), "Hindi").performClick();
        // Tapping the Hindi row puts its id "2" into the shared selection.
        assertEquals(List.of("2"), LanguageSingletone.Instance().selectedLanguage);
        language.findViewById(R.id.txtSkip).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(LanguageSingletone.Instance().selectedLanguage.isEmpty());
        // The selection is checked again after restartLanguages, so a pick that Skip had stored
        // anyway would show up here.
        restartLanguages();
        assertTrue(LanguageSingletone.Instance().selectedLanguage.isEmpty());

        // later runs: Welcome and Language go straight on to the main screen
        assertTrue(Robolectric.buildActivity(WelcomeActivity.class).setup().get().isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(LanguageActivity.class).setup().get().isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
