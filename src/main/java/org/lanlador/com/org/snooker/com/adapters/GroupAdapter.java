/*
 * Binds a list of groups to rows showing a circular icon, the name, a formatted timestamp and a
 * notification switch. Tapping a row passes the group's id and name to the registered
 * StartChatListener, if one is set. The switch mirrors whether the shared
 * Constant.subscribedTopics list holds a Topic named by the group id. Toggling it edits that
 * shared list and subscribes or unsubscribes the matching Firebase Cloud Messaging topic, so any
 * other code reading the list sees the change.
 */
package org.lanlador.com.org.snooker.com.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.score.snooker.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.lanlador.com.bean.Group;
import org.lanlador.com.bean.Topic;
import org.lanlador.com.interfaces.StartChatListener;
import org.lanlador.com.mysnooker.Constant;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupHolder> {
    Context context;
    ArrayList<Group> groupData;
    private StartChatListener startChatListener;

    /**
     * The list is kept by reference, not copied, so callers that change it must notify the adapter
     * themselves.
     */
    public GroupAdapter(Context context, ArrayList<Group> groupData) {
        this.context = context;
        this.groupData = groupData;
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new GroupHolder(inflater.inflate(R.layout.item_group, parent, false));
    }

    @Override
    public void onBindViewHolder(final GroupHolder holder, int position) {
        final Group group = groupData.get(position);
        holder.groupName.setText(group.getGroupName());
        loadImage(holder.groupIcon, group.getImagePath());
        // The group's timestamp map must hold a "timestamp" entry whose value is a Long of epoch
        // milliseconds, because it is cast and unboxed straight into a Date.
        Date date = new Date((Long) group.getTimStamp().get("timestamp"));
        holder.groupDate.setText(getDate(date));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startChatListener != null) {
                    startChatListener.startChat(group.getGroupId(), group.getGroupName());
                }
            }
        });

        // Detach the listener of a recycled holder so setting the state does not toggle the previous group
        holder.notification.setOnCheckedChangeListener(null);
        // The checked state comes from the shared topic list rather than the view, so a recycled
        // holder shows the current group's subscription.
        if (isSubscribed(group.getGroupId()) != null) {
            holder.notification.setChecked(true);
        } else {
            holder.notification.setChecked(false);
        }
        holder.notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The branch depends on list membership, not on isChecked: a subscribed group is
                // removed and unsubscribed, and any other group is added and subscribed. The
                // following setChecked call passes the value the switch already holds, so it does
                // not fire this listener again.
                Topic topicSubscribed = isSubscribed(group.getGroupId());
                if (topicSubscribed != null) {
                    Constant.subscribedTopics.remove(topicSubscribed);
                    holder.notification.setChecked(false);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(group.getGroupId());
                } else {
                    holder.notification.setChecked(true);
                    Topic topic = new Topic(group.getGroupId());
                    Constant.subscribedTopics.add(topic);
                    FirebaseMessaging.getInstance().subscribeToTopic(group.getGroupId());
                }
            }
        });
    }

    /**
     * Scans Constant.subscribedTopics in order and compares each topic name to the group id.
     * Returns the first match, or null when nothing matches or the list is empty.
     */
    private Topic isSubscribed(String topic) {
        for (Topic t : Constant.subscribedTopics) {
            if (t.getTopicName().equals(topic)) {
                return t;
            }
        }

        return null;
    }

    private void loadImage(ImageView view, String url) {
        // Icons are cropped to a circle, and place_holder is shown when loading fails.
        RequestOptions requestOptions = RequestOptions.circleCropTransform().error(R.drawable.place_holder);
        Glide.with(context).load(url).apply(requestOptions).into(view);
    }

    /**
     * Formats the date as two-digit month, day and year separated by slashes in the default
     * locale. Any exception during formatting yields an empty string instead of failing the bind.
     */
    private String getDate(Date date) {
        String convertedDate = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yy");
        try {
            convertedDate = simpleDateFormat.format(date);
        } catch (Exception e) {

        }

        return convertedDate;
    }

    @Override
    public int getItemCount() {
        return groupData.size();
    }


    /**
     * The listener is optional; while it is unset, row taps do nothing.
     */
    public void setStartChatListener(StartChatListener startChatListener) {
        this.startChatListener = startChatListener;
    }

    class GroupHolder extends RecyclerView.ViewHolder {
        CardView topLayout;
        ImageView groupIcon;
        TextView groupName;
        TextView groupDate;
        SwitchCompat notification;

        GroupHolder(View itemView) {
            super(itemView);
            topLayout = itemView.findViewById(R.id.top_layout);
            groupIcon = itemView.findViewById(R.id.group_icon);
            groupName = itemView.findViewById(R.id.group_name);
            // The color filter is set once per holder, so every group icon later bound into this
            // holder is drawn with the same tint.
            groupIcon.setColorFilter(Color.parseColor("#44000000"));
            groupDate = itemView.findViewById(R.id.group_date);
            notification = itemView.findViewById(R.id.notification_toggle);
        }


    }
}
