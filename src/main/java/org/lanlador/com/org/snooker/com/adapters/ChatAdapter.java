/*
 * Shows chat messages from a caller-owned list, using a send layout for the local user's messages
 * and a receive layout for everyone else. getItemViewType maps each message's MESSAGE_TYPE to one
 * of two integer codes, and onCreateViewHolder inflates the matching layout. Both layouts use the
 * same holder. Binding fills the message text and a header of sender name plus formatted time. The
 * list is held by reference, so the caller must notify the adapter after changing it.
 */
package org.lanlador.com.org.snooker.com.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.score.snooker.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.lanlador.com.bean.MESSAGE_TYPE;
import org.lanlador.com.bean.Message;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Message> messagesList;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    private  final int SENDER=0;
    private final int RECEIVER=1;
    private Context context;

    public ChatAdapter(Context context,ArrayList<Message> messagesList){
        this.context=context;
        this.messagesList=messagesList;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(viewType==SENDER){
            View view=inflater.inflate(R.layout.item_msg_send,parent,false);
            return new ChatAdapter.ChatViewHolder(view);
        }else{
            View view=inflater.inflate(R.layout.item_msg_receive,parent,false);
            return new ChatAdapter.ChatViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
       // Any type other than SENDER, including every future value, falls to the receive layout.
       return messagesList.get(position).getType()== MESSAGE_TYPE.SENDER?SENDER:RECEIVER;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Message message=messagesList.get(position);
        ChatViewHolder chatViewHolder=(ChatViewHolder) holder;
        chatViewHolder.msg.setText(message.getMessage());
        // The map's "timestamp" value must be a Long for this cast; it is read as milliseconds
        // since the epoch.
        long timestamp=(long)message.getTimStamp().get("timestamp");
        // Four spaces separate the sender name from the time.
        chatViewHolder.username.setText(message.getSenderName()+"    "+getDate(new Date(timestamp)));
    }
    private String getDate(Date date){
        try{
            // Formats as abbreviated month, day, then 12-hour time with an AM/PM marker in the
            // default locale; any formatting failure yields an empty string.
            SimpleDateFormat format=new SimpleDateFormat("MMM dd hh:mm a");
            return format.format(date);
        }catch (Exception e){
            return "";
        }
    }

    @Override
    public int getItemCount() {
        return messagesList.size();
    }

    class ChatViewHolder extends RecyclerView.ViewHolder{
        TextView username,msg;
        ChatViewHolder(View view){
            super(view);
            msg=(TextView) view.findViewById(R.id.textContentUser);
            username=(TextView) view.findViewById(R.id.username);
        }
    }
}
