/*
 * Runs a foreground service that keeps live snooker scores pinned as notifications, one per match.
 * Each start command carries a Competition, and a new PinnedMatch is added to the shared static
 * notifications list and polls a score API on the main looper. A poll response feeds
 * getLiveScoreLink, which finds the live-match page, and getLivesScores then scrapes that page for
 * frames, points and breaks. generateNotification posts the result under the match's notification
 * id, but only while that id is still in notifications. All notifications share the channel id
 * w01.
 */
package org.lanlador.com.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.score.snooker.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.lanlador.com.bean.Competition;
import org.lanlador.com.bean.NetworkUtil;
import org.lanlador.com.bean.Player;
import org.lanlador.com.bean.Round;
import org.lanlador.com.broadcast_receivers.CancelLiveScoreReciever;
import org.lanlador.com.broadcast_receivers.ScreenOnReceiver;
import org.lanlador.com.mysnooker.Constant;
import org.lanlador.com.mysnooker.SplashScreen;

public class PinLiveScoreService extends Service {
    /**
     * Shared across service instances and read by generateNotification; entries are keyed by
     * notificationId, and onStartCommand adds at most one entry per id.
     */
    public static final ArrayList<PinnedMatch> notifications = new ArrayList<>();
    /**
     * Delay in milliseconds between polls of one match, so 25 seconds; the first poll of a match
     * runs without this delay.
     */
    private final int REFRESH_INTERVAL = 25000;
    ScreenOnReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Promotes the service to foreground under notification id 1 before any match is pinned.
        createForeGround();
        receiver = new ScreenOnReceiver();
        // Screen on and off broadcasts reach ScreenOnReceiver for as long as the service lives;
        // onDestroy unregisters it.
        IntentFilter intentFilter= new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Linear scan of notifications by id, used both to block duplicate pins and to gate posting in
     * generateNotification.
     */
    private boolean isNotificationAlreadyOn(int notificationId){
        for (PinnedMatch pinned: notifications){
            if (pinned.notificationId == notificationId){
                return true;
            }
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The extras must hold a Competition under the key "id"; a start without extras, or with
        // another type there, throws here.
        Competition competition  = (Competition) intent.getExtras().getSerializable("id");
        Log.e("check", "onStart");
        // The key is the match's notification id, as in PinnedMatch, so duplicate starts are
        // detected and generateNotification finds its entry.
        if (!isNotificationAlreadyOn(competition.getNotificationId())) {
            PinnedMatch pinned = new PinnedMatch(competition.getEventId(), competition.getRoundId(), competition.getNumber(), competition.getId(), competition.getRound(), competition);
            // The first run is posted to the main looper rather than run inline, so it executes
            // after this method returns and the entry has already been added.
            pinned.startPolling();
            notifications.add(pinned);
        }
        // A killed service is not restarted with a null intent, so the extras read above always
        // come from a real start command.
        return START_NOT_STICKY;
    }

    // Polls the score of one pinned match and keeps its notification up to date
    public class PinnedMatch {
        /**
         * eventId, roundId and matchNumber together form the query of every score request for this
         * match.
         */
        public int eventId;
        public int roundId;
        public int matchNumber;
        public int notificationId;
        Round round;
        /**
         * Last OnBreak value from the score API; when true, getLivesScores skips scraping and
         * posts the API scores.
         */
        boolean onBreak  = false;
        /**
         * Controls rescheduling: true from construction and overwritten by each parsed response,
         * so polling ends once a response reports the match finished.
         */
        boolean isUnfinished;
        /**
         * Bound to the main looper, so the polling runnable and its rescheduling run on the UI
         * thread while the HTTP calls stay asynchronous.
         */
        Handler handler;
        Runnable runnable;
        Player playerOne;
        Player playerTwo;
        Competition competition;

        /**
         * competitionId is not stored. notificationId is the same key that onStartCommand checks.
         * A player id found in neither player list leaves the player null.
         */
        public PinnedMatch(int eventId, int roundId, int matchNumber, int competitionId, Round round, Competition competition) {
            this.eventId = eventId;
            this.roundId = roundId;
            this.matchNumber = matchNumber;
            this.notificationId = competition.getNotificationId();
            this.round = round;
            isUnfinished = true;
            handler = new Handler(Looper.getMainLooper());
            playerOne = getPlayer(competition.getPlayerOneId());
            playerTwo = getPlayer(competition.getPlayerTwoId());
            this.competition = competition;
        }

        /**
         * Only removes the pending next run; a request already sent still completes and can still
         * post the notification.
         */
        public void unregisterHandler() {
            if (handler != null && runnable != null) {
                handler.removeCallbacks(runnable);
            }
        }

        /**
         * Forces a request outside the schedule, skipped once the match is known to be finished;
         * unlike the scheduled run it does not check connectivity.
         */
        public void refresh() {
            if (isUnfinished) {
                refreshScore();
            }
        }

        private void startPolling() {
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Offline runs skip the request but still reschedule, so polling resumes by
                    // itself when the network returns.
                    if (NetworkUtil.isOnline(PinLiveScoreService.this)){
                        refreshScore();
                    }
                    // isUnfinished reflects the last response that has arrived, not the request
                    // just sent, so one more run can follow after a match ends.
                    if (isUnfinished) {
                        handler.postDelayed(this, REFRESH_INTERVAL);
                    }
                }
            };

            // A zero delay queues the first run on the main looper instead of running it inside
            // startPolling.
            handler.postDelayed(runnable, 0);
        }

