/*
 * Collects an email and a password typed twice, checks them, and sends a register request on a
 * background thread while a progress dialog shows. The worker posts a message to a handler created
 * on the UI thread, which closes the dialog and reports the outcome. On a yes result the activity
 * returns the email and password to its caller with RESULT_OK and finishes. It also shows a
 * rotating ad strip from the application's ad entities, redrawn on each ad-data broadcast.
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
import cn.com.quameno.exponent.util.StringValidator;

import java.util.List;

import org.taptwo.android.widget.AutoScrollViewFlow;

/**
 * @description Show register view.
 */
public class RegisterActivity extends Activity {
	
	private ShowAdNewsListDateReciver mAdNewsListDateReciver;
	
	/**
	 * Set by each register request so onDestroy can close a dialog that is still showing when the
	 * activity goes away.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		this.registAdNewsListDateReciver();
		
		initAdNewsLstData();
		initTitleButtonBar();
		initWindow();
	}
	
	private void initAdNewsLstData() {
		CnssApplication application = (CnssApplication)getApplication();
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
	    // With 3 ads the start index is 3000, a multiple of the count, so the index modulo 3 is 0.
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
		// 请求未返回时关闭进度框，返回后再关闭不做处理
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
	}

	/**
	 * init back button click event when button on click
	 */
	private void initTitleButtonBar() {
		Button back_btn = (Button) findViewById(R.id.btn_back);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
	}
	
	/**
	 * init window view
	 */
	private void initWindow() {
		final EditText emailEt = (EditText)findViewById(R.id.et_email);
		final EditText passwordEt = (EditText)findViewById(R.id.et_password);
		final EditText rePasswordEt = (EditText)findViewById(R.id.et_re_password);
		
		Button doRegister = (Button)findViewById(R.id.btn_do_register);
		doRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Fields are trimmed, so input of only spaces counts as empty and the trimmed
            	// password is what gets sent.
            	String password = passwordEt.getText().toString().trim();
            	String rePassword = rePasswordEt.getText().toString().trim();
            	String email = emailEt.getText().toString().trim();
            	if(email.equals("")){
            		Toast.makeText(RegisterActivity.this, getString(R.string.email_cannot_null), 
                            Toast.LENGTH_SHORT).show();
            		return;
            	}
            	if(password.equals("")){
            		Toast.makeText(RegisterActivity.this, getString(R.string.password_cannot_null), 
                            Toast.LENGTH_SHORT).show();
            		return;
            	}
            	// An empty repeat and a mismatch share one message; the email format check runs
            	// only after all three fields pass.
            	if(rePassword.equals("") || !password.equals(rePassword)){
            		Toast.makeText(RegisterActivity.this, getString(R.string.re_password_cannot_null), 
                            Toast.LENGTH_SHORT).show();
            		return;
            	}
            	if(StringValidator.isEmail(email)){
            		doRegister(email, password);
            	}else{
            		Toast.makeText(RegisterActivity.this, getString(R.string.email_not_rules), 
                            Toast.LENGTH_SHORT).show();
            	}
            }
        });
	}

	/**
	 * Send register request.
	 * @param email
	 * @param pwd
	 */
	private void doRegister(final String email, final String pwd) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		mProgressDialog = progressDialog;
		
		// Built inside a click handler on the main thread, so it binds to the main looper and
		// handleMessage can safely touch the dialog and views.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CnssResult dnsResult = new CnssResult();
				// Dismissed before the switch so the dialog closes whatever code the message
				// carries.
				progressDialog.dismiss();
				switch (msg.what) {
				case CnssConstants.STATUS_SUCCESS:
					dnsResult = (CnssResult) msg.obj;
					ResultEntity entity = (ResultEntity) dnsResult.data;
					// Only the string yes counts as registered; any other result shows entity.msg
					// and keeps the screen open.
					if (entity.result.equals("yes")) {
						showResultMsgToast(email, pwd, getString(R.string.register_sucess), true);
					} else {
						showResultMsgToast("", "", entity.msg, false);
					}
					break;
				case CnssConstants.STATUS_FAILD:
					showResultMsgToast("", "", getString(R.string.no_net), false);
					break;
				}
			}
		};
		progressDialog.setMessage(getString(R.string.sending_register_request));
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				try {
					// Runs off the main thread so the controller call does not block the UI.
					CnssController controller = new CnssController(RegisterActivity.this);
					CnssResult result = controller.doRegister(email, pwd);
					// status 2 means the request succeeded, anything else is treated as no network
					if (result.status  == CnssConstants.STATUS_SUCCESS) {
						message.what = result.status;
						message.obj = result;
					} else {
						message.what = CnssConstants.STATUS_FAILD;
					}
				} catch (Exception e) {
					// On an exception the message is still sent with its fields unset, so the
					// handler still dismisses the dialog.
					e.printStackTrace();
				}
				handler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * Show notice and, when bFinish is set, return the account to the caller.
	 * @param msg
	 * @param bFinish
	 */
	private void showResultMsgToast(String email, String password, String msg, boolean bFinish){
		
		// Email and password are used only when bFinish is true; failure calls pass empty strings.
		Toast.makeText(RegisterActivity.this, msg, 
                Toast.LENGTH_SHORT).show();
		if(bFinish){
			Intent intent = new Intent();
			intent.putExtra("email", email);
			intent.putExtra("pass_word", password);
			// A caller that started this activity for a result receives email and pass_word in
			// this intent.
			setResult(Activity.RESULT_OK, intent);
	        finish();
		}
	}
	
	/**
	 * @description Show latest news list broadcast handler.
	 */
	private class ShowAdNewsListDateReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Redraws the ad strip with whatever the application holds when the broadcast arrives.
			if(intent.getAction().equals(CnssConstants.RECEIVER_SHOW_AD_NEWS_DATA_LST)){
				initAdNewsLstData();
			}
		}
	}
	
}
