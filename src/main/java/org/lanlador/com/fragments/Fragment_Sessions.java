/*
 * Shows the matches of one snooker event as a list grouped under round headers, choosing the event
 * that is in progress or, if there is none, the next one to start in the current season. Matches
 * come from an HTTP request, and the raw JSON reply is cached in shared preferences under a key
 * built from the event and the season. When the first display happens offline, the cached copy is
 * parsed instead. Both paths filter the matches and then rebuild three lists in a fixed order:
 * competitionData, then groupData keyed by round, then consolidatedList, which the adapter
 * displays directly. The isLoading flag stops a new request from starting while one is running,
 * and adapter and search events are passed on to listeners that the host sets.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jay.widget.StickyHeadersLinearLayoutManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.score.snooker.R;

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
import org.lanlador.com.bean.Frame;
import org.lanlador.com.bean.GeneralCompetitionItem;
import org.lanlador.com.bean.ListItem;
import org.lanlador.com.bean.NetworkUtil;
import org.lanlador.com.bean.Player;
import org.lanlador.com.bean.Round;
import org.lanlador.com.interfaces.HeadToHeadListener;
import org.lanlador.com.interfaces.OnPlayerDetailListener;
import org.lanlador.com.interfaces.OnPlayerOpenedListener;
import org.lanlador.com.interfaces.PlayVideoListener;
import org.lanlador.com.interfaces.SearchClickedListener;
import org.lanlador.com.interfaces.SearchViewBackPressListener;
import org.lanlador.com.interfaces.ShowSlidePanel;
import org.lanlador.com.interfaces.TabChangeListener;
import org.lanlador.com.mysnooker.Constant;
import org.lanlador.com.mysnooker.SplashScreen;
import org.lanlador.com.org.snooker.com.adapters.FramesAdapter;
import org.lanlador.com.org.snooker.com.adapters.SessionAdapter;

import spencerstudios.com.bungeelib.Bungee;

public class Fragment_Sessions extends Fragment
{
    /**
     * Prefix of the cache key. The event id and the current season are appended to it, so each
     * event in each season gets its own cached reply.
     */
    private static String CURRENT_EVENT_JSON = "CURRENT_EVENT_JSON";
    Event currentEvent = null;
    /**
     * Root view inflated in onCreateView. Every view lookup in this class goes through it, so
     * methods that touch views work only after onCreateView has run.
     */
    View v;
    private RecyclerView mRecyclerView;
    private SessionAdapter adapter;
    FramesAdapter framesAdapter;
    ArrayList<Frame> framesData;
    LinearLayout framesLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Matches kept after filtering for the chosen event. The request callbacks and readLocalData
     * refill this list, and a non-empty list tells onCreateView that data is already loaded.
     */
    ArrayList<Competition> competitionData = new ArrayList<>();
    /**
     * The same matches bucketed by Round. Because this is a TreeMap, iteration follows Round's
     * natural ordering, and two Round objects count as one key when compareTo returns 0.
     */
    private Map<Round, List<Competition>> groupData = new TreeMap<>();
    /**
     * Flattened list of header and match items. initializeViews hands this same object to the
     * adapter, so it is cleared and refilled in place and never replaced.
     */
    List<Object> consolidatedList = new ArrayList<>();
    private SharedPreferences preferences;
    private Handler handler;
    Event event;
    private Runnable refreshRunnable;
    /**
     * Set in the request's onStart and cleared in onFinish. Every caller checks it before starting
     * a request, so two requests never run at the same time.
     */
    boolean isLoading = false;
    private PlayVideoListener videoListener;
    private OnPlayerDetailListener playerDetailListener;
    private TabChangeListener tabChangeListener;
    private OnPlayerOpenedListener onPlayerOpenedListener;
    SearchView searchView;
    private ShowSlidePanel showSlidePanelListener;
    private SearchClickedListener searchClickedListener;
    private SearchViewBackPressListener searchViewBackPressListener;
    private HeadToHeadListener headToHeadListener;
    /**
     * Holds the same default shared preferences that preferences holds.
     */
    SharedPreferences prefs;
    boolean isDown = true;

    /**
     * Backs getInstance. onDestroy clears it so that a new fragment is created the next time one
     * is requested.
     */
    private static Fragment_Sessions instance = null;

    public void setVideoListener(PlayVideoListener videoListener)
    {
        this.videoListener = videoListener;
    }

    public void setSearchViewBackPressListener(SearchViewBackPressListener listener)
    {
        this.searchViewBackPressListener = listener;
    }

    public void setOnPlayerOpenedListener(OnPlayerOpenedListener onPlayerOpenedListener)
    {
        this.onPlayerOpenedListener = onPlayerOpenedListener;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    public void setOnTabChangeListener(TabChangeListener listener)
    {
        this.tabChangeListener = listener;
    }

    public void setSearchClickedListener(SearchClickedListener searchClickedListener)
    {
        this.searchClickedListener = searchClickedListener;
    }

    public void setHead2HeadListener(HeadToHeadListener headToHeadListener)
    {
        this.headToHeadListener = headToHeadListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reloads from the network without checking connectivity. It tries the event in progress first
     * and then the upcoming one. Both views are hidden before the request, and the request's
     * onStart shows the container again. If a load is already running or no event is found,
     * nothing changes.
     */
    public void refreshData()
    {
        if (!isLoading)
        {
            event = getCurrentEvent();
            if (event != null)
            {
                v.findViewById(R.id.container).setVisibility(View.GONE);
                v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                getEventMatches(event);
            }
            else
            {
                event = getUpcomingEvent();
                if (event != null)
                {
                    v.findViewById(R.id.container).setVisibility(View.GONE);
                    v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                    getEventMatches(event);
                }
            }
        }

    }

    /**
     * Sets up a repeating check every 120000 ms (two minutes) that fetches the current event's
     * matches when the device is online and no load is running. new Handler() binds to the Looper
     * of the calling thread. onDestroyView removes the pending run.
     */
    private void setRefresher()
    {
        refreshRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                event = getCurrentEvent();

                if (event != null)
                {
                    if (NetworkUtil.isOnline(getContext()) && !isLoading)
                        getEventMatches(event);
                    // The runnable posts itself again, so offline or busy ticks skip only the
                    // fetch. The chain stops once getCurrentEvent returns null, because this post
                    // then never runs again.
                    handler.postDelayed(refreshRunnable, 120000);
                }
            }
        };
        // The handler is assigned after the runnable is built but before the runnable first runs,
        // so the handler field inside run is never null.
        handler = new Handler();

        handler.postDelayed(refreshRunnable, 120000);
    }

    /**
     * Hands out one shared fragment until it is destroyed. Its fields, competitionData included,
     * outlive view recreation, which is why onCreateView checks for existing data.
     */
    public static Fragment_Sessions getInstance()
    {
        if (instance == null)
            instance = new Fragment_Sessions();

        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_player_competition, container, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(android.R.color.black));

        prefs = PreferenceManager
                .getDefaultSharedPreferences(getContext());

        // initializeViews creates the adapter, so it has to run before setSlideUpPanel and before
        // the adapter listener wiring further down. Both would otherwise hit a null adapter.
        initializeViews();
        setSlideUpPanel();

        // Details are shown only for the season value that the switch button below sets. For any
        // other season the list is hidden and a prompt to switch is shown instead.
        if (Constant.CURRENT_SEASON.equals("2020"))
        {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    // When offline, already loading or without an event, the spinner is stopped at
                    // once so it does not keep spinning with no request behind it.
                    if (NetworkUtil.isOnline(getContext()) && !isLoading)
                    {
                        event = getCurrentEvent();
                        if (event != null)
                        {
                            v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                            getEventMatches(event);
                        }
                        else
                        {
                            event = getUpcomingEvent();
                            if (event != null)
                            {
                                v.findViewById(R.id.container).setVisibility(View.GONE);
                                v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                                getEventMatches(event);
                            }
                            else
                                swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                    else
                        swipeRefreshLayout.setRefreshing(false);
                }
            });

            // An empty competitionData means this instance has not loaded anything yet. Because
            // getInstance shares one fragment, a recreated view keeps data that was loaded earlier
            // and skips the reload.
            if (competitionData.isEmpty())
            {
                event = getCurrentEvent();

                // Going offline, or having a load already running, sends control to the cache
                // branch. That branch uses only the current event and never tries the upcoming
                // one.
                if (NetworkUtil.isOnline(getContext()) && !isLoading)
                {
                    if (event != null)
                    {
                        v.findViewById(R.id.container).setVisibility(View.GONE);
                        v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                        getEventMatches(event);
                    }
                    else
                    {
                        event = getUpcomingEvent();
                        if (event != null)
                        {
                            v.findViewById(R.id.container).setVisibility(View.GONE);
                            v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                            getEventMatches(event);
                        }
                        else
                        {
                            v.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
                            v.findViewById(R.id.container).setVisibility(View.GONE);
                        }
                    }
                }
                else
                {
                    // When event is null, building the cache key throws inside readLocalData's try
                    // block, so the method returns false and leaves the lists untouched. The three
                    // build steps then run on whatever is in competitionData.
                    readLocalData(event);
                    setHashMap();
                    setConsolidatedList();
                    setAdsBalance();

                    if (competitionData.isEmpty())
                    {
                        v.findViewById(R.id.container).setVisibility(View.GONE);
                        setHasOptionsMenu(false);
                        v.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        v.findViewById(R.id.container).setVisibility(View.VISIBLE);
                        setHasOptionsMenu(true);
                        v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                    }
                    // Rebinds the list and scrolls it to the first match that has not started yet.
                    if (event != null)
                        addDataToView(event.getEventId());
                }
            }
            else
            {
                // Data is already held, so only the visibility and the menu are restored. The
                // event field still holds the event from the earlier load.
                setHasOptionsMenu(true);
                v.findViewById(R.id.container).setVisibility(View.VISIBLE);
                v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                if (event != null)
                    addDataToView(event.getEventId());
            }

            // A missing event always ends with the empty layout showing, whichever branch ran
            // above.
            if (event == null)
            {
                v.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.container).setVisibility(View.GONE);
            }

            if (v.findViewById(R.id.no_data_layout).getVisibility() != View.VISIBLE)
                v.findViewById(R.id.container).setVisibility(View.VISIBLE);
            v.findViewById(R.id.current_season_layout).setVisibility(View.GONE);
        }
        else
        {
            ((TextView) v.findViewById(R.id.current_season_text)).setText("Switch to current season to view details");
            v.findViewById(R.id.container).setVisibility(View.GONE);
            v.findViewById(R.id.current_season_layout).setVisibility(View.VISIBLE);

        }
        // Sets the season and restarts the app at SplashScreen with FLAG_ACTIVITY_CLEAR_TOP,
        // finishing this activity, so everything loads again for that season.
        v.findViewById(R.id.current_season_switch_now).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Constant.CURRENT_SEASON = "2020";

                Intent i = new Intent(getActivity(), SplashScreen.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                getActivity().finish();

                Bungee.inAndOut(getContext());
            }
        });

        // Each adapter callback reads the host listener field at the moment the event happens, so
        // the host can call the setters before or after the view exists. A listener that was never
        // set is skipped.
        adapter.setVideoListener(new PlayVideoListener()
        {
            @Override
            public void playVideo(String videoId, String videoKind, boolean playNextVideo)
            {
                if (videoListener != null)
                    videoListener.playVideo(videoId, videoKind, playNextVideo);
            }
        });

        adapter.setOnHead2HeadListener(new HeadToHeadListener()
        {
            @Override
            public void onHeadToHead(Player p1, Player p2)
            {
                if (headToHeadListener != null)
                    headToHeadListener.onHeadToHead(p1, p2);
            }
        });

        adapter.setOnPlayerOpenedListener(new OnPlayerOpenedListener()
        {
            @Override
            public void playVideo(String url, boolean isPlayList)
            {
                if (onPlayerOpenedListener != null)
                    onPlayerOpenedListener.playVideo(url, isPlayList);
            }
        });

        return v;
    }

    public void setSlidePanelListener(ShowSlidePanel showSlidePanelListener)
    {
        this.showSlidePanelListener = showSlidePanelListener;
    }

    private void setSlideUpPanel()
    {
        adapter.setShowPanelListener(new ShowSlidePanel()
        {
            @Override
            public void showPanel(Competition competition)
            {
                if (showSlidePanelListener != null)
                    showSlidePanelListener.showPanel(competition);
            }
        });
    }

    /**
     * Rebuilds competitionData from the cached JSON, using the same field mapping and filter as
     * the network path. It returns false when nothing is cached or the array fails to parse.
     * Otherwise it returns true, even if every element was dropped. The lists are cleared only
     * after a cached copy is found, so a missing cache leaves the current data as it is.
     */
    private boolean readLocalData(Event event)
    {
        try
        {
            String json = preferences.getString(CURRENT_EVENT_JSON + event.getEventId() + Constant.CURRENT_SEASON, "");

            if (json.isEmpty())
                return false;

            if (mRecyclerView.getVisibility() == View.GONE)
            {
                v.findViewById(R.id.container).setVisibility(View.GONE);
            }

            if (v.findViewById(R.id.no_data_layout).getVisibility() == View.GONE)
                v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);

            competitionData.clear();
            groupData.clear();
            consolidatedList.clear();

            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++)
            {
                // Each element has its own try block, so a missing key or a failed round lookup
                // drops only that match and the loop goes on.
                try
                {
                    JSONObject object = array.getJSONObject(i);
                    Competition competition = new Competition();
                    competition.setId(object.getInt("ID"));
                    competition.setEventId(object.getInt("EventID"));
                    competition.setRoundId(object.getInt("Round"));

                    // The round lookup uses both EventID and Round, so those two setters must run
                    // before this call.
                    getRoundInfo(competition);
                    competition.setPlayerOneId(object.getInt("Player1ID"));
                    competition.setNumber(object.getInt("Number"));
                    competition.setPlayerTwoId(object.getInt("Player2ID"));
                    competition.setPlayerOneWalkerOver(object.getBoolean("Walkover1"));
                    competition.setPlayerTwoWalkOver(object.getBoolean("Walkover2"));
                    competition.setPlayerOneScore(object.getInt("Score1"));
                    competition.setPlayerTwoScore(object.getInt("Score2"));
                    competition.setWinnerId(object.getInt("WinnerID"));
                    competition.setWorldSnookerId(object.getInt("WorldSnookerID"));

                    // ScheduledDate is used when it parses. When it is empty or cannot be parsed,
                    // getDate returns null and StartDate is used instead. If both fail, the date
                    // stays null and the filter below drops the match.
                    if (getDate(object.getString("ScheduledDate")) != null)
                        competition.setScheduledDate(getDate(object.getString("ScheduledDate")));
                    else
                        competition.setScheduledDate(getDate(object.getString("StartDate")));

                    competition.setYoutubeUrl(object.getString("VideoURL"));
                    competition.setUnfinished(object.getBoolean("Unfinished"));

                    // A match is kept only when both players are found locally, it has a date and
                    // it is not unfinished.
                    if (getPlayer(competition.getPlayerOneId()) != null
                            && getPlayer(competition.getPlayerTwoId()) != null
                            && competition.getScheduledDate() != null && !competition.isUnfinished())
                    {

                        // A pair whose two player ids both equal 376 is dropped. A match where
                        // only one side has that id is kept.
                        if (!(competition.getPlayerOneId() == 376 && competition.getPlayerTwoId() == 376))
                            competitionData.add(competition);

                        Log.e("Error", "Data Added" + competition.getScheduledDate());
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            return true;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The menu appears only after a load has called setHasOptionsMenu(true) with data present. The
     * sort item is hidden, and the search box filters the adapter.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.player_search, menu);
        menu.findItem(R.id.sort_players).setVisible(false);
        MenuItem item = menu.findItem(R.id.search);
        searchView = (SearchView) item.getActionView();

        searchView.setQueryHint("Player Name");
        // Opening the search box tells the host that search is active and passes this SearchView
        // to the host's closeSearchView callback.
        searchView.setOnSearchClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (searchClickedListener != null)
                    searchClickedListener.onSearchClicked(true);

                if (searchViewBackPressListener != null)
                    searchViewBackPressListener.closeSearchView(searchView);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener()
        {
            @Override
            public boolean onClose()
            {
                if (searchClickedListener != null)
                    searchClickedListener.onSearchClicked(false);
                // Returning false keeps SearchView's default close behaviour, which clears the
                // text and collapses the view.
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String s)
            {
                // Returning false lets SearchView handle submit itself. Filtering already happens
                // as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s)
            {
                if (searchClickedListener != null)
                    searchClickedListener.onSearchClicked(true);

                // Each keystroke runs the adapter's Filter on the new text. The filter works on
                // the adapter's data, not on competitionData.
                adapter.getFilter().filter(s);

                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView()
    {
        // Removes the pending refresh so it does not run against a view that has been destroyed.
        // The handler is null if setRefresher never ran.
        if (handler != null)
            handler.removeCallbacks(refreshRunnable);
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        // Lets the static field go, so it keeps no destroyed fragment, views or activity.
        if(instance == this)
            instance = null;
        super.onDestroy();
    }

    /**
     * Copies the tournament list and sorts it by the start-date string. For yyyy-MM-dd strings,
     * text order is the same as date order. It returns the first event whose start parses, lies
     * after now and whose season equals CURRENT_SEASON parsed as an int. For example, with events
     * starting two days ago, in five days and in twenty days, it returns the five-day one. If no
     * event qualifies, it returns null.
     */
    private Event getUpcomingEvent()
    {
        Date currentDate = new Date();
        List<Event> tmpEvent = new ArrayList<>();
        tmpEvent.addAll(Constant.allTournaments);

        Collections.sort(tmpEvent, new Comparator<Event>()
        {
            @Override
            public int compare(Event event, Event event1)
            {
                return event.getStartDate().compareTo(event1.getStartDate());
            }
        });

        for (Event event : tmpEvent)
        {
            if (getFormatDate(event.getStartDate()) != null && getFormatDate(event.getStartDate()).after(currentDate)
                    && event.getSeason() == Integer.parseInt(Constant.CURRENT_SEASON.trim()))
            {
                return event;
            }
        }

        return null;
    }

    /**
     * Sends a GET request with the event id, a custom header and a 60-second timeout. The
     * callbacks run in the order onStart, then onSuccess or onFailure, then onFinish. Only
     * onFinish changes the displayed lists.
     */
    private void getEventMatches(final Event event)
    {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("X-Requested-By", "YOUR_APP_ID");
        String url = "http://api.lanlador.org/?t=6&e=" + event.getEventId();
        Log.e("SESSION", url);

        client.setTimeout(60000);
        client.get(url, new AsyncHttpResponseHandler()
        {
            // Collects the matches from this one reply. onFinish swaps it into competitionData.
            ArrayList<Competition> temp;

            @Override
            public void onStart()
            {
                super.onStart();
                isLoading = true;
                swipeRefreshLayout.setRefreshing(true);

                if (v.findViewById(R.id.container).getVisibility() == View.GONE)
                    v.findViewById(R.id.container).setVisibility(View.VISIBLE);
                // A new list is made for each request, so a reply that fails to parse leaves it
                // empty rather than holding rows from an earlier request.
                temp = new ArrayList<>();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize)
            {
                super.onProgress(bytesWritten, totalSize);
                Log.e("Progress", bytesWritten + " " + totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                try
                {
                    // The body is parsed before it is cached. A reply that is not a JSON array
                    // throws here, so the cache keeps its earlier copy, temp stays empty and
                    // onFinish shows the empty layout.
                    JSONArray array = new JSONArray(new String(responseBody));

                    SharedPreferences.Editor editor = preferences.edit();
                    // Uses the same key that readLocalData reads, so the next offline start sees
                    // this reply.
                    editor.putString(CURRENT_EVENT_JSON + event.getEventId() + Constant.CURRENT_SEASON, new String(responseBody));
                    editor.apply();

                    for (int i = 0; i < array.length(); i++)
                    {
                        try
                        {
                            JSONObject object = array.getJSONObject(i);
                            Competition competition = new Competition();
                            competition.setId(object.getInt("ID"));
                            competition.setEventId(object.getInt("EventID"));
                            competition.setRoundId(object.getInt("Round"));

                            getRoundInfo(competition);
                            competition.setPlayerOneId(object.getInt("Player1ID"));
                            competition.setNumber(object.getInt("Number"));
                            competition.setPlayerTwoId(object.getInt("Player2ID"));
                            competition.setPlayerOneWalkerOver(object.getBoolean("Walkover1"));
                            competition.setPlayerTwoWalkOver(object.getBoolean("Walkover2"));
                            competition.setPlayerOneScore(object.getInt("Score1"));
                            competition.setPlayerTwoScore(object.getInt("Score2"));
                            competition.setWinnerId(object.getInt("WinnerID"));
                            competition.setWorldSnookerId(object.getInt("WorldSnookerID"));

                            if (getDate(object.getString("ScheduledDate")) != null)
                                competition.setScheduledDate(getDate(object.getString("ScheduledDate")));
                            else
                                competition.setScheduledDate(getDate(object.getString("StartDate")));
                            competition.setYoutubeUrl(object.getString("VideoURL"));
                            competition.setUnfinished(object.getBoolean("Unfinished"));

                            // Applies the same filter as readLocalData. A missing player or a
                            // missing date is logged under NULLPLAYER, while unfinished matches
                            // are dropped without a log entry.
                            if (getPlayer(competition.getPlayerOneId()) != null
                                    && getPlayer(competition.getPlayerTwoId()) != null
                                    && competition.getScheduledDate() != null)
                            {

                                if (!competition.isUnfinished())
                                {
                                    if (!(competition.getPlayerOneId() == 376 && competition.getPlayerTwoId() == 376))
                                        temp.add(competition);

                                    Log.e("Error", "Data Added" + competition.getScheduledDate());
                                }
                            }
                            else
                                Log.e("NULLPLAYER", competition.getPlayerOneId() + " :: " + competition.getPlayerTwoId());
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }

                    }

                    Log.e("Error", array.toString());

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Log.e("EXCEPTION", e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                temp = new ArrayList<>(competitionData);
            }

            // This runs after both success and failure. temp replaces the shown data either way;
            // after a failed request it holds the matches already shown, so they stay.
            @Override
            public void onFinish()
            {
                super.onFinish();
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                Log.e("EXCEPTION", String.valueOf(temp.size()));

                // The lists are rebuilt in order, because groupData is built from competitionData
                // and consolidatedList from groupData. Each one is cleared first because the build
                // steps only append.
                competitionData.clear();
                groupData.clear();
                consolidatedList.clear();

                competitionData.addAll(temp);

                Log.e("size", competitionData.size() + "");
                // Orders the matches by Competition's own compareTo. setConsolidatedList then
                // sorts each round's bucket again by scheduled date.
                Collections.sort(competitionData, new Comparator<Competition>()
                {
                    @Override
                    public int compare(Competition competition, Competition competition1) {
                        return competition.compareTo(competition1);
                    }
                });

                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);


                setHashMap();
                setConsolidatedList();
                setAdsBalance();

                // With no matches, both the list and the search menu are hidden.
                if (competitionData.isEmpty())
                {
                    v.findViewById(R.id.container).setVisibility(View.GONE);
                    setHasOptionsMenu(false);
                    v.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
                }
                else
                {
                    v.findViewById(R.id.container).setVisibility(View.VISIBLE);
                    setHasOptionsMenu(true);
                    v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                }
                // Uses the event passed into this request, not the event field, which another
                // refresh may have changed since the request started.
                addDataToView(event.getEventId());
            }
        });
    }

    /**
     * Returns the winner id of the first match in competitionData whose round id is 15, or 0 when
     * there is no such match.
     */
    private int getWinnerId()
    {
        for (Competition competition : competitionData)
        {
            if (competition.getRoundId() == 15)
            {
                return competition.getWinnerId();
            }
        }

        return 0;
    }

    /**
     * Appends one DateItem header carrying each Round, in TreeMap key order, followed by that
     * round's matches sorted by scheduled date. For example, groupData {A:[14:00, 10:00],
     * B:[09:00]} gives [header A, 10:00, 14:00, header B, 09:00]. The date comparison cannot meet
     * a null date, because both filters drop matches without one.
     */
    private void setConsolidatedList()
    {
        for (Round round : groupData.keySet())
        {
            DateItem dateItem = new DateItem();
            dateItem.setDate(round);
            consolidatedList.add(dateItem);

            Collections.sort(groupData.get(round), new Comparator<Competition>()
            {
                @Override
                public int compare(Competition o1, Competition o2)
                {
                    return o1.getScheduledDate().compareTo(o2.getScheduledDate());
                }
            });

            for (Competition competition : groupData.get(round))
            {
                GeneralCompetitionItem item = new GeneralCompetitionItem();
                item.setCompetition(competition);

                consolidatedList.add(item);
            }
        }
    }

    private void setAdsBalance()
    {
        int count = 1;

        for (int i = 0; i < consolidatedList.size(); i++)
        {
            if (consolidatedList.get(i) instanceof ListItem)
            {
                ListItem listItem = (ListItem) consolidatedList.get(i);
                if (listItem.getType() == ListItem.TYPE_GENERAL)
                {
                    if (count % 10 == 0)
                    {
                    }
                    count++;
                }
            }
        }

        if (consolidatedList.size() % 10 == 0)
        {
        }
    }

    /**
     * Puts each match into its round's bucket, creating the bucket on first use. A match whose
     * round was not found stays in competitionData but is only logged, so it never appears in the
     * displayed list.
     */
    private void setHashMap()
    {
        for (Competition competition : competitionData)
        {
            if (competition.getRound() != null)
            {
                if (!groupData.containsKey(competition.getRound()))
                {
                    List<Competition> competitions = new ArrayList<Competition>();
                    competitions.add(competition);
                    groupData.put(competition.getRound(), competitions);
                }
                else
                    groupData.get(competition.getRound()).add(competition);
            }
            else
            {
                Log.e("Error", "round is null");
            }
        }
    }

    private void getRoundInfo(Competition competition)
    {
        competition.setRound(getRoundById(competition.getRoundId(), competition.getEventId()));
    }

    /**
     * Returns the round with the given id from that event's rounds, or null if none matches. If
     * the event id is not found, the lookup throws, and the caller's per-element catch drops that
     * match.
     */
    private Round getRoundById(int roundId, int eventId)
    {
        for (Round round : getEventById(eventId).rounds)
        {
            if (round.getRoundId() == roundId)
            {
                return round;
            }
        }

        return null;
    }

    private Event getEventById(int eventId)
    {
        for (Event event : Constant.allTournaments)
        {
            if (event.getEventId() == eventId)
                return event;
        }

        return null;
    }

    /**
     * First tries a timestamp of the form yyyy-MM-dd'T'HH:mm:ss'Z', read as GMT. If that fails, it
     * falls back to a plain yyyy-MM-dd date in the device's time zone. It returns null for an
     * empty string or when both formats fail.
     */
    private Date getDate(String date)
    {
        if (date.isEmpty())
            return null;
        Date formattedDate = null;
        try
        {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            formattedDate = df.parse(date);
        }
        catch (Exception e)
        {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            try
            {
                formattedDate = df.parse(date);
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
                e.printStackTrace();
            }
        }

        return formattedDate;
    }

    /**
     * Picks the event that started most recently: among events whose start date lies before now,
     * it keeps the one with the smallest gap. That event is then dropped if now is more than 24
     * hours past its end date. For example, at noon on day 10, with events starting on day 3
     * (ending day 6) and day 8 (ending day 12), the gaps are 7 days and 2 days, so the day-8 event
     * is chosen. Start dates are parsed to local midnight.
     */
    private Event getCurrentEvent()
    {
        Date currentDate = new Date();

        List<Event> tmpEvent = new ArrayList<>();
        tmpEvent.addAll(Constant.allTournaments);

        Collections.sort(tmpEvent, new Comparator<Event>()
        {
            @Override
            public int compare(Event event, Event t1)
            {
                // Reverses Event's natural order. Because the strict less-than keeps the first of
                // two equal gaps, this order decides ties.
                return t1.compareTo(event);
            }
        });
        Event selectedEvent = null;

        long currentTime = currentDate.getTime();
        long shortestTime = -1;

        for (Event event : tmpEvent)
        {
            Date startDate = getFormatDate(event.getStartDate());
            Date endDate = getFormatDate(event.getEndDate());
            // Scheduled matches may run 8 hours past the end date
            if (endDate != null)
                endDate.setHours(endDate.getHours() + 8);
            Log.e("current", startDate + ", " + endDate);

            if (startDate != null && currentDate.after(startDate))
            {
                long difference = Math.abs(currentTime - startDate.getTime());

                if ((shortestTime == -1) || difference < shortestTime)
                {
                    selectedEvent = event;
                    shortestTime = difference;
                }
            }
        }

        if (selectedEvent != null && selectedEvent.getEndDate() != null)
        {
            Date endDate = getFormatDate(selectedEvent.getEndDate());
            if (endDate != null)
            {
                // The end date is parsed to midnight at the start of its day, so adding 24 hours
                // keeps the event current until the end of its last day.
                endDate.setHours(endDate.getHours() + 24);
                if (currentDate.after(endDate))
                    selectedEvent = null;
            }
        }

        return selectedEvent;
    }

    /**
     * Shifts now back 5 hours and returns the first event, in reverse natural order, from the
     * current season whose start lies before the shifted time and whose end plus one day lies
     * after it. For example, an event ending on day 6 still matches until 05:00 on day 7.
     */
    private Event allTournamentEvent()
    {
        Date currentDate = new Date();

        currentDate.setHours(currentDate.getHours() - 5);

        List<Event> tmpEvent = new ArrayList<>();
        tmpEvent.addAll(Constant.allTournaments);

        Collections.sort(tmpEvent, new Comparator<Event>()
        {
            @Override
            public int compare(Event event, Event t1)
            {
                return t1.compareTo(event);
            }
        });

        for (Event event : tmpEvent)
        {
            Date startDate = getFormatDate(event.getStartDate());
            Date endDate = getFormatDate(event.getEndDate());
            endDate.setDate(endDate.getDate() + 1);
            Log.e("current", startDate + ", " + endDate);

            if (currentDate.after(startDate) && (currentDate.before(endDate))
                    && (event.getSeason() == Integer.parseInt(Constant.CURRENT_SEASON.trim())))
            {
                return event;
            }
        }

        return null;
    }

    /**
     * Parses a date-only string at local midnight and returns null on failure. A new
     * SimpleDateFormat is made on each call, so no formatter instance is shared.
     */
    private Date getFormatDate(String date)
    {
        Date formattedDate = null;
        try
        {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            formattedDate = df.parse(date);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return formattedDate;
    }

    /**
     * Clears the recycled view pool and notifies the adapter so that every row is rebound from
     * consolidatedList. It then scrolls to the first future match, or stays where it is when there
     * is none.
     */
    private void addDataToView(int eventId)
    {
        mRecyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();

        ListItem match = getCurrentCloseMatch();
        if (match != null)
        {
            // The match was taken from a copy of this same list, so indexOf finds it.
            int position = consolidatedList.indexOf(match);
            mRecyclerView.scrollToPosition(position);
        }
    }

    /**
     * Returns the first match item in display order whose scheduled date lies after now. Because
     * the list is ordered by round and then by date within each round, this is not always the
     * earliest future match overall. It returns null when every match is in the past.
     */
    private ListItem getCurrentCloseMatch()
    {
        List<Object> tmpList = new ArrayList<>();
        tmpList.addAll(consolidatedList);

        Date currentDate = new Date();

        for (Object object : tmpList)
        {
            Date date = null;
            ListItem listItem;
            if (object instanceof ListItem)
            {
                listItem = (ListItem) object;
                if (listItem.getType() == ListItem.TYPE_GENERAL)
                {
                    // Items of TYPE_GENERAL are taken to be GeneralCompetitionItem instances,
                    // which is the only kind setConsolidatedList adds with a competition.
                    date = ((GeneralCompetitionItem) object).getCompetition().getScheduledDate();

                    if (date != null && (currentDate.before(date)))
                    {
                        return listItem;
                    }
                }
            }

        }

        return null;
    }

    private void initializeViews()
    {
        mRecyclerView = (RecyclerView) v.findViewById(R.id.competition_list);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        adapter = new SessionAdapter(getContext(), consolidatedList);
        adapter.setOnPlayerDetailListener(new OnPlayerDetailListener()
        {
            @Override
            public void onPlayerDetailClicked(Player player)
            {
                if (playerDetailListener != null)
                    playerDetailListener.onPlayerDetailClicked(player);
            }
        });
        final StickyHeadersLinearLayoutManager<SessionAdapter> layoutManager = new StickyHeadersLinearLayoutManager<SessionAdapter>(getContext());

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        // A positive dy means the list moved toward its end, and that sets adapter.isScrollingUp
        // to true. A zero or negative dy sets it to false.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0)
                {
                    adapter.isScrollingUp = true;
                    Log.e("SCROLL", "UP");
                }
                else
                {
                    adapter.isScrollingUp = false;
                    Log.e("SCROLL", "DOWN");
                }
            }
        });
    }

    /**
     * Searches Constant.playersData first and then Constant.allPlayers, and returns null when
     * neither holds the id. Both match filters drop any match with an unknown player.
     */
    private Player getPlayer(int playerId)
    {
        for (Player player : Constant.playersData)
        {
            if (player.getPlayerId() == playerId)
                return player;
        }

        for (Player player : Constant.allPlayers)
        {
            if (player.getPlayerId() == playerId)
                return player;
        }

        return null;
    }

    public void setOnPlayerDetailListener(OnPlayerDetailListener playerDetailListener)
    {
        this.playerDetailListener = playerDetailListener;
    }

    @Override
    public void onPause()
    {
        // An expanded search box is closed through the host's callback with a null view before the
        // fragment pauses.
        if (searchView != null && !searchView.isIconified())
        {
            if (searchViewBackPressListener != null)
                searchViewBackPressListener.closeSearchView(null);
        }
        super.onPause();
    }
}
