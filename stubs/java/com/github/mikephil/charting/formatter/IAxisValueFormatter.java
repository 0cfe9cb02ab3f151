/* Stand-in for MPAndroidChart (not served by the registry): plain bar chart classes that hold their data. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
