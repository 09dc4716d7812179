/*
 * Robolectric tests that open deeper screens from the home tabs and check what they show. They
 * cover an event's matches under round headers, a match's frames panel, a player's season,
 * head-to-head meetings, video and profile links, toolbar search and the toolbar header picture.
 * They also check rows rebound by an adapter and pages fed malformed or offline data. Each test
 * starts from a new DrawerActivity through AppRunner, and the harness closes what it opened
 * afterwards. Helpers select a tab and wait for its list to fill, wait for a pushed screen of a
 * given fragment type, and find rows by their text. Data reaches the screens asynchronously from
 * the local server, so every check polls through AppRunner.waitUntil with a time limit.
 */
package org.lanlador.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.lanlador.com.AppRunner.current;
import static org.lanlador.com.AppRunner.nextStarted;
import static org.lanlador.com.AppRunner.rows;
import static org.lanlador.com.AppRunner.setOnline;
import static org.lanlador.com.AppRunner.texts;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allenliu.badgeview.BadgeView;
import com.google.android.material.tabs.TabLayout;
import com.score.snooker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanlador.com.fragments.Fragment_EventDetail;
import org.lanlador.com.fragments.Fragment_Events;
import org.lanlador.com.fragments.Fragment_Matches;
import org.lanlador.com.fragments.Fragment_Players;
import org.lanlador.com.fragments.Fragment_RecentMatches;
import org.lanlador.com.fragments.Fragment_Sessions;
import org.lanlador.com.fragments.Fragment_Head_to_Head;
import org.lanlador.com.fragments.Fragment_Home;
import org.lanlador.com.fragments.Fragment_PlayerSeason;
import org.lanlador.com.mysnooker.DrawerActivity;
import org.lanlador.com.mysnooker.WebViewActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Issue 9: event detail, match frames, player page, head to head, videos, player links, search, header picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp")
public class DrillDownJobsTest {

    /**
     * Tab indexes of the home TabLayout; index 0, the live tab, has no constant. The same numbers
     * index PAGES, so both must follow the tab order.
     */
    private static final int RECENT = 1, SESSIONS = 2, EVENTS = 3, RANKINGS = 4;
    /**
     * Fragment type shown on each tab, by tab index; page() uses it to pick the tab's child
     * fragment out of the home screen's fragments. Adding or reordering tabs means changing this
     * array as well.
     */
    private static final Class<?>[] PAGES = {Fragment_Matches.class, Fragment_RecentMatches.class, Fragment_Sessions.class,
            Fragment_Events.class, Fragment_Players.class};
    /**
     * Main screen of the running test, replaced before each test.
     */
    private DrawerActivity activity;

    /**
     * Every lookup in the tests goes through the DrawerActivity kept here.
     */
    @Before
    public void start() {
        activity = AppRunner.start().get();
    }

    /**
     * Runs after each test whatever its outcome, so the next test starts with no screens left
     * open.
     */
    @After
    public void close() {
        AppRunner.closeAll();
    }

    @Test
    public void eventRowOpensMatchesByRound_winnerPhotoInHeader() {
        View events = page(EVENTS, R.id.events_list);
        tapRow(events, "Harbour Bank Northern Championship");
        RecyclerView list = detailList(Fragment_EventDetail.class);
        List<List<String>> rows = rows(list);
        // Ten rows are three round headers plus seven matches. Header at 0, four quarter-finals at
        // 1 to 4, header at 5, two semi-finals at 6 and 7, header at 8 and the final at 9.
        assertEquals(3 + 7, rows.size());
        assertEquals("[Quarter-finals (Last8)]", rows.get(0).toString());
        assertTrue(rows.toString(), rows.get(1).containsAll(List.of("Dylan Price", "5", "(9)", "1", "Lucas Moreau")));
        assertEquals("[Semi-finals (Last4)]", rows.get(5).toString());
        assertEquals("[Final (Last2)]", rows.get(8).toString());
        assertTrue(rows.toString(), rows.get(9).containsAll(List.of("Dylan Price", "9", "(17)", "7", "Sean O'Brien")));
        // Once the event page is up, the toolbar picture must become the served picture of player
        // id 3.
        assertHeaderShows(3);
    }

