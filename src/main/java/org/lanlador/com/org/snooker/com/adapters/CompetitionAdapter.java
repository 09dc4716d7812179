/*
 * Binds snooker match rows into a RecyclerView: each GeneralCompetitionItem in the current
 * filtered list becomes a CompetitionHolder row showing both players, scores, round details and a
 * status badge, while other item types get a plain banner row. Players and events are looked up by
 * id in the shared lists held on Constant, and taps are handed to listener interfaces the host
 * registers through the setters. The list shown is filteredData; the Filter from getFilter
 * rebuilds it from data by player name and then refreshes the whole list. Because holders are
 * recycled, onBindViewHolder resets the views a previous match may have changed before applying
 * the new match's state.
 */
package org.lanlador.com.org.snooker.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allenliu.badgeview.BadgeFactory;
import com.allenliu.badgeview.BadgeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.button.MaterialButton;
import com.jpardogo.android.googleprogressbar.library.ChromeFloatingCirclesDrawable;
import com.score.snooker.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lanlador.com.bean.Competition;
import org.lanlador.com.bean.DateItem;
import org.lanlador.com.bean.Event;
import org.lanlador.com.bean.GeneralCompetitionItem;
import org.lanlador.com.bean.ListItem;
import org.lanlador.com.bean.Player;
import org.lanlador.com.bean.Round;
import org.lanlador.com.interfaces.HeadToHeadListener;
import org.lanlador.com.interfaces.MatchChatListener;
import org.lanlador.com.interfaces.OnPlayerDetailListener;
import org.lanlador.com.interfaces.OnPlayerOpenedListener;
import org.lanlador.com.interfaces.PlayVideoListener;
import org.lanlador.com.interfaces.PrintMessageListener;
import org.lanlador.com.interfaces.ShowSlidePanel;
import org.lanlador.com.mysnooker.Constant;
import org.lanlador.com.services.PinLiveScoreService;

/**
 * Holds two lists: data, the full list given by the host, and filteredData, the one currently
 * shown. Item count, view types and binding all read filteredData, so every adapter position
 * refers to the filtered list.
 */
