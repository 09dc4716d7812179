/*
 * Shows the matches of one snooker event as a list grouped under round headers, with a player-name
 * search in the options menu. onCreateView looks up the event from the "id" argument in
 * Constant.allTournaments. When online it fetches the event's matches over HTTP and caches the raw
 * JSON in SharedPreferences; when offline it reads that cache. Both paths parse entries into
 * Competition objects, keep those with known players, a date and a finished state, sort them and
 * report the round-15 winner. They then rebuild consolidatedList, the list the SessionAdapter
 * displays, through setHashMap and then setConsolidatedList, while adapter clicks are forwarded to
 * listeners the host sets through the public setters.
 */
package org.lanlador.com.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jay.widget.StickyHeadersLinearLayoutManager;
import com.labo.kaji.fragmentanimations.MoveAnimation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mancj.slideup.SlideUp;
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
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.lanlador.com.bean.AdItem;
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
import org.lanlador.com.interfaces.LoadWinnerPlayer;
import org.lanlador.com.interfaces.OnPlayerDetailListener;
import org.lanlador.com.interfaces.OnPlayerOpenedListener;
import org.lanlador.com.interfaces.PlayVideoListener;
import org.lanlador.com.interfaces.SearchClickedListener;
import org.lanlador.com.interfaces.SearchViewBackPressListener;
import org.lanlador.com.interfaces.ShowSlidePanel;
import org.lanlador.com.mysnooker.Constant;
import org.lanlador.com.org.snooker.com.adapters.CompetitionAdapter;
import org.lanlador.com.org.snooker.com.adapters.FramesAdapter;
import org.lanlador.com.org.snooker.com.adapters.SessionAdapter;

public class Fragment_EventDetail extends Fragment {


    /**
     * Every listener field below is set by the host through a public setter and may stay null;
     * each forwarding call in this class checks for null before calling it.
     */
    private SearchClickedListener searchClickedListener;
    private SearchViewBackPressListener searchViewBackPressListener;
    /**
     * getDetailData reads this match's event id, round id and World Snooker id, so it must be
     * non-null before that call.
     */
    Competition currentDetailCompetition = null;
    private LoadWinnerPlayer playerLoadedListener;
    private OnPlayerOpenedListener onPlayerOpenedListener;
    private HeadToHeadListener headToHeadListener;

    public void setOnPlayerOpenedListener(OnPlayerOpenedListener onPlayerOpenedListener) {
        this.onPlayerOpenedListener = onPlayerOpenedListener;
    }

    public void setSearchViewBackPressListener(SearchViewBackPressListener searchViewBackPressListener) {
        this.searchViewBackPressListener = searchViewBackPressListener;
    }

    public void setSearchClickedListener(SearchClickedListener searchClickedListener) {
        this.searchClickedListener = searchClickedListener;
    }

    public void setVideoListener(PlayVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setHead2HeadListener(HeadToHeadListener headToHeadListener) {
        this.headToHeadListener = headToHeadListener;
    }

    private PlayVideoListener videoListener;

    private static Fragment_Sessions instance;
    /**
     * Holds the parsed matches that passed the filter. It is sorted by Competition.compareTo and
     * is the source for the winner lookup, for grouping, and for the flat list built when a round
     * is missing.
     */
    ArrayList<Competition> competitionData = new ArrayList<>();
    ArrayList<Frame> framesData;

    FramesAdapter framesAdapter;
    /**
     * A TreeMap with no comparator, so round headers come out in Round's own compareTo order, and
     * two rounds that compare equal share one group.
     */
    private Map<Round, List<Competition>> groupData = new TreeMap<>();
    /**
     * The same instance is handed to SessionAdapter in initializeViews. It is therefore always
     * cleared and refilled in place, never reassigned; a new list would leave the adapter showing
     * the old one.
     */
    List<Object> consolidatedList = new ArrayList<>();

    /**
     * The cache key is this prefix plus the event id, so event 42 is stored under
     * "TOURNAMENT_DATA42", one entry per event.
     */
    public static final String TOURNAMENT_SYNC = "TOURNAMENT_DATA";
    SharedPreferences prefs;
    View rootView;
    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private SessionAdapter adapter;
    SearchView searchView;
    SlideUp slideUp;
    LinearLayout framesLayout;
    TextView noDataText;

    public Fragment_EventDetail() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_player_competition, container, false);
        // Pull-to-refresh is switched off; the layout's spinner is only driven in code while a
        // fetch runs.
        rootView.findViewById(R.id.swipe_refresh).setEnabled(false);
        noDataText = rootView.findViewById(R.id.no_dat_text);
        noDataText.setText("No Data Available");
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must run before the branches below, which use mRecyclerView and the adapter it creates.
        initializeViews();

