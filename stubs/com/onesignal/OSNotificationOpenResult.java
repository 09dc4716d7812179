// Stand-in for OneSignal v3's opened-notification result.
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotification notification;
}