        private void refreshScore() {
            final AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(60000);
            client.addHeader("X-Requested-By", "YOUR_REQUESTED_BY_ID");
            // The event, round and match number select a single match.
            String url = "http://api.lanlador.org/?e=" + eventId + "&r=" + roundId + "&n=" + matchNumber;
            Log.e("service", url);
            client.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                    Log.e("service " + notificationId, new String(responseBody));
                    try {
                        // The body must be a JSON array; only its first object is read, and a
                        // missing key throws into the catch below, keeping any fields already set.
                        JSONObject jsonObject = new JSONArray(new String(responseBody)).getJSONObject(0);
                        isUnfinished = jsonObject.getBoolean("Unfinished");
                        String bestOf = "";
                        if (competition.getRound() != null) {
                            // Distance is read as frames needed to win and the label shows total
                            // frames, 2 × distance − 1: distance 5 gives "(9)", distance 0 gives "
                            // - ", and a null round leaves it empty.
                            bestOf = competition.getRound().getDistance()>0?"("+String.valueOf(competition.getRound().getDistance()*2 - 1)+")":" - ";
                        }
                        onBreak = jsonObject.getBoolean("OnBreak");

                        Log.e("NOTIFICATION", String.valueOf(notificationId));
                        // Score1 and Score2 are forwarded as text and become defaults that the
                        // live-score page may overwrite.
                        // The page is matched and the notification named by both players, so a
                        // player found in neither list leaves the notification unchanged.
                        if (playerOne != null && playerTwo != null) {
                            getLiveScoreLink(playerOne, playerTwo, bestOf, notificationId, String.valueOf(jsonObject.getInt("Score1")), String.valueOf(jsonObject.getInt("Score2")), onBreak);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed request changes nothing; the next scheduled run tries again with the
                // previous isUnfinished value.
                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        }
    }

    /**
     * Loads the live-score site's index page and takes the first link inside the element with id
     * mm-scores as the page of current matches.
     */
    private void getLiveScoreLink(final Player playerOne, final Player playerTwo, final String bestOf, final int notificationId, final String scoreOne, final String scoreTwo, final boolean onBreak){
        AsyncHttpClient client = new AsyncHttpClient();
        // 6 second timeout, shorter than the 60 seconds used for the score API and the match page.
        client.setTimeout(6000);
        client.get("http://livescores.worldsnookerdata.com/", new AsyncHttpResponseHandler(){
            String liveScoreUrl = "";
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    Document doc  = Jsoup.parse(new String(responseBody));
                    // If the element or a link is missing, the exception is caught and
                    // liveScoreUrl keeps its initial value.
                    Element live_matches = doc.getElementById("mm-scores");
                    Elements links = live_matches.select("a[href]");
                    Log.e("LIVE_SCORE", links.get(0).attr("href"));
                    // The href is appended to the site root, so it is treated as a relative path.
                    liveScoreUrl = "http://livescores.worldsnookerdata.com/"+ links.get(0).attr("href");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                getLivesScores(liveScoreUrl, playerOne, playerTwo, bestOf, notificationId, scoreOne, scoreTwo, onBreak);
            }
        });
    }

