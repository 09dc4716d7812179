/*
 * Feeds a RecyclerView with a mixed list of round headers, match rows and ad rows, drawing each
 * match as a card with players, scores, status badges, round details and click actions. The full
 * list passed in is kept in data, and filteredData is what the view shows. Both start as the same
 * list, and the Filter swaps filteredData for a name-matched subset or back to data. Player and
 * event records are not carried in the rows but looked up by id in the shared lists on Constant
 * whenever a row is bound or filtered. Round headers are sticky and, in a staggered grid, span
 * every column. Clicks are passed out through listener fields that the host sets through the
 * setter methods.
 */
package org.lanlador.com.org.snooker.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.allenliu.badgeview.BadgeFactory;
import com.allenliu.badgeview.BadgeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.button.MaterialButton;
import com.jay.widget.StickyHeaders;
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
import org.lanlador.com.interfaces.OnPlayerDetailListener;
import org.lanlador.com.interfaces.OnPlayerOpenedListener;
import org.lanlador.com.interfaces.PlayVideoListener;
import org.lanlador.com.interfaces.ShowSlidePanel;
import org.lanlador.com.mysnooker.Constant;

/**
 * Implements StickyHeaders so a sticky-header layout can ask which rows to pin, ViewSetup to raise
 * and lower a pinned header, and Filterable for searching by player name.
 */
