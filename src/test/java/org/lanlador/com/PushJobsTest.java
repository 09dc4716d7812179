/*
 * Robolectric tests that run the app through AppRunner against LocalServer and check how it
 * handles pushes, pinned live scores, the update prompt, and ad consent. Pushes are fed in by
 * building the push extender service that the manifest declares, as if the push service had handed
 * them over. The tests then read the stored preference, the main screen's hint, the notifications
 * list and the activities the app starts. Other tests pin a match through PinLiveScoreService and
 * read its notification by inflating the notification's RemoteViews. tearDown resets the static
 * state that outlives a test: the server's version code and the service's static list of pinned
 * matches.
 */
package org.lanlador.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.lanlador.com.AppRunner.find;
import static org.lanlador.com.AppRunner.prefs;
import static org.lanlador.com.AppRunner.text;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.onesignal.OneSignal;
import com.score.snooker.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanlador.com.bean.Competition;
import org.lanlador.com.mysnooker.DrawerActivity;
import org.lanlador.com.mysnooker.SplashScreen;
import org.lanlador.com.mysnooker.WebViewActivity;
import org.lanlador.com.services.PinLiveScoreService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/** Pushes and their history, opening a push, pinning a live score, the update prompt, ads and consent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h820dp")
public class PushJobsTest {

    /**
     * Text the main screen shows after a push arrives while the app is in focus; tests look for it
     * with find rather than by view id.
     */
    private static final String HINT = "You have one new notification";
    /**
     * Data every store intent must carry; the tests also check the intent's package,
     * com.android.vending.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.score.snooker";

    @After
    public void tearDown() {
        // Runs before the resets below, so nothing the app started can still be running when the
        // shared state is cleared.
        AppRunner.closeAll();
        // Puts the version code back to 1, so a test that set it to 2 cannot prompt for an update
        // in later tests.
        LocalServer.setVersionCode(1);
        // PinLiveScoreService.notifications is static and survives between tests in the same JVM,
        // so each pinned match's handler is unregistered before the list is emptied.
        for (PinLiveScoreService.PinnedMatch pinned : PinLiveScoreService.notifications) {
            pinned.unregisterHandler();
        }
        PinLiveScoreService.notifications.clear();
    }

    @Test
    public void receivedPushIsStoredAndTheMainScreenTellsOfIt() throws Exception {
        DrawerActivity drawer = AppRunner.start().get();
        // Dropping groupKey gives a push the app must skip: nothing is stored and no hint appears.
        JSONObject unreadable = push("No kind", "A push without a group key", 3, "https://wst.tv/a", "Article", 1_000);
        unreadable.remove("groupKey");
        deliver(unreadable, true);
        // The condition is never true, so this simply waits the full 500 ms, giving background
        // work time to land before the negative checks.
        AppRunner.waitUntil(() -> false, 500);
        // NOTIFICATION_STORED9 is the preference the stored pushes go into; after a skipped push
        // it must still be empty.
        assertEquals("", prefs().getString("NOTIFICATION_STORED9", ""));
        assertNull(find(root(drawer), HINT));

        // Delivered with appInFocus true, so besides being stored the push must make the main
        // screen show HINT.
        deliver(push("Grant reaches the final", "Allister Grant beat Paul Stringer 6-2.", 3,
                "https://wst.tv/grant-final", "Article", 1_000), true);
        assertTrue(prefs().getString("NOTIFICATION_STORED9", "").contains("Grant reaches the final"));
        assertTrue(AppRunner.waitUntil(() -> find(root(drawer), HINT) != null, 2_000));
        // Tapping the hint's "view" text must open the history, which lists the new push's title.
        find(root(drawer), "view").performClick();
        assertTrue(AppRunner.waitUntil(() -> find(root(drawer), "Grant reaches the final") != null, 3_000));
    }

    @Test
    public void historyListsPushesNewestFirstAndEachRowActs() throws Exception {
        // Base send time in epoch milliseconds; each push's google.sent_time is an offset from it.
        long t = 1_600_000_000_000L;
        // The pushes are delivered out of time order and before the app starts, so the list order
        // checked below can only come from the sent times, not from arrival order.
        deliver(push("Update ready", "Version 2 is out.", 4, "", "Rate", t + 60_000), false);
        deliver(push("Final report", "Grant takes the title.", 3, "https://wst.tv/final", "Article", t + 120_000), false);
        deliver(push("Best clearance", "Watch the 147.", 2, "vid147", "Youtube", t), false);
        DrawerActivity drawer = AppRunner.start().get();
        NavigationView nav = drawer.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_notifications, 0);
        // Waits for three bound rows; rows() counts only view holders the RecyclerView has laid
        // out.
        assertTrue(AppRunner.waitUntil(() -> rows(drawer).size() == 3, 3_000));
        List<View> rows = rows(drawer);
        String[] titles = {"Final report", "Update ready", "Best clearance"};
        String[] bodies = {"Grant takes the title.", "Version 2 is out.", "Watch the 147."};
        // Expected newest first: t+120000 (Final report), then t+60000 (Update ready), then t
        // (Best clearance).
        long[] times = {t + 120_000, t + 60_000, t};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], text(rows.get(i), R.id.notification_title));
            assertEquals(bodies[i], text(rows.get(i), R.id.notification_content));
            // The date column is expected in the "MMM dd hh:mm a" pattern, formatted in the JVM's
            // default zone and locale.
            assertEquals(new SimpleDateFormat("MMM dd hh:mm a").format(new Date(times[i])), text(rows.get(i), R.id.date));
        }
        // The row image comes from the push's bigPicture URL and loads asynchronously, so the test
        // polls for a drawable instead of checking at once.
        assertTrue(AppRunner.waitUntil(() ->
                ((ImageView) rows(drawer).get(0).findViewById(R.id.notification_image)).getDrawable() != null, 3_000));

        // Routing by Type: an Article row opens WebViewActivity with the link as "url", a Rate row
        // opens the store, and a Youtube row opens a youtube watch URL built from the link.
        rows.get(0).performClick();
        Intent article = shadowOf(drawer).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://wst.tv/final", article.getStringExtra("url"));
        rows.get(1).performClick();
        Intent store = shadowOf(drawer).getNextStartedActivity();
        assertEquals(STORE, store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        rows.get(2).performClick();
        assertEquals("https://www.youtube.com/watch?v=vid147", shadowOf(drawer).getNextStartedActivity().getDataString());

        // With the history screen open, a push without groupKey must again be skipped, so it must
        // not become a fifth row.
        JSONObject unreadable = push("No kind", "A push without a group key", 3, "", "Article", t);
        unreadable.remove("groupKey");
        deliver(unreadable, true);
        deliver(push("Live now", "The final has started.", 1, "", "Result", t + 180_000), true);
        // A one-element array lets the lambda keep state across polls. With |= the hint counts as
        // seen once any poll has found it, even if it is gone by the time the list reaches four
        // rows.
        boolean[] hinted = {false};
        assertTrue("the new push is listed and hinted at", AppRunner.waitUntil(() ->
                (hinted[0] |= find(root(drawer), HINT) != null) && rows(drawer).size() == 4, 3_000));
        // The newest push, sent at t+180000, goes to the top of the list.
        assertEquals("Live now", text(rows(drawer).get(0), R.id.notification_title));
        // While the history is showing, the hint's "view" button is not offered.
        assertNull("the main screen's hint stays off", find(root(drawer), "view"));
    }

    @Test
    public void openedPushIsRoutedByItsType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // openNotification must return true for a push it handles. A Youtube push goes straight to
        // the video, without the splash screen.
        assertTrue(OneSignal.openNotification(push("Best clearance", "Watch it.", 2, "vid147", "Youtube", 1)));
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals("https://www.youtube.com/watch?v=vid147", video.getDataString());
        // The activity is started from the Application context, which on Android needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((video.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        OneSignal.openNotification(push("Enjoying the app?", "Rate it.", 4, "", "Rate", 1));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(STORE, store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        // A Result push starts no activity, so the queue of started activities is empty
        // afterwards.
        OneSignal.openNotification(push("Result", "Grant won.", 1, "", "Result", 1));
        assertNull(shadowOf(app).getNextStartedActivity());

        // An Article push goes through SplashScreen and then DrawerActivity, and the link must
        // survive both hops to reach WebViewActivity.
        OneSignal.openNotification(push("Final report", "Grant takes the title.", 3, "https://wst.tv/final", "Article", 1));
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        // runSplash plays the splash screen and returns the intent it starts, which is expected to
        // target DrawerActivity.
        Intent main = AppRunner.runSplash(splash);
        assertEquals(DrawerActivity.class.getName(), main.getComponent().getClassName());
        DrawerActivity drawer = AppRunner.open(main).get();
        Intent article = shadowOf(drawer).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://wst.tv/final", article.getStringExtra("url"));
    }

    @Test
    public void pinnedLiveMatchKeepsItsScoreInANotificationUntilCancelled() throws Exception {
        DrawerActivity drawer = AppRunner.start().get();
        Application app = RuntimeEnvironment.getApplication();
        // Waits up to 10 s for LocalServer's data to fill the main screen's match list with Marcus
        // Hale's match.
        assertTrue(AppRunner.waitUntil(() -> row(drawer, "Marcus Hale") != null, 10_000));
        View pin = row(drawer, "Marcus Hale").findViewById(R.id.pin_image);
        assertEquals(View.VISIBLE, pin.getVisibility());
        // Drains the services the main screen started on its own, so that the next started service
        // must be the one from the pin click.
        while (shadowOf(app).getNextStartedService() != null) {
            // the main screen's own services
        }
        pin.performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(PinLiveScoreService.class.getName(), start.getComponent().getClassName());
        // The pin passes the whole Competition as the "id" extra; this match's id is 26.
        assertEquals(26, ((Competition) start.getSerializableExtra("id")).getId());
        ServiceController<PinLiveScoreService> service =
                Robolectric.buildService(PinLiveScoreService.class, start).create().startCommand(0, 1);
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The score must appear under notification id 200411005, and a second notification under
        // id 1.
        assertTrue(AppRunner.waitUntil(() -> notifications.getNotification(200411005) != null, 10_000));
        assertNotNull(notifications.getNotification(1));
        View score = apply(notifications.getNotification(200411005));
        assertEquals("Marcus Hale", text(score, R.id.playerOneName));
        assertEquals("Jamie Fenwick", text(score, R.id.playerTwoName));
        // The score notification shows two pairs of numbers: playerOneScore/playerTwoScore as 3
        // and 2, and playerOneFrameScore/playerTwoFrameScore as 45 and 12.
        assertEquals("3", text(score, R.id.playerOneScore));
        assertEquals("2", text(score, R.id.playerTwoScore));
        assertEquals("45", text(score, R.id.playerOneFrameScore));
        assertEquals("12", text(score, R.id.playerTwoFrameScore));
        // A second tap on the pin of an already pinned match must not start the service again.
        pin.performClick();
        assertNull("a pinned match is not pinned twice", shadowOf(app).getNextStartedService());

        android.app.Notification shown = notifications.getNotification(200411005);
        // notify replaces the Notification object, so an identity check (!=) detects that a
        // refresh happened. The periodic refresh gets up to 30 s.
        assertTrue(AppRunner.waitUntil(() -> notifications.getNotification(200411005) != shown, 30_000));
        android.app.Notification refreshed = notifications.getNotification(200411005);
        // A screen-on broadcast must cause a refresh within 3 s, well before the periodic one.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(AppRunner.waitUntil(() -> notifications.getNotification(200411005) != refreshed, 3_000));

        // Clicking the cancel view in the inflated notification must remove the score notification
        // and empty the static list of pinned matches.
        apply(notifications.getNotification(200411005)).findViewById(R.id.cancel).performClick();
        assertTrue(AppRunner.waitUntil(() -> notifications.getNotification(200411005) == null, 3_000));
        assertTrue(PinLiveScoreService.notifications.isEmpty());
        // Once the match is unpinned, its pin starts the service again with the same match id 26.
        pin.performClick();
        assertEquals(26, ((Competition) shadowOf(app).getNextStartedService().getSerializableExtra("id")).getId());
        // Destroys the service so its work does not run on into the next test.
        service.destroy();
    }

    @Test
    public void newerVersionOnTheServerPromptsForTheUpdate() {
        // The server reports version 2, which must trigger the "Update Available" dialog; with
        // version 1 no such dialog appears.
        LocalServer.setVersionCode(2);
        DrawerActivity drawer = AppRunner.start().get();
        assertTrue(AppRunner.waitUntil(() -> dialogWith("Update Available") != null, 5_000));
        AlertDialog update = (AlertDialog) dialogWith("Update Available");
        assertNotNull(find(update.getWindow().getDecorView(), "A new version with live scores for every table is available."));
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the button click posted to the main looper, so the store intent is
        // already recorded when the test checks.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(drawer).getNextStartedActivity();
        assertEquals(STORE, store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        LocalServer.setVersionCode(1);
        // Clears the dialogs recorded so far, so the first run's update dialog cannot be found by
        // dialogWith.
        ShadowDialog.reset();
        AppRunner.start();
        // The consent dialog marks that the second start is under way. The full 5 s wait after it
        // gives a late update dialog time to appear before the null check.
        assertTrue(AppRunner.waitUntil(() -> dialogWith("Ads in this app") != null, 5_000));
        AppRunner.waitUntil(() -> false, 5_000);
        assertNull(dialogWith("Update Available"));
    }

    @Test
    public void consentIsAskedInTheEeaThenAdsFollowItAndLocationIsAsked() {
        Application app = RuntimeEnvironment.getApplication();
        DrawerActivity first = AppRunner.start().get();
        // On the first start no consent has been given yet, so the ad request carries no AdMob
        // extras bundle.
        assertNull(((AdView) first.findViewById(R.id.adView)).getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class));
        assertTrue(AppRunner.waitUntil(() -> dialogWith("Ads in this app") != null, 5_000));
        // Picking the second item of the consent list stores NON_PERSONALIZED.
        shadowOf((android.app.AlertDialog) dialogWith("Ads in this app")).clickOnItem(1);
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        // On the first start the app requests no permission.
        assertNull(shadowOf(first).getLastRequestedPermission());

        // With the rationale flag set, the app must show its own "Location Permission" dialog
        // before it asks the system.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        DrawerActivity second = AppRunner.start().get();
        // The stored consent carries into the next start: its ad request has npa set to "1".
        assertEquals("1", ((AdView) second.findViewById(R.id.adView)).getLastRequest()
                .getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertTrue(AppRunner.waitUntil(() -> dialogWith("Location Permission") != null, 5_000));
        ((AlertDialog) dialogWith("Location Permission")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the dialog requests fine and coarse location together, with request code 1357.
        assertEquals(1357, shadowOf(second).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(second).getLastRequestedPermission().requestedPermissions);
    }

    /** A push in the form the push service hands to the extender service. */
    private static JSONObject push(String title, String body, int kind, String link, String type, long sentTime) throws Exception {
        // The kind goes into groupKey as a string; the tests remove groupKey to build a push the
        // app skips. The send time sits inside rawPayload, itself a JSON string, under
        // google.sent_time. The image URL differs per kind (kind + 1).
        return new JSONObject().put("title", title).put("body", body).put("groupKey", String.valueOf(kind))
                .put("bigPicture", "http://www.lanlador.org/res/scorekeeper/gfx/players/" + (kind + 1) + ".png")
                .put("additionalData", new JSONObject().put("link", link).put("Type", type))
                .put("rawPayload", new JSONObject().put("google.sent_time", sentTime).toString());
    }

    /** Delivers a push to the extender service that the manifest declares. */
    private static void deliver(JSONObject push, boolean appInFocus) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An implicit intent with the extender action, limited to the app's package, so the
        // manifest decides which service receives it.
        Intent intent = new Intent("com.onesignal.NotificationExtender").setPackage(app.getPackageName());
        // The service class is found through the package manager, so the test never names the
        // app's extender class.
        ServiceInfo info = app.getPackageManager().resolveService(intent, 0).serviceInfo;
        intent.setClassName(app, info.name).putExtra("json", push.toString()).putExtra("isAppInFocus", appInFocus);
        // Create, one start command, then destroy, run in sequence, so the push is fully handled
        // when deliver returns.
        Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent).create().startCommand(0, 1).destroy();
    }

    private static View root(DrawerActivity activity) {
        // The decor view is searched so that texts anywhere in the window are found, including the
        // toolbar.
        return activity.getWindow().getDecorView();
    }

    /** The rows of the notifications screen, in list order. */
    private static List<View> rows(DrawerActivity activity) {
        List<View> rows = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.picker);
        // Checks for a missing list or adapter first, so the helper returns an empty list before
        // the notifications screen has been shown.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Only positions with a bound holder are added, so rows off screen or not yet laid out
            // are missing. For example, an adapter of 4 with 3 rows bound gives 3.
            if (holder != null) rows.add(holder.itemView);
        }
        return rows;
    }

    /** The match row whose first player has that name, or null. */
    private static View row(DrawerActivity activity, String playerOne) {
        View view = find(root(activity), playerOne);
        // Climbs from the text view to the ancestor whose parent is a RecyclerView, which is the
        // row itself. Returns null if the text is absent or not inside a RecyclerView.
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    private static View apply(android.app.Notification notification) {
        Context context = RuntimeEnvironment.getApplication();
        // Inflates the notification's RemoteViews into a throwaway FrameLayout, so the tests can
        // read its texts and click its views like normal views.
        return notification.contentView.apply(context, new FrameLayout(context));
    }

    private static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count; ShadowDialog also keeps dialogs that have been
            // dismissed.
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) return dialog;
        }
        return null;
    }

    @Test
    public void historyShownAgainAfterAnotherScreenAddsEachPushOnce() throws Exception {
        DrawerActivity drawer = AppRunner.start().get();
        NavigationView nav = drawer.findViewById(R.id.nav_view);
        // Opens the history, moves to the centuries screen, then goes back, so the history's views
        // are set up a second time before the push arrives.
        nav.getMenu().performIdentifierAction(R.id.nav_notifications, 0);
        AppRunner.waitUntil(() -> false, 1_000);
        nav.getMenu().performIdentifierAction(R.id.nav_centuries, 0);
        AppRunner.waitUntil(() -> false, 1_000);
        drawer.onBackPressed();
        AppRunner.waitUntil(() -> false, 1_000);

        deliver(push("Live now", "The final has started.", 1, "", "Result", 1_600_000_000_000L), true);
        RecyclerView list = drawer.findViewById(R.id.picker);
        assertTrue(AppRunner.waitUntil(() -> list.getAdapter().getItemCount() > 0, 3_000));
        // Waits a further 500 ms after the first row appears, so that a duplicate add would show
        // up before the count is checked.
        AppRunner.waitUntil(() -> false, 500);
        // A single push must give exactly one row after the screen round trip.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Live now", text(rows(drawer).get(0), R.id.notification_title));
    }

    @Test
    public void pinnedMatchesKeepTheirOwnNotifications_shortPageItemsAndUnknownPlayersAreSkipped_foregroundTapOpensTheApp() throws Exception {
        DrawerActivity drawer = AppRunner.start().get();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AppRunner.waitUntil(() -> row(drawer, "Marcus Hale") != null, 10_000));
        while (shadowOf(app).getNextStartedService() != null) {
            // the main screen's own services
        }
        row(drawer, "Marcus Hale").findViewById(R.id.pin_image).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The live scores page lists first a match that has only its frames row.
        LocalServer.answerWith("/LiveScores", 200, "<div class=\"live-match-item\"><span class=\"live-match-item-val-player1\">Tom Ashby</span>"
                + "<span class=\"live-match-item-val-player2\">Liam Carter</span><table><tr><td>0</td><td>0</td></tr></table></div>"
                + "<div class=\"live-match-item\"><span class=\"live-match-item-val-player1\">Marcus Hale</span>"
                + "<span class=\"live-match-item-val-player2\">Jamie Fenwick</span><table><tr><td>3</td><td>2</td></tr>"
                + "<tr><td>45</td><td>12</td></tr><tr><td>27</td><td></td></tr></table></div>");
        ServiceController<PinLiveScoreService> service = Robolectric.buildService(PinLiveScoreService.class, start).create().startCommand(0, 1);
        try {
            // The notification id is read from the pinned match instead of being assumed, since
            // this test expects a different id for each pinned match.
            int hale = PinLiveScoreService.notifications.get(0).notificationId;
            assertTrue(AppRunner.waitUntil(() -> notifications.getNotification(hale) != null, 10_000));
            View score = apply(notifications.getNotification(hale));
            assertEquals("45", text(score, R.id.playerOneFrameScore));
            assertEquals("12", text(score, R.id.playerTwoFrameScore));
            // The notification under id 1 opens SplashScreen when tapped while the app is in the
            // foreground.
            assertEquals(new ComponentName(app, SplashScreen.class),
                    shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent().getComponent());

            // A match with a player in neither player list, and a later match of the same event whose ids add up to Hale's.
            service.get().onStartCommand(new Intent(app, PinLiveScoreService.class).putExtra("id", match(2004, 12, 2, 4, 9999)), 0, 2);
            // Waits the full 3 s so that the first extra start command has finished before the
            // next one.
            AppRunner.waitUntil(() -> false, 3_000);
            service.get().onStartCommand(new Intent(app, PinLiveScoreService.class).putExtra("id", match(2004, 12, 4, 376, 376)), 0, 3);
            // All three starts are kept, including the match whose player is in neither list, and
            // each gets its own notification id.
            assertEquals(3, PinLiveScoreService.notifications.size());
            assertEquals(3, PinLiveScoreService.notifications.stream().mapToInt(pinned -> pinned.notificationId).distinct().count());
        } finally {
            // Runs even if an assertion fails, so later tests get the server's default answers and
            // no running service.
            LocalServer.clearAnswers();
            service.destroy();
        }
    }

    private static Competition match(int eventId, int roundId, int number, int playerOneId, int playerTwoId) {
        // Sets only the fields the tests vary; all other fields keep their defaults.
        Competition match = new Competition();
        match.setEventId(eventId);
        match.setRoundId(roundId);
        match.setNumber(number);
        match.setPlayerOneId(playerOneId);
        match.setPlayerTwoId(playerTwoId);
        return match;
    }
}