public class CompetitionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context context;
    /**
     * Full unfiltered list; the filter reads it but never changes it, and an empty query makes
     * filteredData point to this same list again.
     */
    private List<Object> data;
    /**
     * Set by the host from its scroll direction; setFadeAnimation reads it to choose the slide-up
     * or fall-down animation for a row being bound.
     */
    public boolean isScrollingUp = true;
    /**
     * Captured once at construction and never refreshed, so isUpcoming compares against the time
     * the adapter was created, not the time of binding.
     */
    private Date currentDate;
    /**
     * Starts as the same list object as data; publishResults replaces it with the filter's result.
     */
    private List<Object> filteredData;
    /**
     * -1 means a general list; any other value is the player whose page this is, which makes
     * onBindViewHolder keep that player on the left and skip the left image's click listener.
     */
    private int currentPlayerId;
    Activity activity;
    SharedPreferences prefs;
    private OnPlayerDetailListener onPlayerDetailListener;
    private OnPlayerOpenedListener onPlayerOpenedListener;
    private ShowSlidePanel slidePanelListener;
    private PrintMessageListener messageListener;
    /**
     * When true, every bind starts the row animation; the host can clear it to bind rows without
     * animating.
     */
    public boolean isToAnimate = true;
    private MatchChatListener matchChatListener;
    private HeadToHeadListener head2headListener;
    private PlayVideoListener videoListener;

    /**
     * Constructor for a player's page: playerId is placed on the left side of each row it appears
     * in.
     */
    public CompetitionAdapter(Context _context, List<Object> _data, int playerId, Activity _activity) {
        context = _context;
        data = _data;
        currentDate = new Date();
        filteredData = _data;
        currentPlayerId = playerId;
        activity = _activity;
        Log.e("Error", currentDate.toString());
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Constructor for a general list; -1 marks that no player is kept on the left side.
     */
    public CompetitionAdapter(Context _context, List<Object> _data, Activity _activity) {
        context = _context;
        data = _data;
        currentDate = new Date();
        Log.e("Error", currentDate.toString());
        filteredData = _data;
        currentPlayerId = -1;
        activity = _activity;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setVideoListener(PlayVideoListener listener) {
        videoListener = listener;
    }

    /**
     * Receives the displayed pair of players when the head-to-head button is tapped.
     */
    public void setOnHead2HeadListener(HeadToHeadListener listener) {
        head2headListener = listener;
    }

    /**
     * Receives the parsed video id and playlist flag from the watch button.
     */
    public void setOnPlayerOpenedListener(OnPlayerOpenedListener listener) {
        onPlayerOpenedListener = listener;
    }

    /**
     * Only TYPE_GENERAL gets the match layout; every other view type, including TYPE_DATE from
     * getItemViewType, falls to the default and gets the banner layout with a BannerAdHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (viewType) {
            case ListItem.TYPE_GENERAL: {
                View v = inflater.inflate(R.layout.competition_item_new, parent, false);
                return new CompetitionHolder(v);
            }
            default:
                View v = inflater.inflate(R.layout.banner_ad_layout, parent, false);
                return new BannerAdHolder(v);
        }
    }

    /**
     * The type is decided by the item's Java class rather than ListItem.getType; anything that is
     * neither a DateItem nor a GeneralCompetitionItem is treated as an ad row.
     */
    @Override
    public int getItemViewType(int position) {
        if (filteredData.get(position) instanceof DateItem) {
            return ListItem.TYPE_DATE;
        } else if (filteredData.get(position) instanceof GeneralCompetitionItem) {
            return ListItem.TYPE_GENERAL;
        } else
            return ListItem.TYPE_AD;
    }

    /**
     * Each call returns a new Filter. Android's Filter runs performFiltering on a worker thread
     * and publishResults on the main thread, so the scan of data below happens off the main
     * thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query is matched case-insensitively as a plain substring.
                String charString = charSequence.toString();
                List<Object> filtered;
                // An empty query restores the full list, including date and ad rows.
                if (charString.isEmpty()) {
                    filtered = data;
                } else {
                    // A non-empty query keeps only general match rows; date and ad rows are
                    // dropped from the result.
                    ArrayList<Object> filteredList = new ArrayList<>();
                    for (Object i : data) {
                        if (i instanceof ListItem) {
                            if (((ListItem) i).getType() == ListItem.TYPE_GENERAL) {
                                // The cast relies on the type check above: any ListItem reporting
                                // TYPE_GENERAL is taken to be a GeneralCompetitionItem.
                                Competition competition = ((GeneralCompetitionItem) i).getCompetition();
                                Player playerOne = getPlayer(competition.getPlayerOneId());
                                Player playerTwo = getPlayer(competition.getPlayerTwoId());
                                // Both players' names are joined into one string, so a query can
                                // span them: for players Ann Lee and Bo Kim the text is 'Ann Lee
                                // Bo Kim', and the query 'lee bo' matches across the two names.
                                String bothNames = playerOne.getFirstName() + " " + playerOne.getLastName() + " " + playerTwo.getFirstName() + " " +
                                        playerTwo.getLastName();
                                if (bothNames.toLowerCase().contains(charString.toLowerCase())) {
                                    // A fresh item wrapping the same Competition object is added,
                                    // so the competition is shared with the full list while the
                                    // item itself is new.
                                    GeneralCompetitionItem item = new GeneralCompetitionItem();
                                    item.setCompetition(competition);
                                    filteredList.add(item);
                                }
                            }
                        }
                    }
                    filtered = filteredList;
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // A null result leaves the current list in place, but the view is refreshed either
                // way.
                if (filterResults.values != null) {
                    filteredData = (List<Object>) filterResults.values;
                }
                // Whole-list refresh, since the filtered list can differ in length and order from
                // the one shown.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Binds only general match rows; for any other position nothing is done. It sets click
     * handlers, date, video button, sides and images, names and scores, round details and notes,
     * then applies one of the live, upcoming or finished states, and ends with the event name and
     * per-row listeners.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (filteredData.get(position) instanceof ListItem)
            if (((ListItem) filteredData.get(position)).getType() == ListItem.TYPE_GENERAL) {
                final Competition competition = ((GeneralCompetitionItem) filteredData.get(position)).getCompetition();
                final CompetitionHolder competitionHolder = (CompetitionHolder) holder;
                // The listener is set on every bind so it captures the competition now shown by
                // this recycled row, not one bound earlier.
                competitionHolder.v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rows without a worldSnookerId do not open the panel; otherwise the panel
                        // is opened 450 ms after the tap through a Handler on the thread that
                        // handled the click.
                        if (slidePanelListener != null && competition.getWorldSnookerId() != 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    slidePanelListener.showPanel(competition);
                                }
                            }, 450);
                        }
                    }
                });
                if (isToAnimate) {
                    setFadeAnimation(competitionHolder.itemView);
                }
                try {
                    // Any failure, including a null result from getDateInString, hides the date
                    // rather than leaving a recycled row's old text; INVISIBLE keeps its space in
                    // the layout.
                    String string_date = getDateInString(competition.getScheduledDate());
                    if (string_date != null) {
                        competitionHolder.matchDate.setVisibility(View.VISIBLE);
                        competitionHolder.matchDate.setText(string_date);
                    } else {
                        competitionHolder.matchDate.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception ex) {
                    competitionHolder.matchDate.setVisibility(View.INVISIBLE);
                }
                // The watch button shows only when the match has a non-empty video URL.
                if (competition.getYoutubeUrl().isEmpty()) {
                    competitionHolder.watchLive.setVisibility(View.GONE);
                } else {
                    competitionHolder.watchLive.setVisibility(View.VISIBLE);
                }

                // Players are looked up by id in Constant's lists and are in stored order here,
                // before any swap for a player page.
                Player playerOne = getPlayer(competition.getPlayerOneId());
                Player playerTwo = getPlayer(competition.getPlayerTwoId());
                if (playerOne.getPlayerId() == 376 || playerTwo.getPlayerId() == 376) {
                    competitionHolder.head2head.setVisibility(View.INVISIBLE);
                } else {
                    competitionHolder.head2head.setVisibility(View.VISIBLE);
                }
                competitionHolder.watchLive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Clickability acts as a guard while a tap is handled and is
                                // restored at the end of the runnable, after either the parse path
                                // or the fallback path.
                                if (competitionHolder.watchLive.isClickable()) {
                                    competitionHolder.watchLive.setClickable(false);
                                    try {
                                        String videoUrl = competition.getYoutubeUrl();
                                        String playlistId = "";
                                        String videoId = "";
                                        boolean isPlaylist = false;
                                        // Query-string form: the text after the first '=' is the
                                        // video id, cut at the first '&', and when there are three
                                        // or more '=' parts the third is taken whole as the
                                        // playlist id. A URL ending in 'v=abc&list=xyz' splits
                                        // into three parts with 'abc&list' second, giving video id
                                        // 'abc' and playlist id 'xyz'.
                                        if (videoUrl.contains("=") && !videoUrl.contains("youtu.be/")) {
                                            String[] urlSplit = videoUrl.split("=");
                                            videoId = urlSplit[1];
                                            if (urlSplit[1].contains("&")) {
                                                videoId = urlSplit[1].split("&")[0];
                                            }
                                            if (urlSplit.length > 2) {
                                                playlistId = urlSplit[2];
                                            }
                                        } else {
                                            // Short-link form: the text after the marker is the
                                            // video id, cut at '?', and the value of the first
                                            // query parameter becomes the playlist id. For
                                            // 'abc?si=xyz' the id is 'abc' and the playlist id is
                                            // 'xyz'. A URL in neither form throws on the index and
                                            // falls into the catch below.
                                            String[] urlSplit = videoUrl.split("youtu.be/");
                                            Log.e("videoUrl", urlSplit[1]);
                                            videoId = urlSplit[1];
                                            if (urlSplit[1].contains("?")) {
                                                videoId = urlSplit[1].split("\\?")[0];
                                                playlistId = urlSplit[1].split("\\?")[1].split("=")[1];
                                            }
                                            if (videoId.contains("&")) {
                                                videoId = videoId.split("&")[0];
                                            }
                                        }
                                        // Playlist mode depends only on the word 'playlist'
                                        // appearing in the URL; only the video id and this flag
                                        // reach the listener.
                                        if (videoUrl.contains("playlist")) {
                                            isPlaylist = true;
                                        }
                                        // Without a registered listener a successfully parsed URL
                                        // does nothing.
                                        if (onPlayerOpenedListener != null) {
                                            onPlayerOpenedListener.playVideo(videoId, isPlaylist);
                                        }
                                    } catch (Exception ex) {
                                        // Any parsing failure opens the raw URL with ACTION_VIEW;
                                        // if no activity can handle it, startActivity throws and
                                        // the toast is shown instead.
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(competition.getYoutubeUrl()));
                                            context.startActivity(intent);
                                        } catch (Exception iex) {
                                            Toast.makeText(context, "Install Youtube application to watch this match.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    competitionHolder.watchLive.setClickable(true);
                                }
                            }
                        }, 450);
                    }
                });


                // Scores start in stored order and are swapped together with the players below
                // when the page's player is stored second.
                int scoreOne = competition.getPlayerOneScore();
                int scoreTwo = competition.getPlayerTwoScore();
                Player player1;
                Player player2;
                String conceded;
                // The conceded name follows the stored order: a walkover flag on player two names
                // player one, otherwise player two is named.
                if (competition.isPlayerTwoWalkOver()) {
                    conceded = playerOne.getFirstName() + " " + playerOne.getLastName();
                } else {
                    conceded = playerTwo.getFirstName() + " " + playerTwo.getLastName();
                }
                // On a player's page that player is always shown on the left
                if (currentPlayerId != -1) {
                    // Example: on the page for player 7, a match stored as 12 vs 7 with score 3-5
                    // is shown as 7 vs 12 with score 5-3. The conceded name is computed exactly as
                    // above, so it does not depend on the swap.
                    if (playerOne.getPlayerId() != currentPlayerId) {
                        player1 = playerTwo;
                        player2 = playerOne;
                        int tempScore = scoreOne;
                        scoreOne = scoreTwo;
                        scoreTwo = tempScore;
                        if (competition.isPlayerTwoWalkOver()) {
                            conceded = playerOne.getFirstName() + " " + playerOne.getLastName();
                        } else {
                            conceded = playerTwo.getFirstName() + " " + playerTwo.getLastName();
                        }
                    } else {
                        player1 = playerOne;
                        player2 = playerTwo;
                    }
                } else {
                    player1 = playerOne;
                    player2 = playerTwo;
                }


                // Either walkover flag shows the message; the name comes from conceded, which only
                // player two's flag selects.
                if (competition.isPlayerOneWalkerOver() || competition.isPlayerTwoWalkOver()) {
                    competitionHolder.walkOver.setVisibility(View.VISIBLE);
                    competitionHolder.walkOver.setText(conceded + " conceded the match.");
                } else {
                    competitionHolder.walkOver.setVisibility(View.GONE);
                }
                // Type 1 on both sides shows photos; any other pair shows flags in the photo
                // slots.
                if (player1.getType() == 1 && player2.getType() == 1) {
                    boolean isMalePlayerOne, isMalePlayerTwo;
                    // An empty gender is treated as male for the placeholder image, but the
                    // head-to-head check further down needs an explicit 'M'.
                    if (!player1.getGender().isEmpty()) {
                        isMalePlayerOne = player1.getGender().equals("M");
                    } else {
                        isMalePlayerOne = true;
                    }
                    if (!player2.getGender().isEmpty()) {
                        isMalePlayerTwo = player2.getGender().equals("M");
                    } else {
                        isMalePlayerTwo = true;
                    }
                    // Sizes are restored to the values captured when the holder was created,
                    // because a previous bind of this row may have halved them in the flag branch.
                    competitionHolder.playerOneImg.getLayoutParams().width = competitionHolder.defaultImageWidth;
                    competitionHolder.playerOneImg.getLayoutParams().height = competitionHolder.defaultImageHeight;
                    competitionHolder.playerTwoImg.getLayoutParams().width = competitionHolder.defaultImageWidth;
                    competitionHolder.playerTwoImg.getLayoutParams().height = competitionHolder.defaultImageHeight;
                    setPlayerImages(competitionHolder.playerOneImg, player1.getPhotoUrl(), competitionHolder.playerTwoImg,
                            player2.getPhotoUrl(), isMalePlayerOne, isMalePlayerTwo);
                    competitionHolder.playerOneFlag.setVisibility(View.VISIBLE);
                    competitionHolder.playerTwoFlag.setVisibility(View.VISIBLE);
                    // Flag URLs are built from each player's nationality code and loaded into the
                    // small flag views.
                    String playerFlag1 = "http://www.lanlador.org/res/scorekeeper/gfx/flags/icondrawer/16/" +
                            player1.getNationality() + ".png";
                    String playerFlag2 = "http://www.lanlador.org/res/scorekeeper/gfx/flags/icondrawer/16/" +
                            player2.getNationality() + ".png";
                    loadCountryImage(competitionHolder.playerOneFlag, playerFlag1);
                    loadCountryImage(competitionHolder.playerTwoFlag, playerFlag2);
                    // Head-to-head is offered only when both genders are exactly 'M'.
                    if (player1.getGender().equals("M") && player2.getGender().equals("M")) {
                        competitionHolder.head2head.setVisibility(View.VISIBLE);
                    } else {
                        competitionHolder.head2head.setVisibility(View.GONE);
                    }
                } else {
                    // Flag rows use half the captured default size, for example 100 by 100 becomes
                    // 50 by 50, and both images get the same halved size.
                    ViewGroup.LayoutParams params = competitionHolder.playerOneImg.getLayoutParams();
                    params.width = competitionHolder.defaultImageWidth / 2;
                    params.height = competitionHolder.defaultImageHeight / 2;
                    competitionHolder.playerOneImg.requestLayout();

                    competitionHolder.playerOneImg.getLayoutParams().height = params.height;
                    competitionHolder.playerOneImg.getLayoutParams().width = params.width;


                    competitionHolder.playerTwoImg.requestLayout();
                    competitionHolder.playerTwoImg.getLayoutParams().height = params.height;
                    competitionHolder.playerTwoImg.getLayoutParams().width = params.width;
                    String playerFlag1 = "http://www.lanlador.org/res/scorekeeper/gfx/flags/icondrawer/16/" +
                            player1.getNationality() + ".png";
                    String playerFlag2 = "http://www.lanlador.org/res/scorekeeper/gfx/flags/icondrawer/16/" +
                            player2.getNationality() + ".png";
                    // Here the flags are drawn in the large image slots, so the small flag views
                    // are hidden and head-to-head is not offered.
                    setCountryImages(competitionHolder.playerOneImg, playerFlag1, competitionHolder.playerTwoImg, playerFlag2);
                    competitionHolder.playerOneFlag.setVisibility(View.INVISIBLE);
                    competitionHolder.playerTwoFlag.setVisibility(View.INVISIBLE);
                    competitionHolder.head2head.setVisibility(View.GONE);
                }
                // Type 1 shows first and last name; type 2 shows the team name, or when it is
                // blank the nationality followed by the team number, leaving the number out when
                // it is 0. For nationality 'ENG' and number 2 the text is 'ENG 2'; with number 0
                // it is 'ENG ' and the trim below removes the space. Any other type leaves the
                // name empty.
                String playerNameOne = "";
                if (player1.getType() == 1) {
                    playerNameOne += player1.getFirstName() + " " + player1.getLastName();
                } else if (player1.getType() == 2) {
                    playerNameOne = player1.getTeamName();
                    if (playerNameOne.trim().isEmpty()) {
                        playerNameOne = player1.getNationality() + " " + (player1.getTeamNumber() == 0 ? "" : player1.getTeamNumber());
                    }
                }

                competitionHolder.playerOneName.setText(playerNameOne.trim());
                competitionHolder.playerOneScore.setText(String.valueOf(scoreOne));
                // Same naming rules as the left side.
                String playerNameTwo = "";
                if (player2.getType() == 1) {
                    playerNameTwo += player2.getFirstName() + " " + player2.getLastName();
                } else if (player2.getType() == 2) {
                    playerNameTwo = player2.getTeamName();
                    if (playerNameTwo.trim().isEmpty()) {
                        playerNameTwo = player2.getNationality() + " " + (player2.getTeamNumber() == 0 ? "" : player2.getTeamNumber());
                    }
                }
                competitionHolder.playerTwoName.setText(playerNameTwo.trim());
                competitionHolder.playerTwoScore.setText(String.valueOf(scoreTwo));
                // The round drives the round name, best-of text and prize money; with no round all
                // three are hidden.
                Round round = competition.getRound();
                if (round != null) {
                    competitionHolder.roundOf.setVisibility(View.VISIBLE);
                    if (competition.getRound().getDistance() > 0) {
                        competitionHolder.bestOf.setVisibility(View.VISIBLE);
                    } else {
                        competitionHolder.bestOf.setVisibility(View.GONE);
                    }
                    competitionHolder.prizeMoney.setVisibility(View.VISIBLE);
                    competitionHolder.roundOf.setText(String.format("%s", round.getRoundName()));
                    // The best-of count is 2 * distance - 1: distance 10 gives 'Best of 19'. A
                    // distance of zero or less hides it.
                    if (round.getDistance() > 0) {
                        competitionHolder.bestOf.setVisibility(View.VISIBLE);
                        competitionHolder.bestOf.setText(String.format("Best of %d", 2 * round.getDistance() - 1));
                    } else
                        competitionHolder.bestOf.setVisibility(View.GONE);

                    // Only GBP and USD get a symbol, compared without case; any other currency
                    // shows the bare number.
                    String currency = "";
                    if (round.getCurrency().equalsIgnoreCase("GBP")) {
                        currency = "\u00A3";
                    } else if (round.getCurrency().equalsIgnoreCase("USD")) {
                        currency = "$";
                    }

                    // Groups digits in threes with no decimals: a prize of 250000 in GBP shows as
                    // the pound sign followed by 250,000. A prize of 0 or less hides the view.
                    DecimalFormat formatter = new DecimalFormat("##,###");
                    if (round.getPrizeMoney() > 0) {
                        competitionHolder.prizeMoney.setVisibility(View.VISIBLE);
                        competitionHolder.prizeMoney.setText(String.format("%s%s", currency, formatter.format(round.getPrizeMoney())));
                    } else {
                        competitionHolder.prizeMoney.setVisibility(View.GONE);
                    }
                } else {
                    competitionHolder.roundOf.setVisibility(View.GONE);
                    competitionHolder.bestOf.setVisibility(View.GONE);
                    competitionHolder.prizeMoney.setVisibility(View.GONE);
                }

                // Notes may contain HTML; fromHtml followed by toString keeps only the text,
                // dropping tags and styling.
                if (competition.getNotes() != null && !competition.getNotes().isEmpty()) {
                    competitionHolder.notes.setVisibility(View.VISIBLE);
                    competitionHolder.notes.setText(Html.fromHtml(competition.getNotes()).toString());
                } else {
                    competitionHolder.notes.setVisibility(View.GONE);
                }
                // Default separator for a match with no round; the state branches below may
                // replace it.
                if (competition.getRound() == null) {
                    competitionHolder.vs.setText("-");
                }
                // Rows are recycled, so every state branch below must bind or unbind each badge,
                // color filter and alpha that another state may have set. Otherwise a reused row
                // keeps a stale LIVE, W/L or ranking badge. The views that only a live match fills
                // are hidden first, and the live branch shows the ones it fills.
                competitionHolder.averageShotLayout.setVisibility(View.GONE);
                competitionHolder.breakLayout.setVisibility(View.GONE);
                competitionHolder.playerOneFrameScore.setVisibility(View.INVISIBLE);
                competitionHolder.playerTwoFrameScore.setVisibility(View.INVISIBLE);
                competitionHolder.playerOneAnim.setVisibility(View.INVISIBLE);
                competitionHolder.playerTwoAnim.setVisibility(View.INVISIBLE);
                // Unfinished means live: the prize is hidden and a LIVE or BREAK badge goes in the
                // left badge slot, with the other one unbound so a recycled row never shows both.
                if (competition.isUnfinished()) {
                    competitionHolder.prizeMoney.setVisibility(View.GONE);
                    if (!competition.isOnBreak()) {
                        competitionHolder.isLive.bind(competitionHolder.leftBadgeLayout);
                        competitionHolder.onBreak.unbind();
                    } else {
                        competitionHolder.isLive.unbind();
                        competitionHolder.onBreak.bind(competitionHolder.leftBadgeLayout);
                        competitionHolder.playerOneAnim.setVisibility(View.INVISIBLE);
                        competitionHolder.playerTwoAnim.setVisibility(View.INVISIBLE);
                    }
                    competitionHolder.upcomingBadge.unbind();
                    competitionHolder.winnerBadge.unbind();
                    competitionHolder.loserBadge.unbind();
                    competitionHolder.playerOneScore.setVisibility(View.VISIBLE);
                    competitionHolder.playerTwoScore.setVisibility(View.VISIBLE);
                    // For a live match the separator carries the best-of count instead of the
                    // bestOf line, so distance 5 gives '(9)'.
                    if (competition.getRound() != null) {
                        if (competition.getRound().getDistance() > 0) {
                            competitionHolder.vs.setText("(" + String.valueOf(2 * competition.getRound().getDistance() - 1) + ")");
                        } else {
                            competitionHolder.vs.setText(" - ");
                        }
                    }
                    competitionHolder.bestOf.setVisibility(View.GONE);
                    // Any loser tint and faded name from a finished match shown earlier in this
                    // row are cleared.
                    competitionHolder.playerTwoImg.clearColorFilter();
                    competitionHolder.playerOneImg.clearColorFilter();
                    competitionHolder.playerTwoName.setAlpha(1);
                    competitionHolder.playerOneName.setAlpha(1);
                    // Ranking badges are shown only for a ranking above 0; setBadgeCount replaces
                    // the placeholder text the badge was created with.
                    if (player1.getCurrentRanking() > 0) {
                        competitionHolder.playerOneRanking.setBadgeCount(String.valueOf(player1.getCurrentRanking())).bind(competitionHolder.playerOneImg);
                    } else {
                        competitionHolder.playerOneRanking.unbind();
                    }
                    if (player2.getCurrentRanking() > 0) {
                        competitionHolder.playerTwoRanking.setBadgeCount(String.valueOf(player2.getCurrentRanking())).bind(competitionHolder.playerTwoImg);

                    } else {
                        competitionHolder.playerTwoRanking.unbind();
                    }

                    // Average shot times are shown only when non-empty, each side checked on its
                    // own.
                    if (competition.getPlayerOneAverageShotTime().isEmpty()) {
                        competitionHolder.playerOneAverageShotTime.setVisibility(View.GONE);
                    } else {
                        competitionHolder.playerOneAverageShotTime.setVisibility(View.VISIBLE);
                        competitionHolder.playerOneAverageShotTime.setText(competition.getPlayerOneAverageShotTime());
                    }
                    if (competition.getPlayerTwoAverageShotTime().isEmpty()) {
                        competitionHolder.playerTwoAverageShotTime.setVisibility(View.GONE);
                    } else {
                        competitionHolder.playerTwoAverageShotTime.setVisibility(View.VISIBLE);
                        competitionHolder.playerTwoAverageShotTime.setText(competition.getPlayerTwoAverageShotTime());
                    }
                    competitionHolder.playerTwoFrameScore.setText(String.valueOf(competition.getPlayerTwoFrameScore()));
                    competitionHolder.playerOneFrameScore.setText(String.valueOf(competition.getPlayerOneFrameScore()));

                    // The live-only containers hidden before the branches are shown again here,
                    // and may be hidden once more by the break checks below.
                    competitionHolder.averageShotLayout.setVisibility(View.VISIBLE);
                    competitionHolder.breakLayout.setVisibility(View.VISIBLE);
                    // Not on an interval: the player whose break flag is set gets the 'Break : n'
                    // text and the spinner. Player one's flag is checked first, and with neither
                    // flag set both texts and spinners are hidden.
                    if (!competition.isOnBreak()) {
                        competitionHolder.pointsRemaining.setVisibility(View.VISIBLE);
                        if (competition.isPlayerOneOnBreak()) {
                            competitionHolder.playerOneBreak.setVisibility(View.VISIBLE);
                            competitionHolder.playerOneBreak.setText("Break : " + competition.getPlayerOneBreak());
                            competitionHolder.playerTwoBreak.setVisibility(View.INVISIBLE);
                            competitionHolder.playerOneAnim.setVisibility(View.VISIBLE);
                            competitionHolder.playerTwoAnim.setVisibility(View.INVISIBLE);
                        } else if (competition.isPlayerTwoOnBreak()) {
                            competitionHolder.playerTwoBreak.setVisibility(View.VISIBLE);
                            competitionHolder.playerTwoBreak.setText("Break : " + competition.getPlayerTwoBreak());
                            competitionHolder.playerOneBreak.setVisibility(View.INVISIBLE);
                            competitionHolder.playerOneAnim.setVisibility(View.INVISIBLE);
                            competitionHolder.playerTwoAnim.setVisibility(View.VISIBLE);
                        } else {
                            competitionHolder.playerOneBreak.setVisibility(View.INVISIBLE);
                            competitionHolder.playerTwoBreak.setVisibility(View.INVISIBLE);
                            competitionHolder.playerOneAnim.setVisibility(View.INVISIBLE);
                            competitionHolder.playerTwoAnim.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // During an interval the break row, break texts, remaining points and
                        // spinners are all hidden.
                        competitionHolder.breakLayout.setVisibility(View.GONE);
                        competitionHolder.playerOneBreak.setVisibility(View.INVISIBLE);
                        competitionHolder.playerTwoBreak.setVisibility(View.INVISIBLE);
                        competitionHolder.pointsRemaining.setVisibility(View.INVISIBLE);
                        competitionHolder.playerOneAnim.setVisibility(View.INVISIBLE);
                        competitionHolder.playerTwoAnim.setVisibility(View.INVISIBLE);
                    }
                    // Both breaks at -1 hides the break row, frame scores, spinners and chat
                    // button; otherwise frame scores, break row and chat are shown and the
                    // points-left text is set.
                    if (competition.getPlayerOneBreak() == -1 && competition.getPlayerTwoBreak() == -1) {
                        competitionHolder.breakLayout.setVisibility(View.GONE);
                        competitionHolder.playerOneFrameScore.setVisibility(View.INVISIBLE);
                        competitionHolder.playerTwoFrameScore.setVisibility(View.INVISIBLE);
                        competitionHolder.playerOneAnim.setVisibility(View.INVISIBLE);
                        competitionHolder.playerTwoAnim.setVisibility(View.INVISIBLE);
                        competitionHolder.matchChat.setVisibility(View.GONE);
                    } else {
                        competitionHolder.playerOneFrameScore.setVisibility(View.VISIBLE);
                        competitionHolder.playerTwoFrameScore.setVisibility(View.VISIBLE);
                        competitionHolder.breakLayout.setVisibility(View.VISIBLE);
                        competitionHolder.matchChat.setVisibility(View.VISIBLE);
                        competitionHolder.pointsRemaining.setText(competition.getPointsLeft());
                    }

                } else if (competition.getWinnerId() == 0) {
                    // Not live and no winner means upcoming: the UPCOMING badge goes in the right
                    // slot, scores are hidden, the separator reads 'VS', and badges and tints from
                    // a live or finished match are removed.
                    competitionHolder.upcomingBadge.bind(competitionHolder.rightBadgeLayout);
                    competitionHolder.playerTwoImg.clearColorFilter();
                    competitionHolder.playerOneImg.clearColorFilter();
                    competitionHolder.playerTwoName.setAlpha(1);
                    competitionHolder.playerOneName.setAlpha(1);
                    competitionHolder.winnerBadge.unbind();
                    competitionHolder.loserBadge.unbind();
                    competitionHolder.isLive.unbind();
                    competitionHolder.onBreak.unbind();
                    competitionHolder.playerOneScore.setVisibility(View.GONE);
                    competitionHolder.playerTwoScore.setVisibility(View.GONE);
                    competitionHolder.vs.setText("VS");
                    // bestOf is shown again here because the live and finished branches hide it;
                    // its text was already set from the round above.
                    if (competition.getRound() != null) {
                        if (competition.getRound().getDistance() > 0) {
                            competitionHolder.bestOf.setVisibility(View.VISIBLE);
                        } else {
                            competitionHolder.bestOf.setVisibility(View.GONE);
                        }
                    } else {
                        competitionHolder.bestOf.setVisibility(View.GONE);
                    }
                    if (player1.getCurrentRanking() > 0) {
                        competitionHolder.playerOneRanking.setBadgeCount(String.valueOf(player1.getCurrentRanking())).bind(competitionHolder.playerOneImg);
                    } else {
                        competitionHolder.playerOneRanking.unbind();
                    }
                    if (player2.getCurrentRanking() > 0) {
                        competitionHolder.playerTwoRanking.setBadgeCount(String.valueOf(player2.getCurrentRanking())).bind(competitionHolder.playerTwoImg);
                    } else {
                        competitionHolder.playerTwoRanking.unbind();
                    }
                } else if (competition.getWinnerId() != 0) {
                    // The winner id is compared with the displayed players, so after a swap for a
                    // player page the W badge still goes to the right side. The loser's photo gets
                    // a color filter and its name drops to 40% opacity. A winner id matching
                    // neither player shows no W or L badge.
                    if (competition.getWinnerId() == player1.getPlayerId()) {
                        competitionHolder.winnerBadge.setBadgeGravity(Gravity.RIGHT).bind(competitionHolder.playerOneImg);
                        competitionHolder.loserBadge.setBadgeGravity(Gravity.TOP | Gravity.LEFT).bind(competitionHolder.playerTwoImg);
                        competitionHolder.playerTwoImg.setColorFilter(Color.parseColor("#55000000"));
                        competitionHolder.playerTwoName.setAlpha(0.4f);
                        competitionHolder.playerOneImg.clearColorFilter();
                        competitionHolder.playerOneName.setAlpha(1);
                    } else if (competition.getWinnerId() == player2.getPlayerId()) {
                        competitionHolder.winnerBadge.setBadgeGravity(Gravity.LEFT).bind(competitionHolder.playerTwoImg);
                        competitionHolder.loserBadge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT).bind(competitionHolder.playerOneImg);
                        competitionHolder.playerOneImg.setColorFilter(Color.parseColor("#55000000"));
                        competitionHolder.playerOneName.setAlpha(0.4f);
                        competitionHolder.playerTwoImg.clearColorFilter();
                        competitionHolder.playerTwoName.setAlpha(1);
                    } else {
                        competitionHolder.playerTwoImg.clearColorFilter();
                        competitionHolder.playerTwoName.setAlpha(1);
                        competitionHolder.playerOneImg.clearColorFilter();
                        competitionHolder.playerOneName.setAlpha(1);
                        competitionHolder.winnerBadge.unbind();
                        competitionHolder.loserBadge.unbind();
                    }
                    // Live and upcoming badges are removed, scores are shown, and ranking badges
                    // are unbound, so finished rows show W and L instead of rankings.
                    competitionHolder.upcomingBadge.unbind();
                    competitionHolder.isLive.unbind();
                    competitionHolder.onBreak.unbind();
                    competitionHolder.playerOneScore.setVisibility(View.VISIBLE);
                    competitionHolder.playerTwoScore.setVisibility(View.VISIBLE);
                    if (competition.getRound() != null) {
                        if (competition.getRound().getDistance() > 0) {
                            // Same best-of separator as in the live state, so distance 7 gives
                            // '(13)'.
                            competitionHolder.vs.setText("(" + String.valueOf(2 * competition.getRound().getDistance() - 1) + ")");
                        } else {
                            competitionHolder.vs.setText(" - ");
                        }
                    } else {
                        competitionHolder.vs.setText("-");
                    }
                    competitionHolder.bestOf.setVisibility(View.GONE);
                    competitionHolder.playerOneRanking.unbind();
                    competitionHolder.playerTwoRanking.unbind();
                } else {
                    competitionHolder.upcomingBadge.bind(competitionHolder.rightBadgeLayout);
                    competitionHolder.playerTwoImg.setAlpha(1f);
                    competitionHolder.playerOneImg.setAlpha(1f);
                    competitionHolder.playerTwoName.setAlpha(1);
                    competitionHolder.playerOneName.setAlpha(1);
                    competitionHolder.winnerBadge.unbind();
                    competitionHolder.loserBadge.unbind();
                    competitionHolder.isLive.unbind();
                    competitionHolder.playerOneScore.setVisibility(View.GONE);
                    competitionHolder.playerTwoScore.setVisibility(View.GONE);
                    competitionHolder.vs.setText("VS");

                    if (competition.getRound() != null) {
                        competitionHolder.prizeMoney.setVisibility(View.VISIBLE);
                    } else {
                        competitionHolder.prizeMoney.setVisibility(View.GONE);
                    }
                    if (competition.getRound().getDistance() > 0) {
                        competitionHolder.bestOf.setVisibility(View.VISIBLE);
                    } else {
                        competitionHolder.bestOf.setVisibility(View.GONE);
                    }

                    if (player1.getCurrentRanking() > 0) {
                        competitionHolder.playerOneRanking.setBadgeCount(String.valueOf(player1.getCurrentRanking())).bind(competitionHolder.playerOneImg);
                    } else {
                        competitionHolder.playerOneRanking.unbind();
                    }
                    if (player2.getCurrentRanking() > 0) {
                        competitionHolder.playerTwoRanking.setBadgeCount(String.valueOf(player2.getCurrentRanking())).bind(competitionHolder.playerTwoImg);
                    } else {
                        competitionHolder.playerTwoRanking.unbind();
                    }
                }
                // The event is looked up by id; the shown name is sponsor and name joined and
                // trimmed, so a blank sponsor leaves no leading space.
                Event event = getEvent(competition.getEventId());
                if (event != null) {
                    competitionHolder.eventName.setVisibility(View.VISIBLE);
                    competitionHolder.eventName.setText((event.getSponsor() + " " + event.getName()).trim());
                } else {
                    competitionHolder.eventName.setVisibility(View.GONE);
                }
                // currentPlayerId is fixed at construction, so on a player page the left image
                // never gets a detail listener from this adapter and tapping the page's own player
                // does nothing.
                if (currentPlayerId == -1) {
                    // playerOneRipple was found by the same view id as playerOneImg, so this
                    // listener sits on the left photo itself.
                    final Player finalPlayerOne = player1;
                    competitionHolder.playerOneRipple.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (onPlayerDetailListener != null && finalPlayerOne.getPlayerId() != 376) {
                                onPlayerDetailListener.onPlayerDetailClicked(finalPlayerOne);
                            }
                        }
                    });
                }
                // The right image opens the player's details whenever a listener is registered,
                // except for player id 376.
                final Player finalPlayerTwo = player2;
                competitionHolder.playerTwoRipple.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onPlayerDetailListener != null && finalPlayerTwo.getPlayerId() != 376) {
                            onPlayerDetailListener.onPlayerDetailClicked(finalPlayerTwo);
                        }
                    }
                });
                // Head-to-head receives the players in displayed order, left first.
                final Player finalPlayer = player1;
                competitionHolder.head2head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (head2headListener != null) {
                            head2headListener.onHeadToHead(finalPlayer, finalPlayerTwo);
                        }
                    }
                });
                // Team against team: W and L badges are removed even if the finished branch bound
                // them.
                if (player1.getType() == 2 && finalPlayerTwo.getType() == 2) {
                    competitionHolder.winnerBadge.unbind();
                    competitionHolder.loserBadge.unbind();
                }
                // For a live match the chat button depends only on worldSnookerId, overriding the
                // break checks above: hidden when it is 0, shown otherwise.
                if (competition.isUnfinished() && competition.getWorldSnookerId() == 0) {
                    competitionHolder.matchChat.setVisibility(View.GONE);
                } else if (competition.isUnfinished() && competition.getWorldSnookerId() != 0) {
                    competitionHolder.matchChat.setVisibility(View.VISIBLE);
                }
                // The chat screen gets event, round, match number and worldSnookerId plus both
                // player ids in displayed order.
                competitionHolder.matchChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (matchChatListener != null) {
                            matchChatListener.setMatchChatScreen(competition.getEventId(), competition.getRoundId(),
                                    competition.getNumber(), competition.getWorldSnookerId(), finalPlayer.getPlayerId(),
                                    finalPlayerTwo.getPlayerId());
                        }
                    }
                });
                // Only live matches show the pin button.
                competitionHolder.pinImage.setVisibility(competition.isUnfinished() ? View.VISIBLE : View.GONE);
                competitionHolder.pinImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A match whose notification id is already in
                        // PinLiveScoreService.notifications is not pinned twice; otherwise the
                        // whole Competition is sent to the service under the key 'id', which needs
                        // Competition to be Serializable or Parcelable.
                        if (!alreadyPinned(competition.getNotificationId())) {
                            Intent intent = new Intent(context, PinLiveScoreService.class);
                            intent.putExtra("id", competition);
                            context.startService(intent);
                        }
                    }
                });

            }
    }

    public void setMatchChatListener(MatchChatListener listener) {
        matchChatListener = listener;
    }

    /**
     * Loads a new animation on each call: isScrollingUp true gives the slide-up animation, false
     * the fall-down one.
     */
    public void setFadeAnimation(View view) {
        Animation animation;
        if (!isScrollingUp) {
            animation = AnimationUtils.loadAnimation(context, R.anim.item_animation_fall_down);
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.item_animation_slide_up);
        }
        view.startAnimation(animation);
    }

    /**
     * Linear scan of the service's static list of pinned matches, compared by notification id.
     */
    private boolean alreadyPinned(int id) {
        for (PinLiveScoreService.PinnedMatch i : PinLiveScoreService.notifications) {
            if (i.notificationId == id)
                return true;
        }
        return false;
    }

    /**
     * Returns the first event in Constant.allTournaments with the id, or null when none matches,
     * which hides the event name.
     */
    private Event getEvent(int eventId) {
        for (Event item : Constant.allTournaments) {
            if (item.getEventId() == eventId)
                return item;
        }
        return null;
    }

    /**
     * Formats as two-digit day, short month name, four-digit year and 12-hour time with an AM/PM
     * marker, in the default locale. Any exception while formatting yields null instead.
     */
    private String getDateInString(Date date) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");
            return dateFormat.format(date);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * True only when the date is strictly later than currentDate, the adapter's creation time.
     */
    private boolean isUpcoming(Date scheduledDate) {
        return (scheduledDate.after(currentDate));
    }

    private void setPlayerImages(ImageView player1, String player1Url, ImageView player2, String player2Url, boolean isMalePlayer1, boolean isMalePlayer2) {
        loadPlayerImage(player1, player1Url, isMalePlayer1);
        loadPlayerImage(player2, player2Url, isMalePlayer2);
    }

    /**
     * Circle-cropped photo that cross-fades in; the placeholder and the error image are both
     * chosen by gender, the male one when isMale is true.
     */
    private void loadPlayerImage(ImageView imageView, String imageUrl, boolean isMale) {
        Glide.with(context)
                .load(imageUrl)
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(isMale ? R.drawable.place_holder : R.drawable.female_placeholder)
                        .error(!isMale ? R.drawable.female_placeholder : R.drawable.place_holder)).transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    private void setCountryImages(ImageView player1, String player1Url, ImageView player2, String player2Url) {
        loadCountryImage(player1, player1Url);
        loadCountryImage(player2, player2Url);
    }

    /**
     * Center-cropped flag that cross-fades in; the generic flag drawable shows while loading and
     * on failure.
     */
    private void loadCountryImage(ImageView imageView, String imageUrl) {
        Glide.with(context)
                .load(imageUrl)
                .apply(RequestOptions.centerCropTransform()
                        .placeholder(R.drawable.flag)
                        .error(R.drawable.flag))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * Counts the filtered list, so a query shrinks the list without touching data.
     */
    @Override
    public int getItemCount() {
        return filteredData.size();
    }


    public void setMessageListener(PrintMessageListener listener) {
        messageListener = listener;
    }

    /**
     * Receives the player whose image was tapped, as shown on that side of the row.
     */
    public void setOnPlayerDetailListener(OnPlayerDetailListener listener) {
        onPlayerDetailListener = listener;
    }

    /**
     * Receives a competition 450 ms after its row is tapped, only when it has a worldSnookerId.
     */
    public void setShowPanelListener(ShowSlidePanel listener) {
        slidePanelListener = listener;
    }

    /**
     * Views of one match row, looked up once per holder; the badges are also created once here and
     * then bound or unbound on each bind.
     */
    class CompetitionHolder extends RecyclerView.ViewHolder {
        View v;
        ImageView leftBadgeLayout, rightBadgeLayout, watchLive, matchChat, pinImage;
        TextView matchDate;
        TextView eventName, notes, walkOver, roundOf, bestOf, prizeMoney, vs, pointsRemaining;
        public MaterialButton head2head;
        ImageView playerOneRipple, playerTwoRipple, playerOneFlag, playerTwoFlag;
        ProgressBar playerOneAnim, playerTwoAnim;
        ImageView playerOneImg, playerTwoImg;
        /**
         * Image size from the layout at creation, used to restore full size after the flag branch
         * halved it.
         */
        int defaultImageWidth, defaultImageHeight;
        TextView playerOneScore, playerOneName, playerOneAverageShotTime, playerOneFrameScore, playerOneBreak;
        TextView playerTwoScore, playerTwoName, playerTwoAverageShotTime, playerTwoFrameScore, playerTwoBreak;
        LinearLayout breakLayout, averageShotLayout;
        /**
         * Each badge is a single object per row; bind attaches it to a view and unbind removes it,
         * so each bind must unbind any badge the new state does not use.
         */
        BadgeView winnerBadge, loserBadge, playerOneRanking, playerTwoRanking, upcomingBadge, isLive, onBreak;


        CompetitionHolder(View view) {
            super(view);
            v = view;
            leftBadgeLayout = view.findViewById(R.id.left_badge);
            rightBadgeLayout = view.findViewById(R.id.right_badge);
            matchDate = view.findViewById(R.id.match_date);
            watchLive = view.findViewById(R.id.watch_live);
            notes = view.findViewById(R.id.notes);
            eventName = view.findViewById(R.id.event_name);
            walkOver = view.findViewById(R.id.walk_over);
            vs = view.findViewById(R.id.vs);
            breakLayout = view.findViewById(R.id.break_layout);
            averageShotLayout = view.findViewById(R.id.average_layout);
            pointsRemaining = view.findViewById(R.id.pointsLeft);
            head2head = view.findViewById(R.id.head2head);
            playerOneFlag = view.findViewById(R.id.player_one_flag);
            playerTwoFlag = view.findViewById(R.id.player_two_flag);
            // Same id as playerOneImg below, so both fields hold the same view; the right side
            // works the same way.
            playerOneRipple = view.findViewById(R.id.playerOneImage);
            playerTwoRipple = view.findViewById(R.id.playerTwoImage);
            matchChat = view.findViewById(R.id.match_chat_button);
            pinImage = view.findViewById(R.id.pin_image);
            roundOf = view.findViewById(R.id.round_of);
            bestOf = view.findViewById(R.id.best_of);
            prizeMoney = view.findViewById(R.id.prize_money);
            playerTwoAnim = view.findViewById(R.id.player_two_anim);
            // Each live spinner gets its own drawable and starts hidden until a player is at the
            // table on a break.
            playerTwoAnim.setIndeterminateDrawable(new ChromeFloatingCirclesDrawable.Builder(context).build());
            playerOneAnim = view.findViewById(R.id.player_one_anim);
            playerOneAnim.setIndeterminateDrawable(new ChromeFloatingCirclesDrawable.Builder(context).build());
            playerOneAnim.setVisibility(View.INVISIBLE);
            playerTwoAnim.setVisibility(View.INVISIBLE);
            playerOneImg = view.findViewById(R.id.playerOneImage);
            // Read before any bind changes the params, so these are the sizes from the layout
            // file.
            defaultImageWidth = playerOneImg.getLayoutParams().width;
            defaultImageHeight = playerOneImg.getLayoutParams().height;
            playerOneScore = view.findViewById(R.id.playerOneScore);
            playerOneName = view.findViewById(R.id.playerOneName);
            playerOneAverageShotTime = view.findViewById(R.id.playerOneAverageTime);
            // The frame score fields use the '...Break' ids and the break fields use the
            // '...BreakScore' ids.
            playerOneFrameScore = view.findViewById(R.id.playerOneBreak);
            playerOneBreak = view.findViewById(R.id.playerOneBreakScore);
            playerTwoImg = view.findViewById(R.id.playerTwoImage);
            playerTwoScore = view.findViewById(R.id.playerTwoScore);
            playerTwoName = view.findViewById(R.id.playerTwoName);
            playerTwoAverageShotTime = view.findViewById(R.id.playerTwoAverageTime);
            playerTwoFrameScore = view.findViewById(R.id.playerTwoBreak);
            playerTwoBreak = view.findViewById(R.id.playerTwoBreakScore);
            winnerBadge = BadgeFactory.createCircle(context)
                    .setBadgeCount("W")
                    .setBadgeBackground(context.getResources().getColor(R.color.colorPrimary));
            loserBadge = BadgeFactory.createCircle(context)
                    .setBadgeCount("L")
                    .setBadgeBackground(context.getResources().getColor(R.color.colorAccent));
            // Ranking badges start with placeholder text that onBindViewHolder replaces with the
            // ranking before binding.
            playerOneRanking = BadgeFactory.createCircle(context)
                    .setBadgeCount("W").setBadgeGravity(Gravity.TOP | Gravity.RIGHT)
                    .setBadgeBackground(context.getResources().getColor(R.color.colorAccent));
            playerTwoRanking = BadgeFactory.createCircle(context)
                    .setBadgeCount("W")
                    .setBadgeBackground(context.getResources().getColor(R.color.colorAccent)).setBadgeGravity(Gravity.TOP | Gravity.LEFT);

            int textSize, width, height;
            // Tablets get larger rectangle badges, 138 by 39 with text size 16, against 92 by 26
            // with text size 12 on phones.
            if (Constant.isTablet(context)) {
                width = 138;
                height = 39;
                textSize = 16;
            } else {
                width = 92;
                height = 26;
                textSize = 12;
            }
            upcomingBadge = BadgeFactory.createRectangle(context)
                    .setBadgeBackground(context.getResources().getColor(R.color.colorAccent))
                    .setBadgeCount("UPCOMING")
                    .setTextSize(textSize)
                    .setWidth(width)
                    .setHeight(height)
                    .setBadgeGravity(Gravity.RIGHT);
            upcomingBadge.setPadding(10, 10, 10, 10);
            isLive = BadgeFactory.createRectangle(context)
                    .setBadgeBackground(context.getResources().getColor(R.color.colorAccent))
                    .setTextSize(textSize)
                    .setBadgeCount("LIVE")
                    .setWidth(width)
                    .setHeight(height)
                    .setBadgeGravity(Gravity.TOP | Gravity.LEFT);
            isLive.setPadding(10, 10, 10, 10);
            onBreak = BadgeFactory.createRectangle(context)
                    .setBadgeBackground(context.getResources().getColor(R.color.colorAccent))
                    .setTextSize(textSize)
                    .setBadgeCount("BREAK")
                    .setWidth(width)
                    .setHeight(height)
                    .setBadgeGravity(Gravity.TOP | Gravity.LEFT);
            onBreak.setPadding(10, 10, 10, 10);
            Log.e("REPEAT", "CALLED");
        }
    }

    /**
     * Holder for every row type that is not a general match, inflated from the banner layout by
     * onCreateViewHolder; it binds nothing.
     */
    class BannerAdHolder extends RecyclerView.ViewHolder {
        private View v;

        BannerAdHolder(View view) {
            super(view);
            v = view;
        }
    }

    /**
     * Holds the frame layout found by the fl_adplaceholder id in its view.
     */
    class NativeBannerAdHolder extends RecyclerView.ViewHolder {
        FrameLayout frameLayout;

        NativeBannerAdHolder(View view) {
            super(view);
            frameLayout = view.findViewById(R.id.fl_adplaceholder);
        }
    }

    /**
     * The item id is the position itself, so it changes whenever filtering moves a row.
     */
    @Override
    public long getItemId(int item) {
        return item;
    }

    /**
     * Looks in Constant.playersData first, then Constant.allPlayers, and returns the first player
     * with the id; null when neither list has it.
     */
    private Player getPlayer(int playerId) {
        for (Player p : Constant.playersData) {
            if (p.getPlayerId() == playerId) {
                return p;
            }
        }

        for (Player p : Constant.allPlayers) {
            if (p.getPlayerId() == playerId)
                return p;
        }
        return null;
    }
}
