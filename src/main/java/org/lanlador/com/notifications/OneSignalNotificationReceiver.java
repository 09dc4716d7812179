/*
 * Runs for each OneSignal notification as it arrives, before it is displayed. It builds a
 * Notification bean from the payload: title, body, optional big picture, optional additionalData
 * link, send time and groupKey parsed as an integer type. The bean is appended to a Gson-encoded
 * list kept in default SharedPreferences under "NOTIFICATION_STORED9". When the app is in focus it
 * broadcasts the bean to WebViewActivity's receiver and returns true, so OneSignal shows nothing
 * itself. Otherwise it returns false and the notification is displayed as usual.
 */
package org.lanlador.com.notifications;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import java.util.ArrayList;

import org.json.JSONObject;
import org.lanlador.com.bean.Notification;

public class OneSignalNotificationReceiver extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        JSONObject data = receivedResult.payload.toJSONObject();
        Notification notification=null;
        try {
            Log.e("result",data.toString());
            String bigPicturePath = "",link="";
            // groupKey, rawPayload, title and body are required; a missing one throws to the outer
            // catch, so nothing is stored.
            String groupKey=data.getString("groupKey");
            JSONObject rawPayload = new JSONObject(data.getString("rawPayload"));
            // Send time in milliseconds, taken from the raw push payload.
            long time=rawPayload.getLong("google.sent_time");
            notification=new Notification();
            notification.setTitle(data.getString("title"));
            notification.setDescription(data.getString("body"));
            // bigPicture is optional; the local catch lets the other fields still be set when it
            // is absent.
            try {
                bigPicturePath = data.getString("bigPicture");
                notification.setBigPicturePath(bigPicturePath);
            }catch(Exception e){
                e.printStackTrace();
            }
            // The link is likewise optional and read from the additionalData object.
            try{
                JSONObject groupData=data.getJSONObject("additionalData");
                Log.e("groupData",groupData.getString("link"));
                link=groupData.getString("link");
                notification.setLink(link);
            }catch (Exception e){
                e.printStackTrace();
            }
            notification.setTime(time);
            // A non-numeric groupKey throws here, after the bean exists, so storage is skipped but
            // the focus broadcast below still carries the partly filled bean.
            notification.setType(Integer.parseInt(groupKey));
            SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // An empty default means no stored list yet, so a new one is started.
            String json=preferences.getString("NOTIFICATION_STORED9","");
            Gson gson=new Gson();
            ArrayList<Notification> notifications;
            if(!json.isEmpty()){
                notifications=gson.fromJson(json,ArrayList.class);
            }else{
                notifications=new ArrayList<>();
            }
            notifications.add(notification);
            String latestNotificationData=gson.toJson(notifications,ArrayList.class);
            Log.e("NOTIFICATION",latestNotificationData);
            SharedPreferences.Editor editor=preferences.edit();
            editor.putString("NOTIFICATION_STORED9",latestNotificationData);
            // commit writes synchronously before processing returns.
            editor.commit();
            }catch (Exception e){
            Log.e("NOTIFICATION","ERRORRRRRRRRR");
            e.printStackTrace();
        }

        // notification is non-null whenever parsing reached its construction, even if a later step
        // failed.
        if(receivedResult.isAppInFocus){
            Intent intent=new Intent();
            if(notification!=null){
                Bundle bundle=new Bundle();
                bundle.putSerializable("data",notification);
                intent.putExtras(bundle);
                intent.setAction("com.received.notification.onfocus");
                sendBroadcast(intent);
            }
            return true;
        }else{
            return false;
        }

    }
}
