/*
 * Shows the finished matches of one event that fall in a short window around now, under round
 * headers in a sticky-header list, and shows a strip of channel videos when there are none. The
 * event is the current one from Constant.allTournaments, or else the next upcoming one of the
 * season. Its match list is fetched over HTTP, and the raw JSON is cached in shared preferences
 * per event and season. That cache is read when the device is offline, when a request is already
 * running, or when a request fails. Matches that pass the filters go into competitionData, are
 * grouped by Round in groupData, then are flattened into consolidatedList for SessionAdapter.
 * isLoading spans each request, from onStart to onFinish, and clicks and search input are passed
 * on to listeners the host sets.
 */
package org.lanlador.com.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jay.widget.StickyHeadersLinearLayoutManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.score.snooker.R;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanlador.com.bean.Competition;
import org.lanlador.com.bean.DateItem;
import org.lanlador.com.bean.Event;
import org.lanlador.com.bean.FirebaseVideo;
import org.lanlador.com.bean.Frame;
import org.lanlador.com.bean.GeneralCompetitionItem;
import org.lanlador.com.bean.GeneralVideoItem;
import org.lanlador.com.bean.ListItem;
import org.lanlador.com.bean.NetworkUtil;
import org.lanlador.com.bean.Player;
import org.lanlador.com.bean.Round;
import org.lanlador.com.bean.VIDEO_TYPES;
import org.lanlador.com.bean.Video;
import org.lanlador.com.interfaces.HeadToHeadListener;
import org.lanlador.com.interfaces.OnPlayerDetailListener;
import org.lanlador.com.interfaces.OnPlayerOpenedListener;
import org.lanlador.com.interfaces.PlayVideoListener;
import org.lanlador.com.interfaces.SearchClickedListener;
import org.lanlador.com.interfaces.SearchViewBackPressListener;
import org.lanlador.com.interfaces.ShowSlidePanel;
import org.lanlador.com.interfaces.TabChangeListener;
import org.lanlador.com.mysnooker.Constant;
import org.lanlador.com.mysnooker.DiscreteScrollViewOptions;
import org.lanlador.com.mysnooker.SplashScreen;
import org.lanlador.com.org.snooker.com.adapters.FramesAdapter;
import org.lanlador.com.org.snooker.com.adapters.SessionAdapter;
import org.lanlador.com.org.snooker.com.adapters.VideosAdapter;

import spencerstudios.com.bungeelib.Bungee;

public class Fragment_RecentMatches extends Fragment {

    /**
     * Callbacks set by the host. Each one that is invoked is null-checked where it is called, so
     * any of them may be left unset.
     */
    private TabChangeListener tabChangeListener;
    private PlayVideoListener videoListener;
    /**
     * Root view from onCreateView. Every view lookup goes through it, so methods that touch views,
     * refreshData included, need onCreateView to have run first.
     */
    View v;
    private ShowSlidePanel showSlidePanelListener;
    private SearchViewBackPressListener searchViewBackPressListener;
    private SearchClickedListener searchClickedListener;
    private HeadToHeadListener headToHeadListener;
    private OnPlayerOpenedListener onPlayerOpenedListener;
    SearchView searchView;

    /**
     * Prefix of the cache key. The full key is this prefix, then the event id, then
     * Constant.CURRENT_SEASON, so each event and season has its own cached response body.
     */
    private static String CURRENT_EVENT_JSON = "CURRENT_EVENT_JSON_RECENT";

    public void setVideoListener(PlayVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setSearchViewBackPressListener(SearchViewBackPressListener searchViewBackPressListener) {
        this.searchViewBackPressListener = searchViewBackPressListener;
    }

    public void setOnPlayerOpenedListener(OnPlayerOpenedListener onPlayerOpenedListener) {
        this.onPlayerOpenedListener = onPlayerOpenedListener;
    }

    SwipeRefreshLayout swipeRefreshLayout;
    Event currentEvent = null;
    boolean isDown = true;

    @Override
    public void onResume() {
        super.onResume();

    }

    public void setOnTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    public void setSearchClickedListener(SearchClickedListener searchClickedListener) {
        this.searchClickedListener = searchClickedListener;
    }

    public void setHead2HeadListener(HeadToHeadListener listener) {
        this.headToHeadListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Public reload for the host. It does nothing while a request is running. It fetches the
     * current event's matches, or else the upcoming event's. If neither event exists, the views
     * are left as they are.
     */
    public void refreshData(){
        if(!isLoading){
            event = getCurrentEvent();
            if(event != null){
                // Both views stay hidden until the request's onStart shows the container and
                // onFinish picks the list or the no-data view.
                v.findViewById(R.id.container).setVisibility(View.GONE);
                v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                getEventMatches(event);
            }
            else{
                event = getUpcomingEvent();
                if(event != null){
                    v.findViewById(R.id.container).setVisibility(View.GONE);
                    v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                    getEventMatches(event);
                }
            }
        }
    }

    private void setRefresher() {
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                event = getCurrentEvent();
                if (event != null) {
                    if (NetworkUtil.isOnline(getContext()) && !isLoading) {
                        getEventMatches(event);
                    }
                    handler.postDelayed(refreshRunnable, 120000);
                }
            }
        };
        handler = new Handler();
        handler.postDelayed(refreshRunnable, 120000);
    }

