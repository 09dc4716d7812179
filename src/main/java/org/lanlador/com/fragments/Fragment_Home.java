/*
 * Builds a five-page tabbed home screen and relays every event its child pages raise to listeners
 * set on this fragment. onCreateView inflates the layout, fills the pager through setupViewPager,
 * links the tab bar to it, and only then puts icons on the tabs, so that order must hold.
 * setupViewPager makes or fetches each child page and gives it small wrapper listeners that
 * forward to this fragment's own listener fields, reading them at event time. The inner adapter
 * keeps pages and titles in two lists whose shared index is the tab position. A static field holds
 * one shared instance, which onDestroy clears.
 */
package org.lanlador.com.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.labo.kaji.fragmentanimations.MoveAnimation;
import com.score.snooker.R;

import java.util.ArrayList;
import java.util.List;

import org.lanlador.com.bean.Competition;
import org.lanlador.com.bean.Player;
import org.lanlador.com.interfaces.HeadToHeadListener;
import org.lanlador.com.interfaces.MatchChatListener;
import org.lanlador.com.interfaces.OnFragmentChangeListener;
import org.lanlador.com.interfaces.OnPlayerDetailListener;
import org.lanlador.com.interfaces.OnPlayerOpenedListener;
import org.lanlador.com.interfaces.PlayVideoListener;
import org.lanlador.com.interfaces.SearchClickedListener;
import org.lanlador.com.interfaces.SearchViewBackPressListener;
import org.lanlador.com.interfaces.ShowSlidePanel;
import org.lanlador.com.interfaces.TabChangeListener;
import org.lanlador.com.org.snooker.com.animations.ZoomOutPageTransformer;

public class Fragment_Home extends Fragment {
    /**
     * Holds the single shared instance. getInstance returns this same object every time until it
     * is destroyed with its activity; the next call then makes a new one.
     */
    private static Fragment_Home INSTANCE = null;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Root view of the inflated layout, set on each onCreateView and returned to the framework.
     */
    private View v;
    /**
     * Receives tab positions both from this fragment's own tab bar and from tab changes that the
     * child pages report themselves, so one position value can come from either source.
     */
    TabChangeListener listener;
    OnFragmentChangeListener fragmentChangeListener;
    /**
     * Gets player clicks only from the RANKINGS page, through addPlayerDetailListener; the other
     * pages report player clicks to playerDetailListener instead.
     */
    private OnPlayerDetailListener detailListener;
    /**
     * Gets player clicks from the LIVE, Recent Results, SESSIONS and EVENTS pages; RANKINGS clicks
     * go to detailListener.
     */
    private OnPlayerDetailListener playerDetailListener;
    ShowSlidePanel slidePanelListener;
    private MatchChatListener matchChatListener;
    private SearchClickedListener searchClickedListener;
    private HeadToHeadListener headToHeadListener;
    private PlayVideoListener videoListener;
    private OnPlayerOpenedListener onPlayerOpenedListener;


