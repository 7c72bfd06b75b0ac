/*
 * Hosts two tabs, each running a child activity (NewsSearchActivity and ExponentSearchActivity)
 * inside a TabHost, above an auto-scrolling ad strip and a back button. onCreate registers the ad
 * receiver, fills the ad strip, sets up the title bar and then builds the tabs, in that order.
 * Each tab's tag is the same resource string as its label, so onTabChanged maps a tag back to an
 * index, and setTab restyles both indicators so the selected one shows pressed drawables and blue
 * text. The ad strip is filled from the application's adEntities list at creation and again each
 * time the ad broadcast arrives.
 */
package cn.com.quameno.exponent.ui;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.model.NewsEntity;
import cn.com.quameno.exponent.service.CnssApplication;
import cn.com.quameno.exponent.ui.adapter.AdNewsListAdapter;
import cn.com.quameno.exponent.util.CnssConstants;

import java.util.List;

import org.taptwo.android.widget.AutoScrollViewFlow;

/**
 * 展会搜索Tab界面
 */
public class ExponentSearchTabActivity extends TabActivity implements TabHost.OnTabChangeListener {
	/**
	 * Indices into mTabWidget's children; they line up only because setTab1 adds its tab before
	 * setTab2.
	 */
	private static final int TAB_1 = 0;
	private static final int TAB_2 = 1;
	private TabHost mTabHost;
	private TabWidget mTabWidget;
	/**布局加载器*/
	private LayoutInflater mInflater;
	/**广告链数据接收器*/
	private ShowAdNewsListDateReciver mAdNewsListDateReciver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The layout must be set first, because every later step looks up views in it by id.
		setContentView(R.layout.exponent_search_tab_activity);
		// 注册广告链数据接收器
		registAdNewsListDateReciver();
		
		// 初始化广告链数据
		initAdNewsLstData();
		
		// 初始化标题栏
		initTitleButtonBar();
		
		// setup with the local activity manager must come before addTab, because both tabs use
		// Intents as their content.
		mTabHost = getTabHost();
		mTabHost.setup(getLocalActivityManager());
		mTabWidget = mTabHost.getTabWidget();
		mInflater = LayoutInflater.from(this);
		
		setTab1();
		setTab2();
		
		// The listener is set only after both tabs exist, so the automatic selection of the first
		// added tab never reaches onTabChanged; the explicit setTab call below styles the starting
		// state instead.
		mTabHost.setOnTabChangedListener(this);
		
