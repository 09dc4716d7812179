/*
 * Shows a searchable list of players in a RecyclerView, where the backing list mixes ranking
 * entries and ad entries. getItemViewType sends ListItem entries to the player row layout and all
 * other objects to the banner row layout. onBindViewHolder fills player rows with photo, flag,
 * ranking and prize badges, biography, a Twitter link, optional season statistics and a
 * career-detail link. getFilter swaps filteredData, the list the adapter reads to show rows, for
 * the matches of a query, or back to the full list when the query is empty. Row taps reach the
 * listener set through setDetailListener, and the public isScrollingUp flag chooses each bound
 * row's entry animation.
 */
package org.lanlador.com.org.snooker.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allenliu.badgeview.BadgeFactory;
import com.allenliu.badgeview.BadgeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.score.snooker.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lanlador.com.bean.GeneralRankingItem;
import org.lanlador.com.bean.ListItem;
import org.lanlador.com.bean.NativeCustomAd;
import org.lanlador.com.bean.NetworkUtil;
import org.lanlador.com.bean.Player;
import org.lanlador.com.interfaces.OnPlayerDetailListener;
import org.lanlador.com.mysnooker.Constant;
import org.lanlador.com.mysnooker.WebViewActivity;

import spencerstudios.com.bungeelib.Bungee;

