/*
 * Shows the current season's matches in a list and, when no matches can be shown, a news carousel
 * scraped from a web page instead. onCreateView builds the views and registers a receiver for
 * deleted notifications. When the season constant matches, it also starts refreshRunnable, which
 * polls every REFRESH_TIME milliseconds. Each poll runs getCompetitiveData, which fills tempData
 * from a JSON feed and starts one getPointsRemaining request per kept match. Its onFinish sorts
 * tempData and copies it into consolidatedList, the list the adapter draws from, then waits until
 * every points response has arrived before updating visibility and redrawing. Events from the
 * adapter are forwarded to listeners the host sets through the public setters, and getInstance
 * hands out one shared static instance.
 */
package org.lanlador.com.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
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
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.lanlador.com.bean.Competition;
import org.lanlador.com.bean.Event;
import org.lanlador.com.bean.GeneralCompetitionItem;
import org.lanlador.com.bean.GeneralNewsItem;
import org.lanlador.com.bean.ListItem;
import org.lanlador.com.bean.NetworkUtil;
import org.lanlador.com.bean.News;
import org.lanlador.com.bean.Player;
import org.lanlador.com.bean.Round;
import org.lanlador.com.interfaces.HeadToHeadListener;
import org.lanlador.com.interfaces.MatchChatListener;
import org.lanlador.com.interfaces.OnPlayerDetailListener;
import org.lanlador.com.interfaces.OnPlayerOpenedListener;
import org.lanlador.com.interfaces.PlayVideoListener;
import org.lanlador.com.interfaces.PrintMessageListener;
import org.lanlador.com.interfaces.SearchClickedListener;
import org.lanlador.com.interfaces.SearchViewBackPressListener;
import org.lanlador.com.interfaces.ShowSlidePanel;
import org.lanlador.com.mysnooker.Constant;
import org.lanlador.com.mysnooker.DrawerActivity;
import org.lanlador.com.mysnooker.DiscreteScrollViewOptions;
import org.lanlador.com.mysnooker.SplashScreen;
import org.lanlador.com.org.snooker.com.adapters.CompetitionAdapter;
import org.lanlador.com.org.snooker.com.adapters.NewsAdapter;
import org.lanlador.com.services.PinLiveScoreService;

import spencerstudios.com.bungeelib.Bungee;

public class Fragment_Matches extends Fragment
{
    /**
     * The list object passed to CompetitionAdapter in initializeViews. After each fetch it is
     * cleared and refilled in place rather than reassigned, so the adapter's list and this field
     * stay the same object.
     */
    List<Object> consolidatedList;
    /**
     * Set in onAttach and cleared in onDetach. Online checks and the adapter's constructor use it.
     */
    private Context mContext;
    private RecyclerView mRecyclerView;
    private CompetitionAdapter adapter;
    private ShowSlidePanel showSlidePanelListener;
    private PlayVideoListener videoListener;
    private SharedPreferences prefs;
    private SearchViewBackPressListener searchViewBackPressListener;
    private MatchChatListener matchChatListener;
    private HeadToHeadListener headToHeadListener;
    private SearchClickedListener searchClickedListener;
    private LinearLayout newsLayout;
    /**
     * Backs the news carousel's adapter. getArticles clears and refills it only when the fetch
     * finds no matches.
     */
    private ArrayList<Object> newsData;
    private NewsAdapter newsAdapter;
    private DiscreteScrollView newsList;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them. Callers
     * otherwise get the shared object from getInstance.
     */
    public Fragment_Matches()
    {

    }

    /**
     * This and the setters below only store host callbacks. The adapter callbacks wired in
     * onCreateView read these fields when an event fires, so a listener set after the view exists
     * still receives events, and an unset one drops them.
     */
    public void setVideoListener(PlayVideoListener listener)
    {
        videoListener = listener;
    }

    public void setSearchViewBackPressListener(SearchViewBackPressListener Listener)
    {
        searchViewBackPressListener = Listener;
    }

    public void setMatchChatListener(MatchChatListener Listener)
    {
        matchChatListener = Listener;
    }

    public void setHead2HeadListener(HeadToHeadListener Listener)
    {
        headToHeadListener = Listener;
    }

    public void setSearchClickedListener(SearchClickedListener Listener)
    {
        searchClickedListener = Listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Kept before super.onAttach so the context is there by the time onCreateView runs.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        mContext = null;
        super.onDetach();
    }

