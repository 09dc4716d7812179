// Stand-in for OneSignal v3's notification.
package com.onesignal;

public class OSNotification {

    public OSNotificationPayload payload;
}
