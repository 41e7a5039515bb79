package com.example.matrix.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.matrix.myapplication.Adapter.ViewPagerAdapter;
import com.android.volley.RequestQueue;
import com.example.matrix.myapplication.Model.Consts;
import com.example.matrix.myapplication.Model.InstaApplication;
import com.example.matrix.myapplication.Model.LanguageSingletone;
import com.example.matrix.myapplication.Model.SharedPreferenceUtil;
import com.example.matrix.myapplication.utility.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Helpers of the caption-list tests (jobs 3-8): open screens as a user does and read their rows. */
final class Screens {

    private Screens() {
    }

    /** State after Welcome and Language were passed, with the given languages picked (none = Skip). */
    static void firstRunDone(String... languageIds) {
        SharedPreferenceUtil.putValue("IsFirstTimeWelScreen", true);
        SharedPreferenceUtil.putValue("FIRST_SHOW_LANGUAGE", true);
        LanguageSingletone.Instance().selectedLanguage.clear();
        LanguageSingletone.Instance().selectedLanguage.addAll(Arrays.asList(languageIds));
        SharedPreferenceUtil.saveLangList();
    }

    /** MainActivity with the tab at position selected; returns that tab's fragment. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabLayout.getTabAt(position).select();
        idle();
        return (T) ((ViewPagerAdapter) main.viewPager.getAdapter()).getmFragmentList().get(position);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent started() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** The row view at an adapter position, scrolled into sight. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + count(list));
        }
        return holder.itemView;
    }

    static String text(RecyclerView list, int position, int id) {
        View row = row(list, position);
        return ((TextView) (row.getId() == id ? row : row.findViewById(id))).getText().toString();
    }

    /** The texts of view id in rows from..to-1. */
    static List<String> texts(RecyclerView list, int from, int to, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = from; i < to; i++) {
            texts.add(text(list, i, id));
        }
        return texts;
    }

    /** The URLs of the requests the app queues from now on. */
    static List<String> requests() {
        List<String> urls = new CopyOnWriteArrayList<>();
        InstaApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                urls.add(request.getUrl());
            }
        });
        return urls;
    }

    /** The adapter position of the first caption row (one with a copy button) at or after from. */
    static int captionRow(RecyclerView list, int from) {
        for (int i = from; i < count(list); i++) {
            if (row(list, i).findViewById(R.id.imgcopy) != null) {
                return i;
            }
        }
        throw new AssertionError("no caption row");
    }

    /** The server's like count of a caption, asked directly. */
    static int likesOnServer(int captionId) throws Exception {
        JSONObject body = new JSONObject().put("token", Utility.show()).put("where",
                new JSONArray().put(new JSONObject().put("key", "id").put("value", captionId)).toString());
        HttpURLConnection c = (HttpURLConnection) new URL(Consts.URL.LATEST_POPULAR_LIST).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new JSONObject(reply).getJSONArray("data").getJSONObject(0).getInt("likes");
        }
    }
}
