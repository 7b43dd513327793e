/*
 * Pager adapter with two fixed pages, BMI first and body fat second. Each page inflates a
 * graphview layout holding a heading and a line chart of six monthly values. The constructor
 * reverses the month list it receives in place, so month labels run oldest first and line up with
 * the value lists by index. instantiateItem stores the page's chart views in shared fields, and
 * plotLineGraph followed by customiseLineGraph draws into whichever chart was stored last.
 * generateInitialLineData and generateLineData drive the other chart view through a single
 * animated line.
 */
package healthstats;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.evvario.flab.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class ViewPagerAdapter extends PagerAdapter {
	
	public LayoutInflater inflater;
	public ArrayList<Double> bmiArrayList;
	public ArrayList<Double> bodyfatArrayList;
	public ArrayList<String> monthNames;
	public TextView statsTypeText;
	public LineChartView lineChartView;
	public LineChartData lineData;
	public LineChart lineChart;
	public Context context;
	
	public ViewPagerAdapter(Context context, ArrayList<Double> bmiArrayList, ArrayList<Double> bodyfatArrayList, @NonNull ArrayList<String> monthNames) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.bmiArrayList = bmiArrayList;
		this.bodyfatArrayList = bodyfatArrayList;
		this.monthNames = monthNames;
		// The list is the caller's own object, so the activity's monthNames is reversed as well.
		// This gives the oldest-first order that matches the values from prepareData.
		Collections.reverse(this.monthNames);
	}

	@Override
	public int getCount() {
		// One page per series.
		return 2;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough.
		return view == ((View) object);
	}
	
	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		// Inflated without a parent; the view is added to the pager further down.
		View itemView = inflater.inflate(R.layout.graphview, null);
		statsTypeText = itemView.findViewById(R.id.statstype);
		LinearLayout lineChartLayout = itemView.findViewById(R.id.graphview);
		// if first page
		if (position == 0) {
			String string = context.getResources().getString(R.string.last_6_months_stats) + " <font color='red'>  "
					+ context.getResources().getString(R.string.bmi_hs) + "</font>.";
			statsTypeText.setText(Html.fromHtml(string), TextView.BufferType.SPANNABLE);
			// The chart fields are reassigned on each page before plotLineGraph runs, because it
			// reads lineChart from the field rather than taking it as an argument.
			lineChartView = itemView.findViewById(R.id.chart);
			lineChart = itemView.findViewById(R.id.chart_mpAndroid);
			plotLineGraph(Color.parseColor("#217eb8"), bmiArrayList);
		                
		} else if (position == 1) {
			String string = context.getResources().getString(R.string.last_6_months_stats) + "<font color='red'> "
					+ context.getResources().getString(R.string.label_body_fat) + "</font>.";
			statsTypeText.setText(Html.fromHtml(string), TextView.BufferType.SPANNABLE);
			lineChartView = itemView.findViewById(R.id.chart);
			lineChart = itemView.findViewById(R.id.chart_mpAndroid);
			plotLineGraph(Color.parseColor("#ff41d5"), bodyfatArrayList);
		}
		((ViewPager) container).addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	private void customiseLineGraph(LineData lineChartData) {
		
		// The data is set before the styling; the Y animation runs for 5000 ms.
		lineChart.setData(lineChartData);
		
		// slide bar upward at the start
		lineChart.animateY(5000);
		
		lineChart.setDescription("");
		// hide legend
		lineChart.getLegend().setEnabled(false);
		
		//set xaxis value
		
		XAxis xAxis = lineChart.getXAxis();
		xAxis.setDrawGridLines(true);
		xAxis.setDrawAxisLine(false);
        xAxis.setLabelsToSkip(0);
        xAxis.setTextColor(Color.GRAY);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

		// set yaxis
		YAxis leftAxis = lineChart.getAxisLeft();

		leftAxis.setTextColor(Color.LTGRAY);
		// The left axis tops out at 100 for both pages.
		leftAxis.setAxisMaxValue(100f);
		leftAxis.setDrawGridLines(true);
		leftAxis.setDrawAxisLine(false);
		
		YAxis rightAxis = lineChart.getAxisRight();

		rightAxis.setEnabled(false);

	}

	/**
	 * Builds a flat line of six points at 0, labelled with the first six month names. It sets
	 * lineData, which generateLineData needs to have been set.
	 */
	private void generateInitialLineData() {
		List<AxisValue> axisValuesX = new ArrayList<>();
		List<PointValue> values = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			final float dataset = i;
			values.add(new PointValue(dataset, 0f));
			AxisValue valueX = new AxisValue(dataset);
			axisValuesX.add(valueX.setLabel(monthNames.get(i)));
		}

		Line line = new Line(values);
		List<Line> lineList = new ArrayList<>();
		lineList.add(line);

		lineData = new LineChartData(lineList);
		lineData.setAxisXBottom(new Axis(axisValuesX).setHasLines(true));
		lineData.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(3));
		lineChartView.setLineChartData(lineData);

		// For build-up animation you have to disable viewport recalculation.
		lineChartView.setViewportCalculationEnabled(false);

		// And set initial max viewport and current viewport.

		//initMaxVP is used for restricting the initial viewport of the graph.
		Viewport initMaxVP = new Viewport(0, 110, 6, 0);

		lineChartView.setMaximumViewport(initMaxVP);
		lineChartView.setCurrentViewport(initMaxVP);
		lineChartView.setZoomType(ZoomType.HORIZONTAL);
	}

	/**
	 * Moves each point's target Y to the matching list value and animates over 300 ms. mYAxisList
	 * needs at least as many entries as the line has points, which is six here.
	 */
	private void generateLineData(int color, float range, @NonNull ArrayList<Double> mYAxisList) {
		// Cancel last animation if not finished.
		lineChartView.cancelDataAnimation();

		// Modify data targets
		Line line = lineData.getLines().get(0);// There is always only one line.
		line.setColor(color);

		int count = 0;
		for (PointValue value : line.getValues()) {
			// Change target only for Y value.
			float newY = (float) mYAxisList.get(count).doubleValue();
			value.setTarget(value.getX(), newY);
			count++;
		}

		// Start new data animation with 300ms duration;
		lineChartView.startDataAnimation(300);
	}


	/**
	 * Needs at least six month names; the seventh, the upcoming month, gets no label. Each value's
	 * list index is its X position, so value k is drawn at month label k.
	 */
	private void plotLineGraph(int colorCode, ArrayList<Double> bmiArrayList){

		ArrayList<String> xVals = new ArrayList<>();

		int i = 0;
		for (i = 0; i < 6; i++) {
			xVals.add(i, monthNames.get(i));
		}
		ArrayList<Entry> yVals = new ArrayList<>();

		for (i = 0; i < bmiArrayList.size(); i++) {
			double val = bmiArrayList.get(i);
			yVals.add(new Entry((float) val, i));
		}

		LineDataSet set1 = new LineDataSet(yVals, "");
		LineData data = new LineData(xVals, set1);

		set1.setColor(colorCode);
		set1.setCircleColor(colorCode);
		set1.setCircleColorHole(colorCode);
		set1.setCircleRadius(5f);
		set1.setCircleHoleRadius(40f);

		customiseLineGraph(data);
	}
}
