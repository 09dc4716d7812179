/*
 * Shows one chat room and lets the user post to it. The view is built once in onCreateView, which
 * also fixes this install's chat name. A database listener is attached in onStart and removed in
 * onStop; on every change it rebuilds the shared messages list and refreshes the adapter. Sending
 * pushes a new child, which then comes back through that same listener. onResume and onPause
 * report to an optional host listener whether the chat is showing.
 */
package org.lanlador.com.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.labo.kaji.fragmentanimations.MoveAnimation;
import com.score.snooker.R;

import java.util.ArrayList;
import java.util.UUID;

import org.lanlador.com.bean.MESSAGE_TYPE;
import org.lanlador.com.bean.Message;
import org.lanlador.com.interfaces.IsChatFragmentOn;
import org.lanlador.com.org.snooker.com.adapters.ChatAdapter;

/**
 * The chat room MESSAGES/<"id" argument>. Messages whose senderName is this install's chat name
 * are shown as sent, all others as received.
 */
public class ChatFragment extends Fragment {

    RecyclerView messagesView;
    EditText messageText;
    ChatAdapter adapter;
    /**
     * The same list object is given to the adapter, so it is only cleared and refilled, never
     * replaced.
     */
    ArrayList<Message> messages;
    /**
     * Reference to this room's node, chosen from the "id" argument.
     */
    DatabaseReference db;
    /**
     * This install's chat name, set in onCreateView before any message is read or sent.
     */
    String senderName;
    private IsChatFragmentOn chatFragmentListener;

    /**
     * Each change delivers the whole room, so the list is rebuilt from scratch rather than
     * appended to.
     */
    private final ValueEventListener messagesListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            messages.clear();
            for (DataSnapshot d : dataSnapshot.getChildren()) {
                Message m = d.getValue(Message.class);
                // senderName is never null here, so the equals call is safe even when a stored
                // message lacks a sender name.
                m.setType(senderName.equals(m.getSenderName()) ? MESSAGE_TYPE.SENDER : MESSAGE_TYPE.RECEIVER);
                messages.add(m);
            }
            adapter.notifyDataSetChanged();
            // Jumps to the newest message. The check avoids scrolling to position -1 when the room
            // is empty.
            if (!messages.isEmpty()) messagesView.scrollToPosition(messages.size() - 1);
        }

        // On error, the list keeps whatever was last loaded.
        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
        }
    };

    /**
     * The system recreates fragments through a public no-argument constructor.
     */
    public ChatFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.chat_fragment, null);
        // One random name per install, made on first use, identifies this device's messages.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        senderName = prefs.getString("CHAT_NAME", null);
        if (senderName == null) {
            // "Fan " followed by the first 8 characters of a random UUID.
            senderName = "Fan " + UUID.randomUUID().toString().substring(0, 8);
            prefs.edit().putString("CHAT_NAME", senderName).apply();
        }
        // Requires an "id" argument; getArguments() is null when none was supplied.
        db = FirebaseDatabase.getInstance().getReference("MESSAGES").child(getArguments().getString("id"));
        messages = new ArrayList<>();
        adapter = new ChatAdapter(getContext(), messages);
        messagesView = v.findViewById(R.id.messages_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Short conversations sit at the bottom of the list, next to the input box.
        layoutManager.setStackFromEnd(true);
        messagesView.setLayoutManager(layoutManager);
        messagesView.setAdapter(adapter);
        messageText = v.findViewById(R.id.message_text);
        v.findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = messageText.getText().toString().trim();
                // Blank or whitespace-only input is not sent.
                if (text.isEmpty()) return;
                Message m = new Message();
                m.setMessage(text);
                m.setSenderName(senderName);
                // The database server replaces this placeholder with its own time in milliseconds
                // when it stores the message.
                m.getTimStamp().put("timestamp", ServerValue.TIMESTAMP);
                // push() creates a child with a time-ordered key, so messages arrive in the
                // listener in sending order.
                db.push().setValue(m);
                messageText.setText("");
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attached while the fragment is visible and removed in onStop, so no updates arrive for a
        // stopped screen. The listener also fires at once with the current messages.
        db.addValueEventListener(messagesListener);
    }

    @Override
    public void onStop() {
        db.removeEventListener(messagesListener);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports that the chat is showing; the host listener must be set before this runs to hear
        // it.
        if (chatFragmentListener != null) chatFragmentListener.isChatFragmentOn(true);
    }

    @Override
    public void onPause() {
        if (chatFragmentListener != null) chatFragmentListener.isChatFragmentOn(false);
        super.onPause();
    }

    /**
     * Optional; when it is null, onResume and onPause skip the report.
     */
    public void setChatFragmentListener(IsChatFragmentOn chatFragmentListener) {
        this.chatFragmentListener = chatFragmentListener;
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Slides in upward on entry and out downward on exit, over 800 ms.
        if (enter) return MoveAnimation.create(MoveAnimation.UP, enter, 800);
        else
            return MoveAnimation.create(MoveAnimation.DOWN, enter, 800);
    }
}
