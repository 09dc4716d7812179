package org.lanlador.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.score.snooker.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import localserver.LocalServer;

import org.lanlador.com.mysnooker.DrawerActivity;
import org.lanlador.com.mysnooker.SplashScreen;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Runs the app as its host would: the local server, the launcher activity SplashScreen, then the
 * DrawerActivity that it opens. Shared by the job tests and the start command (StartApp), with the
 * tests' common helpers for views, lists and the network.
 */
public final class AppRunner {

    /** The main screens opened and not yet closed: the home pages are process-wide, so only one may live at a time. */
    private static final List<ActivityController<DrawerActivity>> OPENED = new ArrayList<>();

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

    /** Starts SplashScreen with the given intent and returns the intent that it hands to DrawerActivity. */
    public static Intent runSplash(Intent intent) {
        LocalServer.start();
        return nextStarted(Robolectric.buildActivity(SplashScreen.class, intent).setup().get(), 120_000);
    }

    /** The app from its start to its main screen; the main screen of an earlier start is closed first. */
    public static ActivityController<DrawerActivity> start() {
        closeAll();
        Intent next = runSplash(new Intent(Intent.ACTION_MAIN));
        if (!DrawerActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("SplashScreen did not open DrawerActivity: " + next);
        }
        return open(next);
    }

    /** Opens the main screen with the intent that SplashScreen handed on, and lets it load. */
    public static ActivityController<DrawerActivity> open(Intent next) {
        ActivityController<DrawerActivity> drawer = Robolectric.buildActivity(DrawerActivity.class, next).setup();
        OPENED.add(drawer);
        waitUntil(() -> false, 3_000);
        return drawer;
    }

    /** Leaves the main screen as the app does (finish), so its shared pages keep no view state. */
    public static void close(DrawerActivity activity) {
        for (ActivityController<DrawerActivity> drawer : OPENED) {
            if (drawer.get() == activity && !activity.isDestroyed()) {
                activity.finish();
                drawer.pause().stop().destroy();
            }
        }
    }

    /** Closes every main screen still open; each test ends with it. */
    public static void closeAll() {
        for (ActivityController<DrawerActivity> drawer : OPENED) {
            close(drawer.get());
        }
        OPENED.clear();
    }

    /** The next activity that the activity starts, waited for at most timeoutMs of app time. */
    public static Intent nextStarted(Activity activity, long timeoutMs) {
        Intent[] next = new Intent[1];
        if (!waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, timeoutMs)) {
            throw new AssertionError(activity + " started nothing");
        }
        return next[0];
    }

    /** The screen that the main screen's container shows. */
    public static Fragment current(DrawerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The answer of the local server to a GET of the url. */
    public static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** One row as the list's own adapter binds it. */
    @SuppressWarnings("unchecked")
    public static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** The texts of every row of the list, each row bound as the user would see it when scrolled to. */
    public static List<List<String>> rows(RecyclerView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(texts(holder(list, i).itemView));
        }
        return rows;
    }

    /** Texts of the views that are set visible, attached or not. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first view of the tree that matches, or null. */
    public static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view whose text is exactly text, or null. */
    public static View find(View view, String text) {
        return find(view, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }
}