public class SessionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaders, StickyHeaders.ViewSetup,
        Filterable {

    /**
     * Complete list as given to the constructor. The filter always searches this list rather than
     * filteredData, so each new query starts again from all rows.
     */
    private List<Object> data;
    /**
     * Rows actually displayed. Item count, view types and sticky-header checks all read from it.
     * It holds the same list object as data until a filter result replaces it.
     */
    private List<Object> filteredData;
    private OnPlayerOpenedListener onPlayerOpenedListener;
    private OnPlayerDetailListener detailListener;
    private ShowSlidePanel slidePanelListener;
    private HeadToHeadListener head2headListener;
    /**
     * Set by the host as the list scrolls. setFadeAnimation reads it on every match bind to choose
     * the slide-up animation (true) or the fall-down animation (false).
     */
    public boolean isScrollingUp = true;
    private Context context;
    String video;
    private PlayVideoListener videoListener;
    private Date currentDate;

    /**
     * Keeps the given list by reference for both data and filteredData. Changes the caller makes
     * to that list show up after a notify call, until a filter result replaces filteredData.
     */
    public SessionAdapter(Context context, List<Object> data) {
        this.context = context;
        this.data = data;
        currentDate = new Date();
        filteredData = data;
        Log.e("Error", currentDate.toString());
    }

    public void setVideoListener(PlayVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setOnPlayerOpenedListener(OnPlayerOpenedListener playerOpenedListener) {
        this.onPlayerOpenedListener = playerOpenedListener;

    }

    /**
     * Returns a new Filter on each call, so the Filter keeps no state of its own. The Android
     * Filter framework runs performFiltering on a worker thread and publishResults on the UI
     * thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty query restores the untouched full list, headers and ads included. Any
                // other query keeps only match rows, so round headers and ad rows drop out of the
                // result.
                String charString = constraint.toString();
                List<Object> result;
                if (charString.isEmpty()) {
                    result = data;
                } else {
                    ArrayList<Object> filteredList = new ArrayList<>();
                    for (Object row : data) {

                        // Only rows whose ListItem type is TYPE_GENERAL are tested, and those rows
                        // are then read as GeneralCompetitionItem to reach their Competition.
                        if (row instanceof ListItem && ((ListItem) row).getType() == ListItem.TYPE_GENERAL) {

                            Competition _competition = ((GeneralCompetitionItem) row).getCompetition();
                            Player p1 = getPlayer(_competition.getPlayerOneId());
                            Player p2 = getPlayer(_competition.getPlayerTwoId());

                            // Joins the names as first1 last1 first2 last2 with single spaces. A
                            // query can therefore also match text that runs from one player's last
                            // name into the other player's first name.
                            String name = p1.getFirstName() + " " + p1.getLastName() + " " + p2.getFirstName() + " " + p2.getLastName();

                            // match against both players' names
                            if (name.toLowerCase().contains(charString.toLowerCase())) {
                                // Each hit is wrapped in a fresh GeneralCompetitionItem holding
                                // the same Competition, instead of reusing the original row object
                                // from data.
                                GeneralCompetitionItem newItem = new GeneralCompetitionItem();
                                newItem.setCompetition(_competition);
                                filteredList.add(newItem);
                            }
                        }

                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                filterResults.count = result.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null result leaves the current list in place, but the view is still told to
                // refresh.
                if (results.values != null)
                    filteredData = (List<Object>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Maps each shown row to a view type by its class: DateItem gives TYPE_DATE,
     * GeneralCompetitionItem gives TYPE_GENERAL, and any other object gives TYPE_AD.
     */
    @Override
    public int getItemViewType(int position) {

        if (filteredData.get(position) instanceof DateItem) {
            return ListItem.TYPE_DATE;
        } else if (filteredData.get(position) instanceof GeneralCompetitionItem) {
            return ListItem.TYPE_GENERAL;
        }

        return ListItem.TYPE_AD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflates one layout per view type. Anything that is neither a date nor a match, TYPE_AD
        // included, gets the banner ad layout and holder.
        switch (viewType) {
            case ListItem.TYPE_DATE:
                v = inflater.inflate(R.layout.date_layout, parent, false);
                holder = new SessionAdapter.DateViewHolder(v);
                break;
            case ListItem.TYPE_GENERAL:
                v = inflater.inflate(R.layout.competition_item_new, parent, false);
                holder = new SessionAdapter.CompetitionHolder(v);
                break;
            default:
                v = inflater.inflate(R.layout.banner_ad_layout, parent, false);
                holder = new BannerAdHolder(v);

        }

        return holder;
    }


    /**
     * Branches on the holder's view type, and ad rows match neither case, so they stay as
     * inflated. The match case sets every part of the card on each bind, because a recycled holder
     * keeps the visibility, sizes, colour filters and bound badges of whatever row it showed
     * before.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {

            case ListItem.TYPE_DATE:
                // Header rows are read from data at the given position, while the match case below
                // reads from filteredData.
                Round r = ((DateItem) data.get(position)).getDate();
                DateViewHolder dateViewHolder = (SessionAdapter.DateViewHolder) holder;
                // Appends the field size when roundOf is positive. For example, a round name of
                // Final with roundOf 2 gives 'Final (Last2)', with no space before the number, and
                // roundOf 0 gives just 'Final'.
                String txt = (r.getRoundOf() > 0) ? r.getRoundName() + " (Last" + r.getRoundOf() + ")" : r.getRoundName();
                dateViewHolder.date.setText(txt);
                break;

            case ListItem.TYPE_GENERAL:
                final Competition competition = ((GeneralCompetitionItem) filteredData.get(position)).getCompetition();

                SessionAdapter.CompetitionHolder competitionHolder = (SessionAdapter.CompetitionHolder) holder;
                // The whole card opens the slide panel for this match, but only when a panel
                // listener is set and getWorldSnookerId() is non-zero. The call is posted with a
                // 450 ms delay through a Handler on the clicking thread's looper.
                competitionHolder.v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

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

                // Starts an entry animation on every bind, rebinds after notifyDataSetChanged
                // included.
                setFadeAnimation(competitionHolder.itemView);
                // A failure while formatting the scheduled date hides the date with INVISIBLE
                // rather than GONE, so the date keeps its space in the card.
                try {
                    String date = getDateInString(competition.getScheduledDate());

                    if (date != null) {
                        competitionHolder.matchDate.setVisibility(View.VISIBLE);
                        competitionHolder.matchDate.setText(date);
                    } else competitionHolder.matchDate.setVisibility(View.INVISIBLE);

                } catch (Exception e) {
                    competitionHolder.matchDate.setVisibility(View.INVISIBLE);
                    e.printStackTrace();
                }
                // The watch button is shown only for matches with a non-empty YouTube URL.
                if (competition.getYoutubeUrl().isEmpty()) {

                    competitionHolder.watchLive.setVisibility(View.GONE);
                } else {

                    competitionHolder.watchLive.setVisibility(View.VISIBLE);
                }

                Player p1 = getPlayer(competition.getPlayerOneId());
                Player p2 = getPlayer(competition.getPlayerTwoId());


                // Rows involving the player id 376 start with the head-to-head button hidden. For
                // two type 1 players, this visibility is set again further down from their
                // genders.
                if (p1.getPlayerId() == 376 || p2.getPlayerId() == 376) {
                    competitionHolder.head2head.setVisibility(View.INVISIBLE);
                } else {
                    competitionHolder.head2head.setVisibility(View.VISIBLE);
                }


                // Effectively final copies for the click handler below, taken before p1 and p2 can
                // be swapped.
                Player finalPlayerOne1 = p1;
                Player finalPlayerTwo1 = p2;

                // Extracts a video id from the stored URL and passes it to onPlayerOpenedListener.
                // Any exception during parsing, such as reading past the end of a split array,
                // falls back to opening the raw URL with an ACTION_VIEW intent. A toast is shown
                // if starting that intent also throws.
                competitionHolder.watchLive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String pOne = finalPlayerOne1.getFirstName() + " " + finalPlayerOne1.getLastName();
                            String pTwo = finalPlayerTwo1.getFirstName() + " " + finalPlayerTwo1.getLastName();

                            Event event = getEvent(competition.getEventId());
                            String eventName = event != null ? event.getName() : "";
                            String roundName = competition.getRound() != null ? competition.getRound().getRoundName() : "";


                            String videoUrl = competition.getYoutubeUrl();
                            String id = null;
                            if (videoUrl.contains("=") && !videoUrl.contains("youtu.be/")) {
                                String[] splittedUrl = videoUrl.split("=");
                                id = splittedUrl[1];

                                if (id.contains("&")) {
                                    String[] splittedUrl2 = id.split("&");
                                    id = splittedUrl2[0];

                                }

                                if (splittedUrl.length > 2) {

                                    String startAt = splittedUrl[2];
                                }
                            } else {
                                String[] splitUrl = videoUrl.split("youtu.be/");
                                Log.e("videoUrl", splitUrl[1]);
                                id = splitUrl[1];
                                if (splitUrl[1].contains("?")) {
                                    String[] idAndQuery = splitUrl[1].split("\\?");
                                    id = idAndQuery[0];

                                    // This read also throws when the query after '?' has no '=',
                                    // which sends such URLs to the intent fallback.
                                    String startAt = splitUrl[1].split("\\?")[1].split("=")[1];
                                }
                                if (id.contains("&")) {
                                    String[] splittedUrl2 = id.split("&");
                                    id = splittedUrl2[0];

                                }


                            }


                            // Any URL containing 'playlist' is flagged. For example,
                            // .../playlist?list=XYZ goes through the '=' branch, passing id 'XYZ'
                            // with playlist true.
                            boolean playlist = false;
                            if (videoUrl.contains("playlist")) playlist = true;
                            else playlist = false;


                            // When parsing succeeds but no player-opened listener is set, the tap
                            // does nothing. The intent fallback runs only on an exception.
                            if (onPlayerOpenedListener != null)
                                onPlayerOpenedListener.playVideo(id, playlist);

                        } catch (Exception eee) {

                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(competition.getYoutubeUrl())));
                            } catch (Exception ee) {
                                Toast.makeText(context, "Install Youtube application to watch this match.", Toast.LENGTH_SHORT).show();

                            }

                        }
                    }
                });

                int firstScore = competition.getPlayerOneScore();
                int secondScore = competition.getPlayerTwoScore();

                // Names the player who conceded: player two by default, or player one when the
                // player-two walkover flag is set.
                String walkerOverPlayer = p2.getFirstName() + " " + p2.getLastName();

                if (competition.isPlayerTwoWalkOver())
                    walkerOverPlayer = p1.getFirstName() + " " + p1.getLastName();


                Player temp;
                int temp2;

                // the winner is always shown on the left
                if (competition.getWinnerId() != 0) {


                    // When player two won, both the players and their scores are swapped, so p1,
                    // firstScore and the left-hand views belong to the winner. For example, a 3-6
                    // result won by player two shows as 6-3 with player two on the left. The
                    // conceding name is recomputed from the same original flags before the swap,
                    // so it is unchanged.
                    if (competition.getWinnerId() == p2.getPlayerId()) {
                        walkerOverPlayer = p2.getFirstName() + " " + p2.getLastName();

                        if (competition.isPlayerTwoWalkOver())
                            walkerOverPlayer = p1.getFirstName() + " " + p1.getLastName();


                        temp = p1;
                        p1 = p2;
                        p2 = temp;

                        temp2 = firstScore;
                        firstScore = secondScore;
                        secondScore = temp2;

                    }
                }

                // Either walkover flag shows a line of the form '<name> conceded the match.';
                // otherwise the line is removed from the layout.
                if (competition.isPlayerOneWalkerOver() || competition.isPlayerTwoWalkOver()) {
                    competitionHolder.walkOver.setVisibility(View.VISIBLE);
                    competitionHolder.walkOver.setText(walkerOverPlayer + " conceded the match.");
                } else {
                    competitionHolder.walkOver.setVisibility(View.GONE);
                }

                // When both sides are type 1, the card gets full-size circular photos plus small
                // flags. Any other mix is drawn at half size, with flags in place of photos.
                if (p1.getType() == 1 && p2.getType() == 1) {
                    // A recycled holder may come from a team row, so the photos get back their
                    // default size.
                    competitionHolder.playerOneImg.getLayoutParams().width = competitionHolder.defaultImageWidth;
                    competitionHolder.playerOneImg.getLayoutParams().height = competitionHolder.defaultImageHeight;
                    competitionHolder.playerTwoImg.getLayoutParams().width = competitionHolder.defaultImageWidth;
                    competitionHolder.playerTwoImg.getLayoutParams().height = competitionHolder.defaultImageHeight;
                    competitionHolder.playerOneImg.requestLayout();
                    competitionHolder.playerTwoImg.requestLayout();
                    boolean isMaleOne;

                    // An empty gender counts as male and so gets the male placeholder. Only a
                    // non-empty value other than 'M' picks the female placeholder.
                    isMaleOne = (p1.getGender().isEmpty()) || p1.getGender().equals("M");
                    boolean isMaleTwo = (p2.getGender().isEmpty()) || p2.getGender().equals("M");


                    setPlayerImages(competitionHolder.playerOneImg, p1.getPhotoUrl(),
                            competitionHolder.playerTwoImg, p2.getPhotoUrl(), isMaleOne, isMaleTwo);
                    Log.e("SEX", p1.getGender() + "::" + p2.getGender());

                    competitionHolder.playerOneFlag.setVisibility(View.VISIBLE);
                    competitionHolder.playerTwoFlag.setVisibility(View.VISIBLE);

                    // Flag URLs are built by appending the nationality and '.png' to a fixed path.
                    // A failed load shows the flag drawable set in loadCountryImage.
                    String playerOneImageUrl = "http://www.lanlador.org/res/scorekeeper/gfx/flags/icondrawer/16/" + p1.getNationality() + ".png";
                    String playerTwoImageUrl = "http://www.lanlador.org/res/scorekeeper/gfx/flags/icondrawer/16/" + p2.getNationality() + ".png";

                    loadCountryImage(competitionHolder.playerOneFlag, playerOneImageUrl);
                    loadCountryImage(competitionHolder.playerTwoFlag, playerTwoImageUrl);

                    // Head-to-head needs both genders to be exactly 'M', so an empty gender hides
                    // the button here even though it counted as male above. This setting replaces
                    // the one made from the id check earlier.
                    if (p1.getGender().equals("M") && p2.getGender().equals("M"))
                        competitionHolder.head2head.setVisibility(View.VISIBLE);
                    else
                        competitionHolder.head2head.setVisibility(View.GONE);
                } else {
                    // Team and mixed rows have no head-to-head.
                    competitionHolder.head2head.setVisibility(View.GONE);
                    ViewGroup.LayoutParams params = competitionHolder.playerOneImg.getLayoutParams();
                    // Integer halving of the default size, so a 75 by 75 photo slot becomes 37 by
                    // 37. params is playerOneImg's own layout params object, so these writes
                    // already resize that view, and the same values are then copied to
                    // playerTwoImg.
                    params.width = competitionHolder.defaultImageWidth / 2;
                    params.height = competitionHolder.defaultImageHeight / 2;

                    competitionHolder.playerOneImg.requestLayout();
                    competitionHolder.playerOneImg.getLayoutParams().height = params.height;
                    competitionHolder.playerOneImg.getLayoutParams().width = params.width;
                    competitionHolder.playerTwoImg.requestLayout();
                    competitionHolder.playerTwoImg.getLayoutParams().height = params.height;
                    competitionHolder.playerTwoImg.getLayoutParams().width = params.width;

                    String playerOneImageUrl = "http://www.lanlador.org/res/scorekeeper/gfx/flags/icondrawer/16/" + p1.getNationality() + ".png";
                    String playerTwoImageUrl = "http://www.lanlador.org/res/scorekeeper/gfx/flags/icondrawer/16/" + p2.getNationality() + ".png";

                    // In this branch the photo views show the flag images, and the separate flag
                    // views are hidden.
                    setCountryImages(competitionHolder.playerOneImg, playerOneImageUrl,
                            competitionHolder.playerTwoImg, playerTwoImageUrl);

                    competitionHolder.playerOneFlag.setVisibility(View.INVISIBLE);
                    competitionHolder.playerTwoFlag.setVisibility(View.INVISIBLE);

                }


                // Type 1 shows first and last name. Type 2 shows the team name, or, when that is
                // blank, the nationality followed by the team number, with the number dropped when
                // it is 0. For example, ENG with number 2 gives 'ENG 2', and with 0 gives 'ENG '
                // trimmed to 'ENG'. Any other type leaves the name empty.
                String playerOneName = "";
                if (p1.getType() == 1) {
                    playerOneName = p1.getFirstName() + " " + p1.getLastName();
                } else if (p1.getType() == 2) {
                    playerOneName = p1.getTeamName();
                    if (playerOneName.trim().isEmpty())
                        playerOneName = p1.getNationality() + " " + ((p1.getTeamNumber() == 0) ? "" : p1.getTeamNumber());
                }
                competitionHolder.playerOneName.setText(playerOneName.trim());
                competitionHolder.playerOneScore.setText(String.valueOf(firstScore));


                String playerTwoName = "";
                if (p2.getType() == 1) {
                    playerTwoName = p2.getFirstName() + " " + p2.getLastName();
                } else if (p2.getType() == 2) {
                    playerTwoName = p2.getTeamName();
                    if (playerTwoName.trim().isEmpty())
                        playerTwoName = p2.getNationality() + " " + ((p2.getTeamNumber() == 0) ? "" : p2.getTeamNumber());
                }


                competitionHolder.playerTwoName.setText(playerTwoName.trim());
                competitionHolder.playerTwoScore.setText(String.valueOf(secondScore));


                // Round details (best-of and prize) are shown only when the match has a round. The
                // status branches further down may hide best-of again.
                Round round = competition.getRound();

                if (round != null) {

                    if (competition.getRound().getDistance() > 0) {
                        competitionHolder.bestOf.setVisibility(View.VISIBLE);
                    } else {
                        competitionHolder.bestOf.setVisibility(View.GONE);
                    }

                    competitionHolder.prizeMoney.setVisibility(View.VISIBLE);
                    if (round.getDistance() > 0) {
                        competitionHolder.bestOf.setVisibility(View.VISIBLE);
                        // A distance of d is shown as best of 2d - 1. For example, distance 6
                        // gives 'Best of 11'.
                        competitionHolder.bestOf.setText(String.format("Best of %d", (round.getDistance() * 2) - 1));
                    } else {
                        competitionHolder.bestOf.setVisibility(View.GONE);
                    }

                    String sign = "";
                    // Only GBP and USD get a symbol, compared without regard to case. Other
                    // currencies show the bare number.
                    if (round.getCurrency().equalsIgnoreCase("GBP")) sign = "\u00A3";
                    else if (round.getCurrency().equalsIgnoreCase("USD")) sign = "$";

                    // '##,###' groups by thousands with no fraction digits. For example, 250000
                    // prints as 250,000, and with GBP as £250,000.
                    DecimalFormat number = new DecimalFormat("##,###");


                    // A prize of zero or less hides the prize text, overriding the VISIBLE set
                    // just above.
                    if (round.getPrizeMoney() > 0) {
                        competitionHolder.prizeMoney.setVisibility(View.VISIBLE);
                        competitionHolder.prizeMoney.setText(String.format("%s%s", sign, number.format(round.getPrizeMoney())));
                    } else {
                        competitionHolder.prizeMoney.setVisibility(View.GONE);

                    }


                } else {
                    // Without a round, the round, best-of and prize texts are all hidden.
                    competitionHolder.roundOf.setVisibility(View.GONE);

                    competitionHolder.bestOf.setVisibility(View.GONE);
                    competitionHolder.prizeMoney.setVisibility(View.GONE);


                }


                if (competition.getNotes() != null && !competition.getNotes().isEmpty()) {
                    competitionHolder.notes.setVisibility(View.VISIBLE);
                    // Html.fromHtml removes the markup, so the notes show as plain text.
                    competitionHolder.notes.setText(Html.fromHtml(competition.getNotes()).toString());
                } else
                    competitionHolder.notes.setVisibility(View.GONE);


                // Default centre text for rows without a round. The status branches below may
                // overwrite it.
                if (competition.getRound() == null) competitionHolder.vs.setText("-");
                // Status block with three outcomes: unfinished (live), no winner yet (upcoming),
                // or decided. Each branch binds its own status badge and unbinds the others,
                // because the BadgeView objects live on the holder and stay bound across
                // recycling.
                if (competition.isUnfinished()) {

                    competitionHolder.isLive.bind(competitionHolder.leftBadgeLayout);
                    competitionHolder.upcomingBadge.unbind();
                    competitionHolder.winnerBadge.unbind();
                    competitionHolder.loserBadge.unbind();
                    competitionHolder.playerOneScore.setVisibility(View.VISIBLE);
                    competitionHolder.playerTwoScore.setVisibility(View.VISIBLE);

                    // While live, the centre text carries the match length, so distance 4 gives
                    // '(7)'. For that reason the separate best-of line is hidden.
                    if (competition.getRound() != null) {
                        if (competition.getRound().getDistance() > 0)
                            competitionHolder.vs.setText("(" + String.valueOf(competition.getRound().getDistance() * 2 - 1) + ")");
                        else
                            competitionHolder.vs.setText(" - ");
                    }
                    competitionHolder.bestOf.setVisibility(View.GONE);

                    // Clears any dimming left from a decided match this holder showed before.
                    competitionHolder.playerTwoImg.clearColorFilter();
                    competitionHolder.playerOneImg.clearColorFilter();
                    competitionHolder.playerTwoName.setAlpha(1.0f);
                    competitionHolder.playerOneName.setAlpha(1.0f);


                    // A ranking badge appears only for a positive current ranking. Zero or less
                    // unbinds any badge left from an earlier bind.
                    if (p1.getCurrentRanking() > 0) {
                        competitionHolder.playerOneRanking
                                .setBadgeCount(String.valueOf(p1.getCurrentRanking()))
                                .bind(competitionHolder.playerOneImg);

                    } else {
                        competitionHolder.playerOneRanking.unbind();
                    }


                    if (p2.getCurrentRanking() > 0) {
                        competitionHolder.playerTwoRanking
                                .setBadgeCount(String.valueOf(p2.getCurrentRanking()))
                                .bind(competitionHolder.playerTwoImg);

                    } else {
                        competitionHolder.playerTwoRanking.unbind();
                    }


                } else {

                    // No winner yet is treated as upcoming. The UPCOMING badge goes on the right
                    // badge view, scores are hidden, the centre reads 'VS', and best-of shows when
                    // the round has a positive distance.
                    if (competition.getWinnerId() == 0) {
                        competitionHolder.upcomingBadge.bind(competitionHolder.rightBadgeLayout);
                        competitionHolder.playerTwoImg.clearColorFilter();
                        competitionHolder.playerOneImg.clearColorFilter();
                        competitionHolder.playerTwoName.setAlpha(1.0f);
                        competitionHolder.playerOneName.setAlpha(1.0f);

                        competitionHolder.winnerBadge.unbind();
                        competitionHolder.loserBadge.unbind();
                        competitionHolder.isLive.unbind();

                        competitionHolder.playerOneScore.setVisibility(View.GONE);
                        competitionHolder.playerTwoScore.setVisibility(View.GONE);


                        competitionHolder.vs.setText("VS");
                        if (competition.getRound() != null && competition.getRound().getDistance() > 0)
                            competitionHolder.bestOf.setVisibility(View.VISIBLE);
                        else
                            competitionHolder.bestOf.setVisibility(View.GONE);


                        if (p1.getCurrentRanking() > 0) {
                            competitionHolder.playerOneRanking
                                    .setBadgeCount(String.valueOf(p1.getCurrentRanking()))
                                    .bind(competitionHolder.playerOneImg);

                        } else {
                            competitionHolder.playerOneRanking.unbind();
                        }


                        if (p2.getCurrentRanking() > 0) {
                            competitionHolder.playerTwoRanking
                                    .setBadgeCount(String.valueOf(p2.getCurrentRanking()))
                                    .bind(competitionHolder.playerTwoImg);

                        } else {
                            competitionHolder.playerTwoRanking.unbind();
                        }

                    } else if (competition.getWinnerId() != 0) {
                        // After the swap above, a winner found among the two players is p1, so
                        // this first branch is the usual path. The winner's photo gets the W
                        // badge, and the loser's photo gets the L badge, a translucent dark tint
                        // and a name at 0.4 alpha.
                        if (competition.getWinnerId() == p1.getPlayerId()) {
                            competitionHolder.winnerBadge.setBadgeGravity(Gravity.RIGHT).bind(competitionHolder.playerOneImg);
                            competitionHolder.loserBadge.setBadgeGravity(Gravity.TOP | Gravity.LEFT).bind(competitionHolder.playerTwoImg);
                            competitionHolder.playerTwoImg.setColorFilter(Color.parseColor("#55000000"));

                            competitionHolder.playerTwoName.setAlpha(0.4f);
                            competitionHolder.playerOneImg.clearColorFilter();
                            competitionHolder.playerOneName.setAlpha(1.0f);

                        } else if (competition.getWinnerId() == p2.getPlayerId()) {
                            competitionHolder.winnerBadge.setBadgeGravity(Gravity.LEFT).bind(competitionHolder.playerTwoImg);
                            competitionHolder.loserBadge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT).bind(competitionHolder.playerOneImg);
                            competitionHolder.playerOneImg.setColorFilter(Color.parseColor("#55000000"));

                            competitionHolder.playerOneName.setAlpha(0.4f);
                            competitionHolder.playerTwoImg.clearColorFilter();
                            competitionHolder.playerTwoName.setAlpha(1.0f);

                        } else {

                            // A winner id matching neither player gets no winner or loser badge
                            // and no dimming.
                            competitionHolder.playerTwoImg.clearColorFilter();
                            competitionHolder.playerTwoName.setAlpha(1.0f);
                            competitionHolder.playerOneImg.clearColorFilter();
                            competitionHolder.playerOneName.setAlpha(1.0f);

                            competitionHolder.winnerBadge.unbind();
                            competitionHolder.loserBadge.unbind();
                        }
                        // Decided matches show scores and the match length in the centre, and drop
                        // the upcoming, live and ranking badges.
                        competitionHolder.upcomingBadge.unbind();
                        competitionHolder.isLive.unbind();
                        competitionHolder.playerOneScore.setVisibility(View.VISIBLE);
                        competitionHolder.playerTwoScore.setVisibility(View.VISIBLE);
                        if (competition.getRound() != null) {
                            if (competition.getRound().getDistance() > 0)
                                competitionHolder.vs.setText("(" + String.valueOf(competition.getRound().getDistance() * 2 - 1) + ")");

                            else competitionHolder.vs.setText(" - ");

                        } else competitionHolder.vs.setText("-");
                        competitionHolder.bestOf.setVisibility(View.GONE);

                        competitionHolder.playerOneRanking.unbind();
                        competitionHolder.playerTwoRanking.unbind();

                    } else {
                        competitionHolder.upcomingBadge.bind(competitionHolder.rightBadgeLayout);
                        competitionHolder.playerTwoImg.setAlpha(1.0f);
                        competitionHolder.playerOneImg.setAlpha(1.0f);
                        competitionHolder.playerTwoName.setAlpha(1.0f);
                        competitionHolder.playerOneName.setAlpha(1.0f);

                        competitionHolder.winnerBadge.unbind();
                        competitionHolder.loserBadge.unbind();
                        competitionHolder.isLive.unbind();

                        competitionHolder.playerOneScore.setVisibility(View.GONE);
                        competitionHolder.playerTwoScore.setVisibility(View.GONE);

                        competitionHolder.vs.setText("VS");
                        if (competition.getRound() != null)
                            competitionHolder.prizeMoney.setVisibility(View.VISIBLE);
                        else
                            competitionHolder.prizeMoney.setVisibility(View.GONE);

                        if (competition.getRound().getDistance() > 0)
                            competitionHolder.bestOf.setVisibility(View.VISIBLE);
                        else
                            competitionHolder.bestOf.setVisibility(View.GONE);


                        if (p1.getCurrentRanking() > 0) {
                            competitionHolder.playerOneRanking
                                    .setBadgeCount(String.valueOf(p1.getCurrentRanking()))
                                    .bind(competitionHolder.playerOneImg);

                        } else {
                            competitionHolder.playerOneRanking.unbind();
                        }


                        if (p2.getCurrentRanking() > 0) {
                            competitionHolder.playerTwoRanking
                                    .setBadgeCount(String.valueOf(p2.getCurrentRanking()))
                                    .bind(competitionHolder.playerTwoImg);

                        } else {
                            competitionHolder.playerTwoRanking.unbind();
                        }
                    }

                }


                // The event caption joins sponsor and event name with a space and trims the
                // result, so an empty sponsor leaves just the name. An event id not found in
                // Constant.allTournaments hides the caption.
                Event event = getEvent(competition.getEventId());
                if (event != null) {
                    competitionHolder.eventName.setVisibility(View.VISIBLE);
                    competitionHolder.eventName.setText((event.getSponsor() + " " + event.getName()).trim());
                } else {
                    competitionHolder.eventName.setVisibility(View.GONE);
                }

                // Taken after the swap, so both photos and head-to-head use the on-screen order,
                // winner first.
                Player finalPlayerOne = p1;
                Player finalPlayerTwo = p2;

                // playerOneRipple and playerOneImg are the same view, so tapping the photo opens
                // the player detail. Players with id 376 are not opened.
                competitionHolder.playerOneRipple.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (detailListener != null && finalPlayerOne.getPlayerId() != 376) {
                            detailListener.onPlayerDetailClicked(finalPlayerOne);
                        }

                    }
                });
                competitionHolder.playerTwoRipple.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (detailListener != null && finalPlayerTwo.getPlayerId() != 376) {
                            detailListener.onPlayerDetailClicked(finalPlayerTwo);
                        }

                    }
                });


                // The head-to-head click has no id check of its own. It relies on the button's
                // visibility set above.
                competitionHolder.head2head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (head2headListener != null) {
                            head2headListener.onHeadToHead(finalPlayerOne, finalPlayerTwo);
                        }
                    }
                });

                // Runs after the status block, so matches between two type 2 sides lose the winner
                // and loser badges it may have just bound.
                if (p1.getType() == 2 && finalPlayerTwo.getType() == 2) {
                    competitionHolder.winnerBadge.unbind();
                    competitionHolder.loserBadge.unbind();
                }


        }

    }


    /**
     * Caches the match card's views and creates its badge objects once per holder. As an inner
     * class, it uses the adapter's context for the badges. Keeping the badges here lets each bind
     * bind or unbind the same instances instead of stacking new ones.
     */
    class CompetitionHolder extends RecyclerView.ViewHolder {
        View v;
        ImageView leftBadgeLayout;
        ImageView rightBadgeLayout;
        TextView matchDate;
        ImageView watchLive;
        TextView notes;
        TextView eventName;
        TextView walkOver;
        TextView vs;
        ImageView playerOneRipple;
        ImageView playerTwoRipple;
        MaterialButton head2head;
        LinearLayout breakLayout;
        ImageView playerOneFlag;
        ImageView playerTwoFlag;
        TextView roundOf;
        TextView bestOf;
        TextView prizeMoney;
        ImageView playerOneImg;
        /**
         * Photo size read from the inflated layout params before any bind changes them. It is used
         * to restore full size for player rows and to compute the half size for other rows.
         */
        public int defaultImageWidth;
        public int defaultImageHeight;
        TextView playerOneScore;
        TextView playerOneName;
        ImageView playerTwoImg;
        TextView playerTwoScore;
        TextView playerTwoName;
        BadgeView playerOneRanking;
        BadgeView playerTwoRanking;
        BadgeView winnerBadge;
        BadgeView loserBadge;
        BadgeView upcomingBadge;
        BadgeView isLive;

        CompetitionHolder(View v) {
            super(v);
            this.v = v;


            leftBadgeLayout = (ImageView) v.findViewById(R.id.left_badge);
            rightBadgeLayout = (ImageView) v.findViewById(R.id.right_badge);

            matchDate = (TextView) v.findViewById(R.id.match_date);
            watchLive = (ImageView) v.findViewById(R.id.watch_live);
            notes = (TextView) v.findViewById(R.id.notes);
            eventName = (TextView) v.findViewById(R.id.event_name);
            walkOver = (TextView) v.findViewById(R.id.walk_over);
            vs = (TextView) v.findViewById(R.id.vs);
            // Looks up the same id as playerOneImg below, so both fields refer to one view. The
            // same holds for playerTwoRipple and playerTwoImg.
            playerOneRipple = (ImageView) v.findViewById(R.id.playerOneImage);
            playerTwoRipple = (ImageView) v.findViewById(R.id.playerTwoImage);
            head2head = (MaterialButton) v.findViewById(R.id.head2head);
            breakLayout = (LinearLayout) v.findViewById(R.id.break_layout);

            playerOneFlag = (ImageView) v.findViewById(R.id.player_one_flag);
            playerTwoFlag = (ImageView) v.findViewById(R.id.player_two_flag);

            roundOf = (TextView) v.findViewById(R.id.round_of);
            bestOf = (TextView) v.findViewById(R.id.best_of);
            prizeMoney = (TextView) v.findViewById(R.id.prize_money);


            playerOneImg = (ImageView) v.findViewById(R.id.playerOneImage);
            // Must be read here, before the first bind: binding a non-player row halves these
            // params on the shared view.
            defaultImageWidth = playerOneImg.getLayoutParams().width;    //Width of original image
            defaultImageHeight = playerOneImg.getLayoutParams().height; //Height of original image

            playerOneScore = (TextView) v.findViewById(R.id.playerOneScore);
            playerOneName = (TextView) v.findViewById(R.id.playerOneName);
            playerTwoImg = (ImageView) v.findViewById(R.id.playerTwoImage);
            playerTwoScore = (TextView) v.findViewById(R.id.playerTwoScore);
            playerTwoName = (TextView) v.findViewById(R.id.playerTwoName);


            // Ranking badges start with 'W' as text, which each bind replaces with the ranking
            // number. Player one's badge sits top-right of its photo, and player two's sits
            // top-left.
            playerOneRanking = BadgeFactory.createCircle(context)
                    .setBadgeCount("W")
                    .setBadgeGravity(Gravity.TOP | Gravity.RIGHT)
                    .setBadgeBackground(context.getResources().getColor(R.color.colorAccent));

            playerTwoRanking = BadgeFactory.createCircle(context)
                    .setBadgeCount("W")
                    .setBadgeBackground(context.getResources().getColor(R.color.colorAccent))
                    .setBadgeGravity(Gravity.TOP | Gravity.LEFT);

            // Winner and loser badges get their gravity at bind time, depending on which side won.
            winnerBadge = BadgeFactory.createCircle(context)
                    .setBadgeCount("W")
                    .setBadgeBackground(context.getResources().getColor(R.color.colorPrimary));
            loserBadge = BadgeFactory.createCircle(context)
                    .setBadgeCount("L")
                    .setBadgeBackground(context.getResources().getColor(R.color.colorAccent));
            int width;
            int height;

            int fontSize;
            // Status badge size and text size are larger when Constant.isTablet reports a tablet:
            // 138 by 39 with text size 16, against 92 by 26 with text size 12.
            if (Constant.isTablet(context)) {
                width = 138;
                height = 39;

                fontSize = 16;
            } else {
                width = 92;
                height = 26;

                fontSize = 12;

            }

            upcomingBadge = BadgeFactory.createRectangle(context)
                    .setBadgeBackground(context.getResources().getColor(R.color.colorAccent))
                    .setBadgeCount("UPCOMING")
                    .setTextSize(fontSize)
                    .setWidth(width)
                    .setHeight(height)
                    .setBadgeGravity(Gravity.RIGHT);
            upcomingBadge.setPadding(10, 10, 10, 10);

            isLive = BadgeFactory.createRectangle(context)
                    .setBadgeBackground(context.getResources().getColor(R.color.colorAccent))
                    .setTextSize(fontSize)
                    .setBadgeCount("LIVE")
                    .setWidth(width)
                    .setHeight(height)
                    .setBadgeGravity(Gravity.TOP | Gravity.LEFT);
            isLive.setPadding(10, 10, 10, 10);


        }


    }

    class NativeBannerAdHolder extends RecyclerView.ViewHolder {
        FrameLayout frameLayout;

        NativeBannerAdHolder(View view) {
            super(view);
            frameLayout = (FrameLayout) view.findViewById(R.id.fl_adplaceholder);
        }
    }

    /**
     * Holds the inflated banner ad layout. onBindViewHolder has no case for its type, so the row
     * is shown as inflated.
     */
    class BannerAdHolder extends RecyclerView.ViewHolder {
        private View v;

        BannerAdHolder(View v) {
            super(v);
            this.v = v;
        }
    }

    /**
     * Holds the text view that shows a round header.
     */
    class DateViewHolder extends RecyclerView.ViewHolder {
        TextView date;

        DateViewHolder(View itemView) {
            super(itemView);

            date = (TextView) itemView.findViewById(R.id.date);
        }
    }


    /**
     * Counts shown rows, so it follows the current filter result.
     */
    @Override
    public int getItemCount() {

        return filteredData.size();

    }

    private boolean isUpcoming(Date date) {
        return date.after(currentDate);
    }

    /**
     * Formats with day, abbreviated month, four-digit year and 12-hour time with an AM/PM marker,
     * in the default locale and time zone. Returns null if formatting throws.
     */
    private String getDateInString(Date date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm a");
            return sdf.format(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Loads both photos in one call, each with its own gender-based placeholder.
     */
    private void setPlayerImages(ImageView image1, String url1, ImageView image2, String url2, boolean isMale1, boolean isMale2) {
        loadPlayerImage(image1, url1, isMale1);
        loadPlayerImage(image2, url2, isMale2);
    }

    /**
     * Glide loads the URL as a circle-cropped image with a cross-fade into the view. Male gets
     * place_holder and female gets female_placeholder, shown both while loading and when the load
     * fails.
     */
    private void loadPlayerImage(ImageView playerImage, String url, boolean isMale) {
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform()

                        .placeholder(isMale ? R.drawable.place_holder : R.drawable.female_placeholder)
                        .error(!isMale ? R.drawable.female_placeholder : R.drawable.place_holder))


                .transition(DrawableTransitionOptions.withCrossFade())

                .into(playerImage);
    }


    /**
     * Loads both flag images. Non-player rows use it, with flags in place of the photos.
     */
    private void setCountryImages(ImageView image1, String url1, ImageView image2, String url2) {
        loadCountryImage(image1, url1);
        loadCountryImage(image2, url2);
    }

    /**
     * Center-cropped flag load, with the flag drawable shown while loading and when the load
     * fails.
     */
    private void loadCountryImage(ImageView countryImage, String url) {
        Glide.with(context).load(url)
                .apply(RequestOptions.centerCropTransform()
                        .placeholder(R.drawable.flag)
                        .error(R.drawable.flag))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(countryImage);
    }

    /**
     * Pins round header rows. It reads filteredData, so it agrees with getItemViewType for the
     * same position.
     */
    @Override
    public boolean isStickyHeader(int position) {
        return filteredData.get(position) instanceof DateItem;
    }


    /**
     * The animation resource is loaded on each call and chosen from isScrollingUp: slide-up when
     * true, fall-down when false.
     */
    public void setFadeAnimation(View view) {
        Animation animation = !isScrollingUp ? AnimationUtils.loadAnimation(context, R.anim.item_animation_fall_down) : AnimationUtils.loadAnimation(context, R.anim.item_animation_slide_up);
        view.startAnimation(animation);
    }


    /**
     * Raises the pinned header above the rows it covers. Teardown below returns it to 0 when it is
     * released.
     */
    @Override
    public void setupStickyHeaderView(View stickyHeader) {

        ViewCompat.setElevation(stickyHeader, 20);
    }

    @Override
    public void teardownStickyHeaderView(View stickyHeader) {

        ViewCompat.setElevation(stickyHeader, 0);
    }

    /**
     * In a StaggeredGridLayoutManager, header rows are set to span all columns as they attach.
     * Under other layout managers the params are left untouched.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            if (isStickyHeader(holder.getLayoutPosition())) {
                StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
                sglp.setFullSpan(true);
            }
        }
    }

    /**
     * Each listener may be left unset. Every click handler in onBindViewHolder checks its listener
     * for null before calling it.
     */
    public void setOnPlayerDetailListener(OnPlayerDetailListener listener) {
        detailListener = listener;
    }

    public void setShowPanelListener(ShowSlidePanel listener) {
        slidePanelListener = listener;
    }

    public void setOnHead2HeadListener(HeadToHeadListener listener) {
        head2headListener = listener;
    }

    /**
     * Linear scan of Constant.allTournaments that returns the first event with the id, or null
     * when none matches.
     */
    private Event getEvent(int eventId) {
        for (Event event : Constant.allTournaments) {
            if (event.getEventId() == eventId) return event;
        }
        return null;
    }

    /**
     * Searches Constant.playersData first and then Constant.allPlayers, returning the first match.
     * A player present in both lists is therefore taken from playersData, and null is returned
     * when neither list holds the id.
     */
    private Player getPlayer(int playerId) {
        for (Player _player : Constant.playersData) {
            if (_player.getPlayerId() == playerId) {

                return _player;
            }
        }

        for (Player _player : Constant.allPlayers) {
            if (_player.getPlayerId() == playerId) {

                return _player;
            }
        }

        return null;
    }

}
