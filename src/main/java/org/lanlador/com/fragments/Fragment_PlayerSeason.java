/*
 * Shows one player's matches for the current season as a list and passes the list's user actions
 * on to listeners set by the host. onCreateView fetches the season from the web API when the
 * device is online; otherwise it rebuilds the season from the last response cached in
 * SharedPreferences. Both paths parse each JSON entry into a Competition, keep only entries whose
 * two players are known and whose date parses, sort them, and wrap them into consolidatedList,
 * which the CompetitionAdapter displays. A broadcast receiver, registered in onCreateView and
 * removed in onDestroyView, clears a match's notified flag when its pinned notification is
 * deleted. getDetailData scrapes a match result page with Jsoup into one row per frame for
 * currentDetailCompetition.
 */
package org.lanlador.com.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.labo.kaji.fragmentanimations.MoveAnimation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mancj.slideup.SlideUp;
import com.score.snooker.R;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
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
import org.lanlador.com.bean.Frame;
import org.lanlador.com.bean.GeneralCompetitionItem;
import org.lanlador.com.bean.NetworkUtil;
import org.lanlador.com.bean.Player;
import org.lanlador.com.bean.Round;
import org.lanlador.com.interfaces.ChangePlayerPhotoListener;
import org.lanlador.com.interfaces.CloseToolbarListener;
import org.lanlador.com.interfaces.HeadToHeadListener;
import org.lanlador.com.interfaces.MatchChatListener;
import org.lanlador.com.interfaces.OnPlayerDetailListener;
import org.lanlador.com.interfaces.OnPlayerOpenedListener;
import org.lanlador.com.interfaces.PlayVideoListener;
import org.lanlador.com.interfaces.PlayersLoadedListener;
import org.lanlador.com.interfaces.PrintMessageListener;
import org.lanlador.com.interfaces.SearchClickedListener;
import org.lanlador.com.interfaces.SearchViewBackPressListener;
import org.lanlador.com.interfaces.ShowSlidePanel;
import org.lanlador.com.mysnooker.Constant;
import org.lanlador.com.mysnooker.DrawerActivity;
import org.lanlador.com.org.snooker.com.adapters.CompetitionAdapter;
import org.lanlador.com.org.snooker.com.adapters.FramesAdapter;
import org.lanlador.com.services.PinLiveScoreService;

public class Fragment_PlayerSeason extends Fragment {
    /**
     * Prefix of the cache key. The player id and Constant.CURRENT_SEASON are appended, so player
     * 42 is stored under this prefix followed by 42 and then the season value, giving each player
     * and season its own entry.
     */
    private static final String PLAYERS_SEASON_JSON = "PLAYERS_SEASON_JSON";
    private RecyclerView mRecyclerView;
    private CompetitionAdapter adapter;
    private SharedPreferences prefs;
    private PlayersLoadedListener listener;
    private OnPlayerDetailListener playerDetailListener;
    private PlayVideoListener videoListener;
    private HeadToHeadListener headToHeadListener;
    private OnPlayerOpenedListener onPlayerOpenedListener;
    private MatchChatListener matchChatListener;
    private SearchViewBackPressListener searchViewBackPressListener;
    private SearchClickedListener searchClickedListener;
    private ChangePlayerPhotoListener changePlayerPhotoListener;
    private CloseToolbarListener closeToolbarListener;
    SwipeRefreshLayout swipeRefreshLayout;
    private View v;
    /**
     * The list object handed to the adapter in initializeViews. It is cleared and refilled in
     * place and never reassigned, so the adapter sees the current rows after each
     * notifyDataSetChanged.
     */
    List<Object> consolidatedList = new ArrayList<>();
    private ShowSlidePanel showSlidePanelListener;
    SlideUp slideUp;
    /**
     * The match whose result page getDetailData loads. It must be set before that call, because
     * the URL and the best-of count are read from it.
     */
    Competition currentDetailCompetition = null;
    FramesAdapter framesAdapter;
    LinearLayout framesLayout;
    /**
     * Filled by getDetailData with one Frame per table row and cleared when each of its requests
     * starts.
     */
    ArrayList<Frame> framesData;

