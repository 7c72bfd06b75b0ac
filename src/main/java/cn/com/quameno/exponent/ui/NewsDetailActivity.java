/*
 * Shows one news article, fetched by the id passed in the launching intent, with an auto-scrolling
 * ad strip, a reply box, collection toggling and sharing. onCreate registers the ad broadcast
 * receiver, draws any ads the application already holds and wires the title bar. It then starts a
 * background load, and a Handler on the UI thread turns the result into either the detail view or
 * a reload prompt. The rotate button flips a container between the article face and a reply list
 * built on first use: when the first half of the 3D rotation ends, DisplayNextView posts
 * SwapViews, which swaps the faces, runs the second half and then re-enables the button. Posting a
 * reply and fetching the article both run on plain threads and report back through Handlers.
 */
package cn.com.quameno.exponent.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.ctr.CnssController;
import cn.com.quameno.exponent.ctr.CollectionController;
import cn.com.quameno.exponent.model.NewsDetailEntity;
import cn.com.quameno.exponent.model.NewsDetailImageEntity;
import cn.com.quameno.exponent.model.NewsEntity;
import cn.com.quameno.exponent.model.ResultEntity;
import cn.com.quameno.exponent.service.CnssApplication;
import cn.com.quameno.exponent.ui.adapter.AdNewsListAdapter;
import cn.com.quameno.exponent.ui.adapter.ReplyLstAdapter;
import cn.com.quameno.exponent.ui.handler.ReplyLstHandler;
import cn.com.quameno.exponent.ui.widget.NewsDetailImageView;
import cn.com.quameno.exponent.ui.widget.PullToRefreshListView;
import cn.com.quameno.exponent.ui.widget.Rotate3dAnimation;
import cn.com.quameno.exponent.util.CnssConstants;
import cn.com.quameno.exponent.util.CnssResult;
import cn.com.quameno.exponent.util.DateFormatUtil;
import cn.com.quameno.exponent.util.FontSizeUtil;
import cn.com.quameno.exponent.util.HtmlUtil;
import cn.com.quameno.exponent.util.KeyboardUtil;
import cn.com.quameno.exponent.util.LoginStatusUtil;

import java.util.List;

import org.taptwo.android.widget.AutoScrollViewFlow;

public class NewsDetailActivity extends Activity {

    /**
     * Created on the first flip to the reply face and reused on later flips; null means the reply
     * list has never been shown.
     */
    private ReplyLstAdapter mLstAdapter;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives ad updates for the
     * activity's whole life.
     */
    private ShowAdNewsListDateReciver mAdNewsListDateReciver;

    /**
     * Holds the dialog of the most recent reply post so onDestroy can dismiss it; each new post
     * replaces the reference.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Built while the activity is constructed, so it handles messages on the UI thread; the flip
     * therefore runs after the rotate click listener has returned.
     */
    private Handler mRotateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CnssConstants.RECEIVER_ROTATE_NEWS_DETAIL_WITH_REPLY_LST:

                ViewGroup container = (ViewGroup) findViewById(R.id.lyt_container);
                FrameLayout lyt_1 = (FrameLayout) findViewById(R.id.lyt_1);
                FrameLayout lyt_2 = (FrameLayout) findViewById(R.id.lyt_2);

                Button rotateBtn = (Button) findViewById(R.id.btn_rotate);
                TextView topTitleTv = (TextView) findViewById(R.id.tv_category_tab_title);
                // The visible face decides the direction: lyt_1 visible means the article is in
                // front, so flip forward (position 1, 0 to 90 degrees); otherwise flip back
                // (position -1, 0 to -90).
                if (lyt_1.getVisibility() == View.VISIBLE) {
                    // The title names the face being turned to, and the button names the face it
                    // will return to.
                    topTitleTv.setText(getString(R.string.reply_lst_title));
                    rotateBtn.setText(getString(R.string.old_title));
                    String newsId = (String) msg.obj;
                    // Built before the rotation starts so the reply list exists when SwapViews
                    // makes lyt_2 visible; only the first call's newsId is used, because the
                    // adapter is created once.
                    initReplyLstWindow(newsId);
                    applyRotation(1, 0, 90, container, lyt_1, lyt_2);
                } else {
                    topTitleTv
                            .setText(getString(R.string.news_detail_title));
                    rotateBtn
                            .setText(getString(R.string.reply_lst_title));
                    applyRotation(-1, 0, -90, container, lyt_1,
                            lyt_2);
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail_activity);
        // Registered before the first draw so that later ad broadcasts redraw the strip, while
        // initAdNewsLstData covers ads the application already holds.
        registAdNewsListDateReciver();
        initAdNewsLstData();

