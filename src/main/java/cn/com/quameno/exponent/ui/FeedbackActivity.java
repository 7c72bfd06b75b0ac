/*
 * Lets a logged-in user send feedback of at most 140 characters, with the same ad strip and back
 * button as the other screens. A TextWatcher keeps a remaining-character counter up to date and
 * trims input that goes past the limit. On post, the email is taken from storage or from the
 * application; if there is none, the login screen opens. Otherwise doFeedback shows a progress
 * dialog, calls CnssController on a worker thread and hands the result to a main-thread Handler.
 * The Handler dismisses the dialog and either finishes the screen on success or shows the server's
 * message.
 */
package cn.com.quameno.exponent.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.ctr.CnssController;
import cn.com.quameno.exponent.model.NewsEntity;
import cn.com.quameno.exponent.model.ResultEntity;
import cn.com.quameno.exponent.service.CnssApplication;
import cn.com.quameno.exponent.ui.adapter.AdNewsListAdapter;
import cn.com.quameno.exponent.util.CnssConstants;
import cn.com.quameno.exponent.util.CnssResult;
import cn.com.quameno.exponent.util.KeyboardUtil;
import cn.com.quameno.exponent.util.LoginStatusUtil;

import java.util.List;

import org.taptwo.android.widget.AutoScrollViewFlow;

public class FeedbackActivity extends Activity 
{
	/**
	 * The limit shown by the counter and enforced in afterTextChanged.
	 */
	private final int MAX_TEXT_LENGTH = 140;
	
	/**广告链数据接收器*/
	private ShowAdNewsListDateReciver mAdNewsListDateReciver;
	
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		
		// 注册广告链数据接收器
		registAdNewsListDateReciver();
		
		// 初始化广告链数据
		initAdNewsLstData();
		
		// 初始化标题栏
		initTitleButtonBar();
		
