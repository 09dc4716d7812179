package org.lanlador.com.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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

/**
 * The "Most Recent" tab: Constant.worldSnookerList with ad entries mixed in, filtered from the
 * search menu item like FragmentPopularVideos.
 */
public class FragmentWorldSnookerVideos extends Fragment {

    View v;
    ArrayList<ListItem> data;
    VideosAdapter adapter;
    RecyclerView scrollView;
    SearchView searchView;
    private SearchViewBackPressListener searchViewBackPressListener;
    private CloseToolbarListener closeToolbarListener;

    public void setCloseToolbarListener(CloseToolbarListener closeToolbarListener) {
        this.closeToolbarListener = closeToolbarListener;
    }

    public void setSearchViewBackPressListener(SearchViewBackPressListener searchViewBackPressListener) {
        this.searchViewBackPressListener = searchViewBackPressListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (closeToolbarListener != null) closeToolbarListener.closeToolbar();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.videos_fragment, null);
        data = new ArrayList<>();
        // Every tenth video gets an ad entry before it.
        int i = 1;
        for (FirebaseVideo video : Constant.worldSnookerList) {
            if (i % 10 == 0)
                data.add(new AdItem());
            GeneralVideoItem m = new GeneralVideoItem();
            m.setVideo(video);
            data.add(m);
            i++;
        }
        setHasOptionsMenu(true);
        adapter = new VideosAdapter(data, getContext());
        scrollView = v.findViewById(R.id.picker);
        scrollView.setLayoutManager(new LinearLayoutManager(getContext()));
        scrollView.setAdapter(adapter);
        scrollView.setNestedScrollingEnabled(false);
        scrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                adapter.isScrollingUp = dy > 0;
            }
        });
        return v;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.player_search, menu);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchViewBackPressListener != null)
                    searchViewBackPressListener.closeSearchView(searchView);
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                adapter.getFilter().filter(s);
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPause() {
        if (searchView != null && !searchView.isIconified()) {
            if (searchViewBackPressListener != null)
                searchViewBackPressListener.closeSearchView(null);
        }
        super.onPause();
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) return MoveAnimation.create(1, enter, 800);
        else
            return MoveAnimation.create(2, enter, 800);
    }
}