    /**
     * The forwarding wrappers read this field each time an event arrives, so it may be set before
     * or after the view exists; while it is null, play requests from the pages are dropped.
     */
    public void setVideoListener(PlayVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    private SearchViewBackPressListener searchViewBackPressListener;

    public void setSearchViewBackPressListener(SearchViewBackPressListener searchViewBackPressListener) {
        this.searchViewBackPressListener = searchViewBackPressListener;
    }

    public void setSearchClickedListener(SearchClickedListener searchClickedListener) {
        this.searchClickedListener = searchClickedListener;
    }

    public void setMatchChatListener(MatchChatListener matchChatListener) {
        this.matchChatListener = matchChatListener;
    }

    public void setHead2HeadListener(HeadToHeadListener headToHeadListener) {
        this.headToHeadListener = headToHeadListener;
    }

    public void setSlidePanelListener(ShowSlidePanel slidePanelListener) {
        this.slidePanelListener = slidePanelListener;
    }

    /**
     * Order follows the page order in setupViewPager: LIVE, Recent Results, SESSIONS, EVENTS,
     * RANKINGS. setupTabIcons reads indexes 0 to 4 only.
     */
    private final int[] tabIcons = {
            R.drawable.ic_cast_white_18dp,
            R.drawable.ic_calendar_repeat_white_18dp,
            R.drawable.ic_tournament_white_18dp,
            R.drawable.ic_calendar_star_white_18dp,
            R.drawable.ic_account_badge_alert_outline_white_18dp,
            R.drawable.ic_account_badge_alert_outline_white_18dp
    };


    /**
     * Filled by setupViewPager and null until the first view is made; refreshAllData checks each
     * one for null for that reason.
     */
    Fragment_Matches fragment_matches;
    Fragment_RecentMatches fragment_recentMatches;
    Fragment_Sessions fragment_sessions;
    Fragment_one_yearList fragment_oneyear_list;
    Fragment_Players fragment_players;

    public void setOnPlayerOpenedListener(OnPlayerOpenedListener onPlayerOpenedListener) {
        this.onPlayerOpenedListener = onPlayerOpenedListener;
    }

    /**
     * Asks the LIVE, SESSIONS and RANKINGS pages to reload; Recent Results and EVENTS are not
     * asked. Calling it before any view is made does nothing.
     */
    public void refreshAllData() {
        if (fragment_matches != null) fragment_matches.refreshData();
        if (fragment_sessions != null) fragment_sessions.refreshData();
        if (fragment_players != null) fragment_players.refreshData();
    }


    /**
     * Creates the fragment lazily on the first call; after onDestroy clears the field, the next
     * call builds a fresh instance with every listener field back at null, so callers must set
     * their listeners again.
     */
    public static Fragment_Home getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Fragment_Home();
        }
        return INSTANCE;
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the framework attaches the returned view to the container
        // itself.
        v = inflater.inflate(R.layout.fragment_home, null);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        // Must run before setupWithViewPager below, because the tabs are built from the adapter
        // that this call sets.
        setupViewPager(viewPager);
        // Keeps up to four pages on each side of the current one alive; with five pages, every
        // page stays created once it has been built, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(4);
        // Each callback here is empty; tab changes reach listener through the tab listener added
        // further down.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);
        // Creates one tab per adapter page, titled from getPageTitle, and ties the selected tab
        // and the pager together.
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager, since getTabAt returns a tab only once those tabs exist.
        setupTabIcons();

