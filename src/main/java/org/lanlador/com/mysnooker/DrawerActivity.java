/*
 * Hosts the app's main screen: a navigation drawer whose choices swap fragments into one
 * container, with each fragment's callback listeners wired back to methods here that open player,
 * event, head-to-head, chat and video screens. onCreate finds the views, registers four broadcast
 * receivers that onDestroy unregisters, and then starts the consent check and the update check. A
 * slide-up panel shows one match's frames, which getDetailData fetches as HTML and parses with
 * Jsoup into the shared framesData list. A chain of HTTP requests stores a season's events, rounds
 * and players as raw JSON in the default SharedPreferences held in prefs.
 */
package org.lanlador.com.mysnooker;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;

import cz.msebera.android.httpclient.Header;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.lanlador.com.bean.Competition;
import org.lanlador.com.bean.CurrentVersion;
import org.lanlador.com.bean.Event;
import org.lanlador.com.bean.Frame;
import org.lanlador.com.bean.NOTIFICATION_RESPONSES;
import org.lanlador.com.bean.NetworkUtil;
import org.lanlador.com.bean.POST_AD_ACTION;
import org.lanlador.com.bean.Player;
import org.lanlador.com.bean.Round;
import org.lanlador.com.broadcast_receivers.NetworkChangeReceiver;
import org.lanlador.com.fragments.ChatFragment;
import org.lanlador.com.fragments.ChatGroupFragment;
import org.lanlador.com.fragments.FragmentAverageShot;
import org.lanlador.com.fragments.FragmentVideos;
import org.lanlador.com.fragments.Fragment_AboutUs;
import org.lanlador.com.fragments.Fragment_CenturiesRecord;
import org.lanlador.com.fragments.Fragment_CustomSettings;
import org.lanlador.com.fragments.Fragment_EventDetail;
import org.lanlador.com.fragments.Fragment_Head_to_Head;
import org.lanlador.com.fragments.Fragment_Home;
import org.lanlador.com.fragments.Fragment_Match_Chat;
import org.lanlador.com.fragments.Fragment_News_Testing;
import org.lanlador.com.fragments.Fragment_Notifications;
import org.lanlador.com.fragments.Fragment_PlayerSeason;
import org.lanlador.com.fragments.Fragment_Purchase;
import org.lanlador.com.interfaces.ChangePlayerPhotoListener;
import org.lanlador.com.interfaces.CloseToolbarListener;
import org.lanlador.com.interfaces.HeadToHeadListener;
import org.lanlador.com.interfaces.IsChatFragmentOn;
import org.lanlador.com.interfaces.LoadWinnerPlayer;
import org.lanlador.com.interfaces.MatchChatListener;
import org.lanlador.com.interfaces.NotificationFragmentListener;
import org.lanlador.com.interfaces.OnFragmentChangeListener;
import org.lanlador.com.interfaces.OnPlayerDetailListener;
import org.lanlador.com.interfaces.OnPlayerOpenedListener;
import org.lanlador.com.interfaces.PlayersLoadedListener;
import org.lanlador.com.interfaces.SearchClickedListener;
import org.lanlador.com.interfaces.SearchViewBackPressListener;
import org.lanlador.com.interfaces.ShowSlidePanel;
import org.lanlador.com.interfaces.StartChatListener;
import org.lanlador.com.interfaces.TabChangeListener;
import org.lanlador.com.org.snooker.com.adapters.FramesAdapter;
import org.lanlador.com.services.SyncData;

import spencerstudios.com.bungeelib.Bungee;

/**
 * Most fields are filled in onCreate or by fragment callbacks, and several of them
 * (currentDetailCompetition, framesData, fragment_home, fragment_playerSeason) are read later by
 * receivers and HTTP handlers running on the main thread.
 */
public class DrawerActivity extends AppCompatActivity {
    NavigationView navigationView;
    FragmentTransaction fragmentTransaction;
    MaterialToolbar toolbar;
    /**
     * Set by addHomeFragment; while non-null, networkReceiver asks it to refresh its data when the
     * device comes back online.
     */
    Fragment_Home fragment_home = null;
    /**
     * The match whose frames the slide-up panel shows. The showPanel listeners compare it by
     * reference, and getDetailData captures it so that a late response for another match can be
     * told apart.
     */
    Competition currentDetailCompetition = null;
    /**
     * Records what was last opened: AD_PLAYER when a player season screen is requested,
     * AD_EVENT_FRAGMENT for an event detail screen. postAdEventFragment and replacingPostAdPlayer
     * hold the matching target.
     */
    POST_AD_ACTION postAdAction = null;
    /**
     * Reposts itself every 60000 ms once onResume has started it; onPause removes it, so the loop
     * runs only while the activity is in the foreground.
     */
    private Runnable adsRunnable;
    AppBarLayout appBarLayout;
    /**
     * Registered for the platform connectivity broadcast in onCreate. networkReceiver below
     * listens for this class's NETWORK_CHANGE_ACTION broadcast, which carries the online flag.
     */
    NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
    /**
     * Starts false, so the first online broadcast only dismisses the offline snackbar. Every later
     * online broadcast also refreshes the home and player season fragments. An offline broadcast
     * sets it as well, so coming online after an offline start does refresh.
     */
    boolean isFirstTime = false;
    /**
     * Index of the tab selected in the home fragment; setRandomPicture uses it as an index into
     * Constant.displayImages.
     */
    private int SELECTED_TAB = 0;
    Fragment postAdEventFragment;
    Player replacingPostAdPlayer;
    TextView noFramesDetail;
    Fragment_PlayerSeason fragment_playerSeason;
    private AdView mAdView;
    SlideUp videoSlideUp;
    SearchView searchView;
    private YouTubePlayerSupportFragment youTubePlayerFragment;
    BroadcastReceiver notificationReceivedBroadCaster;
    /**
     * isPlayList and videoToOpenOnYoutubeApp are always set together by the playVideo listeners
     * just before openYoutubeApp reads them.
     */
    private boolean isPlayList = false;
    private String videoToOpenOnYoutubeApp;
    Snackbar networkSnackbar;
    public final static String NOTIFICATION_DELETED = "notification_deleted";
    private DrawerLayout mDrawerLayout;
    /**
     * Set by the notification fragment's listener; while true, notificationReceivedBroadCaster
     * shows no snackbar because the list is already on screen.
     */
    private boolean isNotificationFragmentOn = false;
    /**
     * Set by the chat and match-chat fragments' listeners; while true, groupMessageReciever shows
     * no "New Message" snackbar.
     */
    private boolean isChatFragmentOn = false;
    BroadcastReceiver groupMessageReciever;
    /**
     * Passed to checkForConsent as the only publisher id in the consent info request.
     */
    public static final String PUBLISHER_ID = "YOUR_PUBLISHER_ID";
    private final String UNITY_GAME_ID = "YOUR_UNITY_GAME_ID";
    private String unityGameID = "YOUR_UNITY_GAME_ID";
    private View unityBannerView;
    private boolean testMode = true;
    BroadcastReceiver networkReceiver;
    Player currentPlayerDetails;
    private Fragment currentEventFragment;
    /**
     * Request code for the location permission request, matched in onRequestPermissionsResult;
     * results carrying any other code go to the superclass.
     */
    private static final int LOCATION_PERMISSION_CODE = 1357;
    /**
     * Built by requestConsent and shown by showForm only after the form reports that it has
     * loaded.
     */
    ConsentForm form;

