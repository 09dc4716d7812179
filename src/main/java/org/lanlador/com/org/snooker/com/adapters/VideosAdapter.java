/*
 * Shows a scrollable list of YouTube videos mixed with banner-ad rows, and lets the user search it
 * by title. Two lists are kept: data holds every item and filteredData holds what is on screen.
 * Counting, view typing and binding all read filteredData, and the filter replaces it on the main
 * thread and then redraws. Each video row loads a thumbnail and a round icon from YouTube's image
 * server by its video id, shows the title and channel from the saved details, and opens the video
 * through a YouTube play intent on tap. Rows animate in with a direction picked from
 * isScrollingUp, which the caller sets.
 */
package org.lanlador.com.org.snooker.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.youtube.player.YouTubeIntents;
import com.score.snooker.R;

import java.util.ArrayList;

import org.lanlador.com.bean.FirebaseVideo;
import org.lanlador.com.bean.GeneralVideoItem;
import org.lanlador.com.bean.ListItem;
import org.lanlador.com.bean.Video;
import org.lanlador.com.interfaces.ChangeVideoListener;

import spencerstudios.com.bungeelib.Bungee;

public class VideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Full, unfiltered list; searches always start from this, never from filteredData.
     */
    ArrayList<ListItem> data;
    Context context;
    /**
     * Picks which of the two video row layouts is inflated; the two-argument constructor leaves it
     * false.
     */
    boolean isActivity;
    /**
     * Set from outside while the list scrolls; true, the default, gives the slide-up entry
     * animation.
     */
    public boolean isScrollingUp = true;
    ChangeVideoListener listener;
    private String currentVideoId = "";
    ArrayList<ListItem> filteredData;
    public VideosAdapter(ArrayList<ListItem> data, Context context) {
        this.data = data;
        this.context = context;
        isActivity = false;
        // Both fields point at the same list object until a filter runs, so changes made to data
        // by the caller show on screen without a search.
        filteredData = data;
    }

    public VideosAdapter(ArrayList<ListItem> data, Context context, boolean isActivity) {
        this.data = data;
        this.context = context;
        this.filteredData = data;
        this.isActivity = isActivity;
    }

    @Override
    public int getItemViewType(int position) {
        // Must read the same list as getItemCount, or positions would index a list of a different
        // size.
        return filteredData.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Any type other than TYPE_GENERAL falls through to the banner layout.
        if (viewType == ListItem.TYPE_GENERAL) {
            if (!isActivity) {
                View view = inflater.inflate(R.layout.video_list_item, parent, false);
                return new VideoHolder(view);
            } else {
                View view = inflater.inflate(R.layout.video_list_item_2, parent, false);
                return new VideoHolder(view);
            }
        } else {
            View v = inflater.inflate(R.layout.banner_ad_layout, parent, false);
            return new BannerAdHolder(v);
        }
    }

    /**
     * Shortens a count for display: 999 gives "999", 1500 gives "1.5K", 2345678 gives "2.3M";
     * String.format uses the default locale, so the decimal mark can differ by device.
     */
    private String getViews(int i) {
        String format;
        float f;
        if (i >= 1000000) {
            format = "%.1fM";
            f = i / 1000000.0f;
        } else if (i < 1000) {
            return String.format("%d", Integer.valueOf(i));
        } else {
            format = "%.1fK";
            f = i / 1000.0f;
        }
        return String.format(format, Float.valueOf(f));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Banner rows get no binding here; their holder only keeps the inflated view.
        if (filteredData.get(position).getType() == ListItem.TYPE_GENERAL) {
            final FirebaseVideo video = ((GeneralVideoItem) filteredData.get(position)).getVideo();
            VideoHolder videoHolder = (VideoHolder) holder;
            // Runs on every bind, so a recycled row animates again each time it comes on screen.
            setFadeAnimation(videoHolder.itemView);
            Video savedVideo = video.getVideoDetails();
            // Saved details may be missing; the row then shows an empty title and hides the detail
            // line rather than keeping text from the item this recycled holder last showed.
            if (savedVideo != null) {
                // Html.fromHtml turns HTML entities in the stored title into plain characters.
                videoHolder.title.setText(Html.fromHtml(savedVideo.getTitle()));
                videoHolder.detail.setText(Html.fromHtml(String.valueOf(savedVideo.getChannelName())));
                videoHolder.detail.setVisibility(View.VISIBLE);
            } else {
                videoHolder.title.setText("");
                videoHolder.detail.setVisibility(View.GONE);
            }
            loadIcon(videoHolder.icon, video);
            loadImage(videoHolder.img, video);
            // A new listener is set on each bind so the captured video always matches the row's
            // current item.
            videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentVideoId = video.getUrl();
                    try {

                        // Both intent creation and launch sit in the try, so a failure to start
                        // the player is printed and the tap does nothing.
                        Intent intent = YouTubeIntents.createPlayVideoIntent(context, video.getUrl());

                        context.startActivity(intent);
                        // Applies the library's slide-left transition after the new activity
                        // starts.
                        Bungee.slideLeft(context);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Loads a fresh Animation each call, so rows do not share one running animation.
     */
    public void setFadeAnimation(View view) {
        Animation anim = null;

        if (!isScrollingUp) {
            anim = AnimationUtils.loadAnimation(context,
                    R.anim.item_animation_fall_down);
        } else {
            anim = AnimationUtils.loadAnimation(context,
                    R.anim.item_animation_slide_up);
        }
        view.startAnimation(anim);
    }


    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // performFiltering runs on a worker thread, so it only reads data and builds a new
                // list.
                String charString = charSequence.toString();
                ArrayList<ListItem> result;

                if (charString.isEmpty()) {
                    // An empty query restores the full list itself, banner rows included.
                    result = data;
                } else {
                    ArrayList<ListItem> filteredList = new ArrayList<>();
                    for (ListItem item : data) {
                        // Search results never contain banner rows.
                        if (item.getType() != ListItem.TYPE_GENERAL) continue;
                        FirebaseVideo video = ((GeneralVideoItem) item).getVideo();
                        // Case-insensitive substring match on the title; items without saved
                        // details can never match.
                        if (video.getVideoDetails() != null && video.getVideoDetails().getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            // Results are new wrapper items holding the same FirebaseVideo, not
                            // the original list entries.
                            GeneralVideoItem videoItem = new GeneralVideoItem();
                            videoItem.setVideo(video);
                            filteredList.add(videoItem);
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
                // filteredData is swapped here, on the main thread, just before this call redraws
                // the list.
                if (filterResults.values != null)
                    filteredData = (ArrayList<ListItem>) filterResults.values;
                // Called even when values is null, so the list still redraws with its previous
                // contents.
                notifyDataSetChanged();
            }
        };
    }


    public void loadImage(final ImageView img, final FirebaseVideo video, String resolution) {

    }

    public void loadImage(final ImageView img, final FirebaseVideo video) {
        // Tries the sddefault thumbnail first; if that fails Glide falls back to the hqdefault
        // request given to error(), each with the same placeholder and crop.
        Glide.with(context)
                .load("https://img.youtube.com/vi/" + video.getUrl().trim() + "/sddefault.jpg")
                .apply(new RequestOptions()
                        .placeholder(R.drawable.video_place_holder).centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(Glide.with(context)
                        .load("https://img.youtube.com/vi/" + video.getUrl().trim() + "/hqdefault.jpg")
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.video_place_holder).centerCrop())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e,
                                                        Object model,
                                                        Target<Drawable> target,
                                                        boolean isFirstResource) {
                                // When the fallback also fails the placeholder is set directly;
                                // returning false still lets Glide run its normal failure
                                // handling.
                                img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.video_place_holder));
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource,
                                                           Object model,
                                                           Target<Drawable> target,
                                                           DataSource dataSource,
                                                           boolean isFirstResource) {
                                // Returning false lets Glide put the loaded image into the view
                                // itself.
                                return false;
                            }
                        }))
                .into(img);
    }

    public void loadIcon(final ImageView img, FirebaseVideo video) {
        // The 0.jpg frame is cropped to a circle for the icon; a failed load shows place_holder.
        Glide.with(context)
                .load("https://img.youtube.com/vi/" + video.getUrl().trim() + "/0.jpg")
                .apply(RequestOptions.circleCropTransform()
                        .error(R.drawable.place_holder))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(img);
    }


    @Override
    public int getItemCount() {
        return filteredData.size();
    }

    public void setVideoChangeListener(ChangeVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Both video row layouts must contain these four ids, since the same holder serves either.
     */
    class VideoHolder extends RecyclerView.ViewHolder {
        ImageView img, icon;
        TextView title, detail;

        VideoHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.thumbnail);
            title = itemView.findViewById(R.id.text);
            icon = itemView.findViewById(R.id.profile_image);
            detail = itemView.findViewById(R.id.detail);
        }

    }

    class BannerAdHolder extends RecyclerView.ViewHolder {
        private View v;

        BannerAdHolder(@NonNull View itemView) {
            super(itemView);
            this.v = itemView;
        }
    }
}
