/*
 * Binds a pull-to-refresh list of replies and shows each reply's user name, formatted creation
 * time and content. The constructor hooks this adapter into the given list as its adapter and as
 * its click, scroll and refresh listener, and it sets the divider. The superclass and the handler
 * do the paging, a pull-to-refresh calls the handler's top refresh, and tapping a row does
 * nothing.
 */
package cn.com.quameno.exponent.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.model.BaseEntity;
import cn.com.quameno.exponent.model.ReplyEntity;
import cn.com.quameno.exponent.ui.handler.ReplyLstHandler;
import cn.com.quameno.exponent.ui.page.AbstractDataLoaderHandler;
import cn.com.quameno.exponent.ui.page.AbstractPageableAdapter;
import cn.com.quameno.exponent.ui.widget.PullToRefreshListView;
import cn.com.quameno.exponent.util.DateFormatUtil;

public class ReplyLstAdapter extends AbstractPageableAdapter<BaseEntity> implements
		AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {

	private Activity mActivity;
	private ReplyLstHandler mHandler; 
    private PullToRefreshListView mListView;
    
	public ReplyLstAdapter(PullToRefreshListView list, Activity context, int loading,
	        int reloading, AbstractDataLoaderHandler<BaseEntity> handler) {
	    super(list, context, loading, reloading, handler);

	    this.mListView = list;
	    this.mActivity = context;
	    // The handler must be a ReplyLstHandler; any other type makes this cast throw
	    // ClassCastException.
	    this.mHandler = (ReplyLstHandler)handler;
	    this.mListView.setAdapter(this);
	    this.mListView.setOnItemClickListener(this);
	    this.mListView.setOnScrollListener(this);
	    this.mListView.setOnRefreshListener(this);
	    this.mListView.setDivider(context.getResources().getDrawable(R.drawable.ic_driver));
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// Every item must be a ReplyEntity, or this cast throws ClassCastException.
		ReplyEntity reply = (ReplyEntity)getItem(index);

		ViewCache cache = null;
		// A row is inflated only when no recycled view is given. The ViewCache kept in the row's
		// tag then lets later binds skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_reply_lst, null);
			cache = new ViewCache(convertView);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache)convertView.getTag();
		}

		TextView mUsername = cache.getUserName();
		TextView mCreateAt = cache.getCreateAt();
		TextView mContent = cache.getContent();
		mUsername.setText(reply.username);
		// The stored creat_at value goes through DateFormatUtil.timestempToString, and the text it
		// returns is shown.
		mCreateAt.setText(DateFormatUtil.timestempToString(reply.creat_at));
		mContent.setText(reply.content);
		return convertView;
	}

	/**
	 * Left empty on purpose, so tapping a reply row has no effect.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	   /**
	    * Finds each of the three child views on first use and keeps it, so a recycled row looks up
	    * each child no more than once.
	    */
	   class ViewCache {

	       private View baseView;
	       private TextView username;
	       private TextView create_at;
	       private TextView content;

	       public ViewCache(View view) {
	           this.baseView = view;
	       }

	       public TextView getUserName() {
	           if (username == null) {
	               username = (TextView)baseView.findViewById(R.id.tv_username);
	           }
	           return username;
	       }
	       
	       
	       public TextView getCreateAt() {
	           if (create_at == null) {
	               create_at = (TextView)baseView.findViewById(R.id.tv_creat_at);
	           }
	           return create_at;
	       }

	       public TextView getContent() {
	           if (content == null) {
	               content = (TextView)baseView.findViewById(R.id.tv_content);
	           }
	           return content;
	       }
		}

	@Override
	public void onRefresh() {
		// Starts the handler's top refresh and passes the current time in milliseconds.
		mHandler.refreshTop(System.currentTimeMillis());
	}
}