    /**
     * Returns true only when Play services reports SUCCESS. For a user-recoverable error it shows
     * the platform's error dialog with request code 1. It returns false in every other case, and
     * onCreate ignores the result, so startup carries on either way.
     */
    private boolean checkGooglePlayServicesAvailable() {
        int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (isAvailable == ConnectionResult.SUCCESS) {
            return true;
        }
        if (GooglePlayServicesUtil
                .isUserRecoverableError(isAvailable)) {
            Dialog dialog = GooglePlayServicesUtil
                    .getErrorDialog(isAvailable, this, 1);
            if (dialog != null) {
                dialog.show();
            }
        }
        return false;
    }

    /**
     * Order matters: setContentView comes before any findViewById, the panel text views are found
     * before setSlideUpPanel writes to them, and adsHandler is created here before onResume posts
     * to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkGooglePlayServicesAvailable();
        setContentView(R.layout.activity_launcher);
        // Keeps the display awake for as long as this window is visible, for example while live
        // scores are being watched.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        toolbar = findViewById(R.id.toolbar);
        // Reads the consent status stored at this moment. checkForConsent runs at the end of
        // onCreate, so a status it changes applies only to later ad requests.
        loadBannerAdmobAd();
        adsHandler = new Handler();
        adsRunnable = new Runnable() {
            @Override
            public void run() {
                // Reschedules the same runnable, giving a 60-second loop until onPause removes the
                // callbacks.
                adsHandler.postDelayed(this, 60000);
            }
        };
        roundMatchNumber = findViewById(R.id.round_match_number);
        bestOf = findViewById(R.id.frames_bestof);
        playerOneScore = findViewById(R.id.player_one_score);
        playerTwoScore = findViewById(R.id.player_two_score);
        playerOneAst = findViewById(R.id.player_one_ast);
        playerTwoAst = findViewById(R.id.player_two_ast);
        playerOneName = findViewById(R.id.player_one_name);
        playerTwoName = findViewById(R.id.player_two_name);
        playerOneImage = findViewById(R.id.player_one_img);
        playerTwoImage = findViewById(R.id.player_two_img);
        noFramesDetail = findViewById(R.id.no_details_show);
        frameRefreshLayout = findViewById(R.id.refresh_layout);
        // The swipe gesture is disabled; getDetailData still drives the spinner through
        // setRefreshing.
        frameRefreshLayout.setEnabled(false);
        // Must be set before any sync handler or panel handler writes through prefs.edit().
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        notificationReceivedBroadCaster = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // When the notification list is already showing, nothing is displayed, because the
                // new item appears in that list.
                if (!isNotificationFragmentOn) {
                    final Snackbar snackbar = Snackbar.make(findViewById(R.id.drawer_layout), "You have one new notification", Snackbar.LENGTH_LONG);
                    snackbar.setAction("view", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showNotificationFragment();
                        }
                    });
                    // An explicit duration of 8000 ms replaces the LENGTH_LONG given to make.
                    snackbar.setDuration(8000);
                    snackbar.show();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.received.notification.onfocus");
        registerReceiver(notificationReceivedBroadCaster, intentFilter);
        // Created once with an indefinite length, so it stays on screen until networkReceiver
        // dismisses it on the next online broadcast.
        networkSnackbar = Snackbar.make(findViewById(R.id.drawer_layout), "You are offline, connect to get Latest scores", Snackbar.LENGTH_INDEFINITE);
        IntentFilter intentFilterConnectivity = new IntentFilter();
        intentFilterConnectivity.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentFilterConnectivity);
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The online flag travels in the "id" extra. A missing extra reads as false and is
                // handled as offline.
                boolean isOnline = intent.getBooleanExtra("id", false);
                if (isOnline) {
                    if (isFirstTime) {
                        if (fragment_home != null) {
                            fragment_home.refreshAllData();
                        }
                        if (fragment_playerSeason != null) {
                            fragment_playerSeason.refreshData();
                        }
                    }
                    isFirstTime = true;
                    networkSnackbar.dismiss();
                } else {
                    isFirstTime = true;
                    networkSnackbar.show();
                }
            }
        };
        IntentFilter intentFilterNetworkChange = new IntentFilter();
        intentFilterNetworkChange.addAction(NetworkChangeReceiver.NETWORK_CHANGE_ACTION);
        registerReceiver(networkReceiver, intentFilterNetworkChange);
        setSupportActionBar(toolbar);
        appBarLayout = findViewById(R.id.app_bar_layout);
        // Starts collapsed without animation, so the toolbar image is revealed only when a screen
        // expands the bar.
        appBarLayout.setExpanded(false, false);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read lazily on the first offset callback and then cached in
                // the listener.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The bar is fully collapsed when the offset equals minus the range; for example,
                // a range of 300 and an offset of -300 give 0.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                } else if (isShow) {
                    isShow = false;
                }
            }
        });
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A notification launch passes a "type" extra. The Article type opens
                // WebViewActivity with the extra "url" and a slide-left transition, on top of this
                // activity.
                if (bundle.getString("type") != null) {
                    if (bundle.getString("type").equals(NOTIFICATION_RESPONSES.Youtube.toString())) {

                    } else if (bundle.getString("type").equals(NOTIFICATION_RESPONSES.Article.toString())) {
                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra("url", bundle.getString("url"));
                        startActivity(intent);
                        Bungee.slideLeft(this);
                    }
                }
            }
        }
        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        // syncState sets the toolbar's drawer icon to match the drawer's current open or closed
        // state.
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        // Matches the home fragment that addHomeFragment commits a few lines below.
        navigationView.setCheckedItem(R.id.nav_home);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                mDrawerLayout.closeDrawers();
                appBarLayout.setExpanded(false, true);
                // Choosing the item that is already checked is ignored, so the current screen is
                // not rebuilt and its back stack not cleared.
                if (!menuItem.isChecked()) {
                    setDrawerListener(menuItem.getItemId());
                }
                return true;
            }
        });
        View headerView = navigationView.getHeaderView(0);
        final ImageView imageView = headerView.findViewById(R.id.header_image);
        TextView versionTextView = navigationView.findViewById(R.id.app_version);
        // Shows the installed version name in the drawer, for example "v 2.3".
        setAppVersion(versionTextView);
        addHomeFragment();
        final View videoUpLayout = findViewById(R.id.video_up_layout);
        // Starts hidden at the bottom of the screen. hide_layout below is the control that closes
        // it.
        videoSlideUp = new SlideUpBuilder(videoUpLayout)
                .withStartState(SlideUp.State.HIDDEN)
                .withStartGravity(Gravity.BOTTOM)
                .withGesturesEnabled(true)
                .withHideSoftInputWhenDisplayed(true)
                .withTouchableAreaPx(2)
                .build();
        findViewById(R.id.hide_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoSlideUp.isVisible()) {
                    videoSlideUp.hide();
                }
            }
        });
        season_loader_index = 0;
        IntentFilter intentFilterGroupMessage = new IntentFilter();
        intentFilterGroupMessage.addAction("com.group.filter.message");
        // Broadcast for a new group or match chat message. The snackbar's Show action opens the
        // group chat from "group_id" and "group_name", or, when "is_match_chat" is true, the match
        // chat from six int extras that default to 0.
        groupMessageReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                if (!isChatFragmentOn) {
                    final Snackbar snackbar = Snackbar.make(findViewById(R.id.drawer_layout), "New Message in '" + intent.getStringExtra("group_name") + "'", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Show", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!intent.getBooleanExtra("is_match_chat", false)) {
                                addChatFragment(intent.getStringExtra("group_id"), intent.getStringExtra("group_name"));
                            } else {
                                addMatchChatFragment(intent.getIntExtra("event_id", 0), intent.getIntExtra("round_id", 0), intent.getIntExtra("match_number", 0)
                                        , intent.getIntExtra("world_snooker_id", 0), intent.getIntExtra("player_one_id", 0), intent.getIntExtra("player_two_id", 0));
                            }
                        }
                    });
                    // 5000 ms replaces the LENGTH_LONG given to make above.
                    snackbar.setDuration(5000);
                    snackbar.show();
                }
            }
        };
        registerReceiver(groupMessageReciever, intentFilterGroupMessage);
        if (getIntent() != null) {
            // A launch from a chat notification opens that chat 2000 ms after onCreate, reading
            // the same extras as the group message receiver and pushing the chat over the home
            // fragment with a back-stack entry.
            if (getIntent().getBooleanExtra("isNotificationGroupChat", false)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!getIntent().getBooleanExtra("is_match_chat", false)) {
                            addChatFragment(getIntent().getStringExtra("group_id"), getIntent().getStringExtra("group_name"));
                        } else {
                            addMatchChatFragment(getIntent().getIntExtra("event_id", 0), getIntent().getIntExtra("round_id", 0), getIntent().getIntExtra("match_number", 0)
                                    , getIntent().getIntExtra("world_snooker_id", 0), getIntent().getIntExtra("player_one_id", 0), getIntent().getIntExtra("player_two_id", 0));
                        }
                    }
                }, 2000);
            }
        }
        setSlideUpPanel();
        // Starts the SyncData service on every creation of the activity.
        startService(new Intent(this, SyncData.class));
        // Both calls are asynchronous; their results arrive later through listeners and HTTP
        // callbacks, after the first screen is already shown.
        checkForConsent();
        getCurrentVersion();
    }

    /**
     * Returns whole days elapsed since oldTime (epoch millis); integer division truncates. For
     * example, 129600000 ms is 129600 s, which gives 1 day, not 1.5. A time in the future gives a
     * negative count, and -1 is returned only from the catch block.
     */
    private long getDateDifference(long oldTime) {
        try {
            long diffInMs = new Date().getTime() - oldTime;
            long diffInSec = diffInMs / 1000;
            long days = (diffInSec / (60 * 60 * 24));
            System.out.print(days + " days, ");
            return days;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Assigned in onCreate; onResume and onPause null-check it before posting or removing the ads
     * runnable.
     */
    Handler adsHandler;

    /**
     * Builds the banner request from the consent status stored at call time. Only NON_PERSONALIZED
     * adds the AdMob network extra "npa"="1", which asks for non-personalized ads; PERSONALIZED
     * and UNKNOWN both send a plain request.
     */
    private void loadBannerAdmobAd() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = null;
        if (ConsentInformation.getInstance(DrawerActivity.this)
                .getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .build();
        }
        mAdView.loadAd(adRequest);
    }

    /**
     * Opens the stored URL as a single video or as a playlist, depending on isPlayList, in the
     * YouTube app. A failure to start a single video shows an install hint toast, while a playlist
     * failure is only logged.
     */
    private void openYoutubeApp() {
        if (!isPlayList) {
            try {
                startActivity(YouTubeIntents.createPlayVideoIntent(getApplicationContext(), videoToOpenOnYoutubeApp));
                Bungee.slideLeft(getApplicationContext());
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Install youtube app to watch this video", Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                startActivity(YouTubeIntents.createPlayPlaylistIntent(this, videoToOpenOnYoutubeApp));
                Bungee.slideLeft(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the installed versionCode, or -1 when the package lookup fails; getCurrentVersion
     * treats -1 as unknown and shows no dialog.
     */
    private int getCurrentVersionCode() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Fetches the version JSON. Of its top-level keys, only the object under the last key the
     * iterator yields is kept, so a document with a single key behaves as expected. That object is
     * mapped with Gson to CurrentVersion. The update dialog appears only when the server's code is
     * higher: 12 against an installed 10 shows it, while 10 against 10 does not. A failed request
     * is ignored.
     */
    private void getCurrentVersion() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Each request here waits up to 60 seconds before timing out.
        client.setTimeout(60 * 1000);
        client.get("https://app-config.example/current_version.json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    Iterator<String> keys = jsonObject.keys();
                    JSONObject currentVersionObject = null;
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // getJSONObject throws JSONException when a value is not an object, which
                        // the catch below logs, leaving no dialog.
                        currentVersionObject = jsonObject.getJSONObject(key);
                    }
                    if (currentVersionObject != null) {
                        Gson gson = new Gson();
                        CurrentVersion currentVersion = gson.fromJson(currentVersionObject.toString(), CurrentVersion.class);
                        int currentAppVersion = getCurrentVersionCode();
                        Log.e("ACTUALVERSION", String.valueOf(currentAppVersion));
                        if (currentAppVersion != -1) {
                            if (currentVersion.getVersionCode() > currentAppVersion) {
                                checkIfLatestVersionIsInstalled(currentVersion.getVersionMessage());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Shows the server-supplied message; pressing Ok sends the user to the Play Store page through
     * rateApp.
     */
    private void checkIfLatestVersionIsInstalled(String message) {
        new MaterialAlertDialogBuilder(this)
                .setTitle("Update Available")
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        rateApp();
                    }
                })
                .show();
    }

    /**
     * Maps the updated consent status. PERSONALIZED and NON_PERSONALIZED are stored and then the
     * location permission is asked for. UNKNOWN opens the consent form when the user is in the EEA
     * or their location is unknown; otherwise the status is stored as PERSONALIZED and location is
     * asked for. On failure the stored status stays as it was.
     */
    private void checkForConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {PUBLISHER_ID};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                switch (consentStatus) {
                    case PERSONALIZED:
                        Log.d("CONSENT", "Showing Personalized ads");
                        showPersonalizedAds();
                        showLocationPermission();
                        break;
                    case NON_PERSONALIZED:
                        Log.d("CONSENT", "Showing Non-Personalized ads");
                        showNonPersonalizedAds();
                        showLocationPermission();
                        break;
                    case UNKNOWN:
                        Log.d("CONSENT", "Requesting Consent");
                        if (ConsentInformation.getInstance(DrawerActivity.this)
                                .isRequestLocationInEeaOrUnknown()) {
                            requestConsent();
                        } else {
                            showPersonalizedAds();
                            showLocationPermission();
                        }
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }
        });
    }

    /**
     * Asks only when both the coarse and the fine location permission are denied; if either one is
     * already granted, nothing happens. When the platform says a rationale should be shown
     * (typically after an earlier denial), a dialog explains the request first and its Ok button
     * sends the request. Either way, the answer arrives in onRequestPermissionsResult.
     */
    private void showLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                new MaterialAlertDialogBuilder(this)
                        .setTitle("Location Permission")
                        .setMessage("Application requests location permissions in order to show relevant content. You can change your preferences in settings")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(DrawerActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                Manifest.permission.ACCESS_COARSE_LOCATION},
                                        LOCATION_PERMISSION_CODE);
                            }
                        })
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        LOCATION_PERMISSION_CODE);
            }
        }
    }

    /**
     * grantResults follows the order of the requested permissions, so index 0 is fine location.
     * The array is empty when the request is interrupted, which is why its length is checked
     * before indexing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds a consent form that offers the personalized and non-personalized choices. load() is
     * asynchronous, and the form is shown from onConsentFormLoaded, so the form must be assigned
     * before load() runs. If showing it throws, non-personalized ads are stored as the fallback.
     */
    private void requestConsent() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://company.example/privacy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The privacy URL is a constant, so the MalformedURLException branch above only logs.
        form = new ConsentForm.Builder(DrawerActivity.this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        try {
                            showForm();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showNonPersonalizedAds();
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // When the user prefers an ad-free option, no consent status is stored
                        // here.
                        if (userPrefersAdFree) {
                        } else {
                            switch (consentStatus) {
                                case PERSONALIZED:
                                    showPersonalizedAds();
                                    break;
                                case NON_PERSONALIZED:
                                    showNonPersonalizedAds();
                                    break;
                                // An unanswered form is treated like a non-personalized choice,
                                // the more restrictive of the two.
                                case UNKNOWN:
                                    showNonPersonalizedAds();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.d("FORM", "Requesting Consent: onConsentFormError. Error - " + errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();


        form.load();
    }

    /**
     * Stores the status that later banner requests in loadBannerAdmobAd read.
     */
    private void showPersonalizedAds() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.PERSONALIZED);
    }

    /**
     * Makes later banner requests carry the "npa" extra.
     */
    private void showNonPersonalizedAds() {
        ConsentInformation.getInstance(this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
    }

    /**
     * Returns a new bundle on each call with the same "npa"="1" extra that loadBannerAdmobAd
     * attaches for non-personalized requests.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Guards against a call made before requestConsent has built the form.
     */
    private void showForm() {
        if (form != null) {
            form.show();
        }
    }

    /**
     * Posts the ads runnable 10 ms after resuming, which starts its 60-second loop; onPause
     * removes it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MySnooker.activityResumed();
        if (adsHandler != null && adsRunnable != null) {
            adsHandler.postDelayed(adsRunnable, 10);
        }
    }

    /**
     * Removing the callbacks stops the ads loop while the activity is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MySnooker.activityPaused();
        if (adsHandler != null && adsRunnable != null)
            adsHandler.removeCallbacks(adsRunnable);
    }

    /**
     * Called before most fragment transactions, so a keyboard left open by a search view does not
     * stay over the new screen.
     */
    private void closeSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        // If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A failed package lookup is only logged and leaves the view's text unchanged.
     */
    private void setAppVersion(TextView versionTextView) {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            versionTextView.setText("v " + version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the home fragment from Fragment_Home.getInstance and wires all of its listeners before
     * committing. It is committed with replace and no back-stack entry, so it becomes the root
     * screen that back presses return to.
     */
    private void addHomeFragment() {
        closeSoftKeyboard();
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment_home = Fragment_Home.getInstance();
        fragment_home.setSlidePanelListener(new ShowSlidePanel() {
            @Override
            public void showPanel(Competition competition) {
                // The match is fetched again only when a different Competition object is passed;
                // tapping the same match twice reuses the frames already in framesData.
                if (currentDetailCompetition != competition) {
                    currentDetailCompetition = competition;
                    getDetailData();
                }
                // The panel opens at once, and getDetailData's spinner covers the time until its
                // response arrives.
                slideUp.show();
            }
        });
        fragment_home.setOnPlayerOpenedListener(new OnPlayerOpenedListener() {
            @Override
            public void playVideo(String url, boolean isPlayList) {
                DrawerActivity.this.isPlayList = isPlayList;
                videoToOpenOnYoutubeApp = url;
                openYoutubeApp();
            }
        });
        fragment_home.setHead2HeadListener(new HeadToHeadListener() {
            @Override
            public void onHeadToHead(Player playerOne, Player playerTwo) {
                // Head-to-head gets both players as Serializable arguments. Its own player
                // listener opens a player season screen through the same path as the home
                // fragment.
                Fragment_Head_to_Head fragment_head_to_head = new Fragment_Head_to_Head();
                Bundle bundle = new Bundle();
                bundle.putSerializable("player_one", playerOne);
                bundle.putSerializable("player_two", playerTwo);
                fragment_head_to_head.setOnPlayerDetailListener(new OnPlayerDetailListener() {
                    @Override
                    public void onPlayerDetailClicked(Player player) {
                        currentPlayerDetails = player;
                        postAdAction = POST_AD_ACTION.AD_PLAYER;
                        replacingPostAdPlayer = player;
                        replacePlayerSeasonFragment(player);
                    }
                });
                appBarLayout.setExpanded(false, true);
                fragment_head_to_head.setArguments(bundle);
                addFragment(fragment_head_to_head);
            }
        });
        fragment_home.setMatchChatListener(new MatchChatListener() {
            @Override
            public void setMatchChatScreen(int eventId, int roundId, int matchNumber, int worldSnookerId, int playerOneId, int playerTwoId) {
                addMatchChatFragment(eventId, roundId, matchNumber, worldSnookerId, playerOneId, playerTwoId);
            }
        });
        fragment_home.setOnTabChangeListener(new TabChangeListener() {
            @Override
            public void onTabChanged(int selectedTab) {
                // Stores the tab first, because setRandomPicture is later called with SELECTED_TAB
                // when the home screen is rebuilt.
                SELECTED_TAB = selectedTab;
                setRandomPicture(SELECTED_TAB);
            }
        });
        fragment_home.setOnPlayerDetailListener(new OnPlayerDetailListener() {
            @Override
            public void onPlayerDetailClicked(Player player) {
                currentPlayerDetails = player;
                postAdAction = POST_AD_ACTION.AD_PLAYER;
                replacingPostAdPlayer = player;
                replacePlayerSeasonFragment(player);
            }
        });
        fragment_home.setSearchViewBackPressListener(new SearchViewBackPressListener() {
            @Override
            public void closeSearchView(SearchView searchView) {
                // Keeps the fragment's search view so that onBackPressed can collapse it before
                // popping any screen.
                DrawerActivity.this.searchView = searchView;
            }
        });
        fragment_home.setOnFragmentChangeListener(new OnFragmentChangeListener() {
            @Override
            public void onFragmentChange(Fragment fragment) {
                // Event detail fragments go through replaceEventDetailFragment so that their
                // listeners are wired; any other fragment is pushed as is.
                if (fragment instanceof Fragment_EventDetail) {
                    currentEventFragment = fragment;
                    postAdAction = POST_AD_ACTION.AD_EVENT_FRAGMENT;
                    postAdEventFragment = fragment;
                    replaceEventDetailFragment(fragment);
                } else {
                    addFragment(fragment);
                }
            }
        });
        fragment_home.setSearchClickedListener(new SearchClickedListener() {
            @Override
            public void onSearchClicked(boolean isClicked) {
                if (isClicked) {
                    appBarLayout.setExpanded(false, true);
                }
            }
        });
        setRandomPicture(SELECTED_TAB);
        // Replacing with no back-stack entry, after the back stack was cleared, leaves home as the
        // only screen.
        fragmentTransaction.replace(R.id.container, fragment_home);
        fragmentTransaction.commit();
        // Registers one more player listener on the same home instance, separate from
        // setOnPlayerDetailListener above.
        addOnDetailListener();
    }

    /**
     * Casts the argument to Fragment_EventDetail, so callers must pass that type or a
     * ClassCastException is thrown. It clears the toolbar menu, wires the same kinds of listeners
     * the home fragment gets plus the winner callback, and then pushes the fragment with a
     * back-stack entry.
     */
    private void replaceEventDetailFragment(Fragment fragment) {
        toolbar.getMenu().clear();
        ((Fragment_EventDetail) fragment).setOnPlayerDetailListener(new OnPlayerDetailListener() {
            @Override
            public void onPlayerDetailClicked(Player player) {
                currentPlayerDetails = player;
                postAdAction = POST_AD_ACTION.AD_PLAYER;
                replacingPostAdPlayer = player;
                replacePlayerSeasonFragment(player);
            }
        });
        ((Fragment_EventDetail) fragment).setSearchClickedListener(new SearchClickedListener() {
            @Override
            public void onSearchClicked(boolean isClicked) {
                if (isClicked) {
                    appBarLayout.setExpanded(false, true);
                }
            }
        });
        ((Fragment_EventDetail) fragment).setOnWinnerPlayerLoaded(new LoadWinnerPlayer() {
            @Override
            public void onWinnerPlayerLoaded(Player winner) {
                // When the event's winner is known, the winner's photo fills the toolbar image.
                setWinnerDetail(winner);
            }
        });
        ((Fragment_EventDetail) fragment).setSlideUpPanelListener(new ShowSlidePanel() {
            @Override
            public void showPanel(Competition competition) {
                if (currentDetailCompetition != competition) {
                    currentDetailCompetition = competition;
                    getDetailData();
                }
                slideUp.show();
            }
        });
        ((Fragment_EventDetail) fragment).setSearchViewBackPressListener(new SearchViewBackPressListener() {
            @Override
            public void closeSearchView(SearchView searchView) {
                DrawerActivity.this.searchView = searchView;
            }
        });
        ((Fragment_EventDetail) fragment).setOnPlayerOpenedListener(new OnPlayerOpenedListener() {

            @Override
            public void playVideo(String url, boolean isPlayList) {
                DrawerActivity.this.isPlayList = isPlayList;
                videoToOpenOnYoutubeApp = url;
                openYoutubeApp();
            }
        });
        ((Fragment_EventDetail) fragment).setHead2HeadListener(new HeadToHeadListener() {
            @Override
            public void onHeadToHead(Player playerOne, Player playerTwo) {
                Fragment_Head_to_Head fragment_head_to_head = new Fragment_Head_to_Head();
                Bundle bundle = new Bundle();
                bundle.putSerializable("player_one", playerOne);
                bundle.putSerializable("player_two", playerTwo);
                fragment_head_to_head.setOnPlayerDetailListener(new OnPlayerDetailListener() {
                    @Override
                    public void onPlayerDetailClicked(Player player) {
                        currentPlayerDetails = player;
                        postAdAction = POST_AD_ACTION.AD_PLAYER;
                        replacingPostAdPlayer = player;
                        replacePlayerSeasonFragment(player);
                    }
                });
                appBarLayout.setExpanded(false, true);
                fragment_head_to_head.setArguments(bundle);
                addFragment(fragment_head_to_head);
            }
        });
        addFragment(fragment);
    }

    /**
     * The six ids are passed under the same keys the group message broadcast uses. The fragment's
     * listener keeps isChatFragmentOn current, so message snackbars stay quiet while a chat is
     * open.
     */
    private void addMatchChatFragment(int event_id, int round_id, int match_number
            , int world_snooker_id, int player_one_id, int player_two_id) {
        Fragment_Match_Chat fragment_match_chat = new Fragment_Match_Chat();
        fragment_match_chat.setChatFragmentListener(new IsChatFragmentOn() {
            @Override
            public void isChatFragmentOn(boolean isOn) {
                isChatFragmentOn = isOn;
            }
        });
        Bundle bundle = new Bundle();
        bundle.putInt("event_id", event_id);
        bundle.putInt("round_id", round_id);
        bundle.putInt("match_number", match_number);
        bundle.putInt("world_snooker_id", world_snooker_id);
        bundle.putInt("player_one_id", player_one_id);
        bundle.putInt("player_two_id", player_two_id);
        appBarLayout.setExpanded(false, true);
        fragment_match_chat.setArguments(bundle);
        addFragment(fragment_match_chat);
    }


    /**
     * Loads the winner's photo into the toolbar 100 ms later on the main thread, and
     * loadToolbarImage then expands the app bar.
     */
    private void setWinnerDetail(final Player winnerPlayer) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadToolbarImage(winnerPlayer.getPhotoUrl());
            }
        }, 100);
    }

    /**
     * Most drawer items close the keyboard, clear the toolbar menu, collapse the bar, pop the
     * whole back stack and push one new screen, so back from them returns to home. The centuries
     * and remove-ads screens are pushed over the current stack instead. Rate-us and share start
     * other activities, and home rebuilds the root fragment.
     */
    private void setDrawerListener(int itemId) {
        switch (itemId) {
            case R.id.nav_about_us:
                closeSoftKeyboard();
                toolbar.getMenu().clear();
                appBarLayout.setExpanded(false, true);
                // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is
                // asynchronous but is queued before the addFragment transaction that follows.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                Fragment_AboutUs fragment_aboutUs = new Fragment_AboutUs();
                fragment_aboutUs.setCloseToolbarListener(new CloseToolbarListener() {
                    @Override
                    public void closeToolbar() {
                        appBarLayout.setExpanded(false, true);
                    }
                });
                addFragment(fragment_aboutUs);
                break;
            case R.id.nav_articles:
                closeSoftKeyboard();
                toolbar.getMenu().clear();
                appBarLayout.setExpanded(false, true);
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                Fragment_News_Testing fragment_news_testing = new Fragment_News_Testing();
                fragment_news_testing.setCloseToolbarListener(new CloseToolbarListener() {
                    @Override
                    public void closeToolbar() {
                        appBarLayout.setExpanded(false, true);
                    }
                });
                fragment_news_testing.setSearchViewBackPressListener(new SearchViewBackPressListener() {
                    @Override
                    public void closeSearchView(SearchView searchView) {
                        DrawerActivity.this.searchView = searchView;
                    }
                });
                addFragment(fragment_news_testing);
                break;
            case R.id.nav_average_time:
                closeSoftKeyboard();
                toolbar.getMenu().clear();
                appBarLayout.setExpanded(false, true);
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentAverageShot fragmentAverageShot = new FragmentAverageShot();
                addFragment(fragmentAverageShot);
                break;
            case R.id.nav_centuries:
                // Pushed without clearing the stack, so back returns to whatever screen was open
                // before.
                Fragment_CenturiesRecord fragment_centuriesRecord = new Fragment_CenturiesRecord();
                addFragment(fragment_centuriesRecord);
                break;
            case R.id.nav_forum:
                closeSoftKeyboard();
                toolbar.getMenu().clear();
                appBarLayout.setExpanded(false, true);
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ChatGroupFragment chatGroupFragment = new ChatGroupFragment();
                chatGroupFragment.setCloseToolbarListener(new CloseToolbarListener() {
                    @Override
                    public void closeToolbar() {
                        appBarLayout.setExpanded(false, true);
                    }
                });
                chatGroupFragment.setStartChatListener(new StartChatListener() {

                    @Override
                    public void startChat(String id, String name) {
                        addChatFragment(id, name);
                    }
                });
                addFragment(chatGroupFragment);
                break;
            case R.id.nav_home:
                closeSoftKeyboard();
                toolbar.getMenu().clear();
                // After the stack is cleared, addHomeFragment replaces the container again and
                // wires fresh listeners.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                addHomeFragment();
                break;
            case R.id.nav_notifications:
                showNotificationFragment();
                break;
            case R.id.nav_popular:
                closeSoftKeyboard();
                toolbar.getMenu().clear();
                appBarLayout.setExpanded(false, true);
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentVideos fragmentVideos = new FragmentVideos();
                fragmentVideos.setCloseToolbarListener(new CloseToolbarListener() {
                    @Override
                    public void closeToolbar() {
                        appBarLayout.setExpanded(false, true);
                    }
                });
                fragmentVideos.setSearchViewBackPressListener(new SearchViewBackPressListener() {
                    @Override
                    public void closeSearchView(SearchView searchView) {
                        DrawerActivity.this.searchView = searchView;
                    }
                });
                addFragment(fragmentVideos);
                break;
            case R.id.nav_rate_us:
                closeSoftKeyboard();
                rateApp();
                break;
            case R.id.nav_remove_ads:
                addFragment(new Fragment_Purchase());
                break;
            case R.id.nav_settings:
                closeSoftKeyboard();
                toolbar.getMenu().clear();
                appBarLayout.setExpanded(false, true);
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                Fragment_CustomSettings fragment_customSettings = new Fragment_CustomSettings();
                fragment_customSettings.setCloseToolbarListener(new CloseToolbarListener() {
                    @Override
                    public void closeToolbar() {
                        appBarLayout.setExpanded(false, true);
                    }
                });
                addFragment(fragment_customSettings);
                break;
            case R.id.nav_share_app:
                closeSoftKeyboard();
                try {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The shared text embeds the app name and a Play Store link built from this
                    // app's package name; any error is only logged.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Download " + getResources().getString(R.string.app_name) +
                            " for snooker scores and alerts. https://play.google.com/store/apps/details?id="
                            + packageInfo.packageName);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "Share " + getResources().getString(R.string.app_name)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Opens this app's Play Store page. setPackage limits the intent to the Play Store app, so
     * without it startActivity throws, and the error is only logged.
     */
    private void rateApp() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageInfo.packageName));
            marketIntent.setPackage("com.android.vending");
            startActivity(marketIntent);
        } catch (Exception  e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the back stack like the other drawer screens do. The fragment reports through its
     * listener whether it is showing, which notificationReceivedBroadCaster checks before showing
     * a snackbar.
     */
    private void showNotificationFragment() {
        closeSoftKeyboard();
        toolbar.getMenu().clear();
        appBarLayout.setExpanded(false, true);
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment_Notifications fragment_notifications = new Fragment_Notifications();
        fragment_notifications.setOnPlayerOpenedListener(new OnPlayerOpenedListener() {
            @Override
            public void playVideo(String url, boolean isPlayList) {
                DrawerActivity.this.isPlayList = isPlayList;
                videoToOpenOnYoutubeApp = url;
                openYoutubeApp();
            }
        });
        fragment_notifications.setCloseToolbarListener(new CloseToolbarListener() {
            @Override
            public void closeToolbar() {
                appBarLayout.setExpanded(false, true);
            }
        });
        fragment_notifications.setNotificationFragmentListener(new NotificationFragmentListener() {
            @Override
            public void isNotificationFragmentOn(boolean isOn) {
                isNotificationFragmentOn = isOn;
            }
        });
        addFragment(fragment_notifications);
    }

    /**
     * With no display images, the app bar is collapsed and the method returns. Otherwise
     * selected_tab must be below Constant.displayImages.size(), or get throws
     * IndexOutOfBoundsException.
     */
    private void setRandomPicture(int selected_tab) {
        if (Constant.displayImages.size() == 0) {
            appBarLayout.setExpanded(false, true);
            return;
        }
        Constant.displayImages.get(selected_tab).getVideoUrl().isEmpty();
    }

    /**
     * Unlike the other player listeners, this one also clears the toolbar menu before opening the
     * player season screen.
     */
    private void addOnDetailListener() {
        fragment_home.setDetailListener(new OnPlayerDetailListener() {
            @Override
            public void onPlayerDetailClicked(Player player) {
                toolbar.getMenu().clear();
                currentPlayerDetails = player;
                postAdAction = POST_AD_ACTION.AD_PLAYER;
                replacingPostAdPlayer = player;
                replacePlayerSeasonFragment(player);
            }
        });
    }

    /**
     * Opens a season screen for the player with the player's id under "ID" and pushes it with a
     * back-stack entry. Its own player and head-to-head listeners call this method again, so
     * screens stack one per player. fragment_playerSeason always points to the newest one, the one
     * networkReceiver refreshes.
     */
    private void replacePlayerSeasonFragment(Player player) {
        closeSoftKeyboard();
        // Unchecking the drawer item means the drawer listener's isChecked test no longer blocks
        // choosing that item again from this screen.
        navigationView.getCheckedItem().setChecked(false);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment_playerSeason = new Fragment_PlayerSeason();
        fragment_playerSeason.setOnPlayerOpenedListener(new OnPlayerOpenedListener() {
            @Override
            public void playVideo(String url, boolean isPlayList) {
                DrawerActivity.this.isPlayList = isPlayList;
                videoToOpenOnYoutubeApp = url;
                openYoutubeApp();
            }
        });
        fragment_playerSeason.setHead2HeadListener(new HeadToHeadListener() {
            @Override
            public void onHeadToHead(Player playerOne, Player playerTwo) {
                Fragment_Head_to_Head fragment_head_to_head = new Fragment_Head_to_Head();
                Bundle bundle = new Bundle();
                bundle.putSerializable("player_one", playerOne);
                bundle.putSerializable("player_two", playerTwo);
                fragment_head_to_head.setOnPlayerDetailListener(new OnPlayerDetailListener() {
                    @Override
                    public void onPlayerDetailClicked(Player player) {
                        currentPlayerDetails = player;
                        postAdAction = POST_AD_ACTION.AD_PLAYER;
                        replacingPostAdPlayer = player;
                        replacePlayerSeasonFragment(player);
                    }
                });
                appBarLayout.setExpanded(false, true);
                fragment_head_to_head.setArguments(bundle);
                addFragment(fragment_head_to_head);
            }
        });
        Bundle bundle = new Bundle();
        fragment_playerSeason.setSearchClickedListener(new SearchClickedListener() {
            @Override
            public void onSearchClicked(boolean isClicked) {
                if (isClicked) {
                    appBarLayout.setExpanded(false, true);
                }
            }
        });
        fragment_playerSeason.setOnPlayerDetailListener(new OnPlayerDetailListener() {
            @Override
            public void onPlayerDetailClicked(Player player) {
                currentPlayerDetails = player;
                postAdAction = POST_AD_ACTION.AD_PLAYER;
                replacingPostAdPlayer = player;
                replacePlayerSeasonFragment(player);
            }
        });
        fragment_playerSeason.setChangePlayerPhotoListener(new ChangePlayerPhotoListener() {
            @Override
            public void changePlayerPicture(String imageUrl) {
                // When the fragment supplies a new player photo, it fills the toolbar image and
                // expands the bar.
                loadToolbarImage(imageUrl);
            }
        });
        fragment_playerSeason.setCloseToolbarListener(new CloseToolbarListener() {
            @Override
            public void closeToolbar() {
                appBarLayout.setExpanded(false, true);
            }
        });
        fragment_playerSeason.setSearchViewBackPressListener(new SearchViewBackPressListener() {
            @Override
            public void closeSearchView(SearchView searchView) {
                DrawerActivity.this.searchView = searchView;
            }
        });
        fragment_playerSeason.setSlidePanelListener(new ShowSlidePanel() {
            @Override
            public void showPanel(Competition competition) {
                if (currentDetailCompetition != competition) {
                    currentDetailCompetition = competition;
                    getDetailData();
                }
                slideUp.show();
            }
        });
        appBarLayout.setExpanded(false, true);
        bundle.putInt("ID", player.getPlayerId());
        fragment_playerSeason.setArguments(bundle);
        // Listeners set after this call still take effect, because the transaction runs only at
        // commit below.
        fragmentTransaction.replace(R.id.container, fragment_playerSeason).addToBackStack(null);
        fragment_playerSeason.setPlayersLoadedListener(new PlayersLoadedListener() {
            @Override
            public void onPlayersLoaded() {
            }
        });
        fragment_playerSeason.setMatchChatListener(new MatchChatListener() {
            @Override
            public void setMatchChatScreen(int eventId, int roundId, int matchNumber, int worldSnookerId, int playerOneId, int playerTwoId) {
                addMatchChatFragment(eventId, roundId, matchNumber, worldSnookerId, playerOneId, playerTwoId);
            }
        });
        fragmentTransaction.commit();
    }


    /**
     * Replaces the container and records a back-stack entry, so one back press restores the
     * previous screen. commit is asynchronous and runs on the main thread later.
     */
    private void addFragment(Fragment fragment) {
        closeSoftKeyboard();
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment).addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Opens a group chat with "id" and "name" arguments, pushed with a back-stack entry; the
     * listener keeps isChatFragmentOn in step with the fragment.
     */
    private void addChatFragment(String id, String name) {
        closeSoftKeyboard();
        ChatFragment chatFragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("name", name);
        chatFragment.setArguments(bundle);
        chatFragment.setChatFragmentListener(new IsChatFragmentOn() {

            @Override
            public void isChatFragmentOn(boolean isOn) {
                isChatFragmentOn = isOn;
            }
        });
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, chatFragment).addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * True for 2000 ms after the first back press on the root screen; a second press inside that
     * window exits.
     */
    boolean doubleBackToExitPressedOnce;

    /**
     * Back works in steps: an expanded search view collapses first; otherwise the top fragment is
     * popped; only on the root screen do two presses within 2000 ms exit. For example, presses at
     * 0 s and 1.5 s exit, while a press at 2.5 s shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (searchView != null && !searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            // After every pop the drawer highlight returns to home, whatever screen is uncovered.
            navigationView.setCheckedItem(R.id.nav_home);
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                Bungee.zoom(this);
                return;
            }
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "click again to Exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }


    /**
     * Each of the four receivers was registered in onCreate, so each is unregistered here before
     * the superclass tears down.
     */
    @Override
    protected void onDestroy() {
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (notificationReceivedBroadCaster != null) {
            unregisterReceiver(notificationReceivedBroadCaster);
        }
        if (groupMessageReciever != null) {
            unregisterReceiver(groupMessageReciever);
        }
        super.onDestroy();
    }

    SharedPreferences prefs;
    /**
     * framesData is filled and cleared in place because FramesAdapter holds this same list;
     * reassigning it after setSlideUpPanel would detach the adapter.
     */
    ArrayList<Frame> framesData;
    LinearLayout framesLayout;
    ImageView playerOneImage, playerTwoImage;
    TextView playerOneName, playerTwoName, bestOf, playerOneScore, playerTwoScore, playerOneAst, playerTwoAst, roundMatchNumber;
    FramesAdapter framesAdapter;
    SlideUp slideUp;
    SwipeRefreshLayout frameRefreshLayout;
    String[] seasons = new String[]{"2015", "2016", "2017", "2018"};
    /**
     * Reset to 0 in onCreate.
     */
    int season_loader_index = 0;

    /**
     * Season sync entry point: startLoadingData runs the request chain only when NetworkUtil
     * reports the device online; offline, nothing is requested or retried.
     */
    private void syncAllSeasonData(String season) {
        startLoadingData(season);
    }

    private void startLoadingData(String season) {
        if (NetworkUtil.isOnline(DrawerActivity.this)) {
            loadAllData(season);
        }
    }

    private void loadAllData(String season) {
        getEventsData(season);
    }

    /**
     * This starts the season sync chain: events, then players (st=p), then all players (st=a),
     * then markSeasonSaved marks the season saved. Each step starts from the previous step's
     * onFinish, which also runs after a failure, so the chain always reaches the last step. The
     * per-event round requests run alongside it and are not waited for.
     */
    private void getEventsData(final String season) {
        // The season is appended as the s query parameter, for example s=2017.
        String url = "http://api.lanlador.org/?t=5&s=" + season;
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("X-Requested-By", "ExampleRequester");
        client.setTimeout(60 * 1000);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The raw body is stored under "EVENTS_JSON" plus the season, for example
                // "EVENTS_JSON2017", before parsing, so it is kept even when parsing fails.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("EVENTS_JSON" + season, new String(responseBody));
                editor.apply();
                try {
                    Log.e("Error", new String(responseBody));
                    JSONArray jsonArray = new JSONArray(new String(responseBody));
                    // One round request is started per event id; they run alongside each other,
                    // and their order of completion is not fixed.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Event event = new Event();
                        event.setEventId(jsonObject.getInt("ID"));
                        getRoundInfo(event);
                    }
                    // Sorts the shared tournament list in place by its elements' natural order;
                    // getEventById later scans this list.
                    Collections.sort(Constant.allTournaments);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getPlayersData(season);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }

    /**
     * Second step of the sync chain; onFinish runs after success or failure and starts the
     * all-players request.
     */
    private void getPlayersData(final String season) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        client.addHeader("X-Requested-By", "ExampleRequester");
        String url = "http://api.lanlador.org/?t=10&st=p&s=" + season;
        Log.e("Error", url);
        client.get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.e("Error", new String(responseBody));
                        // Stores the raw players response in the default preferences; apply()
                        // writes asynchronously.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("PLAYERS_JSON" + Constant.CURRENT_SEASON, new String(responseBody));
                        editor.apply();
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        getAllPlayers(season);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }

                    @Override
                    public void onRetry(int retryNo) {
                    }
                }
        );
    }

    /**
     * Third step; stores the raw response under "ALL_PLAYERS_JSON" plus the season, then onFinish
     * hands over to markSeasonSaved.
     */
    private void getAllPlayers(final String season) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        client.addHeader("X-Requested-By", "ExampleRequester");
        String url = "http://api.lanlador.org/?t=10&st=a&s=" + season;
        Log.e("Error", url);
        client.get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.e("Error", new String(responseBody));
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("ALL_PLAYERS_JSON" + season, new String(responseBody));
                        editor.apply();
                    }

                    @Override
                    public void onFinish() {
                        markSeasonSaved(season);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }

                    @Override
                    public void onStart() {
                        // called before request is started
                    }
                }
        );
    }

    /**
     * Sets the saved flag under Constant.DATA_JSON_SAVED plus the season, written asynchronously
     * by apply().
     */
    private void markSeasonSaved(String season) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Constant.DATA_JSON_SAVED + season, true);
        editor.apply();
        Log.e("SEASON_LOADED", season);
    }

    /**
     * Stores one event's raw rounds response under "ROUNDS" plus the event id, for example
     * "ROUNDS123". A failed request leaves no entry and is not retried.
     */
    private void getRoundInfo(final Event event) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        client.addHeader("X-Requested-By", "ExampleRequester");
        String url = "http://api.lanlador.org/?t=12&e=" + event.getEventId();
        Log.e("round", url);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("ROUNDS" + event.getEventId(), new String(responseBody));
                    editor.apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Binds FramesAdapter to framesData and builds the frames panel, hidden at the bottom with a
     * 300 px touch area. Tapping the match title hides it. roundMatchNumber must already be found,
     * which onCreate does before calling this.
     */
    private void setSlideUpPanel() {
        framesLayout = findViewById(R.id.frame_data_layout);
        framesData = new ArrayList<>();
        View view = findViewById(R.id.card_panel);
        RecyclerView framesList = findViewById(R.id.frames_list);
        framesAdapter = new FramesAdapter(this, framesData);
        framesList.setLayoutManager(new LinearLayoutManager(this));
        roundMatchNumber.setText("");
        framesList.setAdapter(framesAdapter);
        slideUp = new SlideUpBuilder(view)
                .withStartState(SlideUp.State.HIDDEN)
                .withStartGravity(Gravity.BOTTOM)
                .withGesturesEnabled(true)
                .withHideSoftInputWhenDisplayed(true)
                .withTouchableAreaPx(300)
                .build();
        roundMatchNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideUp.hide();
            }
        });
    }

    /**
     * currentDetailCompetition must be set, and its event must be present in
     * Constant.allTournaments; otherwise building the URL throws before any request is made. The
     * URL joins the event's and the match's world snooker ids.
     */
    private void getDetailData() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "http://livescores.worldsnookerdata.com/Matches/Result/" +
                getEventById(currentDetailCompetition.getEventId()).getWorldSnookerId() +
                "/" + currentDetailCompetition.getWorldSnookerId();
        Log.e("Error", url);
        // A response for a match that is no longer the panel's is ignored, so opening another
        // match before it arrives keeps the two matches' frames apart.
        final Competition competition = currentDetailCompetition;
        client.get(url, new AsyncHttpResponseHandler() {
            // Running frame totals live in this handler, so each fetch counts from 0 again.
            int playerOneFrames = 0;
            int playerTwoFrames = 0;

            @Override
            public void onStart() {
                super.onStart();
                if (competition != currentDetailCompetition) {
                    return;
                }
                // Empties the shared list before the response arrives, which hides the previous
                // match's frames while the spinner runs.
                framesData.clear();
                frameRefreshLayout.setRefreshing(true);
                framesLayout.setVisibility(View.GONE);
                noFramesDetail.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (competition != currentDetailCompetition) {
                    return;
                }
                frameRefreshLayout.setRefreshing(false);
                // Frames already added are shown even if parsing stopped partway; with none, the
                // title becomes "Match Details" and the empty message is shown.
                if (!framesData.isEmpty()) {
                    framesLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.no_details_show).setVisibility(View.GONE);
                    framesAdapter.notifyDataSetChanged();
                } else {
                    roundMatchNumber.setText("Match Details");
                    framesLayout.setVisibility(View.GONE);
                    noFramesDetail.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (competition != currentDetailCompetition) {
                    return;
                }
                try {
                    Document document = Jsoup.parse(new String(responseBody));
                    // Every table row in the page; the loop below skips index 0 as the header row.
                    Elements rows = document.select("table tr");
                    String matchDetail = document.getElementsByClass("component-title").get(0).text();
                    // Best-of is distance * 2 - 1, for example distance 6 gives "Best of 11". A
                    // round that cannot be found gives null here, and the outer catch then ends
                    // parsing with no frames.
                    int bestOfCount = (getRoundById(currentDetailCompetition.getRoundId(), currentDetailCompetition.getEventId()).getDistance() * 2) - 1;
                    bestOf.setText("Best of " + bestOfCount);
                    String playerOneScoreText = document.getElementsByClass("score score-player1 text-right").get(0).text();
                    playerOneScore.setText(playerOneScoreText);
                    String playerTwoScoreText = document.getElementsByClass("score score-player2").get(0).text();
                    playerTwoScore.setText(playerTwoScoreText);
                    // The ast scores are optional on the page. When the element is missing, get(0)
                    // throws and the view is hidden instead of showing stale text.
                    try {
                        String playerOneAstText = document.getElementsByClass("score score-player1 score-ast score-ast-left text-right").get(0).text();
                        playerOneAst.setText(playerOneAstText);
                        playerOneAst.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        playerOneAst.setVisibility(View.GONE);
                    }
                    try {
                        String playerTwoAstText = document.getElementsByClass("score score-player2 score-ast").get(0).text();
                        playerTwoAst.setText(playerTwoAstText);
                        playerTwoAst.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        playerTwoAst.setVisibility(View.GONE);
                    }
                    roundMatchNumber.setText(matchDetail);
                    String imageOne = document.getElementsByClass("thumb text-right").get(0).select("img[src]").attr("src");
                    // The player-two thumbnail and name are taken at index 1 of the elements with
                    // the shared class, while player one uses the class ending in text-right.
                    String imageTwo = document.getElementsByClass("thumb").get(1).select("img[src]").attr("src");
                    playerOneName.setText(document.getElementsByClass("name text-right").get(0).select("a[href]").text());
                    playerTwoName.setText(document.getElementsByClass("name").get(1).select("a[href]").text());
                    loadImage(playerOneImage, imageOne);
                    loadImage(playerTwoImage, imageTwo);
                    for (int i = 1; i < rows.size(); i++) {
                        Element row = rows.get(i);
                        Frame frame = new Frame();
                        Elements cols = row.select("td");
                        // Columns 0 and 1 hold player one's break and points, columns 4 and 3 hold
                        // player two's; column 2 is only logged.
                        frame.setPlayerOneHighestBreak(cols.get(0).text());
                        frame.setPlayerOnePoints(cols.get(1).text());
                        frame.setPlayerTwoHighestBreak(cols.get(4).text());
                        frame.setPlayerTwoPoints(cols.get(3).text());
                        // The higher score wins the frame, and ties count for player two. For
                        // example, 72 to 45 makes the progress "(1 - 0)". A non-numeric score
                        // throws, ending the loop but keeping the frames already added.
                        if (Integer.parseInt(frame.getPlayerOnePoints()) > Integer.parseInt(frame.getPlayerTwoPoints())) {
                            playerOneFrames = playerOneFrames + 1;
                        } else {
                            playerTwoFrames = playerTwoFrames + 1;
                        }
                        frame.setProgress("(" + playerOneFrames + " - " + playerTwoFrames + ")");
                        framesData.add(frame);
                        Log.e("FRAMES", cols.get(0).text() + " :" + cols.get(1).text() + " :" + cols.get(2).text() + " :" + cols.get(3).text());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Returns the first round with the id in the given event, or null. An event missing from the
     * list makes event null, and the loop then throws.
     */
    private Round getRoundById(int roundId, int eventId) {
        Event event = getEventById(eventId);
        for (Round round : event.rounds) {
            if (round.getRoundId() == roundId) {
                return round;
            }
        }
        return null;
    }

    /**
     * Scans Constant.allTournaments linearly and returns the first event with a matching id, or
     * null when none matches.
     */
    private Event getEventById(int eventId) {
        for (Event event : Constant.allTournaments) {
            if (event.getEventId() == eventId) {
                return event;
            }
        }
        return null;
    }

    /**
     * The placeholder is shown both during loading and on error; the app bar is then expanded to
     * show the image.
     */
    private void loadToolbarImage(String imageUrl) {
        Glide.with(DrawerActivity.this).load(imageUrl).apply(new RequestOptions().placeholder(R.drawable.place_holder)
                .error(R.drawable.place_holder)).into((ImageView) findViewById(R.id.toolbar_image));
        appBarLayout.setExpanded(true, true);
    }

    /**
     * Loads a circle-cropped player photo with a cross-fade, falling back to the placeholder on
     * error.
     */
    private void loadImage(ImageView imageView, String url) {
        Glide.with(DrawerActivity.this).load(url).apply(RequestOptions.circleCropTransform()
                .placeholder(R.drawable.place_holder)
                .error(R.drawable.place_holder)).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }
}
