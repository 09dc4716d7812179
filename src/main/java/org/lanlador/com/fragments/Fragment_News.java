/*
 * Lists news items from the realtime database node "NEWS" in a vertical RecyclerView, last key
 * first. onCreateView builds the list and its adapter around newsData. onStart attaches a value
 * listener that rebuilds newsData on each change and notifies the adapter, and onStop detaches
 * that same listener, so onStart must have run first.
 */
package org.lanlador.com.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.score.snooker.R;

import java.util.ArrayList;
import java.util.Collections;

import org.lanlador.com.bean.GeneralNewsItem;
import org.lanlador.com.bean.News;
import org.lanlador.com.org.snooker.com.adapters.NewsAdapter;

public class Fragment_News extends Fragment {

    View v;
    RecyclerView newsList;
    /**
     * Handed to the adapter at creation and never reassigned; it is cleared and refilled in place,
     * so notifyDataSetChanged is enough.
     */
    ArrayList<Object> newsData;
    NewsAdapter adapter;
    ProgressBar progressBar;
    ValueEventListener newsListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.videos_fragment,null);
        newsList = v.findViewById(R.id.videos_list);
        newsData = new ArrayList<>();
        newsList.setNestedScrollingEnabled(false);
        newsList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NewsAdapter(newsData, getContext(), R.layout.news_item);
        newsList.setAdapter(adapter);
        progressBar= v.findViewById(R.id.progress_bar);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        progressBar.setVisibility(View.VISIBLE);
        // The listener fires once with the current data and then again on every change under
        // "NEWS", until onStop removes it. The progress bar stays visible until the first delivery
        // or a failed read.
        newsListener = FirebaseDatabase.getInstance().getReference("NEWS").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each delivery is a full snapshot, so the list is rebuilt from scratch; entries
                // with an empty url are skipped.
                newsData.clear();
                News news;
                for (DataSnapshot snapshot: dataSnapshot.getChildren()){
                    news = snapshot.getValue(News.class);
                    if(!news.getUrl().isEmpty()){
                        newsData.add(new GeneralNewsItem(news));
                    }
                }
                // Children arrive in key order, so reversing puts the last key at the top.
                Collections.reverse(newsData);
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), "News could not be loaded", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the listener stored in onStart; without this it would keep filling the list
        // after the fragment stops.
        FirebaseDatabase.getInstance().getReference("NEWS").removeEventListener(newsListener);
    }
}
