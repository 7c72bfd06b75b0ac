/*
 * Shows the comment list in a pull-to-refresh list under the same rotating ad banner as the other
 * screens. Loading and reloading of the list are handed to CommentLstAdapter and
 * CommentLstHandler, built in initWindow with the loading and reload layouts. The ad banner is
 * drawn at start if the application already holds ads, and again on each ad broadcast until
 * onDestroy unregisters the receiver. onKeyDown answers false for every key without calling the
 * superclass.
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
import cn.com.quameno.exponent.ui.adapter.CommentLstAdapter;
import cn.com.quameno.exponent.ui.handler.CommentLstHandler;
import cn.com.quameno.exponent.ui.widget.PullToRefreshListView;
import cn.com.quameno.exponent.util.CnssConstants;

import java.util.List;

import org.taptwo.android.widget.AutoScrollViewFlow;

/**
 * 评论列表页
 * 
 */
public class CommentLstActivity extends Activity {

    private ShowAdNewsListDateReciver mAdNewsListDateReciver;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_activity);
        
        registAdNewsListDateReciver();
        // If the application has no ads yet, nothing is drawn now and the broadcast receiver draws
        // them later.
        initAdNewsLstData();
        
        initWindow();
    }
    
    private void initAdNewsLstData() {
        CnssApplication application = (CnssApplication)getApplication();
        if(null != application.adEntities){
            renderAdNewsList(application.adEntities);
        }
    }

    private void renderAdNewsList(List<NewsEntity> adEntities) {
        FrameLayout adLyt = (FrameLayout)findViewById(R.id.lyt_ad);
        adLyt.setVisibility(View.VISIBLE);
        AutoScrollViewFlow adScrollViewFlow = (AutoScrollViewFlow)findViewById(R.id.asvf_ad_news);
        adScrollViewFlow.setAdapter(new AdNewsListAdapter(CommentLstActivity.this, adEntities));
        int listSize = adEntities.size();
        adScrollViewFlow.setmSideBuffer(listSize);
        adScrollViewFlow.setTimeSpan(5000);
        // The selection is 1000 times the list size; 3 ads give position 3000.
        adScrollViewFlow.setSelection(listSize * 1000);
        adScrollViewFlow.startAutoFlowTimer();
    }

    private void registAdNewsListDateReciver() {
        mAdNewsListDateReciver = new ShowAdNewsListDateReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CnssConstants.RECEIVER_SHOW_AD_NEWS_DATA_LST);
        registerReceiver(mAdNewsListDateReciver, filter);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver would otherwise outlive the
        // activity.
        unregisterReceiver(mAdNewsListDateReciver);
    }
    
    private void initWindow() {
        PullToRefreshListView list = (PullToRefreshListView) findViewById(R.id.lst_default_list);
        CommentLstHandler handler = new CommentLstHandler(this);
        // The adapter is not kept in a field; nothing in this class refers to it after
        // construction.
        new CommentLstAdapter(list, this, R.layout.loading, R.layout.reloading, handler);
    }

    /**
     * 使返回键无效
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called, so the activity's default key handling, back included,
        // does not run; false reports the key as not consumed.
        return false;
    }
    
    /**
     * Each ad broadcast redraws the banner from the application's list.
     */
    private class ShowAdNewsListDateReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CnssConstants.RECEIVER_SHOW_AD_NEWS_DATA_LST)) {
                initAdNewsLstData();
            }
        }
    }

}
