/*
 * Shows a mixed list of head-to-head results and ad slots: ListItem entries become result rows and
 * every other object an ad placeholder row. A result row shows both players' images, names and
 * frame scores, plus the total frames, tournament and round. The higher score gets a "W" badge and
 * the lower an "L" badge, and the loser is dimmed. Tapping the row hands the Head2Head to the
 * slide-up panel listener. Tapping a player image looks the player up by id in
 * Constant.playersData, then Constant.allPlayers, and passes any match to the detail listener.
 */
package org.lanlador.com.org.snooker.com.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;

import org.lanlador.com.bean.Head2Head;
import org.lanlador.com.bean.Head2HeadItem;
import org.lanlador.com.bean.ListItem;
import org.lanlador.com.bean.Player;
import org.lanlador.com.interfaces.OnPlayerDetailListener;
import org.lanlador.com.interfaces.ShowSlidePanelListenerCueTracker;
import org.lanlador.com.mysnooker.Constant;

public class HeadToHeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Elements are either ListItem subclasses, which are result rows, or any other object, which
     * is treated as an ad slot. The list is held by reference.
     */
    private ArrayList<Object> data;
    private ShowSlidePanelListenerCueTracker listener;
    private OnPlayerDetailListener detailListener;

    public HeadToHeadAdapter(Context context, ArrayList<Object> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only the two view types produced by getItemViewType are handled; any other type returns
        // null.
        switch (viewType) {
            case ListItem.TYPE_GENERAL:
                View itemView = inflater.inflate(R.layout.head_to_head_item, parent, false);
                return new HeadToHeadHolder(itemView);
            case ListItem.TYPE_AD:
                return new NativeBannerAdHolder(inflater.inflate(R.layout.banner_ad_layout, parent, false));
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (data.get(position) instanceof ListItem) {
            return ListItem.TYPE_GENERAL;
        } else return ListItem.TYPE_AD;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (data.get(position) instanceof ListItem) {
            // Ad holders and ListItem entries of any other type are left exactly as inflated, with
            // no binding.
            if (((ListItem) data.get(position)).getType() == ListItem.TYPE_GENERAL) {
                // The entry is cast to Head2HeadItem, so every ListItem reporting TYPE_GENERAL in
                // this list must be one.
                final Head2Head item = ((Head2HeadItem) data.get(position)).getItem();
                Log.e("HEAD2HEAD", "" + item.getTotalFrames());
                HeadToHeadHolder viewHolder = (HeadToHeadHolder) holder;
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a slide-up listener, the row tap is ignored.
                        if (listener != null) {
                            Log.e("HEAD2HEAD", "" + item.getTotalFrames());
                            listener.showSlideUpPanel(((Head2HeadItem) data.get(position)).getItem());
                        }
                    }
                });
                loadImage(viewHolder.playerOneImg, item.getPlayerOneImg());
                loadImage(viewHolder.playerTwoImg, item.getPlayerTwoImg());
                viewHolder.playerOneName.setText(item.getPlayerOneName());
                // Scores are set as strings, the same strings setWinnerBadge parses as integers.
                viewHolder.playerOneWins.setText(item.getPlayerOneScore());
                viewHolder.playerTwoName.setText(item.getPlayerTwoName());
                viewHolder.playerTwoWins.setText(item.getPlayerTwoScore());
                viewHolder.totalFrames.setText(item.getTotalFrames());
                viewHolder.tournamentName.setText(item.getTournamentName());
                viewHolder.roundName.setText(item.getRoundName());
                // This must run on every bind, because badge binding, color filters and alpha
                // persist on a recycled holder until something resets them.
                setWinnerBadge(viewHolder, item);

                viewHolder.playerOneImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (detailListener != null) {
                            // If neither shared player list holds this id, the tap does nothing.
                            if (getPlayer(item.getPlayerOneId()) != null) {
                                detailListener.onPlayerDetailClicked(getPlayer(item.getPlayerOneId()));
                            }
                        }
                    }
                });

                viewHolder.playerTwoImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (detailListener != null) {
                            if (getPlayer(item.getPlayerTwoId()) != null) {
                                detailListener.onPlayerDetailClicked(getPlayer(item.getPlayerTwoId()));
                            }
                        }
                    }
                });
            }
        }
    }

    class HeadToHeadHolder extends RecyclerView.ViewHolder {
        ImageView playerOneImg;
        TextView playerOneName;
        TextView playerOneWins;
        ImageView playerTwoImg;
        TextView playerTwoName;
        TextView playerTwoWins;
        TextView totalFrames;
        TextView tournamentName;
        /**
         * Each holder owns one winner badge and one loser badge, created once and re-bound to
         * whichever image needs them on each bind.
         */
        BadgeView winnerBadge, loserBadge;
        TextView roundName;

        HeadToHeadHolder(View itemView) {
            super(itemView);
            playerOneImg = itemView.findViewById(R.id.playerOneImage);
            playerOneName = itemView.findViewById(R.id.playerOneName);
            playerOneWins = itemView.findViewById(R.id.playerOneScore);
            playerTwoImg = itemView.findViewById(R.id.playerTwoImage);
            playerTwoName = itemView.findViewById(R.id.playerTwoName);
            playerTwoWins = itemView.findViewById(R.id.playerTwoScore);
            totalFrames = itemView.findViewById(R.id.vs);
            tournamentName = itemView.findViewById(R.id.best_of);
            roundName = itemView.findViewById(R.id.round_name);
            // The badges are labelled W and L and colored with colorPrimary and colorAccent.
            winnerBadge = BadgeFactory.createCircle(context).setBadgeCount("W").setBadgeBackground(context.getResources().getColor(R.color.colorPrimary));
            loserBadge = BadgeFactory.createCircle(context).setBadgeCount("L").setBadgeBackground(context.getResources().getColor(R.color.colorAccent));
        }
    }

    class NativeBannerAdHolder extends RecyclerView.ViewHolder {
        FrameLayout frameLayout;

        NativeBannerAdHolder(View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(R.id.fl_adplaceholder);
        }
    }

    class BannerAdHolder extends RecyclerView.ViewHolder {
        BannerAdHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Compares the scores as integers. For "6" against "4", W goes to the right of player one's
     * image and L to the top left of player two's. Player two's image then gets the color filter
     * and its name drops to 0.4 alpha, while player one is restored to full styling. Equal scores,
     * such as "5" and "5", reset both players and unbind both badges.
     */
    private void setWinnerBadge(HeadToHeadHolder holder, Head2Head item) {
        try {
            if (Integer.parseInt(item.getPlayerOneScore()) > Integer.parseInt(item.getPlayerTwoScore())) {
                holder.winnerBadge.setBadgeGravity(Gravity.RIGHT).bind(holder.playerOneImg);
                holder.loserBadge.setBadgeGravity(Gravity.LEFT | Gravity.TOP).bind(holder.playerTwoImg);
                holder.playerTwoImg.setColorFilter(Color.parseColor("#55000000"));
                holder.playerTwoName.setAlpha(0.4f);
                holder.playerOneImg.clearColorFilter();
                holder.playerOneName.setAlpha(1f);
            } else if (Integer.parseInt(item.getPlayerTwoScore()) > Integer.parseInt(item.getPlayerOneScore())) {
                holder.winnerBadge.setBadgeGravity(Gravity.LEFT).bind(holder.playerTwoImg);
                holder.loserBadge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP).bind(holder.playerOneImg);
                holder.playerOneImg.setColorFilter(Color.parseColor("#55000000"));
                holder.playerOneName.setAlpha(0.4f);
                holder.playerTwoImg.clearColorFilter();
                holder.playerTwoName.setAlpha(1f);
            } else {
                holder.playerTwoImg.clearColorFilter();
                holder.playerTwoName.setAlpha(1f);
                holder.playerOneImg.clearColorFilter();
                holder.playerOneName.setAlpha(1f);
                holder.winnerBadge.unbind();
                holder.loserBadge.unbind();
            }
        } catch (Exception e) {
            holder.playerTwoImg.clearColorFilter();
            holder.playerTwoName.setAlpha(1f);
            holder.playerOneImg.clearColorFilter();
            holder.playerOneName.setAlpha(1f);
            holder.winnerBadge.unbind();
            holder.loserBadge.unbind();
        }
    }

    /**
     * Searches Constant.playersData first, then falls back to Constant.allPlayers, returning the
     * first player whose id equals id. Returns null if neither list holds it.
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


    private void loadImage(ImageView view, String url) {
        // The same drawable serves as both loading placeholder and error image; the image is
        // circle-cropped and cross-fades in once loaded.
        RequestOptions requestOptions = RequestOptions.circleCropTransform().placeholder(R.drawable.place_holder).error(R.drawable.place_holder);
        Glide.with(context).load(url).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(view);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setSlideUpPanelListener(ShowSlidePanelListenerCueTracker listener) {
        this.listener = listener;
    }

    /**
     * Both click handlers read their listener field at click time, so replacing a listener also
     * affects rows that are already bound.
     */
    public void setOnPlayerDetailListener(OnPlayerDetailListener listener) {
        this.detailListener = listener;
    }
}
