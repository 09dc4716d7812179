// Stand-in for MPAndroidChart's PieDataSet: the slices and their colours (the set's label is not shown).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class PieDataSet {

    private final List<PieEntry> entries;
    private int[] colors = {Color.GRAY};

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    /** The colour of slice i; colours repeat when there are fewer of them than slices. */
    public int getColor(int i) {
        return colors[i % colors.length];
    }

    public List<PieEntry> getEntries() {
        return entries;
    }
}
