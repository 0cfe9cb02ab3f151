package com.dorrevex.dc.parent.util;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Labels the bars of a statistics chart: x index i shows the i-th title.
 */
public class TitleAxisFormatter implements IAxisValueFormatter {
    private final BarChart chart;
    private final String[] titles;

    public TitleAxisFormatter(BarChart chart, String... titles) {
        this.chart = chart;
        this.titles = titles;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = Math.round(value);
        return index >= 0 && index < titles.length ? titles[index] : "";
    }
}
