/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.BarChart (not served by the
 * registry): a plain chart view that holds its data and axes and draws the first data set's bars,
 * with the x axis labels of its formatter. Only the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {
    private final ComponentBase description = new ComponentBase();
    private final ComponentBase legend = new ComponentBase();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private int maxVisibleValueCount = 100;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComponentBase getDescription() {
        return description;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setFitBars(boolean enabled) {
    }

    public void animateY(int durationMillis) {
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getDataSetCount() == 0) return;
        BarDataSet set = (BarDataSet) data.getDataSetByIndex(0);
        int count = set.getValues().size();
        float max = 0;
        for (BarEntry entry : set.getValues()) max = Math.max(max, entry.getY());
        if (count == 0) return;
        float textSize = data.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float slot = getWidth() / (float) count;
        float bottom = getHeight() - textSize * 1.5f;
        for (int i = 0; i < count; i++) {
            BarEntry entry = set.getValues().get(i);
            float center = slot * (i + 0.5f);
            float top = max <= 0 ? bottom : bottom - (bottom - textSize * 1.5f) * entry.getY() / max;
            paint.setColor(set.getColor(i));
            canvas.drawRect(center - slot * data.getBarWidth() / 2, top, center + slot * data.getBarWidth() / 2, bottom, paint);
            paint.setColor(Color.DKGRAY);
            if (set.isDrawValuesEnabled() && count <= maxVisibleValueCount)
                canvas.drawText(String.valueOf(entry.getY()), center, top - textSize / 2, paint);
            String label = xAxis.getValueFormatter() == null ? String.valueOf(entry.getX())
                    : xAxis.getValueFormatter().getFormattedValue(entry.getX(), xAxis);
            canvas.drawText(label, center, getHeight() - textSize / 3, paint);
        }
    }
}