    /**
     * Scrapes the live-match page for the item naming this match's players and passes its frames,
     * points and break flags on to generateNotification.
     */
    private void getLivesScores (String url, final Player playerOne, final Player playerTwo, final String bestOf, final int notificationId, final String scoreOne, final String scoreTwo, final boolean onBreak){
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.get(url, new AsyncHttpResponseHandler(){
            // Defaults kept when the page is not parsed or no item is read: the stored full names,
            // empty frames, the API scores and no player at the table.
            String playerOneName = playerOne.getFirstName()+" "+playerOne.getLastName();
            String playerTwoName = playerTwo.getFirstName()+" "+playerTwo.getLastName();
            String  playerOneframes = "";
            String playerTwoframes = "";
            String  playerOneScore = scoreOne;
            String playerTwoScore = scoreTwo;
            boolean isPlayerOneOnBreak = false;
            boolean isPlayerTwoOnBreak = false;
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // When the API reports OnBreak, the page is not parsed and onFinish posts the
                // defaults.
                if (!onBreak) {
                    Log.e("LIVE_SCORES", new String(responseBody));
                    Document doc = Jsoup.parse(new String(responseBody));
                    Elements new_matches = doc.getElementsByClass("live-match-item");
                    // Items are read in page order and each overwrites the fields; the loop stops
                    // at the first item whose names match, otherwise the fields keep what the last
                    // item set.
                    for (Element match : new_matches) {
                        // An item missing a player cell or a table row is skipped.
                        try {
                            playerOneName = match.getElementsByClass("live-match-item-val-player1").get(0).text();
                            try {
                                match.getElementsByClass("live-match-item-ast").get(0).text();
                            }catch (Exception e){
                            }
                            playerTwoName = match.getElementsByClass("live-match-item-val-player2").get(0).text();
                            try {
                                match.getElementsByClass("live-match-item-ast").get(1).text();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Rows are read by position: row 0 frames won, row 1 points in the
                            // current frame, row 2 current break; fewer rows or cells throw,
                            // skipping the item with its fields partly updated.
                            Elements table = match.select("table tr");
                            for(Element e : table){
                                Log.e("TABLE", e.text());
                            }
                            Elements frames_scores = table.get(0).select("td");
                            playerOneframes = frames_scores.get(0).text();
                            playerTwoframes = frames_scores.get(1).text();

                            Elements player_score = table.get(1).select("td");
                            playerOneScore = player_score.get(0).text();
                            playerTwoScore = player_score.get(1).text();

                            Elements break_score = table.get(2).select("td");
                            String playerOneBreakHighestScore = break_score.get(0).text();
                            String playerTwoBreakHighestScore = break_score.get(1).text();
                            // A non-blank break cell marks that player as at the table; an empty
                            // or whitespace-only cell clears the flag.
                            if (!playerOneBreakHighestScore.trim().isEmpty()) {
                                isPlayerOneOnBreak = true;
                            } else {
                                isPlayerOneOnBreak = false;
                            }
                            if (!playerTwoBreakHighestScore.trim().isEmpty()) {
                                isPlayerTwoOnBreak = true;
                            } else {
                                isPlayerTwoOnBreak = false;
                            }
                            // Case-insensitive containment: both names of player one must appear
                            // in the page's first player text, or both names of player two in the
                            // second; first name "ab" and last name "cd" match a cell reading "AB
                            // CD 3".
                            if (playerOneName.toLowerCase().contains(playerOne.getFirstName().toLowerCase()) && playerOneName.toLowerCase().contains(playerOne.getLastName().toLowerCase()) || (playerTwoName.toLowerCase().contains(playerTwo.getFirstName().toLowerCase()) && playerTwoName.toLowerCase().contains(playerTwo.getLastName().toLowerCase()))) {
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Same name test as in the loop: the default names always pass, so an OnBreak
                // response or a page with no items posts the defaults, while a page whose items
                // all fail posts nothing. Frames go into generateNotification's scoreOne and
                // scoreTwo, and points into its frame-score parameters.
                if (playerOneName.toLowerCase().contains(playerOne.getFirstName().toLowerCase()) && playerOneName.toLowerCase().contains(playerOne.getLastName().toLowerCase()) || (playerTwoName.toLowerCase().contains(playerTwo.getFirstName().toLowerCase()) && playerTwoName.toLowerCase().contains(playerTwo.getLastName().toLowerCase())))
                    generateNotification("", playerOneframes, playerTwoframes, bestOf, notificationId, playerOne, playerTwo, playerOneScore, playerTwoScore, isPlayerOneOnBreak, isPlayerTwoOnBreak);

            }
        });

    }

    /**
     * Searches Constant.playersData first and then Constant.allPlayers, returning the first player
     * with the id; if neither list holds it, the result is null and refreshScore never posts for
     * that match.
     */
    private Player getPlayer(int playerId) {
        for (Player player : Constant.playersData) {
            if (player.getPlayerId() == playerId)
                return player;
        }
        for (Player player : Constant.allPlayers){
            if (player.getPlayerId() == playerId){
                return player;
            }
        }
        return null;
    }

    private void generateNotification(String title, String scoreOne, String scoreTwo, String bestOf, int notificationId, Player playerOne, Player playerTwo, String playerOneFrameScore, String playerTwoFrameScore, boolean onBreakOne, boolean onBreakTwo) {
        Intent notificationIntent = new Intent(this, SplashScreen.class);
        // Tapping the notification opens SplashScreen; FLAG_UPDATE_CURRENT updates the one
        // PendingIntent that all matches share through the same request code and intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent cancelIntent = new Intent(this, CancelLiveScoreReciever.class);
        cancelIntent.putExtra("id", notificationId);
        // Request code 0 is shared and extras alone do not make PendingIntents distinct, so the
        // per-match action keeps each match's cancel intent separate.
        cancelIntent.setAction(String.valueOf(notificationId));
        // Fires at most once, and serves both the cancel button and dismissal through
        // setDeleteIntent.
        PendingIntent cancel = PendingIntent.getBroadcast(this, 0, cancelIntent, PendingIntent.FLAG_ONE_SHOT);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.competition_item_notif);
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.playerOneName, playerOne.getFirstName() + " " + playerOne.getLastName());
        remoteViews.setTextViewText(R.id.playerTwoName, playerTwo.getFirstName() + " " + playerTwo.getLastName());
        remoteViews.setTextViewText(R.id.playerOneScore, scoreOne);
        remoteViews.setTextViewText(R.id.playerTwoScore, scoreTwo);
        remoteViews.setTextViewText(R.id.vs, bestOf);
        remoteViews.setTextViewText(R.id.playerOneFrameScore, playerOneFrameScore);
        remoteViews.setTextViewText(R.id.playerTwoFrameScore, playerTwoFrameScore);
        // The break animation shows only for the single player at the table; when both or neither
        // are flagged, both are hidden.
        if (onBreakOne && (!onBreakTwo)){
            remoteViews.setViewVisibility(R.id.player_one_anim, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.player_two_anim, View.INVISIBLE);
        }else if ((!onBreakOne) && onBreakTwo){
            remoteViews.setViewVisibility(R.id.player_one_anim, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.player_two_anim, View.VISIBLE);
        }else{
            remoteViews.setViewVisibility(R.id.player_one_anim, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.player_two_anim, View.INVISIBLE);
        }

        //cancel button
        remoteViews.setOnClickPendingIntent(R.id.cancel, cancel);

        NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        final NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "w01")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setCustomContentView(remoteViews)
                        .setAutoCancel(false)
                        .setOnlyAlertOnce(true)
                        .setDeleteIntent(cancel)
                        .setContentIntent(contentIntent);

        // Registers channel w01 again on each post, with low importance; createNotificationChannel
        // also creates w01, with high importance, while the service starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getResources().getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel("w01", name, importance);
            mNotifyManager.createNotificationChannel(mChannel);
            mBuilder.setChannelId("w01");
        }

        // Posts only while an entry with this id is in notifications, so a late response for an id
        // no longer listed does not bring the notification back.
        if (isNotificationAlreadyOn(notificationId)) {
            mNotifyManager.notify(notificationId, mBuilder.build());
        }
    }


