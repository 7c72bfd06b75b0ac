/*
 * Shows a chart for one index, named by the "type" intent extra, with five period buttons and the
 * shared ad banner. Each load calls CnssController.getChartListFromPeriod on a new thread and
 * posts the result to a Handler created on the main thread. The handler switches between the
 * loading, reload and chart layouts and draws the chart. mCurrentPeriodIndex ties these together:
 * a button sets it to its period's ordinal plus one, changeButtonsRes highlights from it, and the
 * handler drops any answer whose period no longer matches it.
 */
package cn.com.quameno.exponent.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.ctr.CnssController;
import cn.com.quameno.exponent.model.ChartEntity;
import cn.com.quameno.exponent.model.NewsEntity;
import cn.com.quameno.exponent.service.CnssApplication;
import cn.com.quameno.exponent.ui.adapter.AdNewsListAdapter;
import cn.com.quameno.exponent.ui.widget.ChartInDetailView;
import cn.com.quameno.exponent.ui.widget.FloatingTextAndLineView;
import cn.com.quameno.exponent.util.CnssConstants;
import cn.com.quameno.exponent.util.CnssResult;

import java.util.ArrayList;
import java.util.List;

import org.taptwo.android.widget.AutoScrollViewFlow;

/**
 * 指数详细
 * 
 */
public class ExponentDetailAcivity extends Activity {

    private ShowAdNewsListDateReciver mAdNewsListDateReciver;
    
    /**
     * Holds CHART_PERIOD ordinal plus one, 1 for YEAR up to 5 for WEEK; it starts at 1 to match
     * the default year load.
     */
    private int mCurrentPeriodIndex = 1; // 当前图表时间

    /**
     * Filled again from the display before each chart draw, then passed to both chart views.
     */
    private DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕信息

    /**
     * The declaration order is relied on: ordinal() + 1 must equal the index each button stores,
     * so reordering breaks both the highlight and the handler's stale check.
     */
    public enum CHART_PERIOD {
        YEAR, HALF, SEASON, MONTH, WEEK
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exponent_detail_activity);
        
        registAdNewsListDateReciver();
        initAdNewsLstData();
        
