// Stand-in for com.kekstudio.dachshundtablayout.indicators.DachshundIndicator: the colour that a
// DachshundTabLayout gives its selected-tab indicator.
package com.kekstudio.dachshundtablayout.indicators;

import com.kekstudio.dachshundtablayout.DachshundTabLayout;

public class DachshundIndicator {

    private int color;

    public DachshundIndicator(DachshundTabLayout tabLayout) {
    }

    public void setSelectedTabIndicatorColor(int color) {
        this.color = color;
    }

    public int getSelectedTabIndicatorColor() {
        return color;
    }
}
