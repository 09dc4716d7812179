/*
 * Shows a vertical list backed by `BulletPlayerAdapter`. The adapter is built fresh each time the
 * view is created and gets only a context, so no data is passed in from here.
 */
package org.lanlador.com.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.score.snooker.R;

import org.lanlador.com.org.snooker.com.adapters.BulletPlayerAdapter;

public class FragmentAverageShot extends Fragment {

    BulletPlayerAdapter adapter;
    RecyclerView bulletPlayerList;

    View v;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.average_shot_time_fragment, null);
        bulletPlayerList = v.findViewById(R.id.bullet_player_list);
        bulletPlayerList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Turns off nested scrolling, so the list does not pass its scroll gestures on to an
        // enclosing scrolling parent.
        bulletPlayerList.setNestedScrollingEnabled(false);
        adapter = new BulletPlayerAdapter(getContext());
        bulletPlayerList.setAdapter(adapter);


        return v;
    }


}
