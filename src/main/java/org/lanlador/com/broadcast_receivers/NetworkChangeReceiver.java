package org.lanlador.com.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.lanlador.com.bean.NetworkUtil;

/**
 * Passes each connectivity change on as NETWORK_CHANGE_ACTION, with the online state in the
 * boolean extra "id".
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    public static final String NETWORK_CHANGE_ACTION = "org.lanlador.com.NETWORK_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent networkChange = new Intent(NETWORK_CHANGE_ACTION);
        networkChange.putExtra("id", NetworkUtil.isOnline(context));
        context.sendBroadcast(networkChange);
    }
}
