/*
 * Binds each banner row from a list of news entities. getView reuses a row view, finds its title
 * through a ViewCache kept in the view's tag, fills it from getItem, and attaches a click that
 * opens the news detail screen with that entity's id.
 */
package cn.com.quameno.exponent.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.model.NewsEntity;
import cn.com.quameno.exponent.ui.NewsDetailActivity;

import java.util.List;

/**
 * 广告新闻轮播的适配器。Positions wrap around the ad list, so the flow can start far from zero
 * (size * 1000) and scroll either way; each position shows ad position % size. Tapping an ad opens
 * its news detail.
 */
public class AdNewsListAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<NewsEntity> mEntities;

	public AdNewsListAdapter(Activity activity, List<NewsEntity> entities) {
		this.mActivity = activity;
		this.mEntities = entities;
	}

	/**
	 * An empty list has nothing to wrap around, so it gives no positions at all.
	 */
	@Override
	public int getCount() {
		if (mEntities.size() == 0) {
			return 0;
		}
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// For example, with 3 ads, position 3001 shows entity 3001 % 3 = 1.
		return mEntities.get(position % mEntities.size());
	}

	@Override
	public long getItemId(int position) {
		// The raw position is used rather than the entity, so each wrapped copy of an ad gets its
		// own id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache viewCache;
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_ad_news_lst, null);
			viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}

		final NewsEntity entity = (NewsEntity) this.getItem(position);
		viewCache.getTitle().setText(entity.news_title);

		// The listener is set on every bind because a recycled view must open the ad it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Only the id is passed. The detail screen is started from the adapter's activity,
				// not from the row's context.
				intent.putExtra("newsId", entity.id);
				intent.setClass(mActivity, NewsDetailActivity.class);
				mActivity.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Kept in the row's tag so a reused view skips inflation. The title view is looked up once, on
	 * first use.
	 */
	class ViewCache {

		private View baseView;
		private TextView title;

		public ViewCache(View mBaseView) {
			this.baseView = mBaseView;
		}

		public TextView getTitle() {
			if (this.title == null) {
				this.title = (TextView) baseView.findViewById(R.id.tv_title);
			}

			return this.title;
		}
	}
}
