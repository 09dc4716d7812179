/*
 * Feeds a RecyclerView with a mixed list in which ListItem entries become event rows and every
 * other entry gets an ad layout that is inflated but never bound. Binding reads each Event's name,
 * dates, venue, status badge and the prize money of one round. It also looks up a defending
 * champion through a per-event JSON string cached in default SharedPreferences and the player
 * lists in Constant. A Filter narrows eventData into filteredData, and every position-based method
 * reads filteredData, so positions refer to the filtered list. Row and player taps reach the host
 * only through the listeners given to the setters, each posted 450 ms after the click.
 */
package org.lanlador.com.org.snooker.com.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allenliu.badgeview.BadgeFactory;
import com.allenliu.badgeview.BadgeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.score.snooker.R;

import java.text.DecimalFormat;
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
import org.lanlador.com.bean.Player;
import org.lanlador.com.bean.Round;
import org.lanlador.com.fragments.Fragment_EventDetail;
import org.lanlador.com.interfaces.OnFragmentChangeListener;
import org.lanlador.com.interfaces.OnPlayerDetailListener;
import org.lanlador.com.interfaces.ShowCaseViewListener;
import org.lanlador.com.mysnooker.Constant;

public class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    Context context;
    public boolean toShowAnimation = true;
    /**
     * Read by setFadeAnimation on every bind: false picks the fall-down animation, true the
     * slide-up one; callers set it from outside.
     */
    public boolean isScrollingUp = true;
    /**
     * Unfiltered source rows; performFiltering always scans this list, never filteredData.
     */
    List<Object> eventData;
    /**
     * Rows actually shown; starts as the same list object as eventData and is replaced only in
     * publishResults.
     */
    List<Object> filteredData;
    OnFragmentChangeListener listener;
    SharedPreferences preferences;
    /**
     * Read once here, false when the preference key is absent.
     */
    boolean isShown;
    private OnPlayerDetailListener detailListener;
    private ShowCaseViewListener showCaseListener;

    public EventAdapter(Context context, List<Object> eventData) {
        this.context = context;
        this.eventData = eventData;
        // Assigns the reference rather than copying, so rows the caller adds to its list show up
        // here too until a filter replaces filteredData.
        filteredData = eventData;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        isShown = preferences.getBoolean("IS_EVENT_DETAIL_SHOWCASE4444_SHOWN55", false);
    }

    @Override
    public int getItemViewType(int position) {
        // Any ListItem maps to TYPE_GENERAL whatever its own getType() says; every other object
        // maps to TYPE_AD, and onCreateViewHolder picks the holder from this value.
        if (filteredData.get(position) instanceof ListItem) {
            return ListItem.TYPE_GENERAL;
        } else {
            return ListItem.TYPE_AD;
        }
    }

    @Override
    public Filter getFilter() {
        // performFiltering runs on a worker thread and only builds the list. publishResults runs on
        // the main thread, swaps it in and calls notifyDataSetChanged.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String query = charSequence.toString();
                List<Object> filtered;
                // An empty query hands back eventData itself, restoring every row including ads.
                if (query.isEmpty()) {
                    filtered = eventData;
                } else {
                    // A non-empty query keeps only general ListItems, so ad rows drop out, and
                    // each matching Event is wrapped in a fresh GeneralEventItem.
                    ArrayList<Object> filteredList = new ArrayList<>();
                    for (Object row : eventData) {
                        if (row instanceof ListItem) {
                            if (((ListItem) row).getType() == ListItem.TYPE_GENERAL) {
                                Event event = ((GeneralEventItem) row).getEvent();
                                // Case-insensitive substring test on sponsor, a space and name:
                                // query "OPEN" against sponsor "Big" and name "Open" tests "big
                                // open", which contains "open".
                                if ((event.getSponsor() + " " + event.getName()).toLowerCase().contains(query.toLowerCase())) {
                                    GeneralEventItem item = new GeneralEventItem();
                                    item.setEvent(event);
                                    filteredList.add(item);
                                }
                            }
                        }
                    }
                    filtered = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                filterResults.count = filtered.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // A null result keeps the previous list, but the full refresh still runs.
                if (filterResults.values != null) {
                    filteredData = (List<Object>) filterResults.values;
                }
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (i == ListItem.TYPE_GENERAL) {
            return new EventHolder(inflater.inflate(R.layout.event_item, viewGroup, false));
        } else {
            return new BannerAdHolder(inflater.inflate(R.layout.banner_ad_layout, viewGroup, false));
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        // Only ListItem rows are bound; ad holders keep their inflated layout untouched.
        if (filteredData.get(i) instanceof ListItem) {
            final Event event = ((GeneralEventItem) filteredData.get(i)).getEvent();
            EventHolder holder = (EventHolder) viewHolder;
            // Runs on every bind, so recycled rows animate again as they scroll back in.
            setFadeAnimation(viewHolder.itemView);
            holder.related.setText(event.getRelated().toUpperCase());
            holder.name.setText((event.getSponsor() + " " + event.getName()).trim());
            holder.startingDate.setText(getFormatDate(event.getStartDate()));
            holder.venue.setText(event.getVenue());
            holder.location.setText(event.getCity() + ", " + event.getCountry());
            // Every optional view is set both ways because holders are reused across events and
            // would otherwise keep the last event's state.
            if (event.getRankingType().isEmpty()) {
                holder.rankingType.setVisibility(View.GONE);
            } else {
                holder.rankingType.setVisibility(View.VISIBLE);
                holder.rankingType.setText(event.getRankingType());
            }
            if (event.isInProgress()) {
                // The badge is attached to the top image for in-progress events and detached
                // otherwise, which clears it from a recycled holder.
                holder.inProgressView.bind(holder.topLayout);
            } else {
                holder.inProgressView.unbind();
            }
            final ArrayList<Competition> competitions = event.competitions;
            // -1 means no round with id 17 was found; the loop stops at the first match. A prize
            // of 250000 formats as "£250,000" where the locale groups with commas, and zero or
            // negative amounts hide the label.
            int amount = -1;
            for (Round round : event.getRounds()) {
                if (round.getRoundId() == 17) {
                    amount = round.getPrizeMoney();
                    break;
                }
            }
            if (amount != -1 && amount > 0) {
                DecimalFormat format = new DecimalFormat("##,###");
                holder.prizeMoney.setVisibility(View.VISIBLE);
                holder.prizeMoney.setText(String.format("\u00A3%s", format.format(amount)));
            } else {
                holder.prizeMoney.setVisibility(View.GONE);
            }
            // Null when nothing is cached for this event or no known player has the winner id.
            final Player player = getDefendingChampion(event, competitions);
            if (player != null) {
                // Type 1 loads a circle-cropped photo at 96 pixels square, type 2 a flag built
                // from the nationality at 48 pixels square; layout params are in pixels, not dp.
                if (player.getType() == 1) {
                    String url = player.getPhotoUrl();
                    holder.playerIcon.requestLayout();
                    holder.playerIcon.getLayoutParams().height = 96;
                    holder.playerIcon.getLayoutParams().width = 96;
                    setPlayerIcon(holder.playerIcon, url);
                } else if (player.getType() == 2) {
                    String iconUrl = "http://www.lanlador.org/res/scorekeeper/gfx/flags/icondrawer/16/" + player.getNationality() + ".png";
                    holder.playerIcon.requestLayout();
                    holder.playerIcon.getLayoutParams().height = 48;
                    holder.playerIcon.getLayoutParams().width = 48;
                    loadCountryImage(holder.playerIcon, iconUrl);
                }
                holder.playerRipple.setVisibility(View.VISIBLE);
                holder.playerName.setVisibility(View.VISIBLE);
                setPlayerName(holder.playerName, player);
            } else {
                holder.playerName.setVisibility(View.GONE);
                holder.playerRipple.setVisibility(View.GONE);
            }
            // Captures this bind's player; the Handler is created on the click's thread, so the
            // callback runs there 450 ms later.
            holder.playerRipple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detailListener != null) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                detailListener.onPlayerDetailClicked(player);
                            }
                        }, 450);
                    }
                }
            });
            // The badge shows the raw status string; a status containing "Progress" gets the
            // primary colour, any other the accent colour.
            holder.inProgressView.setBadgeCount(event.getStatus());
            if (event.getStatus().contains("Progress")) {
                holder.inProgressView.setBadgeBackground(context.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.inProgressView.setBadgeBackground(context.getResources().getColor(R.color.colorAccent));
            }
            // The parsed end date only gates the click: rows whose end date does not parse as
            // yyyy-MM-dd get no handler.
            Date endDate = getDateFromString(event.getEndDate());
            if (endDate != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Fragment_EventDetail fragment = new Fragment_EventDetail();
                                    Bundle bundle = new Bundle();
                                    // The detail fragment receives only the event id, under the
                                    // key "id".
                                    bundle.putInt("id", event.getEventId());
                                    fragment.setArguments(bundle);
                                    listener.onFragmentChange(fragment);
                                }
                            }, 450);
                        }
                    }
                });
            } else {
                // Clearing matters because a recycled holder would otherwise keep the previous
                // event's listener and open that event.
                holder.itemView.setOnClickListener(null);
            }
        }
    }

    /**
     * Masks the size bits of screenLayout and compares them with the two size constants.
     */
    public static boolean isTablet(Context context) {
        // True for large or extra-large screen layouts.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    public void setFadeAnimation(View view) {
        Animation animation;
        if (!isScrollingUp) {
            animation = AnimationUtils.loadAnimation(context, R.anim.item_animation_fall_down);
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.item_animation_slide_up);
        }
        view.startAnimation(animation);
    }

    private String getEventJson(Event event) {
        // Cached JSON for one event, keyed by "TOURNAMENT_DATA" plus the event id; an empty string
        // when nothing is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("TOURNAMENT_DATA" + event.getEventId(), "");
    }

    /**
     * The cached JSON is only checked for emptiness; the champion comes from the competitions
     * passed in, via getWinnerId then getPlayer. With no round-15 match the id is 0, and the
     * result is whichever player, if any, has id 0.
     */
    private Player getDefendingChampion(Event event, ArrayList<Competition> competitions) {
        String responseString = getEventJson(event);
        if (responseString.isEmpty()) {
            return null;
        }
        int defendingChampionId = getWinnerId(competitions);
        return getPlayer(defendingChampionId);
    }

    /**
     * Builds Competition objects from a JSON array of match records. Each record's round is
     * resolved against the event's rounds, and the record is kept only when both players are
     * known, a date parses and the match is not unfinished.
     */
    private ArrayList<Competition> loadLocalData(String response, Event event) {
        ArrayList<Competition> competitions = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int x = 0; x < array.length(); x++) {
                JSONObject object = array.getJSONObject(x);
                Competition competition = new Competition();
                competition.setId(object.getInt("ID"));
                competition.setEventId(object.getInt("EventID"));
                competition.setRoundId(object.getInt("Round"));
                getRoundInfo(competition, event);
                competition.setPlayerOneId(object.getInt("Player1ID"));
                competition.setPlayerTwoId(object.getInt("Player2ID"));
                competition.setPlayerOneWalkerOver(object.getBoolean("Walkover1"));
                competition.setPlayerTwoWalkOver(object.getBoolean("Walkover2"));
                competition.setPlayerOneScore(object.getInt("Score1"));
                competition.setPlayerTwoScore(object.getInt("Score2"));
                competition.setWinnerId(object.getInt("WinnerID"));
                // Falls back to StartDate when ScheduledDate is empty or unparsable; if both fail
                // the date stays null and the row is skipped below.
                if (getDate(object.getString("ScheduledDate")) != null) {
                    competition.setScheduledDate(getDate(object.getString("ScheduledDate")));
                } else {
                    competition.setScheduledDate(getDate(object.getString("StartDate")));
                }
                competition.setYoutubeUrl(object.getString("VideoURL"));
                competition.setUnfinished(object.getBoolean("Unfinished"));
                if (getPlayer(competition.getPlayerOneId()) != null &&
                        getPlayer(competition.getPlayerTwoId()) != null &&
                        competition.getScheduledDate() != null && !competition.isUnfinished()) {
                    competitions.add(competition);
                    Log.e("Error", "Data Added" + competition.getScheduledDate());
                }
            }
            Log.e("size", "" + competitions.size());
            // Orders by Competition.compareTo; the order decides which competition getWinnerId
            // finds first.
            Collections.sort(competitions, new Comparator<Competition>() {
                @Override
                public int compare(Competition o1, Competition o2) {
                    return o1.compareTo(o2);
                }
            });
        } catch (Exception e) {
            // A missing key or malformed JSON stops parsing, and the rows gathered so far come
            // back unsorted because the sort sits in the same try.
            e.printStackTrace();
        }
        return competitions;
    }

    /**
     * Returns the winner of the first competition, in list order, whose resolved round has id 15;
     * rows with no resolved round are skipped, and 0 comes back when none match.
     */
    private int getWinnerId(ArrayList<Competition> competitions) {
        for (Competition c : competitions) {
            if (c.getRound() != null && c.getRound().getRoundId() == 15) {
                return c.getWinnerId();
            }
        }
        return 0;
    }

    private void getRoundInfo(Competition competition, Event event) {
        // Sets the round to null when the event has no round with this id.
        competition.setRound(getRoundById(competition.getRoundId(), event));
    }

    private Round getRoundById(int id, Event event) {
        for (Round round : event.rounds) {
            if (round.getRoundId() == id) {
                return round;
            }
        }
        return null;
    }

    /**
     * Tries the UTC form with a literal trailing Z first, then a plain yyyy-MM-dd read in the
     * default time zone. It returns null for an empty string or when both parses fail.
     */
    private Date getDate(String date) {
        if (date.isEmpty()) {
            return null;
        }
        try {
            SimpleDateFormat gmtDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'");
            gmtDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            return gmtDateFormat.parse(date);
        } catch (Exception e) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                return format.parse(date);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("SetTextI18n")
    private void setPlayerName(TextView playerName, Player player) {
        String name = "";
        if (player.getType() == 1) {
            name = player.getFirstName() + " " + player.getLastName();
        } else if (player.getType() == 2) {
            name = player.getTeamName();
            if (name.trim().isEmpty()) {
                name = player.getNationality() + " " + (player.getTeamNumber() == 0 ? "" : player.getTeamNumber());
            }
        }
        // Trimming drops the trailing space left when the team number is omitted or a name part is
        // empty.
        playerName.setText(name.trim());
    }

    /**
     * Rewrites a yyyy-MM-dd string as day, short month name and year; any parse failure returns
     * the input unchanged.
     */
    private String getFormatDate(String date) {
        String strDate = date;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date startDate = sdf.parse(date);
            sdf = new SimpleDateFormat("dd MMM yyyy");
            strDate = sdf.format(startDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDate;
    }

    /**
     * Parses the end date as local midnight, then adds one day and five hours; Date normalises
     * overflow, so the last day of a month rolls into the next month.
     */
    private Date getDateFromString(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date endDate = sdf.parse(date);
            endDate.setDate(endDate.getDate() + 1);
            endDate.setHours(endDate.getHours() + 5);
            return endDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Circle-crops the photo and shows the placeholder both while loading and when loading fails.
     */
    private void setPlayerIcon(ImageView view, String url) {
        RequestOptions options = RequestOptions
                .circleCropTransform()
                .placeholder(R.drawable.place_holder)
                .error(R.drawable.place_holder);
        Glide.with(context).load(url)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade()).into(view);
    }

    /**
     * Center-crops the flag and shows the default flag drawable while loading and on failure.
     */
    private void loadCountryImage(ImageView flag, String url) {
        RequestOptions options = RequestOptions
                .centerCropTransform()
                .placeholder(R.drawable.flag)
                .error(R.drawable.flag);
        Glide.with(context).load(url).apply(options)
                .transition(DrawableTransitionOptions.withCrossFade()).into(flag);

    }

    /**
     * Searches Constant.playersData first, then Constant.allPlayers; the first id match wins, and
     * null comes back when neither list has the id.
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
    public int getItemCount() {
        // Counts filtered rows, matching the positions used in getItemViewType and
        // onBindViewHolder.
        return filteredData.size();
    }

    public void setOnFragmentChangeListener(OnFragmentChangeListener listener) {
        this.listener = listener;
    }

    public void setOnPlayerDetailListener(OnPlayerDetailListener detailListener) {
        this.detailListener = detailListener;
    }

    public void setShowCaseViewListener(ShowCaseViewListener showCaseListener) {
        this.showCaseListener = showCaseListener;
    }

    /**
     * Holds one event row's views plus a rectangular badge that each holder creates for itself.
     */
    class EventHolder extends RecyclerView.ViewHolder {

        private BadgeView inProgressView;
        private TextView related, name, startingDate, venue, location, rankingType, prizeMoney;
        private TextView playerName;
        private ImageView playerIcon, topLayout, playerRipple;

        EventHolder(View itemView) {
            super(itemView);
            related = itemView.findViewById(R.id.related);
            name = itemView.findViewById(R.id.name);
            prizeMoney = itemView.findViewById(R.id.prizeMoney);
            startingDate = itemView.findViewById(R.id.starting_date);
            venue = itemView.findViewById(R.id.venue);
            location = itemView.findViewById(R.id.location);
            rankingType = itemView.findViewById(R.id.rankingType);
            playerIcon = itemView.findViewById(R.id.player_icon);
            playerName = itemView.findViewById(R.id.player_name);
            topLayout = itemView.findViewById(R.id.top_layout);
            playerRipple = itemView.findViewById(R.id.player_icon);
            // Phone badge is 92×26 with text size 12; when Constant.isTablet is true it grows to
            // 138×39 with text size 16.
            int textSize = 12;
            int width = 92;
            int height = 26;
            if (Constant.isTablet(context)) {
                textSize = 16;
                width = 138;
                height = 39;
            }
            inProgressView = (BadgeFactory.createRectangle(context))
                    .setBadgeBackground(context.getResources().getColor(R.color.colorPrimary))
                    .setWidth(width)
                    .setHeight(height)
                    .setTextSize(textSize)
                    .setBadgeGravity(Gravity.RIGHT);
            inProgressView.setPadding(15, 15, 15, 15);
        }
    }

    class NativeBannerAdHolder extends RecyclerView.ViewHolder {

        FrameLayout frameLayout;

        /**
         * Looks up the ad placeholder FrameLayout in the inflated view.
         */
        NativeBannerAdHolder(View view) {
            super(view);
            frameLayout = view.findViewById(R.id.fl_adplaceholder);
        }
    }

    class BannerAdHolder extends RecyclerView.ViewHolder {

        private View v;

        /**
         * Created for TYPE_AD rows; onBindViewHolder writes nothing into it.
         */
        BannerAdHolder(View view) {
            super(view);
            v = view;
        }
    }
}