public class PlayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * The full list given to the constructor, held by reference. The filter always searches this
     * list, never the filtered one.
     */
    List<Object> playersData;
    /**
     * The list the adapter shows. It starts as the same object as playersData and is replaced in
     * publishResults.
     */
    private List<Object> filteredData;
    Context context;
    /**
     * Set by outside code to match the scroll direction. setFadeAnimation reads it on every bind.
     */
    public boolean isScrollingUp = true;
    /**
     * Null until setDetailListener is called. Until then, row taps do nothing.
     */
    private OnPlayerDetailListener detailListener;

    public PlayerAdapter(Context context, List<Object> playersData) {
        this.playersData = playersData;
        this.context = context;
        this.filteredData = playersData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every view type other than TYPE_GENERAL inflates the banner layout.
        if (type == ListItem.TYPE_GENERAL) {
            return new PlayerHolder(mInflater.inflate(R.layout.player_item, viewGroup, false));
        } else {
            return new BannerAdHolder(mInflater.inflate(R.layout.banner_ad_layout, viewGroup, false));
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Any ListItem counts as a player row here, whatever its own getType returns. Every other
        // object is treated as an ad.
        if (filteredData.get(position) instanceof ListItem) {
            return ListItem.TYPE_GENERAL;
        }
        return ListItem.TYPE_AD;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (filteredData.get(i) instanceof ListItem) {

            // Only items whose own type is TYPE_GENERAL are filled. The cast assumes those items
            // are GeneralRankingItem instances.
            if (((ListItem) filteredData.get(i)).getType() == ListItem.TYPE_GENERAL) {
                final Player player = ((GeneralRankingItem) filteredData.get(i)).getPlayer();

                Log.e("Error", player.toString()+"/"+player.getCurrentRanking());
                final PlayerHolder holder = (PlayerHolder) viewHolder;

                // The animation starts on every bind, so a row animates again each time it scrolls
                // back into view.
                setFadeAnimation(holder.itemView);
                String playerImage = player.getPhotoUrl();
                loadPlayerImage(holder.playerIcon, playerImage);
                // The flag image address is built from the nationality string followed by ".png".
                // A failed load keeps the flag placeholder.
                String playerCountryUrl = "http://www.lanlador.org/res/scorekeeper/gfx/flags/icondrawer/16/" + player.getNationality() + ".png";
                loadCountryImage(holder.playerNation, playerCountryUrl);

                Log.e("PLAYER", player.getFirstName() + " " + player.getCurrentRanking());
                // Rankings of 0 or below get no badge. The else branch unbinds the badge so a
                // recycled row does not keep an earlier player's ranking.
                if (player.getCurrentRanking() > 0) {
                    holder.ranking.setBadgeCount(player.getCurrentRanking())
                            .setBadgeBackground(context.getResources().getColor(R.color.colorAccent))
                            .bind(holder.playerIcon);
                } else {
                    holder.ranking.unbind();
                }

                if (player.getTotalMoney() > 0) {
                    // The badge wording depends on the season year. From 2013 on it is "£ " plus
                    // the total, for 2010 to 2012 it is "Points : " plus the total, and earlier
                    // years give empty text; for example, season "2014" with total 5000 shows "£
                    // 5000". The season string is trimmed and parsed, so a non-numeric value
                    // throws NumberFormatException.
                    int year = Integer.parseInt(Constant.CURRENT_SEASON.trim());

                    String badgeText = "";
                    if(year >= 2013){
                        badgeText = "£ "+player.getTotalMoney();
                    }else if(year >= 2010 && year <= 2012){
                        badgeText = "Points : "+player.getTotalMoney();
                    }

                    int width = 92;
                    int height = 26;
                    int  textSize = 12;

                    // Tablets get a badge 1.5 times as wide and tall (138 by 39 instead of 92 by
                    // 26), with text size 16 instead of 12.
                    if (Constant.isTablet(context)) {
                        width = 138;
                        height = 39;
                        textSize = 16;
                    }

                    // The badge is attached to rightBadge, not to the photo, and the gravity
                    // places it on the right.
                    holder.rankingPoints.setBadgeBackground(context.getResources().getColor(R.color.colorAccent))
                            .setBadgeCount(badgeText)
                            .bind(holder.rightBadge)
                            .setTextSize(textSize)
                            .setWidth(width)
                            .setHeight(height)
                            .setBadgeGravity(Gravity.RIGHT);

                } else {
                    holder.rankingPoints.unbind();
                }

                holder.playerName.setText(getPlayerName(player.getFirstName(), player.getMiddleName(), player.getLastName()));
                holder.playerNationality.setText(player.getNationality());
                holder.playerDateOfBirth.setText(formatDateOfBirth(player.getBorn()));
                final String twitter = player.getTwitter();
                // getTwitter must not return null. Visibility is set in both branches because a
                // recycled row may arrive in either state; the same holds for the later show/hide
                // blocks.
                if (twitter.isEmpty()) {
                    holder.playerTwitter.setVisibility(View.GONE);
                } else {
                    holder.playerTwitter.setVisibility(View.VISIBLE);
                    holder.playerTwitter.setText(twitter);
                    // UNDERLINE_TEXT_FLAG is ORed into the current paint flags, so flags already
                    // set are kept.
                    holder.playerTwitter.setPaintFlags(holder.playerTwitter.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    setTwitterListener(holder.playerTwitter, twitter);
                }
                holder.playerCareerStart.setText(player.getFirstSeasonAsPro());
                // A tap waits 450 ms before notifying the listener. It uses a Handler tied to the
                // looper of the thread that handled the click. The null check happens at tap time,
                // and the field is read again when the delayed call runs.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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

                // Season statistics appear only when the player reports its season data as loaded.
                // Otherwise the whole block is hidden.
                if (player.isSeasonLoaded()) {
                    holder.seasonDataLayout.setVisibility(View.VISIBLE);
                    holder.playedSeason.setText(String.valueOf(player.getTotalPlayedThisSeason()));
                    holder.winsSeason.setText(String.valueOf(player.getTotalWinThisSeason()));
                    holder.averageShotTime.setText(String.valueOf(player.getAverageShotTimeThisSeason()));
                    holder.currentSeasonPrizeMoney.setText("£ " + player.getCurrentSeasonTotalMoney());
                    holder.currentSeasonRanking.setText(String.valueOf(player.getCurrentSeasonRanking()));
                } else {
                    // season data is not loaded
                    holder.seasonDataLayout.setVisibility(View.GONE);
                }

                // A null, empty or blank centuries value hides both the label and the value.
                if (player.getTotalCenturies() == null || player.getTotalCenturies().trim().isEmpty()) {
                    holder.careerCenturiesTag.setVisibility(View.GONE);
                    holder.careerCenturies.setVisibility(View.GONE);
                } else {
                    holder.careerCenturiesTag.setVisibility(View.VISIBLE);
                    holder.careerCenturies.setVisibility(View.VISIBLE);
                    holder.careerCenturies.setText(player.getTotalCenturies());
                }

                // With no link the detail view is hidden. With a link, a tap opens it in
                // WebViewActivity only when NetworkUtil reports the device online; offline taps do
                // nothing.
                if (player.getCueTrackerLink() == null || player.getCueTrackerLink().isEmpty()) {
                    holder.playerCareerDetail.setVisibility(View.GONE);

                } else {
                    holder.playerCareerDetail.setVisibility(View.VISIBLE);
                    holder.playerCareerDetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (NetworkUtil.isOnline(context)) {
                                Intent intent = new Intent(context, WebViewActivity.class);
                                intent.putExtra("url", player.getCueTrackerLink());
                                context.startActivity(intent);
                                Bungee.slideLeft(context);
                            }
                        }
                    });
                }
            }
        } else {
            NativeCustomAd bannerAd = (NativeCustomAd) filteredData.get(i);
            BannerAdHolder holder = (BannerAdHolder) viewHolder;

        }


    }

    /**
     * Loads a fresh Animation on every call: slide-up when isScrollingUp is true, fall-down
     * otherwise.
     */
    public void setFadeAnimation(View view) {
        Animation animation;
        if (isScrollingUp)
            animation = AnimationUtils.loadAnimation(context, R.anim.item_animation_slide_up);
        else
            animation = AnimationUtils.loadAnimation(context, R.anim.item_animation_fall_down);
        view.startAnimation(animation);
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on each call. Android's Filter runs performFiltering on a worker
        // thread and publishResults on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<Object> result;
                // An empty query returns the original list object itself. This restores every
                // entry, ads included.
                if (charString.isEmpty()) {
                    result = playersData;
                } else {
                    // A non-empty query keeps only player items, so ad entries are dropped. A
                    // player matches when the query, lowercased with the default locale, is a
                    // substring of first name, last name, nationality and first pro season joined
                    // by single spaces. Because of the joining space, a query like "d b" can match
                    // a first name ending in d followed by a last name starting with b.
                    ArrayList<Object> filteredList = new ArrayList<>();
                    for (Object player : playersData) {
                        if (player instanceof ListItem) {
                            if (((ListItem) player).getType() == ListItem.TYPE_GENERAL) {
                                Player player1 = ((GeneralRankingItem) player).getPlayer();
                                String textValues = player1.getFirstName() + " " + player1.getLastName() + " " + player1.getNationality() + " " + player1.getFirstSeasonAsPro();
                                if (textValues.toLowerCase().contains(charString.toLowerCase())) {
                                    // Each match is wrapped in a new GeneralRankingItem holding
                                    // only the player. No other field of the original item carries
                                    // into the filtered list.
                                    GeneralRankingItem rankingDetail = new GeneralRankingItem();
                                    rankingDetail.setPlayer(player1);
                                    filteredList.add(rankingDetail);
                                }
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
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Null values leave filteredData unchanged, but the view is refreshed either way.
                if (filterResults.values != null) {
                    filteredData = (List<Object>) filterResults.values;
                }
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Tries the Twitter app's user scheme first. If no app handles it, startActivity throws and
     * the catch opens the web profile page instead. An exception from that second start is not
     * caught.
     */
    private void setTwitterListener(TextView textView, final String twitter) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + twitter));
                    context.startActivity(intent);
                } catch (Exception e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + twitter)));
                }
            }
        });
    }


    /**
     * Expects year, month and day joined by hyphens; for example, "1975-12-05" becomes "05 Dec
     * 1975". A malformed string or a null input is caught and logged, and null is returned.
     */
    private String formatDateOfBirth(String date) {
        String dob = null;
        // Starts from the current time. The output pattern has no time fields, so the time of day
        // never shows.
        Date date1 = new Date();
        try {
            String[] days = date.split("-");
            // Date.setYear counts from 1900 and setMonth counts from 0, hence the offsets.
            date1.setYear((Integer.parseInt(days[0])) - 1900);
            // Day 1 first, so that today's 31st can't roll a shorter month over into the next.
            date1.setDate(1);
            date1.setMonth(Integer.parseInt(days[1]) - 1);
            date1.setDate(Integer.parseInt(days[2]));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
            dob = simpleDateFormat.format(date1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dob;
    }

    /**
     * Joins the parts with single spaces and skips an empty middle or last name; for example,
     * ("A", "", "B") gives "A B". None of the three may be null, because isEmpty is called on the
     * middle and last names.
     */
    private String getPlayerName(String firstName, String middleName, String lastName) {
        String name = firstName;
        if (!middleName.isEmpty()) {
            name += " " + middleName;
        }
        if (!lastName.isEmpty()) {
            name += " " + lastName;
        }
        return name;
    }

    /**
     * Circle-crops the player photo, showing the same drawable while loading and when the load
     * fails.
     */
    private void loadPlayerImage(final ImageView imageView, String url) {
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(R.drawable.place_holder)
                        .error(R.drawable.place_holder))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * Center-crops the flag, showing the generic flag drawable while loading and when the load
     * fails.
     */
    private void loadCountryImage(final ImageView imageView, String url) {
        Glide.with(context).load(url)
                .apply(RequestOptions.centerCropTransform()
                        .placeholder(R.drawable.flag)
                        .error(R.drawable.flag))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }


    @Override
    public int getItemCount() {
        // Counts the shown list, so ad entries count too, until a non-empty query removes them.
        return filteredData.size();
    }

    /**
     * Finds its views once. Each holder also creates its own circle badge for the ranking and
     * rectangle badge for prize money, which later binds attach to or detach from the photo and
     * right-badge views.
     */
    public class PlayerHolder extends RecyclerView.ViewHolder {
        ImageView playerIcon, rightBadge;
        TextView playerName, playerNationality, playerDateOfBirth, playerTwitter, playerCareerStart, careerCenturies, playedSeason, winsSeason, averageShotTime, careerCenturiesTag,
                playerCareerDetail, currentSeasonRanking, currentSeasonPrizeMoney;
        LinearLayout seasonDataLayout;
        BadgeView ranking, rankingPoints;
        ImageView playerNation;

        PlayerHolder(View itemView) {
            super(itemView);
            rightBadge = itemView.findViewById(R.id.right_badge);
            playerIcon = itemView.findViewById(R.id.player_icon);
            playerIcon.setColorFilter(Color.parseColor("#22000000"));
            playerName = itemView.findViewById(R.id.player_name);
            playerNationality = itemView.findViewById(R.id.player_nationality);
            playerDateOfBirth = itemView.findViewById(R.id.player_born);
            playerTwitter = itemView.findViewById(R.id.player_twitter);
            playerCareerStart = itemView.findViewById(R.id.player_start);
            ranking = BadgeFactory.createCircle(context);
            rankingPoints = BadgeFactory.createRectangle(context);
            seasonDataLayout = itemView.findViewById(R.id.season_layout);
            playerNation = itemView.findViewById(R.id.nation_image);
            careerCenturies = itemView.findViewById(R.id.career_centuries);
            careerCenturiesTag = itemView.findViewById(R.id.career_ceturies_tag);
            playedSeason = itemView.findViewById(R.id.total_played_season);
            winsSeason = itemView.findViewById(R.id.wins_season);
            averageShotTime = itemView.findViewById(R.id.average_shot_time);
            playerCareerDetail = itemView.findViewById(R.id.career_details);
            currentSeasonRanking = itemView.findViewById(R.id.season_ranking);
            currentSeasonPrizeMoney = itemView.findViewById(R.id.season_prize_money);
        }
    }

    class NativeBannerAdHolder extends RecyclerView.ViewHolder {
        FrameLayout frameLayout;

        NativeBannerAdHolder(@NonNull View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(R.id.fl_adplaceholder);
        }
    }

    /**
     * Holder for every non-player view type. It keeps only a reference to the whole inflated row.
     */
    class BannerAdHolder extends RecyclerView.ViewHolder{

        private View adView;

        BannerAdHolder(@NonNull View itemView) {
            super(itemView);
            adView = itemView;
        }
    }

    /**
     * Can be set or replaced at any time. A pending delayed row tap reads the field when it fires,
     * not when it was scheduled.
     */
    public void setDetailListener(OnPlayerDetailListener detailListener) {
        this.detailListener = detailListener;
    }
}
