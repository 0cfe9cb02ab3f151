/* Stand-in for MPAndroidChart (not served by the registry): plain bar chart classes that hold their data. */
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
    void setDrawValues(boolean enabled);

    boolean isDrawValuesEnabled();
}
