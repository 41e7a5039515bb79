/*
 * Robolectric tests of the drawer entries that leave the main screen. The feedback test picks
 * three gallery images. It then checks that a blank message is refused and that a real one becomes
 * a chooser around an ACTION_SEND_MULTIPLE mail intent. The privacy-policy test toggles the shadow
 * connectivity to cover the web screen's empty view, retry button and no-connection bar. The last
 * test checks the main screen's analytics hits and banner, and the intents behind follow, share
 * and rate.
 */
package com.example.matrix.myapplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.matrix.myapplication.Model.InstaApplication;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs 12 (feedback), 13 (privacy policy), 14 (follow us, share, rate) from the drawer; job 20 on the main screen. */
@RunWith(AppTestRunner.class)
public class DrawerLinksTest {

    /**
     * The current test's Robolectric application, used for the package manager, permission and
     * connectivity shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void feedbackMailsTheChoiceMessageAndPickedImagesToTheSettingsAddress() {
        Screens.splash();
        MainActivity main = Screens.startMainActivity();
        Intent open = Screens.drawer(main, "Feedback");
        assertEquals(FeedbackActivity.class.getName(), open.getComponent().getClassName());
        FeedbackActivity form = Screens.open(open);
        ShadowActivity shadow = shadowOf(form);

        // The permission is granted before any image is picked; the test answers no permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // no Gmail here, but another mail app
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.android.email";
        mailApp.activityInfo.name = "com.android.email.Compose";
        // Registers one handler for text/plain ACTION_SEND, and the test later expects the mail
        // intent to be bound to that handler's package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mailApp);
        int[] cards = {R.id.cardImg1, R.id.cardImg2, R.id.cardImg3};
        for (int i = 0; i < 3; i++) {
            form.findViewById(cards[i]).performClick();
            // Each card starts ACTION_PICK for a result. receiveResult feeds back a media URI
            // numbered 1 to 3, so the order of attachments can be checked.
            ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/" + (i + 1))));
        }
        // The picks were also recorded as plain started activities. Draining them keeps
        // nextStarted below pointed at the mail chooser.
        while (Screens.nextStartedOrNull() != null) {
            // the three gallery starts, answered above
        }
        form.findViewById(R.id.rbSuggestion).performClick();

        EditText message = form.findViewById(R.id.edtMessage);
        // Spaces and a newline count as empty: only the message is shown and nothing is started.
        message.setText("  \n ");
        form.findViewById(R.id.cardSubmit).performClick();
        Screens.waitShown(form, "Edit box is empty.");
        assertNull(Screens.nextStartedOrNull());

        // Surrounding spaces are trimmed before the text goes into the mail body, which continues
        // after a blank line.
        message.setText(" The search finds nothing ");
        form.findViewById(R.id.cardSubmit).performClick();
        Intent mail = Screens.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("com.android.email", mail.getPackage());
        assertArrayEquals(new String[]{"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(form.getString(R.string.app_name) + "(Issue)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("The search finds nothing\n\n"));
        List<Uri> images = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, images.size());
        // The images keep the order they were picked in, so the third card's URI comes last.
        assertEquals("content://media/external/images/media/3", images.get(2).toString());
    }

    @Test
    public void privacyPolicyLoadsTheSettingsUrlAndOfflineOffersRetry() {
        Screens.splash();
        MainActivity main = Screens.startMainActivity();
        Intent open = Screens.drawer(main, "Privacy Policy");
        // The policy page is served by the same local server, with "api/" in the base URL replaced
        // by "policy.html".
        String policy = System.getProperty("api.base.url").replace("api/", "policy.html");
        assertEquals(policy, open.getStringExtra("url"));

        WebViewActivity page = Screens.open(open);
        assertEquals(main.getString(R.string.drawer_privacy_policy),
                ((TextView) page.findViewById(R.id.textView_webView_title)).getText().toString());
        assertEquals(policy, shadowOf((WebView) page.findViewById(R.id.webViewPrivacy)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.layout_empty_webView).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // A screen opened while offline shows the empty layout and loads nothing. A retry that is
        // still offline keeps the empty layout shown.
        page = Screens.open(open);
        WebView web = page.findViewById(R.id.webViewPrivacy);
        View empty = page.findViewById(R.id.layout_empty_webView);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.button_retry_webView).performClick();
        assertEquals(View.VISIBLE, empty.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        page.findViewById(R.id.button_retry_webView).performClick();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(policy, shadowOf(web).getLastLoadedUrl());

        // offline again: a tap on the no-connection bar, once online, loads the page
        shadowOf(cm).setActiveNetworkInfo(null);
        page = Screens.open(open);
        web = page.findViewById(R.id.webViewPrivacy);
        shadowOf(cm).setActiveNetworkInfo(online);
        // Idling the main looper for a second runs any delayed work posted around the connectivity
        // change and around the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.layout_snack_check_internet_web).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(policy, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.layout_empty_webView).getVisibility());
    }

    @Test
    public void followShareRateAndUpdateOpenTheirPages() throws Exception {
        Screens.splash();
        // Counting the hits from here limits the check to hits logged while MainActivity starts,
        // where both fragments must log one.
        int hits = InstaApplication.tracker().getHits().size();
        MainActivity main = Screens.startMainActivity();
        List<String> opened = new ArrayList<>();
        for (Map<String, String> hit : InstaApplication.tracker().getHits().subList(hits, InstaApplication.tracker().getHits().size())) {
            opened.add(hit.get("action"));
        }
        assertTrue(opened.toString(), opened.contains("CategorieList Fragment") && opened.contains("Popular And Latest Fragment"));
        // When the main screen starts, an AdView must be the banner container's first child.
        assertTrue(((ViewGroup) main.findViewById(R.id.banner_main)).getChildAt(0) instanceof AdView);

        Intent insta = Screens.drawer(main, "Follow us");
        assertEquals(Intent.ACTION_VIEW, insta.getAction());
        assertEquals("http://instagram.com/_u/captions.daily/", insta.getDataString());
        assertEquals("com.instagram.android", insta.getPackage());

        // The drawer's share starts a chooser whose EXTRA_INTENT holds the text send intent.
        Intent share = Screens.drawer(main, "Share").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Find the best captions for your photos in one place."));
        // The share text holds a link built from the local server's base URL, with "api/" replaced
        // by "app".
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(System.getProperty("api.base.url").replace("api/", "app")));
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.caption.for.instagram.photos.provider/files/appshare.png", image.toString());
        // The shared image is written as appshare.png in the files dir and exposed through the
        // content URI above. Bytes 1 to 3 of any PNG signature read "PNG".
        byte[] png = Files.readAllBytes(new File(app.getFilesDir(), "appshare.png").toPath());
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));

        // (the "Update available" row opens the same page: UpdateTest)
        assertEquals("market://details?id=com.caption.for.instagram.photos", Screens.drawer(main, "Rate").getDataString());
    }
}