    /**
     * Called by the receiver when a pinned-match notification is removed. If no shown match has
     * that key (for example the default 0 when the extra is missing), nothing changes. Otherwise
     * the flag is cleared, the recycled view pool is emptied so rows are rebuilt rather than
     * reused, and the adapter redraws.
     */
    public void notificationDeleted(int id)
    {
        Competition competition = getCompetitionByRoundEventMatch(id);
        if(competition != null)
        {
            competition.setNotified(false);
            mRecyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Public way to refetch with the spinner shown. It is skipped while a fetch is in flight, so
     * two requests never fill tempData at the same time.
     */
    public void refreshData()
    {
        if(!isLoading)
            getCompetitiveData(true);
    }

    /**
     * Looks up a match in the displayed list by its notification key. Returns null when nothing
     * has that key.
     */
    private Competition getCompetitionByRoundEventMatch(int id)
    {
        for (Object object :
                consolidatedList) {
            if(object instanceof GeneralCompetitionItem)
            {
                Competition competition = ((GeneralCompetitionItem)object).getCompetition();
                // The same key as in getCompetitiveData, so it lines up with the ids the
                // notifications carry.
                if(competition.getNotificationId() == id)
                    return competition;
            }
        }
        return null;
    }

    /**
     * A single shared fragment returned by getInstance, until it is destroyed.
     */
    private static Fragment_Matches instance;

    private View rootView;
    private Handler refreshHandler;
    private Runnable refreshRunnable;
    /**
     * totalLiveMatches counts the matches whose points request was sent. totalLiveMatchLoaded
     * counts the points responses. The wait in getCompetitiveData's onFinish only goes on when the
     * two are equal.
     */
    private int totalLiveMatches = 0;
    private int totalLiveMatchLoaded = 0;
    /**
     * True at start and after every onPause, so the first poll after coming back shows the
     * spinner. onStart sets it to false, so later polls run quietly.
     */
    private boolean showLoading = true;
    /**
     * Set in onStart and cleared only when the points wait finishes, or after a getLivesScores
     * refresh. Both the poll and the pull-to-refresh skip fetching while it is true.
     */
    private boolean isLoading = false;
    /**
     * 25000 ms, so a poll runs every 25 seconds.
     */
    private final int REFRESH_TIME = 25000;

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {
        // Passing null to closeSearchView asks the host to close an expanded search view before
        // the fragment leaves the screen. searchView stays null until the options menu has been
        // created.
        Log.e("Status","Paused");
        if(searchView != null && !searchView.isIconified())
            if(searchViewBackPressListener != null)
                searchViewBackPressListener.closeSearchView(null);

        // Makes the first poll after the next resume show progress again.
        showLoading = true;
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Hands back the same fragment, created on first use and again after it is destroyed.
     */
    public static Fragment_Matches getInstance()
    {
        if(instance == null)
            instance = new Fragment_Matches();
        return instance;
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
     * Registered in onCreateView and unregistered in onDestroyView, so it is live only while the
     * view exists. A missing id extra reads as 0.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent.getAction().equals(DrawerActivity.NOTIFICATION_DELETED))
            {
                int id = intent.getIntExtra("id",0);
                notificationDeleted(id);
            }

        }
    };

    @Override
    public void onDestroyView()
    {
        // Pairs with the registration in onCreateView. Removing the callbacks stops
        // refreshRunnable from posting itself again once the views are gone.
        if(receiver != null)
            getActivity().unregisterReceiver(receiver);
        if(refreshHandler != null && refreshRunnable != null)
            refreshHandler.removeCallbacks(refreshRunnable);
        super.onDestroyView();
    }

    private OnPlayerOpenedListener onPlayerOpenedListener;

    public void setOnPlayerOpenedListener(OnPlayerOpenedListener listener)
    {
        onPlayerOpenedListener = listener;
    }

    /**
     * Assigned in onCreateOptionsMenu. The menu only exists after setHasOptionsMenu(true), so this
     * can be null earlier.
     */
    SearchView searchView;

    /**
     * Staging list for one fetch. It is cleared in onStart, filled in onSuccess or, after a
     * failure, from consolidatedList, and copied into consolidatedList in onFinish.
     */
    ArrayList<Object> tempData;

    SwipeRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.fragment_player_competition, container, false);