		initWindow();
	}
	
	/**
	 * 初始化广告链数据
	 */
	private void initAdNewsLstData() 
	{
		CnssApplication ctx = (CnssApplication)getApplication();
		if (ctx.adEntities != null)
			renderAdNewsList(ctx.adEntities);
	}
	
	/**
	 * 显示广告新闻滚动视图数据
	 * @param adEntities
	 */
	private void renderAdNewsList(List<NewsEntity> adEntities) {
		FrameLayout lyt = (FrameLayout)findViewById(R.id.lyt_ad);
		lyt.setVisibility(View.VISIBLE);
		
		AutoScrollViewFlow newsVF = (AutoScrollViewFlow)findViewById(R.id.asvf_ad_news);
		newsVF.setAdapter(new AdNewsListAdapter(this, adEntities));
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
		this.registerReceiver(mAdNewsListDateReciver, filter);
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate of this same instance.
		unregisterReceiver(mAdNewsListDateReciver);
		// 请求未返回时关闭进度框，返回后再关闭不做处理
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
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
	
	private void initWindow() {
		
		final EditText contentEt = (EditText)findViewById(R.id.et_content);
		final TextView inputBodyTv = (TextView)findViewById(R.id.tv_can_input_body);
		// 设置最大输入字符数
		inputBodyTv.setText(String.valueOf(MAX_TEXT_LENGTH));
		
		contentEt.addTextChangedListener(new TextWatcher() {
								
			Toast mToast = null;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Shows the characters left: after 30 characters it reads 140 - 30 = 110.
				inputBodyTv.setText(String.valueOf(MAX_TEXT_LENGTH - s.length()));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
		
			@Override
			public void afterTextChanged(Editable e) {
				
				final int nSelStart = contentEt.getSelectionStart();
				final int nSelEnd = contentEt.getSelectionEnd();
				final boolean nOverMaxLength = e.length() > MAX_TEXT_LENGTH;
				
				// If a keystroke brings the text to 141 characters with the cursor at 141, the
				// range 140..141 is deleted, removing the character just typed; that edit
				// re-enters this watcher, which then sees 140 and stops.
				if (nOverMaxLength) {
					e.delete(nSelStart - 1, nSelEnd);
					// setTextKeepState keeps the cursor where it was after the text is replaced.
					contentEt.setTextKeepState(e);
				}
			}
		});
		
		// 确认提交反馈
		Button postBtn = (Button)findViewById(R.id.btn_post);
		postBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				String content = contentEt.getText().toString().trim();
				
				// A blank or whitespace-only entry is ignored without any message.
				if (!content.equals("")) {
					// Either the in-memory email or the stored one counts as logged in; the
					// stored one wins when both are set.
					String email = ((CnssApplication)getApplication()).currentEmail;
					if (!LoginStatusUtil.getEmail(FeedbackActivity.this).equals(""))
						email = LoginStatusUtil.getEmail(FeedbackActivity.this);
					
					if (email.equals("")) {
						Intent intent = new Intent();
						intent.setClass(FeedbackActivity.this, LoginActivity.class);
						// The login screen is started without waiting for a result; the typed
						// content stays in the field, so posting again after logging in sends it.
						startActivity(intent);
					} else {
						
						KeyboardUtil keyboardUtil = new KeyboardUtil();
						// The keyboard is hidden before the progress dialog appears.
						if (keyboardUtil.isActive(v))
							keyboardUtil.hideSoftKeyboard(v);
						
						doFeedback(email, content);
					}
				}
			}
		});
	}
	
	private void doFeedback(final String email, final String content) {
		
		final ProgressDialog progressDialog = new ProgressDialog(this);
		// Kept in a field so onDestroy can dismiss a dialog that is still open when the activity
		// goes away.
		mProgressDialog = progressDialog;
		// Created on the main thread during a click, so handleMessage runs on the main thread and
		// may touch views and dialogs.
		final Handler handler = new Handler() 
		{
			public void handleMessage(Message msg) {
				CnssResult dnsResult = new CnssResult();
				// Dismissed before the switch, so every message closes the dialog whatever its
				// what value.
				progressDialog.dismiss();
				
				switch (msg.what) 
				{
					// 网络错误
					case CnssConstants.STATUS_FAILD:
						showResultMsgToast(getString(R.string.no_net), false);
						break;
					// 成功  
					case CnssConstants.STATUS_SUCCESS:
						// 获取对象
						dnsResult = (CnssResult)msg.obj;
						final ResultEntity entity = (ResultEntity)dnsResult.data;
						
						// The server signals acceptance with the literal "yes"; any other value
						// shows the server's msg text and keeps the screen open for another try.
						if (entity.result.equals("yes")) {
							showResultMsgToast(getString(R.string.feedback_sucess), true);
						} else {
							showResultMsgToast(entity.msg, false);
						}
						break;
				}
			}
		};
		
		progressDialog.setMessage(getString(R.string.sending_feedback_request));
		progressDialog.show();
		
		new Thread() {
			public void run() {
				CnssResult result = null;
				Message message = new Message();
				
				try {
					CnssController dc = new CnssController(FeedbackActivity.this);
					// The network call runs off the main thread; any status other than success
					// becomes STATUS_FAILD, so the handler shows the no-network text.
					result = dc.doFeekback(email, content);
					
					if (result.status == CnssConstants.STATUS_SUCCESS) {
						message.what = result.status;
						message.obj = result;
				   } else {
						message.what = CnssConstants.STATUS_FAILD;
				   }
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Sent even after an exception, so the handler still runs and dismisses the
				// dialog.
				handler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * 显示全部消息通知
	 * @param bFeedbackResult	反馈结果 true:成功 false:失败或出错
	 */
	private void showResultMsgToast(String msg, boolean bFeedbackResult) {
		// The toast is shown before finish and stays visible after the activity closes.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		if (bFeedbackResult) {
    		this.finish();
    	}
	}
	
	/**
	 * 展示广告新闻滚动视图数据接收器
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
