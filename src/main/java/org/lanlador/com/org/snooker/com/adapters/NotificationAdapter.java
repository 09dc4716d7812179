/*
 * Shows a list of notifications in a RecyclerView. Each row has a picture, a title, a formatted
 * time, some text and a small icon chosen by the notification's numeric type. onCreateViewHolder
 * inflates a row, and NotificationHolder looks up its views once. onBindViewHolder then fills
 * those views from the list entry at that position and sets a click action chosen by the same
 * type. The list given to the constructor is held by reference, so the caller must call the
 * adapter's notify methods after changing it. Video clicks go to an optional listener set through
 * setOnPlayerOpenedListener; while it is unset they are ignored.
 */
package org.lanlador.com.org.snooker.com.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.score.snooker.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.lanlador.com.bean.Notification;
import org.lanlador.com.interfaces.OnPlayerOpenedListener;
import org.lanlador.com.mysnooker.WebViewActivity;

import spencerstudios.com.bungeelib.Bungee;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {
    /**
     * Held by reference, not copied. getItemCount and onBindViewHolder read it directly, so the
     * caller's later changes appear only after a notify call.
     */
    private ArrayList<Notification> data;
    /**
     * Used for inflation, Glide requests, drawable lookup and every startActivity issued by the
     * row click handlers.
     */
    private Context context;

    public void setOnPlayerOpenedListener(OnPlayerOpenedListener onPlayerOpenedListener) {
        this.onPlayerOpenedListener = onPlayerOpenedListener;
    }

    /**
     * Optional. While null, clicks on type 2 notifications do nothing.
     */
    private OnPlayerOpenedListener onPlayerOpenedListener;

    public NotificationAdapter(Context context, ArrayList<Notification> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public NotificationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves it to the RecyclerView to add the row to its
        // parent.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        return new NotificationHolder(layoutInflater.inflate(R.layout.notification_item,parent,
                false));
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationHolder holder, int position) {
        final Notification notification = data.get(position);

        // Glide loads the picture asynchronously. A failed load shows the news placeholder, and no
        // placeholder is shown while loading.
        loadImage(holder.displayPicture,notification.getBigPicturePath());
        holder.title.setText(notification.getTitle());
        // getTime is passed to Date(long), so it is read as milliseconds since the epoch before
        // getDate formats it.
        holder.date.setText(getDate(new Date(notification.getTime())));
        holder.content.setText(notification.getDescription());

        // The type picks the corner icon: 5 Twitter, 1 flag, 3 newspaper, 2 YouTube, 4
        // phone-download, 0 flash. Any other value sets no icon here, so the view keeps whatever
        // drawable it already held.
        if(notification.getType() == 5){
            holder.type.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_twitter_grey600_18dp));
        }
        else if(notification.getType() == 1){
            holder.type.setImageDrawable(ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_flag_grey600_18dp
            ));
        }
        else if(notification.getType() == 3){
            holder.type.setImageDrawable(ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_newspaper_grey600_18dp
            ));
        }else if(notification.getType() == 2){
            holder.type.setImageDrawable(ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_youtube_grey600_18dp
            ));
        }else if(notification.getType() == 4){
            holder.type.setImageDrawable(ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_cellphone_arrow_down_grey600_18dp
            ));
        }else if(notification.getType() == 0){
            holder.type.setImageDrawable(ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_flash_grey600_18dp
            ));
        }

        // A new listener is set on every bind. It replaces the one from the row's previous item,
        // so a recycled row acts on its current notification. Types 0, 1 and any unlisted value
        // have no click action.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(notification.getType() == 5){
                    // Type 5 opens the link in any app that handles ACTION_VIEW. resolveActivity
                    // returns null when no app can take it, and the start is then skipped instead
                    // of throwing.
                    Uri uri = Uri.parse(notification.getLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    if(intent.resolveActivity(context.getPackageManager())!=null)
                        context.startActivity(intent);
                }else if(notification.getType() == 2){
                    // Type 2 hands the link to the listener, with false as the second argument.
                    if(onPlayerOpenedListener!=null)
                        onPlayerOpenedListener.playVideo(notification.getLink(),false);
                }else if(notification.getType() == 3){
                    // Type 3 opens the link inside WebViewActivity, passed as the "url" extra,
                    // then plays the library's slide-left transition.
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url",notification.getLink());
                    context.startActivity(intent);
                    Bungee.slideLeft(context);
                }
                else if(notification.getType() == 4){
                    try {
                        // Type 4 opens this app's own store page. The package name comes from
                        // PackageInfo and is appended to the store details address. setPackage
                        // limits the intent to the Play Store app, so if that app is missing,
                        // startActivity throws and the catch below logs it.
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                                context.getPackageName(), 0);
                        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
                        playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
                        playStoreIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageInfo.packageName));
                        playStoreIntent.setPackage("com.android.vending");

                        context.startActivity(playStoreIntent);

                    } catch (Exception ignored) {
                        try {
                            ignored.printStackTrace();
                        } catch (Exception e) {
                            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Glide puts url into imageView, center-cropped and cross-faded. The news placeholder appears
     * only when the load fails.
     */
    public void loadImage(final ImageView imageView,String url){
        Glide.with(context).load(url).apply(new RequestOptions()
                .error(R.drawable.placeholder_news)
        .centerCrop()).transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    /**
     * Formats as month abbreviation, two-digit day, 12-hour time and AM/PM, using the default
     * locale and time zone. For example, 14:05 on 5 March becomes "Mar 05 02:05 PM". A new
     * SimpleDateFormat is built per call, so no instance is shared. Any exception yields an empty
     * string.
     */
    private String getDate(Date date){
        try{
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd hh:mm a");
            return simpleDateFormat.format(date);
        }catch (Exception ignored){}
        return "";
    }

    @Override
    public int getItemCount() {
        // Every notification is one row; there are no headers or other view types.
        return data.size();
    }

    /**
     * Caches the row's child views once per inflated layout, so binding does not repeat
     * findViewById.
     */
    class NotificationHolder extends RecyclerView.ViewHolder{
        ImageView displayPicture;
        TextView title;
        TextView date;
        ImageView type;
        TextView content;

        NotificationHolder(View view){
            super(view);
            displayPicture = view.findViewById(R.id.notification_image);
            title = view.findViewById(R.id.notification_title);
            date = view.findViewById(R.id.date);
            type = view.findViewById(R.id.notification_type);
            content = view.findViewById(R.id.notification_content);
        }
    }
}