        // The spinner cycles through the three theme colours while refreshing.
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.colorPrimaryDark));

        // New lists are made each time the view is built. initializeViews then gives the fresh
        // consolidatedList to a fresh adapter.
        tempData = new ArrayList<Object>();
        consolidatedList = new ArrayList<Object>();

        newsLayout = (LinearLayout) rootView.findViewById(R.id.news_layout);
        newsList = (DiscreteScrollView) rootView.findViewById(R.id.news_list);
        newsData = new ArrayList<Object>();

        // The carousel adapter is bound to newsData, so getArticles only has to fill that list and
        // call notifyDataSetChanged.
        newsAdapter = new NewsAdapter(newsData,getContext(),R.layout.custom_news_item);
        newsList.setSlideOnFling(true);
        newsList.setAdapter(newsAdapter);
        newsList.setItemTransitionTimeMillis(DiscreteScrollViewOptions.getTransitionTime());
        // Items away from the centre shrink to as little as 80% of their size.
        newsList.setItemTransformer(new ScaleTransformer.Builder().setMinScale(0.80f).build());

        ((TextView)rootView.findViewById(R.id.title)).setText("Latest News");

        // Only the notification-deleted action reaches the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(DrawerActivity.NOTIFICATION_DELETED);
        getActivity().registerReceiver(receiver, filter);

        // Pull-to-refresh and polling are set up only for the season value checked here. For any
        // other season the match container is hidden and the layout offering to switch seasons is
        // shown.
        if(Constant.CURRENT_SEASON.equals("2020")) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Offline, or while a fetch runs, the gesture only stops the spinner.
                    if (!NetworkUtil.isOnline(mContext) || isLoading) {
                        refreshLayout.setRefreshing(false);
                    } else {
                        // Resets the poll timer: 15 * 1000 * 2 = 30000 ms. The next automatic poll
                        // comes 30 seconds after a manual refresh, not 25. The same call restarts
                        // polling after an empty result removed it.
                        if (refreshHandler != null && refreshRunnable != null) {
                            refreshHandler.removeCallbacks(refreshRunnable);
                            refreshHandler.postDelayed(refreshRunnable, 15 * 1000 * 2);
                        }
                        getCompetitiveData(true);
                    }
                }
            });
            rootView.findViewById(R.id.container).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.current_season_layout).setVisibility(View.GONE);
        }
        else
        {
            rootView.findViewById(R.id.container).setVisibility(View.GONE);
            rootView.findViewById(R.id.current_season_layout).setVisibility(View.VISIBLE);
        }


        // Sets the season constant, restarts the splash screen with CLEAR_TOP, finishes this
        // activity and plays the Bungee in-and-out transition.
        rootView.findViewById(R.id.current_season_switch_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.CURRENT_SEASON = "2020";
                Intent i = new Intent(getActivity(), SplashScreen.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                getActivity().finish();
                Bungee.inAndOut(getContext());
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Creates the adapter. It has to run before setSlideUpPanel and the listener wiring below,
        // which call methods on it.
        initializeViews();
        // Bound to the main looper, so refreshRunnable touches views on the UI thread.
        refreshHandler = new Handler(Looper.getMainLooper());
        setSlideUpPanel();

        // Each adapter callback below forwards to the matching field, which is read at call time
        // and skipped when null.
        adapter.setVideoListener(new PlayVideoListener() {
            @Override
            public void playVideo(String videoId,String videoKind,boolean playNextVideo) {
                if(videoListener != null)
                {
                    videoListener.playVideo(videoId,videoKind,playNextVideo);
                }
            }
        });

        adapter.setOnHead2HeadListener(new HeadToHeadListener() {
            @Override
            public void onHeadToHead(Player one, Player two) {
                if(headToHeadListener != null)
                    headToHeadListener.onHeadToHead(one,two);
            }
        });

        adapter.setMatchChatListener(new MatchChatListener() {
            @Override
            public void setMatchChatScreen(int eventId, int roundId, int matchNumber, int worldSnookerId, int playerOneId, int playerTwoId) {
                if(matchChatListener != null)
                    matchChatListener.setMatchChatScreen(eventId,roundId,matchNumber,worldSnookerId,playerOneId,playerTwoId);
            }
        });

        adapter.setOnPlayerOpenedListener(new OnPlayerOpenedListener() {
            @Override
            public void playVideo(String url, boolean isPlayList) {
                if(onPlayerOpenedListener != null)
                {
                    onPlayerOpenedListener.playVideo(url,isPlayList);
                }
            }
        });

        Log.e("Status","Resumed");
        if(Constant.CURRENT_SEASON.equals("2020")) {
            // Each run fetches when online and idle. Otherwise it only shows the container or the
            // no-data layout according to what is already loaded. Either way it posts itself again
            // after REFRESH_TIME, until removeCallbacks in onDestroyView or an empty fetch result.
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    if (NetworkUtil.isOnline(mContext) && !isLoading) {
                        getCompetitiveData(showLoading);
                    } else {
                        if (consolidatedList.isEmpty()) {
                            rootView.findViewById(R.id.container).setVisibility(View.GONE);
                            setHasOptionsMenu(false);
                            rootView.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
                        } else {
                            rootView.findViewById(R.id.container).setVisibility(View.VISIBLE);
                            setHasOptionsMenu(true);
                            rootView.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                        }
                    }
                    refreshHandler.postDelayed(this, REFRESH_TIME);
                }
            };
            // The first poll runs almost at once, 10 ms after the view is built.
            refreshHandler.postDelayed(refreshRunnable, 10);
        }
        return rootView;
    }

    /**
     * Forwards the adapter's panel requests to the host's ShowSlidePanel, if one is set.
     */
    private void setSlideUpPanel()
    {
        adapter.setShowPanelListener(new ShowSlidePanel()
        {
            @Override
            public void showPanel(Competition competition)
            {
                if(showSlidePanelListener != null)
                    showSlidePanelListener.showPanel(competition);
            }
        });
    }

    public void setSlidePanelListener(ShowSlidePanel showSlidePanel)
    {
        this.showSlidePanelListener = showSlidePanel;
    }

    private void setNewsAdBalance()
    {
        int counter = 1;
        for(int i=0;i < newsData.size();i++)
        {
            if(counter%3 == 0)
            {

            }
            counter++;
        }
    }


    /**
     * The menu appears only after setHasOptionsMenu(true), which the code calls when the match
     * list is not empty. The sort item is hidden, and the search view filters the adapter by
     * player name.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.player_search,menu);
        menu.findItem(R.id.sort_players).setVisible(false);
        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView)searchItem.getActionView();
        searchView.setQueryHint("Player Name");
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Tells the host that search opened, and hands it the search view so a back press
                // can close it.
                if(searchClickedListener != null)
                    searchClickedListener.onSearchClicked(true);
                if(searchViewBackPressListener != null)
                    searchViewBackPressListener.closeSearchView(searchView);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                if(searchClickedListener != null)
                    searchClickedListener.onSearchClicked(false);
                // Returning false keeps SearchView's default close behaviour.
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the default behaviour. Filtering already
                // happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                if(searchClickedListener != null)
                    searchClickedListener.onSearchClicked(true);
                // The adapter's filter runs on every keystroke. An empty string is passed through
                // like any other query.
                adapter.getFilter().filter(newText);
                return true;
            }

        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Each call builds a new client with a 60-second timeout that follows redirects. The steps run
     * in this order: onStart, then onSuccess or onFailure, then onFinish. showProgress controls
     * only whether onStart shows the spinner and the container.
     */
    private void getCompetitiveData(final boolean showProgress)
    {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(60000);
        httpClient.addHeader("X-Requested-By","YOUR_REQUESTED_BY_ID");
        httpClient.setEnableRedirects(true);

        String url = "http://api.lanlador.org/?t=7";
        Log.e("LIVE MATCHES",url);
        httpClient.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {

                // Cleared before the showProgress check, so only this fetch uses the caller's
                // choice and later polls run without a spinner.
                showLoading = false;
                if(showProgress)
                {
                    refreshLayout.setRefreshing(true);
                    rootView.findViewById(R.id.container).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                }

                // Cleared on every start. onFailure refills it from consolidatedList, so a failed
                // poll keeps the rows already shown.
                tempData.clear();
                isLoading = true;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                try
                {
                    // The whole body must be a JSON array. Otherwise the outer catch logs the
                    // error and tempData stays as cleared in onStart.
                    JSONArray jsonArray = new JSONArray(new String(responseBody));
                    for(int j = 0;j < jsonArray.length();j++)
                    {
                        try
                        {
                            JSONObject currentObject = jsonArray.getJSONObject(j);
                            Competition competition = new Competition();
                            // getInt and getBoolean throw when a key is missing or has the wrong
                            // type. The inner catch then skips only this match.
                            competition.setId(currentObject.getInt("ID"));
                            competition.setEventId(currentObject.getInt("EventID"));
                            competition.setRoundId(currentObject.getInt("Round"));
                            competition.setNumber(currentObject.getInt("Number"));
                            Log.e("PAPRI","loaded");
                            Log.e("Number","" + competition.getNumber());
                            // Runs after the event and round ids are set. The round is null when
                            // the event or round is unknown.
                            getRoundInfo(competition);

                            // The same key getCompetitionByRoundEventMatch compares against.
                            int notificationId = competition.getNotificationId();
                            // Marks the match as pinned when the live-score service already holds
                            // a notification with the same key.
                            competition.setNotified(isNotified(notificationId));
                            competition.setPlayerOneId(currentObject.getInt("Player1ID"));
                            competition.setPlayerTwoId(currentObject.getInt("Player2ID"));

                            competition.setPlayerOneWalkerOver(currentObject.getBoolean("Walkover1"));
                            competition.setPlayerTwoWalkOver(currentObject.getBoolean("Walkover2"));

                            competition.setPlayerOneScore(currentObject.getInt("Score1"));
                            competition.setPlayerTwoScore(currentObject.getInt("Score2"));
                            competition.setWinnerId(currentObject.getInt("WinnerID"));
                            competition.setOnBreak(currentObject.getBoolean("OnBreak"));

                            competition.setWorldSnookerId(currentObject.getInt("WorldSnookerID"));

                            // getDate returns null when parsing fails, so StartDate is used only
                            // when ScheduledDate does not parse. If both fail, the date stays null
                            // and the check below drops the match.
                            if(getDate(currentObject.getString("ScheduledDate")) != null)
                                competition.setScheduledDate(getDate(currentObject.getString("ScheduledDate")));
                            else
                                competition.setScheduledDate(getDate(currentObject.getString("StartDate")));

                            competition.setYoutubeUrl("");

                            competition.setUnfinished(currentObject.getBoolean("Unfinished"));

                            // Matches whose players are in neither player list, that have no
                            // parseable date, or whose event is not in the tournament list, are
                            // dropped before being counted. They never join the list or the wait.
                            if(getPlayer(competition.getPlayerOneId()) == null || getPlayer(competition.getPlayerTwoId()) == null || competition.getScheduledDate() == null
                                    || getEventById(competition.getEventId()) == null)
                                continue;

                            // Wraps the match in the list item type the adapter and the sort
                            // comparator expect.
                            GeneralCompetitionItem competitionItem = new GeneralCompetitionItem();
                            competitionItem.setCompetition(competition);

                            // Counted before its points request is sent, so the wait in onFinish
                            // includes this match.
                            totalLiveMatches++;
                            tempData.add(competitionItem);
                            // The response updates this same Competition object in place. It is
                            // already in tempData and, after onFinish, in consolidatedList, so the
                            // points show once the wait ends.
                            getPointsRemaining(competition);

                        }
                        catch (Exception e)
                        {
                            // A match that lacks a field is skipped; the matches after it are still read.
                            e.printStackTrace();
                        }
                    }
                    Log.e("Error",jsonArray.toString());
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                 // For two competition items (type 1), an item on break sorts after one that is
                 // not, pushing items on break toward the end. Any other pair compares equal, so
                 // the server's order is kept among them.
                 Collections.sort(tempData, new Comparator<Object>() {
                     @Override
                     public int compare(Object listItem1, Object listItem2)
                     {
                         if(listItem1 instanceof ListItem && listItem2 instanceof ListItem)
                            if(((ListItem) listItem1).getType() == ListItem.TYPE_GENERAL && ((ListItem) listItem2).getType() == ListItem.TYPE_GENERAL)
                            {
                                // Boolean.compare(true, false) is 1 and Boolean.compare(false,
                                // true) is -1. So for A on break and B not, B sorts before A. A
                                // type-general item is cast to GeneralCompetitionItem here.
                                return Boolean.compare(((GeneralCompetitionItem)listItem1).getCompetition().isOnBreak(),
                                        ((GeneralCompetitionItem)listItem2).getCompetition().isOnBreak());
                            }
                         return 0;
                     }
                 });

                // consolidatedList takes the sorted tempData at once, but the adapter is only told
                // to redraw after the wait below.
                consolidatedList.clear();
                consolidatedList.addAll(tempData);
                // The wait runs on the looper of the thread that runs onFinish.
                final Handler handler = new Handler();
                // Wait until the points of every live match have been loaded
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // totalLiveMatchLoaded rises once for each points response, failed or not.
                        // So this branch runs only after every counted match has had its response.
                        // Until then the check repeats every 10 ms after the first 100 ms.
                        if(totalLiveMatches == totalLiveMatchLoaded)
                        {
                            isLoading = false;
                            // With no matches left, the container and menu are hidden, polling
                            // stops and news is fetched. getArticles' onFinish then shows the
                            // no-data layout.
                            if(consolidatedList.isEmpty()) {
                                rootView.findViewById(R.id.container).setVisibility(View.GONE);
                                setHasOptionsMenu(false);
                                rootView.findViewById(R.id.container).setVisibility(View.GONE);
                                rootView.findViewById(R.id.no_data_layout).setVisibility(View.GONE);

                                // Stops automatic polling after an empty result. A pull-to-refresh
                                // posts refreshRunnable again, so polling starts over.
                                if(refreshHandler != null && refreshRunnable != null)
                                    refreshHandler.removeCallbacks(refreshRunnable);

                                getArticles();

                            }
                            else {

                                // With matches present, the spinner stops, the news carousel is
                                // hidden, and the container and search menu are shown.
                                if (refreshLayout.isRefreshing())
                                    refreshLayout.setRefreshing(false);

                                newsLayout.setVisibility(View.GONE);
                                rootView.findViewById(R.id.container).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.container).setVisibility(View.VISIBLE);
                                setHasOptionsMenu(true);
                                rootView.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                            }
                            // Runs on both paths. With an empty list it clears any rows still
                            // drawn.
                            addDataToView();
                        }
                        else {
                            handler.postDelayed(this,10);
                        }
                    }
                },100);

            }

            // loopj still calls onFinish after a failure, so the list and views are rebuilt from
            // whatever tempData holds: the matches shown before the failed request.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                tempData.addAll(consolidatedList);
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }

    /**
     * Fetches the news page, parses it with jsoup, and adds the featured story and then every
     * listing item to newsData as GeneralNewsItem objects. Any exception stops the parse, but
     * items already added stay. onFinish shows the carousel only when something was added.
     */
    private void getArticles()
    {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(60000);
        httpClient.get("https://wst.tv/news/", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

                // Cleared at start so a repeated call does not append to the last result.
                newsData.clear();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                try
                {
                    Log.e("News",new String(responseBody));
                    Document document = Jsoup.parse(new String(responseBody));
                    Elements headline = document.getElementsByClass("featured featured-news");

                    // get(0) throws when the page has no featured block, which ends the parse with
                    // newsData empty.
                    String title = headline.get(0).getElementsByClass("featured-content-title").get(0).text();

                    Elements backgroundsImage = document.getElementsByTag("style");
                    String imagePath = "";
                    for(Element background : backgroundsImage)
                    {
                        if(background.outerHtml().contains(".featured-news"))
                        {
                            String[] lines = background.outerHtml().split("\\n");
                            for(String line : lines)
                            {
                                if(line.trim().startsWith("background-image:"))
                                {
                                    try
                                    {
                                        imagePath = line.substring(line.indexOf("http://"),line.indexOf(")")).trim();
                                        break;
                                    }catch(Exception e)
                                    {
                                        imagePath = line.substring(line.indexOf("https://"),line.indexOf(")")).trim();
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // The first link in the featured block becomes the story URL.
                    String link = headline.get(0).select("a[href]").get(0).attr("href");
                    String content = headline.get(0).getElementsByClass("featured-content-content").get(0).text();

                    News topNews = new News();
                    topNews.setImagePath(imagePath.trim());
                    topNews.setTitle(title);
                    topNews.setUrl(link.trim());
                    topNews.setSource("WorldSnooker");
                    topNews.setDate("");
                    topNews.setContent(content);
                    // Marks the featured story so the adapter can tell it from the listing items.
                    topNews.setTopNews(true);
                    newsData.add(new GeneralNewsItem(topNews));

                    Elements articles = document.getElementsByClass("listing-item");
                    for(Element elm : articles)
                    {
                        // select(...).attr reads the first matching element's attribute, or an
                        // empty string when none matches.
                        String artUrl = elm.select("a[href]").attr("href");
                        String artTitle = elm.getElementsByClass("listing-item-title").get(0).text();
                        // The second word of the figure's class names the style rule that holds
                        // this article's image. A figure with only one class makes index 1 throw,
                        // which stops all remaining articles.
                        String imgId = elm.select("figure[class]").attr("class").split(" ")[1];
                        Elements styles = document.getElementsByTag("style");
                        String artDescription = elm.getElementsByClass("listing-item-excerpt user-content").text();
                        String artDate = elm.getElementsByTag("time").get(0).text();
                        String artSource = elm.getElementsByClass("tag-list").get(0).text();
                        String artImage = "";
                        for(Element styleElm : styles)
                        {

                            // Only style blocks containing that class name are searched. The line
                            // counter starts again at 0 for each block.
                            if(styleElm.outerHtml().contains(imgId))
                            {
                                String[] lines = styleElm.outerHtml().split("\\n");
                                int counter = 0;
                                // The third background image of the style block is the article image
                                for(String line : lines)
                                {
                                    if(line.trim().startsWith("background-image:"))
                                    {
                                        counter++;
                                        if(counter == 3)
                                        {
                                            try
                                            {
                                                artImage = line.substring(line.indexOf("http://"),line.indexOf(")")).trim();
                                                break;
                                            }
                                            catch (Exception e)
                                            {
                                                artImage = line.substring(line.indexOf("https://"),line.indexOf(")")).trim();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        News news = new News();
                        news.setSource(artSource);
                        news.setDate(artDate);
                        news.setContent(artDescription);
                        news.setTitle(artTitle);
                        news.setImagePath(artImage.trim());
                        news.setUrl(artUrl.trim());
                        news.setTopNews(false);
                        Log.e("IMAGE",news.getUrl());
                        newsData.add(new GeneralNewsItem(news));
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // The carousel is made visible only when at least one item was added.
                if(newsData.isEmpty());
                else
                {
                    newsLayout.setVisibility(View.VISIBLE);

                }

                if(refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);

                // The no-data layout is shown after every news attempt, whether or not news was
                // found.
                rootView.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);

                // Redraws the carousel from newsData as it now stands, including when it is empty.
                newsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The URL joins the event's and the match's ids. getEventById is not null here because
     * getCompetitiveData drops matches with an unknown event before calling this. The page's table
     * rows are read as: row 0 for the score, row 2 for the frame score, row 3 for points left, and
     * row 4 for breaks.
     */
    private void getPointsRemaining(final Competition competition)
    {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        String link = "http://livescores.worldsnookerdata.com/LiveScoring/Match/"+getEventById(competition.getEventId()).getWorldSnookerId()+"/"+competition.getWorldSnookerId();
        Log.e("POINTS LEFT",link);
        client.get(link ,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try
                {
                    Document document = Jsoup.parse(new String(responseBody));
                    Element liveMatchList = document.getElementsByClass("live-match").get(0);
                    Elements liveMatchData = liveMatchList.select("table tr");
                    // Fewer than four rows makes get(3) throw, and nothing on the match changes.
                    Element data = liveMatchData.get(3);
                    competition.setPointsLeft(data.text());
                    String playerOneScore = "";
                    String playerTwoScore = "";
                    String playerOneFrameScore = "";
                    String playerTwoFrameScore = "";
                    String playerOneBreak = "";
                    String playerTwoBreak = "";
                    String playerOneAverageShotTime = "";
                    String playerTwoAverageShotTime = "";

                    for(Element e : liveMatchData)
                    {
                        Log.e("TABLE",e.text());
                    }
                    Elements overallScores = liveMatchData.get(0).select("td");
                    playerOneScore = overallScores.get(0).text();
                    playerTwoScore = overallScores.get(1).text();

                    Elements frameScores = liveMatchData.get(2).select("td");
                    playerOneFrameScore = frameScores.get(0).text();
                    playerTwoFrameScore = frameScores.get(1).text();

                    Elements maxBreaks = liveMatchData.get(4).select("td");
                    playerOneBreak = maxBreaks.get(0).text();
                    playerTwoBreak = maxBreaks.get(1).text();

                    if(competition != null)
                    {
                        // parseInt throws on an empty or non-numeric cell. Fields set before the
                        // failure, such as points left, stay set.
                        competition.setPlayerOneScore(Integer.parseInt(playerOneScore));
                        competition.setPlayerTwoScore(Integer.parseInt(playerTwoScore));

                        competition.setPlayerOneFrameScore(Integer.parseInt(playerOneFrameScore));
                        competition.setPlayerTwoFrameScore(Integer.parseInt(playerTwoFrameScore));

                        // An empty break cell keeps the previous break value rather than writing
                        // 0.
                        if(!playerOneBreak.isEmpty())
                            competition.setPlayerOneBreak(Integer.parseInt(playerOneBreak));

                        if(!playerTwoBreak.isEmpty())
                            competition.setPlayerTwoBreak(Integer.parseInt(playerTwoBreak));


                        // Each shot time has its own try, so a missing one stays an empty string
                        // without stopping the rest.
                        try
                        {
                            Elements astElements = liveMatchList.getElementsByClass("live-match-ast");
                            playerOneAverageShotTime = astElements.get(0).text();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        try
                        {
                            Elements astElements = liveMatchList.getElementsByClass("live-match-ast");
                            playerTwoAverageShotTime = astElements.get(1).text();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        competition.setPlayerOneAverageShotTime(playerOneAverageShotTime);
                        competition.setPlayerTwoAverageShotTime(playerTwoAverageShotTime);

                        // Who is on break follows from player one's break cell. For cells "" and
                        // "45", player two is on break. For "30" and "", player one is. When both
                        // are empty, player two is flagged.
                        if(playerOneBreak.isEmpty())
                        {
                            competition.setPlayerTwoOnBreak(true);
                            competition.setPlayerOneOnBreak(false);
                        }
                        else {
                            competition.setPlayerTwoOnBreak(false);
                            competition.setPlayerOneOnBreak(true);
                        }

                    }

                    Log.e("FULL",competition.getPlayerOneFrameScore()+"::"+competition.getPlayerTwoFrameScore());
                    Log.e("FULL",competition.getPlayerOneAverageShotTime()+"::"+competition.getPlayerTwoAverageShotTime());
                    Log.e("FULL",competition.getPlayerOneBreak()+"::"+competition.getPlayerTwoBreak());
                    Log.e("FULL",competition.getPointsLeft());
                    Log.e("POINTS LEFT",data.text());

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // This sits outside the try, so a page that fails to parse still counts as loaded.
                totalLiveMatchLoaded++;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request counts as loaded too; the next poll asks for the points again.
                totalLiveMatchLoaded++;
            }
        });
    }

    /**
     * Loads the live-score index with a 6-second timeout and takes the first link inside the
     * mm-scores element. It prefixes that link with the host and hands it to getLivesScores. A
     * missing element throws and is caught, so nothing more runs.
     */
    private void getLiveScoreLink()
    {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(6000);
        client.get("http://livescores.worldsnookerdata.com" ,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try
                {
                    Document document = Jsoup.parse(new String(responseBody));
                    Element liveMatchList = document.getElementById("mm-scores");
                    Elements url = liveMatchList.select("a[href]");
                    Log.e("LIVE_SCORE",url.get(0).attr("href"));
                    String href = "http://livescores.worldsnookerdata.com" + url.get(0).attr("href");
                    getLivesScores(href);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Reads every live-match item on the given page. Here rows 0, 1 and 2 hold the score, frame
     * score and breaks, unlike the match page read in getPointsRemaining. Each item updates the
     * match in tempData whose id appears in its link. onFinish copies tempData to the shown list
     * and redraws after 300 ms.
     */
    private void getLivesScores(String link)
    {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        Log.e("LINKLINKLINK",link);
        client.get(link ,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("LIVE_SCORES",new String(responseBody));
                Document document = Jsoup.parse(new String(responseBody));
                Elements liveMatchList = document.getElementsByClass("live-match-item");
                Log.e("TOTAL_MATCHES",String.valueOf(liveMatchList.size()));
                for(Element e : liveMatchList)
                {
                    try
                    {
                        e.getElementsByClass("live-match-item-val-player1").get(0).text();
                        String playerOneAst = "";
                        try
                        {
                            // A missing shot time leaves an empty string. The first element
                            // belongs to player one and the second, read below, to player two.
                            playerOneAst = e.getElementsByClass("live-match-item-ast").get(0).text();

                        }catch (Exception err)
                        {

                        }

                        e.getElementsByClass("live-match-item-val-player2").get(0).text();
                        String playerTwoAst = "";
                        try
                        {
                            playerTwoAst = e.getElementsByClass("live-match-item-ast").get(1).text();

                        }catch (Exception err)
                        {
                            err.printStackTrace();
                        }

                        Element link = e.getElementsByTag("a").get(0);
                        Log.e("HREF",link.attr("href"));

                        Elements data = e.select("table tr");
                        for(Element el : data)
                        {
                            Log.e("TABLE",el.text());
                        }

                        Elements overallScores = data.get(0).select("td");
                        String playerOneScore = overallScores.get(0).text();
                        String playerTwoScore = overallScores.get(1).text();

                        Elements frameScores = data.get(1).select("td");
                        String playerOneFrameScore = frameScores.get(0).text();
                        String playerTwoFrameScore = frameScores.get(1).text();

                        Elements maxBreaks = data.get(2).select("td");
                        String playerOneBreak = maxBreaks.get(0).text();
                        String playerTwoBreak = maxBreaks.get(1).text();

                        Log.e("PLAYERSNAME",playerOneBreak+";;"+playerTwoBreak);

                        // The match is looked up in tempData, the staging list, which onFinish
                        // then copies to the shown list.
                        Competition competition = getCompetitionByMatchLink(link.attr("href"));

                        if(competition != null)
                        {
                            competition.setPlayerOneScore(Integer.parseInt(playerOneScore));
                            competition.setPlayerTwoScore(Integer.parseInt(playerTwoScore));

                            competition.setPlayerOneFrameScore(Integer.parseInt(playerOneFrameScore));
                            competition.setPlayerTwoFrameScore(Integer.parseInt(playerTwoFrameScore));

                            if(!playerOneBreak.isEmpty())
                                competition.setPlayerOneBreak(Integer.parseInt(playerOneBreak));

                            if(!playerTwoBreak.isEmpty())
                                competition.setPlayerTwoBreak(Integer.parseInt(playerTwoBreak));

                            competition.setPlayerOneAverageShotTime(playerOneAst);
                            competition.setPlayerTwoAverageShotTime(playerTwoAst);

                            // Same rule as getPointsRemaining: an empty break cell for player one
                            // means player two is on break.
                            if(playerOneBreak.isEmpty())
                            {
                                competition.setPlayerTwoOnBreak(true);
                                competition.setPlayerOneOnBreak(false);
                            }
                            else {
                                competition.setPlayerTwoOnBreak(false);
                                competition.setPlayerOneOnBreak(true);
                            }

                        }

                    }
                    catch (Exception ex)
                    {
                        // An item that lacks a row or a cell is skipped; the items after it are still read.
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onFinish() {
                super.onFinish();

                // This runs after a failure too, so the shown list is rebuilt from tempData either
                // way.
                consolidatedList.clear();
                consolidatedList.addAll(tempData);

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clears isLoading and sets visibility the same way the match fetch does,
                        // but an empty list shows the no-data layout directly, without fetching
                        // news.
                        refreshLayout.setRefreshing(false);
                        if(refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                        isLoading = false;
                        if(consolidatedList.isEmpty()) {
                            rootView.findViewById(R.id.container).setVisibility(View.GONE);
                            setHasOptionsMenu(false);
                            rootView.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
                        }
                        else {
                            rootView.findViewById(R.id.container).setVisibility(View.VISIBLE);
                            setHasOptionsMenu(true);
                            rootView.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                        }
                        addDataToView();
                    }
                },300);

            }
        });
    }

    /**
     * Uses a substring test of the match's id against the link and returns the first match in
     * tempData order, or null when none is found.
     */
    private Competition getCompetitionByMatchLink(String link)
    {
        Log.e("FOUNDFOUND",link);
        for(Object obj : tempData)
        {
            if(obj instanceof GeneralCompetitionItem)
            {
                Competition competition = ((GeneralCompetitionItem) obj).getCompetition();
                if(link.contains(String.valueOf(competition.getWorldSnookerId())))
                {
                    Log.e("FOUNDFOUND",""+ competition.getWorldSnookerId());
                    return competition;
                }
            }
        }
        return null;
    }

    /**
     * Scans the live-score service's static list of pinned matches for the given notification key.
     */
    private boolean isNotified(int notifyId)
    {
        for(PinLiveScoreService.PinnedMatch broadcastData : PinLiveScoreService.notifications)
        {
            int notificationId = broadcastData.notificationId;
            if(notificationId == notifyId)
                return true;
        }
        return false;
    }

    private void getRoundInfo(Competition competition)
    {
        competition.setRound(getRoundById(competition.getRoundId(),competition.getEventId()));
    }

    /**
     * Null when the event or the round within it is unknown.
     */
    private Round getRoundById(int roundId,int eventId)
    {
        Event event = getEventById(eventId);
        if(event == null)
            return null;
        for(Round round : event.rounds)
        {
            if(round.getRoundId() == roundId)
                return round;
        }
        return null;
    }

    /**
     * Scans the tournament list and returns the first event with the id, or null.
     * getCompetitiveData uses the null to drop a match.
     */
    private Event getEventById(int eventId)
    {
        for(Event event : Constant.allTournaments)
        {
            if(event.getEventId() == eventId)
                return event;
        }
        return null;
    }

    /**
     * Parses values shaped year-month-dayTHH:mm:ss followed by a literal Z, read as GMT. Any other
     * shape, or null, throws inside the try, is logged, and returns null. A new formatter is built
     * on each call.
     */
    private Date getDate(String date)
    {
        try
        {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            return simpleDateFormat.parse(date);
        } catch (Exception e)
        {
            e.printStackTrace();
            Log.e("ErrorException",date);
            return null;
        }
    }

    private void addDataToView()
    {
        // Empties the view pool before redrawing so rows are bound to new views rather than
        // recycled ones.
        mRecyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the match list with a fixed-size linear layout over consolidatedList, with row
     * animation turned off. Adapter messages appear as a short Snackbar on the main layout, and
     * player-detail clicks are forwarded to the host.
     */
    private void initializeViews()
    {
        mRecyclerView = (RecyclerView)rootView.findViewById(R.id.competition_list);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CompetitionAdapter(mContext, consolidatedList,getActivity());
        adapter.isToAnimate = false;
        adapter.setMessageListener(new PrintMessageListener() {
            @Override
            public void printMessage(String msg)
            {
                Snackbar.make(rootView.findViewById(R.id.main_layout),msg,Snackbar.LENGTH_SHORT).show();
            }
        });

        adapter.setOnPlayerDetailListener(new OnPlayerDetailListener() {
            @Override
            public void onPlayerDetailClicked(Player player)
            {
                if(playerDetailListener != null)
                    playerDetailListener.onPlayerDetailClicked(player);
            }
        });



        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                // A positive dy sets adapter.isScrollingUp to true. Zero or negative sets it to
                // false.
                if (dy > 0) {
                    adapter.isScrollingUp = true;
                    Log.e("SCROLL","UP");
                } else {
                    adapter.isScrollingUp = false;
                    Log.e("SCROLL","DOWN");
                }
            }
        });
    }

    /**
     * Searches playersData first and then allPlayers, returning the first id match. A null result
     * makes getCompetitiveData drop the match.
     */
    private Player getPlayer(int id)
    {
        for(Player player : Constant.playersData)
        {
            if(player.getPlayerId() == id)
                return player;
        }
        for(Player player : Constant.allPlayers)
        {
            if(player.getPlayerId() == id)
                return player;
        }
        return null;
    }

    /**
     * Set by the host. initializeViews forwards player-detail clicks to it when it is not null.
     */
    private OnPlayerDetailListener playerDetailListener;
    public void setOnPlayerDetailListener(OnPlayerDetailListener listener)
    {
        playerDetailListener = listener;
    }

}
