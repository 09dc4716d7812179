/*
 * Shows one season's tournaments as a scrolling list and marks the event that is running now, or
 * else the next one to start. When the shared tournament list is empty it fetches the events over
 * HTTP, and each parsed event starts its own request for rounds. When the event request ends, the
 * list is sorted and wrapped, and a worker thread attaches matches cached in preferences. Round
 * responses and that worker lock the same per-event rounds list, so each match gets its round
 * whichever of the two runs first. A year picker restarts at the splash screen with a new season,
 * a search box filters the adapter, and optional listeners forward taps, fragment changes and
 * search state to the host.
 */
package org.lanlador.com.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.score.snooker.R;
import com.whiteelephant.monthpicker.MonthPickerDialog;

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
import org.lanlador.com.bean.Competition;
import org.lanlador.com.bean.Event;
import org.lanlador.com.bean.GeneralEventItem;
import org.lanlador.com.bean.ListItem;
import org.lanlador.com.bean.NetworkUtil;
import org.lanlador.com.bean.Player;
import org.lanlador.com.bean.Round;
import org.lanlador.com.interfaces.OnFragmentChangeListener;
import org.lanlador.com.interfaces.OnPlayerDetailListener;
import org.lanlador.com.interfaces.SearchClickedListener;
import org.lanlador.com.interfaces.SearchViewBackPressListener;
import org.lanlador.com.interfaces.TabChangeListener;
import org.lanlador.com.mysnooker.Constant;
import org.lanlador.com.mysnooker.SplashScreen;
import org.lanlador.com.org.snooker.com.adapters.EventAdapter;

import spencerstudios.com.bungeelib.Bungee;

public class Fragment_Events extends Fragment {
    private RecyclerView mRecyclerView;
    private EventAdapter adapter;
    /**
     * Backing list handed to the adapter in initializeViews. fillList refills this same instance
     * in place, so the adapter keeps seeing it. It holds one GeneralEventItem per tournament.
     */
    private List<Object> consolidatedList = new ArrayList<>();
    /**
     * Assigned in onCreateOptionsMenu, so it stays null until the menu exists; onPause checks for
     * that.
     */
    SearchView searchView;
    private OnFragmentChangeListener listener;
    private OnPlayerDetailListener detailListener;
    private SearchClickedListener searchClickedListener;
    private SearchViewBackPressListener searchViewBackPressListener;
    int adIndex = 0;
    private View v;
    private static Fragment_Events instance;
    SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout dataLayout;
    private TabChangeListener tabChangeListener;

    /**
     * Set in onCreate, before onCreateView can start the worker thread in addDataToView that reads
     * cached matches from it.
     */
    SharedPreferences prefs;

