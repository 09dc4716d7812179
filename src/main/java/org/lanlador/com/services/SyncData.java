/*
 * Fetches one season's data from the score API and caches each raw response in default
 * SharedPreferences. The requests run as a chain: the events list, then the season's players, then
 * all players. Each step starts from the previous request's onFinish, so the chain continues even
 * when a step fails. Each event id in the events response also starts its own round request, which
 * runs alongside the chain, and nothing waits for it before the final stopSelf.
 */
package org.lanlador.com.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lanlador.com.bean.Event;
import org.lanlador.com.bean.NetworkUtil;
import org.lanlador.com.mysnooker.Constant;

public class SyncData extends Service {
    /**
     * Set in onCreate before any request; keys are EVENTS_JSON, PLAYERS_JSON and ALL_PLAYERS_JSON
     * followed by the season, and ROUNDS followed by an event id.
     */
    SharedPreferences prefs;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The season is fixed, so every start refreshes the same cache keys.
        String season = "2020";
        syncAllSeasonData(season);
        // A killed sync is not restarted by the system; a later start command reruns the whole
        // chain.
        return START_NOT_STICKY;
    }

    private void syncAllSeasonData(final String season) {
        startLoadingData(season);
    }

    private void startLoadingData(final String season) {
        // Offline starts do nothing and stop the service.
        if (NetworkUtil.isOnline(SyncData.this)){
            Log.e("SERVICE", "Loading start");
            loadAllData(season);
        } else {
            stopSelf();
        }
    }

    private void loadAllData(final String season){
        getEventsData(season);
    }

    private void getEventsData(final String season){
        String url = "http://api.lanlador.org/?t=5&s=" + season;

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("X-Requested-By", "YOUR_REQUESTED_BY_ID");
        client.setTimeout(60000);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                SharedPreferences.Editor editor = prefs.edit();
                // Written before parsing, so the raw body is cached even when it is not a valid
                // JSON array.
                editor.putString("EVENTS_JSON" + season, new String(responseBody));
                editor.apply();

                try {
                    Log.e("BACKGROUND", new String(responseBody));
                    JSONArray jsonArray= new JSONArray(new String(responseBody));
                    for (int i = 0; i< jsonArray.length(); i++){
                        JSONObject object = jsonArray.getJSONObject(i);
                        // The Event only carries the parsed ID into getRoundInfo and is not kept
                        // afterwards.
                        Event event = new Event();
                        event.setEventId(object.getInt("ID"));
                        getRoundInfo(event);
                    }
                    // Sorts the shared tournament list in place by its natural ordering.
                    Collections.sort(Constant.allTournaments);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success and failure alike, so the players request follows even when
                // the events request failed.
                getPlayersData(season);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }


            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    private void getPlayersData(final String season){
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.addHeader("X-Requested-By", "YOUR_REQUESTED_BY_ID");
        String url = "http://api.lanlador.org/?t=10&st=p&s=" + season;
        Log.e("Error", url);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("Error", new String(responseBody));
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("PLAYERS_JSON" + season, new String(responseBody));
                editor.apply();
            }

            @Override
            public void onFinish() {
                // Chains to the all-players request whatever the outcome; a failed step leaves the
                // value cached earlier under its key.
                getAllPlayers(season);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }


            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    private void getAllPlayers(final String season){
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.addHeader("X-Requested-By", "YOUR_REQUESTED_BY_ID");
        String url = "http://api.lanlador.org/?t=10&st=a&s=" + season;
        Log.e("Error", url);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("Error", new String(responseBody));
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ALL_PLAYERS_JSON" + season, new String(responseBody));
                editor.apply();
            }

            @Override
            public void onFinish() {
                Log.e("SERVICE", "SERVICE IS TO END");
                // stopForeground only drops foreground state and its notification; stopSelf ends
                // the service once the chain is done.
                stopForeground(true);
                stopSelf();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }


            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * Caches one event's rounds under ROUNDS plus the event id; a failure leaves any earlier
     * cached value, and the chain does not wait for this request.
     */
    private void getRoundInfo(final Event event){
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.addHeader("X-Requested-By", "YOUR_REQUESTED_BY_ID");
        String url= "http://api.lanlador.org/?t=12&e="+event.getEventId() ;
        Log.e("round", url);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("ROUNDS" + event.getEventId(), new String(responseBody));
                    editor.apply();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
            }
        });
    }
}
