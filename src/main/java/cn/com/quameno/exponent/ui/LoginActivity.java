/*
 * Signs a user in by email and password, can remember the credentials, and links to registration;
 * it has the same ad strip and back button as the other screens. The login button first validates
 * the input locally. doLogin then runs CnssController.doLogin on a worker thread and passes the
 * result to a main-thread Handler. On success, showLoginResultMsgToast records the email in the
 * application, saves or clears stored credentials according to the auto-login box, and finishes
 * with RESULT_OK. A registration that returns RESULT_OK fills in both fields for the user to
 * submit.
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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.ctr.CnssController;
import cn.com.quameno.exponent.model.NewsEntity;
import cn.com.quameno.exponent.model.ResultEntity;
import cn.com.quameno.exponent.service.CnssApplication;
import cn.com.quameno.exponent.ui.adapter.AdNewsListAdapter;
import cn.com.quameno.exponent.util.CnssConstants;
import cn.com.quameno.exponent.util.CnssResult;
import cn.com.quameno.exponent.util.LoginStatusUtil;
import cn.com.quameno.exponent.util.StringValidator;

import java.util.List;

import org.taptwo.android.widget.AutoScrollViewFlow;

public class LoginActivity extends Activity
{
	/**
	 * Request code that onActivityResult uses to recognise the reply from the registration screen.
	 */
	private static final int GO_TO_REGISTER_ACTIVITY_REQUEST_CODE = 2;
	
	/**广告链数据接收器*/
	private ShowAdNewsListDateReciver mAdNewsListDateReciver;
	
	/**
	 * Holds the latest login dialog so onDestroy can dismiss it if the request is still running.
	 */
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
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
	 * 展示广告新闻滚动视图数据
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
		final EditText emailEt = (EditText)findViewById(R.id.et_email);
		final EditText passwordEt = (EditText)findViewById(R.id.et_password);
		
		// 确认登陆
		Button doLogin = (Button)findViewById(R.id.btn_do_login);
		doLogin.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				String password = passwordEt.getText().toString().trim();
				String email = emailEt.getText().toString().trim();
				
				// The checks run in order, so only the first failing rule is shown: an empty email
				// is reported before an empty password, and the format check runs only once both
				// fields are filled.
				if (email.equals("")) {
					Toast.makeText(LoginActivity.this, getString(R.string.email_cannot_null), Toast.LENGTH_SHORT).show();
				} else if (password.equals("")) {
					Toast.makeText(LoginActivity.this, getString(R.string.password_cannot_null), Toast.LENGTH_SHORT).show();
				} else if(!StringValidator.isEmail(email)) {
					Toast.makeText(LoginActivity.this, getString(R.string.email_not_rules), Toast.LENGTH_SHORT).show();
				} else {
					doLogin(email, password);
				}
			}
		});
		
		// 前往注册新用户
		Button go2Register = (Button)findViewById(R.id.btn_go_2_register);
		go2Register.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, RegisterActivity.class);
				// Started for a result so the registered credentials come back to this screen.
				startActivityForResult(intent, GO_TO_REGISTER_ACTIVITY_REQUEST_CODE);
			}
		});
	}

private void doLogin(final String email, final String pwd) 
{
		
		final ProgressDialog progressDialog = new ProgressDialog(this);
		mProgressDialog = progressDialog;
		// Built on the main thread during the click, so its messages are handled on the main
		// thread.
		final Handler handler = new Handler() 
		{
			public void handleMessage(Message msg) 
			{
				CnssResult dnsResult = new CnssResult();
				// Dismissed first, so every outcome closes the dialog.
				progressDialog.dismiss();
				
				switch (msg.what) 
				{
					// 网络错误
					case CnssConstants.STATUS_FAILD:
						// The email and password arguments are empty here because they are used
						// only when the login succeeds.
						showLoginResultMsgToast("", "", getString(R.string.no_net), false);
						break;
					case CnssConstants.STATUS_SUCCESS:
						// 获取对象
						dnsResult = (CnssResult)msg.obj;
						final ResultEntity entity = (ResultEntity)dnsResult.data;
						
						// Only the literal "yes" counts as a successful login; otherwise the
						// server's msg is shown and the form stays open.
						if (entity.result.equals("yes")) {
							showLoginResultMsgToast(email, pwd, getString(R.string.login_sucess), true);
						} else {
							showLoginResultMsgToast("", "", entity.msg, false);
						}
						break;
				}
			}
		};
		
		progressDialog.setMessage(getString(R.string.sending_login_request));
		progressDialog.show();
		
		new Thread() 
		{
			public void run() 
			{
				CnssResult result = null;
				Message message = new Message();
				
				try {
					CnssController dc = new CnssController(LoginActivity.this);
					result = dc.doLogin(email, pwd);
					// Any status other than success becomes STATUS_FAILD and is shown as a network
					// error.
					if (result.status == CnssConstants.STATUS_SUCCESS) {
						message.what = result.status;
						message.obj = result;
					} else {
						message.what = CnssConstants.STATUS_FAILD;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Sent after an exception too, so the handler still runs and closes the dialog.
				handler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * 显示全部消息通知
	 * @param bLoginResult	登陆结果 true:成功 false:失败或出错
	 */
	private void showLoginResultMsgToast(String email, String password, String msg, boolean bLoginResult) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    	if (bLoginResult) {
    		// 更新登陆邮箱
        	CnssApplication ctx = (CnssApplication)getApplication();
        	// The in-memory email lets other screens see the login for the rest of the process,
        	// even when nothing is saved.
        	ctx.currentEmail = email;
        	
        	// 判断是否保存登陆信息
        	final CheckBox autoLogin = (CheckBox)findViewById(R.id.cb_auto_login);
        	
        	// Leaving the box unchecked clears any saved email and password, so an earlier
        	// remembered login is undone and the stored email no longer overrides the in-memory
        	// one.
        	if (autoLogin.isChecked()) {
        		LoginStatusUtil.saveEmail(this, email);
        		LoginStatusUtil.savePassword(this, password);
        	} else {
        		LoginStatusUtil.saveEmail(this, "");
        		LoginStatusUtil.savePassword(this, "");
        	}
    		Intent intent = new Intent();
        	// RESULT_OK with an empty Intent tells a caller that started this screen for a result
        	// that the login succeeded.
        	setResult(RESULT_OK, intent);
    		this.finish();
    	}
	}
	
	/**
	 * 请求数据返回后调用消息处理函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{
		case GO_TO_REGISTER_ACTIVITY_REQUEST_CODE:
			// A cancelled or failed registration leaves the fields as they were.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				// The keys "email" and "pass_word" must match the extras the registration screen
				// puts in its result.
				final String email = bundle.getString("email");
				final String password = bundle.getString("pass_word");
				
				final EditText emailEt = (EditText)findViewById(R.id.et_email);
				final EditText passwordEt = (EditText)findViewById(R.id.et_password);
				emailEt.setText(email);
				// The fields are only filled in; the user still has to press login to sign in.
				passwordEt.setText(password);
			}
			break;
		}
	}
	
	/**
	 * 展示广告新闻滚动视图数据接收器
	 */
	private class ShowAdNewsListDateReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Rebuilds the ad strip from the application's current list whenever the ad broadcast
			// arrives.
			if (intent.getAction().equals(CnssConstants.RECEIVER_SHOW_AD_NEWS_DATA_LST)) {
				initAdNewsLstData();
			}
		}
	}
}
