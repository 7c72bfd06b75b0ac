/*
 * Shows index categories in a pull-to-refresh list whose items come from the paging base class.
 * Each row shows the category name in upper case, a name, a description and a small chart drawn
 * from the entity's chart points. The constructor attaches the adapter and registers it for
 * clicks, scrolls and pulls. A pull asks the handler for fresh data through refreshTop with the
 * current time. A tap opens ExponentDetailAcivity with the category name under "type".
 */
package cn.com.quameno.exponent.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.model.BaseEntity;
import cn.com.quameno.exponent.model.ExponentEntity;
import cn.com.quameno.exponent.ui.ExponentDetailAcivity;
import cn.com.quameno.exponent.ui.handler.ExpontentLstHandler;
import cn.com.quameno.exponent.ui.page.AbstractDataLoaderHandler;
import cn.com.quameno.exponent.ui.page.AbstractPageableAdapter;
import cn.com.quameno.exponent.ui.widget.ChartInLstView;
import cn.com.quameno.exponent.ui.widget.PullToRefreshListView;

public class ExponentLstAdapter extends AbstractPageableAdapter<BaseEntity>
		implements AdapterView.OnItemClickListener,
		PullToRefreshListView.OnRefreshListener {

	private Activity mActivity;
	private PullToRefreshListView mListView;
	private ExpontentLstHandler mHandler;
	/**
	 * One metrics object is reused and refilled from the default display on each bind rather than
	 * allocated for every row.
	 */
	private DisplayMetrics dm = new DisplayMetrics();

	public ExponentLstAdapter(PullToRefreshListView listView,
			Activity activity, int loadingViewResourceId,
			int reloadViewResourceId,
			AbstractDataLoaderHandler<BaseEntity> handler) {
		super(listView, activity, loadingViewResourceId, reloadViewResourceId,
				handler);

		this.mListView = listView;
		this.mActivity = activity;
		// The handler must be an ExpontentLstHandler, otherwise this cast throws
		// ClassCastException.
		this.mHandler = (ExpontentLstHandler) handler;
		
		this.mListView.setAdapter(this);
		this.mListView.setOnItemClickListener(this);
		// Scroll events go to the listener inherited from AbstractPageableAdapter.
		this.mListView.setOnScrollListener(this);
		this.mListView.setOnRefreshListener(this);

		this.mListView.setDivider(mActivity.getResources().getDrawable(
				R.drawable.ic_driver));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExponentEntity entity = (ExponentEntity) this.getItem(position);

		ViewCache viewCache;
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_exponent_lst,
					null);
			viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}

		TextView categoryNameTv = viewCache.getCategoryName();
		TextView cNameTv = viewCache.getCName();
		TextView descriptionTv = viewCache.getDescription();

		// The no-argument toUpperCase uses the default locale, and category_name must not be null.
		categoryNameTv.setText(entity.category_name.toUpperCase());
		cNameTv.setText(entity.c_name);
		descriptionTv.setText(entity.description);

		ChartInLstView chartView = viewCache.getChartView();
		// The metrics are read on every bind so that the chart gets the current screen size.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The chart view is recycled along with the row, so it is set up again with this entity's
		// points on every bind.
		chartView.init(dm, entity.chartEntities);

		return convertView;
	}

	@Override
	public void onRefresh() {
		this.mHandler.refreshTop(System.currentTimeMillis());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list's pull-to-refresh header takes position 0
		ExponentEntity entity = (ExponentEntity) this.getItem(position - 1);
		Intent intent = new Intent();
		intent.setClass(mActivity, ExponentDetailAcivity.class);
		// The detail screen receives the raw category name, not the upper-cased text shown in the
		// row.
		intent.putExtra("type", entity.category_name);
		mActivity.startActivity(intent);
	}

	/**
	 * Per-row holder kept in the row view's tag; each child view, the chart included, is found
	 * once and then reused.
	 */
	class ViewCache {

		private View baseView;
		private TextView categoryName;
		private TextView c_name;
		private TextView description;
		private ChartInLstView chartView;

		public ViewCache(View mBaseView) {
			this.baseView = mBaseView;
		}

		public TextView getCategoryName() {
			if (this.categoryName == null) {
				this.categoryName = (TextView) baseView
						.findViewById(R.id.tv_category_name);
			}

			return this.categoryName;
		}

		public TextView getCName() {
			if (this.c_name == null) {
				this.c_name = (TextView) baseView.findViewById(R.id.tv_c_name);
			}

			return this.c_name;
		}

		public TextView getDescription() {
			if (this.description == null) {
				this.description = (TextView) baseView
						.findViewById(R.id.tv_description);
			}

			return this.description;
		}

		public ChartInLstView getChartView() {
			if (this.chartView == null) {
				this.chartView = (ChartInLstView) baseView
						.findViewById(R.id.cilv_chart);
			}

			return this.chartView;
		}
	}
}
