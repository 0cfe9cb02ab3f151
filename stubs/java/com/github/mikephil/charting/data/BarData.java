/* Stand-in for MPAndroidChart (not served by the registry): plain bar chart classes that hold their data. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData {
    private final List<IBarDataSet> dataSets;
    private float valueTextSize = 10f;
    private float barWidth = 0.85f;
    private boolean highlightEnabled = true;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public IBarDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /** Called after a data set's values changed; this stand-in reads them when asked. */
    public void notifyDataChanged() {
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }
}
