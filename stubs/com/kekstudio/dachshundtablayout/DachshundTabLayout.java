// Stand-in for com.kekstudio.dachshundtablayout.DachshundTabLayout: a Material TabLayout whose selected-tab
// indicator takes the colour of the DachshundIndicator handed to it.
package com.kekstudio.dachshundtablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;
import com.kekstudio.dachshundtablayout.indicators.DachshundIndicator;

public class DachshundTabLayout extends TabLayout {

    public DachshundTabLayout(Context context) {
        super(context);
    }

    public DachshundTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimatedIndicator(DachshundIndicator indicator) {
        setSelectedTabIndicatorColor(indicator.getSelectedTabIndicatorColor());
    }
}
