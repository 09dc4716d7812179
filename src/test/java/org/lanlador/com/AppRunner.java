package org.lanlador.com;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.lanlador.com.mysnooker.DrawerActivity;
import org.lanlador.com.mysnooker.SplashScreen;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as its host would: the local server, the launcher activity SplashScreen, then the
 * DrawerActivity that it opens. Shared by the job tests and the start command (StartApp).
 */
public final class AppRunner {

    private AppRunner() {
    }

    /** Lets the main looper and the network threads run until done is true, at most timeoutMs of app time. */
    public static boolean waitUntil(BooleanSupplier done, long timeoutMs) {
        for (long waited = 0; waited < timeoutMs; waited += 50) {
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return done.getAsBoolean();
    }

    /** Starts SplashScreen with the given intent and returns the intent that it hands to DrawerActivity, or null. */
    public static Intent runSplash(Intent intent) {
        LocalServer.start();
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, intent).setup();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null, 120_000);
        return next[0];
    }

    /** The app from its start to its main screen. */
    public static ActivityController<DrawerActivity> start() {
        Intent next = runSplash(new Intent(Intent.ACTION_MAIN));
        if (next == null || !DrawerActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("SplashScreen did not open DrawerActivity: " + next);
        }
        ActivityController<DrawerActivity> drawer = Robolectric.buildActivity(DrawerActivity.class, next).setup();
        waitUntil(() -> false, 3_000);
        return drawer;
    }
}
