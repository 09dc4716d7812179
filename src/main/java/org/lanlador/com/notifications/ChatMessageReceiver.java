package org.lanlador.com.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.score.snooker.R;

import java.util.Map;

import org.lanlador.com.mysnooker.MySnooker;
import org.lanlador.com.mysnooker.SplashScreen;

/**
 * A push of a chat room's topic carries the room's extras as data: "group_id", "group_name",
 * "is_match_chat" and, for a match chat, the six match ids. While an app screen is on it is
 * broadcast as "com.group.filter.message"; otherwise a notification opens SplashScreen with them.
 */
public class ChatMessageReceiver extends FirebaseMessagingService {

    private static final String[] MATCH_IDS = {"event_id", "round_id", "match_number", "world_snooker_id",
            "player_one_id", "player_two_id"};

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String groupName = data.get("group_name");
        boolean appOn = MySnooker.isActivityVisible();
        Intent intent = appOn ? new Intent("com.group.filter.message")
                : new Intent(this, SplashScreen.class).putExtra("isNotificationGroupChat", true);
        intent.putExtra("group_id", data.get("group_id"));
        intent.putExtra("group_name", groupName);
        boolean isMatchChat = Boolean.parseBoolean(data.get("is_match_chat"));
        intent.putExtra("is_match_chat", isMatchChat);
        if (isMatchChat) {
            for (String key : MATCH_IDS) intent.putExtra(key, Integer.parseInt(data.get(key)));
        }
        if (appOn) {
            sendBroadcast(intent);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // One notification per room; the request code keeps each room's extras apart.
        int id = String.valueOf(data.get("group_id")).hashCode();
        PendingIntent contentIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("chat", "Chat", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, new NotificationCompat.Builder(this, "chat")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("New Message in '" + groupName + "'")
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build());
    }
}
