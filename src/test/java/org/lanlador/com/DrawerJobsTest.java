/*
 * Robolectric tests that walk the app's navigation drawer, opening each screen by tapping its
 * drawer entry and checking what it shows and what it starts: articles, videos, shot times,
 * centuries, about, settings, purchase, rate and share. Each test gets a fresh DrawerActivity from
 * AppRunner and closes it afterwards. The private helpers find drawer items, fragments and list
 * rows by scrolling a RecyclerView until a view holder exists, because off-screen positions have
 * none. Fixed pauses through AppRunner.waitUntil with a condition that never holds let fragment
 * transactions, filters and database callbacks finish before anything is asserted.
 */
package org.lanlador.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.lanlador.com.AppRunner.current;
import static org.lanlador.com.AppRunner.find;
import static org.lanlador.com.AppRunner.setOnline;
import static org.lanlador.com.AppRunner.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.internal.NavigationMenuItemView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.onesignal.OneSignal;
import com.score.snooker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanlador.com.bean.News;
import org.lanlador.com.fragments.FragmentAverageShot;
import org.lanlador.com.fragments.FragmentVideos;
import org.lanlador.com.fragments.Fragment_AboutUs;
import org.lanlador.com.fragments.Fragment_CenturiesRecord;
import org.lanlador.com.fragments.Fragment_CustomSettings;
import org.lanlador.com.fragments.Fragment_Home;
import org.lanlador.com.fragments.Fragment_News;
import org.lanlador.com.fragments.Fragment_News_Testing;
import org.lanlador.com.fragments.Fragment_Purchase;
import org.lanlador.com.mysnooker.Constant;
import org.lanlador.com.mysnooker.DrawerActivity;
import org.lanlador.com.mysnooker.WebViewActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The drawer's screens (issue 11), each reached from the app's start through the NavigationView. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp")
public class DrawerJobsTest {

    /**
     * The activity under test, replaced before every test so no drawer or fragment state carries
     * over between tests.
     */
    private DrawerActivity activity;

    @Before
    public void startApp() {
        // Starts the app the way a user would and keeps the resulting DrawerActivity for the
        // helpers below.
        activity = AppRunner.start().get();
    }

    @After
    public void closeApp() {
        // Closes every activity AppRunner opened, so the next test's start begins from nothing.
        AppRunner.closeAll();
    }

    @Test
    public void articlesListFromWstOpenInWebViewAndFilter() {
        tapDrawer(R.id.nav_articles);
        RecyclerView list = screen(Fragment_News_Testing.class).getView().findViewById(R.id.picker);
        // The articles list loads asynchronously, so this waits up to a minute for the first row
        // before reading any titles.
        assertTrue(AppRunner.waitUntil(() -> list.getAdapter().getItemCount() > 0, 60_000));
        assertEquals(Arrays.asList("Grant storms into Grand Prix quarter-finals", "Karimi stuns Zhang in Sheffield",
                "O'Brien edges decider against Whitlock", "Winter Open draw announced", "Ng wins the Women's Classic",
                "Price claims Northern Championship"), texts(list, R.id.news_title));
        // Position 4 is the fifth row, and its source label is read separately from its title.
        assertEquals("Women's Tour", text(row(list, 4), R.id.news_source));

        row(list, 1).performClick();
        // A tapped article starts WebViewActivity and passes the article's address in the "url"
        // extra; the shadow records that intent instead of launching it.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://wst.tv/news/karimi-stuns-zhang/", web.getStringExtra("url"));

        // Filtering on "tour" keeps three of the six rows, and those three keep their order from
        // the full list.
        search("tour", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Winter Open draw announced", "Ng wins the Women's Classic",
                "Price claims Northern Championship"), texts(list, R.id.news_title));
        // A query matching nothing empties the adapter rather than keeping the last result.
        search("no such story", () -> list.getAdapter().getItemCount() == 0);

