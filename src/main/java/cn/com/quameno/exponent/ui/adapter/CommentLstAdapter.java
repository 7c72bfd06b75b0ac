/*
 * Shows comment entries, each with a title and a summary, in a pull-to-refresh list whose items
 * come from the paging base class. The constructor attaches the adapter to the list and registers
 * it for item clicks, scroll events and pulls. A pull calls the handler's refreshTop with the
 * current time. A tap opens NewsDetailActivity with the comment's id under "newsId".
 */
package cn.com.quameno.exponent.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.model.BaseEntity;
import cn.com.quameno.exponent.model.CommentEntity;
import cn.com.quameno.exponent.ui.NewsDetailActivity;
import cn.com.quameno.exponent.ui.handler.CommentLstHandler;
import cn.com.quameno.exponent.ui.page.AbstractDataLoaderHandler;
import cn.com.quameno.exponent.ui.page.AbstractPageableAdapter;
import cn.com.quameno.exponent.ui.widget.PullToRefreshListView;

public class CommentLstAdapter extends AbstractPageableAdapter<BaseEntity>
		implements AdapterView.OnItemClickListener,
		PullToRefreshListView.OnRefreshListener {

	private Activity mActivity;
	private PullToRefreshListView mListView;
	private CommentLstHandler mHandler;

	public CommentLstAdapter(PullToRefreshListView listView, Activity activity,
			int loadingViewResourceId, int reloadViewResourceId,
			AbstractDataLoaderHandler<BaseEntity> handler) {
		super(listView, activity, loadingViewResourceId, reloadViewResourceId,
				handler);

		this.mListView = listView;
		this.mActivity = activity;
		// The handler passed in must be a CommentLstHandler, or this cast throws
		// ClassCastException.
		this.mHandler = (CommentLstHandler) handler;

		this.mListView.setAdapter(this);
		this.mListView.setOnItemClickListener(this);
		// Scroll events go to the scroll listener inherited from AbstractPageableAdapter.
		this.mListView.setOnScrollListener(this);
		this.mListView.setOnRefreshListener(this);
		this.mListView.setDivider(mActivity.getResources().getDrawable(
				R.drawable.ic_driver));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Items are held as BaseEntity, so each one shown here must be a CommentEntity or the cast
		// fails.
		CommentEntity entity = (CommentEntity) this.getItem(position);

		ViewCache viewCache;
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_comment_lst,
					null);
			viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}

		// The holder finds each TextView once per row view; a recycled row reuses those views and
		// only gets new text.
		TextView titleTv = viewCache.getTitle();
		TextView sumaryTv = viewCache.getSummary();
		titleTv.setText(entity.comment_title);
		sumaryTv.setText(entity.comment_summary);

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list's pull-to-refresh header takes position 0
		CommentEntity entity = (CommentEntity) this.getItem(position - 1);

		Intent intent = new Intent();
		intent.putExtra("newsId", entity.id);
		intent.setClass(mActivity, NewsDetailActivity.class);
		mActivity.startActivity(intent);
	}

	/**
	 * Per-row holder kept in the row view's tag; it looks up the title and summary views on their
	 * first use.
	 */
	class ViewCache {

		private View baseView;
		private TextView title;
		private TextView summary;

		public ViewCache(View mBaseView) {
			this.baseView = mBaseView;
		}

		public TextView getTitle() {
			if (this.title == null) {
				this.title = (TextView) baseView.findViewById(R.id.tv_title);
			}

			return this.title;
		}

		public TextView getSummary() {
			if (this.summary == null) {
				this.summary = (TextView) baseView
						.findViewById(R.id.tv_summary);
			}

			return this.summary;
		}
	}

	/**
	 * This is the pull-to-refresh trigger; the handler receives the time of the pull in epoch
	 * milliseconds.
	 */
	@Override
	public void onRefresh() {
		this.mHandler.refreshTop(System.currentTimeMillis());
	}
}
