/*
 * Loads card statistics for the student given by the "id" extra and shows them two ways: as rows
 * in a ListView and as a bar chart. The chart sits inside a header view added to that list.
 * CardService answers through responseListener. On success, the full record list goes to the list
 * adapter, and a reversed copy feeds the chart's four bars.
 */
package com.dorrevex.dc.parent.actions;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;

import app.ui.resources.ToastHelper;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.adapter.delegate.SingleTypeAdapter;
import com.dorrevex.dc.parent.adapter.delegate.ViewHolder;
import com.dorrevex.dc.parent.entitys.StudentStatisticsEntity;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.CardService;
import com.dorrevex.dc.parent.util.TitleAxisFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StudentCardConsumeStatisticsActivity extends BaseAppCompatActivity {
    BarChart barChart;
    ListView listView;
    View headerView;

    CardService statisticsService;

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_student_card_consume_statistics);
        statisticsService = new CardService(this);
        statisticsService.setOnResponseResultListener(responseListener);
        // The request and its progress dialog start only when the "id" extra is present; otherwise
        // the screen stays empty.
        if (getIntent().hasExtra("id")){
            statisticsService.getStudentCardStatistics(requestTag,getIntent().getStringExtra("id"));
            showProgressDialog();
        }
        // barChart is assigned in setupViews, which must have run inside the super call above.
        barChart.getDescription().setEnabled(false);

        barChart.setMaxVisibleValueCount(40);

        barChart.setPinchZoom(false);

        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
    }

    public void setListView(List<StudentStatisticsEntity.JL> jls){
        SingleTypeAdapter<StudentStatisticsEntity.JL> adapter = new SingleTypeAdapter<StudentStatisticsEntity.JL>(this, R.layout.item_student_card_statistics,jls) {
            @Override
            protected void convert(ViewHolder holder, StudentStatisticsEntity.JL jl, int position) {
                holder.setText(R.id.time,jl.title);
                // Each amount column is shown as the raw field value with "元" appended.
                holder.setText(R.id.text1,jl.czzj+"元");
                holder.setText(R.id.text2,jl.xfzj+"元");
                holder.setText(R.id.text3,jl.njavg+"元");
                holder.setText(R.id.text4,jl.bjavg+"元");
            }
        };
        listView.setAdapter(adapter);

    }

    private void renderChart(List<StudentStatisticsEntity.JL> records){
        // The caller passes a copy, so reversing here does not change the order the list adapter
        // shows.
        Collections.reverse(records);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(4);
        // Needs at least four records after the reversal; the first four titles label the four
        // x-axis positions.
        xAxis.setValueFormatter(new TitleAxisFormatter(barChart,records.get(0).title,records.get(1).title,
                records.get(2).title,records.get(3).title));

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);

        barChart.animateY(2500);

        barChart.getLegend().setEnabled(false);

        ArrayList<BarEntry> barEntries = new ArrayList<>();
        // Example: six records r0..r5 are reversed to r5..r0, so the bars at x = 0..3 show xfzj of
        // r5, r4, r3, r2.
        for (int index = 0; index < 4; index++)
            barEntries.add(new BarEntry(index,records.get(index).xfzj));
        // If the chart already has a data set, its entries are replaced in place; otherwise a new
        // single-set BarData is built.
        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {
            BarDataSet barDataSet = (BarDataSet)
                    barChart.getData().getDataSetByIndex(0);
            barDataSet.setValues(barEntries);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {

            BarDataSet barDataSet = new BarDataSet(barEntries,"The year 2017");
            barDataSet.setColors(new int[]{Color.parseColor("#FF7242")});
            barDataSet.setDrawValues(false);

            ArrayList iBarDataSets = new ArrayList<>();
            iBarDataSets.add(barDataSet);

            BarData barData = new BarData(iBarDataSets);
            barData.setValueTextSize(10f);
            barData.setBarWidth(0.9f);

            barChart.setData(barData);
            barChart.setFitBars(true);
        }

        // Flips each set's value-label flag. A newly built set starts with it off, set just above,
        // so this turns its labels on.
        for (com.github.mikephil.charting.interfaces.datasets.IBarDataSet set : barChart.getData().getDataSets())
            set.setDrawValues(!set.isDrawValuesEnabled());

        barChart.getData().setHighlightEnabled(true);

        // redraw
        barChart.invalidate();
    }

    public String requestTag = "StudentCardConsumeStatisticsActivity";
    public BaseService.SimpleResponseListener<StudentStatisticsEntity> responseListener = new BaseService.SimpleResponseListener<StudentStatisticsEntity>() {
        @Override
        public void onResponseError(Object tag, VolleyError error) {
            // The progress dialog is dismissed on any error, whatever its tag; only errors tagged
            // requestTag also show a toast.
            dismissProgressDialog();
            if (tag.equals(requestTag)) {
                dismissProgressDialog();
                ToastHelper.showToast(getApplicationContext(), error.getMessage());
            }
        }

        @Override
        public void onResponseResult(Object tag, StudentStatisticsEntity result) {
            super.onResponseResult(tag, result);
            dismissProgressDialog();
            setListView(result.data.jl);
            // The chart gets its own copy so the reversal in renderChart leaves the adapter's list
            // untouched.
            List<StudentStatisticsEntity.JL> records = new ArrayList<>();
            records.addAll(result.data.jl);
            renderChart(records);
        }
    };

    @Override
    protected void setupViews() {
        // The header is inflated with no parent and holds the chart; it is added to the list
        // before any adapter is set.
        headerView = getLayoutInflater().inflate(R.layout.headview_student_card_statistics, null);
        barChart = headerView.findViewById(R.id.mBarChart);
        listView = findViewById(R.id.listview);
        listView.addHeaderView(headerView);
    }
}
