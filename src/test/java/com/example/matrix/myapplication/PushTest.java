/*
 * Tests that a push handled by NotificationExtenderBareBonesExample posts a notification. The push
 * helper starts the service with title, body and optional picture extras, then polls the
 * NotificationManager's shadow until a notification with that title shows up. The test checks the
 * picture, the body text and the content intent, which must start SplashActivity.
 */
package com.example.matrix.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.example.matrix.myapplication.utility.NotificationExtenderBareBonesExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 19: a push through the push stand-in posts a notification that opens SplashActivity. */
@RunWith(AppTestRunner.class)
public class PushTest {

    /**
     * Shorthand that always sends the same body text.
     */
    private static Notification push(String title, String picture) {
        return push(title, "New captions for you", picture);
    }

    /**
     * A null body or picture leaves that extra out of the intent, so the service sees a push
     * without it.
     */
    private static Notification push(String title, String body, String picture) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NotificationExtenderBareBonesExample.class)
                .putExtra("title", title).putExtra("body", body);
        if (picture != null) {
            // The picture URL is built from the api.base.url system property by replacing "/api/"
            // with "/images/" plus the file name, e.g. ".../images/promo_feature.png".
            intent.putExtra("bigPicture", System.getProperty("api.base.url").replace("/api/", "/images/" + picture));
        }
        // startCommand(0, 1) delivers the intent with no flags as start id 1.
        Robolectric.buildService(NotificationExtenderBareBonesExample.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-element array, because the lambda below cannot assign a local variable.
        Notification[] posted = new Notification[1];
        Wait.until("notification " + title, () -> {
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                // Notifications are matched by title, so each push in a test needs a distinct
                // title; when several match, the last one wins.
                if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                    posted[0] = n;
                }
            }
            return posted[0] != null;
        });
        return posted[0];
    }

    @Test
    public void pushPostsNotificationWithItsPictureThatOpensSplash() {
        Notification withPicture = push("Weekend captions", "promo_feature.png");
        assertEquals("New captions for you", withPicture.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(withPicture.extras.get(Notification.EXTRA_PICTURE));
        Intent open = shadowOf(withPicture.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());

        // a picture that does not load, or none at all: the notification comes without it
        assertNull(push("Missing picture", "missing.png").extras.get(Notification.EXTRA_PICTURE));
        assertNull(push("No picture", null).extras.get(Notification.EXTRA_PICTURE));
        // a push without a body, with or without its picture, still shows its title
        assertNull(push("No body", null, null).extras.get(Notification.EXTRA_TEXT));
        assertNotNull(push("No body, picture", null, "promo_feature.png").extras.get(Notification.EXTRA_PICTURE));
    }
}
