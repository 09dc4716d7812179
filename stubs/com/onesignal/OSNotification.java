package com.onesignal;

// Stand-in for OneSignal v3's notification.
public class OSNotification {

    public OSNotificationPayload payload;
}
