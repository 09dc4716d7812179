/*
 * Robolectric tests of start-up and the home tabs, each run from the app's launch against the
 * local server. They cover the splash load and its cache, the SyncData service, the offline notice
 * and the live, recent, sessions, events and rankings tabs. They also check how each copes with
 * failing, malformed or missing data. Several tests change static state in Constant, such as the
 * season, the tournament list and player data, so setUp and tearDown reset the season and tests
 * put back any list they alter in finally blocks. Server answers are overridden by query fragment
 * through LocalServer.answerWith and reset by clearAnswers. Helpers reach tabs through the static
 * Fragment_Home instance, fire pull-to-refresh through the layout's private listener and count
 * broadcasts and listeners.
 */
package org.lanlador.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.lanlador.com.AppRunner.close;
import static org.lanlador.com.AppRunner.closeAll;
import static org.lanlador.com.AppRunner.current;
import static org.lanlador.com.AppRunner.find;
import static org.lanlador.com.AppRunner.holder;
import static org.lanlador.com.AppRunner.nextStarted;
import static org.lanlador.com.AppRunner.open;
import static org.lanlador.com.AppRunner.prefs;
import static org.lanlador.com.AppRunner.rows;
import static org.lanlador.com.AppRunner.setOnline;
import static org.lanlador.com.AppRunner.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allenliu.badgeview.BadgeView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.score.snooker.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanlador.com.bean.Event;
import org.lanlador.com.broadcast_receivers.NetworkChangeReceiver;
import org.lanlador.com.fragments.Fragment_Events;
import org.lanlador.com.fragments.Fragment_Home;
import org.lanlador.com.fragments.Fragment_Matches;
import org.lanlador.com.fragments.Fragment_PlayerSeason;
import org.lanlador.com.fragments.Fragment_Players;
import org.lanlador.com.fragments.Fragment_RecentMatches;
import org.lanlador.com.fragments.Fragment_Sessions;
import org.lanlador.com.fragments.Fragment_one_yearList;
import org.lanlador.com.mysnooker.Constant;
import org.lanlador.com.mysnooker.DrawerActivity;
import org.lanlador.com.mysnooker.SplashScreen;
import org.lanlador.com.services.SyncData;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Start, background sync, offline notice and the home tabs, each run from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h820dp")
public class HomeJobsTest {

    /**
     * Constant keeps static fields that outlive one test in the same JVM, so the season and the
     * provisional sort flag are set before each test.
     */
    @Before
    public void setUp() {
        Constant.CURRENT_SEASON = "2020";
        Constant.isSortedProvisionally = false;
    }

    /**
     * Turns the server's live and recent data back on, closes every screen and resets the season,
     * so a test that switched season or emptied a tab does not affect the next.
     */
    @After
    public void tearDown() {
        LocalServer.setLive(true);
        LocalServer.setRecent(true);
        closeAll();
        Constant.CURRENT_SEASON = "2020";
    }