        // The intent extra is the only source of the article id; the rotate flip, the reply list
        // and the detail load all use it.
        String newsId = getIntent().getStringExtra("newsId");
        initTitleButtonBar(newsId);
        loadNewsData(newsId);
    }

    /**
     * With no ad list in the application yet, the ad area is left as laid out; the receiver calls
     * this again when the ad broadcast arrives.
     */
    private void initAdNewsLstData() {
        CnssApplication application = (CnssApplication) getApplication();
        if (application.adEntities != null) {
            renderAdNewsList(application.adEntities);
        }
    }

    /**
     * Makes the ad area visible and configures the flow on every call. The side buffer equals the
     * ad count, the time span is 5000, and the starting position is adSize * 1000, which is always
     * a whole multiple of the ad count: with four ads the selection is 4000.
     */
    private void renderAdNewsList(List<NewsEntity> adEntities) {
        FrameLayout mainnews_ad_lyt = (FrameLayout) findViewById(R.id.lyt_ad);
        mainnews_ad_lyt.setVisibility(View.VISIBLE);
        AutoScrollViewFlow asvf = (AutoScrollViewFlow) findViewById(R.id.asvf_ad_news);
        asvf.setAdapter(new AdNewsListAdapter(this, adEntities));
        int adSize = adEntities.size();
        asvf.setmSideBuffer(adSize);
        asvf.setTimeSpan(5000);
        asvf.setSelection(adSize * 1000);
        asvf.startAutoFlowTimer();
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
        // Pairs with the registration in onCreate; a receiver still registered after destruction
        // would leak the activity.
        unregisterReceiver(mAdNewsListDateReciver);
        // 请求未返回时关闭进度框，返回后再关闭不做处理
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    /**
     * Re-reads the application's ad list each time the ad broadcast arrives; the action check
     * matches the single action the filter admits.
     */
    private class ShowAdNewsListDateReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    CnssConstants.RECEIVER_SHOW_AD_NEWS_DATA_LST)) {
                initAdNewsLstData();
            }
        }
    }

    /**
     * newsId is final so the rotate listener can capture it and pass it along in the message.
     */
    private void initTitleButtonBar(final String newsId) {
        Button backBtn = (Button) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        Button rotateBtn = (Button) findViewById(R.id.btn_rotate);
        rotateBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stays unclickable until the second half of the rotation ends, where SwapViews
                // restores it, so repeated taps cannot start overlapping flips.
                v.setClickable(false);
                // The flip is requested through mRotateHandler rather than run inline, and the
                // news id travels in obj for initReplyLstWindow.
                Message message = new Message();
                message.what = CnssConstants.RECEIVER_ROTATE_NEWS_DETAIL_WITH_REPLY_LST;
                message.obj = newsId;
                mRotateHandler.sendMessage(message);
            }
        });
    }

    private void initReplyLstWindow(String newsId) {
        // The null check builds the list, its handler and its adapter once; later flips keep the
        // first list and the replies already loaded.
        if (mLstAdapter == null) {
            PullToRefreshListView lstView = (PullToRefreshListView) findViewById(R.id.lst_default_list);
            ReplyLstHandler handler = new ReplyLstHandler(this,
                    newsId);
            mLstAdapter = new ReplyLstAdapter(lstView, this, R.layout.loading,
                    R.layout.reloading, handler);
        }
    }

    /**
     * Starts the first half of a flip: a rotation about the container's centre from start to end
     * over 1000 ms, accelerating. Fill-after keeps the container edge-on until SwapViews starts
     * the next animation. position is only passed through, to choose the swap direction.
     */
    private void applyRotation(int position, float start, float end,
            ViewGroup container, FrameLayout layout_1, FrameLayout layout_2) {
        // The centre is measured now, so a 480 by 800 container rotates about (240, 400).
        final float centerX = container.getWidth() / 2.0f;
        final float centerY = container.getHeight() / 2.0f;
        Rotate3dAnimation rotation;
        Log.e("", "3");
        rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f,
                true);
        rotation.setDuration(1000);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(position, container,
                layout_1, layout_2));
        container.startAnimation(rotation);
    }

    /**
     * Each image entity gets its own NewsDetailImageView, and only that widget's root view goes
     * into the image list.
     */
    private View getNewsDetailImageView(NewsDetailImageEntity niEntity) {
        NewsDetailImageView nd = new NewsDetailImageView(this, niEntity);
        return nd.getView();
    }

    /**
     * Fills the detail face from a loaded entity and wires every control that needs it: the reply
     * input, reply posting, the collection buttons and sharing. Called from the success branch of
     * loadNewsData.
     */
    private void renderNewsDetail(final NewsDetailEntity entity) {
        TextView titleTv = (TextView) findViewById(R.id.tv_news_title);
        TextView copyFromTv = (TextView) findViewById(R.id.tv_copy_from);
        TextView inputTimeTv = (TextView) findViewById(R.id.tv_input_time);
        TextView summaryTv = (TextView) findViewById(R.id.tv_summary);
        TextView contentTv = (TextView) findViewById(R.id.tv_content);
        // summary must be non-null because equals is called on it; an empty summary hides its
        // view.
        if (entity.summary.equals("")) {
            summaryTv.setVisibility(View.GONE);
        }

        // The stored size name is compared with the four size strings in turn; a value that
        // matches none leaves the text size from the layout.
        String fontSize = FontSizeUtil.getContentFontSize(this);
        if (fontSize.equals(getString(R.string.super_font_size))) {
            contentTv.setTextSize(getResources().getDimension(
                    R.dimen.content_super_font_size));
        } else if (fontSize.equals(getString(R.string.large_font_size))) {
            contentTv.setTextSize(getResources().getDimension(
                    R.dimen.content_large_font_size));
        } else if (fontSize.equals(getString(R.string.medium_font_size))) {
            contentTv.setTextSize(getResources().getDimension(
                    R.dimen.content_medium_font_size));
        } else if (fontSize.equals(getString(R.string.small_font_size))) {
            contentTv.setTextSize(getResources().getDimension(
                    R.dimen.content_small_font_size));
        }

        LinearLayout imageListLyt = (LinearLayout) findViewById(R.id.lyt_image_list);
        // With no images the container is hidden; otherwise one view per image is appended in list
        // order, adding to any views already there.
        if (entity.imageList.size() <= 0) {
            imageListLyt.setVisibility(View.GONE);
        }
        for (int index = 0; index < entity.imageList.size(); index++) {
            View newsOneImageLayout = getNewsDetailImageView(entity.imageList
                    .get(index));
            imageListLyt.addView(newsOneImageLayout);
        }

        titleTv.setText(entity.title);
        // Every occurrence of the literal "|0" is removed from the source text before it is shown.
        copyFromTv
                .setText(entity.copy_from.replace("|0", ""));
        inputTimeTv.setText(DateFormatUtil
                .timestempToString(entity.input_time));
        summaryTv.setText(entity.summary);
        // Each line break gets an extra tab before HtmlUtil parses the text: "\r\n\t" becomes
        // "\r\n\t\t" and "<br/>" becomes "<br/>\t\t", so "a<br/>b" turns into "a<br/>\t\tb".
        String contentStr = entity.content.replace("\r\n\t", "\r\n\t\t");
        contentStr = contentStr.replace("<br/>", "<br/>" + "\t\t");
        contentTv.setText(HtmlUtil.getContent(contentStr));

        // Two states of the bottom bar; the touch listeners below switch between them.
        final LinearLayout normalLyt = (LinearLayout) findViewById(R.id.lyt_normal);
        final LinearLayout selectedLyt = (LinearLayout) findViewById(R.id.lyt_selected);

        final EditText writeReplyEt = (EditText) findViewById(R.id.et_write_reply_input);

        // Lifting a finger on the reply input shows the selected bar; returning false lets the
        // EditText still handle the touch and take focus.
        writeReplyEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    normalLyt.setVisibility(View.GONE);
                    selectedLyt.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        ScrollView detailAreaSV = (ScrollView) findViewById(R.id.sv_detail_area);
        // Lifting a finger on the article hides the keyboard and restores the normal bar, but only
        // while the keyboard is active; returning false lets scrolling work as before.
        detailAreaSV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    KeyboardUtil keyboardUtil = new KeyboardUtil();
                    if (keyboardUtil.isActive(v)) {
                        keyboardUtil.hideSoftKeyboard(v);
                        normalLyt.setVisibility(View.VISIBLE);
                        selectedLyt.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });

        Button reply_post_btn = (Button) findViewById(R.id.btn_do_reply_post);
        // A login email must come from the application's current session or from LoginStatusUtil;
        // when both are empty, LoginActivity opens and nothing is posted.
        reply_post_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CnssApplication application = (CnssApplication) getApplication();
                if (application.currentEmail.equals("")
                        && LoginStatusUtil.getEmail(NewsDetailActivity.this)
                                .equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(NewsDetailActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Replies that are empty after trimming are dropped without any message.
                    String content = writeReplyEt.getText().toString().trim();
                    if (!content.equals("")) {
                        String email = "";
                        if (!application.currentEmail.equals("")) {
                            email = application.currentEmail;
                        }
                        // When both sources are non-empty, the LoginStatusUtil value overwrites
                        // the session value, so the stored login wins.
                        if (!LoginStatusUtil.getEmail(NewsDetailActivity.this)
                                .equals("")) {
                            email = LoginStatusUtil
                                    .getEmail(NewsDetailActivity.this);
                        }
                        KeyboardUtil keyboardUtil = new KeyboardUtil();
                        if (keyboardUtil.isActive(v)) {
                            keyboardUtil.hideSoftKeyboard(v);
                        }
                        // Posts against entity.id from the loaded detail, not the newsId from the
                        // intent.
                        doPostReply(entity.id, email, content);
                    }
                }
            }
        });

        final Button addCollectionBtn = (Button) findViewById(R.id.btn_add_collection);
        final Button cancelCollectionBtn = (Button) findViewById(R.id.btn_cancel_collection);
        // The buttons swap before the database write, so they show the collected state even when
        // the add fails; a failure shows only as a toast.
        addCollectionBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                cancelCollectionBtn.setVisibility(View.VISIBLE);
                CnssApplication application = (CnssApplication) getApplication();
                CollectionController cctr = new CollectionController(
                        application.getDbAdapter());
                boolean addStatus = cctr.addNewsToCollection(entity);
                if (addStatus) {
                    showResultMsgToast(
                            getString(R.string.add_collection_sucess), false);
                } else {
                    showResultMsgToast(
                            getString(R.string.add_collection_failed), false);
                }
                // The broadcast goes out on success and failure alike, so any collection list
                // listening for it can refresh.
                Intent intent = new Intent();
                intent.setAction(CnssConstants.RECEIVER_UPDATE_COLLECTION_LST);
                sendBroadcast(intent);
            }
        });

        cancelCollectionBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                addCollectionBtn.setVisibility(View.VISIBLE);
                CnssApplication application = (CnssApplication) getApplication();
                CollectionController cctr = new CollectionController(
                        application.getDbAdapter());
                // Deletes by the database row id looked up from the news id. A result of -1 means
                // no row, so nothing is deleted and no toast is shown, though the buttons have
                // already swapped.
                boolean hasStatus = cctr.isCollected(entity);
                if (hasStatus) {
                    int _id = cctr.get_idFromDbUseId(entity.id);
                    if (_id != -1) {
                        cctr.deleteNewsFromCollection(_id);
                        showResultMsgToast(
                                getString(R.string.collection_cancel_sucess),
                                false);
                    }
                }
                Intent intent = new Intent();
                intent.setAction(CnssConstants.RECEIVER_UPDATE_COLLECTION_LST);
                sendBroadcast(intent);
            }
        });

        // The initial button state follows the database at render time.
        CnssApplication application = (CnssApplication) getApplication();
        CollectionController cctr = new CollectionController(
                application.getDbAdapter());
        if (cctr.isCollected(entity)) {
            addCollectionBtn.setVisibility(View.GONE);
            cancelCollectionBtn.setVisibility(View.VISIBLE);
        } else {
            addCollectionBtn.setVisibility(View.VISIBLE);
            cancelCollectionBtn.setVisibility(View.GONE);
        }

        Button shareBtn = (Button) findViewById(R.id.btn_share);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                weiboShareDialog();
            }
        });
    }

    /**
     * Items map by index: 0 passes "sina" and 1 passes "tencent" as weiboType to
     * WeiboShareActivity, with an empty screenShotPath. The negative button just closes the
     * dialog.
     */
    private void weiboShareDialog() {
        String[] items = { getString(R.string.share_to_sina_weibo_title),
                getString(R.string.share_to_tencent_weibo_title) };
        new AlertDialog.Builder(NewsDetailActivity.this)
                .setTitle(getString(R.string.weibo_share_title))
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            shareWeibo("sina");
                        } else if (which == 1) {
                            shareWeibo("tencent");
                        }
                    }

                    private void shareWeibo(String weiboType) {
                        Intent intent = new Intent(NewsDetailActivity.this,
                                WeiboShareActivity.class);
                        intent.putExtra("weiboType", weiboType);
                        intent.putExtra("screenShotPath", "");
                        startActivity(intent);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Shows a progress dialog, calls doReply on a worker thread and hands the outcome to a Handler
     * created here on the UI thread. The Handler dismisses the dialog before it switches on what,
     * so the dialog closes whatever the message holds.
     */
    private void doPostReply(final String newsId, final String email,
            final String content) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        mProgressDialog = progressDialog;

        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                CnssResult dnsResult = new CnssResult();
                progressDialog.dismiss();
                switch (msg.what) {
                case CnssConstants.STATUS_FAILD:
                    showResultMsgToast(getString(R.string.no_net), false);
                    break;
                case CnssConstants.STATUS_SUCCESS:
                    dnsResult = (CnssResult) msg.obj;
                    ResultEntity resultEntity = (ResultEntity) dnsResult.data;
                    // The server result is a string, and only "yes" counts as success; any other
                    // value shows the server's msg text.
                    if (resultEntity.result.equals("yes")) {
                        showResultMsgToast(
                                getString(R.string.reply_post_sucess), true);
                    } else {
                        showResultMsgToast(resultEntity.msg, false);
                    }
                    break;
                }
            }
        };

        progressDialog.setMessage(getString(R.string.sending_reply_request));
        progressDialog.show();

        new Thread() {
            public void run() {
                Message message = new Message();
                try {
                    CnssController cc = new CnssController(
                            NewsDetailActivity.this);
                    CnssResult dnsResult = cc.doReply(email, content, newsId,
                            "");
                    // Any status other than success becomes STATUS_FAILD, which the handler
                    // reports as no network; the CnssResult is passed on only for success.
                    if (dnsResult.status == CnssConstants.STATUS_SUCCESS) {
                        message.what = dnsResult.status;
                        message.obj = dnsResult;
                    } else {
                        message.what = CnssConstants.STATUS_FAILD;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent after the try block, so the handler is messaged even when doReply throws.
                handler.sendMessage(message);
            }
        }.start();

    }

    /**
     * Shows msg as a short toast.
     */
    private void showResultMsgToast(final String msg, final boolean bFinish) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the loading layout and fetches the detail on a worker thread. loadHandler, created on
     * the calling UI thread, then shows either the detail area or the reload layout. A retry calls
     * this method again with the same newsId.
     */
    private void loadNewsData(final String newsId) {
        final LinearLayout loadLyt = (LinearLayout) findViewById(R.id.lyt_default_load);
        final LinearLayout reloadLyt = (LinearLayout) findViewById(R.id.lyt_default_reload);
        final FrameLayout newsDetailLyt = (FrameLayout) findViewById(R.id.lyt_detail_area);

        final Button reloadBtn = (Button) findViewById(R.id.btn_default_reload);
        final Handler loadHandler = new Handler() {
            public void handleMessage(Message msg) {
                CnssResult dnsResult = new CnssResult();
                switch (msg.what) {
                case CnssConstants.STATUS_FAILD:
                    loadLyt.setVisibility(View.GONE);
                    reloadLyt.setVisibility(View.VISIBLE);
                    newsDetailLyt.setVisibility(View.GONE);
                    // The listener is set again on each failure, and each click starts a fresh
                    // load and thread.
                    reloadBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            loadNewsData(newsId);
                        }
                    });
                    break;
                case CnssConstants.STATUS_SUCCESS:
                    loadLyt.setVisibility(View.GONE);
                    reloadLyt.setVisibility(View.GONE);
                    newsDetailLyt.setVisibility(View.VISIBLE);
                    dnsResult = (CnssResult) msg.obj;
                    NewsDetailEntity entity = (NewsDetailEntity) dnsResult.data;
                    // The detail area is shown before rendering, so it is already visible while
                    // renderNewsDetail fills it.
                    renderNewsDetail(entity);
                    break;
                }
            }
        };

        // newsDetailLyt is not touched here, so on a retry it stays hidden from the previous
        // failure until a load succeeds.
        loadLyt.setVisibility(View.VISIBLE);
        reloadLyt.setVisibility(View.GONE);

        new Thread() {
            public void run() {
                Message message = new Message();
                try {
                    CnssController cc = new CnssController(
                            NewsDetailActivity.this);
                    CnssResult dnsResult = cc.getNewsDetail(newsId);
                    if (dnsResult.status == CnssConstants.STATUS_SUCCESS) {
                        message.what = dnsResult.status;
                        message.obj = dnsResult;
                    } else {
                        message.what = CnssConstants.STATUS_FAILD;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent after the try block, so the handler is messaged even when getNewsDetail
                // throws.
                loadHandler.sendMessage(message);
            }
        }.start();
    }

    /**
     * This class listens for the end of the first half of the animation. It
     * then posts a new action that effectively swaps the views when the
     * container is rotated 90 degrees and thus invisible.
     */
    private final class DisplayNextView implements Animation.AnimationListener {
        /**
         * 1 for the forward flip to the reply face and -1 for the way back; SwapViews compares it
         * with -1.
         */
        private final int mPosition;

        private ViewGroup mContainer;

        private FrameLayout mLayout_1;

        private FrameLayout mLayout_2;

        private DisplayNextView(int position, ViewGroup container,
                FrameLayout layout_1, FrameLayout layout_2) {
            mPosition = position;
            mContainer = container;
            mLayout_1 = layout_1;
            mLayout_2 = layout_2;
        }

        public void onAnimationStart(Animation animation) {
        }

        /**
         * post queues the swap on the container's message queue, so it runs after this callback
         * returns, while fill-after still holds the container edge-on.
         */
        public void onAnimationEnd(Animation animation) {
            mContainer.post(new SwapViews(mPosition, mContainer, mLayout_1,
                    mLayout_2));
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * This class is responsible for swapping the views and start the second half
     * of the animation.
     */
    private final class SwapViews implements Runnable {
        private final int mPosition;

        private ViewGroup mContainer;

        private FrameLayout mLayout_1;

        private FrameLayout mLayout_2;

        public SwapViews(int position, ViewGroup container,
                FrameLayout layout_1, FrameLayout layout_2) {
            mPosition = position;
            mContainer = container;
            mLayout_1 = layout_1;
            mLayout_2 = layout_2;
        }

        /**
         * Forward: hide lyt_1, show lyt_2 and rotate from 270 to 360, which equals -90 to 0, so
         * the new face turns in from the side opposite where the old one left. Back: show lyt_1
         * and rotate from 90 to 0. Each second half lasts 500 ms and decelerates.
         */
        public void run() {
            // The centre is measured again at swap time rather than reused from applyRotation.
            final float centerX = mContainer.getWidth() / 2.0f;
            final float centerY = mContainer.getHeight() / 2.0f;
            Rotate3dAnimation rotation;
            if (mPosition > -1) {
                mLayout_1.setVisibility(View.GONE);
                mLayout_2.setVisibility(View.VISIBLE);
                mLayout_2.requestFocus();
                rotation = new Rotate3dAnimation(270, 360, centerX, centerY,
                        310.0f, false);
                rotation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    // Re-enables the rotate button that its click listener disabled, ending the
                    // flip to the reply face.
                    public void onAnimationEnd(Animation animation) {
                        ((Button) findViewById(R.id.btn_rotate))
                                .setClickable(true);
                    }
                });
            } else {

                mLayout_2.setVisibility(View.GONE);
                mLayout_1.setVisibility(View.VISIBLE);
                mLayout_1.requestFocus();

                rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f,
                        false);

                rotation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    // Same re-enable as the forward branch, ending the flip back to the article
                    // face.
                    public void onAnimationEnd(Animation animation) {
                        ((Button) findViewById(R.id.btn_rotate))
                                .setClickable(true);
                    }
                });
            }

            // Half the first half's 1000 ms, so a full flip takes about 1.5 s plus the posted
            // swap.
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            mContainer.startAnimation(rotation);
        }
    }
}