    @Test
    public void matchRowOpensFramesPanelWithRunningScore_titleHidesIt() {
        RecyclerView recent = page(RECENT, R.id.competition_list);
        // The panel views are looked up once, before any tap, and then polled, so the test expects
        // the same panel views to be filled for each match.
        View panel = activity.findViewById(R.id.card_panel);
        TextView title = activity.findViewById(R.id.round_match_number);
        RecyclerView frames = activity.findViewById(R.id.frames_list);
        tapRow(recent, "Paul Stringer");
        // Both visibility and the frame count are awaited, since the panel can become visible
        // before its frames arrive; seven frames fit the 5 and 2 shown in the header.
        assertTrue(AppRunner.waitUntil(() -> panel.getVisibility() == View.VISIBLE && frames.getAdapter().getItemCount() == 7, 20_000));
        assertEquals("Grand Prix - Last 16 - Match 1", title.getText().toString());
        assertEquals("Best of 9", ((TextView) activity.findViewById(R.id.frames_bestof)).getText().toString());
        assertEquals("Allister Grant", ((TextView) activity.findViewById(R.id.player_one_name)).getText().toString());
        assertEquals("5", ((TextView) activity.findViewById(R.id.player_one_score)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.player_two_score)).getText().toString());
        List<List<String>> rows = rows(frames);
        // Each frame row ends with the running score in parentheses: 0 - 1 after the first frame
        // and 5 - 2 after the seventh, matching the header scores.
        assertTrue(rows.toString(), rows.get(0).containsAll(List.of("31", "104", "93", "(0 - 1)")));
        assertTrue(rows.toString(), rows.get(6).containsAll(List.of("64", "22", "(5 - 2)")));
        // Tapping the title closes the panel. The second match then shows that reopening refills
        // it with eight frames instead of keeping the first match's seven.
        title.performClick();
        assertTrue(AppRunner.waitUntil(() -> panel.getVisibility() != View.VISIBLE, 5_000));

