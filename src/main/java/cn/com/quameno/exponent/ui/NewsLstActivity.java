/*
 * Shows the news list and, above it, a rotating strip of ad news taken from the application
 * object. The strip is drawn at creation if the application already holds ad entities. It is drawn
 * again each time a broadcast with the ad-data action arrives, so ads that become available later
 * still appear. The list itself is set up by passing the pull-to-refresh view, two layout ids and
 * a handler to a new adapter.
 */
package cn.com.quameno.exponent.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.model.NewsEntity;
import cn.com.quameno.exponent.service.CnssApplication;
import cn.com.quameno.exponent.ui.adapter.AdNewsListAdapter;
import cn.com.quameno.exponent.ui.adapter.NewsLstAdapter;
import cn.com.quameno.exponent.ui.handler.NewsLstHandler;
import cn.com.quameno.exponent.ui.widget.PullToRefreshListView;
import cn.com.quameno.exponent.util.CnssConstants;

import java.util.List;

import org.taptwo.android.widget.AutoScrollViewFlow;

/**
 * @description Show latest news list.
 */
public class NewsLstActivity extends Activity {
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; both calls must use this same
	 * instance.
	 */
	private ShowAdNewsListDateReciver mAdNewsListDateReciver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_activity);
		
		// Registered before the first read of the ad data, so a broadcast sent after that read
		// still causes a redraw.
		this.registAdNewsListDateReciver();
		
		initAdNewsLstData();
		initWindow();
	}

	private void initAdNewsLstData() {
		CnssApplication application = (CnssApplication)getApplication();
		// Null means no ad data yet, so the frame stays as the layout sets it until the broadcast
		// arrives.
		if(application.adEntities != null){
			renderAdNewsList(application.adEntities);
		}
	}
	
	private void renderAdNewsList(List<NewsEntity> adEntities){
		
		FrameLayout lyt_ad = (FrameLayout)findViewById(R.id.lyt_ad);
		lyt_ad.setVisibility(View.VISIBLE);
		
		AutoScrollViewFlow asvf = (AutoScrollViewFlow)findViewById(R.id.asvf_ad_news);
		asvf.setAdapter(new AdNewsListAdapter(this, adEntities));
		int size = adEntities.size();
		asvf.setmSideBuffer(size);
	    asvf.setTimeSpan(5000);
	    // Starts at a multiple of the ad count: with 4 ads the index is 4000, and 4000 modulo 4 is
	    // 0.
	    asvf.setSelection(size * 1000); // 设置初始位置
	    asvf.startAutoFlowTimer();
	}
	
	private void registAdNewsListDateReciver(){
		mAdNewsListDateReciver = new ShowAdNewsListDateReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(CnssConstants.RECEIVER_SHOW_AD_NEWS_DATA_LST);
		registerReceiver(mAdNewsListDateReciver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mAdNewsListDateReciver);
	}

	/**
	 * init window views
	 */
	private void initWindow() {
		PullToRefreshListView lst_default_list = (PullToRefreshListView) findViewById(R.id.lst_default_list);
		
		NewsLstHandler handler = new NewsLstHandler(this);
		new NewsLstAdapter(lst_default_list, this,
				R.layout.loading, R.layout.reloading, handler);
	}
	
	/**
	 * Returns false without calling super, so no key press is consumed here and the base class's
	 * key handling is skipped.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
	
	/**
	 * @description Show latest news list broadcast handler.
	 */
	private class ShowAdNewsListDateReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(CnssConstants.RECEIVER_SHOW_AD_NEWS_DATA_LST)){
				initAdNewsLstData();
			}
		}
	}
}
