package org.lanlador.com.broadcast_receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.lanlador.com.mysnooker.DrawerActivity;
import org.lanlador.com.services.PinLiveScoreService;

import java.util.Iterator;

/**
 * Unpins the match whose notification was cancelled or swiped away (int extra "id"), tells the
 * match lists with "notification_deleted", and stops the service once nothing stays pinned.
 */
public class CancelLiveScoreReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("id", 0);
        Iterator<PinLiveScoreService.PinnedMatch> iterator = PinLiveScoreService.notifications.iterator();
        while (iterator.hasNext()) {
            PinLiveScoreService.PinnedMatch pinned = iterator.next();
            if (pinned.notificationId == id) {
                pinned.unregisterHandler();
                iterator.remove();
            }
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        Intent deleted = new Intent(DrawerActivity.NOTIFICATION_DELETED);
        deleted.putExtra("id", id);
        context.sendBroadcast(deleted);
        if (PinLiveScoreService.notifications.isEmpty()) {
            context.stopService(new Intent(context, PinLiveScoreService.class));
        }
    }
}
