// Stand-in for the OneSignal v3 SDK (no push service here): keeps the opened-notification handler and the tags on
// the device; openNotification(json) plays the user opening a push.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OneSignal {

    private static final Map<String, String> TAGS = new ConcurrentHashMap<>();
    private static NotificationOpenedHandler openedHandler;

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class Builder {

        private NotificationOpenedHandler handler;

        Builder() {
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            openedHandler = handler;
        }
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void sendTag(String key, String value) {
        TAGS.put(key, value);
    }

    /** The tags sent so far. */
    public static Map<String, String> tags() {
        return Collections.unmodifiableMap(TAGS);
    }

    /** The user opens a push whose payload is json (the form NotificationExtenderService takes); false if no handler. */
    public static boolean openNotification(JSONObject json) {
        if (openedHandler == null) return false;
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload(json);
        openedHandler.notificationOpened(result);
        return true;
    }
}
