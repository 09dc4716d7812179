/*
 * Reacts to the user opening a OneSignal notification, choosing an action from the payload's
 * additionalData. Its "Type" field selects one of three routes: play a YouTube video from the
 * "link" field, open SplashScreen carrying the article type and URL, or open this app's store
 * listing. With no additional data, SplashScreen is opened plainly. Every start uses
 * FLAG_ACTIVITY_NEW_TASK because the stored context may not be an activity, and failures are
 * reported as a toast holding the exception message.
 */
package org.lanlador.com.notifications;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeIntents;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.lanlador.com.bean.NOTIFICATION_RESPONSES;
import org.lanlador.com.mysnooker.SplashScreen;

public class OneSignalNotificationHandler implements OneSignal.NotificationOpenedHandler {

    /**
     * Context supplied at construction and used for every intent, toast and package lookup.
     */
    Context context;

    public OneSignalNotificationHandler(Context c){
        context=c;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        JSONObject data = result.notification.payload.additionalData;

        if (data!=null) {
            Log.e("Error",data.toString());
            try {
                // optString returns an empty string when "Type" is missing; unless that matches
                // one of the enum names, no branch runs and nothing is started.
                String type = data.optString("Type");

                if(type.equals(NOTIFICATION_RESPONSES.Youtube.toString())) {
                    try {
                        String youtubeUrl = data.optString("link");
                        // Builds an intent from the "link" field to play the video in the YouTube
                        // app.
                        Intent intent = YouTubeIntents.createPlayVideoIntent(context, youtubeUrl);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }else if(type.equals(NOTIFICATION_RESPONSES.Article.toString())){
                    try{
                        String articleUrl=data.optString("link");
                        // SplashScreen receives the article URL in the "url" extra together with
                        // the Article type.
                        Intent intent=new Intent(context,SplashScreen.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("type",NOTIFICATION_RESPONSES.Article.toString());
                        bundle.putString("url",articleUrl);
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }catch (Exception e) {
                        Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }else if(type.equals(NOTIFICATION_RESPONSES.Rate.toString())){
                    try{
                        // The store URL is built from this app's own package name, and setPackage
                        // limits the view intent to the store app.
                        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        String url = "https://play.google.com/store/apps/details?id=" + info.packageName;
                        goToMarket.setData(Uri.parse(url));
                        goToMarket.setPackage("com.android.vending");
                        context.startActivity(goToMarket);
                    }catch (Exception e){
                        // A failure to open the store is only printed, with no toast.
                        try {
                            e.printStackTrace();
                        }catch (Exception ex){
                            Toast.makeText(context, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }else{
            try {
                // Without additional data the tap simply opens the app at SplashScreen.
                Intent intent1=new Intent(context,SplashScreen.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }catch(Exception e){
                Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }

    }
}