        tapRow(recent, "Kevin Doyle");
        assertTrue(AppRunner.waitUntil(() -> panel.getVisibility() == View.VISIBLE && frames.getAdapter().getItemCount() == 8, 20_000));
        assertEquals("Grand Prix - Last 16 - Match 2", title.getText().toString());
        // The eighth frame carries the running score 3 - 5, the second match's final score.
        assertTrue(rows(frames).get(7).contains("(3 - 5)"));
    }

    @Test
    public void photoOpensPlayerSeasonWithPhotoInHeader() {
        // A ranking row is found by part of a name; tapping it opens that player's season page.
        tapRow(page(RANKINGS, R.id.players_list), "Allister");
        RecyclerView list = detailList(Fragment_PlayerSeason.class);
        String rows = rows(list).toString();
        assertTrue(rows, rows.contains("Paul Stringer") && rows.contains("Rakesh Nair") && rows.contains("Callum Reid"));
        // The header must show the picture served for player id 1.
        assertHeaderShows(1);

        // Kept so the wait below can tell when the opponent's page has replaced this one.
        Fragment grant = current(activity);
        // The opponent's photo in a season row opens the opponent's own season page, which lists
        // other matches and shows player 16's picture.
        row(list, "Paul Stringer").findViewById(R.id.playerTwoImage).performClick();
        assertTrue(AppRunner.waitUntil(() -> current(activity) != grant, 5_000));
        rows = rows(detailList(Fragment_PlayerSeason.class)).toString();
        // One name from the first page is absent here, proving the list was loaded for the new
        // player and not kept.
        assertTrue(rows, rows.contains("Jamie Fenwick") && !rows.contains("Rakesh Nair"));
        assertHeaderShows(16);
    }

    @Test
    public void headToHeadListsMeetings_meetingShowsItsFrames() {
        // The head-to-head button in a recent match row opens a screen listing three earlier
        // meetings of the two players.
        row(page(RECENT, R.id.competition_list), "Paul Stringer").findViewById(R.id.head2head).performClick();
        // Checks the fragment type and a non-null view before reading the list, as the container
        // can hold another screen or a viewless fragment during the switch.
        assertTrue(AppRunner.waitUntil(() -> current(activity) instanceof Fragment_Head_to_Head && current(activity).getView() != null
                && ((RecyclerView) current(activity).getView().findViewById(R.id.head2head_list)).getChildCount() == 3, 20_000));
        View view = current(activity).getView();
        // The expected names use a hyphen between first and last name, not a space.
        assertEquals("Allister-Grant", ((TextView) view.findViewById(R.id.player_one_name)).getText().toString());
        assertEquals("Paul-Stringer", ((TextView) view.findViewById(R.id.player_two_name)).getText().toString());
        RecyclerView meetings = view.findViewById(R.id.head2head_list);
        String rows = rows(meetings).toString();
        assertTrue(rows, rows.contains("Grand Prix") && rows.contains("Spring Masters") && rows.contains("Autumn Open"));
        // Tapping a meeting opens a frames panel inside the head-to-head view, so the panel and
        // its list are looked up in that view.
        meetings.getChildAt(0).performClick();
        assertTrue(AppRunner.waitUntil(() -> view.findViewById(R.id.card_panel).getVisibility() == View.VISIBLE, 2_000));
        RecyclerView frames = view.findViewById(R.id.frames_list);
        // The message lists the frame rows when the count of seven does not hold.
        assertEquals(rows(frames).toString(), 7, frames.getAdapter().getItemCount());
    }

    @Test
    public void watchButtonsStartYouTubeVideoAndPlaylist() {
        // The live button of a match row starts an intent whose data is the match's YouTube video
        // address.
        row(page(RECENT, R.id.competition_list), "Paul Stringer").findViewById(R.id.watch_live).performClick();
        assertEquals("https://www.youtube.com/watch?v=wstVid00005", nextStarted(activity, 2_000).getDataString());
        tapRow(page(EVENTS, R.id.events_list), "Women's Classic");
        // row() matches against the toString of the row's text list, so this comma-separated text
        // must equal three consecutive views of one row; for this event the button starts a
        // playlist instead of one video.
        row(detailList(Fragment_EventDetail.class), "Mei Ng, 5, (9)").findViewById(R.id.watch_live).performClick();
        assertEquals("https://www.youtube.com/playlist?list=PLwstWomens2020", nextStarted(activity, 2_000).getDataString());
    }

    @Test
    public void rankingRowLinksOpenTwitterAndCueTrackerPage_offlineTapDoesNothing() {
        RecyclerView rankings = page(RANKINGS, R.id.players_list);
        row(rankings, "Allister").findViewById(R.id.player_twitter).performClick();
        // The social button starts a Twitter intent with the app's own scheme, built from the
        // player's handle.
        assertEquals("twitter://user?screen_name=allistergrant", nextStarted(activity, 2_000).getDataString());
        row(rankings, "Allister").findViewById(R.id.career_details).performClick();
        // The career button opens WebViewActivity inside the app and passes the profile address in
        // the url extra.
        Intent page = nextStarted(activity, 2_000);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://cuetracker.net/players/allister-grant", page.getStringExtra("url"));
        // Building the web screen from that very intent checks the other end: the address in the
        // extra is the one its WebView loads.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("https://cuetracker.net/players/allister-grant",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Offline, the same kind of tap must start no activity at all.
        setOnline(false);
        row(rankings, "Marcus").findViewById(R.id.career_details).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void searchOnHomeTabsFiltersClearsAndEmpties() {
        // Each home tab filters its own list, with tab 0 given by number. The counts are the rows
        // each query leaves, and the query in capitals expects matching to ignore case.
        assertSearch(page(0, R.id.competition_list), "hale", 1);
        assertSearch(page(RECENT, R.id.competition_list), "grant", 2);
        assertSearch(page(SESSIONS, R.id.competition_list), "STRINGER", 1);
        assertSearch(page(EVENTS, R.id.events_list), "grand prix", 1);
        assertSearch(page(RANKINGS, R.id.players_list), "zhang", 1);
    }

    @Test
    public void searchOnEventDetailAndPlayerPage() {
        // The event page and the player page share the toolbar search; back() returns to the home
        // tabs in between so the rankings tab can be selected.
        tapRow(page(EVENTS, R.id.events_list), "Harbour Bank Northern Championship");
        assertSearch(detailList(Fragment_EventDetail.class), "dylan", 3);
        back();
        tapRow(page(RANKINGS, R.id.players_list), "Allister");
        assertSearch(detailList(Fragment_PlayerSeason.class), "nair", 1);
    }

    // ---- helpers ----

    /** Types the query into the screen's toolbar search: the list keeps count rows; a stranger's name empties it; clearing restores it. */
    private void assertSearch(RecyclerView list, String query, int count) {
        // The full count is read before filtering so that clearing the query can be checked to
        // restore every row.
        int all = list.getAdapter().getItemCount();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // A fixed pause lets the new screen set up the toolbar menu; the condition never holds, so
        // the call just runs out its time.
        AppRunner.waitUntil(() -> false, 500);
        // The search item may be missing or hidden until the shown screen has built its options
        // menu.
        assertTrue(AppRunner.waitUntil(() -> toolbar.getMenu().findItem(R.id.search) != null
                && toolbar.getMenu().findItem(R.id.search).isVisible(), 5_000));
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // Expands the SearchView so the query applies as if typed; false in setQuery means no
        // submit, so only filtering on text change is exercised.
        search.setIconified(false);
        search.setQuery(query, false);
        assertTrue(query, AppRunner.waitUntil(() -> list.getAdapter().getItemCount() == count, 5_000));
        // A query matching nobody must leave zero rows, not the previous result.
        search.setQuery("Nobody Atall", false);
        assertTrue(AppRunner.waitUntil(() -> list.getAdapter().getItemCount() == 0, 5_000));
        search.setQuery("", false);
        assertTrue(AppRunner.waitUntil(() -> list.getAdapter().getItemCount() == all, 5_000));
        // Collapses the search so the next screen starts with its full list.
        search.setIconified(true);
    }

    /**
     * Casts the container's fragment without a check, so it is only called while the home tabs are
     * shown.
     */
    private Fragment_Home home() {
        return (Fragment_Home) current(activity);
    }

    /** Goes back from a screen to the home tabs. */
    private void back() {
        // Waits until the home fragment is back in the container, because page() reads its tabs
        // and child fragments next.
        activity.onBackPressed();
        assertTrue(AppRunner.waitUntil(() -> current(activity) instanceof Fragment_Home, 2_000));
    }

    /** Selects a home tab and returns the list with that id on its page, once it has rows. */
    private RecyclerView page(int tab, int listId) {
        // Selecting the tab makes the pager create or show the page; the list is then taken from
        // that page's view.
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getTabAt(tab).select();
        RecyclerView list = null;
        // Keeps the last child of the tab's fragment type that has a view.
        for (Fragment page : home().getChildFragmentManager().getFragments()) {
            if (PAGES[tab].isInstance(page) && page.getView() != null) {
                list = page.getView().findViewById(listId);
            }
        }
        // Copied into a local that never changes so the lambda below can capture it.
        RecyclerView found = list;
        // Waits for adapter items and laid-out children both, since row() reads the children and
        // items alone do not mean rows are on screen.
        assertTrue(AppRunner.waitUntil(() -> found.getAdapter() != null && found.getAdapter().getItemCount() > 0
                && found.getChildCount() > 0, 30_000));
        return found;
    }

    /** The list of the screen that the container shows, once it is of that type and has rows. */
    private RecyclerView detailList(Class<? extends Fragment> type) {
        // The condition reads current(activity) on each poll, so it waits through the screen
        // change until the container holds the wanted type with a view.
        assertTrue(AppRunner.waitUntil(() -> {
            Fragment f = current(activity);
            if (!type.isInstance(f) || f.getView() == null) {
                return false;
            }
            // Both detail screens checked with this helper keep their list under the
            // competition_list id.
            RecyclerView list = f.getView().findViewById(R.id.competition_list);
            return list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0;
        }, 30_000));
        // The list is looked up again after the wait, as the lambda can only report whether it is
        // ready.
        return current(activity).getView().findViewById(R.id.competition_list);
    }

    /** Clicks the list row that shows the text, and lets the app's 450 ms delay pass. */
    private void tapRow(View list, String text) {
        View row = row((RecyclerView) list, text);
        row.performClick();
        // 600 ms leaves 150 ms beyond the app's delay before the caller goes on.
        AppRunner.waitUntil(() -> false, 600);
    }

    /** The row on screen that shows the text, scrolling the list to it when needed. */
    private View row(RecyclerView list, String text) {
        // Scrolls one position at a time and pauses 100 ms for layout, then scans only the
        // children attached at that moment; a missing text thus costs about 100 ms per item before
        // failing.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            AppRunner.waitUntil(() -> false, 100);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Matches on the joined text of the row's views, so the search text may span
                // several views separated by a comma and a space.
                if (texts(list.getChildAt(i)).toString().contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        // The failure message shows the texts visible when the scan ended.
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** The header picture is the local server's photo of that player: a solid colour taken from its path. */
    private void assertHeaderShows(int playerId) {
        ImageView header = activity.findViewById(R.id.toolbar_image);
        // Expected colour: the hash of the picture's path on the server, cut to its low 24 bits as
        // RGB; for player 3 the hashed path is /res/scorekeeper/gfx/players/3.png. Alpha is masked
        // off on both sides of the comparison.
        int colour = ("/res/scorekeeper/gfx/players/" + playerId + ".png").hashCode() & 0xFFFFFF;
        assertTrue(AppRunner.waitUntil(() -> {
            Drawable d = header.getDrawable();
            // The header may cross-fade through a TransitionDrawable; its layer at index 1 is the
            // new picture.
            if (d instanceof TransitionDrawable) {
                d = ((TransitionDrawable) d).getDrawable(1);
            }
            // One pixel at (5, 5) is enough because the served picture is a single solid colour.
            return d instanceof BitmapDrawable && (((BitmapDrawable) d).getBitmap().getPixel(5, 5) & 0xFFFFFF) == colour;
        }, 20_000));
    }

    @Test
    public void matchRowAfterATeamMatchShowsFullSizePhotos() {
        tapRow(page(EVENTS, R.id.events_list), "Nations Cup");
        RecyclerView teams = detailList(Fragment_EventDetail.class);
        // A spare holder of view type 1 made from the team event's adapter, so it can be bound by
        // hand to rows of different lists.
        RecyclerView.ViewHolder holder = teams.getAdapter().createViewHolder(teams, 1);
        // Measured before any binding, these sizes serve as the full photo size.
        List<Integer> full = photoSizes(teams, holder);
        bind(teams, holder, 1);
        // Bound to a team match, the first photo's width is halved: a full width of 200 px would
        // come out as 100.
        assertEquals(full.get(0) / 2, (int) photoSizes(teams, holder).get(0));
        back();
        tapRow(page(EVENTS, R.id.events_list), "Women's Classic");
        RecyclerView singles = detailList(Fragment_EventDetail.class);
        // The same holder, still at half size from the team row, is bound to a singles row; all
        // four sizes must be back to full.
        bind(singles, holder, 1);
        assertEquals(full, photoSizes(singles, holder));
    }

    /** Binds the holder to the row of the list as the list's adapter does when it recycles the holder. */
    @SuppressWarnings("unchecked")
    private static void bind(RecyclerView list, RecyclerView.ViewHolder holder, int position) {
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(holder, position);
    }

    /** Width and height of the two photos of the row, laid out across the list. */
    private static List<Integer> photoSizes(RecyclerView list, RecyclerView.ViewHolder holder) {
        View row = holder.itemView;
        // Measured at the list's exact width with free height, then laid out, since a view's width
        // and height stay unchanged until a layout pass.
        row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        View one = row.findViewById(R.id.playerOneImage);
        View two = row.findViewById(R.id.playerTwoImage);
        // Order is first photo width, first photo height, second photo width, second photo height.
        return List.of(one.getWidth(), one.getHeight(), two.getWidth(), two.getHeight());
    }

    @Test
    public void matchRowsRecycledFromAnotherStateShowOnlyTheirOwn() {
        // The live tab's list; rows 0 and 2 of it are reused below.
        RecyclerView live = page(0, R.id.competition_list);
        tapRow(page(RANKINGS, R.id.players_list), "Dylan");
        RecyclerView season = detailList(Fragment_PlayerSeason.class);
        // Positions, in the player's season list, of a finished match and a match still to come,
        // each found by the opponent's name.
        int won = at(season, "Lucas Moreau"), coming = at(season, "Reza Karimi");
        // A live row with breaks and shot times, then the live row on a break, each reused for a match with no live data.
        assertRecycled(live, 0, season, won);
        // Live row 2, the match on a break, reused for a match not yet played.
        assertRecycled(live, 2, season, coming);
        // A finished row with its W and L badges reused for a live match.
        assertRecycled(season, won, live, 0);

        back();
        // The live list is looked up again after back(), since its page view may have been built
        // anew.
        RecyclerView matches = page(0, R.id.competition_list);
        tapRow(page(EVENTS, R.id.events_list), "Nations Cup");
        // Tapping a team's photo opens that team's season page, whose rows carry flags in the
        // photo slots.
        row(detailList(Fragment_EventDetail.class), "England 1").findViewById(R.id.playerOneImage).performClick();
        RecyclerView team = detailList(Fragment_PlayerSeason.class);
        // A team row (flags at half size in the photo slots) reused for two players.
        assertRecycled(team, at(team, "England 1"), matches, 0);
    }

    /** The first position whose row shows the text. */
    private static int at(RecyclerView list, String text) {
        // Unlike row(), this walks the adapter positions through AppRunner.holder and returns a
        // position instead of a view.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            if (texts(AppRunner.holder(list, position).itemView).contains(text)) {
                return position;
            }
        }
        // The message lists every row's texts when no position matches.
        throw new AssertionError(text + " not in " + rows(list));
    }

    /** A row bound to one list's item and then reused for another list's item shows what a new row for that item shows. */
    private static void assertRecycled(RecyclerView first, int from, RecyclerView second, int to) {
        // The holder bound at from in the first list is bound again to item to of the second list,
        // without creating a new one, as RecyclerView does when it recycles a view of the same
        // type.
        RecyclerView.ViewHolder row = AppRunner.holder(first, from);
        bind(second, row, to);
        // The expected side is a holder for the same item in the second list; texts, photo size
        // and badges are compared so anything left over from the first binding shows up.
        assertEquals(shown(AppRunner.holder(second, to).itemView), shown(row.itemView));
    }

    /** The row's texts, the size of its first photo and the views that carry a badge. */
    private static List<String> shown(View row) {
        // Both rows are measured at a fixed 1080 px width so their sizes do not depend on which
        // list they came from.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        List<String> shown = texts(row);
        View photo = row.findViewById(R.id.playerOneImage);
        // The first photo's size goes in as text so a photo left at team half size counts as a
        // difference.
        shown.add("photo " + photo.getWidth() + "x" + photo.getHeight());
        List<String> badges = new ArrayList<>();
        addBadges(row, badges);
        // Sorted so two rows carrying the same badges compare equal whatever the order the walk
        // finds them.
        Collections.sort(badges);
        shown.addAll(badges);
        return shown;
    }

    private static void addBadges(View view, List<String> badges) {
        // A BadgeView is taken to sit in a container beside the view it marks, at index 0; that
        // view's resource name labels the badge. A BadgeView without a parent is not counted or
        // searched.
        if (view instanceof BadgeView && view.getParent() != null) {
            View target = ((ViewGroup) view.getParent()).getChildAt(0);
            // getResourceEntryName throws if the marked view has no resource id.
            badges.add("badge on " + view.getResources().getResourceEntryName(target.getId()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addBadges(((ViewGroup) view).getChildAt(i), badges);
            }
        }
    }

    @Test
    public void playerSeasonKeepsTheRowsAroundAnUnknownEventOrABadRow_onlineAndOffline() throws Exception {
        // Player 1's 2020 season as the local server answers it, fetched directly so it can be
        // altered.
        JSONArray season = new JSONArray(AppRunner.get("http://api.lanlador.org/?t=8&s=2020&p=1"));
        for (int i = 0; i < season.length(); i++) {
            JSONObject match = season.getJSONObject(i);
            // Match 22 gets an event id that no event has, and match 30 loses its Note field; the
            // page is expected to leave out what it cannot show and keep the rest.
            if (match.getInt("ID") == 22) {
                match.put("EventID", 99999);
            } else if (match.getInt("ID") == 30) {
                match.remove("Note");
            }
        }
        try {
            // The override holds for this query until clearAnswers, which the finally block runs
            // even when an assertion fails.
            LocalServer.answerWith("t=8&s=2020&p=1", 200, season.toString());
            tapRow(page(RANKINGS, R.id.players_list), "Allister");
            String rows = rows(detailList(Fragment_PlayerSeason.class)).toString();
            // Rows on both sides of the altered matches must still appear, while one expected row
            // is gone.
            assertTrue(rows, rows.contains("Paul Stringer") && !rows.contains("Rakesh Nair") && rows.contains("Callum Reid"));
        } finally {
            LocalServer.clearAnswers();
        }
        back();
        // Offline, the same rows are expected, so the page must read its stored copy of the
        // altered answer the way it read the live one.
        setOnline(false);
        tapRow(page(RANKINGS, R.id.players_list), "Allister");
        String rows = rows(detailList(Fragment_PlayerSeason.class)).toString();
        assertTrue(rows, rows.contains("Paul Stringer") && !rows.contains("Rakesh Nair") && rows.contains("Callum Reid"));
    }

    @Test
    public void playerSeasonOfAnUnknownPlayerShowsNoMatches_itsReceiverGoesWithItsView() {
        List<String> photos = new ArrayList<>();
        // Id 99999 belongs to no player, so the page has no matches and shows its no-data layout.
        Fragment_PlayerSeason online = showPlayerSeason(99999, photos);
        assertTrue(AppRunner.waitUntil(() -> online.getView().findViewById(R.id.no_data_layout).isShown(), 20_000));
        // Exactly one of the page's receivers is registered while it is shown.
        assertEquals(1, seasonReceivers());
        setOnline(false);
        // Offline, with another unknown id, the no-data layout shows at once; with the first page
        // covered there is still one receiver, so the covered page's receiver went away with its
        // view.
        Fragment_PlayerSeason offline = showPlayerSeason(99998, photos);
        assertTrue(offline.getView().findViewById(R.id.no_data_layout).isShown());
        assertEquals(1, seasonReceivers());
        activity.onBackPressed();
        // Back shows the first page again; its new view registers a receiver, and the count stays
        // one.
        assertTrue(AppRunner.waitUntil(() -> current(activity) == online && online.isResumed(), 2_000));
        assertEquals(1, seasonReceivers());
        back();
        // With both pages gone, none of their receivers remains registered.
        assertEquals(0, seasonReceivers());
        // Neither unknown player hands a photo to the listener.
        assertTrue(photos.toString(), photos.isEmpty());
    }

    /** Shows the page of the player with this id as the app does, with a photo listener that collects what it is handed. */
    private Fragment_PlayerSeason showPlayerSeason(int id, List<String> photos) {
        Fragment_PlayerSeason season = new Fragment_PlayerSeason();
        Bundle bundle = new Bundle();
        bundle.putInt("ID", id);
        // The player id travels in the ID argument, and the page replaces the container on the
        // back stack, as when a row is tapped.
        season.setArguments(bundle);
        // Collects every photo the page passes to its listener.
        season.setChangePlayerPhotoListener(photos::add);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, season).addToBackStack(null).commit();
        // Returns only once the page is resumed, so callers can read its view.
        assertTrue(AppRunner.waitUntil(season::isResumed, 3_000));
        return season;
    }

    /** The player pages' receivers of deleted notifications that are registered now. */
    private static int seasonReceivers() {
        int count = 0;
        // Asks the shadow application which receivers would get a notification_deleted broadcast.
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("notification_deleted"))) {
            // Counts only receivers whose classes are declared inside Fragment_PlayerSeason,
            // leaving out any others on the same action.
            if (receiver.getClass().getEnclosingClass() == Fragment_PlayerSeason.class) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void secondMatchOpenedBeforeTheFirstsFramesArrive_panelShowsOnlyItsFrames() {
        RecyclerView recent = page(RECENT, R.id.competition_list);
        View panel = activity.findViewById(R.id.card_panel);
        TextView title = activity.findViewById(R.id.round_match_number);
        RecyclerView frames = activity.findViewById(R.id.frames_list);
        // Both rows are found before either tap, so the second tap follows the first at once,
        // before the first match's frames can arrive.
        View first = row(recent, "Paul Stringer");
        View second = row(recent, "Kevin Doyle");
        assertTrue(texts(first).contains("Paul Stringer"));
        // The first tap's match has its frames requested; the second tap must win the panel.
        first.performClick();
        second.performClick();
        assertTrue(AppRunner.waitUntil(() -> panel.getVisibility() == View.VISIBLE
                && "Grand Prix - Last 16 - Match 2".equals(title.getText().toString()), 20_000));
        // Two more seconds give a late answer for the first match time to overwrite the panel;
        // title and frames must still be the second match's.
        AppRunner.waitUntil(() -> false, 2_000);
        assertEquals("Grand Prix - Last 16 - Match 2", title.getText().toString());
        List<List<String>> rows = rows(frames);
        // Eight frame rows, the second match's count, none left from the first match's seven.
        assertEquals(rows.toString(), 8, rows.size());
        assertTrue(rows.toString(), rows.get(7).contains("(3 - 5)"));
    }

    @Test
    public void eventDetailKeepsTheMatchesBesideABadOne_offlineToo_roundlessOnesFlat() throws Exception {
        // The event's matches as the start stored them, under TOURNAMENT_DATA plus the event id.
        String stored = AppRunner.prefs().getString("TOURNAMENT_DATA2001", "");
        JSONArray matches = new JSONArray(stored);
        // Removing Score1 from the second match makes it unreadable; only that match must drop.
        matches.getJSONObject(1).remove("Score1");
        try {
            LocalServer.answerWith("t=6&e=2001", 200, matches.toString());
            tapRow(page(EVENTS, R.id.events_list), "Harbour Bank Northern Championship");
            List<List<String>> rows = rows(detailList(Fragment_EventDetail.class));
            // Three headers plus six matches now, so the final moves from row 9 to row 8.
            assertEquals(rows.toString(), 3 + 6, rows.size());
            assertTrue(rows.toString(), rows.get(8).containsAll(List.of("Dylan Price", "9", "(17)", "7", "Sean O'Brien")));

            // Offline the stored answer is read the same way.
            back();
            // Offline the page reads the stored answer; the check expects the same nine rows.
            setOnline(false);
            tapRow(page(EVENTS, R.id.events_list), "Harbour Bank Northern Championship");
            assertEquals(3 + 6, rows(detailList(Fragment_EventDetail.class)).size());
            back();
            // Back online so the next answer comes from the server again.
            setOnline(true);

            // A match of a round that the event lacks: every match is listed once, without round headers.
            matches = new JSONArray(stored);
            // A fresh copy whose second match gets round 14, which the event's rounds lack.
            matches.getJSONObject(1).put("Round", 14);
            LocalServer.answerWith("t=6&e=2001", 200, matches.toString());
            tapRow(page(EVENTS, R.id.events_list), "Harbour Bank Northern Championship");
            rows = rows(detailList(Fragment_EventDetail.class));
            // With no round headers, seven rows for seven matches; the final is last, at row 6.
            assertEquals(rows.toString(), 7, rows.size());
            assertTrue(rows.toString(), rows.get(6).containsAll(List.of("Dylan Price", "Sean O'Brien")));
        } finally {
            // Runs even when an assertion fails, so the overrides do not reach later tests.
            LocalServer.clearAnswers();
        }
    }
}
