package com.onesignal;

// Stand-in for OneSignal v3's opened-notification result.
public class OSNotificationOpenResult {

    public OSNotification notification;
}
