// Stand-in for OneSignal's NotificationExtenderService, written from the app's callers.
// A push arrives as an intent to the subclass (the manifest registers it) with string extras
// "title", "body" and "bigPicture" (the picture's URL; may be absent), e.g.
//   context.startService(new Intent(context, NotificationExtenderBareBonesExample.class)
//       .putExtra("title", "Hi").putExtra("body", "New captions").putExtra("bigPicture", "http://127.0.0.1:8080/p.png"));
// On the service's worker thread the extras become an OSNotificationReceivedResult, handed to the
// subclass's processing method onNotificationProcessing(result); it returns true when it has
// shown the notification itself.
package com.onesignal;

import android.app.IntentService;
import android.content.Intent;

public abstract class NotificationExtenderService extends IntentService {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_BODY = "body";
    public static final String EXTRA_BIG_PICTURE = "bigPicture";

    public NotificationExtenderService() {
        super("NotificationExtenderService");
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        OSNotificationReceivedResult.Payload payload = new OSNotificationReceivedResult.Payload(
                intent.getStringExtra(EXTRA_TITLE),
                intent.getStringExtra(EXTRA_BODY),
                intent.getStringExtra(EXTRA_BIG_PICTURE));
        onNotificationProcessing(new OSNotificationReceivedResult(payload));
    }

    /** The subclass's processing of one received push. */
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);
}
