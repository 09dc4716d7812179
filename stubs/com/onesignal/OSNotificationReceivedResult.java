// Stand-in for OneSignal v3's received-notification result, handed to NotificationExtenderService.
package com.onesignal;

public class OSNotificationReceivedResult {

    public OSNotificationPayload payload;
    public boolean isAppInFocus;
}
