// Stand-in for MPAndroidChart's AxisBase: named only as a parameter of IAxisValueFormatter.
package com.github.mikephil.charting.components;

public abstract class AxisBase {
}
