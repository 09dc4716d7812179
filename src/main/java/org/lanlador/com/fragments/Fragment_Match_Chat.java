/*
 * Shows one live match: both players' names, photos or flags, point and frame scores and the
 * current break, with the match chat below and a switch for the match's push-notification topic.
 * onCreateView reads the event, round, match and player ids from the arguments, finds the players
 * in the shared lists in Constant, wires the views and adds the chat child fragment. While
 * resumed, and only for the season the code checks, a Handler polls a live-scoring page every 25
 * s. getPointsRemaining parses each response into a Competition and setData draws it. onPause
 * stops the polling and tells the listener the chat is off.
 */
package org.lanlador.com.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jpardogo.android.googleprogressbar.library.ChromeFloatingCirclesDrawable;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.score.snooker.R;

import cz.msebera.android.httpclient.Header;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.lanlador.com.bean.Competition;
import org.lanlador.com.bean.Event;
import org.lanlador.com.bean.NetworkUtil;
import org.lanlador.com.bean.Player;
import org.lanlador.com.bean.Round;
import org.lanlador.com.bean.Topic;
import org.lanlador.com.interfaces.IsChatFragmentOn;
import org.lanlador.com.mysnooker.Constant;

public class Fragment_Match_Chat extends Fragment {

    SwitchCompat notificationToggle;
    ProgressBar playerOneAnim;
    ProgressBar playerTwoAnim;
    private TextView playerOneBreak;
    private TextView playerTwoBreak;
    TextView playerOneScore;
    TextView playerTwoScore;
    TextView playerOneFrameScore;
    TextView playerTwoFrameScore;
    TextView vs;
    ImageView playerOneImage;
    ImageView playerTwoImage;
    ImageView playerOneFlag;
    ImageView playerTwoFlag;
    LinearLayout breakLayout;
    LinearLayout dataLayout;
    private TextView noDataTextView;
    SwipeRefreshLayout refreshLayout;
    TextView playerOneName;
    TextView playerTwoName;
    Player playerOne,playerTwo;
    TextView pointsRemaining;
    int defaultImageWidth;
    int defaultImageHeight;
    /**
     * Ids copied from the fragment arguments; a missing key reads as 0, and without arguments both
     * players stay null.
     */
    int eventId,roundId, worldSnookerId,matchNumber;
    private Handler refreshHandler;
    private Runnable refreshRunnable;
    private IsChatFragmentOn chatFragmentListener;
    /**
     * Delay in milliseconds between two polls of the live-scoring page.
     */
    private final int REFRESH_TIME = 25000;
    View v;
    /**
     * Prefix shared by the notification topic name and the chat channel id, so both name the same
     * string for a match.
     */
    private final String CHAT_GROUP_INITIALS = "live_match_";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.match_chat_fragment,null);
        if(getArguments()!=null){
            eventId = getArguments().getInt("event_id");
            roundId = getArguments().getInt("round_id");
            worldSnookerId = getArguments().getInt("world_snooker_id");
            matchNumber = getArguments().getInt("match_number");
            playerOne=getPlayer(getArguments().getInt("player_one_id"));
            playerTwo=getPlayer(getArguments().getInt("player_two_id"));
        }
        noDataTextView = v.findViewById(R.id.match_finished_text);
        refreshLayout = v.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is turned off; the spinner is only started and stopped from
        // getPointsRemaining.
        refreshLayout.setEnabled(false);
        dataLayout = v.findViewById(R.id.data_layout);
        playerOneImage = v.findViewById(R.id.playerOneImage);
        playerTwoImage = v.findViewById(R.id.playerTwoImage);
        playerOneFlag= v.findViewById(R.id.player_one_flag);
        playerTwoFlag= v.findViewById(R.id.player_two_flag);

        playerOneName = v.findViewById(R.id.playerOneName);
        playerTwoName = v.findViewById(R.id.playerTwoName);
        playerOneScore = v.findViewById(R.id.playerOneScore);
        playerTwoScore = v.findViewById(R.id.playerTwoScore);
        vs = v.findViewById(R.id.vs);
        breakLayout=v.findViewById(R.id.break_layout);
        pointsRemaining=v.findViewById(R.id.pointsLeft);
        playerTwoAnim= v.findViewById(R.id.player_two_anim);
        playerTwoAnim.setIndeterminateDrawable(new ChromeFloatingCirclesDrawable.Builder(getContext()).build())  ;
        playerOneAnim= v.findViewById(R.id.player_one_anim);
        playerOneAnim.setIndeterminateDrawable(new ChromeFloatingCirclesDrawable.Builder(getContext()).build());
        // Both "at the table" spinners start hidden; setData shows the one for the player
        // currently breaking.
        playerOneAnim.setVisibility(View.INVISIBLE);
        playerTwoAnim.setVisibility(View.INVISIBLE);
        playerOneBreak = v.findViewById(R.id.playerOneBreakScore);
        playerTwoBreak = v.findViewById(R.id.playerTwoBreakScore);
        playerOneFrameScore =v.findViewById(R.id.playerOneBreak);
        playerTwoFrameScore = v.findViewById(R.id.playerTwoBreak);
        notificationToggle = v.findViewById(R.id.notification_toggle);
        // Ids are joined without separators, e.g. eventId 12, roundId 3, matchNumber 4 give
        // "live_match_1234".
        final String groupId = CHAT_GROUP_INITIALS+eventId+""+roundId+""+matchNumber;
        // The starting switch state comes from the local subscription list in Constant, not from
        // the messaging service.
        final Topic topicSubscribed = isSubscribed(groupId);
        if(topicSubscribed!=null){
            notificationToggle.setChecked(true);
        }else{
            notificationToggle.setChecked(false);
        }
        notificationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new state is decided by looking the topic up again rather than by isChecked,
                // so each change flips between adding the topic to the list and subscribing, and
                // removing it and unsubscribing.
                Topic topicSubscribed = isSubscribed(groupId);
                if(topicSubscribed!=null){
                    //delete localy and server
                    Constant.subscribedTopics.remove(topicSubscribed);
                    notificationToggle.setChecked(false);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(groupId);
                }else{
                    //store on server / locally
                    notificationToggle.setChecked(true);
                    Constant.subscribedTopics.add(new Topic(groupId));
                    FirebaseMessaging.getInstance().subscribeToTopic(groupId);
                }
            }
        });


        // Images and chat both rely on playerOne and playerTwo having been resolved above.
        loadPlayerImages();
        addChatFragment();
        return v;
    }

    /**
     * Finds the round inside its event; null when either the event or the round is unknown.
     */
    private Round getRoundById(int roundId, int eventId){
        Event event = getEventById(eventId);
        if(event==null) return null;
        for(Round r : event.rounds)
            if(r.getRoundId()==roundId)
                return r;
        return null;
    }

    /**
     * Draws one parsed Competition into the score views; called from onFinish only when the
     * request and the parse both succeeded.
     */
    private void setData(Competition competition) {
        playerTwoName.setText(getPlayerTwoName());
        playerOneName.setText(getPlayerOneName());
        playerOneScore.setText(String.valueOf(competition.getPlayerOneScore()));
        playerTwoScore.setText(String.valueOf(competition.getPlayerTwoScore()));
        Round round = getRoundById(roundId,eventId);
        if(round!=null){
            // Example: distance 6 shows "(11)"; a distance of 0 or less shows " - ", and an
            // unknown round leaves the text unchanged.
            if(round.getDistance()>0){
                vs.setText("("+String.valueOf(round.getDistance() * 2 - 1)+")");
            }else{
                vs.setText(" - ");
            }
        }
        playerTwoFrameScore.setText(String.valueOf(competition.getPlayerTwoFrameScore()));
        playerOneFrameScore.setText(String.valueOf(competition.getPlayerOneFrameScore()));
        if(!competition.isOnBreak()){
            pointsRemaining.setVisibility(View.VISIBLE);
            // Player one is checked first, so only player one's break would show if both flags
            // were set.
            if(competition.isPlayerOneOnBreak()){
                playerOneBreak.setVisibility(View.VISIBLE);
                playerOneBreak.setText("Break : "+competition.getPlayerOneBreak());
                playerTwoBreak.setVisibility(View.INVISIBLE);
                playerOneAnim.setVisibility(View.VISIBLE);
                playerTwoAnim.setVisibility(View.INVISIBLE);
            }else if(competition.isPlayerTwoOnBreak()){
                playerTwoBreak.setVisibility(View.VISIBLE);
                playerTwoBreak.setText("Break : "+competition.getPlayerTwoBreak());
                playerOneBreak.setVisibility(View.INVISIBLE);
                playerOneAnim.setVisibility(View.INVISIBLE);
                playerTwoAnim.setVisibility(View.VISIBLE);
            }else{
                playerOneAnim.setVisibility(View.INVISIBLE);
                playerTwoAnim.setVisibility(View.INVISIBLE);

            }

        }else{
            // When isOnBreak is true the break row, both break texts, points left and both
            // spinners are hidden; the check below can still make the row visible again.
            breakLayout.setVisibility(View.GONE);
            playerOneBreak.setVisibility(View.INVISIBLE);
            playerTwoBreak.setVisibility(View.INVISIBLE);
            pointsRemaining.setVisibility(View.INVISIBLE);
            playerOneAnim.setVisibility(View.INVISIBLE);
            playerTwoAnim.setVisibility(View.INVISIBLE);
        }

        // This check runs last, so its choice of break-row visibility wins over the one made
        // above.
        if(competition.getPlayerOneBreak()==-1 && competition.getPlayerTwoBreak()==-1){
            breakLayout.setVisibility(View.GONE);
            playerOneFrameScore.setVisibility(View.INVISIBLE);
            playerTwoFrameScore.setVisibility(View.INVISIBLE);
            playerOneAnim.setVisibility(View.INVISIBLE);
            playerTwoAnim.setVisibility(View.INVISIBLE);
        }
        else{

            playerOneFrameScore.setVisibility(View.VISIBLE);
            playerTwoFrameScore.setVisibility(View.VISIBLE);
            breakLayout.setVisibility(View.VISIBLE);
            pointsRemaining.setText(competition.getPointsLeft());

        }
    }

    /**
     * Linear search of the shared subscription list by exact topic name; the stored Topic is
     * returned so the caller can remove that entry.
     */
    private Topic isSubscribed(String groupId) {
        for(Topic topic: Constant.subscribedTopics){
            if(topic.getTopicName().equals(groupId)){
                return topic;
            }
        }
        return null;
    }

    /**
     * Type 1 gives "First Last". Type 2 gives the team name, or, when that is blank, the
     * nationality plus the team number, with a team number of 0 left out. Any other type, or an
     * unknown player, gives an empty string.
     */
    private String getPlayerTwoName() {
        String name="";
        if(playerTwo==null) return name;
        if(playerTwo.getType()==1){
            name = playerTwo.getFirstName()+" "+playerTwo.getLastName();
        }else if(playerTwo.getType()==2){
            name = playerTwo.getTeamName();
            if(name.trim().isEmpty()) {
                // Example: nationality "ENG" with team number 2 gives "ENG 2"; with team number 0
                // it gives "ENG " with a trailing space.
                name = playerTwo.getNationality()+" "+(playerTwo.getTeamNumber()==0?"":playerTwo.getTeamNumber());
            }
        }
        return name;
    }

    /**
     * Same rules as getPlayerTwoName.
     */
    private String getPlayerOneName() {
        String name="";
        if(playerOne==null) return name;
        if(playerOne.getType()==1){
            name = playerOne.getFirstName()+" "+playerOne.getLastName();
        }else if(playerOne.getType()==2){
            name = playerOne.getTeamName();
            if(name.trim().isEmpty()) {
                name = playerOne.getNationality()+" "+(playerOne.getTeamNumber()==0?"":playerOne.getTeamNumber());
            }
        }
        return name;
    }

    private void loadPlayerImages() {

        // The default sizes are read before the null check, so they are recorded even when a
        // player is unknown.
        defaultImageWidth = playerOneImage.getLayoutParams().width;
        defaultImageHeight = playerOneImage.getLayoutParams().height;
        if(playerOne==null || playerTwo==null) return;


        // Two type-1 players get round photos plus small flags; any other pairing puts the
        // nationality flags into the photo slots at half size and hides the small flags.
        if(playerOne.getType()==1 && playerTwo.getType()==1){
            boolean isPlayerOneMale =true, isPlayerTwoMale=true;
            // An empty gender counts as male; any non-empty value other than "M" selects the
            // female placeholder.
            if(!playerOne.getGender().isEmpty()){
                isPlayerOneMale = playerOne.getGender().equals("M")?true:false;
            }

            if(!playerTwo.getGender().isEmpty()){
                isPlayerTwoMale = playerTwo.getGender().equals("M")?true:false;
            }
            setPlayerImages(playerOneImage,playerOne.getPhotoUrl(),playerTwoImage,playerTwo.getPhotoUrl(),isPlayerOneMale,isPlayerTwoMale);
            playerOneFlag.setVisibility(View.VISIBLE);
            playerTwoFlag.setVisibility(View.VISIBLE);
            String url1 = "http://www.lanlador.org/res/scorekeeper/gfx/flags/icondrawer/16/"+playerOne.getNationality()+".png";
            String url2 = "http://www.lanlador.org/res/scorekeeper/gfx/flags/icondrawer/16/"+playerTwo.getNationality()+".png";
            loadCountryImage(playerOneFlag,url1);
            loadCountryImage(playerTwoFlag,url2);
        }else{
            // params is playerOneImage's own LayoutParams, so halving it resizes player one;
            // player two then gets the same size. Example: 120×120 becomes 60×60, with odd sizes
            // rounded down.
            ViewGroup.LayoutParams params = playerOneImage.getLayoutParams();
            params.width=defaultImageWidth/2;
            params.height=defaultImageHeight/2;
            playerOneImage.requestLayout();
            playerOneImage.getLayoutParams().height=params.height;
            playerOneImage.getLayoutParams().width=params.width;
            playerTwoImage.requestLayout();
            playerTwoImage.getLayoutParams().height=params.height;
            playerTwoImage.getLayoutParams().width=params.width;
            String url1 = "http://www.lanlador.org/res/scorekeeper/gfx/flags/icondrawer/16/"+playerOne.getNationality()+".png";
            String url2 = "http://www.lanlador.org/res/scorekeeper/gfx/flags/icondrawer/16/"+playerTwo.getNationality()+".png";
            setCountryImages(playerOneImage,url1,playerTwoImage,url2);
            playerOneFlag.setVisibility(View.INVISIBLE);
            playerTwoFlag.setVisibility(View.INVISIBLE);

        }



    }

    private void setCountryImages(ImageView imageView1, String url1, ImageView imageView2, String url2) {
        loadCountryImage(imageView1,url1);
        loadCountryImage(imageView2,url2);
    }

    /**
     * Center-cropped flag, showing the generic flag drawable while loading and on error.
     */
    private void loadCountryImage(ImageView imageView1,String url) {
        Glide.with(getContext())
                .load(url)
                .apply(RequestOptions.centerCropTransform()
                .placeholder(R.drawable.flag)
                .error(R.drawable.flag))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView1);
    }



    private void setPlayerImages(ImageView imageView1, String url1, ImageView imageView2, String url2, boolean isPlayerOneMale, boolean isPlayerTwoMale) {
        loadPlayerImage(imageView1,url1,isPlayerOneMale);
        loadPlayerImage(imageView2,url2,isPlayerTwoMale);
    }

    /**
     * Type 1 gives the last name only. Type 2 follows the same rules as getPlayerOneName, and an
     * unknown player gives an empty string. The result is used for the "A VS B" channel title.
     */
    private String getShortName(Player player) {
        String name="";
        if(player==null) return name;
        if(player.getType()==1){
            name = player.getLastName();
        }else if(player.getType()==2){
            name = player.getTeamName();
            if(name.trim().isEmpty()) {
                name = player.getNationality()+" "+(player.getTeamNumber()==0?"":player.getTeamNumber());
            }
        }
        return name;
    }


    /**
     * Puts the chat in chat_container as a child fragment; its channel id equals the notification
     * topic name, so chat and notifications refer to the same match.
     */
    private void addChatFragment() {

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        String channelId = CHAT_GROUP_INITIALS+eventId+""+roundId+""+matchNumber;
        String channelName = getShortName(playerOne)+" VS "+ getShortName(playerTwo);
        Fragment chatFragment = new ChatFragment();
        Bundle b = new Bundle();
        b.putString("id", channelId);
        b.putString("name", channelName);
        b.putInt("event_id", eventId);
        b.putInt("round_id", roundId);
        b.putInt("match_number",matchNumber);
        b.putInt("world_snooker_id",worldSnookerId);
        // A player not found by getPlayer goes on as id 0.
        b.putInt("player_one_id", playerOne==null?0:playerOne.getPlayerId());
        b.putInt("player_two_id", playerTwo==null?0:playerTwo.getPlayerId());
        b.putBoolean("match_chat",true);
        chatFragment.setArguments(b);
        // replace leaves a single chat in the container, and the transaction goes on the child
        // back stack.
        ft.replace(R.id.chat_container, chatFragment)
                .addToBackStack(null);
        ft.commit();
    }

    /**
     * Searches Constant.playersData first and then Constant.allPlayers; the first id match wins,
     * and null means neither list has the id.
     */
    private Player getPlayer(int playerId) {
        for(Player p: Constant.playersData){
            if(p.getPlayerId()==playerId) return p;
        }
        for(Player p: Constant.allPlayers){
            if(p.getPlayerId()==playerId) return p;
        }
        return null;
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e("Status","Resumed");
        // A new Handler on each resume, tied to the thread running onResume, so the polls run
        // where the views can be updated.
        refreshHandler = new Handler();
        // Polling starts only when Constant.CURRENT_SEASON equals the string compared here;
        // otherwise the score views keep their layout defaults and only the chat is live.
        if(Constant.CURRENT_SEASON.equals("2020")){
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    // An offline tick skips the request but still reschedules, so polling picks up
                    // again once the connection is back.
                    if(NetworkUtil.isOnline(getContext()))
                        getPointsRemaining();
                    // Rescheduling at the end chains the polls REFRESH_TIME apart until onPause
                    // removes the callback.
                    refreshHandler.postDelayed(this, REFRESH_TIME);
                }
            };
            refreshHandler.postDelayed(refreshRunnable, 10);//typed 10 here for immediate fetch
        }

        // Tells the host the chat screen is showing; onPause sends false.
        if(chatFragmentListener!=null){
            chatFragmentListener.isChatFragmentOn(true);
        }
    }
    /**
     * Linear search of Constant.allTournaments; null when the event is unknown.
     */
    private Event getEventById(int eventId) {
        for(Event e: Constant.allTournaments){
            if(e.getEventId() == eventId) return e;
        }
        return null;
    }

    /**
     * Makes no request when the event is not in Constant.allTournaments, since the URL needs its
     * World Snooker id.
     */
    private void getPointsRemaining() {
        if(getEventById(eventId)==null) return;
        // A new client for each poll; its 60 s timeout is longer than the 25 s poll interval, so
        // one request can still be running when the next starts.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        // The URL joins the event's own worldSnookerId with this match's worldSnookerId from the
        // arguments.
        String url = "http://livescores.worldsnookerdata.com/LiveScoring/Match/" + getEventById(eventId).getWorldSnookerId() + "/" + worldSnookerId;
        Log.e("POINTS LEFT",url);
        client.get(url, new AsyncHttpResponseHandler() {

            // A fresh Competition is made in onStart for every request, so values from an earlier
            // poll never carry over.
            Competition competition;
            boolean isDataAvailable=true;
            @Override
            public void onStart() {
                super.onStart();
                competition = new Competition();
                // The spinner is shown only while the data layout is hidden, that is before the
                // first successful load and after a failed one.
                if(dataLayout.getVisibility()== View.GONE)
                    refreshLayout.setRefreshing(true);

                isDataAvailable=true;

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after onSuccess or onFailure, so the flag already reflects the
                // result of the request and of parsing.
                if(isDataAvailable){
                    setData(competition);
                    if(refreshLayout.isRefreshing()){
                        // The data layout is revealed only when the spinner was running, which
                        // means on the first successful load and on the first after a failed one.
                        dataLayout.setVisibility(View.VISIBLE);
                        noDataTextView.setVisibility(View.GONE);
                        refreshLayout.setRefreshing(false);
                    }
                }else{
                    if(refreshLayout.isRefreshing()){
                        refreshLayout.setRefreshing(false);
                    }
                    if(dataLayout.getVisibility()==View.VISIBLE){
                        dataLayout.setVisibility(View.GONE);
                    }
                    if(noDataTextView.getVisibility()==View.GONE){
                        noDataTextView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try{

                    // Parsing reads the first element with class live-match. Its table rows hold,
                    // by index, points (0), frames won (2), points left (3) and current break (4),
                    // with cell 0 for player one and cell 1 for player two. The player-name cells
                    // are looked up only so that a page without them fails the parse.
                    Document doc = Jsoup.parse(new String(responseBody));
                    Element liveMatchElement = doc.getElementsByClass("live-match").get(0);
                    Elements rows = liveMatchElement.select("table tr");
                    Element player1Name = liveMatchElement.getElementsByClass("live-match-val-player1").get(0);
                    Element player2Name = liveMatchElement.getElementsByClass("live-match-val-player2").get(0);
                    Element pointsLeft = rows.get(3);
                    competition.setPointsLeft(pointsLeft.text());
                    Log.e("POINTS LEFT",pointsLeft.text());
                    Element framePoints = rows.get(0);
                    Elements framePointsElements = framePoints.select("td");
                    String playerOnePoints = framePointsElements.get(0).text();
                    String playerTwoPoints = framePointsElements.get(1).text();
                    Element framesWon = rows.get(2);
                    Elements framesWonElements = framesWon.select("td");
                    String playerOneFrames = framesWonElements.get(0).text();
                    String playerTwoFrames = framesWonElements.get(1).text();
                    Element currentBreak = rows.get(4);
                    Elements currentBreakElements = currentBreak.select("td");
                    String playerOneBreakText = currentBreakElements.get(0).text();
                    String playerTwoBreakText = currentBreakElements.get(1).text();
                    if(competition!=null){
                        // Integer.parseInt throws on blank or non-numeric cells, and the catch
                        // below turns that into "no data".
                        competition.setPlayerOneScore(Integer.parseInt(playerOnePoints));
                        competition.setPlayerTwoScore(Integer.parseInt(playerTwoPoints));
                        competition.setPlayerOneFrameScore(Integer.parseInt(playerOneFrames));
                        competition.setPlayerTwoFrameScore(Integer.parseInt(playerTwoFrames));
                        // An empty break cell leaves that player's break at the Competition's own
                        // value.
                        if(!playerOneBreakText.isEmpty())
                            competition.setPlayerOneBreak(Integer.parseInt(playerOneBreakText));
                        if(!playerTwoBreakText.isEmpty())
                            competition.setPlayerTwoBreak(Integer.parseInt(playerTwoBreakText));
                        // Only player one's cell decides: empty means player two is at the table,
                        // even when both cells are empty.
                        if(playerOneBreakText.isEmpty()){
                            competition.setPlayerTwoOnBreak(true);
                            competition.setPlayerOneOnBreak(false);
                        }
                        else {
                            competition.setPlayerTwoOnBreak(false);
                            competition.setPlayerOneOnBreak(true);
                        }
                    }

                }catch (Exception e){
                    // Any missing element, short row or bad number ends here and makes onFinish
                    // show the no-data text instead of calling setData.
                    Log.e("EXCEPTION","exception detected");
                    isDataAvailable=false;
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // HTTP errors and timeouts likewise lead onFinish to hide the data and show the
                // no-data text.
                isDataAvailable=false;
            }

        });
    }

    /**
     * The listener is told true in onResume and false in onPause.
     */
    public void setChatFragmentListener(IsChatFragmentOn chatFragmentListener) {
        this.chatFragmentListener=chatFragmentListener;
    }

    @Override
    public void onPause() {
        if(refreshHandler!=null){
            // Only a poll not yet started is removed; a request already sent is not cancelled
            // here.
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        if(chatFragmentListener!=null){
            chatFragmentListener.isChatFragmentOn(false);
        }
        super.onPause();
    }

    /**
     * Circle-cropped photo; the placeholder and error image follow the gender flag worked out in
     * loadPlayerImages.
     */
    private void loadPlayerImage(ImageView imageView, String url,boolean isMale) {

        Glide.with(getContext())
                .load(url)
                .apply(RequestOptions.circleCropTransform()

                .placeholder(isMale?R.drawable.place_holder:R.drawable.female_placeholder)
                .error(isMale?R.drawable.place_holder:R.drawable.female_placeholder))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }
}
