/*
 * Splash activity that fills the static lists on Constant with the current season's events,
 * players, rankings and rounds, then opens DrawerActivity after a short delay. When a saved
 * per-season flag is set, loadPlayers rebuilds players from SharedPreferences and then starts the
 * ranking request, reads all players and reads events, and loadEvents launches. Without the flag
 * but with a connection, a chain of asynchronous requests runs: events, then players, then all
 * players. Each step starts from the previous one's onFinish, so the chain continues even when a
 * request fails, and the last step launches. Each network reply is saved as raw JSON under a key
 * ending in the season or event id, and the cached path reads those keys back. Side requests add
 * rounds, per-event detail, scraped century totals and average-shot-time stats to the same Event
 * and Player objects, and onStart reloads videos and display images from Firebase; these may
 * finish after launch.
 */
package org.lanlador.com.mysnooker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.TransitionManager;

import com.rennolor.ropeprogressview.RopeProgressBar;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.lanlador.com.bean.DisplayImage;
import org.lanlador.com.bean.Event;
import org.lanlador.com.bean.FirebaseVideo;
import org.lanlador.com.bean.NetworkUtil;
import org.lanlador.com.bean.Player;
import org.lanlador.com.bean.Round;
import org.lanlador.com.bean.Topic;
import org.lanlador.com.bean.VIDEO_TYPES;

import spencerstudios.com.bungeelib.Bungee;

/**
 * Loaded data is kept in static lists on Constant rather than in fields here, so it outlives this
 * activity's finish() call.
 */
public class SplashScreen extends AppCompatActivity {

    /**
     * Delay in milliseconds between startMainActivity and opening DrawerActivity. Both load paths
     * that can reach launch set it to 2000 before they start, so the 6000 default remains only on
     * the offline path, which does not launch.
     */
    private int LOAD_TIME = 6000;
    /**
     * Default shared preferences, used as a cache of raw JSON strings. Keys are a name plus the
     * season, so EVENTS_JSON with season 2019 gives EVENTS_JSON2019, or a name plus an event id.
     * The per-season DATA_JSON_SAVED flag is stored here too.
     */
    SharedPreferences prefs;
    TextView loadingProgress;
    /**
     * Progress rises as loading moves on: 0 to 24 at start, 35 to 44 after events, 50 to 64 after
     * players, 60 to 74 after all players, and 1000 at launch. The random part only varies the
     * values from run to run.
     */
    RopeProgressBar progressBar;
    Random rand;
    /**
     * Used only as a spinning indicator. It is disabled so a pull gesture cannot start it, and it
     * is set refreshing in onCreate.
     */
    SwipeRefreshLayout refreshLayout;
    /**
     * Page scraped by readTotalCenturies for each player's century total and page link.
     */
    final String LINK = "https://cuetracker.net/statistics/centuries/most-made/all-time";

