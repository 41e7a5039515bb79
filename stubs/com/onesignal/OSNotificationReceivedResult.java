// Stand-in for OneSignal's OSNotificationReceivedResult (with its payload), written from the app's callers.
// Built by the NotificationExtenderService stand-in from the push intent's extras.
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OSNotificationReceivedResult {

    public final Payload payload;
    /** Set by the app's processing method once it has shown the notification itself. */
    public boolean restoring;

    public OSNotificationReceivedResult(Payload payload) {
        this.payload = payload;
    }

    public static class Payload {
        public final String title;
        public final String body;
        /** URL of the big picture, or null. */
        public final String bigPicture;

        public Payload(String title, String body, String bigPicture) {
            this.title = title;
            this.body = body;
            this.bigPicture = bigPicture;
        }

        public JSONObject toJSONObject() {
            JSONObject json = new JSONObject();
            try {
                json.put("title", title);
                json.put("body", body);
                json.put("bigPicture", bigPicture);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return json;
        }
    }
}