    private static Fragment_Sessions instance;

    private RecyclerView mRecyclerView;
    private SessionAdapter adapter;
    /**
     * Matches that passed the filters, sorted by Competition.compareTo after a fetch. Being empty
     * is what selects the no-data view.
     */
    ArrayList<Competition> competitionData = new ArrayList<>();
    /**
     * A TreeMap with no comparator, so Round keys iterate in Round's natural order and Round must
     * be Comparable. It is refilled from competitionData by setHashMap.
     */
    private Map<Round, List<Competition>> groupData = new TreeMap<>();
    /**
     * Rows given to SessionAdapter: for each round, a DateItem header followed by one
     * GeneralCompetitionItem per match. It is cleared and rebuilt, and notifyDataSetChanged is
     * then called in addDataToView.
     */
    List<Object> consolidatedList = new ArrayList<>();

    private Handler handler;
    private Runnable refreshRunnable;

    SharedPreferences prefs;

    /**
     * True from a request's onStart until its onFinish. Refresh paths check it so that two fetches
     * never run at once.
     */
    boolean isLoading = false;
    /**
     * The event chosen most recently by any refresh path. The request handlers use their own final
     * parameter, not this field.
     */
    Event event;

    VideosAdapter videosAdapter;
    /**
     * Video rows for the fallback strip, filled by loadWorldSnookerVideos and shown only when no
     * recent match exists.
     */
    ArrayList<ListItem> videoData;

