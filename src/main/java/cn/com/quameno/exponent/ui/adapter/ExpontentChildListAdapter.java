/*
 * Shows a fixed list of index entries, each with its latest value, change amount and rate, date, a
 * chart with its highest and lowest points, and date labels under the chart. Each bind looks up
 * every child view again and strips the minus sign from the change values. It picks the arrow and
 * the colour from whether change_count contains a minus sign, and scans the chart points for their
 * maximum and minimum. Tapping the chart area or the dynamic-chart label opens
 * ExponentDetailAcivity with the entry's category name under "type".
 */
package cn.com.quameno.exponent.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.model.ChartEntity;
import cn.com.quameno.exponent.model.ExponentChildEntity;
import cn.com.quameno.exponent.ui.ExponentDetailAcivity;
import cn.com.quameno.exponent.ui.widget.ChartInChildView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ExpontentChildListAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<ExponentChildEntity> mEntities;
	private LayoutInflater mInflater;
	private int mIndex = 0;
	private DisplayMetrics dm = new DisplayMetrics();

	public ExpontentChildListAdapter(Activity activity,
			List<ExponentChildEntity> entities) {
		this.mActivity = activity;
		// The list is kept by reference, not copied, so changes the caller makes show up after
		// notifyDataSetChanged.
		this.mEntities = entities;
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		this.mIndex = index;
	}

	@Override
	public int getCount() {
		return this.mEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_exponent_child_lst,
					null);
		}

		final ExponentChildEntity entity = (ExponentChildEntity) getItem(position);
		TextView nameTv = (TextView) convertView.findViewById(R.id.tv_name);
		TextView indexTv = (TextView) convertView.findViewById(R.id.tv_index);
		TextView changeCountTv = (TextView) convertView
				.findViewById(R.id.tv_change_count);
		TextView changeRateTv = (TextView) convertView
				.findViewById(R.id.tv_change_rate);
		TextView dateTv = (TextView) convertView.findViewById(R.id.tv_date);
		ImageView changeIv = (ImageView) convertView
				.findViewById(R.id.iv_change);

		nameTv.setText(entity.info.name);
		indexTv.setText(entity.info.index);
		DecimalFormat df = new DecimalFormat("0.00");
		// Every minus sign is removed from the amount shown, because the arrow and colour below
		// give the direction. For example, "-1.25" shows as "1.25" and "1.25" shows unchanged; an
		// empty value shows as empty.
		if (!entity.info.change_count.equals("")
				&& entity.info.change_count.indexOf("-") != -1) {
			changeCountTv.setText(entity.info.change_count.replace("-", ""));
		} else if (!entity.info.change_count.equals("")
				&& entity.info.change_count.indexOf("-") == -1) {
			changeCountTv.setText(entity.info.change_count);
		} else {
			changeCountTv.setText("");
		}

		// change_rate is stripped in the same way, but its colour is never set here.
		if (!entity.info.change_rate.equals("")
				&& entity.info.change_rate.indexOf("-") != -1) {
			changeRateTv.setText(entity.info.change_rate.replace("-", ""));
		} else if (!entity.info.change_rate.equals("")
				&& entity.info.change_rate.indexOf("-") == -1) {
			changeRateTv.setText(entity.info.change_rate);
		} else {

			changeRateTv.setText("");

		}

		dateTv.setText(entity.info.date);

		// Direction comes only from change_count. Without a minus sign, and that includes an empty
		// value, the row gets the up arrow and red text; with one, it gets the fall arrow and
		// green text.
		if (entity.info.change_count.indexOf("-") == -1) {
			changeIv.setImageResource(R.drawable.ic_change_up);
			changeCountTv.setTextColor(mActivity.getResources().getColor(
					R.color.red));
		} else if (entity.info.change_count.indexOf("-") != -1) {
			changeIv.setImageResource(R.drawable.ic_change_fall);
			changeCountTv.setTextColor(mActivity.getResources().getColor(
					R.color.green));
		}

		ChartInChildView chartView = (ChartInChildView) convertView
				.findViewById(R.id.cicv_chart);
		// The shared metrics field is refilled on each bind before the recycled chart view is set
		// up again with this entry's points.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		chartView.init(dm, entity.chartEntities);

		// The extreme points fill the max and min labels; with a null or empty point list, both
		// are new ChartEntity objects.
		ChartEntity maxChart = findMaxPowers(entity.chartEntities);
		ChartEntity minChart = findMinPowers(entity.chartEntities);
		TextView maxIndexTv = (TextView) convertView
				.findViewById(R.id.tv_max_index);
		TextView maxDateTv = (TextView) convertView
				.findViewById(R.id.tv_max_date);
		TextView minIndexTv = (TextView) convertView
				.findViewById(R.id.tv_min_index);
		TextView minDateTv = (TextView) convertView
				.findViewById(R.id.tv_min_date);

		maxIndexTv.setText(maxChart.index);
		maxDateTv.setText(maxChart.date);
		minIndexTv.setText(minChart.index);
		minDateTv.setText(minChart.date);

		LinearLayout chartLyt = (LinearLayout) convertView
				.findViewById(R.id.lyt_chart);
		// Both click targets open the same detail screen. The listeners are set on every bind so
		// that a recycled row opens the entry it now shows.
		chartLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, ExponentDetailAcivity.class);
				intent.putExtra("type", entity.category_name);
				mActivity.startActivity(intent);
			}
		});

		TextView dynamicChartTv = (TextView) convertView
				.findViewById(R.id.tv_dynamic_chart);
		dynamicChartTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(mActivity, ExponentDetailAcivity.class);
				intent.putExtra("type", entity.category_name);
				mActivity.startActivity(intent);

			}
		});
		
		TextView dateLeftTv = (TextView) convertView
				.findViewById(R.id.tv_date_left);
		TextView dateCenterTv = (TextView) convertView
				.findViewById(R.id.tv_date_center);
		TextView dateRightTv = (TextView) convertView
				.findViewById(R.id.tv_date_right);
		// The left, centre and right labels take the first, ceil(size / 2) and last chart dates.
		// For 5 points these are indexes 0, 3 and 4, for 4 points 0, 2 and 3, and for 1 point all
		// three are index 0. Any exception blanks the three labels, so a recycled row keeps no
		// dates of another index, and is printed; the row is still returned.
		try {
			dateLeftTv.setText(entity.chartEntities.get(0).date);
			dateCenterTv.setText(entity.chartEntities.get(Math.min(
					(int) Math.ceil(entity.chartEntities.size() / 2f),
					entity.chartEntities.size() - 1)).date);
			dateRightTv.setText(entity.chartEntities.get(
					entity.chartEntities.size() - 1).date);
		} catch (Exception e) {
			dateLeftTv.setText("");
			dateCenterTv.setText("");
			dateRightTv.setText("");
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * A linear scan that compares the index strings as floats, so each index must parse as a float
	 * or NumberFormatException is thrown. The result starts as a new entity copying the first
	 * point's index and date. A later point replaces it only when strictly greater, so ties keep
	 * the earliest: indexes "3", "5", "5", "2" give the point at position 1. When the first point
	 * is the maximum, the copy is returned rather than the point itself.
	 */
	private static ChartEntity findMaxPowers(ArrayList<ChartEntity> energys) {
		ChartEntity energy = new ChartEntity();

		if (energys != null && energys.size() > 0) {
			energy.index = energys.get(0).index;
			energy.date = energys.get(0).date;
			for (int i = 0; i < energys.size(); i++) {
				if (Float.valueOf(energys.get(i).index) > Float
						.valueOf(energy.index)) {
					energy = energys.get(i);
				}
			}
		} else {
			return energy;
		}

		return energy;
	}

	/**
	 * Works like findMaxPowers but with a strictly-smaller test, so indexes "3", "5", "5", "2"
	 * give the last point, "2", and ties keep the earliest.
	 */
	private static ChartEntity findMinPowers(ArrayList<ChartEntity> energys) {
		ChartEntity energy = new ChartEntity();

		if (energys != null && energys.size() > 0) {
			energy.index = energys.get(0).index;
			energy.date = energys.get(0).date;
			for (int i = 0; i < energys.size(); i++) {
				if (Float.valueOf(energys.get(i).index) < Float
						.valueOf(energy.index)) {
					energy = energys.get(i);
				}
			}
		} else {
			return energy;
		}

		return energy;
	}
}
