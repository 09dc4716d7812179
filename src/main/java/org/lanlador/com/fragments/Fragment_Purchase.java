/*
 * Inflates the purchase screen and keeps its root view and offers list in fields.
 */
package org.lanlador.com.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.score.snooker.R;

public class Fragment_Purchase extends Fragment {
    View v;
    RecyclerView offersList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_purchase, container, false);
        offersList = (RecyclerView) v.findViewById(R.id.purchase_list);
        // The list needs a layout manager before it can lay out rows; this one stacks them
        // vertically.
        offersList.setLayoutManager(new LinearLayoutManager(getContext()));
        return v;
    }
}