    @Test
    public void startLoadsTheSeasonThenRunsFromTheCache() {
        AppRunner.start();
        SharedPreferences prefs = prefs();
        // Cache keys end in the season or, for ROUNDS, in an event id; a value starting with [
        // shows that a JSON array was stored.
        for (String key : new String[]{"EVENTS_JSON2020", "PLAYERS_JSON2020", "ALL_PLAYERS_JSON2020", "ROUNDS2004", "ROUNDS2005"}) {
            assertTrue(key, prefs.getString(key, "").startsWith("["));
        }
        // Centuries (cuetracker) and season statistics (live score pages) reached the players.
        List<String> grant = row(list(Fragment_Players.class, R.id.players_list), indexOf(Fragment_Players.class, R.id.players_list, "Grant"));
        // The row must show figures merged in from two further sources: a century count and a
        // season statistic.
        assertTrue(grant.toString(), grant.contains("512") && grant.contains("24.1"));
        // Closes the first run so the next start has only the cache to work from.
        closeAll();

        // The next run is offline: the cached season still opens the main screen.
        setOnline(false);
        // ACTION_MAIN makes the splash start as if from the launcher.
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertEquals(View.GONE, splash.get().findViewById(R.id.container).getVisibility());
        // Allows 60 s for the splash to start its next screen, which must be the main screen even
        // offline.
        Intent next = nextStarted(splash.get(), 60_000);
        assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());
        open(next);
        String events = rows(list(Fragment_Events.class, R.id.events_list)).toString();
        assertTrue(events, events.contains("Cuemaster Grand Prix") && events.contains("Harbour Bank Northern Championship"));
    }

    @Test
    public void startOfflineWithoutCacheShowsTheNoNetworkDialogOnly() {
        // Only the server is started; with no earlier run, nothing is cached.
        LocalServer.start();
        setOnline(false);
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup();
        // A fixed 8 s wait gives the splash time to act; the condition never holds.
        AppRunner.waitUntil(() -> false, 8_000);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No Internet Connection"));
        // Nothing else may happen: the bottom layout stays hidden, no activity starts and the
        // saved flag for the season, DATA_JSON_SAVED plus the season, stays false.
        assertEquals(View.GONE, splash.get().findViewById(R.id.bottom_layout).getVisibility());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertFalse(prefs().getBoolean(Constant.DATA_JSON_SAVED + "2020", false));
    }

    @Test
    public void backgroundSyncKeepsTheChosenSeasonsPlayers() {
        DrawerActivity drawer = pickSeason(AppRunner.start().get(), 2019);
        Application app = RuntimeEnvironment.getApplication();
        Intent sync;
        // Started services are taken one at a time until SyncData turns up, skipping any others;
        // if none is found, the loop ends on null and the next assert fails.
        do {
            sync = shadowOf(app).getNextStartedService();
        } while (sync != null && !SyncData.class.getName().equals(sync.getComponent().getClassName()));
        assertNotNull("DrawerActivity starts SyncData", sync);
        SharedPreferences prefs = prefs();
        // Removing this key gives the wait below its signal: the value returns only once the sync
        // has written it.
        prefs.edit().remove("ALL_PLAYERS_JSON2020").apply();
        // Runs the captured start intent through a real service lifecycle, with flags 0 and start
        // id 1.
        Robolectric.buildService(SyncData.class, sync).create().startCommand(0, 1);
        assertTrue(AppRunner.waitUntil(() -> !prefs.getString("ALL_PLAYERS_JSON2020", "").isEmpty(), 60_000));
        // Although 2019 was chosen, the sync refreshes the 2020 players, which hold a 2020-only
        // player, and the 2019 key stays without that player.
        assertTrue(prefs.getString("PLAYERS_JSON2020", "").contains("Fenwick"));
        assertFalse(prefs.getString("PLAYERS_JSON2019", "").contains("Fenwick"));

        // The next 2019 start reads its own players: Holt (2019 only), not Fenwick (2020 only).
        close(drawer);
        // The new start still runs as 2019, since the picked season stays in Constant.
        open(AppRunner.runSplash(new Intent(Intent.ACTION_MAIN)));
        String names = rows(list(Fragment_Players.class, R.id.players_list)).toString();
        assertTrue(names, names.contains("Holt"));
        assertFalse(names, names.contains("Fenwick"));
    }

    @Test
    public void offlineNoticeComesAndGoesAndRefreshesTheTabs() {
        DrawerActivity drawer = AppRunner.start().get();
        Application app = RuntimeEnvironment.getApplication();
        String notice = "You are offline, connect to get Latest scores";
        setOnline(false);
        // After flipping the network state, the test sends CONNECTIVITY_ACTION itself so the app's
        // receiver reacts.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRunner.waitUntil(() -> false, 1_000);
        // The app sends its own network-change broadcast with a boolean id extra; the last such
        // broadcast must say offline.
        assertEquals(Boolean.FALSE, lastNetworkChange(app));
        assertNotNull(find(drawer.getWindow().getDecorView(), notice));

        // The matches end while offline; coming back reloads LIVE, which then shows the news.
        LocalServer.setLive(false);
        // The live page's view is taken now so the wait can read its news layout after the reload.
        View live = page(Fragment_Matches.class).getView();
        setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With no live matches on the server, the reload switches the tab to its news layout.
        assertTrue(AppRunner.waitUntil(() -> live.findViewById(R.id.news_layout).getVisibility() == View.VISIBLE, 30_000));
        assertEquals(Boolean.TRUE, lastNetworkChange(app));
        // The offline notice is gone from the window once back online.
        assertNull(find(drawer.getWindow().getDecorView(), notice));
    }

    @Test
    public void liveShowsTheMatchesUnderWayThenTheNewsOnPull() {
        AppRunner.start();
        RecyclerView list = list(Fragment_Matches.class, R.id.competition_list);
        // Three matches in play.
        assertEquals(3, list.getAdapter().getItemCount());
        // The matches in play keep the server's order; the match on a break comes last.
        assertTrue(row(list, 0).containsAll(List.of("Marcus Hale", "Jamie Fenwick", "3", "45", "12", "Break : 27", "Points remaining: 75")));
        assertTrue(row(list, 1).containsAll(List.of("Sean O'Brien", "Reza Karimi", "1", "2", "8", "56", "Points remaining: 59",
                "Break : 41", "20.7s", "21.1s", "Quarter-finals")));
        assertTrue(row(list, 2).containsAll(List.of("Dylan Price", "Callum Reid", "22.6s")));

        View view = page(Fragment_Matches.class).getView();
        SwipeRefreshLayout pull = view.findViewById(R.id.swipe_refresh);
        LocalServer.setLive(false);
        setOnline(false);
        // The spinner is set first because calling the listener directly does not set it; an
        // offline pull must then clear it at once and keep the three rows.
        pull.setRefreshing(true);
        pull(pull);
        assertFalse(pull.isRefreshing());
        assertEquals(3, list.getAdapter().getItemCount());
        setOnline(true);
        pull(pull);
        // Online with no live matches, the pull brings up the news.
        assertTrue(AppRunner.waitUntil(() -> view.findViewById(R.id.news_layout).getVisibility() == View.VISIBLE, 30_000));
        // The match container is hidden while the news shows.
        assertEquals(View.GONE, view.findViewById(R.id.container).getVisibility());
        List<String> news = texts(view);
        assertTrue(news.toString(), news.containsAll(List.of("Latest News", "Grant storms into Grand Prix quarter-finals",
                "Karimi stuns Zhang in Sheffield")));
    }

    @Test
    public void recentResultsByRoundAfterAnOfflineStart() {
        LocalServer.start();
        Intent next = AppRunner.runSplash(new Intent(Intent.ACTION_MAIN));
        // The splash ran online, but the main screen opens offline, so the recent tab starts with
        // its no-results notice.
        setOnline(false);
        open(next);
        View view = page(Fragment_RecentMatches.class).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.no_data_layout).getVisibility());
        assertTrue(texts(view.findViewById(R.id.no_data_layout)).contains("No Recent Results"));

        setOnline(true);
        // Back online, a pull loads the results.
        pull((SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh));
        RecyclerView list = list(Fragment_RecentMatches.class, R.id.competition_list);
        // Seven rows: header at 0, four last-16 matches at 1 to 4, header at 5 and one
        // quarter-final at 6.
        assertTrue(AppRunner.waitUntil(() -> list.getAdapter().getItemCount() == 7, 30_000));
        List<List<String>> rows = rows(list);
        assertEquals(List.of("Last 16 (Last16)"), rows.get(0));
        // Winners on the left: Nair beat Doyle, Karimi beat Zhang.
        assertTrue(rows.get(2).toString(), rows.get(2).indexOf("Rakesh Nair") < rows.get(2).indexOf("Kevin Doyle"));
        assertTrue(rows.get(4).toString(), rows.get(4).indexOf("Reza Karimi") < rows.get(4).indexOf("Wei Zhang"));
        assertEquals(List.of("Quarter-finals (Last8)"), rows.get(5));
        assertTrue(rows.get(6).containsAll(List.of("Allister Grant", "Rakesh Nair", "£15,000")));
        assertEquals(View.GONE, view.findViewById(R.id.no_data_layout).getVisibility());
    }

    @Test
    public void recentResultsWithNoneShowTheLatestVideos() {
        // With recent results turned off on the server, the tab keeps its no-results text and adds
        // a list of videos under the news layout.
        LocalServer.setRecent(false);
        AppRunner.start();
        View view = page(Fragment_RecentMatches.class).getView();
        assertTrue(AppRunner.waitUntil(() -> view.findViewById(R.id.news_layout).getVisibility() == View.VISIBLE, 30_000));
        assertTrue(texts(view.findViewById(R.id.no_data_layout)).contains("No Recent Results"));
        List<List<String>> videos = rows(view.findViewById(R.id.news_list));
        // Eight videos, the first checked as the newest.
        assertEquals(8, videos.size());
        assertTrue(videos.get(0).toString(), videos.get(0).contains("Karimi's five frames in a row"));
        assertTrue(videos.get(1).toString(), videos.get(1).contains("Grant v Stringer: Grand Prix last 16"));
        assertTrue(videos.get(7).toString(), videos.get(7).contains("Autumn Open highlights: Ashby v Stringer"));
    }

    @Test
    public void sessionsListTheCurrentEventByRoundFromTheNextMatch() {
        AppRunner.start();
        RecyclerView list = list(Fragment_Sessions.class, R.id.competition_list);
        List<List<String>> rows = rows(list);
        String all = rows.toString();
        assertEquals(List.of("Last 16 (Last16)"), rows.get(0));
        // Later rounds get their own headers, not only the first round.
        assertTrue(rows.contains(List.of("Quarter-finals (Last8)")) && rows.contains(List.of("Semi-finals (Last4)")));
        // Live matches and TBD v TBD are left out; the played and the coming ones are in.
        assertFalse(all, all.contains("Jamie Fenwick") || all.contains("TBD, VS, TBD"));
        // Position of the next match to play, found by one of its players; the row before it is
        // the last match played.
        int next = indexOf(Fragment_Sessions.class, R.id.competition_list, "Tom Ashby");
        assertTrue(rows.get(next).containsAll(List.of("VS", "Liam Carter", "Best of 9")));
        assertTrue(rows.get(next - 1).containsAll(List.of("Reza Karimi", "5", "1", "Wei Zhang")));
        // The list opens scrolled so that the next match is the first visible row.
        assertEquals(next, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void eventsShowTheSeasonsTournaments() {
        AppRunner.start();
        RecyclerView list = list(Fragment_Events.class, R.id.events_list);
        List<List<String>> rows = rows(list);
        // Five events of the season.
        assertEquals(5, rows.size());
        assertTrue(rows.get(0).containsAll(List.of("NORTHERN-CHAMPIONSHIP", "Harbour Bank Northern Championship", "WR",
                "Quayside Arena", "Newcastle, England", "£80,000", "Dylan Price")));
        assertTrue(rows.get(1).containsAll(List.of("Women's Classic", "Civic Hall", "£6,000", "Mei Ng")));
        assertTrue(rows.get(2).containsAll(List.of("Nations Cup", "£50,000", "England 1")));
        // The event under way has the status badge and, with no final played, no champion.
        assertTrue(rows.get(3).containsAll(List.of("Cuemaster Grand Prix", "Exhibition Centre", "£150,000")));
        // The prize is the last text of the running event's row, so no champion name follows it.
        assertEquals("£150,000", rows.get(3).get(rows.get(3).size() - 1));
        // Only the running event's row carries a BadgeView; rows 0 and 4 have none.
        assertNotNull(find(holder(list, 3).itemView, BadgeView.class::isInstance));
        assertNull(find(holder(list, 0).itemView, BadgeView.class::isInstance));
        assertNull(find(holder(list, 4).itemView, BadgeView.class::isInstance));
    }

    @Test
    public void switchSeasonReloadsTheAppAndOffersTheWayBack() {
        DrawerActivity drawer = pickSeason(AppRunner.start().get(), 2019);
        String events = rows(list(Fragment_Events.class, R.id.events_list)).toString();
        assertTrue(events, events.contains("Northwind Autumn Open") && events.contains("Spring Masters"));
        assertFalse(events, events.contains("Grand Prix"));
        // With a past season chosen, each of these three tabs shows the current-season notice and
        // hides its content.
        for (Class<? extends Fragment> tab : List.of(Fragment_Matches.class, Fragment_RecentMatches.class, Fragment_Sessions.class)) {
            View view = page(tab).getView();
            assertEquals(tab.getSimpleName(), View.VISIBLE, view.findViewById(R.id.current_season_layout).getVisibility());
            assertEquals(tab.getSimpleName(), View.GONE, view.findViewById(R.id.container).getVisibility());
        }
        // The switch button sets the season back to 2020, finishes the main screen and starts the
        // splash.
        page(Fragment_Sessions.class).getView().findViewById(R.id.current_season_switch_now).performClick();
        assertEquals("2020", Constant.CURRENT_SEASON);
        Intent splash = shadowOf(drawer).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        // The old main screen finishes before the splash takes over.
        assertTrue(drawer.isFinishing());
        close(drawer);
        open(AppRunner.runSplash(splash));
        // The 2020 start again has three live matches and no season notice.
        assertEquals(3, list(Fragment_Matches.class, R.id.competition_list).getAdapter().getItemCount());
        assertEquals(View.GONE, page(Fragment_Sessions.class).getView().findViewById(R.id.current_season_layout).getVisibility());
    }

    @Test
    public void rankingsOrderThePlayersAndResortThem() {
        DrawerActivity drawer = AppRunner.start().get();
        RecyclerView list = list(Fragment_Players.class, R.id.players_list);
        // Sixteen ranked players, in the order the server gives.
        assertEquals(16, list.getAdapter().getItemCount());
        assertTrue(String.join(" ", row(list, 0)).contains("Price"));
        assertTrue(String.join(" ", row(list, 1)).contains("O'Brien"));
        // Selects the rankings tab so its menu sits in the toolbar; performIdentifierAction then
        // returns true only if the sort item was handled.
        select(4);
        assertTrue(((Toolbar) drawer.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.sort_players, 0));
        List<List<String>> rows = rows(list);
        for (int i = 0; i < 3; i++) {
            List<String> row = rows.get(i);
            // The text just before the Season rank label is the rank, which must be 1, 2 and 3
            // after sorting.
            assertEquals(row.toString(), String.valueOf(i + 1), row.get(row.indexOf("Season rank") - 1));
        }
        assertTrue(rows.get(0).containsAll(List.of("£ 150000", "19.8", "347")));
        assertTrue(String.join(" ", rows.get(0)).contains("Hale"));

        // A season with no rankings says so.
        drawer = pickSeason(drawer, 2009);
        select(4);
        // 2009 has no rankings, so the tab shows a notice naming that season.
        assertNotNull(find(drawer.getWindow().getDecorView(), "Rankings for Season 2009 are not available"));
    }

    // --- helpers ---

    /** Picks the year in the EVENTS season picker and follows the reload into the new main screen. */
    private DrawerActivity pickSeason(DrawerActivity drawer, int year) {
        // Tab 3 is EVENTS, whose year picker sets the season.
        select(3);
        page(Fragment_Events.class).getView().findViewById(R.id.year_picker).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first NumberPicker found in the dialog; its value is the year itself.
        NumberPicker picker = (NumberPicker) find(dialog.getWindow().getDecorView(), NumberPicker.class::isInstance);
        picker.setValue(year);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A short pause lets work posted by the confirm button run.
        AppRunner.waitUntil(() -> false, 100);
        // Picking a year stores it in Constant, finishes the main screen and starts the splash;
        // that splash is run to reach the new main screen.
        assertEquals(String.valueOf(year), Constant.CURRENT_SEASON);
        Intent splash = shadowOf(drawer).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        assertTrue(drawer.isFinishing());
        close(drawer);
        return open(AppRunner.runSplash(splash)).get();
    }

    /**
     * Uses the static home instance, so it works on whichever main screen is open now.
     */
    private static void select(int tab) {
        TabLayout tabs = Fragment_Home.getInstance().getView().findViewById(R.id.tab_layout);
        tabs.getTabAt(tab).select();
        // 500 ms lets the pager switch pages before the caller reads them.
        AppRunner.waitUntil(() -> false, 500);
    }

    private static Fragment page(Class<? extends Fragment> type) {
        // Returns the first child of the given type; fails when the pager has not created that
        // page.
        for (Fragment fragment : Fragment_Home.getInstance().getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static RecyclerView list(Class<? extends Fragment> type, int id) {
        return page(type).getView().findViewById(id);
    }

    private static Boolean lastNetworkChange(Application app) {
        // Stays null when no network-change broadcast was sent.
        Boolean online = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (NetworkChangeReceiver.NETWORK_CHANGE_ACTION.equals(intent.getAction())) {
                // Each later broadcast overwrites the value, so the last one wins; one without the
                // id extra yields null.
                online = intent.hasExtra("id") ? intent.getBooleanExtra("id", false) : null;
            }
        }
        return online;
    }

    /** Pulls down the list as a user would, through the listener the fragment set. */
    private static void pull(SwipeRefreshLayout layout) {
        try {
            // SwipeRefreshLayout has no public way to fire its listener, so the private mListener
            // field is read. Calling onRefresh this way leaves the spinner as it was, which is why
            // callers set it first.
            Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
            field.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) field.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // Fails the test if the field is missing or unreadable.
            throw new RuntimeException(e);
        }
        // Lets work posted by the listener start.
        AppRunner.waitUntil(() -> false, 100);
    }

    private static int indexOf(Class<? extends Fragment> type, int id, String name) {
        RecyclerView list = list(type, id);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Joins the row's texts with spaces so a name can span several views.
            if (String.join(" ", row(list, i)).contains(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static List<String> row(RecyclerView list, int position) {
        return texts(holder(list, position).itemView);
    }

    @Test
    public void rankingsThatFailOrComeMalformedAreNotShownAsLoaded() {
        DrawerActivity drawer = AppRunner.start().get();
        select(4);
        View decor = drawer.getWindow().getDecorView();
        String soon = "Rankings for Season 2020 will be available soon";
        // At first the rankings loaded, so no notice shows.
        assertNull(find(decor, soon));
        Fragment_Players players = (Fragment_Players) page(Fragment_Players.class);
        // Two bad answers in turn: a 500 with an empty body, then a 200 whose only entry has just
        // an id and a position. Each must bring up the not-available notice rather than count as
        // loaded.
        for (String body : new String[] {null, "[{\"PlayerID\": 1, \"Position\": 1}]"}) {
            try {
                LocalServer.answerWith("rt=MoneyRankings", body == null ? 500 : 200, body == null ? "" : body);
                players.refreshData();
                // The message names which body failed, null standing for the 500.
                assertTrue(String.valueOf(body), AppRunner.waitUntil(() -> find(decor, soon) != null, 5_000));
                // HIDE dismisses the notice.
                find(decor, "HIDE").performClick();
                assertTrue(AppRunner.waitUntil(() -> find(decor, soon) == null, 5_000));
            } finally {
                LocalServer.clearAnswers();
            }
            // With the override cleared, a normal refresh must not bring the notice back within 2
            // s.
            players.refreshData();
            AppRunner.waitUntil(() -> false, 2_000);
            assertNull(find(decor, soon));
        }
        // The bad answers did not replace the sixteen players.
        assertEquals(16, list(Fragment_Players.class, R.id.players_list).getAdapter().getItemCount());
    }

    @Test
    public void oneYearRankingsLoadAsAFirstPageScrollWhileReloadingAndSayWhenTheyFail() {
        DrawerActivity drawer = AppRunner.start().get();
        View decor = drawer.getWindow().getDecorView();
        String soon = "Rankings for Season 2020 will be available soon";
        Fragment_one_yearList oneYear = new Fragment_one_yearList();
        // A pager makes its first page primary (menu visible) before the page has a view.
        oneYear.setMenuVisibility(true);
        // commitNow creates the page's view before the test goes on.
        drawer.getSupportFragmentManager().beginTransaction().replace(R.id.container, oneYear).commitNow();
        RecyclerView list = oneYear.getView().findViewById(R.id.players_list);
        // Expected count, taken from the static list of one-year players.
        int players = Constant.oneYearRankingPlayers.size();
        // A fixed 2 s wait for the first load.
        AppRunner.waitUntil(() -> false, 2_000);
        assertTrue(list.getChildCount() > 0);
        assertEquals(players, list.getAdapter().getItemCount());
        assertNull(find(decor, soon));

        // The user scrolls while the rankings reload.
        oneYear.refreshData();
        // Runs main-looper tasks one at a time, 1 ms apart so background work can progress, until
        // the list is empty or 2,000 tasks have run. The test thus lands mid-reload with zero
        // rows.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Stops as soon as the reload has emptied the list.
        for (int i = 0; i < 2_000 && list.getAdapter().getItemCount() > 0; i++) {
            main.runOneTask();
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for whoever checks it later.
                Thread.currentThread().interrupt();
            }
        }
        assertEquals(0, list.getAdapter().getItemCount());
        // Scrolling 3,000 px over the empty list must not stop the reload; the full list returns
        // within 5 s.
        list.scrollBy(0, 3_000);
        assertTrue(AppRunner.waitUntil(() -> list.getAdapter().getItemCount() == players, 5_000));

        for (String body : new String[] {null, "[{\"PlayerID\": 1, \"Position\": 1}]"}) {
            try {
                // The same two bad answers as on the rankings tab, on the one-year query.
                LocalServer.answerWith("rt=OneYearMoneyRankings", body == null ? 500 : 200, body == null ? "" : body);
                oneYear.refreshData();
                assertTrue(String.valueOf(body), AppRunner.waitUntil(() -> find(decor, soon) != null, 5_000));
                find(decor, "HIDE").performClick();
                assertTrue(AppRunner.waitUntil(() -> find(decor, soon) == null, 5_000));
            } finally {
                LocalServer.clearAnswers();
            }
            oneYear.refreshData();
            AppRunner.waitUntil(() -> false, 2_000);
            assertNull(find(decor, soon));
        }
    }

    @Test
    public void failedOrUnreadableSeasonLoadsAreLoadedAgain_splashKeepsNoImageListener() throws Exception {
        LocalServer.start();
        // Listener count before the three starts below.
        int listeners = displayImageListeners();
        // A first start whose players request fails opens the app but leaves the season unmarked.
        try {
            // The players query, st=p, answers 500 for this start only; the app still opens.
            LocalServer.answerWith("st=p", 500, "");
            assertEquals(DrawerActivity.class.getName(), splashOpens().getComponent().getClassName());
        } finally {
            LocalServer.clearAnswers();
        }
        // The season is not marked as saved after the failed load.
        assertFalse(prefs().getBoolean(Constant.DATA_JSON_SAVED + "2020", false));
        // The next start loads the season again, and an unreadable players or events cache is loaded again too.
        splashOpens();
        assertTrue(prefs().getBoolean(Constant.DATA_JSON_SAVED + "2020", false));
        assertTrue(Constant.playersData.toString(), Constant.playersData.toString().contains("Grant"));
        for (String key : new String[]{"PLAYERS_JSON2020", "EVENTS_JSON2020"}) {
            // A non-JSON value in a cache key must count as missing: the next start reloads it,
            // refills players and the five tournaments, and stores an array again.
            prefs().edit().putString(key, "<html>").apply();
            splashOpens();
            assertTrue(key, Constant.playersData.toString().contains("Grant"));
            // Five tournaments loaded after each start.
            assertEquals(key, 5, Constant.allTournaments.size());
            assertTrue(key, prefs().getString(key, "").startsWith("["));
        }
        // After three starts the listener count on DISPLAY_IMAGES equals the first, so the splash
        // left none behind.
        assertEquals(listeners, displayImageListeners());
    }

    @Test
    public void backgroundSyncStopsWhenDoneAndWhenOffline() {
        LocalServer.start();
        // Online, the service loads the season and stops itself when done.
        ServiceController<SyncData> sync = Robolectric.buildService(SyncData.class, new Intent()).create().startCommand(0, 1);
        assertTrue(AppRunner.waitUntil(() -> shadowOf(sync.get()).isStoppedBySelf(), 60_000));
        assertTrue(prefs().getString("ALL_PLAYERS_JSON2020", "").startsWith("["));
        setOnline(false);
        ServiceController<SyncData> offline = Robolectric.buildService(SyncData.class, new Intent()).create().startCommand(0, 1);
        // Offline, it has stopped itself by the time startCommand returns, with no wait.
        assertTrue(shadowOf(offline.get()).isStoppedBySelf());
    }

    /** Runs SplashScreen from the launcher and returns the intent that it opens, failing if it stays. */
    private static Intent splashOpens() {
        return nextStarted(Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup().get(), 60_000);
    }

    /** The listeners on DISPLAY_IMAGES that the database stand-in holds. */
    private static int displayImageListeners() throws ReflectiveOperationException {
        // Reads the private listeners field of the FirebaseDatabase instance, a list of entries
        // keyed by path.
        Field field = FirebaseDatabase.class.getDeclaredField("listeners");
        field.setAccessible(true);
        int count = 0;
        // Counts only entries on DISPLAY_IMAGES.
        for (Map.Entry<?, ?> listener : (List<Map.Entry<?, ?>>) field.get(FirebaseDatabase.getInstance())) {
            if ("DISPLAY_IMAGES".equals(listener.getKey())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void eventsPageBuiltAgainReadsTheStoredMatchesOnce_badMatchOrMissingDatesDoNotStopIt() throws Exception {
        AppRunner.start();
        Fragment events = page(Fragment_Events.class);
        // Matches held across all events once the events page is shown.
        int stored = storedMatches();
        assertTrue(stored > 0);
        // A second build of the view must not read the stored matches again and append them, so
        // the count stays the same.
        rebuild(events);
        assertEquals(stored, storedMatches());

        // A stored match that lacks a field is left out, not the ones after it: the final still names the champion.
        String northern = "TOURNAMENT_DATA" + event("Northern Championship").getEventId();
        JSONArray matches = new JSONArray(prefs().getString(northern, ""));
        // The first stored match of that event loses Score1.
        matches.getJSONObject(0).remove("Score1");
        prefs().edit().putString(northern, matches.toString()).apply();
        // Events without an end or a start date are listed; the one under way keeps its badge.
        event("Northern Championship").setEndDate("");
        // One event loses its end date and another its start date before the rebuild.
        event("Women's Classic").setStartDate("");
        rebuild(events);
        RecyclerView list = list(Fragment_Events.class, R.id.events_list);
        assertEquals(5, list.getAdapter().getItemCount());
        // Row 0 still names the champion after the broken match is left out.
        assertTrue(row(list, 0).toString(), row(list, 0).contains("Dylan Price"));
        // The running event keeps its badge.
        assertNotNull(find(holder(list, 3).itemView, BadgeView.class::isInstance));
    }

    @Test
    public void eventsPageLoadsTheEventsWhenTheStartGotNone() {
        // With live data off and the season's events query failing, the start ends with no events,
        // so the events tab must fetch them itself.
        LocalServer.setLive(false);
        LocalServer.answerWith("t=5&s=2020", 500, "");
        Intent next;
        try {
            // Runs the splash while the failing answer is in place.
            next = AppRunner.runSplash(new Intent(Intent.ACTION_MAIN));
        } finally {
            LocalServer.clearAnswers();
        }
        open(next);
        RecyclerView list = list(Fragment_Events.class, R.id.events_list);
        // The tab fills with the five events within 30 s.
        assertTrue(AppRunner.waitUntil(() -> list.getAdapter().getItemCount() == 5, 30_000));
        assertTrue(row(list, 3).toString(), row(list, 3).contains("Cuemaster Grand Prix"));
    }

    @Test
    public void sessionsPullPastAMissingEndDateABadMatchOrAFailure_andWithNoEventLeft() throws Exception {
        AppRunner.start();
        Fragment sessions = page(Fragment_Sessions.class);
        RecyclerView list = list(Fragment_Sessions.class, R.id.competition_list);
        Event grandPrix = event("Grand Prix");
        String end = grandPrix.getEndDate();
        // The running event has a blank end date for one pull, then gets its real one back.
        grandPrix.setEndDate("");
        refresh(sessions);
        grandPrix.setEndDate(end);
        // Row count after a normal pull, the base for the checks below.
        int shown = list.getAdapter().getItemCount();
        assertTrue(rows(list).toString(), rows(list).toString().contains("Tom Ashby"));

        // One match that lacks a field leaves the others listed.
        JSONArray matches = new JSONArray(prefs().getString("TOURNAMENT_DATA" + grandPrix.getEventId(), ""));
        // The first of the event's matches loses Score1.
        matches.getJSONObject(0).remove("Score1");
        // Served for that event's matches query for one pull; the unreadable match is dropped,
        // leaving one row fewer.
        LocalServer.answerWith("t=6&e=" + grandPrix.getEventId(), 200, matches.toString());
        try {
            refresh(sessions);
        } finally {
            LocalServer.clearAnswers();
        }
        // One match gone, the rest still listed.
        assertEquals(shown - 1, list.getAdapter().getItemCount());
        // A pull that fails keeps the matches shown.
        LocalServer.answerWith("t=6&e=" + grandPrix.getEventId(), 500, "");
        try {
            refresh(sessions);
        } finally {
            LocalServer.clearAnswers();
        }
        // A failing pull keeps the earlier rows.
        assertEquals(shown - 1, list.getAdapter().getItemCount());

        // No event under way or to come (one has no start date): the pull ends, and the page built again says so alone.
        List<String[]> dates = new ArrayList<>();
        // Saves each event's dates in list order, then moves every event to the same short past
        // span.
        for (Event event : Constant.allTournaments) {
            dates.add(new String[]{event.getStartDate(), event.getEndDate()});
            event.setStartDate("2019-06-01");
            event.setEndDate("2019-06-02");
        }
        // The running event also gets a blank start date, so no event is under way or to come.
        grandPrix.setStartDate("");
        try {
            SwipeRefreshLayout pull = sessions.getView().findViewById(R.id.swipe_refresh);
            // Set first so the check below shows the pull cleared it.
            pull.setRefreshing(true);
            pull(pull);
            assertFalse(pull.isRefreshing());
            // The rebuilt page must show its no-data layout and hide its list container.
            rebuild(sessions);
            assertEquals(View.VISIBLE, sessions.getView().findViewById(R.id.no_data_layout).getVisibility());
            assertEquals(View.GONE, sessions.getView().findViewById(R.id.container).getVisibility());
        } finally {
            // Dates go back by index, so this depends on allTournaments keeping its order.
            for (int i = 0; i < dates.size(); i++) {
                Constant.allTournaments.get(i).setStartDate(dates.get(i)[0]);
                Constant.allTournaments.get(i).setEndDate(dates.get(i)[1]);
            }
        }
        // With the dates restored, a pull brings back the same count as at first.
        refresh(sessions);
        assertEquals(shown, ((RecyclerView) sessions.getView().findViewById(R.id.competition_list)).getAdapter().getItemCount());
    }

    /** Builds the page's view again, as coming back to the home screen does. */
    private static void rebuild(Fragment page) {
        // Detach destroys the page's view and attach builds a new one; commitNow finishes each
        // before the next line.
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        // The wait passes once the data layout is visible, or at once if the page has none.
        AppRunner.waitUntil(() -> page.getView().findViewById(R.id.data_layout) == null
                || page.getView().findViewById(R.id.data_layout).getVisibility() == View.VISIBLE, 5_000);
    }

    /** Pulls the page's list and waits for the load to end. */
    private static void refresh(Fragment page) {
        SwipeRefreshLayout layout = page.getView().findViewById(R.id.swipe_refresh);
        // Set first because pull() does not set it; its clearing marks the end of the load.
        layout.setRefreshing(true);
        pull(layout);
        // Fails if the spinner is still showing after 30 s.
        assertTrue(AppRunner.waitUntil(() -> !layout.isRefreshing(), 30_000));
    }

    private static Event event(String name) {
        // Exact name match against the static tournament list; fails when the season has no event
        // by that name.
        for (Event event : Constant.allTournaments) {
            if (event.getName().equals(name)) {
                return event;
            }
        }
        throw new AssertionError(name + " not loaded");
    }

    /** The matches that the EVENTS page read for all the events. */
    private static int storedMatches() {
        int count = 0;
        for (Event event : Constant.allTournaments) {
            // Sums the competitions list of every event.
            count += event.competitions.size();
        }
        return count;
    }

    @Test
    public void liveKeepsItsMatchesWhenARequestFailsAndSkipsTheOnesItCannotRead() throws Exception {
        AppRunner.start();
        RecyclerView list = list(Fragment_Matches.class, R.id.competition_list);
        View view = page(Fragment_Matches.class).getView();
        SwipeRefreshLayout pull = view.findViewById(R.id.swipe_refresh);
        // The live answer fetched once as a base for altered versions.
        JSONArray live = new JSONArray(AppRunner.get("http://api.lanlador.org/?t=7"));
        try {
            // The match list fails: the matches shown stay, and no news replaces them.
            LocalServer.answerWith("api.lanlador.org/?t=7", 500, "");
            // The live match list fails; the spinner must still clear.
            assertTrue(pulled(pull));
            assertEquals(3, list.getAdapter().getItemCount());
            assertEquals(View.GONE, view.findViewById(R.id.news_layout).getVisibility());

            // The points pages fail: the loading still ends.
            LocalServer.clearAnswers();
            // Now the per-match scoring pages fail instead of the list.
            LocalServer.answerWith("livescores.worldsnookerdata.com/LiveScoring/Match/", 500, "");
            assertTrue(pulled(pull));
            assertEquals(3, list.getAdapter().getItemCount());

            // A match of an event missing from the tournament list comes first: the others are listed, with their points.
            LocalServer.clearAnswers();
            // A copy of the first match with event id 9999 goes in front: four entries, three
            // shown, and another match's points still come through.
            LocalServer.answerWith("api.lanlador.org/?t=7", 200, withFirst(live, new JSONObject(live.getJSONObject(0).toString()).put("EventID", 9999)));
            assertTrue(pulled(pull));
            assertEquals(3, list.getAdapter().getItemCount());
            assertTrue(rows(list).toString(), rows(list).toString().contains("Points remaining: 59"));

            // A match that lacks a field comes first: the others are still listed.
            JSONObject partial = new JSONObject(live.getJSONObject(0).toString());
            // This copy lacks WorldSnookerID.
            partial.remove("WorldSnookerID");
            LocalServer.answerWith("api.lanlador.org/?t=7", 200, withFirst(live, partial));
            assertTrue(pulled(pull));
            assertEquals(3, list.getAdapter().getItemCount());
            // A readable list, so no news replaces it.
            assertEquals(View.GONE, view.findViewById(R.id.news_layout).getVisibility());
        } finally {
            LocalServer.clearAnswers();
        }
    }

    @Test
    public void recentResultsWithoutAnEventOrWithABadAnswerShowWhatTheyCan() throws Exception {
        LocalServer.start();
        Intent next = AppRunner.runSplash(new Intent(Intent.ACTION_MAIN));
        // Copy of the tournament list so the finally blocks can restore it after entries are
        // removed.
        List<Event> season = new ArrayList<>(Constant.allTournaments);
        Event winterOpen = null;
        // Finds the event with id 2005; the loop keeps the last match.
        for (Event event : season) {
            if (event.getEventId() == 2005) {
                winterOpen = event;
            }
        }
        String winterOpenEnd = winterOpen.getEndDate();
        DrawerActivity drawer;
        View view;
        SwipeRefreshLayout pull;
        try {
            // No event under way and none to come: only the no-data view shows, and a pull ends.
            Constant.allTournaments.removeIf(event -> event.getEventId() == 2004 || event.getEventId() == 2005);
            // Events 2004 and 2005 are removed before the main screen opens, leaving none under
            // way or to come.
            drawer = open(next).get();
            view = page(Fragment_RecentMatches.class).getView();
            assertEquals(View.VISIBLE, view.findViewById(R.id.no_data_layout).getVisibility());
            assertEquals(View.GONE, view.findViewById(R.id.container).getVisibility());
            pull = view.findViewById(R.id.swipe_refresh);
            pull.setRefreshing(true);
            pull(pull);
            assertFalse(pull.isRefreshing());
        } finally {
            // Restores the full list before the next steps.
            Constant.allTournaments.clear();
            Constant.allTournaments.addAll(season);
        }

        RecyclerView list = list(Fragment_RecentMatches.class, R.id.competition_list);
        SwipeRefreshLayout refresh = pull;
        try {
            // An event without an end date: the current event's results still load.
            winterOpen.setEndDate("");
            // Event 2005 has a blank end date for this pull; the current event's seven rows still
            // load.
            assertTrue(pulled(refresh));
            assertEquals(7, list.getAdapter().getItemCount());
        } finally {
            winterOpen.setEndDate(winterOpenEnd);
        }

        // Event 2004's matches as the server answers them, the base for the altered answer.
        JSONArray matches = new JSONArray(AppRunner.get("http://api.lanlador.org/?t=6&e=2004"));
        try {
            // The request fails: the results shown stay.
            LocalServer.answerWith("api.lanlador.org/?t=6&e=2004", 500, "");
            // The failing request leaves the seven rows and keeps the no-data layout hidden.
            assertTrue(pulled(refresh));
            assertEquals(7, list.getAdapter().getItemCount());
            assertEquals(View.GONE, view.findViewById(R.id.no_data_layout).getVisibility());

            // A match that lacks a field comes first: the others are still listed.
            JSONObject partial = new JSONObject(matches.getJSONObject(0).toString());
            // This copy lacks VideoURL.
            partial.remove("VideoURL");
            LocalServer.answerWith("api.lanlador.org/?t=6&e=2004", 200, withFirst(matches, partial));
            assertTrue(pulled(refresh));
            assertEquals(7, list.getAdapter().getItemCount());

            // The next start fails to load them: the cached answer, with that match, is shown.
            close(drawer);
            // A new start with the event's query failing; the recent tab must show the last stored
            // answer, seven rows with the altered match.
            LocalServer.answerWith("api.lanlador.org/?t=6&e=2004", 500, "");
            DrawerActivity again = open(AppRunner.runSplash(new Intent(Intent.ACTION_MAIN))).get();
            RecyclerView cached = list(Fragment_RecentMatches.class, R.id.competition_list);
            assertTrue(AppRunner.waitUntil(() -> cached.getAdapter().getItemCount() == 7, 10_000));
            assertEquals(View.GONE, page(Fragment_RecentMatches.class).getView().findViewById(R.id.no_data_layout).getVisibility());

            // A pull that finds no event, then a player's page and back: the page is made again.
            Constant.allTournaments.removeIf(event -> event.getEventId() == 2004 || event.getEventId() == 2005);
            // A pull with both events removed must end at once.
            SwipeRefreshLayout cachedPull = page(Fragment_RecentMatches.class).getView().findViewById(R.id.swipe_refresh);
            cachedPull.setRefreshing(true);
            pull(cachedPull);
            assertFalse(cachedPull.isRefreshing());
            // The list is restored before opening a player page and coming back, after which the
            // recent page's view must exist again.
            Constant.allTournaments.clear();
            Constant.allTournaments.addAll(season);
            select(4);
            RecyclerView players = list(Fragment_Players.class, R.id.players_list);
            assertTrue(AppRunner.waitUntil(() -> players.getChildCount() > 0, 10_000));
            // Opens the first player's season page.
            players.getChildAt(0).performClick();
            assertTrue(AppRunner.waitUntil(() -> current(again) instanceof Fragment_PlayerSeason, 5_000));
            again.onBackPressed();
            // Back on the home screen, the recent page must have a view again.
            assertTrue(AppRunner.waitUntil(() -> page(Fragment_RecentMatches.class).getView() != null, 5_000));
        } finally {
            Constant.allTournaments.clear();
            Constant.allTournaments.addAll(season);
            LocalServer.clearAnswers();
        }
    }

    @Test
    public void homeBackFromAPlayerRefreshesTheRankingsShownAndLetsGoOfTheClosedScreen() {
        DrawerActivity drawer = AppRunner.start().get();
        // The shared home and live pages held now, to be compared once the screen is closed.
        Fragment_Home home = Fragment_Home.getInstance();
        Fragment live = page(Fragment_Matches.class);
        select(4);
        RecyclerView players = list(Fragment_Players.class, R.id.players_list);
        assertTrue(AppRunner.waitUntil(() -> players.getChildCount() > 0, 10_000));
        players.getChildAt(0).performClick();
        assertTrue(AppRunner.waitUntil(() -> current(drawer) instanceof Fragment_PlayerSeason, 5_000));
        drawer.onBackPressed();
        assertTrue(AppRunner.waitUntil(() -> current(drawer) == home && home.getView() != null, 5_000));

        // Back online, the tabs refresh: the rankings page refreshed is the one shown.
        Application app = RuntimeEnvironment.getApplication();
        // Going offline then online again makes the tabs refresh.
        setOnline(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRunner.waitUntil(() -> false, 500);
        setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRunner.waitUntil(() -> false, 1_000);
        // The rankings page found now through the home screen must be the one refreshed: its
        // spinner clears and it still lists sixteen players.
        SwipeRefreshLayout refresh = page(Fragment_Players.class).getView().findViewById(R.id.swipe_refresh);
        assertTrue(AppRunner.waitUntil(() -> !refresh.isRefreshing(), 10_000));
        assertEquals(16, list(Fragment_Players.class, R.id.players_list).getAdapter().getItemCount());

        // Once the main screen is closed, the shared home, LIVE and SESSIONS pages are let go.
        Fragment_Sessions sessions = Fragment_Sessions.getInstance();
        // After close, each getInstance must return a different object than before.
        close(drawer);
        // The home page held before the close is not the one handed out now.
        assertNotSame(home, Fragment_Home.getInstance());
        assertNotSame(live, Fragment_Matches.getInstance());
        assertNotSame(sessions, Fragment_Sessions.getInstance());
    }

    /** Pulls down the list as a user would, the spinner showing first, and tells whether the spinner is gone within 10 s. */
    private static boolean pulled(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        pull(layout);
        // 10 s limit; false means the spinner never cleared.
        return AppRunner.waitUntil(() -> !layout.isRefreshing(), 10_000);
    }

    /** The matches as a JSON array text, with first put in front of them. */
    private static String withFirst(JSONArray matches, JSONObject first) throws Exception {
        // The given object comes first and every match follows in order, one entry more than
        // matches.
        JSONArray out = new JSONArray().put(first);
        for (int i = 0; i < matches.length(); i++) {
            out.put(matches.getJSONObject(i));
        }
        return out.toString();
    }
}
