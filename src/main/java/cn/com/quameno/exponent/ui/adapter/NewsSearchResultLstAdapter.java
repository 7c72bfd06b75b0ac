/*
 * Binds a pull-to-refresh list of news search results, shows each item's title and summary, and
 * opens a detail screen for the tapped item. The constructor hooks this adapter into the given
 * list as its adapter and as its click, scroll and refresh listener, so building the adapter is
 * all the setup a caller needs. Paging runs through the superclass and the handler, and a
 * pull-to-refresh goes to the handler's top refresh.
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
import cn.com.quameno.exponent.model.NewsEntity;
import cn.com.quameno.exponent.ui.NewsDetailActivity;
import cn.com.quameno.exponent.ui.handler.NewsSearchResultLstHandler;
import cn.com.quameno.exponent.ui.page.AbstractDataLoaderHandler;
import cn.com.quameno.exponent.ui.page.AbstractPageableAdapter;
import cn.com.quameno.exponent.ui.widget.PullToRefreshListView;

public class NewsSearchResultLstAdapter extends AbstractPageableAdapter<BaseEntity> implements
        AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {

	private Activity mActivity;
	private NewsSearchResultLstHandler mHandler; 
    private PullToRefreshListView mListView;
    
	public NewsSearchResultLstAdapter(PullToRefreshListView list, Activity context, int loading,
	        int reloading, AbstractDataLoaderHandler<BaseEntity> handler) {
	    super(list, context, loading, reloading, handler);

	    this.mListView = list;
	    this.mActivity = context;
	    // The handler must be a NewsSearchResultLstHandler; any other handler type makes this cast
	    // throw ClassCastException.
	    this.mHandler = (NewsSearchResultLstHandler)handler;
	    this.mListView.setAdapter(this);
	    this.mListView.setOnItemClickListener(this);
	    this.mListView.setOnScrollListener(this);
	    this.mListView.setOnRefreshListener(this);
	    this.mListView.setDivider(context.getResources().getDrawable(R.drawable.ic_driver));
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
	    // Every item must be a NewsEntity, or this cast throws ClassCastException.
	    NewsEntity news = (NewsEntity)getItem(index);

	    ViewCache cache = null;
	    // A new row is inflated only when there is no recycled view to reuse. The ViewCache stored
	    // in its tag lets later binds of that row skip the child lookups.
	    if (convertView == null) {
	    	convertView = View.inflate(mActivity, R.layout.item_news_lst, null);
	    	cache = new ViewCache(convertView);
	    	convertView.setTag(cache);
	    } else {
	    	cache = (ViewCache)convertView.getTag();
	    }

	    TextView mTitle = cache.getTitle();
	    TextView mSummary = cache.getSummary();
	    mTitle.setText(news.news_title);
	    mSummary.setText(news.news_summary);
	    return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The clicked position is moved down by one before the lookup, so position 1 opens item 0.
		NewsEntity entity = (NewsEntity)getItem(position-1);
		Intent intent = new Intent();
		// The detail screen gets the item's id through the "newsId" extra.
		intent.putExtra("newsId", entity.id);
		intent.setClass(mActivity,NewsDetailActivity.class);
    	mActivity.startActivity(intent);
		
	}

	   /**
	    * Looks up each child view the first time it is asked for and keeps it, so findViewById
	    * runs at most once per child for each row.
	    */
	   class ViewCache {

	       private View baseView;
	       private TextView title;
	       private TextView summary;

	       public ViewCache(View view) {
	           this.baseView = view;
	       }

	       public TextView getTitle() {
	           if (title == null) {
	               title = (TextView)baseView.findViewById(R.id.tv_title);
	           }
	           return title;
	       }
	       
	       public TextView getSummary() {
	           if (summary == null) {
	               summary = (TextView)baseView.findViewById(R.id.tv_summary);
	           }
	           return summary;
	       }

		}

	@Override
	public void onRefresh() {
		// Sends the current time in milliseconds to the handler's top refresh.
		mHandler.refreshTop(System.currentTimeMillis());
	}
}