        // With the network off, going home and back rebuilds the articles screen, which then shows
        // its empty-state layout and message instead of a list.
        setOnline(false);
        tapDrawer(R.id.nav_home);
        tapDrawer(R.id.nav_articles);
        View offline = screen(Fragment_News_Testing.class).getView();
        assertEquals("No Articles Available", text(offline, R.id.no_data_text));
        assertTrue(offline.findViewById(R.id.no_data_layout).isShown());
    }

    @Test
    public void videosTwoTabsOpenYoutubeAndSearchByTitle() {
        tapDrawer(R.id.nav_popular);
        FragmentVideos videos = screen(FragmentVideos.class);
        // The videos screen has two tabs, each backed by its own child fragment with its own list.
        TabLayout tabs = videos.getView().findViewById(R.id.tab_layout);
        assertEquals("Most Recent", tabs.getTabAt(0).getText());
        assertEquals("Other Videos", tabs.getTabAt(1).getText());

        RecyclerView recent = videoList(videos, 0);
        // In the recent tab the order is fixed, so the titles are compared as a list.
        assertEquals(Arrays.asList("World final: highlights", "A 147 in the quarter-final"), texts(recent, R.id.text));
        row(recent, 1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://www.youtube.com/watch?v=aaaaaaaaaa2", play.getDataString());
        // Searching for "147" leaves one row; the empty query afterwards brings both rows back.
        search("147", () -> recent.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("A 147 in the quarter-final"), texts(recent, R.id.text));
        search("", () -> recent.getAdapter().getItemCount() == 2);

        tabs.getTabAt(1).select();
        // Selecting a tab does not create its page at once, so this pauses a second before looking
        // up the second child fragment.
        AppRunner.waitUntil(() -> false, 1_000);
        RecyclerView other = videoList(videos, 1);
        // The second tab's order is not fixed, so only the set of titles is compared.
        assertEquals(new HashSet<>(Arrays.asList("Ten trick shots", "How to play safe")), new HashSet<>(texts(other, R.id.text)));
        // The uppercase query still matches the lowercase title, so the filter ignores case.
        search("SAFE", () -> other.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("How to play safe"), texts(other, R.id.text));
        row(other, 0).performClick();
        assertEquals("https://www.youtube.com/watch?v=aaaaaaaaaa4", shadowOf(activity).getNextStartedActivity().getDataString());
        search("snooker loopy", () -> other.getAdapter().getItemCount() == 0);
    }

    @Test
    public void averageShotTimeRowsWithPieCharts() {
        tapDrawer(R.id.nav_average_time);
        RecyclerView list = screen(FragmentAverageShot.class).getView().findViewById(R.id.bullet_player_list);
        // These two theme colours are the pixel values expected in every pie chart.
        int primary = ContextCompat.getColor(activity, R.color.colorPrimary);
        int accent = ContextCompat.getColor(activity, R.color.colorAccent);
        // Each row is scrolled into view and checked while it is bound, because rows out of view
        // have no view to read.
        List<View> rows = rows(list, row -> {
            int highBreak = Integer.parseInt(text(row, R.id.highest_break));
            int shotTime = Integer.parseInt(text(row, R.id.average_shot_time));
            // Highest break must lie between 98 and 147 and shot time between 16 and 30 seconds,
            // both inclusive.
            assertTrue(highBreak >= 98 && highBreak <= 147);
            assertTrue(shotTime >= 16 && shotTime <= 30);
            // Rows on this screen show an empty player name.
            assertEquals("", text(row, R.id.player_name));
            View chart = row.findViewById(R.id.pie_chart);
            // The chart is drawn into an offscreen bitmap of its own size; a zero width or height
            // would make createBitmap throw, so the chart must already be laid out.
            Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
            chart.draw(new Canvas(bitmap));
            assertTrue(count(bitmap, primary) > 0);
            assertTrue(count(bitmap, accent) > 0);
            return row;
        });
        // The screen lists exactly ten players.
        assertEquals(10, rows.size());
    }

    @Test
    public void centuriesMostFirst() {
        // The centuries screen is built from the shared player data, so the test first waits until
        // at least one player has a centuries value.
        assertTrue(AppRunner.waitUntil(() -> Constant.playersData.stream().anyMatch(p -> p.getTotalCenturies() != null), 30_000));
        tapDrawer(R.id.nav_centuries);
        RecyclerView list = screen(Fragment_CenturiesRecord.class).getView().findViewById(R.id.players_list);
        List<String> names = texts(list, R.id.player_name);
        List<Integer> centuries = rows(list, row -> Integer.parseInt(text(row, R.id.career_centuries)));
        // The first four rows are pinned by name and count, and the loop below checks the rest.
        assertEquals(Arrays.asList("Allister Grant", "Tom Ashby", "Marcus Hale", "Sean O'Brien"), names.subList(0, 4));
        assertEquals(Arrays.asList(512, 455, 347, 301), centuries.subList(0, 4));
        // Each count must be no larger than the one before, so equal counts are allowed next to
        // each other.
        for (int i = 1; i < centuries.size(); i++) {
            assertTrue(centuries.get(i) <= centuries.get(i - 1));
        }
        // A player who is in the data is left off this screen.
        assertFalse(names.contains("Anna Kowalska"));
    }

    @Test
    public void aboutUsOpensAndCollapsesToolbar() {
        AppBarLayout appBar = activity.findViewById(R.id.app_bar_layout);
        // The bar is expanded without animation and given half a second to settle, so its top
        // starts at 0.
        appBar.setExpanded(true, false);
        AppRunner.waitUntil(() -> false, 500);
        assertTrue(appBar.getTotalScrollRange() > 0);
        assertEquals(0, appBar.getTop());

        tapDrawer(R.id.nav_about_us);
        View about = screen(Fragment_AboutUs.class).getView();
        assertTrue(find(about, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("Live snooker scores")).isShown());
        // Opening the about screen collapses the bar fully: with a scroll range of 168 the top
        // moves to -168.
        assertEquals(-appBar.getTotalScrollRange(), appBar.getTop());
    }

    @Test
    public void settingsSwitchesKeepStateAndSendTags() {
        tapDrawer(R.id.nav_settings);
        RecyclerView list = settingsList();
        // The identity function makes rows return the row views themselves, ready to be clicked.
        List<View> rows = rows(list, row -> row);
        assertEquals(Arrays.asList("Results", "Videos", "Articles"), texts(list, android.R.id.title));
        for (View row : rows) {
            assertTrue(switchOf(row).isChecked());
        }
        // Clicking the first and third rows turns those switches off, and each change sends its
        // notification tag as "NO".
        rows.get(0).performClick();
        rows.get(2).performClick();
        AppRunner.waitUntil(() -> false, 200);
        assertEquals("NO", OneSignal.tags().get("Result"));
        assertEquals("NO", OneSignal.tags().get("Article"));

        // Going home and back rebuilds the settings screen, so the switch states read below come
        // from what was stored, not from the old views.
        tapDrawer(R.id.nav_home);
        tapDrawer(R.id.nav_settings);
        rows = rows(settingsList(), row -> row);
        assertFalse(switchOf(rows.get(0)).isChecked());
        assertTrue(switchOf(rows.get(1)).isChecked());
        assertFalse(switchOf(rows.get(2)).isChecked());
        // Turning videos off sends "NO" and turning results back on sends "YES", so both
        // directions are covered.
        rows.get(1).performClick();
        rows.get(0).performClick();
        AppRunner.waitUntil(() -> false, 200);
        assertEquals("NO", OneSignal.tags().get("Video"));
        assertEquals("YES", OneSignal.tags().get("Result"));
    }

    @Test
    public void removeAdsOpensPurchaseScreenWithEmptyList() {
        tapDrawer(R.id.nav_remove_ads);
        RecyclerView list = screen(Fragment_Purchase.class).getView().findViewById(R.id.purchase_list);
        assertTrue(list.isShown());
        assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
        // The purchase list has a vertical layout manager but no adapter, so it never shows any
        // rows.
        assertNull(list.getAdapter());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void rateAndShareTheApp() {
        // Rating is tapped twice to show that it starts the store page each time and leaves the
        // home item checked instead of moving to a new screen.
        for (int time = 0; time < 2; time++) {
            tapDrawer(R.id.nav_rate_us);
            Intent rate = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=com.score.snooker", rate.getDataString());
            // The package pins the view intent to the Play Store app, which is why the intent
            // fails when that app is absent.
            assertEquals("com.android.vending", rate.getPackage());
            assertTrue(checked(R.id.nav_home));
        }

        tapDrawer(R.id.nav_share_app);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Snooker", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real send intent in EXTRA_INTENT, and the share text and type are
        // read from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Download Snooker for snooker scores and alerts. https://play.google.com/store/apps/details?id=com.score.snooker",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(checked(R.id.nav_home));

        // Without the Play Store app the start throws into rateApp's catch: nothing opens, the app goes on.
        shadowOf(activity.getApplication()).checkActivities(true);
        tapDrawer(R.id.nav_rate_us);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(current(activity) instanceof Fragment_Home);
    }

    @Test
    public void backFromEachDrawerScreenReturnsHome() {
        // Every drawer entry that opens a screen inside the activity; rate and share start other
        // apps, so they are not listed here.
        int[] items = {R.id.nav_popular, R.id.nav_articles, R.id.nav_average_time, R.id.nav_centuries, R.id.nav_settings,
                R.id.nav_remove_ads, R.id.nav_about_us};
        for (int item : items) {
            tapDrawer(item);
            assertTrue(checked(item));
            activity.onBackPressed();
            // Back pops the fragment transaction; the pause lets the pop finish before the home
            // screen and checked item are read.
            AppRunner.waitUntil(() -> false, 1_000);
            assertTrue(current(activity) instanceof Fragment_Home);
            assertTrue(checked(R.id.nav_home));
        }

        // With a search open, back first empties the query (the whole list returns), then closes the search.
        tapDrawer(R.id.nav_articles);
        RecyclerView list = screen(Fragment_News_Testing.class).getView().findViewById(R.id.picker);
        assertTrue(AppRunner.waitUntil(() -> list.getAdapter().getItemCount() > 0, 60_000));
        // The search view is kept so the test can check later that it has collapsed.
        SearchView searchView = search("karimi", () -> list.getAdapter().getItemCount() == 1);
        activity.onBackPressed();
        // The first back clears the query, so the list returns to all six rows.
        assertTrue(AppRunner.waitUntil(() -> list.getAdapter().getItemCount() == 6, 5_000));
        activity.onBackPressed();
        // The second back collapses the search view but stays on the articles screen, and only the
        // third back goes home.
        assertTrue(searchView.isIconified());
        assertTrue(current(activity) instanceof Fragment_News_Testing);
        activity.onBackPressed();
        AppRunner.waitUntil(() -> false, 1_000);
        assertTrue(current(activity) instanceof Fragment_Home);
        assertTrue(checked(R.id.nav_home));
    }

    private void tapDrawer(int itemId) {
        // A NavigationView's first child is the RecyclerView that holds its menu rows.
        RecyclerView menu = (RecyclerView) ((NavigationView) activity.findViewById(R.id.nav_view)).getChildAt(0);
        // Each position is scrolled into view because an off-screen item has no view holder;
        // headers and dividers are not NavigationMenuItemView and are passed over.
        for (int pos = 0; pos < menu.getAdapter().getItemCount(); pos++) {
            final int p = pos;
            menu.scrollToPosition(pos);
            AppRunner.waitUntil(() -> menu.findViewHolderForAdapterPosition(p) != null, 1_000);
            View item = menu.findViewHolderForAdapterPosition(pos).itemView;
            if (item instanceof NavigationMenuItemView && ((NavigationMenuItemView) item).getItemData().getItemId() == itemId) {
                item.performClick();
                // A pause of a second and a half lets the drawer close and the fragment
                // transaction run before the caller looks at the screen.
                AppRunner.waitUntil(() -> false, 1_500);
                return;
            }
        }
        // No match after every position means the id is not in the drawer menu.
        throw new AssertionError("no drawer item " + itemId);
    }

    private boolean checked(int itemId) {
        // The checked item is the one the drawer highlights, which tells which screen the drawer
        // thinks is open.
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getCheckedItem().getItemId() == itemId;
    }

    private <T extends Fragment> T screen(Class<T> type) {
        Fragment fragment = current(activity);
        // The failure message is the current fragment's string, which names the screen that was
        // shown instead.
        assertTrue(String.valueOf(fragment), type.isInstance(fragment));
        return type.cast(fragment);
    }

    private RecyclerView videoList(FragmentVideos videos, int tab) {
        // The tab index is taken as the position in the child fragment manager's list, which
        // follows the order the pages were added.
        return videos.getChildFragmentManager().getFragments().get(tab).getView().findViewById(R.id.picker);
    }

    private RecyclerView settingsList() {
        // The settings screen hosts a PreferenceFragmentCompat in its container, and its list view
        // holds one row per preference.
        Fragment settings = screen(Fragment_CustomSettings.class).getChildFragmentManager().findFragmentById(R.id.settings_container);
        return ((PreferenceFragmentCompat) settings).getListView();
    }

    private static CompoundButton switchOf(View row) {
        // The first CompoundButton inside the row is its switch.
        return (CompoundButton) find(row, v -> v instanceof CompoundButton);
    }

    /** Types the query in the toolbar's search view, as the user does after tapping the search icon. */
    private SearchView search(String query, BooleanSupplier filtered) {
        // The search view is the action view of the toolbar's search item, so it is shared by
        // whichever screen is open.
        SearchView searchView = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        // Un-iconifying expands the view as a tap on the icon would, and setQuery with submit
        // false only fires the text-change listener.
        searchView.setIconified(false);
        searchView.setQuery(query, false);
        assertTrue(AppRunner.waitUntil(filtered, 5_000));
        // After the filter condition holds, a short pause lets the list lay out its new rows.
        AppRunner.waitUntil(() -> false, 200);
        return searchView;
    }

    /** What each row of the list shows, read as the row is scrolled into view. */
    private static <T> List<T> rows(RecyclerView list, Function<View, T> read) {
        List<T> rows = new ArrayList<>();
        // The count is read again on each pass, so a list that changes while being read is still
        // walked to its current end.
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            rows.add(read.apply(row(list, pos)));
        }
        return rows;
    }

    private static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        // A row only has a view holder once it has been laid out after the scroll, hence the wait
        // of up to a second.
        AppRunner.waitUntil(() -> list.findViewHolderForAdapterPosition(pos) != null, 1_000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static List<String> texts(RecyclerView list, int id) {
        return rows(list, row -> text(row, id));
    }

    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        // Only exact colour matches count, so blended edge pixels are ignored; a 300 by 300 chart
        // costs 90,000 pixel reads.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void databaseNewsListsLinkedEntriesNewestFirstAndFollowsChangesMadeWhileAway() {
        Fragment_News news = new Fragment_News();
        // The database news screen is not in the drawer, so it is put in directly and added to the
        // back stack so that back can return to it later.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, news).addToBackStack(null).commit();
        // newsCount gives -1 until the adapter is set, so the wait covers both the view being
        // created and the two entries arriving.
        assertTrue(AppRunner.waitUntil(() -> news.getView() != null && newsCount(news) == 2, 5_000));
        RecyclerView list = news.getView().findViewById(R.id.videos_list);
        assertEquals(Arrays.asList("Champion defends the title", "Qualifiers start on Monday"), texts(list, R.id.news_title));
        // Once the entries have loaded, the progress bar is hidden.
        assertFalse(news.getView().findViewById(R.id.progress_bar).isShown());

        // Away from the news screen its list is left alone; back on it, the list shows the change.
        tapDrawer(R.id.nav_centuries);
        // A fixed key under NEWS lets the finally block remove the same entry again.
        DatabaseReference added = FirebaseDatabase.getInstance().getReference("NEWS").child("-Kn004");
        News entry = new News();
        entry.setTitle("Draw made for the Masters");
        entry.setImagePath("");
        entry.setUrl("https://wst.tv/news/masters-draw/");
        entry.setSource("Example News");
        try {
            added.setValue(entry);
            AppRunner.waitUntil(() -> false, 500);
            // While another screen is showing, the old list still holds two rows even though the
            // database now has three.
            assertEquals(2, list.getAdapter().getItemCount());
            // Back returns to the news screen with a new view, so the list is looked up again
            // instead of reusing the old reference.
            activity.onBackPressed();
            assertTrue(AppRunner.waitUntil(() -> news.getView() != null && newsCount(news) == 3, 5_000));
            // The added entry comes first, so the list puts the newest entry on top.
            assertEquals("Draw made for the Masters",
                    texts(news.getView().findViewById(R.id.videos_list), R.id.news_title).get(0));
        } finally {
            // Writing null deletes the entry, so later tests see the original two entries even
            // when an assertion fails.
            added.setValue(null);
        }
    }

    private static int newsCount(Fragment_News news) {
        RecyclerView list = news.getView().findViewById(R.id.videos_list);
        // -1 means no adapter yet, which keeps "not loaded" apart from "loaded but empty".
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