        setHasOptionsMenu(false);
        Bundle bundle = getArguments();
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setEnabled(false);
        // A missing "id" key reads as 0, and the lookup then ends in the "not found" toast unless
        // some event has id 0.
        int eventId = bundle.getInt("id");
        Event event = getEventById(eventId);
        // The field list outlives the view. When the view is recreated on a fragment instance that
        // already loaded rows, the else branch only shows the views and notifies the new adapter,
        // with no reload.
        if (consolidatedList.isEmpty()) {
            if (event != null) {
                String data = prefs.getString(TOURNAMENT_SYNC + event.getEventId(), "");
                // Online, the event is fetched fresh and cached; offline, the last cached response
                // for this event id is parsed instead.
                if (NetworkUtil.isOnline(getContext())) {
                    getEventMatches(event);
                } else {
                    loadLocalData(data, event);
                }
            } else {
                Toast.makeText(getContext(), "Event Details Not found....", Toast.LENGTH_SHORT).show();
            }
        } else {

            rootView.findViewById(R.id.container).setVisibility(View.VISIBLE);
            setHasOptionsMenu(true);
            mRecyclerView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
            addDataToView(event.getEventId());

        }
        // Needs the adapter from initializeViews, as do the three registrations that follow.
        setSlideUpPanel();
        // The wrappers read the listener fields when an event fires, not now, so a host that sets
        // a listener after onCreateView still receives events.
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
            public void onHeadToHead(Player playerOne, Player playerTwo) {

                if (headToHeadListener != null) {
                    headToHeadListener.onHeadToHead(playerOne, playerTwo);
                }
            }
        });
        adapter.setOnPlayerOpenedListener(new OnPlayerOpenedListener() {
            @Override
            public void playVideo(String url, boolean isPlayList) {

                if (onPlayerOpenedListener != null) {

                    Log.e("PLAYLIST", url + " :: " + isPlayList);
                    onPlayerOpenedListener.playVideo(url, isPlayList);
                }
            }
        });

        return rootView;
    }

    /**
     * Scrapes the result page for currentDetailCompetition into framesData and the header views.
     * The URL is built from the event's and the match's World Snooker ids, and jsoup picks values
     * by CSS class.
     */
    private void getDetailData() {


        AsyncHttpClient client = new AsyncHttpClient();
        Event tournamentEvent = getEventById(currentDetailCompetition.getEventId());
        String url = "http://livescores.worldsnookerdata.com/Matches/Result/" + tournamentEvent.getWorldSnookerId() + "/" + currentDetailCompetition.getWorldSnookerId();
        Log.e("Error", url);
        client.get(url, new AsyncHttpResponseHandler() {
            // The counters live in the handler, which is created anew for each call, so every
            // request tallies frames from 0-0.
            int playerOneFrames = 0;
            int playerTwoFrames = 0;

            @Override
            public void onStart() {
                super.onStart();
                // Clearing and hiding at the start keeps the previous match's frames from showing
                // while this one loads.
                framesData.clear();
                framesLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.no_details_show).setVisibility(View.GONE);
                ((TextView)rootView.findViewById(R.id.round_match_number)).setText("");

            }

            @Override
            public void onFinish() {
                super.onFinish();

               // onFinish runs after both success and failure. Any failure, or a page with no
               // frame rows, therefore ends in the "Match Details" title and the no-details view.
               if (!framesData.isEmpty()){
                   framesLayout.setVisibility(View.VISIBLE);
                   rootView.findViewById(R.id.no_details_show).setVisibility(View.GONE);
                   framesAdapter.notifyDataSetChanged();
               }else {
                   ((TextView)rootView.findViewById(R.id.round_match_number)).setText("Match Details");
                   framesLayout.setVisibility(View.GONE);
                   rootView.findViewById(R.id.no_details_show).setVisibility(View.VISIBLE);
               }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                // Any missing element makes get(0) or get(1) throw and jumps to the catch; frame
                // rows already added stay and onFinish still shows them.
                try {

                    String res = new String(response);
                    Document document = Jsoup.parse(res);
                    Elements tableElement = document.select("table tr");
                    String matchData = document.getElementsByClass("component-title").get(0).text();
                    Round round = getRoundById(currentDetailCompetition.getRoundId(), currentDetailCompetition.getEventId());
                    // A round distance of 6, for example, gives 6*2-1 = 11, shown as "Best of 11".
                    int bestOf = round.getDistance()*2-1;
                    ((TextView)rootView.findViewById(R.id.frames_bestof)).setText("Best of " + bestOf);
                    String playerOneScore = document.getElementsByClass("score score-player1 text-right").get(0).text();
                    ((TextView)rootView.findViewById(R.id.player_one_score)).setText(playerOneScore);
                    String playerTwoScore = document.getElementsByClass("score score-player2").get(0).text();
                    ((TextView)rootView.findViewById(R.id.player_two_score)).setText(playerTwoScore);
                    // These two values are optional on the page. When the class is absent, get(0)
                    // throws and the view is hidden instead of keeping an old value.
                    try{

                        String player_1_ast = document.getElementsByClass("score score-player1 score-ast score-ast-left text-right").get(0).text();
                        ((TextView)rootView.findViewById(R.id.player_one_ast)).setText(player_1_ast);
                        ((TextView)rootView.findViewById(R.id.player_one_ast)).setVisibility(View.VISIBLE);

                    }catch (Exception ex){
                        ((TextView)rootView.findViewById(R.id.player_one_ast)).setVisibility(View.GONE);
                    }
                    try{
                        String player_2_ast = document.getElementsByClass("score score-player2 score-ast").get(0).text();
                        ((TextView)rootView.findViewById(R.id.player_two_ast)).setText(player_2_ast);
                        ((TextView)rootView.findViewById(R.id.player_two_ast)).setVisibility(View.VISIBLE);

                    }catch (Exception ex){
                        ((TextView)rootView.findViewById(R.id.player_two_ast)).setVisibility(View.GONE);
                    }

                    ((TextView)rootView.findViewById(R.id.round_match_number)).setText(matchData);
                    // Player one's image and name come from the first element with the
                    // right-aligned class, and player two's from index 1 of the plain class.
                    String playerOneImage =  document.getElementsByClass("thumb text-right").get(0).select("img[src]").attr("src");
                    String playerTwoImage =  document.getElementsByClass("thumb").get(1).select("img[src]").attr("src");

                    ((TextView)rootView.findViewById(R.id.player_one_name)).setText(document.getElementsByClass("name text-right").get(0).select("a[href]").text());
                    ((TextView)rootView.findViewById(R.id.player_two_name)).setText(document.getElementsByClass("name").get(1).select("a[href]").text());

                    loadImage((ImageView)rootView.findViewById(R.id.player_one_img),playerOneImage);
                    loadImage((ImageView)rootView.findViewById(R.id.player_two_img),playerTwoImage);

                    // Row 0 is skipped as the header row. Columns used: 0 and 4 are the highest
                    // breaks, 1 and 3 the points; column 2 is only logged.
                    for (int i =1;i<tableElement.size(); i++){

                        Element tableRow = tableElement.get(i);
                        Frame frame = new Frame();
                        Elements tableCols = tableRow.select("td");
                        frame.setPlayerOneHighestBreak(tableCols.get(0).text());

                        frame.setPlayerOnePoints(tableCols.get(1).text());
                        frame.setPlayerTwoHighestBreak(tableCols.get(4).text());

                        frame.setPlayerTwoPoints(tableCols.get(3).text());


                        // Set Progress



                        if (Integer.parseInt(frame.getPlayerOnePoints())>Integer.parseInt(frame.getPlayerTwoPoints())){
                            playerOneFrames++;
                        }else {
                            playerTwoFrames++;
                        }
                        String progress = "("+playerOneFrames+" - "+playerTwoFrames+")";
                        frame.setProgress(progress);

                        framesData.add(frame);

                        Log.e("FRAMES", tableCols.get(0).text()+" :" + tableCols.get(1).text()+" :" + tableCols.get(2).text()+" :" + tableCols.get(3).text());

                    }
                }catch (Exception ex){

                    ex.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Loads the image circle-cropped with a cross-fade, showing place_holder both while loading
     * and when the load fails.
     */
    private void loadImage(ImageView imageView, String url){

        Glide.with(getContext()).load(url).apply(RequestOptions.circleCropTransform().
                placeholder(R.drawable.place_holder).error(R.drawable.place_holder)).
                transition(DrawableTransitionOptions.withCrossFade()).
                into(imageView);
    }

    /**
     * Forwards the adapter's request to show a match panel to showSlidePanelListener, read at the
     * moment of the click.
     */
    private void setSlideUpPanel() {

    adapter.setShowPanelListener(new ShowSlidePanel() {
        @Override
        public void showPanel(Competition competition) {

            if (showSlidePanelListener!=null){

                showSlidePanelListener.showPanel(competition);
            }
        }
    });

    }
    private ShowSlidePanel showSlidePanelListener;

    public void setSlideUpPanelListener(ShowSlidePanel showSlidePanelListener){

        this.showSlidePanelListener = showSlidePanelListener;
    }
    /**
     * Offline counterpart of getEventMatches. It clears all three lists before rebuilding, keeps
     * the list hidden while doing so, and ends with the same sort, winner, grouping and visibility
     * steps.
     */
    private void loadLocalData(String data, Event event) {

        mRecyclerView.setVisibility(View.GONE);
        rootView.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
        competitionData.clear();
        groupData.clear();
        consolidatedList.clear();
        try {
            // The cached string has the same shape as the network response and is read with the
            // same field rules. An entry that fails is skipped; a string that is not a JSON array
            // jumps to the catch and skips sorting and grouping, so consolidatedList stays empty
            // there.
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Competition competition = new Competition();
                    competition.setId(jsonObject.getInt("ID"));
                    competition.setEventId(jsonObject.getInt("EventID"));
                    competition.setRoundId(jsonObject.getInt("Round"));
                    // Must follow setEventId and setRoundId, because the lookup reads both; an
                    // unknown round leaves the round null, which later sends setHashMap down its
                    // flat path.
                    getRoundInfo(competition);
                    competition.setPlayerOneId(jsonObject.getInt("Player1ID"));
                    competition.setPlayerTwoId(jsonObject.getInt("Player2ID"));
                    competition.setPlayerOneWalkerOver(jsonObject.getBoolean("Walkover1"));
                    competition.setPlayerTwoWalkOver(jsonObject.getBoolean("Walkover2"));
                    competition.setPlayerOneScore(jsonObject.getInt("Score1"));
                    competition.setPlayerTwoScore(jsonObject.getInt("Score2"));
                    competition.setWinnerId(jsonObject.getInt("WinnerID"));
                    competition.setWorldSnookerId(jsonObject.getInt("WorldSnookerID"));
                    // ScheduledDate is preferred. If it is empty or fails both of getDate's
                    // patterns, StartDate is used; if that also fails, the date stays null and the
                    // filter below drops the entry.
                    if (getDate(jsonObject.getString("ScheduledDate"))!=null)  competition.setScheduledDate(getDate(jsonObject.getString("ScheduledDate")));
                    else competition.setScheduledDate(getDate(jsonObject.getString("StartDate")));
                    competition.setYoutubeUrl(jsonObject.getString("VideoURL"));
                    competition.setUnfinished(jsonObject.getBoolean("Unfinished"));
                    // An entry is kept only when both player ids resolve through getPlayer, it has
                    // a date, and it is not unfinished, so setConsolidatedList can compare dates
                    // without null checks.
                    if (getPlayer(competition.getPlayerOneId()) != null &&
                            getPlayer(competition.getPlayerTwoId()) != null &&
                            competition.getScheduledDate() != null && !competition.isUnfinished()) {
                        competitionData.add(competition);
                        Log.e("Error", "Data Added" + competition.getScheduledDate());
                    }
                } catch (Exception ez) {
                    ez.printStackTrace();
                }

            }
            Log.e("size", "" + competitionData.size());
            // The order set here decides which round-15 match getWinnerId returns and the row
            // order on the flat path; on the grouped path each group is re-sorted by date.
            Collections.sort(competitionData, new Comparator<Competition>() {
                @Override
                public int compare(Competition competition, Competition t1) {
                    return competition.compareTo(t1);
                }
            });
            // The listener fires only when a winner id resolves to a player; with no round-15
            // match getWinnerId returns 0.
            Player player = getPlayer(getWinnerId());
            if (player!=null && playerLoadedListener!=null){
                playerLoadedListener.onWinnerPlayerLoaded(player);
            }
            // Order matters here. setHashMap fills groupData, which setConsolidatedList walks. On
            // its no-round path setHashMap fills consolidatedList flat and leaves groupData empty.
            setHashMap();

            setConsolidatedList();
            setAdsBalance();
            // The search menu is enabled only when there are rows, so onCreateOptionsMenu is
            // requested only for a list that has something to filter.
            if (competitionData.isEmpty()) {
                rootView.findViewById(R.id.container).setVisibility(View.GONE);
                setHasOptionsMenu(false);
                mRecyclerView.setVisibility(View.GONE);

                rootView.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);

            } else {

                rootView.findViewById(R.id.container).setVisibility(View.VISIBLE);
                setHasOptionsMenu(true);
                mRecyclerView.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.no_data_layout).setVisibility(View.GONE);

            }
            addDataToView(event.getEventId());
            Log.e("Error", jsonArray.toString());

        } catch (Exception ex) {

            ex.printStackTrace();

            // An exception thrown after entries were parsed, for example during grouping, arrives
            // here with rows already in competitionData; visibility still follows that list.
            if (competitionData.isEmpty()) {
                mRecyclerView.setVisibility(View.GONE);
                setHasOptionsMenu(false);

                rootView.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);

            } else {

                mRecyclerView.setVisibility(View.VISIBLE);
                setHasOptionsMenu(true);
                rootView.findViewById(R.id.no_data_layout).setVisibility(View.GONE);

            }

            addDataToView(event.getEventId());
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Runs only after setHasOptionsMenu(true), which this class calls only when it has rows.
     * Typing filters the SessionAdapter on each change, and the host is told when search opens or
     * closes.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.player_search, menu);

        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint("Player Name");
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (searchClickedListener != null) {

                    searchClickedListener.onSearchClicked(true);
                }
                if (searchViewBackPressListener != null) {

                    // Hands the SearchView to the host so it can close it, for example on back
                    // press.
                    searchViewBackPressListener.closeSearchView(searchView);
                }
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                if (searchClickedListener != null) {

                    searchClickedListener.onSearchClicked(false);
                }

                // Returning false lets SearchView carry out its default close.
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves submit to SearchView's default handling; filtering has
                // already happened as the text changed.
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

    /**
     * Copies Constant.eventsData, sorts the copy by start-date string and returns the first event
     * whose start date, parsed as a day, is after now; null if none. The sort is chronological
     * only because yyyy-MM-dd strings order the same way as the dates.
     */
    private Event getUpcomingEvent() {

        Date d = new Date();
        ArrayList<Event> events = new ArrayList<>();
        events.addAll(Constant.eventsData);
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(Event event, Event t1) {

                return event.getStartDate().compareTo(t1.getStartDate());
            }
        });

        for (Event event : events) {

            if (getFormatDate(event.getStartDate()).after(d)) {
                return event;
            }

        }
        ;
        return null;
    }

    /**
     * One cache entry per event id, overwritten on each successful fetch; apply() writes in the
     * background without blocking.
     */
    private void saveJson(String data, int id) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(TOURNAMENT_SYNC + id, data);
        editor.apply();
    }

    /**
     * Fetches the event's matches with a 30 s timeout. onStart clears the lists and shows the
     * spinner, onSuccess parses and caches, and onFinish does the sorting, grouping and display
     * whether the request succeeded or not.
     */
    private void getEventMatches(final Event event) {

        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://api.lanlador.org/?t=6&e=" + event.getEventId();
        client.addHeader("X-Requested-By", "YOUR_REQUESTED_BY_ID");
        Log.e("Error", url);
        client.setTimeout(30 * 1000);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

                swipeRefreshLayout.setRefreshing(true);
                swipeRefreshLayout.setRefreshing(true);
                rootView.findViewById(R.id.container).setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                if (rootView.findViewById(R.id.no_data_layout).getVisibility() == View.GONE) {
                    rootView.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                }

                competitionData.clear();
                groupData.clear();
                consolidatedList.clear();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                try {
                    // The body is parsed before it is saved, so a response that is not a JSON
                    // array is never cached and the previous cache for the event stays.
                    JSONArray jsonArray = new JSONArray(new String(response));
                    String data = new String(response);
                    // The raw response is cached before the entries are read, and only once the
                    // whole body has parsed as a JSON array. An entry below that fails is skipped,
                    // here and in a later offline load.
                    saveJson(data, event.getEventId());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Competition competition = new Competition();
                            competition.setId(jsonObject.getInt("ID"));
                            competition.setEventId(jsonObject.getInt("EventID"));
                            competition.setRoundId(jsonObject.getInt("Round"));
                            getRoundInfo(competition);

                            competition.setPlayerOneId(jsonObject.getInt("Player1ID"));
                            competition.setPlayerTwoId(jsonObject.getInt("Player2ID"));
                            competition.setPlayerOneWalkerOver(jsonObject.getBoolean("Walkover1"));
                            competition.setPlayerTwoWalkOver(jsonObject.getBoolean("Walkover2"));
                            competition.setPlayerOneScore(jsonObject.getInt("Score1"));
                            competition.setPlayerTwoScore(jsonObject.getInt("Score2"));
                            competition.setWinnerId(jsonObject.getInt("WinnerID"));
                            competition.setWorldSnookerId(jsonObject.getInt("WorldSnookerID"));
                            if (getDate(jsonObject.getString("ScheduledDate"))!=null)  competition.setScheduledDate(getDate(jsonObject.getString("ScheduledDate")));
                            else competition.setScheduledDate(getDate(jsonObject.getString("StartDate")));
                            competition.setYoutubeUrl(jsonObject.getString("VideoURL"));
                            competition.setUnfinished(jsonObject.getBoolean("Unfinished"));
                            // Same filter as the offline path, so the cached response yields the
                            // same rows when read back.
                            if (getPlayer(competition.getPlayerOneId()) != null &&
                                    getPlayer(competition.getPlayerTwoId()) != null &&
                                    competition.getScheduledDate() != null && !competition.isUnfinished()) {
                                competitionData.add(competition);
                                Log.e("Error", "Data Added" + competition.getScheduledDate());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                    Log.e("Error", jsonArray.toString());
                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            }

            // After a failure competitionData is still empty from onStart, so this path ends on
            // the no-data layout with the spinner stopped.
            @Override
            public void onFinish() {
                super.onFinish();
                Log.e("size", "" + competitionData.size());
                Collections.sort(competitionData, new Comparator<Competition>() {
                    @Override
                    public int compare(Competition competition, Competition t1) {
                        return competition.compareTo(t1);
                    }
                });
                Player player = getPlayer(getWinnerId());

                if (player!=null && playerLoadedListener!=null){
                    playerLoadedListener.onWinnerPlayerLoaded(player);
                }
                setHashMap();

                setConsolidatedList();
                setAdsBalance();
                if (competitionData.isEmpty()) {
                    rootView.findViewById(R.id.container).setVisibility(View.GONE);
                    setHasOptionsMenu(false);
                    mRecyclerView.setVisibility(View.GONE);

                    rootView.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);

                } else {

                    rootView.findViewById(R.id.container).setVisibility(View.VISIBLE);
                    setHasOptionsMenu(true);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.no_data_layout).setVisibility(View.GONE);

                }

                swipeRefreshLayout.setRefreshing(false);
                addDataToView(event.getEventId());


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {


            }
        });
    }

    /**
     * Takes the winner of the first final (round id 15) in the sorted list. Returns 0
     * when there is none.
     */
    private int getWinnerId() {

        for (Competition competition : competitionData){

            if (competition.getRoundId()==15){
                return competition.getWinnerId();
            }
        }

        return 0;
    }

    /**
     * Appends rather than clears, relying on the caller having emptied consolidatedList. Each
     * round, in TreeMap order, adds one header and then its matches sorted by scheduled date.
     * Round A with matches dated day 3 and day 2 yields [A, day-2 match, day-3 match].
     */
    private void setConsolidatedList() {

        for (Round round : groupData.keySet()) {

            DateItem dateItem = new DateItem();
            dateItem.setDate(round);
            consolidatedList.add(dateItem);
            // The sort reorders the lists stored in groupData themselves, so a later walk of
            // groupData sees them in date order.
            Collections.sort(groupData.get(round), new Comparator<Competition>() {
                @Override
                public int compare(Competition competition, Competition t1) {

                    return competition.getScheduledDate().compareTo(t1.getScheduledDate());
                }
            });
            for (Competition competition : groupData.get(round)) {

                GeneralCompetitionItem competitionItem = new GeneralCompetitionItem();
                competitionItem.setCompetition(competition);
                consolidatedList.add(competitionItem);
            }

        }
    }

    private void setAdsBalance() {

        int count = 1;
        for (int j = 0; j < consolidatedList.size(); j++) {

            if (consolidatedList.get(j) instanceof ListItem && ((ListItem) consolidatedList.get(j)).getType() == ListItem.TYPE_GENERAL) {

                count++;

                if (count % 8 == 0) {

                } else {

                }
            }
        }

    }

    /**
     * Groups competitionData by Round into groupData, keeping competitionData's order within each
     * group. Keys are matched by the TreeMap's ordering, so two Round objects that compare equal
     * share one group. If any competition has no Round, consolidatedList is cleared and refilled
     * flat with ads, and groupData is emptied so no grouped rows follow. A CompetitionAdapter with
     * a plain LinearLayoutManager then replaces the adapter and layout set in initializeViews.
     */
    private void setHashMap() {
        // One missing round anywhere switches the whole list to the flat layout, even if all other
        // matches have rounds.
        boolean roundMissing = false;
        for (Competition competition : competitionData) {
            if (competition.getRound() != null) {
                if (!groupData.containsKey(competition.getRound())) {

                    List<Competition> competitionList = new ArrayList<>();
                    competitionList.add(competition);
                    groupData.put(competition.getRound(), competitionList);
                } else {
                    groupData.get(competition.getRound()).add(competition);
                }


            } else {
                roundMissing = true;
            }
        }

        if (roundMissing) {

            Log.e("ADAPTERADAPTER","COMPETITION ADAPTER ADDED");
            consolidatedList.clear();
            groupData.clear();
            // Rebuilds the flat list from competitionData. groupData was cleared just above, so
            // the following setConsolidatedList call adds nothing after it.
            setAdBalance();
            final CompetitionAdapter competitionAdapter = new CompetitionAdapter(getContext(),consolidatedList,getActivity());

            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(competitionAdapter);
            competitionAdapter.notifyDataSetChanged();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // dy above zero means the content moved toward the list's end; zero or
                    // negative sets the flag false.
                    if (dy > 0) {
                        competitionAdapter.isScrollingUp = true;
                        Log.e("SCROLL", "UP");
                    } else {
                        competitionAdapter.isScrollingUp = false;
                        Log.e("SCROLL", "DOWN");

                    }
                }
            });

        }

    }

    /**
     * Builds the flat list with an AdItem before every eighth match. currentCount equals i+1, so
     * ads go before indexes 7, 15 and so on. Ten matches give 7 rows, an ad, then 3 rows, 11 items
     * in all; no matches give no ads.
     */
    private void setAdBalance() {

        final int adsSlot = 8;
        int currentCount = 1;
        for (int i = 0; i < competitionData.size(); i++) {


            if (currentCount % adsSlot == 0) {

                AdItem ad = new AdItem();
                consolidatedList.add(ad);
            }

            GeneralCompetitionItem competitionItem = new GeneralCompetitionItem();
            competitionItem.setCompetition(competitionData.get(i));
            consolidatedList.add(competitionItem);
            currentCount++;

        }
    }

    /**
     * Sets the round to null when the event has no round with this id.
     */
    private void getRoundInfo(Competition competition) {

        competition.setRound(getRoundById(competition.getRoundId(), competition.getEventId()));
    }

    /**
     * Linear search of the event's rounds for the first one with a matching id; null if none.
     * eventId must resolve to an event, since its rounds are read without a null check.
     */
    private Round getRoundById(int id, int eventId) {
        Event event = getEventById(eventId);
        for (Round round : event.rounds) {
            if (round.getRoundId() == id) {
                return round;
            }
        }

        return null;
    }

    /**
     * Linear search of Constant.allTournaments for the first event with this id; null if none.
     */
    private Event getEventById(int id) {
        for (Event event : Constant.allTournaments) {

            if (event.getEventId() == id) {
                return event;
            }
        }
        return null;
    }

    /**
     * Tries a full UTC timestamp with a literal 'Z' read in GMT first, then a date-only pattern in
     * the device's default time zone. An empty string, or text that fails both patterns, returns
     * null.
     */
    private Date getDate(String dateString) {

        if (dateString.isEmpty()) return null;
        SimpleDateFormat simpleDateFormat = null;

        try {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

            return simpleDateFormat.parse(dateString);
        } catch (Exception ex) {

            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                return simpleDateFormat.parse(dateString);
            } catch (Exception ez) {
                ez.printStackTrace();
            }
            ex.printStackTrace();


        }

        return null;
    }

    /**
     * Sorts a copy of Constant.eventsData newest first by Event.compareTo, then returns the first
     * event whose span contains now; null if none. The end date, parsed as midnight, is moved to
     * midnight of the next day so the whole last day counts as current.
     */
    private Event getCurrentEvent() {

        Date d = new Date();
        ArrayList<Event> events = new ArrayList<>();
        events.addAll(Constant.eventsData);
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(Event event, Event t1) {

                return t1.compareTo(event);
            }
        });

        for (Event event : events) {

            Date startDate = getFormatDate(event.getStartDate());
            Date endDate = getFormatDate(event.getEndDate());
            endDate.setDate(endDate.getDate() + 1);


            Log.e("current", startDate + ", " + endDate);
            if (d.after(startDate) && d.before(endDate)) {
                return event;
            }

        }
        ;
        return null;
    }

    /**
     * Parses a date-only string at midnight in the default time zone; returns null when it does
     * not parse.
     */
    private Date getFormatDate(String date) {
        Date date1 = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            date1 = simpleDateFormat.parse(date);
        } catch (Exception av) {
            av.printStackTrace();
        }

        return date1;
    }

    /**
     * Only notifies the SessionAdapter; its rows must already be in consolidatedList, the list it
     * holds.
     */
    private void addDataToView(int eventId) {

        adapter.notifyDataSetChanged();


    }

    /**
     * Binds the recycler to a SessionAdapter over consolidatedList with a sticky-headers layout
     * manager, so round headers stay pinned while scrolling. Player-detail clicks go to
     * playerDetailListener, read when clicked.
     */
    private void initializeViews() {

        mRecyclerView = rootView.findViewById(R.id.competition_list);
        mRecyclerView.setHasFixedSize(true);

        adapter = new SessionAdapter(getContext(),consolidatedList);


        adapter.setOnPlayerDetailListener(new OnPlayerDetailListener() {
            @Override
            public void onPlayerDetailClicked(Player player) {

                if (playerDetailListener!=null){

                    playerDetailListener.onPlayerDetailClicked(player);

                }

            }
        });

       StickyHeadersLinearLayoutManager layoutManager = new StickyHeadersLinearLayoutManager<SessionAdapter>(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    adapter.isScrollingUp = true;
                    Log.e("SCROLL", "UP");
                } else {
                    adapter.isScrollingUp = false;
                    Log.e("SCROLL", "DOWN");

                }
            }
        });

    }

    /**
     * Checks Constant.playersData before Constant.allPlayers and returns the first player with
     * this id; null when neither has it, which makes the parsers drop that match.
     */
    private Player getPlayer(int id) {

        for (Player player : Constant.playersData) {

            if (player.getPlayerId() == id) {
                return player;
            }
        }
        for (Player player : Constant.allPlayers) {

            if (player.getPlayerId() == id) {
                return player;
            }
        }

        return null;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // Slides up from below over 800 ms on enter and slides down over 800 ms on exit.
        if (enter) {
            return MoveAnimation.create(MoveAnimation.UP, enter, 800);
        } else {
            return MoveAnimation.create(MoveAnimation.DOWN, enter, 800);
        }
    }

    public void setOnWinnerPlayerLoaded(LoadWinnerPlayer playerLoadedListener){

        this.playerLoadedListener  = playerLoadedListener;
    }
    private OnPlayerDetailListener playerDetailListener;

    public void setOnPlayerDetailListener(OnPlayerDetailListener playerDetailListener){

        this.playerDetailListener = playerDetailListener;

    }

    @Override
    public void onPause() {

        // An expanded search view is reported to the host before pausing; null is passed rather
        // than the view itself.
        if (searchView != null && !searchView.isIconified()) {
            if (searchViewBackPressListener != null) {

                searchViewBackPressListener.closeSearchView(null);
            }
        }
        super.onPause();
    }
}