        // The extra must be present, since initWindow upper-cases it for the title.
        String type = getIntent().getStringExtra("type");
        initTitleButtonBar();
        initWindow(type);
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
        adScrollViewFlow.setAdapter(new AdNewsListAdapter(ExponentDetailAcivity.this, adEntities));
        int listSize = adEntities.size();
        adScrollViewFlow.setmSideBuffer(listSize);
        adScrollViewFlow.setTimeSpan(5000);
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
        unregisterReceiver(mAdNewsListDateReciver);
    }

    private void initTitleButtonBar() {
        Button backBtn = (Button) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ExponentDetailAcivity.this.finish();
            }
        });
    }

    private void initWindow(String type) {
        TextView titleTv = (TextView) findViewById(R.id.tv_exponent_detail_title);
        titleTv.setText(type.toUpperCase() + " " + getString(R.string.expontent_detail_title_unit));
        initSecondTabBtns(type);
        loadChartData(type, CHART_PERIOD.YEAR); // 默认加载今年图表
        // Runs after the load starts, so the year button is highlighted while the data is still
        // loading.
        changeButtonsRes();
    }

    /**
     * 根据当前选中的时间段切换按钮背景
     */
    private void changeButtonsRes() {
        Button periodYearTv = (Button) findViewById(R.id.btn_period_year);
        Button periodHalfTv = (Button) findViewById(R.id.btn_period_half);
        Button periodSeasonTv = (Button) findViewById(R.id.btn_period_season);
        Button periodMonthTv = (Button) findViewById(R.id.btn_period_month);
        TextView periodWeekTv = (TextView) findViewById(R.id.btn_period_week);

        // The first button takes a left background, the last a right one and the middle three a
        // center one; an index outside 1 to 5 leaves all backgrounds unchanged.
        if (mCurrentPeriodIndex == 1) {
            periodYearTv.setBackgroundResource(R.drawable.ic_period_left_pressed);
            periodHalfTv.setBackgroundResource(R.drawable.btn_period_center);
            periodSeasonTv.setBackgroundResource(R.drawable.btn_period_center);
            periodMonthTv.setBackgroundResource(R.drawable.btn_period_center);
            periodWeekTv.setBackgroundResource(R.drawable.btn_period_right);
        } else if (mCurrentPeriodIndex == 2) {
            periodYearTv.setBackgroundResource(R.drawable.btn_period_left);
            periodHalfTv.setBackgroundResource(R.drawable.ic_period_center_pressed);
            periodSeasonTv.setBackgroundResource(R.drawable.btn_period_center);
            periodMonthTv.setBackgroundResource(R.drawable.btn_period_center);
            periodWeekTv.setBackgroundResource(R.drawable.btn_period_right);
        } else if (mCurrentPeriodIndex == 3) {
            periodYearTv.setBackgroundResource(R.drawable.btn_period_left);
            periodHalfTv.setBackgroundResource(R.drawable.btn_period_center);
            periodSeasonTv.setBackgroundResource(R.drawable.ic_period_center_pressed);
            periodMonthTv.setBackgroundResource(R.drawable.btn_period_center);
            periodWeekTv.setBackgroundResource(R.drawable.btn_period_right);
        } else if (mCurrentPeriodIndex == 4) {
            periodYearTv.setBackgroundResource(R.drawable.btn_period_left);
            periodHalfTv.setBackgroundResource(R.drawable.btn_period_center);
            periodSeasonTv.setBackgroundResource(R.drawable.btn_period_center);
            periodMonthTv.setBackgroundResource(R.drawable.ic_period_center_pressed);
            periodWeekTv.setBackgroundResource(R.drawable.btn_period_right);
        } else if (mCurrentPeriodIndex == 5) {
            periodYearTv.setBackgroundResource(R.drawable.btn_period_left);
            periodHalfTv.setBackgroundResource(R.drawable.btn_period_center);
            periodSeasonTv.setBackgroundResource(R.drawable.btn_period_center);
            periodMonthTv.setBackgroundResource(R.drawable.btn_period_center);
            periodWeekTv.setBackgroundResource(R.drawable.ic_period_right_pressed);
        }
    }

    /**
     * 初始化第二个选项卡
     * 
     * @param category
     */
    private void initSecondTabBtns(final String category) {
        Button periodYearTv = (Button) findViewById(R.id.btn_period_year);
        Button periodHalfTv = (Button) findViewById(R.id.btn_period_half);
        Button periodSeasonTv = (Button) findViewById(R.id.btn_period_season);
        Button periodMonthTv = (Button) findViewById(R.id.btn_period_month);
        TextView periodWeekTv = (TextView) findViewById(R.id.btn_period_week);

        // 今年
        periodYearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the current period does nothing, so no repeat request is sent. The
                // index is set after the load starts, before the handler can read it.
                if (mCurrentPeriodIndex != 1) {
                    loadChartData(category, CHART_PERIOD.YEAR);
                    mCurrentPeriodIndex = 1;
                    changeButtonsRes();
                }
            }
        });
        // 半年
        periodHalfTv.setOnClickListener(new View.OnClickListener() {
            // Same rule as the year button, with index 2 for the half-year period.
            @Override
            public void onClick(View v) {
                if (mCurrentPeriodIndex != 2) {
                    loadChartData(category, CHART_PERIOD.HALF);
                    mCurrentPeriodIndex = 2;
                    changeButtonsRes();
                }
            }
        });
        // 季度
        periodSeasonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentPeriodIndex != 3) {
                    loadChartData(category, CHART_PERIOD.SEASON);
                    mCurrentPeriodIndex = 3;
                    changeButtonsRes();
                }
            }
        });
        // 月
        periodMonthTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentPeriodIndex != 4) {
                    loadChartData(category, CHART_PERIOD.MONTH);
                    mCurrentPeriodIndex = 4;
                    changeButtonsRes();
                }
            }
        });
        // 周
        periodWeekTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentPeriodIndex != 5) {
                    loadChartData(category, CHART_PERIOD.WEEK);
                    mCurrentPeriodIndex = 5;
                    changeButtonsRes();
                }
            }
        });

    }

    /**
     * Must run on the main thread, since it changes views; it is called only from the load
     * handler.
     */
    private void renderChartData(ArrayList<ChartEntity> chartEntities) {
        // 重置横向滚动位置
        HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.sv_chart);
        // A new chart always starts scrolled to its left edge, whatever the previous period's
        // position was.
        scrollView.scrollTo(0, 0);

        // 绘制图表
        ChartInDetailView chartInDetailView = (ChartInDetailView) findViewById(R.id.cidv_chart);
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        chartInDetailView.init(dm, chartEntities);

        // 绘制提示文字
        FloatingTextAndLineView floatingTextAndLineView = (FloatingTextAndLineView) findViewById(R.id.ftalv_chart);
        floatingTextAndLineView.init(dm, chartEntities);

        LinearLayout.LayoutParams params;
        // Points are spaced by the sparse constant up to the switch border and by the dense one
        // above it. The width is the number of gaps times the spacing: 10 entries give 9 times the
        // chosen spacing, and a single entry gives width 0.
        if (chartEntities.size() <= CnssConstants.IN_CHART_DETAIL_SWITCH_BORDER) {
            // 设定图表的宽度
            params = new LinearLayout.LayoutParams((chartEntities.size() - 1) * CnssConstants.IN_CHART_DETAIL_SPACING_X_SPARSE,
                    LinearLayout.LayoutParams.FILL_PARENT);
        } else {
            // 设定图表的宽度
            params = new LinearLayout.LayoutParams((chartEntities.size() - 1) * CnssConstants.IN_CHART_DETAIL_SPACING_X_DENSE,
                    LinearLayout.LayoutParams.FILL_PARENT);
        }
        chartInDetailView.setLayoutParams(params);
    }

    /**
     * Can run again for the same period from the reload button, each time with a new handler and a
     * new thread.
     */
    private void loadChartData(final String type, final CHART_PERIOD period) {

        final LinearLayout chartAndBottomBarLyt = (LinearLayout) findViewById(R.id.lyt_chart_and_bottom_bar);
        final LinearLayout loadLyt = (LinearLayout) findViewById(R.id.lyt_default_load);
        final LinearLayout reloadLyt = (LinearLayout) findViewById(R.id.lyt_default_reload);

        final Button reloadBtn = (Button) findViewById(R.id.btn_default_reload);

        final FrameLayout chartLyt = (FrameLayout) findViewById(R.id.lyt_chart);
        final LinearLayout chartBottomLyt = (LinearLayout) findViewById(R.id.lyt_chart_bottom_bar);

        // Built on the calling thread, which is the main thread here, so handleMessage runs on the
        // UI thread and may touch views and read mCurrentPeriodIndex.
        final Handler loadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // An answer for a period that is no longer selected is dropped.
                if (period.ordinal() + 1 != mCurrentPeriodIndex) {
                    return;
                }
                CnssResult dnsResult = new CnssResult();
                switch (msg.what) {
                // 加载错误
                    case CnssConstants.STATUS_FAILD:
                        loadLyt.setVisibility(View.GONE);
                        reloadLyt.setVisibility(View.VISIBLE);

                        chartAndBottomBarLyt.setVisibility(View.GONE);
                        chartLyt.setVisibility(View.GONE);
                        chartBottomLyt.setVisibility(View.GONE);

                        // 点击重新加载按钮后执行的动作
                        reloadBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadChartData(type, period);
                            }
                        });
                        break;

                    case CnssConstants.STATUS_SUCCESS: // 加载完成
                        loadLyt.setVisibility(View.GONE);
                        reloadLyt.setVisibility(View.GONE);

                        chartAndBottomBarLyt.setVisibility(View.VISIBLE);
                        chartLyt.setVisibility(View.VISIBLE);
                        chartBottomLyt.setVisibility(View.VISIBLE);

                        // On success msg.obj carries the whole result, and its data field holds
                        // the chart entries.
                        dnsResult = (CnssResult) msg.obj;

                        // 获得图表实体
                        @SuppressWarnings("unchecked")
                        ArrayList<ChartEntity> chartEntities = (ArrayList<ChartEntity>) dnsResult.data;
                        renderChartData(chartEntities);
                        break;
                }
            }
        };

        // 初始化加载"加载中..."和"重新加载"
        loadLyt.setVisibility(View.VISIBLE);
        // The chart layouts are left as they are until the answer arrives.
        reloadLyt.setVisibility(View.GONE);

        // 开启一个线程来获取数据, 耗时的获取数据操作请求放在新线程中, 避免阻塞程序界面
        new Thread() {
            @Override
            public void run() {
                // If the call throws, the message is sent with its default what of 0 and no obj,
                // so the handler acts only if 0 equals one of the two status constants.
                Message message = new Message();
                try {
                    CnssController controller = new CnssController(ExponentDetailAcivity.this);

                    // 获取数据
                    CnssResult dnsResult;
                    dnsResult = controller.getChartListFromPeriod(type, period);

                    // Every status other than success is reported as STATUS_FAILD, and only
                    // success carries the result object.
                    if (dnsResult.status == CnssConstants.STATUS_SUCCESS) {
                        message.what = dnsResult.status;
                        message.obj = dnsResult;
                    } else {
                        message.what = CnssConstants.STATUS_FAILD;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent from the worker thread; the handler receives it on the main thread's queue.
                loadHandler.sendMessage(message);
            }
        }.start();
    }
    
    /**
     * On each ad broadcast, rebuilds the banner from the application's current ad list.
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
