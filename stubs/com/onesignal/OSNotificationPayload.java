// Stand-in for OneSignal v3's notification payload, read from the push JSON
// {"title", "body", "bigPicture", "groupKey", "additionalData": {...}, "rawPayload"}; a missing rawPayload is the
// push JSON itself with "google.sent_time" (ms) set to the time it was read.
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OSNotificationPayload {

    public String title;
    public String body;
    public String bigPicture;
    public String groupKey;
    public String rawPayload;
    public JSONObject additionalData;

    OSNotificationPayload(JSONObject json) {
        title = json.optString("title", null);
        body = json.optString("body", null);
        bigPicture = json.optString("bigPicture", null);
        groupKey = json.optString("groupKey", null);
        additionalData = json.optJSONObject("additionalData");
        rawPayload = json.optString("rawPayload", null);
        if (rawPayload == null) {
            try {
                JSONObject raw = new JSONObject(json.toString());
                if (!raw.has("google.sent_time")) raw.put("google.sent_time", System.currentTimeMillis());
                rawPayload = raw.toString();
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", title).put("body", body).put("bigPicture", bigPicture).put("groupKey", groupKey)
                    .put("additionalData", additionalData).put("rawPayload", rawPayload);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