    /**
     * Holds the cached match JSON that getEventMatches writes and readLocalData reads.
     */
    private SharedPreferences preferences;
    DiscreteScrollView videosList;
    LinearLayout videosLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_player_competition, container, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorAccent),
                getResources().getColor(android.R.color.black));

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must run before setSlideUpPanel and the adapter listener calls below, because it creates
        // the adapter they use.
        initializeViews();
        setSlideUpPanel();
        videoData = new ArrayList<>();
        videosAdapter = new VideosAdapter(videoData, getContext());
        videosLayout = v.findViewById(R.id.news_layout);
        videosList = (DiscreteScrollView) v.findViewById(R.id.news_list);
        // Flinging moves one item at a time, and the scale transformer shrinks the items beside
        // the centre one down to 80% size.
        videosList.setSlideOnFling(true);
        videosList.setAdapter(videosAdapter);
        videosList.setItemTransitionTimeMillis(DiscreteScrollViewOptions.getTransitionTime());
        videosList.setItemTransformer(new ScaleTransformer.Builder().setMinScale(0.8f).build());
        ((TextView) v.findViewById(R.id.no_dat_text)).setText("No Recent Results");
        ((TextView) v.findViewById(R.id.title)).setText("Latest Videos");

        // Data is loaded only when the season value is exactly "2020". Any other season shows the
        // prompt to switch instead.
        if (Constant.CURRENT_SEASON.equals("2020")) {
            // Pull-to-refresh stops the spinner at once when offline or when a request is running.
            // With no current or upcoming event, it also just stops the spinner.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (NetworkUtil.isOnline(getContext()) && !isLoading) {
                        event = getCurrentEvent();
                        if (event != null) {
                            v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                            getEventMatches(event);
                        } else {
                            event = getUpcomingEvent();
                            if (event != null) {
                                v.findViewById(R.id.container).setVisibility(View.GONE);
                                v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                                getEventMatches(event);
                            } else {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });

            // A new fragment instance starts with competitionData empty, so first creation takes
            // this branch. It fetches when online and idle. Otherwise it falls back to the cache.
            if (competitionData.isEmpty()) {
                event = getCurrentEvent();
                if (NetworkUtil.isOnline(getContext()) && !isLoading) {
                    if (event != null) {
                        v.findViewById(R.id.container).setVisibility(View.GONE);
                        v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                        getEventMatches(event);
                    } else {
                        event = getUpcomingEvent();
                        if (event != null) {
                            v.findViewById(R.id.container).setVisibility(View.GONE);
                            v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                            getEventMatches(event);
                        } else {
                            // With no current or upcoming event, there is nothing to fetch and
                            // nothing cached to look up.
                            v.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
                            v.findViewById(R.id.container).setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Taken when offline or when a request is already running. A null event makes
                    // readLocalData return false, which leaves every collection empty, so the
                    // no-data view is shown below.
                    readLocalData(event);
                    // Grouping must come after readLocalData fills competitionData, and flattening
                    // after grouping.
                    setHashMap();
                    setConsolidatedList();
                    setAdsBalance();
                    if (competitionData.isEmpty()) {
                        v.findViewById(R.id.container).setVisibility(View.GONE);
                        setHasOptionsMenu(false);
                        v.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
                    }else {
                        v.findViewById(R.id.container).setVisibility(View.VISIBLE);
                        setHasOptionsMenu(true);
                        v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                    }
                    if (event != null) {
                        addDataToView(event.getEventId());
                    }
                }
            }
            else {
                // competitionData can only be non-empty here if this fragment instance kept its
                // data while its view was recreated. The list is shown again without a new
                // request. A pull finding no event since then has left event null.
                setHasOptionsMenu(true);
                v.findViewById(R.id.container).setVisibility(View.VISIBLE);
                v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                if (event != null) {
                    addDataToView(event.getEventId());
                }
            }

            // Overrides the branches above. For example, offline with no current event still ends
            // on the no-data view.
            if (event == null) {
                v.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.container).setVisibility(View.GONE);
            }
            // The list stays hidden while the no-data view shows.
            if (v.findViewById(R.id.no_data_layout).getVisibility() != View.VISIBLE) {
                v.findViewById(R.id.container).setVisibility(View.VISIBLE);
            }
            // Hides the season prompt, which is shown only in the other branch.
            v.findViewById(R.id.current_season_layout).setVisibility(View.GONE);
        } else {
            ((TextView) v.findViewById(R.id.current_season_text)).setText("Switch to current season to view details");
            // Outside the loaded season, nothing is fetched and neither the list nor the no-data
            // view is shown.
            v.findViewById(R.id.container).setVisibility(View.GONE);
            v.findViewById(R.id.current_season_layout).setVisibility(View.VISIBLE);
        }

        // Sets the season to the loaded value, then restarts at SplashScreen with CLEAR_TOP and
        // finishes this activity so the screens are rebuilt for that season.
        v.findViewById(R.id.current_season_switch_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.CURRENT_SEASON = "2020";
                Intent intent = new Intent(getActivity(), SplashScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
                Bungee.inAndOut(getContext());
            }
        });

        // The adapter's callbacks are passed on to the host listeners when these are set, and are
        // dropped otherwise.
        adapter.setVideoListener(new PlayVideoListener() {
            @Override
            public void playVideo(String videoId, String videoKind, boolean playNextVideo) {
                if (videoListener != null) {
                    videoListener.playVideo(videoId, videoKind, playNextVideo);
                }
            }
        });

        adapter.setOnHead2HeadListener(new HeadToHeadListener() {
            @Override
            public void onHeadToHead(Player player1, Player player2) {
                if(headToHeadListener != null) headToHeadListener.onHeadToHead(player1, player2);

            }
        });

        adapter.setOnPlayerOpenedListener(new OnPlayerOpenedListener() {
            @Override
            public void playVideo(String url, boolean isPlayList) {
                if(onPlayerOpenedListener != null) onPlayerOpenedListener.playVideo(url, isPlayList);
            }
        });

        return v;
    }

    FramesAdapter framesAdapter;
    ArrayList<Frame> framesData;
    LinearLayout framesLayout;
    public void setSlidePanelListener(ShowSlidePanel slidePanelListener){
        showSlidePanelListener = slidePanelListener;
    }

    /**
     * Passes a tapped match from the adapter to the host's slide-up panel listener. It needs the
     * adapter from initializeViews.
     */
    private void setSlideUpPanel() {
        adapter.setShowPanelListener(new ShowSlidePanel() {
            @Override
            public void showPanel(Competition competition) {
                if(showSlidePanelListener != null) showSlidePanelListener.showPanel(competition);
            }
        });
    }

    /**
     * Applies the same item filters as onSuccess. Unlike a fetch, it writes straight into
     * competitionData instead of a temporary list, so callers must then run setHashMap and
     * setConsolidatedList themselves.
     */
    private boolean readLocalData(Event event) {
        try {
            // Uses the same key that getEventMatches writes. A null event throws inside the try,
            // and the method returns false. Returns true whenever a cached body exists, even if no
            // match passes the filters. An item missing a field is skipped.
            String localData = preferences.getString(CURRENT_EVENT_JSON +event.getEventId() + Constant.CURRENT_SEASON, "");
            if (!localData.isEmpty()) {
                if (mRecyclerView.getVisibility() == View.GONE) {
                    v.findViewById(R.id.container).setVisibility(View.GONE);
                }
                if (v.findViewById(R.id.no_data_layout).getVisibility() == View.GONE) {
                    v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                }

                // Cleared before parsing. If the cached string is not a JSON array, the outer
                // catch returns false with all three collections empty.
                competitionData.clear();
                groupData.clear();
                consolidatedList.clear();

                JSONArray data = new JSONArray(localData);
                int index = 0;
                while (index < data.length()) {
                    try {
                        JSONObject sessionObj = data.getJSONObject(index);
                        Competition competition = new Competition();
                        competition.setId(sessionObj.getInt("ID"));
                        competition.setEventId(sessionObj.getInt("EventID"));
                        competition.setRoundId(sessionObj.getInt("Round"));
                        getRoundInfo(competition);
                        competition.setPlayerOneId(sessionObj.getInt("Player1ID"));
                        competition.setNumber(sessionObj.getInt("Number"));
                        competition.setPlayerTwoId(sessionObj.getInt("Player2ID"));
                        competition.setPlayerOneWalkerOver(sessionObj.getBoolean("Walkover1"));
                        competition.setPlayerTwoWalkOver(sessionObj.getBoolean("Walkover2"));
                        competition.setPlayerOneScore(sessionObj.getInt("Score1"));
                        competition.setPlayerTwoScore(sessionObj.getInt("Score2"));
                        competition.setWinnerId(sessionObj.getInt("WinnerID"));
                        competition.setWorldSnookerId(sessionObj.getInt("WorldSnookerID"));
                        // A blank ScheduledDate makes getDate return null, so the match falls back
                        // to StartDate. If neither date parses, the match fails the date check
                        // below.
                        if (getDate(sessionObj.getString("ScheduledDate")) != null) {
                            competition.setScheduledDate(getDate(sessionObj.getString("ScheduledDate")));
                        } else {
                            competition.setScheduledDate(getDate(sessionObj.getString("StartDate")));
                        }
                        competition.setYoutubeUrl(sessionObj.getString("VideoURL"));
                        competition.setUnfinished(sessionObj.getBoolean("Unfinished"));
                        // The match is kept only if both players are found, it has a date, it is
                        // finished, it has a winner, and isRecentMatch accepts it.
                        if (getPlayer(competition.getPlayerOneId()) != null &&
                                getPlayer(competition.getPlayerTwoId()) != null &&
                                competition.getScheduledDate() != null) {
                            if (!competition.isUnfinished()) {
                                // Because of the OR, a match is dropped here only when both player
                                // ids equal 376.
                                if (competition.getPlayerOneId() != 376 || competition.getPlayerTwoId() != 376) {
                                    // A WinnerID of 0 drops the match even when it is marked
                                    // finished.
                                    if(competition.getWinnerId() != 0){
                                        if (isRecentMatch(competition)) {
                                            competitionData.add(competition);
                                        }
                                    }
                                }
                                Log.e("Error", "Data Added" + competition.getScheduledDate());
                            }
                        }
                    } catch (Exception ex) {
                        // A match that lacks a field is skipped; the matches after it are still read.
                        ex.printStackTrace();
                    }
                    index++;
                }
                return true;
            }
            else{
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.player_search, menu);

        MenuItem item = menu.findItem(R.id.search);
        MenuItem filter = menu.findItem(R.id.sort_players);
        // The sort item from the shared menu resource is not used here and stays hidden.
        filter.setVisible(false);
        searchView = (SearchView) item.getActionView();
        searchView.setQueryHint("Player Name");
        // Expanding the search tells the host that search is active and hands it the SearchView,
        // so the host can collapse it, for example on back press.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchClickedListener != null) {
                    searchClickedListener.onSearchClicked(true);
                }

                if (searchViewBackPressListener != null) {
                    searchViewBackPressListener.closeSearchView(searchView);
                }
            }
        });

        // Returns false so that SearchView still runs its own collapse after the host is told that
        // search has ended.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                if (searchClickedListener != null) {
                    searchClickedListener.onSearchClicked(false);
                }
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (searchClickedListener != null) {
                    searchClickedListener.onSearchClicked(true);
                }
                adapter.getFilter().filter(newText);
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        // Removes any pending refreshRunnable posts so that none runs after the view is gone.
        // handler stays null unless setRefresher has run.
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        super.onDestroyView();
    }

    /**
     * Returns the earliest event of the current season whose start date is after now, or null.
     */
    private Event getUpcomingEvent() {
        Date currentDate = new Date();
        ArrayList<Event> allTournamentsEvent = new ArrayList<>();
        allTournamentsEvent.addAll(Constant.allTournaments);

        Collections.sort(allTournamentsEvent, new Comparator<Event>() {
            @Override
            public int compare(Event o1, Event o2) {
                // Start dates are compared as strings. For yyyy-MM-dd text, this gives
                // chronological order.
                return o1.getStartDate().compareTo(o2.getStartDate());
            }
        });

        for (Event event : allTournamentsEvent) {
            Date eventDate = getFormatDate(event.getStartDate());
            // Start dates parse to local midnight, so an event that starts today is already past
            // that point and is not returned as upcoming.
            if (eventDate.after(currentDate) && event.getSeason() == Integer.parseInt(Constant.CURRENT_SEASON.trim())) {
                return event;
            }
        }
        return null;
    }

    /**
     * Fetches one event's matches. onStart marks loading, onSuccess caches the body and collects
     * the matches that pass the filters into temp, onFailure puts the existing data into temp, and
     * onFinish swaps temp into competitionData and rebuilds the list.
     */
    private void getEventMatches(final Event event) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("X-Requested-By", "ExampleUser");
        String link = "http://api.lanlador.org/?t=6&e=" + event.getEventId();
        Log.e("SESSION", link);
        // Sets a 60-second timeout, in milliseconds.
        client.setTimeout(60 * 1000);
        client.get(link, new AsyncHttpResponseHandler() {
            // Created in onStart and read in onFinish, so it holds only this request's results.
            ArrayList<Competition> temp;

            @Override
            public void onStart() {
                super.onStart();
                // The flag is set here and cleared in onFinish. The refresh paths check it before
                // starting a request.
                isLoading = true;
                swipeRefreshLayout.setRefreshing(true);
                v.findViewById(R.id.container).setVisibility(View.VISIBLE);
                temp = new ArrayList<>();

            }


            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                Log.e("Progress", "" + bytesWritten + " " + totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is parsed before it is cached. A body that is not a JSON array is
                    // therefore never stored, and it leaves temp empty, so onFinish shows the
                    // no-data view.
                    JSONArray data = new JSONArray(new String(responseBody));
                    SharedPreferences.Editor e = preferences.edit();
                    e.putString(CURRENT_EVENT_JSON +event.getEventId() + Constant.CURRENT_SEASON, new String(responseBody));
                    e.apply();
                    int index = 0;
                    while (index < data.length()) {
                        try {
                            JSONObject sessionObj = data.getJSONObject(index);
                            Competition competition = new Competition();
                            competition.setId(sessionObj.getInt("ID"));
                            competition.setEventId(sessionObj.getInt("EventID"));
                            competition.setRoundId(sessionObj.getInt("Round"));
                            getRoundInfo(competition);
                            competition.setPlayerOneId(sessionObj.getInt("Player1ID"));
                            competition.setNumber(sessionObj.getInt("Number"));
                            competition.setPlayerTwoId(sessionObj.getInt("Player2ID"));
                            competition.setPlayerOneWalkerOver(sessionObj.getBoolean("Walkover1"));
                            competition.setPlayerTwoWalkOver(sessionObj.getBoolean("Walkover2"));
                            competition.setPlayerOneScore(sessionObj.getInt("Score1"));
                            competition.setPlayerTwoScore(sessionObj.getInt("Score2"));
                            competition.setWinnerId(sessionObj.getInt("WinnerID"));
                            competition.setWorldSnookerId(sessionObj.getInt("WorldSnookerID"));
                            // Tries ScheduledDate first, then StartDate, as in readLocalData. A
                            // missing key throws, and the match is skipped.
                            if (getDate(sessionObj.getString("ScheduledDate")) != null) {
                                competition.setScheduledDate(getDate(sessionObj.getString("ScheduledDate")));
                            } else {
                                competition.setScheduledDate(getDate(sessionObj.getString("StartDate")));
                            }
                            competition.setYoutubeUrl(sessionObj.getString("VideoURL"));
                            competition.setUnfinished(sessionObj.getBoolean("Unfinished"));
                            // A match whose player id is in neither player list is logged and
                            // dropped.
                            if (getPlayer(competition.getPlayerOneId()) != null &&
                                    getPlayer(competition.getPlayerTwoId()) != null &&
                                    competition.getScheduledDate() != null) {
                                if (!competition.isUnfinished()) {
                                    if (competition.getPlayerOneId() != 376 || competition.getPlayerTwoId() != 376) {
                                        if(competition.getWinnerId() != 0){
                                            // Uses the same filter chain as readLocalData. Only
                                            // matches that pass every check reach temp.
                                            if (isRecentMatch(competition)) {
                                                temp.add(competition);
                                            }
                                        }
                                    }
                                    Log.e("Error", "Data Added" + competition.getScheduledDate());
                                }
                            }
                            else {
                                Log.e("NULLPLAYER", competition.getPlayerOneId() + " :: " + competition.getPlayerTwoId());
                            }
                        } catch (Exception ex) {
                            // A match that lacks a field is skipped; the matches after it are still read.
                            ex.printStackTrace();
                        }
                        index++;
                    }
                    Log.e("Error", data.toString());

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("EXCEPTION", "" + ex.getMessage());
                }

            }

            // A failed request keeps the results shown, or the event's cached ones when none are
            // shown, since onFinish replaces the list with temp.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (competitionData.isEmpty()) {
                    readLocalData(event);
                }
                // After this, temp holds the results already shown, or the event's cached ones, so
                // onFinish rebuilds the same rows.
                temp.addAll(competitionData);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                Log.e("EXCEPTION", String.valueOf(temp.size()));
                competitionData.clear();
                groupData.clear();
                consolidatedList.clear();
                competitionData.addAll(temp);
                Log.e("size", "" + competitionData.size());
                // This sorts the flat list. The rows shown still follow round order from
                // groupData, then scheduled date within each round, because setConsolidatedList
                // re-sorts each group.
                Collections.sort(competitionData, new Comparator<Competition>() {
                    @Override
                    public int compare(Competition o1, Competition o2) {
                        return o1.compareTo(o2);
                    }
                });
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // The collections were cleared just above, so grouping and flattening start from
                // empty rather than adding to old rows.
                setHashMap();
                setConsolidatedList();

                setAdsBalance();
                // No recent matches: the search menu is removed, the no-data view is shown, and
                // channel videos are requested to fill the screen.
                if (competitionData.isEmpty()) {
                    v.findViewById(R.id.container).setVisibility(View.GONE);
                    setHasOptionsMenu(false);
                    v.findViewById(R.id.container).setVisibility(View.GONE);
                    v.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
                    loadWorldSnookerVideos();
                }
                else {
                    // Hides the video strip that an earlier empty result may have shown.
                    videosLayout.setVisibility(View.GONE);
                    v.findViewById(R.id.container).setVisibility(View.VISIBLE);
                    setHasOptionsMenu(true);
                    v.findViewById(R.id.container).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                }
                // Refreshes the adapter and scrolls even when the list is empty.
                addDataToView(event.getEventId());
            }
        });
    }

    // True when the match was scheduled less than 18 hours ago (future dates included).
    private boolean isRecentMatch(Competition competition) {
        Date compDate = competition.getScheduledDate();
        if(compDate == null){
            return false;
        }
        Date currentDate = new Date();
        Date timeDiff = new Date(currentDate.getTime() - compDate.getTime());
        // Whole hours since the scheduled time, truncated toward zero, so future matches give
        // negative values. For example, 5 hours ahead gives -5.
        long hours = ((((currentDate.getTime() - compDate.getTime()) / 1000) / 60) / 60);
        long days = hours / 24;
        Log.e("TIMETIME", compDate.toString() + "   --    " + currentDate.toString() + "   ----    " + hours + " " + days);

        Log.e("RECENT", timeDiff.getHours() + " " + (timeDiff.getDate()));
        // days + 1 == 1 means days is 0, which holds for hours from -23 to 23. Combined with hours
        // < 18, the window runs from about 24 hours ahead to 18 hours ago. For example, 17 hours
        // ago is kept, 18 hours ago is dropped, and 30 hours ahead gives days -1 and is dropped.
        return hours < 18 && days + 1 == 1;
    }

    private int getWinnerId() {
        for (Competition competition : competitionData) {
            if (competition.getRoundId() == 15) {
                return competition.getWinnerId();
            }
        }
        return 0;
    }

    /**
     * Adds one header per round, in TreeMap key order, followed by that round's matches sorted by
     * scheduled date. It appends to consolidatedList, so callers clear it first.
     */
    private void setConsolidatedList() {
        for (Round r : groupData.keySet()) {
            DateItem dateItem = new DateItem();
            dateItem.setDate(r);
            consolidatedList.add(dateItem);
            // Sorts the group lists in place. Every match here passed the non-null date check, so
            // compareTo is not handed a null.
            Collections.sort(groupData.get(r), new Comparator<Competition>() {
                @Override
                public int compare(Competition o1, Competition o2) {
                    return o1.getScheduledDate().compareTo(o2.getScheduledDate());
                }
            });

            for (final Competition competition : groupData.get(r)) {
                GeneralCompetitionItem generalCompetitionItem = new GeneralCompetitionItem();
                generalCompetitionItem.setCompetition(competition);
                consolidatedList.add(generalCompetitionItem);
            }
        }
    }

    private void setAdsBalance() {
        int index = 0;
        int adsCount = 1;
        while (index < consolidatedList.size()) {
            if (consolidatedList.get(index) instanceof ListItem) {
                ListItem item = (ListItem) consolidatedList.get(index);
                if (item.getType() == ListItem.TYPE_GENERAL) {
                    if (adsCount % 8 == 0) {
                        adsCount += 1;
                    } else {
                        adsCount += 1;
                    }

                }
            }
            index++;
        }
    }

    /**
     * Appends to groupData without clearing it, so callers clear it first. Matches keep their
     * competitionData order within each round list.
     */
    private void setHashMap() {
        for (Competition competition : competitionData) {
            // A match with no round is still counted in competitionData but gets no row. If every
            // match lacks a round, the container is shown with no rows in it.
            if(competition.getRound() != null){
                if(!groupData.containsKey(competition.getRound())){
                    List<Competition> temp = new ArrayList<>();
                    temp.add(competition);
                    groupData.put(competition.getRound(), temp);
                }
                else{
                    groupData.get(competition.getRound()).add(competition);
                }
            }
            else {
                Log.e("Error", "round is null");
            }
        }
    }

    /**
     * Looks up the Round object for the match's round id within its own event.
     */
    private void getRoundInfo(Competition competition) {
        competition.setRound(getRoundById(competition.getRoundId(), competition.getEventId()));
    }

    /**
     * Returns null when the event has no round with that id. If the event id is not in
     * Constant.allTournaments, the loop throws, and the caller's per-item catch skips that match.
     */
    private Round getRoundById(int id, int eventId) {
        Event event = getEventById(eventId);

        for (Round r : event.rounds) {
            if (r.getRoundId() == id) {
                return r;
            }
        }

        return null;
    }

    /**
     * Does a linear search of Constant.allTournaments and returns the first event whose id
     * matches, or null.
     */
    private Event getEventById(int eventId) {
        for (Event event : Constant.allTournaments) {
            if (event.getEventId() == eventId) {
                return event;
            }
        }
        return null;
    }

    /**
     * Returns null for an empty string or for text that fits neither format.
     */
    private Date getDate(String formatDate) {
        if (formatDate.isEmpty()) return null;
        Date date = null;

        try {
            // The Z is matched as a literal letter, and the time is read as GMT.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            date = sdf.parse(formatDate);
        } catch (Exception ex) {
            // Date-only text is read as midnight in the device's time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = sdf.parse(formatDate);
            } catch (Exception e) {
                e.printStackTrace();
                ex.printStackTrace();
            }
        }
        return date;
    }

    // Most recently started event, unless it ended more than a day ago.
    private Event getCurrentEvent() {
        Date currentDate = new Date();

        ArrayList<Event> allEvents = new ArrayList<>();
        allEvents.addAll(Constant.allTournaments);
        // Sorts into the reverse of Event's natural order. The selection below does not depend on
        // this order, because it keeps the smallest gap.
        Collections.sort(allEvents, new Comparator<Event>() {
            @Override
            public int compare(Event o1, Event o2) {
                return o2.compareTo(o1);
            }
        });

        long diff = -1;
        Event temp = null;
        for (Event event : allEvents) {
            Date start = getFormatDate(event.getStartDate());
            Date end = getFormatDate(event.getEndDate());
            if (end != null) {
                end.setHours(end.getHours() + 8);
            }
            Log.e("current", start + ", " + end);
            if (currentDate.after(start)) {
                long difference = currentDate.getTime() - start.getTime();
                difference = Math.abs(difference);
                // -1 marks that no candidate has been found yet. After that, a later start before
                // now wins because its gap to now is smaller.
                if (diff == -1 || difference < diff) {
                    temp = event;
                    diff = difference;
                }
            }
        }
        if (temp != null) {
            if (temp.getEndDate() != null) {
                Date end = getFormatDate(temp.getEndDate());

                if (end != null) {
                    // The end date parses to midnight at the start of its day, and 24 hours is
                    // added to it. The event therefore stays current through its whole last day
                    // and becomes null from the next midnight on. An event with no end date, or
                    // one that does not parse, is kept.
                    end.setHours(end.getHours() + 24);
                    if (currentDate.after(end)) {
                        temp = null;
                    }
                }
            }
        }
        return temp;
    }

    private Event allTournamentEvent() {
        Date currentDate = new Date();
        currentDate.setHours(currentDate.getHours() - 5);

        ArrayList<Event> allEvents = new ArrayList<>();
        allEvents.addAll(Constant.allTournaments);
        Collections.sort(allEvents, new Comparator<Event>() {
            @Override
            public int compare(Event o1, Event o2) {
                return o2.compareTo(o1);
            }
        });

        for (Event event : allEvents) {
            Date start = getFormatDate(event.getStartDate());
            Date end = getFormatDate(event.getEndDate());
            if (end != null) {
                end.setDate(end.getDate() + 1);
            }
            Log.e("current", start + ", " + end);
            // An event without an end date is taken as not over, as getCurrentEvent does.
            if (currentDate.after(start) && (end == null || currentDate.before(end)) && event.getSeason() == Integer.parseInt(Constant.CURRENT_SEASON.trim())) {
                return event;
            }
        }

        return null;
    }

    /**
     * Parses yyyy-MM-dd text as local midnight. It returns null when the text does not parse, and
     * the exception is printed.
     */
    private Date getFormatDate(String formatDate) {
        Date date = null;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = sdf.parse(formatDate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return date;
    }

    /**
     * Refreshes the adapter after consolidatedList is rebuilt, then scrolls to the first upcoming
     * match if there is one. The eventId argument is not read.
     */
    private void addDataToView(int eventId) {
        // Clears the cached view holders so rows from the previous data are not reused after the
        // change.
        mRecyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();

        ListItem closestMatch = getCurrentCloseMatch();

        if (closestMatch != null) {
            // The item comes from consolidatedList itself, so indexOf finds its position.
            int index = consolidatedList.indexOf(closestMatch);
            mRecyclerView.scrollToPosition(index);
        }

    }

    // First competition item scheduled after now.
    private ListItem getCurrentCloseMatch() {
        // The loop walks a copy, so it does not iterate consolidatedList itself.
        ArrayList<Object> temp = new ArrayList<>();
        temp.addAll(consolidatedList);
        Date current = new Date();
        for (Object object : temp) {
            if (object instanceof ListItem) {
                ListItem item = (ListItem) object;
                if (item.getType() == ListItem.TYPE_GENERAL) {
                    // Relies on every TYPE_GENERAL row here being a GeneralCompetitionItem, which
                    // is all setConsolidatedList adds besides the headers.
                    Date date = ((GeneralCompetitionItem) object).getCompetition().getScheduledDate();
                    if(date != null && current.before(date)) {
                        return item;
                    }
                }

            }
        }
        return null;
    }

    private void initializeViews() {
        // Creates the adapter over consolidatedList and sets up the list. onCreateView must call
        // this before anything else uses adapter.
        mRecyclerView = (RecyclerView) v.findViewById(R.id.competition_list);
        // Data changes do not alter the list's own size, which lets RecyclerView skip re-measuring
        // it.
        mRecyclerView.setHasFixedSize(true);

        //Make Adapter and then refresh it after retrieving data
        adapter = new SessionAdapter(getContext(), consolidatedList);
        adapter.setOnPlayerDetailListener(new OnPlayerDetailListener() {
            @Override
            public void onPlayerDetailClicked(Player player) {
                if(playerDetailListener != null) playerDetailListener.onPlayerDetailClicked(player);
            }
        });
        // The sticky-header layout manager keeps the current round's header pinned while its
        // matches scroll past.
        StickyHeadersLinearLayoutManager<SessionAdapter> stickyHeadersLinearLayoutManager = new StickyHeadersLinearLayoutManager<>(getContext());
        mRecyclerView.setLayoutManager(stickyHeadersLinearLayoutManager);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The adapter's flag is true for a positive dy, that is, a scroll toward the end
                // of the list. It is false otherwise, including the (0, 0) callback that
                // RecyclerView sends after a layout.
                if(dy > 0){
                    adapter.isScrollingUp = true;
                    Log.e("SCROLL", "UP");

                }else{
                    adapter.isScrollingUp = false;
                    Log.e("SCROLL", "DOWN");
                }

            }
        });
    }

    /**
     * Searches Constant.playersData first and then Constant.allPlayers, returning the first player
     * with that id. It returns null when neither list has it, which drops the match.
     */
    private Player getPlayer(int playerId) {
        for (Player player : Constant.playersData) {
            if (player.getPlayerId() == playerId) {
                return player;
            }
        }
        for (Player player : Constant.allPlayers) {
            if (player.getPlayerId() == playerId) {
                return player;
            }
        }
        return null;
    }

    private OnPlayerDetailListener playerDetailListener;
    public void setOnPlayerDetailListener(OnPlayerDetailListener playerDetailListener) {
        this.playerDetailListener = playerDetailListener;
    }

    @Override
    public void onPause() {
        if (searchView != null) {
            if (!searchView.isIconified()) {
                if (searchViewBackPressListener != null) {
                    searchViewBackPressListener.closeSearchView(null);
                }
            }
        }
        super.onPause();
    }

    /**
     * Requests the channel's 50 newest search results, ordered by date, from the YouTube Data API.
     * It adds up to 20 of them as video rows for the fallback strip.
     */
    private void loadWorldSnookerVideos() {
        String apiKey = "YOUR_YOUTUBE_API_KEY";
        String URL = "https://www.googleapis.com/youtube/v3/search?key=" + apiKey + "&channelId=" + "UC8tOHvkaj8IH7JLHfZ9US6E" + "&part=snippet,id&order=date&maxResults=50";
        // The key is masked in the log.
        Log.e("Error", URL.replace(apiKey, "***"));
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(URL, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // Hides the strip and empties videoData before the request, so a failed request
                // leaves nothing shown.
                videosLayout.setVisibility(View.GONE);
                videoData.clear();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject data = new JSONObject(new String(responseBody));
                    Log.e("YOUTUBE_RESULT", data.toString());
                    JSONArray videos = data.getJSONArray("items");
                    int index = 0;
                    // Reads the first 20 items. If fewer come back, getJSONObject throws past the
                    // end, and the videos added up to then are kept.
                    int counts = 20;
                    while (index < counts) {
                        JSONObject object = videos.getJSONObject(index);
                        JSONObject resourceObj = object.getJSONObject("id");
                        // Search results can also be channels or playlists, so only items of the
                        // video kind are added.
                        if (resourceObj.has("kind") && resourceObj.getString("kind").equals("youtube#video")) {
                            Log.e("ADDING ", resourceObj.getString("videoId"));
                            FirebaseVideo video = new FirebaseVideo();
                            video.setType(VIDEO_TYPES.WORLD_SNOOKER.toString());
                            // The video id serves as both the url and the id of the row.
                            video.setUrl(resourceObj.getString("videoId"));
                            video.setId(resourceObj.getString("videoId"));
                            JSONObject snippetObj = object.getJSONObject("snippet");
                            video.setName(snippetObj.getString("title"));
                            Video videoDetails = new Video();
                            videoDetails.setTitle(snippetObj.getString("title"));
                            videoDetails.setChannelName(snippetObj.getString("channelTitle"));
                            video.setVideoDetails(videoDetails);
                            GeneralVideoItem generalVideoItem = new GeneralVideoItem();
                            generalVideoItem.setVideo(video);
                            videoData.add(generalVideoItem);
                        }
                        index++;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onRetry(int retryNo) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The strip is shown only when at least one video was added.
                if (!videoData.isEmpty()) {
                    videosLayout.setVisibility(View.VISIBLE);
                    videosAdapter.notifyDataSetChanged();
                } else {
                    videosLayout.setVisibility(View.GONE);
                }
            }
        });
    }
}
