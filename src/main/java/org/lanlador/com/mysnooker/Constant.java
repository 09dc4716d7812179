package org.lanlador.com.mysnooker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.lanlador.com.bean.DisplayImage;
import org.lanlador.com.bean.Event;
import org.lanlador.com.bean.FirebaseVideo;
import org.lanlador.com.bean.Player;
import org.lanlador.com.bean.Topic;
import org.lanlador.com.org.snooker.com.adapters.EventAdapter;

import java.util.ArrayList;

/**
 * App-wide state. SplashScreen fills the lists, which exist from the start and are only cleared
 * and refilled.
 */
public class Constant {
    /**
     * Season whose data is shown; "2020" is the current one. Pickers and "switch now" buttons
     * assign it.
     */
    public static String CURRENT_SEASON = "2020";
    /**
     * Prefix of the preference, per season, that says that season's data is cached.
     */
    public static final String DATA_JSON_SAVED = "DATA_JSON_SAVED";
    public static boolean isRankingLoaded;
    public static boolean isSortedProvisionally;

    public static final ArrayList<Player> playersData = new ArrayList<>();
    public static final ArrayList<Player> allPlayers = new ArrayList<>();
    public static final ArrayList<Player> oneYearRankingPlayers = new ArrayList<>();
    public static final ArrayList<Event> eventsData = new ArrayList<>();
    public static final ArrayList<Event> allTournaments = new ArrayList<>();
    public static final ArrayList<Topic> subscribedTopics = new ArrayList<>();
    public static final ArrayList<DisplayImage> displayImages = new ArrayList<>();
    public static final ArrayList<FirebaseVideo> allVideosList = new ArrayList<>();
    public static final ArrayList<FirebaseVideo> worldSnookerList = new ArrayList<>();

    /**
     * The check lives in EventAdapter.
     */
    public static boolean isTablet(Context context) {
        return EventAdapter.isTablet(context);
    }

    /**
     * With no connection and nothing cached there is nothing to show, so the only way on is to
     * close the activity.
     */
    public static void showNoNetworkDialogActivity(final Activity activity) {
        new MaterialAlertDialogBuilder(activity)
                .setTitle("No Internet Connection")
                .setMessage("Connect to the internet to load the latest scores, then open the app again.")
                .setCancelable(false)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        activity.finish();
                    }
                })
                .show();
    }
}
