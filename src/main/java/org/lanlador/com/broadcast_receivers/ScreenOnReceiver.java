package org.lanlador.com.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.lanlador.com.services.PinLiveScoreService;

/**
 * Brings every pinned score up to date as soon as the screen comes on.
 */
public class ScreenOnReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            for (PinLiveScoreService.PinnedMatch pinned : PinLiveScoreService.notifications) {
                pinned.refresh();
            }
        }
    }
}
