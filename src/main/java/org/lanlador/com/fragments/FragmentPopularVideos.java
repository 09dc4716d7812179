/*
 * Lists the videos from `Constant.allVideosList` and puts an ad entry before every tenth video. A
 * search field in the options menu filters the list as the user types. On every scroll, the
 * adapter is told whether the content moved up. On resume the host is asked to close its toolbar,
 * and on pause an open search view is handed back to the host to close. The item list is rebuilt
 * in `onCreateView` and passed to the adapter, so the adapter and the filter work on that one
 * list.
 */
package org.lanlador.com.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.labo.kaji.fragmentanimations.MoveAnimation;
import com.score.snooker.R;

import java.util.ArrayList;

import org.lanlador.com.bean.AdItem;
import org.lanlador.com.bean.FirebaseVideo;
import org.lanlador.com.bean.GeneralVideoItem;
import org.lanlador.com.bean.ListItem;
import org.lanlador.com.interfaces.CloseToolbarListener;
import org.lanlador.com.interfaces.SearchViewBackPressListener;
import org.lanlador.com.mysnooker.Constant;
import org.lanlador.com.org.snooker.com.adapters.VideosAdapter;

public class FragmentPopularVideos extends Fragment {


    View v;
    ArrayList<ListItem> data;

    LinearLayout dataLayout;
    VideosAdapter adapter;
    RecyclerView videoList;
    SearchView searchView;

    /**
     * Host callback used both when the search icon is tapped and when pausing with the search
     * open. It may be null.
     */
    private SearchViewBackPressListener searchViewBackPressListener;

    public void setCloseToolbarListener(CloseToolbarListener closeToolbarListener) {
        this.closeToolbarListener = closeToolbarListener;
    }

    private CloseToolbarListener closeToolbarListener;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this tab asks the host again.
        if (closeToolbarListener != null) closeToolbarListener.closeToolbar();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.videos_fragment, null);
        // A new list for each view creation keeps a rebuilt view from getting the videos twice.
        data = new ArrayList<>();
        dataLayout = v.findViewById(R.id.data_layout);
        // Filling the list before the adapter is built means the adapter sees the full list from
        // the start.
        setAdBalance();
        // Needed so that `onCreateOptionsMenu` is called and the search field appears.
        setHasOptionsMenu(true);
        adapter = new VideosAdapter(data, getContext());
        videoList = v.findViewById(R.id.picker);
        videoList.setVerticalScrollBarEnabled(true);
        videoList.setLayoutManager(new LinearLayoutManager(getContext()));
        videoList.setAdapter(adapter);
        videoList.setNestedScrollingEnabled(false);
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive `dy` means the content moved up, and the flag is set to true. A `dy`
                // of zero counts as false.
                if (dy > 0) {
                    adapter.isScrollingUp = true;
                    Log.e("SCROLL", "UP");
                } else {
                    adapter.isScrollingUp = false;
                    Log.e("SCROLL", "DOWN");
                }
            }

        });

        if (data.isEmpty()) {
        }
        return v;
    }


    // Every tenth position gets an ad entry before the video
    private void setAdBalance() {
        // The counter starts at 1, so the ad goes before the 10th, 20th and later videos. For
        // example, 25 videos give 27 entries: 9 videos, an ad, 10 videos, an ad, then 5 videos.
        int i = 1;
        for (final FirebaseVideo video : getVideos()) {
            if (i % 10 == 0)
                data.add(new AdItem());
            GeneralVideoItem item = new GeneralVideoItem();
            item.setVideo(video);
            data.add(item);
            i++;
        }
    }


    /** The videos that this tab lists; the "Most Recent" tab lists others. */
    ArrayList<FirebaseVideo> getVideos() {
        // Returns the shared static list itself, so `setAdBalance` reads it directly.
        return Constant.allVideosList;
    }

    public void setSearchViewBackPressListener(SearchViewBackPressListener searchViewBackPressListener) {
        this.searchViewBackPressListener = searchViewBackPressListener;
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.player_search, menu);
        MenuItem item = menu.findItem(R.id.search);
        // The cast needs the menu item's action view to be an `android.widget.SearchView`.
        searchView = (SearchView) item.getActionView();
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the search icon hands the opened view to the host.
                if (searchViewBackPressListener != null)
                    searchViewBackPressListener.closeSearchView(searchView);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves the submit to the SearchView's default handling, since
                // filtering already happens on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filters the adapter on every keystroke and reports the change as handled.
                adapter.getFilter().filter(s);
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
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


    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onPause() {
        // Only asks the host to close the search when it is expanded. `null` is passed here
        // instead of the view.
        if (searchView != null && !searchView.isIconified()) {
            if (searchViewBackPressListener != null)
                searchViewBackPressListener.closeSearchView(null);
        }
        super.onPause();
    }


}