		setTab(TAB_1, true);
	}
	
	/**
	 * 初始化广告链数据
	 */
	private void initAdNewsLstData() 
	{
		CnssApplication ctx = (CnssApplication)getApplication();
		// adEntities stays null until the application has loaded ads; until then the ad frame
		// keeps the layout's visibility and the receiver fills it later.
		if (ctx.adEntities != null)
			renderAdNewsList(ctx.adEntities);
	}
	
	/**
	 * 展示广告新闻滚动视图数据
	 * @param adEntities
	 */
	private void renderAdNewsList(List<NewsEntity> adEntities) {
		FrameLayout lyt = (FrameLayout)findViewById(R.id.lyt_ad);
		lyt.setVisibility(View.VISIBLE);
		
		AutoScrollViewFlow newsVF = (AutoScrollViewFlow)findViewById(R.id.asvf_ad_news);
		newsVF.setAdapter(new AdNewsListAdapter(this, adEntities));
		// The side buffer equals the ad count; with 4 ads the buffer is 4 and the starting
		// position is 4 * 1000 = 4000, a multiple of the count and far from position 0.
		int siteBuffer = adEntities.size();
		newsVF.setmSideBuffer(siteBuffer);
		newsVF.setTimeSpan(5000);
		newsVF.setSelection(siteBuffer*1000);
	    newsVF.startAutoFlowTimer();
	}
	
	/**
	 * 注册广告链更新接收器
	 */
	private void registAdNewsListDateReciver() {
		mAdNewsListDateReciver = new ShowAdNewsListDateReciver();
		IntentFilter filter=new IntentFilter();
		filter.addAction(CnssConstants.RECEIVER_SHOW_AD_NEWS_DATA_LST);
		// Registered in onCreate and unregistered in onDestroy, so the receiver is active for the
		// whole life of this instance.
		this.registerReceiver(mAdNewsListDateReciver, filter);
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mAdNewsListDateReciver);
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleButtonBar() {
		// 返回按钮
		Button backBtn = (Button)findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	} 
	
	private void setTab1() 
	{
		// Inflated with no parent because TabSpec.setIndicator attaches the view itself.
		View v = mInflater.inflate(R.layout.exponent_search_tab_indicator, null);
		TextView tv = (TextView) v.findViewById(R.id.tab_label);
		tv.setText(this.getResources().getString(R.string.expontent_search_tab_1));
		Intent mIntent1 = new Intent(this, NewsSearchActivity.class);
		// The tag is the label string itself, and onTabChanged compares incoming tags against this
		// same resource.
		TabHost.TabSpec mTabSpec1 = mTabHost.newTabSpec(this.getResources().getString(R.string.expontent_search_tab_1));
		mTabSpec1.setIndicator(v);
		mTabSpec1.setContent(mIntent1);
		mTabHost.addTab(mTabSpec1);
	}
	
	private void setTab2() 
	{
		View v = mInflater.inflate(R.layout.exponent_search_tab_indicator, null);
		TextView tv = (TextView) v.findViewById(R.id.tab_label);
		tv.setText(this.getResources().getString(R.string.expontent_search_tab_2));
		Intent mIntent2 = new Intent(this,ExponentSearchActivity.class);
		TabHost.TabSpec mTabSpec2 = mTabHost.newTabSpec(this.getResources().getString(R.string.expontent_search_tab_2));
		mTabSpec2.setIndicator(v);
		mTabSpec2.setContent(mIntent2);
		mTabHost.addTab(mTabSpec2);
	}
	
	private void setTab(int tab, boolean pressTab) 
	{
		// Each case sets every part of both indicators, so calling it again for the tab that is
		// already selected gives the same result.
		switch (tab) 
		{
			case TAB_1:
				mTabWidget.getChildAt(TAB_1).setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ic_expontent_search_tab_1_pressed));
				mTabWidget.getChildAt(TAB_2).setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ic_expontent_search_tab_2_normal));
				
				((ImageView)mTabWidget.getChildAt(TAB_1).findViewById(R.id.tab_icon)).setBackgroundResource(R.drawable.ic_expontent_search_tab_icon_pressed_1);
				((ImageView)mTabWidget.getChildAt(TAB_2).findViewById(R.id.tab_icon)).setBackgroundResource(R.drawable.ic_expontent_search_tab_icon_normal_2);
				
				((TextView)mTabWidget.getChildAt(TAB_1).findViewById(R.id.tab_label)).setTextColor(this.getResources().getColor(R.color.blue));
				((TextView)mTabWidget.getChildAt(TAB_2).findViewById(R.id.tab_label)).setTextColor(this.getResources().getColor(R.color.gray));
				
				((TextView)mTabWidget.getChildAt(TAB_1).findViewById(R.id.tab_label)).setText(R.string.expontent_search_tab_1);
				((TextView)mTabWidget.getChildAt(TAB_2).findViewById(R.id.tab_label)).setText(R.string.expontent_search_tab_2);
				break;
			case TAB_2:
				mTabWidget.getChildAt(TAB_1).setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ic_expontent_search_tab_1_normal));
				mTabWidget.getChildAt(TAB_2).setBackgroundDrawable(this.getResources().getDrawable(R.drawable.ic_expontent_search_tab_2_pressed));
				
				((ImageView)mTabWidget.getChildAt(TAB_1).findViewById(R.id.tab_icon)).setBackgroundResource(R.drawable.ic_expontent_search_tab_icon_normal_1);
				((ImageView)mTabWidget.getChildAt(TAB_2).findViewById(R.id.tab_icon)).setBackgroundResource(R.drawable.ic_expontent_search_tab_icon_pressed_2);
				
				((TextView)mTabWidget.getChildAt(TAB_1).findViewById(R.id.tab_label)).setTextColor(this.getResources().getColor(R.color.gray));
				((TextView)mTabWidget.getChildAt(TAB_2).findViewById(R.id.tab_label)).setTextColor(this.getResources().getColor(R.color.blue));
				
				((TextView)mTabWidget.getChildAt(TAB_1).findViewById(R.id.tab_label)).setText(R.string.expontent_search_tab_1);
				((TextView)mTabWidget.getChildAt(TAB_2).findViewById(R.id.tab_label)).setText(R.string.expontent_search_tab_2);
				break;
		}
	}
	
	public void onTabChanged(String tabSpec) 
	{
		// The comparison ignores case; a tag that matches neither label leaves the styling
		// unchanged.
		if (tabSpec.equalsIgnoreCase(this.getResources().getString(R.string.expontent_search_tab_1))) {
			setTab(TAB_1, true);
		} else if (tabSpec.equalsIgnoreCase(this.getResources().getString(R.string.expontent_search_tab_2))) {
			setTab(TAB_2, true);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Returning false without calling super skips Activity's default key handling, so this
		// host does not act on keys such as Back; the title bar's back button calls finish
		// instead.
		return false;
	}
	
	/**
	 * 展示广告新闻滚动视图数据接收器
	 */
	private class ShowAdNewsListDateReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// On each matching broadcast, builds a new adapter from the application's current
			// list.
			if (intent.getAction().equals(CnssConstants.RECEIVER_SHOW_AD_NEWS_DATA_LST)) {
				initAdNewsLstData();
			}
		}
	}
}
