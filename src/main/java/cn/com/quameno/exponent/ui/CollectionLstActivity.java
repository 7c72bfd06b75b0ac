/*
 * Shows the saved collection rows from the local database as a list, or an empty-state layout when
 * there are none, under a rotating ad banner. onCreate registers two broadcast receivers, draws
 * any ads the application object already holds, wires the back, edit and done buttons, then runs
 * the first query. The edit and done buttons switch the adapter's delete-button mode. When an
 * update broadcast arrives, the list is queried again and the mode is kept by checking whether the
 * edit button is hidden. onDestroy stops managing the last cursor and unregisters both receivers.
 */
package cn.com.quameno.exponent.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.ctr.CollectionController;
import cn.com.quameno.exponent.db.DbAdapter;
import cn.com.quameno.exponent.model.NewsEntity;
import cn.com.quameno.exponent.service.CnssApplication;
import cn.com.quameno.exponent.ui.adapter.AdNewsListAdapter;
import cn.com.quameno.exponent.ui.adapter.CollectionLstAdapter;
import cn.com.quameno.exponent.util.CnssConstants;

import java.util.List;

import org.taptwo.android.widget.AutoScrollViewFlow;

/**
 * 收藏列表页
 * 
 */
public class CollectionLstActivity extends Activity{

    /**
     * Set only when a query returns at least one row, so it stays null while the collection has
     * been empty since the screen opened, and the edit and done buttons then do nothing.
     */
    private CollectionLstAdapter mAdapter;

    private LinearLayout mCollectionIsEmptyLyt; // 没有收藏广告页

    private CollectionController mCollectionController; // 数据控制器

    private ListView mShopListLV; // 列表

    private CnssApplication mApplication;

    private DbAdapter mDbAdapter;

    private UpdateShopCollectionReciver mUpdateShopCollectionReciver;
    
    private ShowAdNewsListDateReciver mAdNewsListDateReciver;

    /**
     * Replaced by a fresh cursor on every dataLoad call.
     */
    private Cursor mCursor;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_lst_activity);
        
        // Registered before the first draw so that, if the application has no ads yet, a later
        // broadcast can still fill the banner.
        registAdNewsListDateReciver();
        initAdNewsLstData();
        
        registUpdateReciver();

        // The order matters: dataLoad needs mDbAdapter from initApplication and both views from
        // initWindow.
        initApplication();
        initTitleButtonBar();
        initWindow();
        dataLoad(false);
    }

    private void initAdNewsLstData() {
        CnssApplication application = (CnssApplication)getApplication();
        // adEntities is null until ads are available; the banner layout is only made visible once
        // a list exists.
        if(null != application.adEntities){
            renderAdNewsList(application.adEntities);
        }
    }

    private void renderAdNewsList(List<NewsEntity> adEntities) {
        FrameLayout adLyt = (FrameLayout)findViewById(R.id.lyt_ad);
        adLyt.setVisibility(View.VISIBLE);
        AutoScrollViewFlow adScrollViewFlow = (AutoScrollViewFlow)findViewById(R.id.asvf_ad_news);
        adScrollViewFlow.setAdapter(new AdNewsListAdapter(CollectionLstActivity.this, adEntities));
        int listSize = adEntities.size();
        adScrollViewFlow.setmSideBuffer(listSize);
        adScrollViewFlow.setTimeSpan(5000);
        // The start position is the list size times 1000, a multiple of the size, so 4 ads start
        // at position 4000.
        adScrollViewFlow.setSelection(listSize * 1000);
        adScrollViewFlow.startAutoFlowTimer();
    }

    private void registAdNewsListDateReciver() {
        mAdNewsListDateReciver = new ShowAdNewsListDateReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CnssConstants.RECEIVER_SHOW_AD_NEWS_DATA_LST);
        registerReceiver(mAdNewsListDateReciver, filter);
    }
    
    private void registUpdateReciver() {
        mUpdateShopCollectionReciver = new UpdateShopCollectionReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CnssConstants.RECEIVER_UPDATE_COLLECTION_LST);
        registerReceiver(mUpdateShopCollectionReciver, filter);
    }

    private void initApplication() {
        mApplication = (CnssApplication)getApplication();
        mDbAdapter = mApplication.getDbAdapter();
        mCollectionController = new CollectionController(mDbAdapter);
    }

    /**
     * 初始化标题按钮栏
     */
    private void initTitleButtonBar() {
        Button backBtn = (Button)findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CollectionLstActivity.this.finish();
            }
        });
        // Edit and done share one place in the title bar; exactly one of them is visible, and the
        // receiver below reads that visibility to know the current mode.
        final Button editBtn = (Button)findViewById(R.id.btn_edit);
        final Button saveBtn = (Button)findViewById(R.id.btn_save);
        editBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mAdapter) {
                    v.setVisibility(View.GONE); // 隐藏编辑按钮
                    saveBtn.setVisibility(View.VISIBLE); // 显示完成按钮
                    mAdapter.setShowDeleteBtn(true); // 显示删除按钮
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mAdapter) {
                    v.setVisibility(View.GONE); // 隐藏完成按钮
                    editBtn.setVisibility(View.VISIBLE); // 显示编辑按钮
                    mAdapter.setShowDeleteBtn(false); // 不显示删除按钮
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void initWindow() {
        mShopListLV = (ListView)findViewById(R.id.lst_shop_collection_list);
        mCollectionIsEmptyLyt = (LinearLayout)findViewById(R.id.lyt_collection_list_empty);
    }

    /**
     * isShowDelete is handed to the new adapter so a reload keeps the delete buttons shown or
     * hidden as they were.
     */
    private void dataLoad(boolean isShowDelete) {

        // 读取收藏数据
        String sql = "select * from collection order by _id desc";
        // Reads every collection row, highest _id first.
        mCursor = mDbAdapter.rawQuery(sql, null);

        // 判断数据是否存在
        startManagingCursor(mCursor);
        int count = mCursor.getCount();
        // With zero rows no adapter is built and only the empty layout shows.
        if (count > 0) {
            mAdapter = new CollectionLstAdapter(mShopListLV, CollectionLstActivity.this, mCursor,
                    mCollectionController, isShowDelete);
            mShopListLV.setAdapter(mAdapter);
            mShopListLV.setVisibility(View.VISIBLE);
            mCollectionIsEmptyLyt.setVisibility(View.GONE);
        } else {
            mShopListLV.setVisibility(View.GONE);
            mCollectionIsEmptyLyt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the cursor from the latest dataLoad is passed here.
        stopManagingCursor(mCursor);
        unregisterReceiver(mUpdateShopCollectionReciver);
        unregisterReceiver(mAdNewsListDateReciver);
    }

    /**
     * Redraws the banner with the application's current ad list whenever the ad broadcast is
     * received.
     */
    private class ShowAdNewsListDateReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CnssConstants.RECEIVER_SHOW_AD_NEWS_DATA_LST)) {
                initAdNewsLstData();
            }
        }
    }
    
    /**
     * 更新收藏列表
     */
    private class UpdateShopCollectionReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CnssConstants.RECEIVER_UPDATE_COLLECTION_LST)) {
                Button editBtn = (Button)findViewById(R.id.btn_edit);
                // A hidden edit button means the screen is in delete mode, so the reload keeps the
                // delete buttons.
                if (editBtn.getVisibility() == View.GONE) {
                    dataLoad(true);
                } else {
                    dataLoad(false);

                }
            }
        }
    }

}
