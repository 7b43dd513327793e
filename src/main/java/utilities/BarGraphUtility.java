/*
 * Builds an MPAndroidChart bar chart in three steps that share state through the public fields.
 * createBarDataSet turns integers into entries and a colored data set, and defineXLabels stores
 * the axis labels. setBarData joins the two into BarData, binds it to the chart and applies a
 * fixed white-text style. Both builders must run before setBarData, because it reads xLabels and
 * barDataSet.
 */
package utilities;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class BarGraphUtility {

    public ArrayList<String> xLabels;
    public ArrayList<BarEntry> entries;
    public BarDataSet barDataSet;
    public BarData barData;

    public void createBarDataSet(@NonNull List<Integer> dataSet, String description, String color) {
        entries = new ArrayList<>();

        // Each value's list position becomes its x index, so value i lines up with label i from
        // defineXLabels.
        for (int i = 0; i < dataSet.size(); i++) {
            int dataClonable = dataSet.get(i);
            entries.add(new BarEntry(dataClonable, i));
        }
        barDataSet = new BarDataSet(entries, description);
        // color must be a string that Color.parseColor accepts, such as "#5bcfd2", or the call
        // throws.
        barDataSet.setColor(Color.parseColor(color));
        barDataSet.setValueTextColor(Color.WHITE);
    }

    public void defineXLabels(@NonNull List<String> dataSet) {
        xLabels = new ArrayList<>();
        for (int i = 0, x = dataSet.size(); i < x; i++) {
            xLabels.add(dataSet.get(i));
        }
    }

    public void setBarData(@NonNull BarChart barChart, boolean showLegend, boolean drawValue, boolean shouldAnimate) {
        barData = new BarData(xLabels, barDataSet);
        barChart.setData(barData);
        // Bars grow upward over 2000 ms only when shouldAnimate is set.
        if (shouldAnimate) barChart.animateY(2000);
        barChart.setDescription("");
        // This is set after setData, so the notifyDataSetChanged and invalidate calls at the end
        // are what make this and the later style changes show.
        barDataSet.setBarSpacePercent(60);

        //Setup Legend...
        Legend legend = barChart.getLegend();
        legend.setEnabled(showLegend);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);

        XAxis xAxis = barChart.getXAxis();
        // Skipping zero labels means every x label is drawn.
        xAxis.setLabelsToSkip(0);
        xAxis.setDrawAxisLine(false);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        barDataSet.setValueFormatter(new ValueFormatter() {
            @NonNull
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Value labels drop the fraction, so 12.7 is shown as "12".
                return String.valueOf((int) value);
            }
        });
        barDataSet.setDrawValues(drawValue);
        barChart.getAxisRight().setEnabled(false);
        barChart.getAxisLeft().setDrawAxisLine(true);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getXAxis().setDrawAxisLine(true);
        barChart.getXAxis().setAxisLineColor(Color.parseColor("#5bcfd2"));
        barChart.getAxisLeft().setAxisLineColor(Color.parseColor("#5bcfd2"));
        // The left axis starts at zero, so bar heights are measured from a zero baseline.
        barChart.getAxisLeft().setAxisMinValue(0);
        barChart.getAxisLeft().setTextColor(Color.WHITE);
        barChart.getXAxis().setTextColor(Color.WHITE);
        barChart.getLegend().setTextColor(Color.WHITE);
        barChart.notifyDataSetChanged();
        barChart.invalidate();
    }
}
