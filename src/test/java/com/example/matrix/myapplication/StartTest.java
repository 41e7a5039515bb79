package com.example.matrix.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.example.matrix.myapplication.Adapter.ViewPagerAdapter;
import com.example.matrix.myapplication.Model.InstaApplication;
import com.example.matrix.myapplication.Model.LanguageSingletone;
import com.example.matrix.myapplication.utility.StoreUserData;
import com.example.matrix.myapplication.utility.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 1 (start and first run); also holds the helpers of the author's other tests. */
@RunWith(AppTestRunner.class)
public class StartTest {

    @Before
    public void noLanguage() {
        LanguageSingletone.Instance().selectedLanguage.clear();
    }

    @Test
    public void firstRunGoesThroughWelcomeAndLanguageLaterRunsSkipThem() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // the settings the drawer screens read were loaded and stored
        assertEquals("feedback@example.com", new StoreUserData(InstaApplication.getInstance())
                .getString(Utils.Companion.getFEEDBACK_EMAIL()));

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.btnGo.performClick();
        assertEquals(LanguageActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Skip leaves the language selection as it was on entry, and saves none
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        row(language.findViewById(R.id.recyclerSplashLang), "Hindi").performClick();
        assertEquals(List.of("2"), LanguageSingletone.Instance().selectedLanguage);
        language.findViewById(R.id.txtSkip).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(LanguageSingletone.Instance().selectedLanguage.isEmpty());
        restartLanguages();
        assertTrue(LanguageSingletone.Instance().selectedLanguage.isEmpty());

        // later runs: Welcome and Language go straight on to the main screen
        assertTrue(Robolectric.buildActivity(WelcomeActivity.class).setup().get().isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(LanguageActivity.class).setup().get().isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---- helpers of this author's tests ----

    /**
     * Runs the action and returns the URLs of the requests it queued; waits until the reply of
     * awaitedUrl (when not null) was delivered.
     */
    static List<String> sent(Runnable action, String awaitedUrl) {
        RequestQueue queue = InstaApplication.getInstance().getRequestQueue();
        List<String> urls = new CopyOnWriteArrayList<>();
        List<String> replied = new CopyOnWriteArrayList<>();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                urls.add(request.getUrl());
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                replied.add(request.getUrl());
            }
        };
        queue.addRequestEventListener(listener);
        try {
            action.run();
            if (awaitedUrl != null) {
                Wait.until("reply of " + awaitedUrl, () -> replied.contains(awaitedUrl));
            }
        } finally {
            queue.removeRequestEventListener(listener);
        }
        return urls;
    }

    static Intent nextStarted() {
        Wait.until("an activity started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper for a moment, so that layout passes and short delays happen. */
    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The shown row of the list that has a text view with this text. */
    static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        Wait.until("row " + text, () -> {
            frames();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (hasText(list.getChildAt(i), text)) {
                    found[0] = list.getChildAt(i);
                }
            }
            if (found[0] == null) {
                list.scrollBy(0, 100); // the row may be further down
            }
            return found[0] != null;
        });
        return found[0];
    }

    static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Caption texts of every caption row of a list, each bound as the list binds it. */
    @SuppressWarnings("unchecked")
    static List<String> captions(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 1) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 1);
                adapter.bindViewHolder(holder, i);
                texts.add(((TextView) holder.itemView.findViewById(R.id.tvquotes)).getText().toString());
            }
        }
        return texts;
    }

    static RecyclerView tab(MainActivity main, int position) {
        return ((ViewPagerAdapter) main.viewPager.getAdapter()).getmFragmentList().get(position)
                .getView().findViewById(R.id.recyclerView);
    }

    /** Texts of the listed (status 1) captions of one language in the stub server's data. */
    static Set<String> captionsOfLanguage(int languageId) throws Exception {
        JSONArray all = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8)).getJSONArray("captions");
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject caption = all.getJSONObject(i);
            if (caption.getInt("language_id") == languageId && caption.getInt("status") == 1) {
                texts.add(caption.getString("text"));
            }
        }
        return texts;
    }

    /** As after a process restart: the language state is built again from the saved preferences. */
    static void restartLanguages() {
        try {
            Field instance = LanguageSingletone.class.getDeclaredField("_instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