    public void setSearchViewBackPressListener(SearchViewBackPressListener searchViewBackPressListener) {
        this.searchViewBackPressListener = searchViewBackPressListener;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public Fragment_Events() {

    }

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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        NetworkUtil.isOnline(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_events, container, false);
        dataLayout = v.findViewById(R.id.data_layout);
        swipeRefreshLayout = v.findViewById(R.id.refresh_layout);
        // The pull gesture is off; the spinner only shows loading started from code.
        swipeRefreshLayout.setEnabled(false);
        v.findViewById(R.id.year_picker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        setHasOptionsMenu(true);
        // Must run before the branch below, which reaches mRecyclerView and adapter through
        // addDataToView and the listener wiring.
        initializeViews();
        // An empty shared list triggers a network fetch. If the device is offline as well, nothing
        // is loaded and the list stays empty.
        if (Constant.allTournaments.isEmpty()) {
            if (NetworkUtil.isOnline(getContext())) {
                getEventsData();
            }
        } else {
            // Tournaments are already in memory: show the spinner and hide the data until the
            // worker in addDataToView has attached cached matches.
            swipeRefreshLayout.setRefreshing(true);
            dataLayout.setVisibility(View.GONE);
            addDataToView();
        }
        // Wired after initializeViews because the adapter is created there. Changes are passed on
        // only when a host listener is set.
        adapter.setOnFragmentChangeListener(new OnFragmentChangeListener() {
            @Override
            public void onFragmentChange(Fragment fragment) {
                if (listener != null) {
                    listener.onFragmentChange(fragment);
                }
            }
        });
        return v;
    }

    /**
     * Builds a year-only picker from 2005 up to the current season, opened on the current season.
     * CURRENT_SEASON must parse as an int after trimming, or Integer.parseInt throws and no dialog
     * appears.
     */
    private void showDialog() {
        MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(getContext(),
                new MonthPickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(int selectedMonth, int selectedYear) {
                        // Stored before the splash screen starts, so the new activity already
                        // finds the chosen year in Constant. FLAG_ACTIVITY_CLEAR_TOP plus finish()
                        // removes this screen instead of leaving the old season underneath.
                        Constant.CURRENT_SEASON = String.valueOf(selectedYear);
                        Intent intent = new Intent(getActivity(), SplashScreen.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                        Bungee.inAndOut(getContext());
                    }
                }, 2019, 6);
        builder.setActivatedMonth(6)
                .setMinYear(2005)
                .setActivatedYear(Integer.parseInt(Constant.CURRENT_SEASON.trim()))
                .setMaxYear(Integer.parseInt(Constant.CURRENT_SEASON.trim()))
                .setTitle("SELECT SEASON")
                .setMonthRange(1, 10)
                .setYearRange(2005, Integer.parseInt(Constant.CURRENT_SEASON.trim()))
                .showYearOnly();
        builder.setOnYearChangedListener(new MonthPickerDialog.OnYearChangedListener() {
            @Override
            public void onYearChanged(int selectedYear) {

            }
        });
        builder.build().show();
    }

    /**
     * Runs on a worker thread. For each tournament it reads the matches stored under
     * "TOURNAMENT_DATA" plus the event id and puts them in place of that event's competitions. It
     * holds the event's rounds while it reads, as the rounds may still be arriving.
     */
    private void addDataToView() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the shared list from a background thread, by index, once per tournament.
                for (int i = 0; i < Constant.allTournaments.size(); i++) {
                    String json = prefs.getString("TOURNAMENT_DATA" + Constant.allTournaments.get(i).getEventId(), "");
                    // The empty default means nothing is cached for this event, so its existing
                    // competitions are left as they are.
                    if (!json.isEmpty()) {
                        // With the assignment inside the lock, a round response either runs first,
                        // so loadLocalData finds the rounds, or runs after and relinks the new
                        // competitions. Neither case leaves a match without its round once the
                        // rounds have arrived.
                        synchronized (Constant.allTournaments.get(i).rounds) {
                            Constant.allTournaments.get(i).competitions = loadLocalData(json, Constant.allTournaments.get(i));
                        }
                    }
                }
                // A fragment detached while the thread ran has no activity; the UI update is then
                // skipped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dataLayout.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                            // No tournaments means nothing to mark or scroll to, so the spinner
                            // just stops.
                            if (Constant.allTournaments.size() == 0) {
                                return;
                            }
                            // A running event wins. Only when none is found is the next upcoming
                            // one chosen. Both get setInProgress(true) and differ only in the
                            // status text.
                            Event currentEvent = getCurrentEvent();
                            if (currentEvent != null) {
                                currentEvent.setStatus("In Progress");
                            }
                            if (currentEvent == null) {
                                currentEvent = getUpcomingEvent();
                                if (currentEvent != null) {
                                    currentEvent.setStatus("Upcoming");
                                }
                            }
                            if (currentEvent != null) {
                                currentEvent.setInProgress(true);
                            }
                            if (currentEvent != null) {
                                GeneralEventItem item = null;
                                // Finds the wrapper of the chosen event by reference, so the list
                                // can scroll to its position.
                                for (Object object : consolidatedList) {
                                    if (!(object instanceof ListItem)) {
                                        continue;
                                    }
                                    if (object instanceof GeneralEventItem) {
                                        if (((GeneralEventItem) object).getEvent() == currentEvent) {
                                            item = (GeneralEventItem) object;
                                            break;
                                        }
                                    }
                                }
                                mRecyclerView.scrollToPosition(consolidatedList.indexOf(item));
                            }
                            // Called after the status changes so the rows are redrawn with them.
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * A match with a missing key or a bad value is skipped. A body that is not a JSON array gives
     * no matches.
     */
    private ArrayList<Competition> loadLocalData(String json, Event event) {
        ArrayList<Competition> competitions = new ArrayList<>();
        try {
            JSONArray response = new JSONArray(json);
            for (int i = 0; i < response.length(); i++) {
                try {
                    JSONObject object = response.getJSONObject(i);
                    Competition competition = new Competition();
                    // getInt and the other getters throw on a missing key or wrong type. The inner
                    // catch then drops only this match and goes on with the next one.
                    competition.setId(object.getInt("ID"));
                    competition.setEventId(object.getInt("EventID"));
                    competition.setRoundId(object.getInt("Round"));
                    // Looks the round up in the event's current rounds; the caller holds their
                    // lock. If the rounds have not arrived yet this stores null, and
                    // getRoundInfo(Event) fills it in later.
                    getRoundInfo(competition, event);
                    competition.setPlayerOneId(object.getInt("Player1ID"));
                    competition.setPlayerTwoId(object.getInt("Player2ID"));
                    competition.setPlayerOneWalkerOver(object.getBoolean("Walkover1"));
                    competition.setPlayerTwoWalkOver(object.getBoolean("Walkover2"));
                    competition.setPlayerOneScore(object.getInt("Score1"));
                    competition.setPlayerTwoScore(object.getInt("Score2"));
                    competition.setWinnerId(object.getInt("WinnerID"));
                    // ScheduledDate is preferred. An empty or unparsable one falls back to
                    // StartDate, and if that also fails the date stays null.
                    if (getDate(object.getString("ScheduledDate")) != null) {
                        competition.setScheduledDate(getDate(object.getString("ScheduledDate")));
                    } else {
                        competition.setScheduledDate(getDate(object.getString("StartDate")));
                    }
                    competition.setYoutubeUrl(object.getString("VideoURL"));
                    competition.setUnfinished(object.getBoolean("Unfinished"));
                    // A match is kept only if both players are in one of the player lists, it has
                    // a date, and it is not flagged unfinished.
                    if (getPlayer(competition.getPlayerOneId()) != null && getPlayer(competition.getPlayerTwoId()) != null && competition.getScheduledDate() != null) {
                        if (!competition.isUnfinished()) {
                            competitions.add(competition);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            Log.e("size", "" + competitions.size());
            // Sorted by Competition's own compareTo, so the list order depends on that method.
            Collections.sort(competitions, new Comparator<Competition>() {
                @Override
                public int compare(Competition o1, Competition o2) {
                    return o1.compareTo(o2);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return competitions;
    }

    /**
     * First tries a full timestamp of the form yyyy-MM-dd'T'HH:mm:ss'Z', read as GMT. If that
     * throws, it tries a plain yyyy-MM-dd date, which lands at local midnight. The result is null
     * for an empty string or when both formats fail.
     */
    private Date getDate(String str) {
        if (str.isEmpty()) {
            return null;
        }
        Date date = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            date = format.parse(str);
        } catch (Exception e) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = format.parse(str);
            } catch (Exception ex) {
                ex.printStackTrace();
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Searches playersData before allPlayers and returns the first id match. Null means the player
     * is unknown, and loadLocalData then drops the match.
     */
    private Player getPlayer(int playerId) {
        for (Player player : Constant.playersData) {
            if (player.getPlayerId() == (playerId)) {
                return player;
            }
        }
        for (Player player : Constant.allPlayers) {
            if (player.getPlayerId() == (playerId)) {
                return player;
            }
        }
        return null;
    }

    private void getRoundInfo(Competition competition, Event event) {
        competition.setRound(getRoundById(competition.getRoundId(), event));
    }

    /**
     * Linear search over the event's rounds; both callers hold the rounds lock while it iterates.
     * A missing id gives null.
     */
    private Round getRoundById(int roundId, Event event) {
        for (Round round : event.rounds) {
            if (round.getRoundId() == roundId) {
                return round;
            }
        }
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.player_search, menu);
        // Reuses the player search menu but hides its sort entry.
        menu.findItem(R.id.sort_players).setVisible(false);
        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Event Name");
        // Opening the search reports true to the host. It also hands over the SearchView so the
        // host can collapse it, for example on back press.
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
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                if (searchClickedListener != null) {
                    searchClickedListener.onSearchClicked(false);
                }
                // Returning false lets SearchView do its normal close after the host is told the
                // search has ended.
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // False leaves submit to SearchView's default handling; filtering already happens
                // as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (searchClickedListener != null) {
                    searchClickedListener.onSearchClicked(true);
                }
                // Filters the adapter on every keystroke; an empty string is passed to the filter
                // like any other text.
                adapter.getFilter().filter(newText);
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initializeViews() {
        mRecyclerView = v.findViewById(R.id.events_list);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Fills the list before the adapter is built, so the adapter starts with every current
        // tournament.
        fillList();
        adapter = new EventAdapter(getContext(), consolidatedList);
        adapter.setOnPlayerDetailListener(new OnPlayerDetailListener() {
            @Override
            public void onPlayerDetailClicked(Player player) {
                if (detailListener != null) {
                    detailListener.onPlayerDetailClicked(player);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy moves the content up as the user goes down the list, which sets
                // isScrollingUp. Zero and negative dy both count as not scrolling up.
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
     * Rebuilds the wrappers in the order of Constant.allTournaments, so callers sort that list
     * first, as onFinish does.
     */
    private void fillList() {
        consolidatedList.clear();
        for (int k = 0; k < Constant.allTournaments.size(); k++) {

            GeneralEventItem eventItem = new GeneralEventItem();
            eventItem.setEvent(Constant.allTournaments.get(k));
            consolidatedList.add(eventItem);
        }
    }

    private void getEventsData() {
        String url = "http://api.lanlador.org/?t=5&s=" + Constant.CURRENT_SEASON;
        AsyncHttpClient client = new AsyncHttpClient();
        // Sixty-second timeout for this request, given in milliseconds.
        client.setTimeout(60000);
        client.addHeader("X-Requested-By", "YOUR_REQUESTED_BY_ID");
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
                dataLayout.setVisibility(View.GONE);
                // Both lists are emptied before the request is sent, so the response replaces the
                // season rather than adding to it.
                consolidatedList.clear();
                Constant.allTournaments.clear();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    Log.e("Error", new String(responseBody));
                    JSONArray response = new JSONArray(new String(responseBody));
                    for (int i = 0; i < response.length(); i++) {
                        // Parsing stops at the first bad entry: the events before it stay in the
                        // list and the rest are dropped.
                        JSONObject object = response.getJSONObject(i);
                        Event event = new Event();
                        event.setEventId(object.getInt("ID"));
                        event.setName(object.getString("Name"));
                        // Needs the event id already set, since the rounds request is built from
                        // it. The event object is shared with that request, which fills its rounds
                        // list later.
                        getRoundInfo(event);
                        event.setStartDate(object.getString("StartDate"));
                        event.setEndDate(object.getString("EndDate"));
                        event.setSponsor(object.getString("Sponsor"));
                        event.setSeason(object.getInt("Season"));
                        event.setVenue(object.getString("Venue"));
                        event.setCity(object.getString("City"));
                        event.setCountry(object.getString("Country"));
                        event.setRelated(object.getString("Related"));
                        event.setDefendingChampion(object.getInt("DefendingChampion"));
                        event.setRankingType(object.getString("RankingType"));
                        event.setTotalPlayers(object.getInt("NumCompetitors"));
                        Constant.allTournaments.add(event);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // Runs after success or failure alike. After a failure the list is empty, so
                // addDataToView ends at its size check.
                super.onFinish();

                dataLayout.setVisibility(View.VISIBLE);
                // Uses Event's natural ordering, then rewraps and loads cached matches in that
                // order.
                Collections.sort(Constant.allTournaments);
                fillList();
                addDataToView();
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

        });
    }

    /**
     * Each successful response appends its rounds to the event's existing list, and gives them to
     * the event's matches that were read before they arrived.
     */
    private void getRoundInfo(Event event) {
        String url = "http://api.lanlador.org/?t=12&e=" + event.getEventId();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONArray response = new JSONArray(new String(responseBody));
                    // The body is parsed before the lock is taken; the lock then covers both
                    // adding rounds and relinking matches. A bad entry stops the loop, and the
                    // rounds added before it stay.
                    synchronized (event.rounds) {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject object = response.getJSONObject(i);
                            Round round = new Round();
                            round.setRoundId(object.getInt("Round"));
                            round.setRoundName(object.getString("RoundName"));
                            round.setEventId(object.getInt("EventID"));
                            round.setMainEventId(object.getInt("MainEvent"));
                            round.setDistance(object.getInt("Distance"));
                            round.setRoundOf(object.getInt("NumLeft"));
                            round.setNotes(object.getString("Note"));
                            round.setPrizeMoney(object.getInt("Money"));
                            round.setCurrency(object.getString("Currency"));
                            event.rounds.add(round);
                        }
                        // Relinks every match already attached to the event, including those that
                        // got a null round because they were read first.
                        for (Competition competition : event.competitions) {
                            getRoundInfo(competition, event);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public synchronized void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Sorts a copy so the shared list keeps its order. Start dates are compared as strings, which
     * gives date order for fixed-width yyyy-MM-dd text. It returns the first event whose start, at
     * local midnight, is later than now.
     */
    private Event getUpcomingEvent() {

        Date currentDate = new Date();
        ArrayList<Event> events = new ArrayList<>();
        events.addAll(Constant.allTournaments);
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(Event o1, Event o2) {
                return o1.getStartDate().compareTo(o2.getStartDate());
            }
        });
        for (Event event : events) {
            // An event starting today is not after now once midnight has passed, so it is never
            // upcoming; getCurrentEvent covers it instead.
            if (getFormatDate(event.getStartDate()) != null && getFormatDate(event.getStartDate()).after(currentDate)) {
                return event;
            }
        }
        return null;
    }

    /**
     * Takes a copy sorted in reverse natural order and keeps the event with the smallest gap
     * between its start and now, among those already started. Because the comparison is strict, on
     * a tie the earlier one in that order wins. The choice is then dropped if the event has ended.
     */
    private Event getCurrentEvent() {
        Date currentDate = new Date();
        ArrayList<Event> events = new ArrayList<>();
        events.addAll(Constant.allTournaments);
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(Event o1, Event o2) {
                return o2.compareTo(o1);
            }
        });
        Event currentEvent = null;
        long currentDateMs = currentDate.getTime();
        long lastDifference = -1;
        // pick the already started event whose start date is closest to now
        for (Event event : events) {
            Date eventDate = getFormatDate(event.getStartDate());
            Date eventEndDate = getFormatDate(event.getEndDate());
            if (eventEndDate != null) {
                eventEndDate.setHours(eventEndDate.getHours() + 8);
            }
            Log.e("current", eventDate + ", " + eventEndDate);
            // Only events whose start, at local midnight, lies before now count. An event starting
            // tomorrow is skipped here and can then be returned by getUpcomingEvent.
            if (eventDate != null && currentDate.after(eventDate)) {
                long millis = Math.abs(currentDateMs - (eventDate.getTime()));
                if (lastDifference != -1) {
                    if (millis < lastDifference) {
                        lastDifference = millis;
                        currentEvent = event;
                    }
                } else {
                    lastDifference = millis;
                    currentEvent = event;
                }
            }
        }
        if (currentEvent != null) {
            if (currentEvent.getEndDate() != null) {
                Date eventEndDate = getFormatDate(currentEvent.getEndDate());
                if (eventEndDate != null) {
                    // A day is added to the end date's local midnight, so an event ending on day D
                    // stays current until the midnight after D. A later event that has not started
                    // yet is never preferred, so it can't hide this one.
                    eventEndDate.setHours(eventEndDate.getHours() + 24);
                    if (currentDate.after(eventEndDate)) {
                        return null;
                    }
                }
            }
        }
        return currentEvent;
    }

    /**
     * Parses yyyy-MM-dd in the device's time zone. Text after the date is ignored, because
     * parse(String) need not use the whole string. A null or unparsable string is logged and gives
     * null.
     */
    private Date getFormatDate(String strDate) {
        Date eDate = null;
        try {
            SimpleDateFormat eSDF = new SimpleDateFormat("yyyy-MM-dd");
            eDate = eSDF.parse(strDate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return eDate;
    }

    /**
     * This listener is read only when the adapter reports a change, so it can be set before or
     * after the view exists.
     */
    public void setOnFragmentChangeListener(OnFragmentChangeListener listener) {
        this.listener = listener;
    }

    public void setOnPlayerDetailListener(OnPlayerDetailListener listener) {
        detailListener = listener;
    }

    @Override
    public void onPause() {
        // If the search box is still expanded, the host is asked to close it. It gets null instead
        // of the view.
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
     * Fetches the same season event list as getEventsData and stores the raw body under
     * "EVENTS_JSON" plus the season. Nothing is parsed or shown here.
     */
    private void getEventsDataOffline() {
        String url = "http://api.lanlador.org/?t=5&s=" + Constant.CURRENT_SEASON;
        Log.e("OFFLINE EVENTS", url);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                SharedPreferences.Editor editor = prefs.edit();
                // Keyed by season, so each season's body is stored separately; apply() writes to
                // disk asynchronously.
                editor.putString("EVENTS_JSON" + Constant.CURRENT_SEASON, json);
                editor.apply();

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onRetry(int retryNo) {
            }

        });
    }

}
