package org.lanlador.com.mysnooker;

import android.app.Application;

import com.onesignal.OneSignal;

import org.lanlador.com.notifications.OneSignalNotificationHandler;

/**
 * The application: starts OneSignal with the handler of opened pushes, and keeps whether one of
 * the app's screens is on (DrawerActivity and WebViewActivity report their resume and pause).
 */
public class MySnooker extends Application {

    private static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new OneSignalNotificationHandler(this))
                .init();
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }
}