    public void setVideoListener(PlayVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setHead2HeadListener(HeadToHeadListener headToHeadListener) {
        this.headToHeadListener = headToHeadListener;
    }

    public void setOnPlayerOpenedListener(OnPlayerOpenedListener onPlayerOpenedListener) {
        this.onPlayerOpenedListener = onPlayerOpenedListener;
    }

    public void setMatchChatListener(MatchChatListener matchChatListener) {
        this.matchChatListener = matchChatListener;
    }

    public void setSearchViewBackPressListener(SearchViewBackPressListener searchViewBackPressListener) {
        this.searchViewBackPressListener = searchViewBackPressListener;
    }

    public void setSearchClickedListener(SearchClickedListener searchClickedListener) {
        this.searchClickedListener = searchClickedListener;
    }

    /**
     * Runs the network load again for the player id in the "ID" argument. When the fragment has no
     * arguments, nothing happens.
     */
    public void refreshData() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            int playerId = bundle.getInt("ID");
            getCompetitiveData(playerId);
        }
    }


    /**
     * Registered in onCreateView with a filter for DrawerActivity.NOTIFICATION_DELETED only. The
     * "id" extra is the notification id and defaults to 0 when it is absent.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DrawerActivity.NOTIFICATION_DELETED))
            {

                int id = intent.getIntExtra("id",0);
                notificationDeleted(id);
            }
        }
    };
    /**
     * Clears the notified flag of the match with this notification id and redraws the list. An id
     * that matches no loaded match changes nothing.
     */
    public void notificationDeleted(int id)
    {
        Competition competition = getCompetitionByRoundEventMatch(id);
        if(competition != null)
        {
            competition.setNotified(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear search over competitionData that returns the first match with the id, or null.
     */
    private Competition getCompetitionByRoundEventMatch(int id) {
        for(Competition competition : competitionData)
        {
            // A match is matched by its notification id, the same key isNotified is called with
            // when rows are built.
            if(competition.getNotificationId() == id)
                return competition;
        }
        return null;
    }


    /**
     * Repeats the choice made after loading so that returning to the fragment restores the header.
     * A player with a non-empty photo URL has it passed to changePlayerPhotoListener. An unknown
     * player or an empty URL turns off nested scrolling on the list and asks the host to close the
     * toolbar.
     */
    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = this.getArguments();
        Player player = getPlayer(bundle.getInt("ID"));
        if(player != null && !player.getPhotoUrl().isEmpty())
        {
            if(changePlayerPhotoListener != null)
                changePlayerPhotoListener.changePlayerPicture(player.getPhotoUrl());
        }
        else
        {
            mRecyclerView.setNestedScrollingEnabled(false);
            if(closeToolbarListener != null)
                closeToolbarListener.closeToolbar();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Parsed matches for the player, sorted by Competition's natural order. The list lives as long
     * as the fragment instance, not the view, which is why onCreateView skips loading when it is
     * non-empty.
     */
    ArrayList<Competition> competitionData = new ArrayList<>();

    /**
     * Builds the list screen and chooses where the data comes from. With arguments and no matches
     * held yet, an online device starts the API request, which fills the list when it finishes. An
     * offline device reads the cache synchronously, sorts, builds consolidatedList and shows
     * either the list or the "No Matches Available" panel. Otherwise the container is shown with
     * whatever consolidatedList already holds. Adapter callbacks are forwarded to the fragment's
     * listener fields, which are read when each event fires, so the setters may run before or
     * after this method.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_player_competition, container, false);

        Bundle bundle = this.getArguments();
        v.findViewById(R.id.swipe_refresh).setEnabled(false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh);
        // The swipe gesture stays off. The spinner only shows while getCompetitiveData's request
        // is running.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorAccent), getResources().getColor(android.R.color.black));
        initializeViews();
        setHasOptionsMenu(true);
        TextView textView = v.findViewById(R.id.no_dat_text);
        textView.setText("No Matches Available");
        IntentFilter filter = new IntentFilter();
        filter.addAction(DrawerActivity.NOTIFICATION_DELETED);
        // Paired with the unregister in onDestroyView. Each new view registers the receiver again.
        getActivity().registerReceiver(receiver,filter);
        // A non-empty competitionData means this fragment instance outlived an earlier view, so
        // the held data is reused instead of being loaded again.
        if (bundle != null && competitionData.isEmpty()) {
            int playerID = bundle.getInt("ID");
            if(NetworkUtil.isOnline(getContext()))
                getCompetitiveData(playerID);
            else {
                getLocalData(playerID);
                // Sorting must come before setAdBalance, so that consolidatedList is built in the
                // same order.
                Collections.sort(competitionData);
                setAdBalance();
                addDataToView();
                if(competitionData.size() > 0)
                {
                    v.findViewById(R.id.container).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);

                }
                else
                {
                    v.findViewById(R.id.container).setVisibility(View.GONE);
                    v.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);

                }
                // Makes the same photo-or-toolbar choice as onResume, but only when a photo
                // listener is set.
                if(changePlayerPhotoListener != null)
                {
                    Player player = getPlayer(bundle.getInt("ID"));
                    if(player != null && !player.getPhotoUrl().isEmpty())
                    {
                        changePlayerPhotoListener.changePlayerPicture(player.getPhotoUrl());
                    }
                    else
                    {
                        mRecyclerView.setNestedScrollingEnabled(false);
                        if(closeToolbarListener != null)
                            closeToolbarListener.closeToolbar();
                    }
                }
            }

        }
        else
        {
            // Reuses what consolidatedList already holds; there is no request and no cache read.
            v.findViewById(R.id.container).setVisibility(View.VISIBLE);
            v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
            addDataToView();
        }

        setSlideUpPanel();

        //Listeners

        adapter.setVideoListener(new PlayVideoListener() {
            @Override
            public void playVideo(String url, String name, boolean fin) {
                if (videoListener != null)
                    videoListener.playVideo(url, name, fin);
            }
        });
        adapter.setOnHead2HeadListener(new HeadToHeadListener() {
            @Override
            public void onHeadToHead(Player p1, Player p2) {
                if (headToHeadListener != null)
                    headToHeadListener.onHeadToHead(p1, p2);
            }
        });
        adapter.setMatchChatListener(new MatchChatListener() {
            @Override
            public void setMatchChatScreen(int maxPointsPlayerOne, int maxPointsPlayerTwo, int score1, int score2, int matchId, int eventId) {
                if (matchChatListener != null)
                    matchChatListener.setMatchChatScreen(maxPointsPlayerOne, maxPointsPlayerTwo, score1, score2, matchId, eventId);
            }
        });
        adapter.setOnPlayerOpenedListener(new OnPlayerOpenedListener() {
            @Override
            public void playVideo(String url, boolean fin) {
                if (onPlayerOpenedListener != null)
                    onPlayerOpenedListener.playVideo(url, fin);
            }
        });


        return v;
    }

    /**
     * Loads the result page for currentDetailCompetition, addressed by its event's
     * getWorldSnookerId value and its own, and fills the detail views and framesData. onStart
     * resets and hides the frame views, and onSuccess parses the HTML. onFinish shows the frames
     * table when at least one row parsed; otherwise it shows a "Match Details" title and the
     * no-details view. A failed request leaves framesData empty and so also ends in that second
     * state.
     */
    private void getDetailData() {

        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://livescores.worldsnookerdata.com/Matches/Result/" + getEventById(currentDetailCompetition.getEventId()).getWorldSnookerId() + "/" + currentDetailCompetition.getWorldSnookerId();
        Log.e("Error", url);
        client.get(url, new AsyncHttpResponseHandler() {

            // These are fields of the handler, so every request starts its running frame tally at
            // zero.
            int playerOneFrames = 0, playerTwoFrames = 0;

            @Override
            public void onStart() {
                super.onStart();
                framesData.clear();
                framesLayout.setVisibility(View.GONE);
                v.findViewById(R.id.no_details_show).setVisibility(View.GONE);
                ((TextView) v.findViewById(R.id.round_match_number)).setText("");
            }

            @Override
            public void onFinish() {
                super.onFinish();

                if (!framesData.isEmpty()) {
                    framesLayout.setVisibility(View.VISIBLE);
                    v.findViewById(R.id.no_details_show).setVisibility(View.GONE);

                    framesAdapter.notifyDataSetChanged();
                } else {
                    ((TextView) v.findViewById(R.id.round_match_number)).setText("Match Details");

                    framesLayout.setVisibility(View.GONE);
                    v.findViewById(R.id.no_details_show).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {


                    Document doc = Jsoup.parse(new String(responseBody));
                    // Every table row on the page. The first row is treated as a header and
                    // skipped in the loop below.
                    Elements rows = doc.select("table tr");
                    // get(0) throws when the class is absent. The outer catch then stops the parse
                    // with no frames added.
                    String roundMatchNo = doc.getElementsByClass("component-title").get(0).text();

                    //setting best of
                    int scoreDistance = getRoundById(currentDetailCompetition.getRoundId(), currentDetailCompetition.getEventId()).getDistance();
                    // Reads the round's distance as frames needed to win, so the match length is
                    // twice that minus one: a distance of 10 gives "Best of 19".
                    int frames = scoreDistance * 2 - 1;
                    String bestOf = "Best of " + frames;
                    ((TextView) v.findViewById(R.id.frames_bestof)).setText(bestOf);

                    //setting score
                    String p1Score = doc.getElementsByClass("score score-player1 text-right").get(0).text();
                    ((TextView) v.findViewById(R.id.player_one_score)).setText(p1Score);

                    String p2Score = doc.getElementsByClass("score score-player2").get(0).text();
                    ((TextView) v.findViewById(R.id.player_two_score)).setText(p2Score);

                    // The extra score elements may be missing. A missing one makes get(0) throw,
                    // and its view is hidden instead of the whole parse stopping.
                    try {
                        String p1Ast = doc.getElementsByClass("score score-player1 score-ast score-ast-left text-right").get(0).text();
                        ((TextView) v.findViewById(R.id.player_one_ast)).setText(p1Ast);
                        (v.findViewById(R.id.player_one_ast)).setVisibility(View.VISIBLE);

                    }catch (Exception ex)
                    {
                        (v.findViewById(R.id.player_one_ast)).setVisibility(View.GONE);

                    }

                    try {
                        String p2Ast = doc.getElementsByClass("score score-player2 score-ast").get(0).text();
                        ((TextView) v.findViewById(R.id.player_two_ast)).setText(p2Ast);
                        (v.findViewById(R.id.player_two_ast)).setVisibility(View.VISIBLE);

                    }catch (Exception ex)
                    {
                        (v.findViewById(R.id.player_two_ast)).setVisibility(View.GONE);

                    }

                    ((TextView) v.findViewById(R.id.round_match_number)).setText(roundMatchNo);
                    // Player one's picture is the first element with the text-right class, and
                    // player two's is the second plain "thumb" element. The names below use the
                    // same pairing on the "name" class.
                    String imgUrl1 = doc.getElementsByClass("thumb text-right").get(0).select("img[src]").attr("src");
                    String imgUrl2 = doc.getElementsByClass("thumb").get(1).select("img[src]").attr("src");

                    String playerOneName = doc.getElementsByClass("name text-right").get(0).select("a[href]").text();
                    String playerTwoName = doc.getElementsByClass("name").get(1).select("a[href]").text();

                    ((TextView) v.findViewById(R.id.player_one_name)).setText(playerOneName);
                    ((TextView) v.findViewById(R.id.player_two_name)).setText(playerTwoName);

                    loadImage((ImageView) v.findViewById(R.id.player_one_img), imgUrl1);
                    loadImage((ImageView) v.findViewById(R.id.player_two_img), imgUrl2);


                    // Starts at 1 to skip the header row. Columns 0 and 1 hold player one's break
                    // and points, and columns 3 and 4 hold player two's points and break. Column 2
                    // is only logged.
                    for (int i = 1; i < rows.size(); i++) {
                        Element row = rows.get(i);
                        Frame frame = new Frame();
                        Elements columns = row.select("td");
                        frame.setPlayerOneHighestBreak(columns.get(0).text());
                        frame.setPlayerOnePoints(columns.get(1).text());

                        frame.setPlayerTwoHighestBreak(columns.get(4).text());
                        frame.setPlayerTwoPoints(columns.get(3).text());

                        // Equal points count for player two. The tally after each row becomes that
                        // row's progress text. If player one wins the first two frames and player
                        // two the third, the rows read "(1 - 0)", "(2 - 0)", "(2 - 1)".
                        if (Integer.parseInt(frame.getPlayerOnePoints()) > Integer.parseInt(frame.getPlayerTwoPoints()))
                            playerOneFrames++;
                        else
                            playerTwoFrames++;

                        frame.setProgress("(" + playerOneFrames + " - " + playerTwoFrames + ")");

                        framesData.add(frame);

                        Log.e("FRAMES", columns.get(0).text() + " :" + columns.get(1).text() + " :" + columns.get(2).text() + " :" + columns.get(3).text());

                    }

                } catch (Exception ex) {
                    // A non-numeric points cell or a short row stops the loop here. Frames added
                    // before it stay in framesData and are shown in onFinish.
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Crops the image to a circle, shows the placeholder both while loading and on error, and
     * cross-fades the result in.
     */
    private void loadImage(ImageView imageView, String url) {
        Glide.with(getContext())
                .load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.place_holder).error(R.drawable.place_holder))
                .transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    /**
     * Forwards the adapter's panel requests to the listener given by setSlidePanelListener, looked
     * up when each event fires.
     */
    private void setSlideUpPanel() {
        adapter.setShowPanelListener(new ShowSlidePanel() {
            @Override
            public void showPanel(Competition competition) {
                if(showSlidePanelListener != null)
                    showSlidePanelListener.showPanel(competition);
            }
        });
    }

    public void setSlidePanelListener(ShowSlidePanel listener){
        this.showSlidePanelListener = listener;
    }


    /**
     * Rebuilds competitionData from the cached API response, using the same parsing and filtering
     * as getCompetitiveData's onSuccess. An empty or missing cache entry returns before anything
     * is cleared. Invalid JSON is caught by the outer handler after both lists were cleared, so
     * they stay empty.
     */
    private void getLocalData(int playerID) {
        try {
            String jsonData = prefs.getString(PLAYERS_SEASON_JSON + playerID + Constant.CURRENT_SEASON, "");
            if (jsonData.isEmpty())
                return;
            competitionData.clear();
            consolidatedList.clear();
            JSONArray array = new JSONArray(jsonData);


            for (int i = 0; i < array.length(); i++) {
                try {
                    // getInt, getBoolean and getString throw on a missing key. The catch below then
                    // skips that row only.
                    JSONObject object = array.getJSONObject(i);

                    Competition competition = new Competition();
                    competition.setId(object.getInt("ID"));
                    competition.setEventId(object.getInt("EventID"));
                    competition.setRoundId(object.getInt("Round"));
                    // Needs the event and round ids set first. An unknown event or round leaves
                    // the competition's round null.
                    getRoundInfo(competition);
                    competition.setPlayerOneId(object.getInt("Player1ID"));
                    competition.setPlayerTwoId(object.getInt("Player2ID"));
                    competition.setPlayerOneWalkerOver(object.getBoolean("Walkover1"));
                    competition.setPlayerTwoWalkOver(object.getBoolean("Walkover2"));
                    competition.setPlayerOneScore(object.getInt("Score1"));
                    competition.setNumber(object.getInt("Number"));
                    competition.setPlayerTwoScore(object.getInt("Score2"));
                    competition.setWinnerId(object.getInt("WinnerID"));
                    competition.setOnBreak(object.getBoolean("OnBreak"));
                    competition.setWorldSnookerId(object.getInt("WorldSnookerID"));
                    // The same key getCompetitionByRoundEventMatch compares against.
                    competition.setNotified(isNotified(competition.getNotificationId()));


                    // ScheduledDate is used when it parses; otherwise StartDate is tried. If
                    // neither parses, the entry fails the filter below.
                    if(getDate(object.getString("ScheduledDate")) != null)
                        competition.setScheduledDate(getDate(object.getString("ScheduledDate")));
                    else
                        competition.setScheduledDate(getDate(object.getString("StartDate")));

                    competition.setYoutubeUrl(object.getString("VideoURL"));
                    competition.setUnfinished(object.getBoolean("Unfinished"));
                    competition.setNotes(object.getString("Note"));

                    // Entries naming a player found in neither player list, or without a usable
                    // date, are dropped, so the adapter never receives them.
                    if(getPlayer(competition.getPlayerOneId()) != null && getPlayer(competition.getPlayerTwoId()) != null && competition.getScheduledDate() != null)
                        competitionData.add(competition);
                    Collections.sort(competitionData);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the sort item and connects the search box to the adapter's filter.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.player_search, menu);
        menu.findItem(R.id.sort_players).setVisible(false);


        final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint("Player Name");
        // Opening the search tells the host that search is active and hands this SearchView to
        // closeSearchView.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Returning false lets SearchView run its default close, which clears and
                // collapses the box.
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView's default handling; filtering
                // already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if(searchClickedListener != null)
                    searchClickedListener.onSearchClicked(true);

                // Each change of text filters the adapter's rows again with the current query.
                adapter.getFilter().filter(s);
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onCreateView.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * Requests the player's matches for Constant.CURRENT_SEASON with a 60 second timeout. onStart
     * clears both lists and shows the spinner, and onSuccess caches the raw body and parses it.
     * onFinish runs after success or failure: it sorts, rebuilds consolidatedList, refreshes the
     * adapter and picks between the list and the no-data panel. A failed or empty response
     * therefore ends with the no-data panel and the options menu hidden.
     */
    private void getCompetitiveData(int playerID) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("X-Requested-By", "ExampleUser");

        client.setTimeout(60000);
        String url = "http://api.lanlador.org/?t=8&s=" + Constant.CURRENT_SEASON + "&p=" + playerID;

        Log.e("Error", url);
        client.get(url, new AsyncHttpResponseHandler() {
            int eventId;

            @Override
            public void onStart() {
                swipeRefreshLayout.setRefreshing(true);
                v.findViewById(R.id.container).setVisibility(View.VISIBLE);
                competitionData.clear();
                consolidatedList.clear();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONArray array = new JSONArray(new String(responseBody));
                    SharedPreferences.Editor editor = prefs.edit();


                    // The body is stored only after it parsed as a JSON array. A body that fails
                    // that parse never replaces the cache entry that getLocalData reads.
                    editor.putString(PLAYERS_SEASON_JSON + playerID + Constant.CURRENT_SEASON, new String(responseBody));
                    editor.apply();

                    // Each entry is parsed on its own. A missing key or bad value skips only that
                    // entry.
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject object = array.getJSONObject(i);

                            Competition competition = new Competition();
                            competition.setId(object.getInt("ID"));
                            competition.setEventId(object.getInt("EventID"));
                            competition.setRoundId(object.getInt("Round"));
                            getRoundInfo(competition);
                            competition.setPlayerOneId(object.getInt("Player1ID"));
                            competition.setPlayerTwoId(object.getInt("Player2ID"));
                            competition.setPlayerOneWalkerOver(object.getBoolean("Walkover1"));
                            competition.setPlayerTwoWalkOver(object.getBoolean("Walkover2"));
                            competition.setPlayerOneScore(object.getInt("Score1"));
                            competition.setNumber(object.getInt("Number"));
                            competition.setPlayerTwoScore(object.getInt("Score2"));
                            competition.setWinnerId(object.getInt("WinnerID"));
                            competition.setOnBreak(object.getBoolean("OnBreak"));
                            competition.setWorldSnookerId(object.getInt("WorldSnookerID"));
                            // Same key as in getLocalData and getCompetitionByRoundEventMatch.
                            competition.setNotified(isNotified(competition.getNotificationId()));


                            if(getDate(object.getString("ScheduledDate")) != null)
                                competition.setScheduledDate(getDate(object.getString("ScheduledDate")));
                            else
                                competition.setScheduledDate(getDate(object.getString("StartDate")));

                            competition.setYoutubeUrl(object.getString("VideoURL"));
                            competition.setUnfinished(object.getBoolean("Unfinished"));
                            competition.setNotes(object.getString("Note"));

                            // Same filter as in getLocalData: both players must be known and a
                            // date must have parsed.
                            if(getPlayer(competition.getPlayerOneId()) != null && getPlayer(competition.getPlayerTwoId()) != null && competition.getScheduledDate() != null) {
                                competitionData.add(competition);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    Log.e("Error", array.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onFinish() {
                super.onFinish();

                swipeRefreshLayout.setRefreshing(false);

                // Hiding the options menu when there are no matches removes the search box, which
                // would have nothing to filter.
                if (competitionData.isEmpty()) {
                    v.findViewById(R.id.container).setVisibility(View.GONE);
                    setHasOptionsMenu(false);
                    v.findViewById(R.id.container).setVisibility(View.GONE);
                    v.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);

                }else
                {
                    v.findViewById(R.id.container).setVisibility(View.VISIBLE);
                    setHasOptionsMenu(true);
                    v.findViewById(R.id.container).setVisibility(View.VISIBLE);
                    v.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                }
                // Sorting before setAdBalance keeps consolidatedList in competitionData's order.
                Collections.sort(competitionData);
                setAdBalance();
                addDataToView();
                // Needs a listener and a found player with a non-null photo URL. An empty URL
                // turns off nested scrolling and closes the toolbar instead.
                if(changePlayerPhotoListener != null && getPlayer(playerID) != null && getPlayer(playerID).getPhotoUrl() != null)
                {
                    Player player = getPlayer(playerID);
                    if(!getPlayer(playerID).getPhotoUrl().isEmpty())
                    {
                        changePlayerPhotoListener.changePlayerPicture(player.getPhotoUrl());
                    }
                    else
                    {
                        mRecyclerView.setNestedScrollingEnabled(false);
                        if(closeToolbarListener != null)
                            closeToolbarListener.closeToolbar();
                    }
                }

            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }

    /**
     * True when PinLiveScoreService.notifications holds an entry whose notificationId equals the
     * given key.
     */
    private boolean isNotified(int id) {
        // The pinned list is a static field of PinLiveScoreService and is scanned linearly on
        // every call.
        for(PinLiveScoreService.PinnedMatch testClass : PinLiveScoreService.notifications)
        {
            if(testClass.notificationId == id)
                return true;
        }
        return false;
    }

    /**
     * Appends one GeneralCompetitionItem per match to consolidatedList, in competitionData's
     * order. consolidatedList is not cleared here, so each caller relies on it having been emptied
     * beforehand; otherwise every match would be listed twice.
     */
    private void setAdBalance() {
        int count = 1;
        for (int i = 0; i < competitionData.size(); i++) {
            if (count % 10 == 0) {
            }
            GeneralCompetitionItem item = new GeneralCompetitionItem();
            item.setCompetition(competitionData.get(i));
            consolidatedList.add(item);
            count += 1;
        }
        consolidatedList.size();
    }

    /**
     * Looks up the Round by round id and event id. The result is null when either is unknown.
     */
    private void getRoundInfo(Competition competition) {
        competition.setRound(getRoundById(competition.getRoundId(), competition.getEventId()));
    }

    /**
     * Returns the first round of the event with this round id, or null if the event is not listed
     * or has none.
     */
    private Round getRoundById(int roundId, int eventId) {
        Event event = getEventById(eventId);
        if (event == null)
            return null;
        for (Round round : event.rounds) {
            if (round.getRoundId() == roundId)
                return round;
        }
        return null;
    }

    /**
     * Scans Constant.allTournaments. It returns null when the event id is not listed, and
     * getRoundById checks for that.
     */
    private Event getEventById(int eventId) {
        for (Event event : Constant.allTournaments) {
            if (event.getEventId() == eventId)
                return event;
        }
        return null;
    }

    /**
     * First tries the full timestamp pattern with a literal Z, read in GMT, then a date-only
     * pattern in the device's default zone. Empty input, or failure of both patterns, gives null,
     * which callers treat as no date.
     */
    private Date getDate(String date) {
        if (date.isEmpty())
            return null;
        SimpleDateFormat dateFormat = null;
        try {

            dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

            return dateFormat.parse(date);
        } catch (Exception ex) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            try {

                return dateFormat.parse(date);
            } catch (Exception ignored) {
                ignored.printStackTrace();

            }
            ex.printStackTrace();
            Log.e("NULL", "returning null date");
        }
        return null;
    }

    /**
     * The adapter reads consolidatedList directly, so a notify after each rebuild is enough to
     * redraw it.
     */
    private void addDataToView() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Must run after v is inflated and before any use of adapter, since setSlideUpPanel and the
     * listener wiring in onCreateView dereference it. It passes consolidatedList and the "ID"
     * argument to the adapter.
     */
    private void initializeViews() {
        mRecyclerView = v.findViewById(R.id.competition_list);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());

        mRecyclerView.setLayoutManager(mLayoutManager);

        Bundle bundle = this.getArguments();

        adapter = new CompetitionAdapter(getContext(), consolidatedList, bundle.getInt("ID"), getActivity());
        adapter.setOnPlayerDetailListener(new OnPlayerDetailListener() {
            @Override
            public void onPlayerDetailClicked(Player player) {
                if (playerDetailListener != null)
                    playerDetailListener.onPlayerDetailClicked(player);
            }
        });
        adapter.setMessageListener(new PrintMessageListener() {
            @Override
            public void printMessage(String message) {
                Snackbar.make(v.findViewById(R.id.main_layout), message, Snackbar.LENGTH_SHORT).show();
            }
        });
        mRecyclerView.setAdapter(adapter);

        // A positive dy sets the adapter's flag to true; zero or a negative dy sets it to false.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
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
     * Searches Constant.playersData first, then Constant.allPlayers, and returns the first player
     * with the id, or null.
     */
    private Player getPlayer(int playerId) {
        for (Player player : Constant.playersData) {
            if (player.getPlayerId() == playerId)
                return player;
        }
        for (Player player : Constant.allPlayers) {
            if (player.getPlayerId() ==playerId)
                return player;
        }

        return null;
    }

    /**
     * The fragment slides up when entering and down when leaving, each over 800 ms.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return MoveAnimation.create(MoveAnimation.UP, enter, 800);
        } else {
            return MoveAnimation.create(MoveAnimation.DOWN, enter, 800);
        }
    }

    public void setPlayersLoadedListener(PlayersLoadedListener listener) {
        this.listener = listener;
    }

    public void setOnPlayerDetailListener(OnPlayerDetailListener listener) {
        this.playerDetailListener = listener;
    }

    /**
     * Read when a load finishes and in onResume. Setting it after a load takes effect at the next
     * resume.
     */
    public void setChangePlayerPhotoListener(ChangePlayerPhotoListener listener) {
        this.changePlayerPhotoListener = listener;
    }

    public void setCloseToolbarListener(CloseToolbarListener listener) {
        this.closeToolbarListener = listener;
    }


}
