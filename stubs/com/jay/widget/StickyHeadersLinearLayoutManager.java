// Stand-in for com.jay.widget.StickyHeadersLinearLayoutManager: a vertical LinearLayoutManager; the header rows
// scroll with the list like any other row (they are not held at the top).
package com.jay.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeadersLinearLayoutManager<T extends RecyclerView.Adapter & StickyHeaders> extends LinearLayoutManager {

    public StickyHeadersLinearLayoutManager(Context context) {
        super(context);
    }
}