        // Without this the framework never calls onCreateOptionsMenu, and the share item would not
        // appear.
        setHasOptionsMenu(true);
        // Added on top of the link made by setupWithViewPager so that tab selections can also be
        // reported to listener.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The base class moves the pager to the chosen tab; skipping it would leave the
                // page unchanged.
                super.onTabSelected(tab);
                if (listener != null) {
                    // Read from the tab bar rather than from tab; both give the same index here, 0
                    // for LIVE through 4 for RANKINGS.
                    int selectedTab = tabLayout.getSelectedTabPosition();
                    listener.onTabChanged(selectedTab);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }


        });


        return v;

    }

    @Override
    public void onDestroy() {
        // Lets the static field go, so it keeps no destroyed fragment, views or activity.
        if (INSTANCE == this) INSTANCE = null;
        super.onDestroy();
    }


    /**
     * Precondition: the tab bar already holds at least five tabs; if it held fewer, getTabAt would
     * return null and the call on it would throw.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
        tabLayout.getTabAt(4).setIcon(tabIcons[4]);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the share item; onOptionsItemSelected below handles it.
        inflater.inflate(R.menu.share_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Builds a plain-text share message that names the app and points to its store page, then
        // lets the user pick an app to send it with.
        if (id == R.id.nav_share_app) {
            try {
                // Throws if the fragment is not attached, because getActivity then returns null;
                // the catch below absorbs that.
                PackageManager manager = getActivity().getPackageManager();
                PackageInfo info = manager.getPackageInfo(
                        getActivity().getPackageName(), 0);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The app name comes from resources and the package name from PackageInfo, so the
                // text follows whatever package the app is installed under.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Download " + getResources().getString(R.string.app_name) + " for snooker scores and alerts. https://play.google.com/store/apps/details?id=" + info.packageName);
                sendIntent.setType("text/plain");
                // The chooser lets the user pick a target app each time instead of reusing a
                // remembered default.
                startActivity(Intent.createChooser(sendIntent, "Share " + getResources().getString(R.string.app_name)));

            } catch (Exception e) {
                // Any failure, including an unknown package or a missing activity, is only
                // printed, and the share is skipped without telling the user.
                e.printStackTrace();
            }

        }

        // Returns the base result for every item, including share, so other handlers still see the
        // event.
        return super.onOptionsItemSelected(item);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager, so the pages belong to this fragment and are saved and
        // restored with it.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        // SESSIONS and LIVE come from their own shared getInstance calls, while Recent Results and
        // EVENTS are built new on every call; all of them get fresh wrappers here each time the
        // view is made.
        fragment_sessions = Fragment_Sessions.getInstance();
        fragment_recentMatches = new Fragment_RecentMatches();
        fragment_matches = Fragment_Matches.getInstance();
        // Every wrapper from here on follows one pattern: check this fragment's field at event
        // time and forward the same arguments, so a listener set later still takes effect and a
        // null one drops the event.
        fragment_matches.setVideoListener(new PlayVideoListener() {
            @Override
            public void playVideo(String videoID, String videoKind, boolean playNextVideo) {
                if (videoListener != null)
                    videoListener.playVideo(videoID, videoKind, playNextVideo);
            }
        });

        fragment_sessions.setOnPlayerOpenedListener(new OnPlayerOpenedListener() {
            @Override
            public void playVideo(String url, boolean isPlayList) {
                if (onPlayerOpenedListener != null)
                    onPlayerOpenedListener.playVideo(url, isPlayList);
            }
        });

        fragment_recentMatches.setOnPlayerOpenedListener(new OnPlayerOpenedListener() {
            @Override
            public void playVideo(String url, boolean isPlayList) {
                if (onPlayerOpenedListener != null)
                    onPlayerOpenedListener.playVideo(url, isPlayList);
            }
        });

        // Added first, so LIVE is position 0 and takes the first icon.
        adapter.addFragment(fragment_matches, "LIVE");
        fragment_matches.setSearchClickedListener(new SearchClickedListener() {
            @Override
            public void onSearchClicked(boolean isClicked) {
                if (searchClickedListener != null) searchClickedListener.onSearchClicked(isClicked);
            }
        });
        fragment_matches.setOnPlayerOpenedListener(new OnPlayerOpenedListener() {
            @Override
            public void playVideo(String url, boolean isPlayList) {
                if (onPlayerOpenedListener != null) {
                    onPlayerOpenedListener.playVideo(url, isPlayList);
                }
            }
        });
        fragment_matches.setSearchViewBackPressListener(new SearchViewBackPressListener() {
            @Override
            public void closeSearchView(SearchView searchview) {
                if (searchViewBackPressListener != null)
                    searchViewBackPressListener.closeSearchView(searchview);
            }
        });
        // LIVE player clicks go to playerDetailListener; only RANKINGS uses detailListener.
        fragment_matches.setOnPlayerDetailListener(new OnPlayerDetailListener() {
            @Override
            public void onPlayerDetailClicked(Player selectedPlayer) {
                if (playerDetailListener != null)
                    playerDetailListener.onPlayerDetailClicked(selectedPlayer);
            }
        });
        fragment_matches.setSlidePanelListener(new ShowSlidePanel() {
            @Override
            public void showPanel(Competition competition) {
                if (slidePanelListener != null) {
                    slidePanelListener.showPanel(competition);
                }
            }
        });
        fragment_matches.setMatchChatListener(new MatchChatListener() {
            @Override
            public void setMatchChatScreen(int eventId, int roundId, int matchNumber, int worldSnookerId, int playerOneId, int playerTwoId) {
                if (matchChatListener != null)
                    matchChatListener.setMatchChatScreen(eventId, roundId, matchNumber, worldSnookerId, playerOneId, playerTwoId);
            }
        });
        fragment_matches.setHead2HeadListener(new HeadToHeadListener() {
            @Override
            public void onHeadToHead(Player player1, Player player2) {
                if (headToHeadListener != null) headToHeadListener.onHeadToHead(player1, player2);
            }
        });

        fragment_sessions.setSearchClickedListener(new SearchClickedListener() {
            @Override
            public void onSearchClicked(boolean isClicked) {
                if (searchClickedListener != null) searchClickedListener.onSearchClicked(isClicked);
            }
        });
        fragment_recentMatches.setSearchClickedListener(new SearchClickedListener() {
            @Override
            public void onSearchClicked(boolean isClicked) {
                if (searchClickedListener != null) searchClickedListener.onSearchClicked(isClicked);
            }
        });
        fragment_sessions.setSlidePanelListener(new ShowSlidePanel() {
            @Override
            public void showPanel(Competition competition) {
                if (slidePanelListener != null) {
                    slidePanelListener.showPanel(competition);
                }
            }
        });
        fragment_recentMatches.setSlidePanelListener(new ShowSlidePanel() {
            @Override
            public void showPanel(Competition competition) {
                if (slidePanelListener != null) {
                    slidePanelListener.showPanel(competition);
                }
            }
        });
        fragment_sessions.setHead2HeadListener(new HeadToHeadListener() {
            @Override
            public void onHeadToHead(Player player1, Player player2) {
                if (headToHeadListener != null) headToHeadListener.onHeadToHead(player1, player2);
            }
        });
        fragment_recentMatches.setHead2HeadListener(new HeadToHeadListener() {
            @Override
            public void onHeadToHead(Player player1, Player player2) {
                if (headToHeadListener != null) headToHeadListener.onHeadToHead(player1, player2);
            }
        });
        fragment_sessions.setVideoListener(new PlayVideoListener() {
            @Override
            public void playVideo(String videoID, String videoKind, boolean playNextVideo) {
                if (videoListener != null)
                    videoListener.playVideo(videoID, videoKind, playNextVideo);
            }
        });
        fragment_recentMatches.setVideoListener(new PlayVideoListener() {
            @Override
            public void playVideo(String videoID, String videoKind, boolean playNextVideo) {
                if (videoListener != null)
                    videoListener.playVideo(videoID, videoKind, playNextVideo);
            }
        });
        fragment_sessions.setOnPlayerDetailListener(new OnPlayerDetailListener() {
            @Override
            public void onPlayerDetailClicked(Player selectedPlayer) {
                if (playerDetailListener != null)
                    playerDetailListener.onPlayerDetailClicked(selectedPlayer);
            }
        });
        fragment_recentMatches.setOnPlayerDetailListener(new OnPlayerDetailListener() {
            @Override
            public void onPlayerDetailClicked(Player selectedPlayer) {
                if (playerDetailListener != null)
                    playerDetailListener.onPlayerDetailClicked(selectedPlayer);
            }
        });
        // Page-level tab changes share the same listener as this fragment's tab bar, so the
        // receiver cannot tell the two apart by source.
        fragment_sessions.setOnTabChangeListener(new TabChangeListener() {
            @Override
            public void onTabChanged(int position) {
                if (listener != null)
                    listener.onTabChanged(position);
            }
        });
        fragment_recentMatches.setOnTabChangeListener(new TabChangeListener() {
            @Override
            public void onTabChanged(int position) {
                if (listener != null)
                    listener.onTabChanged(position);
            }
        });
        fragment_sessions.setSearchViewBackPressListener(new SearchViewBackPressListener() {
            @Override
            public void closeSearchView(SearchView searchview) {
                if (searchViewBackPressListener != null)
                    searchViewBackPressListener.closeSearchView(searchview);
            }
        });
        fragment_recentMatches.setSearchViewBackPressListener(new SearchViewBackPressListener() {
            @Override
            public void closeSearchView(SearchView searchview) {
                if (searchViewBackPressListener != null)
                    searchViewBackPressListener.closeSearchView(searchview);
            }
        });
        // Adding order sets the positions: Recent Results is 1 and SESSIONS is 2.
        adapter.addFragment(fragment_recentMatches, "Recent Results");
        adapter.addFragment(fragment_sessions, "SESSIONS");
        // Built new on each call, so no reference to it is kept and refreshAllData cannot reach
        // it.
        Fragment_Events fragment_events = new Fragment_Events();
        fragment_events.setSearchViewBackPressListener(new SearchViewBackPressListener() {
            @Override
            public void closeSearchView(SearchView searchview) {
                if (searchViewBackPressListener != null)
                    searchViewBackPressListener.closeSearchView(searchview);
            }
        });
        fragment_events.setOnPlayerDetailListener(new OnPlayerDetailListener() {
            @Override
            public void onPlayerDetailClicked(Player selectedPlayer) {
                if (playerDetailListener != null)
                    playerDetailListener.onPlayerDetailClicked(selectedPlayer);
            }
        });
        fragment_events.setSearchClickedListener(new SearchClickedListener() {
            @Override
            public void onSearchClicked(boolean isClicked) {
                if (searchClickedListener != null) searchClickedListener.onSearchClicked(isClicked);
            }
        });
        // EVENTS is the only page whose requests to switch fragments are forwarded to
        // fragmentChangeListener.
        fragment_events.setOnFragmentChangeListener(new OnFragmentChangeListener() {
            @Override
            public void onFragmentChange(Fragment fragment) {
                if (fragmentChangeListener != null)
                    fragmentChangeListener.onFragmentChange(fragment);
            }
        });
        fragment_events.setOnTabChangeListener(new TabChangeListener() {
            @Override
            public void onTabChanged(int position) {
                if (listener != null)
                    listener.onTabChanged(position);
            }
        });
        // EVENTS takes position 3.
        adapter.addFragment(fragment_events, "EVENTS");
        // Stored in a field so that refreshAllData can reach the RANKINGS page. Made once for this
        // fragment, because the child manager keeps the page when the view is made again.
        if (fragment_players == null) fragment_players = new Fragment_Players();
        fragment_players.setSearchClickedListener(new SearchClickedListener() {
            @Override
            public void onSearchClicked(boolean isClicked) {
                if (searchClickedListener != null) searchClickedListener.onSearchClicked(isClicked);
            }
        });
        fragment_players.setOnTabChangeListener(new TabChangeListener() {
            @Override
            public void onTabChanged(int position) {
                if (listener != null)
                    listener.onTabChanged(position);
            }
        });
        fragment_players.setSearchViewBackPressListener(new SearchViewBackPressListener() {
            @Override
            public void closeSearchView(SearchView searchview) {
                if (searchViewBackPressListener != null)
                    searchViewBackPressListener.closeSearchView(searchview);
            }
        });
        // RANKINGS is added last, at position 4, which makes five pages, matching the five icons
        // setupTabIcons applies.
        adapter.addFragment(fragment_players, "RANKINGS");
        // Must come after every addFragment call, because the pager reads the page count from the
        // adapter when it is attached.
        viewPager.setAdapter(adapter);
        // False keeps the normal drawing order, with later pages drawn on top, while the
        // transformer changes each page's look as it scrolls.
        viewPager.setPageTransformer(false, new ZoomOutPageTransformer());
        // Player clicks from RANKINGS are wired separately so that they reach detailListener
        // rather than playerDetailListener.
        addPlayerDetailListener(fragment_players);
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The screen slides in moving down and slides out moving up, each over 800 milliseconds,
        // whatever transit or nextAnim hold.
        if (enter)
            return MoveAnimation.create(MoveAnimation.DOWN, enter, 800);
        else
            return MoveAnimation.create(MoveAnimation.UP, enter, 800);

    }

    /*
    * to inform fragment_home about players change through
    * players own listener on our behalf
    * */
    private void addPlayerDetailListener(Fragment_Players fragment_players) {
        // The wrapper reads detailListener when a click arrives, so setDetailListener can be
        // called at any time.
        fragment_players.setDetailListener(new OnPlayerDetailListener() {
            @Override
            public void onPlayerDetailClicked(Player selectedPlayer) {
                if (detailListener != null)
                    detailListener.onPlayerDetailClicked(selectedPlayer);
            }
        });
    }

    /**
     * Receives both this fragment's tab selections and page-level tab changes; read at event time.
     */
    public void setOnTabChangeListener(TabChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Only RANKINGS player clicks arrive here.
     */
    public void setDetailListener(OnPlayerDetailListener detailListener) {
        this.detailListener = detailListener;
    }

    /**
     * Only the EVENTS page forwards through this listener.
     */
    public void setOnFragmentChangeListener(OnFragmentChangeListener fragmentChangeListener) {
        this.fragmentChangeListener = fragmentChangeListener;
    }

    /**
     * Player clicks from every page except RANKINGS arrive here.
     */
    public void setOnPlayerDetailListener(OnPlayerDetailListener playerDetailListener) {
        this.playerDetailListener = playerDetailListener;
    }

    /**
     * Serves pages from two parallel lists, so one index gives both a page and its tab title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Entries are added in pairs by addFragment and never removed, so both lists always have
         * the same length.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * FragmentPagerAdapter calls this only when the child manager does not already hold a page
         * for that position; a position outside 0 to 4 would throw.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Five after setupViewPager, which decides how many tabs setupWithViewPager creates.
            return mFragmentList.size();
        }

        /**
         * The position of a page is its adding order: the first call is 0, the second 1, and so
         * on.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the tab text, for example "SESSIONS" for position 2.
            return mFragmentTitleList.get(position);
        }


    }

}