    @Override
    public void onDestroy() {
        Log.e("check", "onDestroyed");
        if (receiver != null ) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Loads a picture with a circle crop through Glide. On success the bitmap goes into the first
     * player's image and the notification is posted again from the same builder. On failure only
     * the placeholder is set, with no repost.
     */
    private void loadPlayerOneImage(final RemoteViews remoteViews, final NotificationManager mNotifyID, final NotificationCompat.Builder mBuilder, final int notificationId, String picture) {
        Glide.with(this)
                .load(picture)
                .apply(RequestOptions.circleCropTransform().error(R.drawable.place_holder))
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @Nullable Target<Drawable> target, boolean isFirstResource) {
                        remoteViews.setImageViewResource(R.id.playerOneImage, R.drawable.place_holder);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@Nullable Drawable resource, @Nullable Object model, @Nullable Target<Drawable> target, @Nullable DataSource dataSource, boolean isFirstResource) {
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        remoteViews.setImageViewBitmap(R.id.playerOneImage, bitmap);
                        mNotifyID.notify(notificationId, mBuilder.build());
                        return false;
                    }
                }).submit();
    }
    /**
     * Same as loadPlayerOneImage, but for the second player's image view.
     */
    private void loadPlayerTwoImage(final RemoteViews remoteViews, final NotificationManager mNotifyID, final NotificationCompat.Builder mBuilder, final int notificationId, String picture) {
        Glide.with(this)
                .load(picture)
                .apply(RequestOptions.circleCropTransform().error(R.drawable.place_holder))
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @Nullable Target<Drawable> target, boolean isFirstResource) {
                        remoteViews.setImageViewResource(R.id.playerTwoImage, R.drawable.place_holder);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@Nullable Drawable resource, @Nullable Object model, @Nullable Target<Drawable> target, @Nullable DataSource dataSource, boolean isFirstResource) {
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        remoteViews.setImageViewBitmap(R.id.playerTwoImage, bitmap);
                        mNotifyID.notify(notificationId, mBuilder.build());
                        return false;
                    }
                }).submit();
    }

    /**
     * Builds the foreground notification with id 1. The per-match ids come from the key in
     * PinnedMatch.
     */
    private void createForeGround() {
        Intent notificationIntent = new Intent(this, SplashScreen.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        createNotificationChannel();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "w01");
        mBuilder.setContentTitle("Live Matches");
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setOnlyAlertOnce(true);
        Intent notificationIntent2 = new Intent(this, SplashScreen.class);
        mBuilder.setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent2, PendingIntent.FLAG_UPDATE_CURRENT));
        if (Build.VERSION.SDK_INT > 25) {
            mBuilder.setPriority(NotificationManager.IMPORTANCE_HIGH);
        } else {
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        mBuilder.setContentIntent(pendingIntent);
        startForeground(1, mBuilder.build());
    }

    /**
     * Does nothing below API 26, where channels do not exist; w01 serves as id, name and
     * description.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "w01";
            String description = "w01";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("w01", name, importance);
            mChannel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }
    }
}
