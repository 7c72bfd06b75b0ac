/*
 * Shows the menu tab: a rotating ad banner fed from an ad list held on the application object,
 * rows that open other screens, and a login or logout row chosen by login state. onCreate
 * registers a broadcast receiver before the first render, so ads that arrive later are drawn when
 * the matching broadcast comes; onDestroy unregisters it. Login state is read from two places, an
 * email field on the application and a value stored through LoginStatusUtil, and logout clears
 * both. Results from the login and settings screens come back through onActivityResult.
 */
package cn.com.quameno.exponent.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.model.NewsEntity;
import cn.com.quameno.exponent.service.CnssApplication;
import cn.com.quameno.exponent.ui.adapter.AdNewsListAdapter;
import cn.com.quameno.exponent.util.CnssConstants;
import cn.com.quameno.exponent.util.LoginStatusUtil;

import java.util.List;

import org.taptwo.android.widget.AutoScrollViewFlow;

public class MoreActivity extends Activity{

	/**
	 * Request code for the login screen; it must differ from
	 * CnssConstants.RECEIVER_FINISH_CURRENT_ACTIVITY because both are case labels in the same
	 * switch in onActivityResult.
	 */
	private final static int GO_TO_LOGIN_ACTIVITY_REQUEST_CODE = 3;
	
	/**
	 * Kept so onDestroy can unregister the same instance.
	 */
	private ShowAdNewsListDateReciver mAdNewsListDateReciver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.more_activity);
		
		
		// Registered before initAdNewsLstData reads the list, so ad data announced after this
		// point still reaches this screen.
		registAdNewsListDateReciver();
	
		initAdNewsLstData();
		
		initWindow();
	}

	/**
	 * init ad news list data
	 */

	private void initAdNewsLstData(){
		CnssApplication cnssApplication = (CnssApplication)getApplication();
		List<NewsEntity> adEntities = cnssApplication.adEntities;
		
		// While the list is null nothing is drawn here; the receiver calls this method again once
		// ad data is announced.
		if (adEntities != null) {
			renderAdNewsList(adEntities);
		}
	}
	
	
	
	/**
	 * Runs on the first render and on every qualifying broadcast, building a fresh adapter from
	 * the list each time.
	 */
	private void renderAdNewsList(List<NewsEntity> adEntities){
		FrameLayout lytAd =(FrameLayout)findViewById(R.id.lyt_ad);
		lytAd.setVisibility(View.VISIBLE);
		AutoScrollViewFlow asvfAd = (AutoScrollViewFlow)findViewById(R.id.asvf_ad_news);
		AdNewsListAdapter adNewsListAdapter = new AdNewsListAdapter(this, adEntities);
		asvfAd.setAdapter(adNewsListAdapter);
		
		int size = adEntities.size();
		asvfAd.setmSideBuffer(size); // 实际图片数量
		asvfAd.setTimeSpan(5000); // 切换时间
		// With 3 ads the start position is 3000, an exact multiple of the ad count.
		asvfAd.setSelection((size) * 1000); // 设置初始位置
		asvfAd.startAutoFlowTimer(); // 启动自动播放
	}
	
	private void registAdNewsListDateReciver(){
		mAdNewsListDateReciver = new ShowAdNewsListDateReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CnssConstants.RECEIVER_SHOW_AD_NEWS_DATA_LST);
		registerReceiver(mAdNewsListDateReciver, intentFilter);
		
	}
	
	private class ShowAdNewsListDateReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the action even though the filter registers only this one.
			if (intent.getAction().equals(CnssConstants.RECEIVER_SHOW_AD_NEWS_DATA_LST)) {
				initAdNewsLstData();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mAdNewsListDateReciver);
	}


	/**
	 * Wires each row's click handler, then shows either the login row or the logout row.
	 */
	private void initWindow(){
		LinearLayout exponentSearchLyt = (LinearLayout)findViewById(R.id.lyt_exponent_search);
		exponentSearchLyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, ExponentSearchTabActivity.class);
				startActivity(intent);
			}
		});
		
		LinearLayout collectionLyt = (LinearLayout)findViewById(R.id.lyt_collection);
		collectionLyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, CollectionLstActivity.class);
				startActivity(intent);
			}
		});
		
		
		
		
		LinearLayout loginLyt = (LinearLayout) findViewById(R.id.lyt_login);
		loginLyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, LoginActivity.class);
				// Started for a result so a successful login can swap the rows without reloading
				// the screen.
				startActivityForResult(intent, GO_TO_LOGIN_ACTIVITY_REQUEST_CODE);
			}
		});
		
		LinearLayout logoutLyt = (LinearLayout) findViewById(R.id.lyt_logout);
		logoutLyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sureLoginOutDialog();
			}
		});
		

		LinearLayout settingLyt = (LinearLayout) findViewById(R.id.lyt_setting);
		settingLyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, SettingActivity.class);
				// A RESULT_OK from settings closes this screen and broadcasts a language action.
				startActivityForResult(intent, CnssConstants.RECEIVER_FINISH_CURRENT_ACTIVITY);
			}
		});
		
		
		
		LinearLayout aboutUsLyt = (LinearLayout) findViewById(R.id.lyt_about_us);
		aboutUsLyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});
		
		
		/**
		 * judge login status
		 */
		CnssApplication cnssApplication = (CnssApplication) getApplication();
		// Counts as logged out only when both the application's email and the saved email are
		// empty strings; either one set shows the logout row.
		if (cnssApplication.currentEmail.equals("") && 
				LoginStatusUtil.getEmail(MoreActivity.this).equals("")) {
			logoutLyt.setVisibility(View.GONE);
			loginLyt.setVisibility(View.VISIBLE);
		}else {
			loginLyt.setVisibility(View.GONE);
			logoutLyt.setVisibility(View.VISIBLE);
		}
	}

	
	private void sureLoginOutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.are_you_sure_login_out))
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.dismiss();
							}
						}).setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.dismiss();
								CnssApplication cnssApplication = (CnssApplication) getApplication();
								// Clears the in-memory email and both saved values so the check in
								// initWindow also sees a logged-out state when this screen is
								// created again.
								cnssApplication.currentEmail = "";
								LoginStatusUtil.saveEmail(MoreActivity.this, "");
								LoginStatusUtil.savePassword(MoreActivity.this, "");
								
								LinearLayout loginLyt = (LinearLayout) findViewById(R.id.lyt_login);
								LinearLayout logoutLyt = (LinearLayout) findViewById(R.id.lyt_logout);
								loginLyt.setVisibility(View.VISIBLE);
								logoutLyt.setVisibility(View.GONE);
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case GO_TO_LOGIN_ACTIVITY_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				//success login
				LinearLayout loginLyt = (LinearLayout) findViewById(R.id.lyt_login);
				LinearLayout logoutLyt = (LinearLayout) findViewById(R.id.lyt_logout);
				loginLyt.setVisibility(View.GONE);
				logoutLyt.setVisibility(View.VISIBLE);
				
			}
			break;
		case CnssConstants.RECEIVER_FINISH_CURRENT_ACTIVITY:
			if (resultCode == RESULT_OK) {
				// Closes this screen, then announces the language action to any receivers
				// registered for it.
				finish();
				Intent intent = new Intent("cn.com.quameno.exponent.service.language");
				sendBroadcast(intent);
			}
			break;
		}
	}
	
	/**
	 * Returns false for every key, so no key press is handled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
