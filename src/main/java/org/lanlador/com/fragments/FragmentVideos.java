/*
 * Hosts two video tabs in a `ViewPager`: `FragmentWorldSnookerVideos` titled "Most Recent" and
 * `FragmentPopularVideos` titled "Other Videos". A `DachshundTabLayout` draws the tabs with an
 * animated indicator. Each child's close-toolbar and close-search callbacks go through small
 * wrappers to this fragment's own listeners. The wrappers read those fields when called, so the
 * host may set them after the pages are built. The pages live in the child fragment manager, so
 * they belong to this fragment rather than to the activity.
 */
package org.lanlador.com.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.kekstudio.dachshundtablayout.DachshundTabLayout;
import com.kekstudio.dachshundtablayout.indicators.DachshundIndicator;
import com.score.snooker.R;

import java.util.ArrayList;
import java.util.List;

import org.lanlador.com.bean.FirebaseVideo;
import org.lanlador.com.interfaces.CloseToolbarListener;
import org.lanlador.com.interfaces.SearchViewBackPressListener;
import org.lanlador.com.mysnooker.Constant;
import org.lanlador.com.org.snooker.com.animations.ZoomOutPageTransformer;

public class FragmentVideos extends Fragment {


    View v;
    ViewPager viewPager;
    private DachshundTabLayout tabLayout;
    private CloseToolbarListener closeToolbarListener;
    /**
     * Receives search views from both tabs. It may be null, and then the calls are dropped.
     */
    private SearchViewBackPressListener searchViewBackPressListener;

    public FragmentVideos() {
    }

    public void setSearchViewBackPressListener(SearchViewBackPressListener searchViewBackPressListener) {
        this.searchViewBackPressListener = searchViewBackPressListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_videos_tabs, null);
        viewPager = v.findViewById(R.id.viewpager);
        // The pager needs its adapter before `setupWithViewPager`, so the tabs are created from
        // the adapter's page titles.
        setupViewPager(viewPager);
        tabLayout = v.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        DachshundIndicator indicator = new DachshundIndicator(tabLayout);
        // The indicator takes the accent color before it is attached to the tab layout.
        indicator.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorAccent));
        tabLayout.setAnimatedIndicator(indicator);
        return v;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager ties the pages' lifecycle to this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        FragmentWorldSnookerVideos mostRecent = new FragmentWorldSnookerVideos();
        mostRecent.setCloseToolbarListener(new CloseToolbarListener() {
            @Override
            public void closeToolbar() {
                // The field is read only when a child calls this wrapper, so its current value is
                // used.
                if (closeToolbarListener != null)
                    closeToolbarListener.closeToolbar();
            }
        });
        mostRecent.setSearchViewBackPressListener(new SearchViewBackPressListener() {
            @Override
            public void closeSearchView(SearchView searchView) {
                if (searchViewBackPressListener != null)
                    searchViewBackPressListener.closeSearchView(searchView);
            }
        });
        // Adding this page first makes it tab 0, and its title becomes the tab label.
        adapter.addFragment(mostRecent, "Most Recent");
        FragmentPopularVideos otherVideos = new FragmentPopularVideos();
        otherVideos.setSearchViewBackPressListener(new SearchViewBackPressListener() {
            @Override
            public void closeSearchView(SearchView searchView) {
                if (searchViewBackPressListener != null)
                    searchViewBackPressListener.closeSearchView(searchView);
            }
        });
        otherVideos.setCloseToolbarListener(new CloseToolbarListener() {
            @Override
            public void closeToolbar() {
                if (closeToolbarListener != null)
                    closeToolbarListener.closeToolbar();
            }
        });
        // Added second, so it is tab 1.
        adapter.addFragment(otherVideos, "Other Videos");


        viewPager.setAdapter(adapter);
        // `false` keeps the normal drawing order while `ZoomOutPageTransformer` animates page
        // changes.
        viewPager.setPageTransformer(false, new ZoomOutPageTransformer());
    }


    /**
     * Holds pages and titles in two lists that share positions. `addFragment` is the only place
     * that appends to them and adds to both, so `getItem(i)` and `getPageTitle(i)` always describe
     * the same page.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();


        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(final int position) {
            // Returns the instance that was built in advance. `FragmentPagerAdapter` calls this
            // only when its fragment manager has no fragment for that position yet.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    private boolean videoAlreadyAdded(String url) {
        for (FirebaseVideo video : Constant.allVideosList) {
            if (video.getUrl().trim().equals(url.trim()))
                return true;
        }
        return false;
    }

    private boolean snookerVideoAlreadyAdded(String url) {
        for (FirebaseVideo video : Constant.worldSnookerList) {
            if (video.getUrl().trim().equals(url.trim()))
                return true;
        }
        return false;
    }

    /**
     * Stores the host callback that both tabs reach through the wrappers in `setupViewPager`.
     */
    public void setCloseToolbarListener(CloseToolbarListener closeToolbarListener) {
        this.closeToolbarListener = closeToolbarListener;
    }
}