    /**
     * Sets up the full-screen splash views, then starts two independent asynchronous jobs. The
     * season load ends in launch. The token lookup only fills the subscribed-topic list, and
     * launch does not wait for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTheme(R.style.MyMaterialTheme);
        setContentView(R.layout.splash_screen);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorAccent),
                getResources().getColor(android.R.color.black));
        // Disabled yet set refreshing, so the spinner shows for the whole splash and the user
        // cannot trigger it.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(true);
        rand = new Random();
        progressBar = findViewById(R.id.elastic_download_view);
        // prefs must be assigned before loadCurrentSeason, because startLoadingData reads the
        // cache flag from it right away.
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        loadingProgress = findViewById(R.id.first_time);
        // Starts the bar at a random value from 0 to 24 before any data arrives.
        progressBar.setProgress(rand.nextInt(25));
        loadCurrentSeason();
        refreshToken();
    }

    /**
     * Asks the Instance ID info service for this token's details. It rebuilds
     * Constant.subscribedTopics from the topic names found under rel.topics in the reply.
     */
    private void getSubScribedTopics(String token) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        String FIREBASE_SERVER_ID = "YOUR_FIREBASE_SERVER_KEY";
        String link = "https://iid.googleapis.com/iid/info/" + token + "?details=true";
        client.addHeader("Content-Type", "application/json");
        client.addHeader("Authorization", "key=" + FIREBASE_SERVER_ID);
        // The list is cleared as soon as the request is built, so it stays empty if the request
        // fails or the reply holds no topics.
        Constant.subscribedTopics.clear();
        client.get(link, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody);
                    JSONObject object = new JSONObject(response);
                    // getJSONObject throws when rel or topics is absent, and the catch then leaves
                    // the list empty. When topics is present, each key becomes one Topic: keys a
                    // and b give two entries.
                    JSONObject innerObject = object.getJSONObject("rel");
                    JSONObject topics = innerObject.getJSONObject("topics");
                    Iterator<?> keys = topics.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        Constant.subscribedTopics.add(new Topic(key));
                    }
                    Log.e("IID", Constant.subscribedTopics.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the list empty, because it was cleared above.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }


    /**
     * Fetches this install's instance ID token asynchronously. Only a successful task passes its
     * token on, so on failure getSubScribedTopics never runs and the topic list keeps its earlier
     * contents.
     */
    private void refreshToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (task.isSuccessful()) {
                            getSubScribedTopics(task.getResult().getToken());
                        }
                    }
                });
    }

    private void loadCurrentSeason() {

        startLoadingData();
    }

    /**
     * Chooses one of three paths from the cache flag and connectivity: cached data, network load,
     * or a no-network dialog. Only the first two can reach startMainActivity.
     */
    private void startLoadingData() {

        // This flag is written only in startMainActivity, so the local path runs only for a season
        // whose events and players were read when a load reached launch.
        if (prefs.getBoolean(Constant.DATA_JSON_SAVED + Constant.CURRENT_SEASON, false)) {
            // Both loading paths shorten the launch delay to two seconds.
            LOAD_TIME = 2000;
            TransitionManager.beginDelayedTransition(findViewById(R.id.bottom_layout));
            // The cached path hides the container that holds the loading text and title.
            findViewById(R.id.container).setVisibility(View.GONE);
            loadLocalData();
        } else {
            if (NetworkUtil.isOnline(this)) {
                LOAD_TIME = 2000;
                TransitionManager.beginDelayedTransition(findViewById(R.id.container));
                loadingProgress.setVisibility(View.VISIBLE);
                findViewById(R.id.title).setVisibility(View.VISIBLE);
                loadAllData();
            } else {
                // Offline with no cache, the progress area is hidden and nothing is loaded, so
                // this activity does not open DrawerActivity itself.
                findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                Constant.showNoNetworkDialogActivity(this);
            }
        }
    }


    /**
     * Reloads videos and display images each time the activity becomes visible, separately from
     * the season load. Each read detaches after its first snapshot.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        firebaseDatabase.getReference("NEWS");
        getAllVideos();

        getAllImages();
    }

    /**
     * Replaces Constant.displayImages with every child of DISPLAY_IMAGES, mapped to DisplayImage.
     * The list is cleared in the callback and not before the request, so it keeps its old contents
     * until the snapshot arrives.
     */
    private void getAllImages() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference db = database.getReference("DISPLAY_IMAGES");
        db.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Constant.displayImages.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    DisplayImage image = child.getValue(DisplayImage.class);
                    Constant.displayImages.add(image);
                }
                // Removed after the first snapshot, as with the videos, so each onStart reads
                // the images once and adds no lasting listener.
                db.removeEventListener(this);
            }

            // A cancelled read leaves the image list as it was.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Splits the children of VIDEOS into two lists by type. A WORLD_SNOOKER type goes to
     * worldSnookerList; any other type, or no type, goes to allVideosList. Entries without video
     * details are dropped.
     */
    private void getAllVideos() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference db = database.getReference("VIDEOS");
        db.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Constant.allVideosList.clear();
                Constant.worldSnookerList.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    FirebaseVideo video = child.getValue(FirebaseVideo.class);
                    if (video.getVideoDetails() == null)
                        continue;

                    if (video.getType() != null) {
                        if (video.getType().equals(VIDEO_TYPES.WORLD_SNOOKER.toString())) {
                            Constant.worldSnookerList.add(video);
                        } else {
                            Constant.allVideosList.add(video);
                        }
                    } else {
                        Constant.allVideosList.add(video);
                    }
                }
                // Only the general list is shuffled, so its order changes on every load.
                // worldSnookerList keeps snapshot order.
                Collections.shuffle(Constant.allVideosList);
                // Detaching after the first snapshot makes this one read per onStart. Left
                // attached, later database changes would clear and rebuild both lists again.
                db.removeEventListener(this);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }


    /**
     * Requests the season's rankings and writes position and prize sum onto matching players in
     * Constant.playersData. The query depends on the season number: 2019 selects the one-year
     * money rankings, 2011 selects the older rankings query, and a season before 2010 leaves the
     * link empty. Results reach only players already in playersData when the reply arrives.
     */
    private void getRankings() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        client.addHeader("X-Requested-By", "YOUR_REQUESTED_BY_ID");
        String link = "";
        // CURRENT_SEASON is trimmed before parsing, so ' 2012 ' still selects the 2010 to 2012
        // branch. A non-numeric season throws here, before any request; on the cached path the
        // catch in loadPlayers then switches to the network load.
        if (Integer.parseInt(Constant.CURRENT_SEASON.trim()) >= 2013) {
            link = "http://api.lanlador.org/?rt=OneYearMoneyRankings&s="
                    + Integer.parseInt(Constant.CURRENT_SEASON.trim());
        } else if (Integer.parseInt(Constant.CURRENT_SEASON.trim()) >= 2010
                && Integer.parseInt(Constant.CURRENT_SEASON.trim()) <= 2012) {
            link = "http://api.lanlador.org/?rt=Rankings&s="
                    + Integer.parseInt(Constant.CURRENT_SEASON.trim());
        }
        Log.e("Error", link);
        client.get(link, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                loadingProgress.setText("Updating database...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONArray rankingArray;
                try {
                    rankingArray = new JSONArray(new String(responseBody));
                    // Each entry needs PlayerID, Position and Sum as integers. A missing or
                    // non-integer field throws and stops the loop.
                    for (int x = 0; x < rankingArray.length(); x++) {
                        JSONObject ranking = rankingArray.getJSONObject(x);
                        setRankings(ranking.getInt("PlayerID"), ranking.getInt("Position"),
                                ranking.getInt("Sum"));
                    }
                    // The flag is true only if every entry parsed. An exception part-way leaves it
                    // false, with the earlier entries already applied.
                    Constant.isRankingLoaded = true;
                } catch (Exception e) {
                    Constant.isRankingLoaded = false;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Collections.sort(Constant.playersData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Constant.isRankingLoaded = false;
            }

            @Override
            public void onRetry(int retryNo) {
            }

        });
    }

    /**
     * Linear search by id. The first player whose id matches gets the ranking and money, and the
     * loop stops there. An id with no matching player changes nothing.
     */
    private void setRankings(int playerID, int ranking, int totalMoney) {
        for (Player p : Constant.playersData) {
            if (p.getPlayerId() == playerID) {
                p.setCurrentSeasonRanking(ranking);
                p.setCurrentSeasonTotalMoney(totalMoney);
                break;
            }
        }
    }

    /**
     * The cached path starts with players. loadPlayers then reads all players and events, and
     * loadEvents is the step that launches.
     */
    private void loadLocalData() {
        loadPlayers();
    }

    /**
     * Rebuilds both event lists from the cached EVENTS_JSON for the season, attaches rounds to
     * each event, then launches. Only events whose type is exactly Ranking or Invitational go into
     * eventsData; every event goes into allTournaments.
     */
    private void loadEvents() {
        try {
            Constant.eventsData.clear();
            Constant.allTournaments.clear();
            String st = prefs.getString("EVENTS_JSON" + Constant.CURRENT_SEASON, "");
            // If the cached text cannot be parsed as a JSON array, this throws and the catch below
            // switches to the network load.
            JSONArray array = new JSONArray(st);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Event e = new Event();
                e.setEventId(obj.getInt("ID"));
                // Rounds are read before the other fields. If this event's rounds are not cached
                // or fail to parse, getRoundInfoLocal starts a network fetch that fills the rounds
                // later.
                getRoundInfoLocal(e);
                e.setName(obj.getString("Name"));
                e.setStartDate(obj.getString("StartDate"));
                e.setEndDate(obj.getString("EndDate"));
                e.setSponsor(obj.getString("Sponsor"));
                e.setSeason(obj.getInt("Season"));
                e.setVenue(obj.getString("Venue"));
                e.setType(obj.getString("Type"));
                e.setCity(obj.getString("City"));
                e.setCountry(obj.getString("Country"));
                e.setRelated(obj.getString("Related"));
                e.setDefendingChampion(obj.getInt("DefendingChampion"));
                e.setRankingType(obj.getString("RankingType"));
                e.setWorldSnookerId(obj.getInt("WorldSnookerId"));
                e.setTotalPlayers(obj.getInt("NumCompetitors"));
                // The comparison is exact, so a type in other letter case is left out of
                // eventsData but still added to allTournaments.
                if (e.getType().equals("Ranking") || e.getType().equals("Invitational")) {
                    Constant.eventsData.add(e);
                }
                Constant.allTournaments.add(e);
            }
            // Both lists are sorted here, before startMainActivity schedules the launch.
            Collections.sort(Constant.eventsData);
            Collections.sort(Constant.allTournaments);
            // Launch is started inside the try, so a parse error earlier in the loop skips it, and
            // the catch takes the network path instead.
            startMainActivity();
        } catch (Exception e) {
            e.printStackTrace();
            // An unreadable events cache falls back to the network path, which launches.
            loadAllData();
        }
    }

    /**
     * Fetches one event's detail and stores the raw body under TOURNAMENT_DATA plus the event id,
     * so event 512 is stored under TOURNAMENT_DATA512. Nothing is parsed here and failures are
     * ignored. Only the network events load calls it, once per event.
     */
    private void loadTournamentDetail(final Event event) {
        AsyncHttpClient client = new AsyncHttpClient();
        String link = "http://api.lanlador.org/?t=6&e=" + event.getEventId();
        client.addHeader("X-Requested-By", "YOUR_REQUESTED_BY_ID");
        Log.e("Error", link);
        // This request uses a 30-second timeout; the other requests here that set a timeout use 60
        // seconds.
        client.setTimeout(30 * 1000);
        client.get(link, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("TOURNAMENT_DATA" + event.getEventId(), new String(responseBody));
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

        });
    }

    /**
     * Parses a yyyy-MM-dd date and returns the following day, or null when the text does not
     * match. setDate rolls over month and year ends, so the last day of a month gives the first
     * day of the next.
     */
    private Date getDateFromString(String datetoSaved) {
        // The format uses the default locale and time zone, so the parsed value is midnight local
        // time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(datetoSaved);
            date.setDate(date.getDate() + 1);
            return date;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills event.rounds from the JSON cached under ROUNDS plus the event id. Any failure,
     * including no cache, falls back to getRoundInfo, which fetches the rounds and caches them for
     * the next start.
     */
    private void getRoundInfoLocal(Event event) {
        try {
            String str = prefs.getString("ROUNDS" + event.getEventId(), "");
            JSONArray roundArray = new JSONArray(str);
            for (int x = 0; x < roundArray.length(); x++) {
                JSONObject roundOB = roundArray.getJSONObject(x);
                Round r = new Round();
                r.setRoundId(roundOB.getInt("Round"));
                r.setRoundName(roundOB.getString("RoundName"));
                r.setEventId(roundOB.getInt("EventID"));
                r.setMainEventId(roundOB.getInt("MainEvent"));
                r.setDistance(roundOB.getInt("Distance"));
                r.setRoundOf(roundOB.getInt("NumLeft"));
                r.setNotes(roundOB.getString("Note"));
                r.setPrizeMoney(roundOB.getInt("Money"));
                r.setCurrency(roundOB.getString("Currency"));
                event.rounds.add(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            getRoundInfo(event);
        }
    }

    /**
     * Rebuilds playersData and oneYearRankingPlayers from the cached PLAYERS_JSON, using the same
     * Player objects in both lists. It then runs the rest of the cached path in order: the ranking
     * request, all players, events with launch, and a final sort.
     */
    private void loadPlayers() {
        try {
            Constant.playersData.clear();
            Constant.oneYearRankingPlayers.clear();
            String st = prefs.getString("PLAYERS_JSON" + Constant.CURRENT_SEASON, "");
            JSONArray resultArray = new JSONArray(st);

            for (int x = 0; x < resultArray.length(); x++) {
                Player rPlayer = new Player();
                JSONObject r = resultArray.getJSONObject(x);
                rPlayer.setId(r.getInt("ID"));
                rPlayer.setType(r.getInt("Type"));
                rPlayer.setTeamName(r.getString("TeamName"));
                rPlayer.setTeamNationality(r.getString("Nationality"));
                rPlayer.setTeamNumber(r.getInt("TeamNumber"));
                rPlayer.setFirstName(r.getString("FirstName"));
                rPlayer.setMiddleName(r.getString("MiddleName"));
                rPlayer.setLastName(r.getString("LastName"));
                rPlayer.setShortName(r.getString("ShortName"));
                rPlayer.setNationality(r.getString("Nationality"));
                rPlayer.setGender(r.getString("Sex"));
                rPlayer.setBioPageUrl(r.getString("BioPage"));
                rPlayer.setBorn(r.getString("Born"));
                rPlayer.setTwitter(r.getString("Twitter"));
                rPlayer.setPhotoUrl(r.getString("Photo"));
                rPlayer.setFirstSeasonAsPro(r.getString("FirstSeasonAsPro"));

                // Both lists hold the same object, so rankings or stats written through one list
                // are visible through the other.
                Constant.playersData.add(rPlayer);
                Constant.oneYearRankingPlayers.add(rPlayer);
            }
            // getRankings only starts a request. Its results are applied later, and its onFinish
            // sorts playersData again once they arrive.
            getRankings();
            loadAllPlayers();
            // loadEvents calls startMainActivity, but the launch is posted with a delay on this
            // same thread, so the sort below still runs before it.
            loadEvents();
            Collections.sort(Constant.playersData);


        } catch (Exception e) {
            e.printStackTrace();
            // An unreadable players cache falls back to the network path, which launches.
            loadAllData();
        }
    }


    /**
     * Rebuilds Constant.allPlayers from the cached ALL_PLAYERS_JSON and, only when that works,
     * starts the centuries scrape. With no cache or an unreadable one, it calls
     * getAllPlayers(false), which refills the list from the network without launching, because
     * loadEvents launches on this path.
     */
    private void loadAllPlayers() {
        try {
            Constant.allPlayers.clear();
            String str = prefs.getString("ALL_PLAYERS_JSON" + Constant.CURRENT_SEASON, "");
            // Checked up front, so a missing cache goes straight to the network without reaching
            // the parser.
            if (str.isEmpty()) {
                getAllPlayers(false);
                return;
            }
            JSONArray resultArray = new JSONArray(str);

            for (int x = 0; x < resultArray.length(); x++) {
                Player rPlayer = new Player();
                JSONObject r = resultArray.getJSONObject(x);
                rPlayer.setId(r.getInt("ID"));
                rPlayer.setType(r.getInt("Type"));
                rPlayer.setTeamName(r.getString("TeamName"));
                rPlayer.setTeamNationality(r.getString("Nationality"));
                rPlayer.setTeamNumber(r.getInt("TeamNumber"));
                rPlayer.setFirstName(r.getString("FirstName"));
                rPlayer.setMiddleName(r.getString("MiddleName"));
                rPlayer.setLastName(r.getString("LastName"));
                rPlayer.setShortName(r.getString("ShortName"));
                rPlayer.setNationality(r.getString("Nationality"));
                rPlayer.setGender(r.getString("Sex"));
                rPlayer.setBioPageUrl(r.getString("BioPage"));
                rPlayer.setBorn(r.getString("Born"));
                rPlayer.setTwitter(r.getString("Twitter"));
                rPlayer.setPhotoUrl(r.getString("Photo"));
                rPlayer.setFirstSeasonAsPro(r.getString("FirstSeasonAsPro"));

                Constant.allPlayers.add(rPlayer);
            }
            // Sorted before the scrape starts, so getPlayerByName scans the list in sorted order
            // and returns the first match in that order.
            Collections.sort(Constant.allPlayers);
            readTotalCenturies();
        } catch (Exception e) {
            e.printStackTrace();
            getAllPlayers(false);
        }
    }

    /**
     * Entry to the network path. Events load first, and each later step starts from the previous
     * request's onFinish.
     */
    private void loadAllData() {
        getEventsData();
    }

    /**
     * Second network step. It fetches the season's players, caches the raw reply as PLAYERS_JSON
     * plus the season, and fills playersData and oneYearRankingPlayers with the same Player
     * objects.
     */
    private void getPlayersData() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        client.addHeader("X-Requested-By", "YOUR_REQUESTED_BY_ID");
        String link = "http://api.lanlador.org/?t=10&st=p&s=" + Constant.CURRENT_SEASON;
        Log.e("Error", link);
        client.get(link, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // Both lists are cleared when the request starts. After a failed request they stay
                // empty, and startMainActivity then stores false in the cache flag.
                progressBar.setVisibility(View.VISIBLE);
                Constant.playersData.clear();
                Constant.oneYearRankingPlayers.clear();
                loadingProgress.setText("Loading Players info...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                Log.e("Error", new String(response));
                // The reply is cached before it is parsed, so text that does not parse is stored
                // as well.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("PLAYERS_JSON" + Constant.CURRENT_SEASON, new String(response));
                editor.apply();
                try {
                    JSONArray resultArray = new JSONArray(new String(response));

                    for (int x = 0; x < resultArray.length(); x++) {
                        Player rPlayer = new Player();
                        JSONObject r = resultArray.getJSONObject(x);
                        rPlayer.setId(r.getInt("ID"));
                        rPlayer.setType(r.getInt("Type"));
                        rPlayer.setTeamName(r.getString("TeamName"));
                        rPlayer.setTeamNationality(r.getString("Nationality"));
                        rPlayer.setTeamNumber(r.getInt("TeamNumber"));
                        rPlayer.setFirstName(r.getString("FirstName"));
                        rPlayer.setMiddleName(r.getString("MiddleName"));
                        rPlayer.setLastName(r.getString("LastName"));
                        rPlayer.setShortName(r.getString("ShortName"));
                        rPlayer.setNationality(r.getString("Nationality"));
                        rPlayer.setGender(r.getString("Sex"));
                        rPlayer.setBioPageUrl(r.getString("BioPage"));
                        rPlayer.setBorn(r.getString("Born"));
                        rPlayer.setTwitter(r.getString("Twitter"));
                        rPlayer.setPhotoUrl(r.getString("Photo"));
                        rPlayer.setFirstSeasonAsPro(r.getString("FirstSeasonAsPro"));

                        Constant.playersData.add(rPlayer);
                        Constant.oneYearRankingPlayers.add(rPlayer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                progressBar.animateProgress(50 + rand.nextInt(15));
                Collections.sort(Constant.playersData);
                readTotalCenturies();
                getRankings();
                getAllPlayers(true);
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
            }

        });
    }

    /**
     * Fetches the wider player list for the season into allPlayers and caches it as
     * ALL_PLAYERS_JSON plus the season. toContinue is true only from the network chain, where this
     * onFinish launches. The cached path passes false because loadEvents launches there.
     */
    private void getAllPlayers(final boolean toContinue) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        client.addHeader("X-Requested-By", "YOUR_REQUESTED_BY_ID");
        String link = "http://api.lanlador.org/?t=10&st=a&s=" + Constant.CURRENT_SEASON;
        Log.e("Error", link);
        client.get(link, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
                // Cleared at request start, so until the reply is parsed a name lookup finds only
                // current-season players.
                Constant.allPlayers.clear();
                loadingProgress.setText("Loading Players info...");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                Log.e("Error", new String(response));
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ALL_PLAYERS_JSON" + Constant.CURRENT_SEASON, new String(response));
                editor.apply();
                try {
                    JSONArray resultArray = new JSONArray(new String(response));
                    for (int x = 0; x < resultArray.length(); x++) {
                        Player rPlayer = new Player();
                        JSONObject r = resultArray.getJSONObject(x);
                        rPlayer.setId(r.getInt("ID"));
                        rPlayer.setType(r.getInt("Type"));
                        rPlayer.setTeamName(r.getString("TeamName"));
                        rPlayer.setTeamNationality(r.getString("Nationality"));
                        rPlayer.setTeamNumber(r.getInt("TeamNumber"));
                        rPlayer.setFirstName(r.getString("FirstName"));
                        rPlayer.setMiddleName(r.getString("MiddleName"));
                        rPlayer.setLastName(r.getString("LastName"));
                        rPlayer.setShortName(r.getString("ShortName"));
                        rPlayer.setNationality(r.getString("Nationality"));
                        rPlayer.setGender(r.getString("Sex"));
                        rPlayer.setBioPageUrl(r.getString("BioPage"));
                        rPlayer.setBorn(r.getString("Born"));
                        rPlayer.setTwitter(r.getString("Twitter"));
                        rPlayer.setPhotoUrl(r.getString("Photo"));
                        rPlayer.setFirstSeasonAsPro(r.getString("FirstSeasonAsPro"));

                        Constant.allPlayers.add(rPlayer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                progressBar.animateProgress(60 + rand.nextInt(15));
                Collections.sort(Constant.allPlayers);
                // The launch sits in onFinish, so it happens whether this request succeeded or
                // failed.
                if (toContinue) {
                    startMainActivity();
                }
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
            }

        });
    }

    /**
     * First network step. It fetches the season's events and caches the raw reply as EVENTS_JSON
     * plus the season. For each event it starts two more requests, rounds and tournament detail,
     * which finish independently of this chain.
     */
    private void getEventsData() {
        String link = "http://api.lanlador.org/?t=5&s="
                + Constant.CURRENT_SEASON;
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("X-Requested-By", "YOUR_REQUESTED_BY_ID");
        client.setTimeout(60 * 1000);
        client.get(link, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
                loadingProgress.setText("Loading Tournaments info...");
                // Cleared at request start, so a failed request leaves both event lists empty.
                Constant.eventsData.clear();
                Constant.allTournaments.clear();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Cached before parsing, like the player replies.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("EVENTS_JSON" + Constant.CURRENT_SEASON,
                        new String(response));
                editor.apply();

                try {
                    JSONArray array;
                    Log.e("Error", new String(response));
                    array = new JSONArray(new String(response));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        Event e = new Event();
                        e.setEventId(obj.getInt("ID"));
                        // Started when only the id is set. The rounds are added later to this same
                        // Event object, which is placed in the lists below.
                        getRoundInfo(e);
                        loadTournamentDetail(e);
                        e.setName(obj.getString("Name"));
                        e.setStartDate(obj.getString("StartDate"));
                        e.setEndDate(obj.getString("EndDate"));
                        e.setSponsor(obj.getString("Sponsor"));
                        e.setSeason(obj.getInt("Season"));
                        e.setType(obj.getString("Type"));
                        e.setVenue(obj.getString("Venue"));
                        e.setCity(obj.getString("City"));
                        e.setCountry(obj.getString("Country"));
                        e.setRelated(obj.getString("Related"));
                        e.setDefendingChampion(obj.getInt("DefendingChampion"));
                        e.setRankingType(obj.getString("RankingType"));
                        e.setWorldSnookerId(obj.getInt("WorldSnookerId"));
                        e.setTotalPlayers(obj.getInt("NumCompetitors"));
                        if (e.getType().equals("Ranking") || e.getType().equals("Invitational")) {
                            Constant.eventsData.add(e);
                        }
                        Constant.allTournaments.add(e);
                    }
                    // allTournaments is sorted only after a parse, while eventsData is sorted in
                    // onFinish on every outcome.
                    Collections.sort(Constant.allTournaments);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                Collections.sort(Constant.eventsData);
                progressBar.animateProgress(35 + rand.nextInt(10));
                getPlayersData();
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
            }

        });
    }

    /**
     * Fetches an event's rounds, caches the reply under ROUNDS plus the event id, and appends the
     * parsed rounds to e.rounds. The JSON array is built before anything is cached, so a reply
     * that does not parse is never stored and the next cached load fetches it again.
     */
    private void getRoundInfo(final Event e) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        client.addHeader("X-Requested-By", "YOUR_REQUESTED_BY_ID");
        String link = "http://api.lanlador.org/?t=12&e=" + e.getEventId();

        Log.e("round", link);
        client.get(link, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    JSONArray array = new JSONArray(new String(response));
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("ROUNDS" + e.getEventId(), new String(response));
                    editor.apply();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        Round r = new Round();
                        r.setRoundId(obj.getInt("Round"));
                        r.setRoundName(obj.getString("RoundName"));
                        r.setEventId(obj.getInt("EventID"));
                        r.setMainEventId(obj.getInt("MainEvent"));
                        r.setDistance(obj.getInt("Distance"));
                        r.setRoundOf(obj.getInt("NumLeft"));
                        r.setNotes(obj.getString("Note"));
                        r.setPrizeMoney(obj.getInt("Money"));
                        r.setCurrency(obj.getString("Currency"));
                        e.rounds.add(r);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public synchronized void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
            }

        });
    }

    /**
     * Last step of both load paths. It stores the cache flag, starts the optional shot-time
     * scrape, and posts the switch to DrawerActivity after LOAD_TIME, which is 2000 ms on both
     * paths that reach here.
     */
    private void startMainActivity() {
        progressBar.animateProgress(1000);
        loadingProgress.setText("Preparing to Launch..");
        final Handler handler = new Handler();
        SharedPreferences.Editor editor = prefs.edit();
        // The flag is set before the launch delay and before the shot-time fetch, so the next
        // start uses the cache whether or not those later steps finish. It is false when the
        // events or players were not read, so the next start loads them again.
        editor.putBoolean(Constant.DATA_JSON_SAVED + Constant.CURRENT_SEASON, !Constant.allTournaments.isEmpty() && !Constant.playersData.isEmpty());
        editor.apply();
        // Shot-time stats are fetched only with a connection. They are written onto Player objects
        // and may arrive after DrawerActivity opens.
        if (NetworkUtil.isOnline(this)) {
            readAverageShotTimePage();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent(SplashScreen.this, DrawerActivity.class);

                // Group-chat details from a notification are copied one field at a time. An int
                // extra that is absent becomes 0.
                if (getIntent() != null && getIntent().getBooleanExtra("isNotificationGroupChat", false)) {
                    intent.putExtra("isNotificationGroupChat", true);
                    intent.putExtra("group_id", getIntent().getStringExtra("group_id"));
                    intent.putExtra("group_name", getIntent().getStringExtra("group_name"));
                    intent.putExtra("is_match_chat", getIntent().getBooleanExtra("is_match_chat", false));
                    if (getIntent().getBooleanExtra("is_match_chat", false)) {
                        intent.putExtra("event_id", getIntent().getIntExtra("event_id", 0));
                        intent.putExtra("round_id", getIntent().getIntExtra("round_id", 0));
                        intent.putExtra("match_number", getIntent().getIntExtra("match_number", 0));
                        intent.putExtra("world_snooker_id", getIntent().getIntExtra("world_snooker_id", 0));
                        intent.putExtra("player_one_id", getIntent().getIntExtra("player_one_id", 0));
                        intent.putExtra("player_two_id", getIntent().getIntExtra("player_two_id", 0));
                    }
                }
                // All extras of the launching intent are then copied as well, so the keys set
                // above are written again from the same source.
                if (getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
                startActivity(intent);
                // Plays Bungee's slide-left animation between the two activities. finish then
                // removes the splash from the back stack.
                Bungee.slideLeft(SplashScreen.this);
                finish();
                handler.removeCallbacks(this);
            }
        }, LOAD_TIME);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads the live-scores home page, takes the first link inside the element with id
     * mm-tour-players, makes it absolute by prefixing the site root, and passes it on. A missing
     * element or link throws and is caught, so no stats are read.
     */
    private void readAverageShotTimePage() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        client.get("http://livescores.worldsnookerdata.com", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody);
                    Log.e("AST", response);

                    Document document = Jsoup.parse(response);
                    Element tourPlayers = document.getElementById("mm-tour-players");
                    Element element = tourPlayers.select("a[href]").get(0);
                    String playerLink = "http://livescores.worldsnookerdata.com" + element.attr("href");
                    readAverageShotTimeStats(playerLink);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Reads the first table body on the linked stats page. Each row's cells are, by index:
     * position 0, name 1, played 2, won 3, lost 4, high break 5 and average shot time 6, all kept
     * as text. A row with fewer than seven cells throws and ends the loop for the rest of the
     * table.
     */
    private void readAverageShotTimeStats(String playerLink) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        client.get(playerLink, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody);
                    Document document = Jsoup.parse(response);
                    Element element = document.getElementsByTag("tbody").get(0);
                    Iterator it = element.children().iterator();
                    while (it.hasNext()) {
                        Element row = (Element) it.next();
                        Elements columns = row.getElementsByTag("td");
                        Log.e("AST_PLAYER", columns.get(1).text() + " :: " + columns.get(6).text());
                        // The name is lowercased here, and getPlayerByName lowercases both sides
                        // again, so letter case never affects the match.
                        Player player = getPlayerByName(columns.get(1).text().toLowerCase());
                        if (player != null) {
                            player.setPostionOfAverageShotList(columns.get(0).text());
                            player.setTotalPlayedThisSeason(columns.get(2).text());
                            player.setTotalWinThisSeason(columns.get(3).text());
                            player.setTotalLossThisSeason(columns.get(4).text());
                            player.setHighBreakThisSeason(columns.get(5).text());
                            player.setAverageShotTimeThisSeason(columns.get(6).text());

                            // Only rows matched to a player set this flag; unmatched rows change
                            // no player.
                            player.setSeasonLoaded(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    // Matches "first last" or "last first", case-insensitive, with "allister" shortened to "ali"
    private Player getPlayerByName(String name) {
        // Current-season players are searched first, so when a name appears in both lists the
        // playersData object is returned and receives the scraped values. For example, first name
        // Allister and last name Doe become ali doe and doe ali, which match an input of Ali Doe
        // or DOE ALI.
        for (Player player : Constant.playersData) {
            String playerName = player.getFirstName() + " " + player.getLastName();
            String playerNameReversed = player.getLastName() + " " + player.getFirstName();

            playerName = playerName.toLowerCase().replace("allister", "ali");
            playerNameReversed = playerNameReversed.toLowerCase().replace("allister", "ali");
            if (playerName.toLowerCase().equals(name.toLowerCase()) || playerNameReversed.toLowerCase().equals(name.toLowerCase())) {
                return player;
            }
        }
        // Not found among the current players, so try all players
        for (Player player : Constant.allPlayers) {
            String playerName = player.getFirstName() + " " + player.getLastName();
            String playerNameReversed = player.getLastName() + " " + player.getFirstName();

            playerName = playerName.toLowerCase().replace("allister", "ali");
            playerNameReversed = playerNameReversed.toLowerCase().replace("allister", "ali");
            if (playerName.toLowerCase().equals(name.toLowerCase()) || playerNameReversed.toLowerCase().equals(name.toLowerCase())) {
                return player;
            }
        }
        // A null result makes both scrapers skip that row.
        return null;
    }


    /**
     * Scrapes the all-time centuries table at LINK. For each row of the first tbody under
     * main_table, cell 1 gives the name and its link and cell 2 gives the total, and a matched
     * player receives both. It runs from getPlayersData's onFinish on the network path and from
     * loadAllPlayers on the cached path, so it matches against whatever the lists hold when the
     * reply arrives.
     */
    private void readTotalCenturies() {
        AsyncHttpClient client = new AsyncHttpClient();

        client.get(LINK, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                // new String decodes the body with the platform default charset.
                String response = new String(responseBody);
                try {

                    Document document = Jsoup.parse(response);
                    Element element = document.getElementById("main_table");
                    Element tbody = element.getElementsByTag("tbody").first();
                    Elements tableRow = tbody.getElementsByTag("tr");
                    for (Element e : tableRow) {
                        Elements children = e.children();
                        // On the Elements set, attr gives the href of the first link in the name
                        // cell that has one.
                        String link = children.get(1).getElementsByTag("a").attr("href");

                        Log.e("Details: ", children.get(1).text() + " :: " + children.get(2).text() + " :: " + link);
                        // The name is trimmed but not lowercased; getPlayerByName compares without
                        // regard to case.
                        Player player = getPlayerByName(children.get(1).text().trim());
                        if (player != null) {
                            Log.e("DATA_ADDED", "data adding");
                            player.setCueTrackerLink(link);
                            player.setTotalCenturies(children.get(2).text());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
            }

        });

    }
}
