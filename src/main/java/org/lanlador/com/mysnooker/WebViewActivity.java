/*
 * Shows the page named by the launching intent's "url" extra in a fullscreen WebView, and keeps
 * every link the user follows inside that same WebView. The nested myWebClient hides the WebView
 * while a page loads and drives the SwipeRefreshLayout spinner as a loading indicator. onCreate
 * registers two broadcast receivers: one shows a short notice for focus-time notifications, the
 * other offers to jump to a group chat. onDestroy unregisters both. The back key walks the WebView
 * history before leaving the activity, and onResume/onPause report visibility to MySnooker.
 */
package org.lanlador.com.mysnooker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import spencerstudios.com.bungeelib.Bungee;

public class WebViewActivity extends AppCompatActivity {

    WebView webView;
    SwipeRefreshLayout swipeRefreshLayout;
    private BroadcastReceiver notificationReceivedBroadCaster,groupChatReceiver;
    private String unityGameID = "YOUR_UNITY_GAME_ID";
    private View unityBannerView;

    private boolean isAdShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.web_view);
        swipeRefreshLayout=(SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // Disabled so a pull gesture never starts a refresh; the layout serves only as a spinner
        // that myWebClient switches on and off.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),getResources().getColor(R.color.colorAccent),getResources().getColor(R.color.blackColor));
        webView = (WebView) findViewById(R.id.web_view);
        // Wide viewport together with overview mode makes pages start zoomed out to fit the screen
        // width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new myWebClient());
        // Only forwards progress to the default handler, so no progress is shown beyond the
        // spinner.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
        // Receives the "com.received.notification.onfocus" broadcast that
        // OneSignalNotificationReceiver sends when a notification arrives while the app is in
        // focus.
        notificationReceivedBroadCaster=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Snackbar snackbar=Snackbar.make(findViewById(R.id.webLayout),"You have one new notification",Snackbar
                        .LENGTH_LONG);
                // Overrides the LENGTH_LONG given to make with an explicit 6000 ms duration.
                snackbar.setDuration(6000);
                snackbar.show();
            }
        };
        IntentFilter intentFilterForFocusNotification=new IntentFilter();
        intentFilterForFocusNotification.addAction("com.received.notification.onfocus");
        registerReceiver(notificationReceivedBroadCaster,intentFilterForFocusNotification);

        final IntentFilter messageIntentFilter=new IntentFilter();
        messageIntentFilter.addAction("com.group.filter.message");
        // The Show action restarts at SplashScreen with the group id and name copied from the
        // broadcast; CLEAR_TASK with NEW_TASK drops the existing back stack, and finish() ends
        // this activity before the slide transition plays.
        groupChatReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                Snackbar snackbar=Snackbar.make(findViewById(R.id.webLayout),"New Message in '"+intent
                        .getStringExtra("group_name")+"'",Snackbar.LENGTH_LONG).setAction("Show", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1=new Intent(WebViewActivity.this,SplashScreen.class);
                        intent1.putExtra("isNotificationGroupChat",true);
                        intent1.putExtra("group_id",intent.getStringExtra("group_id"));
                        intent1.putExtra("group_name",intent.getStringExtra("group_name"));
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                        finish();
                        Bungee.slideRight(WebViewActivity.this);

                    }
                });
                // Indefinite, so the offer stays until the user acts or the snackbar is replaced.
                snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                snackbar.show();

            }
        };
        registerReceiver(groupChatReceiver, messageIntentFilter);


    }

    /**
     * Unregisters the two receivers registered in onCreate, so they stop delivering to a destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
        if(notificationReceivedBroadCaster!=null){
            unregisterReceiver(notificationReceivedBroadCaster);
        }
        if(groupChatReceiver !=null){
            unregisterReceiver(groupChatReceiver);
        }
        super.onDestroy();
    }

    /**
     * Hides the WebView from page start until page finish, showing the spinner in between.
     */
    class myWebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            view.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(true);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loads every requested URL into this WebView and returns true, so links never open in
            // another app.
            view.loadUrl(url);
                    return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the activityPaused call in onPause so MySnooker is told when this screen is
        // visible.
        MySnooker.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MySnooker.activityPaused();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history; only when none is left does the activity
        // close with a slide-right transition.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            Bungee.slideRight(this);
        }
    }
}
