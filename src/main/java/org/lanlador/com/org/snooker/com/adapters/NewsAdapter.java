/*
 * Displays news articles mixed with ad slots and supports text search over them. ListItem entries
 * render with the layout passed to the constructor, and anything else gets the banner ad layout
 * and is left unbound. Each bound row plays an animation chosen by the public isScrollingUp flag,
 * loads its image, hides an empty content or date field, and shows a TOP NEWS badge for top
 * stories. Tapping a row opens the article URL in WebViewActivity when the device is online.
 * getFilter narrows the shown list by title and source, and every position-based method reads
 * filteredData rather than data.
 */
package org.lanlador.com.org.snooker.com.adapters;

import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;

import org.lanlador.com.bean.GeneralNewsItem;
import org.lanlador.com.bean.ListItem;
import org.lanlador.com.bean.NetworkUtil;
import org.lanlador.com.bean.News;
import org.lanlador.com.mysnooker.Constant;
import org.lanlador.com.mysnooker.WebViewActivity;

import spencerstudios.com.bungeelib.Bungee;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * This is the unfiltered source list; filtering reads it but never changes it.
     */
    ArrayList<Object> data;
    /**
     * This is the list currently shown. It starts as the same object as data and is replaced in
     * publishResults.
     */
    ArrayList<Object> filteredData;
    Context context;
    /**
     * Layout resource inflated for news rows; ad rows always use banner_ad_layout.
     */
    int layoutId;

    /**
     * Set by the caller. True selects the slide-up animation for rows bound afterwards, and false
     * selects the fall-down one.
     */
    public boolean isScrollingUp = true;

    public NewsAdapter(ArrayList<Object> data, Context context, int layoutId) {
        this.data = data;
        this.context = context;
        this.filteredData = data;
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (viewType) {
            case ListItem.TYPE_GENERAL:
                View itemView = inflater.inflate(layoutId, parent, false);
                return new NewsHolder(itemView);
            // Every view type other than TYPE_GENERAL, meaning each non-ListItem entry, becomes a
            // BannerAdHolder.
            default:
                View adView = inflater.inflate(R.layout.banner_ad_layout, parent, false);
                return new BannerAdHolder(adView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (filteredData.get(position) instanceof ListItem) {
            return ListItem.TYPE_GENERAL;
        } else {
            return ListItem.TYPE_AD;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switching on the holder's own view type means ad holders match no case and stay unbound.
        int type = holder.getItemViewType();
        switch (type) {
            case ListItem.TYPE_GENERAL:
                NewsHolder viewHolder = (NewsHolder) holder;
                setFadeAnimation(viewHolder.itemView);
                // The entry is cast to GeneralNewsItem, so every ListItem in the list must be one.
                final News news = ((GeneralNewsItem) filteredData.get(position)).getNews();
                viewHolder.title.setText(news.getTitle());
                loadImage(viewHolder.image, news.getImagePath());
                viewHolder.source.setText(news.getSource());
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When NetworkUtil reports no connection, the tap does nothing.
                        if (NetworkUtil.isOnline(context)) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", news.getUrl());
                            context.startActivity(intent);
                            // Bungee.slideLeft applies a slide transition to the activity just
                            // started, so it has to follow startActivity.
                            Bungee.slideLeft(context);
                        }
                    }
                });

                // Visibility is set in both branches because a recycled holder keeps whatever
                // state the previous article left.
                if (news.getContent().isEmpty()) {
                    viewHolder.content.setVisibility(View.GONE);
                } else {
                    viewHolder.content.setVisibility(View.VISIBLE);
                }

                if (news.getDate().isEmpty()) {
                    viewHolder.date.setVisibility(View.GONE);
                } else {
                    viewHolder.date.setVisibility(View.VISIBLE);
                }

                viewHolder.content.setText(String.valueOf(news.getContent()));
                viewHolder.date.setText(String.valueOf(news.getDate()));

                // The badge must likewise be unbound for ordinary articles, or a recycled holder
                // would keep the TOP NEWS label.
                if (news.isTopNews()) {
                    viewHolder.featureBadge.bind(viewHolder.backgroundLayout);
                } else {
                    viewHolder.featureBadge.unbind();
                }
                break;
        }
    }

    public class NewsHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        ImageView backgroundLayout;
        TextView source;
        TextView date;
        TextView content;
        BadgeView featureBadge;

        NewsHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.news_title);
            source = itemView.findViewById(R.id.news_source);
            backgroundLayout = itemView.findViewById(R.id.left_holder);
            date = itemView.findViewById(R.id.date);
            content = itemView.findViewById(R.id.content);
            int width;
            int height;
            int txtSize;

            // Tablets get a larger badge: width 138, height 39 and text size 16, against 92, 26
            // and 12 on other devices.
            if (Constant.isTablet(context)) {
                width = 138;
                height = 39;
                txtSize = 16;
            } else {
                width = 92;
                height = 26;
                txtSize = 12;
            }
            featureBadge = BadgeFactory.createRectangle(context).setBadgeBackground(context.getResources().getColor(R.color.colorAccentTransparent)).setBadgeCount("TOP NEWS").setTextSize(txtSize).setWidth(width).setHeight(height).setBadgeGravity(Gravity.LEFT);
        }
    }

    class BannerAdHolder extends RecyclerView.ViewHolder {
        private View adView;

        BannerAdHolder(View itemView) {
            super(itemView);
            this.adView = itemView;
        }
    }

    class NativeBannerAdHolder extends RecyclerView.ViewHolder {
        FrameLayout frameLayout;

        NativeBannerAdHolder(View itemView) {
            super(itemView);
            frameLayout = itemView.findViewById(R.id.fl_adplaceholder);
        }
    }


    /**
     * A fresh animation is loaded on every call, so a row animates each time it is bound,
     * including re-binds after notifyDataSetChanged.
     */
    public void setFadeAnimation(View view) {
        Animation anim;
        if (!isScrollingUp) {
            anim = AnimationUtils.loadAnimation(context, R.anim.item_animation_fall_down);
        } else {
            anim = AnimationUtils.loadAnimation(context, R.anim.item_animation_slide_up);
        }
        view.startAnimation(anim);
    }

    public void loadImage(ImageView view, String url) {
        // The image is center-cropped and falls back to placeholder_news on error; nothing is
        // shown in its place while it loads.
        RequestOptions options = new RequestOptions().error(R.drawable.placeholder_news).centerCrop();
        Glide.with(context).load(url).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(view);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Matching is a case-insensitive substring search over the title, a space and the
                // source. For example, the query "world" matches a title "World Open". Ads and
                // non-general items never appear in the result of a non-empty query.
                String charString = constraint.toString();
                ArrayList<Object> filtered;

                if (charString.isEmpty()) {
                    // An empty query returns the original list object itself, so the full list,
                    // ads included, is shown again.
                    filtered = data;
                } else {

                    ArrayList<Object> filteredList = new ArrayList<>();

                    for (Object obj : data) {
                        if (obj instanceof ListItem) {
                            if (((ListItem) obj).getType() == ListItem.TYPE_GENERAL) {
                                News news = ((GeneralNewsItem) obj).getNews();
                                String searchText = news.getTitle() + " " + news.getSource();
                                if (searchText.toLowerCase().contains(charString.toLowerCase())) {
                                    // Matches are wrapped in new GeneralNewsItem objects around
                                    // the same News instances.
                                    filteredList.add(new GeneralNewsItem(news));
                                }
                            }
                        }
                    }

                    // Only returned in the results; filteredData is replaced on the main thread.
                    filtered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                filterResults.count = filtered.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null result keeps the previous list, but the adapter is refreshed in either
                // case.
                if (results.values != null) {
                    filteredData = (ArrayList<Object>) results.values;
                }
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // The count comes from the filtered list, so every position handed to binding indexes into
        // filteredData.
        return filteredData.size();
    }
}
