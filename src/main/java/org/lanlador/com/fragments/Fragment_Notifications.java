/*
 * Lists saved notifications newest first and puts newly broadcast ones at the top while the view
 * exists. onCreateView builds the list and adapter, loads the saved JSON array through readData,
 * sets the empty or data layout, and registers a receiver for the in-app notification action.
 * onDestroyView unregisters that receiver. Play requests from the adapter are forwarded to
 * onPlayerOpenedListener. The NotificationFragmentListener is told true on resume and false on
 * stop.
 */
package org.lanlador.com.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.labo.kaji.fragmentanimations.MoveAnimation;
import com.score.snooker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.lanlador.com.bean.Notification;
import org.lanlador.com.interfaces.CloseToolbarListener;
import org.lanlador.com.interfaces.NotificationFragmentListener;
import org.lanlador.com.interfaces.OnPlayerOpenedListener;
import org.lanlador.com.org.snooker.com.adapters.NotificationAdapter;

public class Fragment_Notifications extends Fragment {

    RecyclerView list;
    View rootView;
    NotificationAdapter adapter;
    ArrayList<Notification> data;
    NotificationFragmentListener listener;
    private BroadcastReceiver notificationReceivedBroadCaster;
    private OnPlayerOpenedListener onPlayerOpenedListener;
    private CloseToolbarListener closeToolbarListener;

    public void setOnPlayerOpenedListener(OnPlayerOpenedListener onPlayerOpenedListener) {
        this.onPlayerOpenedListener = onPlayerOpenedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.notification_layout, null);
        data = new ArrayList<>();
        list = (RecyclerView) rootView.findViewById(R.id.picker);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NotificationAdapter(getContext(), data);
        list.setAdapter(adapter);
        list.setNestedScrollingEnabled(false);
        adapter.setOnPlayerOpenedListener(new OnPlayerOpenedListener() {
            @Override
            public void playVideo(String title, boolean isLiveStream) {
                if (onPlayerOpenedListener != null) {
                    onPlayerOpenedListener.playVideo(title, isLiveStream);
                }
            }
        });
        // Stored data is loaded before refreshLayout so the first layout choice reflects it.
        readData();
        refreshLayout();
        notificationReceivedBroadCaster = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.root_layout), "You have one new notification", Snackbar.LENGTH_LONG);
                // setDuration replaces LENGTH_LONG with 6000 ms.
                snackbar.setDuration(6000);
                snackbar.show();
                Notification notification = (Notification) intent.getExtras().getSerializable("data");
                // Inserting at index 0 keeps the newest-first order that readData's sort sets up.
                data.add(0, notification);
                if (data.size() > 0) {
                    adapter.notifyItemInserted(0);
                    list.smoothScrollToPosition(0);
                }
                refreshLayout();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.received.notification.onfocus");
        // RECEIVER_NOT_EXPORTED means broadcasts from other apps cannot reach this receiver.
        ContextCompat.registerReceiver(getActivity(), notificationReceivedBroadCaster, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        return rootView;
    }

    private void refreshLayout() {
        if (data.isEmpty()) {
            rootView.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.data_layout).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.data_layout).setVisibility(View.VISIBLE);
        }
    }

    private void readData() {
        try {
            // A missing key yields "", which skips parsing and leaves the list empty.
            String json = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("NOTIFICATION_STORED9", "");
            Log.e("DATA", json);
            if (!json.isEmpty()) {
                // addAll runs only after fromJson succeeds, so malformed JSON leaves data empty
                // via the catch below.
                data.addAll(Arrays.asList(new Gson().fromJson(json, Notification[].class)));
                // The comparator compares the second item's time against the first, giving
                // descending order: times 100 and 200 sort as 200, then 100.
                Collections.sort(data, new Comparator<Notification>() {
                    @Override
                    public int compare(Notification notification, Notification t1) {
                        Date date1 = new Date(t1.getTime());
                        Date date2 = new Date(notification.getTime());
                        return date1.compareTo(date2);
                    }
                });
                adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return MoveAnimation.create(MoveAnimation.UP, enter, 800L);
        } else {
            return MoveAnimation.create(MoveAnimation.DOWN, enter, 800L);
        }
    }

    @Override
    public void onStop() {
        // Reports the fragment as no longer visible; onResume reports it as visible again.
        if (listener != null)
            listener.isNotificationFragmentOn(false);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null)
            listener.isNotificationFragmentOn(true);
        if (closeToolbarListener != null)
            closeToolbarListener.closeToolbar();

    }

    @Override
    public void onDestroyView() {
        // This unregisters the receiver registered against the activity in onCreateView, which
        // registers a new one each time the view is made again.
        if (notificationReceivedBroadCaster != null)
            getActivity().unregisterReceiver(notificationReceivedBroadCaster);
        super.onDestroyView();
    }

    public void setNotificationFragmentListener(NotificationFragmentListener listener) {
        this.listener = listener;
    }

    public void setCloseToolbarListener(CloseToolbarListener closeToolbarListener) {
        this.closeToolbarListener = closeToolbarListener;
    }
}
