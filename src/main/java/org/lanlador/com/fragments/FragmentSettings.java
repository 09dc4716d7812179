/*
 * Shows the preference screen from `R.xml.settings`. While the screen is resumed, changes to the
 * "Result", "Video" and "Article" switches are sent to OneSignal as a tag with the same name and
 * the value "YES" or "NO". The change listener is registered in `onResume` and unregistered in
 * `onPause`, so changes are only passed on while the screen is in front.
 */
package org.lanlador.com.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.labo.kaji.fragmentanimations.MoveAnimation;
import com.onesignal.OneSignal;
import com.score.snooker.R;

public class FragmentSettings extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    SharedPreferences sharedPreferences;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen adds no items to the options menu.
        setHasOptionsMenu(false);


    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.settings);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {


        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = getListView();
        // `getListView` can return null, hence the check. Nested scrolling is then turned off on
        // the preference list.
        if (recyclerView != null)
            ViewCompat.setNestedScrollingEnabled(recyclerView, false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // This call is paired with the unregister call in `onPause`, so there is never more than
        // one active registration.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    // Mirrors each notification switch as a OneSignal tag
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The changed key picks the matching preference, and the switch uses that preference's key
        // to choose the tag.
        Preference pref = findPreference(key);
        // A missing value is logged as true, the same default the tag branches use.
        Log.e("Notif", "" + sharedPreferences.getBoolean(key, true));
        switch (pref.getKey()) {
            case "Result":
                // The default of true means a switch that has no stored value is sent as "YES".
                if (sharedPreferences.getBoolean(key, true))
                    OneSignal.sendTag("Result", "YES");
                else
                    OneSignal.sendTag("Result", "NO");

                break;

            case "Video":
                if (sharedPreferences.getBoolean(key, true))
                    OneSignal.sendTag("Video", "YES");
                else
                    OneSignal.sendTag("Video", "NO");

                break;

            case "Article":
                if (sharedPreferences.getBoolean(key, true))
                    OneSignal.sendTag("Article", "YES");
                else
                    OneSignal.sendTag("Article", "NO");
                break;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here stops OneSignal updates while the screen is not in front.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }


    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Entering slides up and leaving slides down, each over 800 ms.
        if (enter) return MoveAnimation.create(MoveAnimation.UP
                , enter, 800);
        else
            return MoveAnimation.create(MoveAnimation.DOWN
                    , enter, 800);

    }

}
