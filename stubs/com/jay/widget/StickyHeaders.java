// Stand-in for com.jay.widget.StickyHeaders: an adapter names its header rows; ViewSetup lets it dress a header
// while it is stuck at the top.
package com.jay.widget;

import android.view.View;

public interface StickyHeaders {

    boolean isStickyHeader(int position);

    interface ViewSetup {
        void setupStickyHeaderView(View stickyHeader);

        void teardownStickyHeaderView(View stickyHeader);
    }
}
