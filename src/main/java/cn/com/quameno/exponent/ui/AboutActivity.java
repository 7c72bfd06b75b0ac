/*
 * Shows the contact details returned by CnssController.getAboutUs. They are fetched on a
 * background thread and handed to a UI-thread Handler, which switches between the loading, reload
 * and content views. Tapping the phone row dials after a confirmation dialog, the website row
 * opens a browser, and the email row starts a mail app. An auto-scrolling ad strip is filled from
 * the application's shared adEntities list, both at creation and again whenever the
 * ACTION_SHOW_AD_NEWS_LST broadcast arrives. The receiver for that broadcast is registered in
 * onCreate and unregistered in onDestroy.
 */
package cn.com.quameno.exponent.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.ctr.CnssController;
import cn.com.quameno.exponent.model.AboutUsEntity;
import cn.com.quameno.exponent.model.NewsEntity;
import cn.com.quameno.exponent.service.CnssApplication;
import cn.com.quameno.exponent.ui.adapter.AdNewsListAdapter;
import cn.com.quameno.exponent.util.CnssResult;

import java.util.List;

import org.taptwo.android.widget.AutoScrollViewFlow;

/**
 * 关于我们的界面
 * 
 *
 */
public class AboutActivity extends Activity {

	/**
	 * Broadcast action that makes this screen read the ad list from the application again.
	 */
	private static final String ACTION_SHOW_AD_NEWS_LST = "cn.dns.intent.action.show.ad.news.lst";
	/**
	 * Matches the default what of 0 in Message, so a message sent without setting what is handled
	 * as an error.
	 */
	private static final int ERROR_FLAG = 0;
	/**
	 * Also the status value that marks a successful CnssResult, and the worker thread compares
	 * Result.status against it.
	 */
	private static final int SUCCESS_FLAG = 2;
	
	private ShowAdNewsListDateReciver mAdNewsListDateReciver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_activity);
		
		registAdNewsListDateReciver();				//广告新闻列表的接收者
		
		initAdNewsLstData();
		initTitleButtonBar();
		initWindow();
	}
	
	/**
	 * 初始化广告列表数据
	 */
	private void initAdNewsLstData() {
		CnssApplication application = (CnssApplication)getApplication();
		// Without a list nothing is shown here, and the broadcast receiver calls this method again
		// later.
		if(application.adEntities != null){
			renderAdNewsList(application.adEntities);
		}
	}
	
	private void renderAdNewsList(List<NewsEntity> adEntities) {
		FrameLayout lyt_ad = (FrameLayout)findViewById(R.id.lyt_ad);
		// The ad frame becomes visible only once there is a list to show.
		lyt_ad.setVisibility(View.VISIBLE);
		AutoScrollViewFlow asvf_ad_news = (AutoScrollViewFlow)findViewById(R.id.asvf_ad_news);
		asvf_ad_news.setAdapter(new AdNewsListAdapter(this,adEntities));
		
		int adSize = adEntities.size();
		asvf_ad_news.setmSideBuffer(adSize);	// 实际图片张数
		asvf_ad_news.setTimeSpan(5000);			// 切换时间
		// Starts at a multiple of the ad count, so 4 ads give position 4000.
		asvf_ad_news.setSelection(adSize*1000);	// 设置初始位置
		asvf_ad_news.startAutoFlowTimer();		// 启动自动播放
	}
	
	//广播接收者：展示广告新闻列表
	private class ShowAdNewsListDateReciver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// Checks the action even though the filter admits only this one.
			if(intent.getAction().equals(ACTION_SHOW_AD_NEWS_LST)){
				initAdNewsLstData();					//初始化广告新闻列表的显示
			};
		}
	}
	
	//注册广告新闻列表的接收者
	private void registAdNewsListDateReciver() {
		mAdNewsListDateReciver = new ShowAdNewsListDateReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SHOW_AD_NEWS_LST);
		this.registerReceiver(mAdNewsListDateReciver, filter);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, and leaving it out leaks the receiver once the
		// activity is destroyed.
		this.unregisterReceiver(mAdNewsListDateReciver);
	};

	/**
	 * 初始化头部的Button
	 */
	private void initTitleButtonBar() {
		Button back_button = (Button) findViewById(R.id.btn_back);
		back_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
	}

	/**
	 * 初始化界面
	 */
	private void initWindow() {
		loadAboutUsData();
	}

	/**
	 * 获得关于我们的方法
	 */
	private void loadAboutUsData() {
		// Each call looks the views up again and builds a new Handler, so the reload button can
		// simply call this method again.
		final LinearLayout loadLyt = (LinearLayout) findViewById(R.id.lyt_default_load);
		final LinearLayout reloadLyt = (LinearLayout) findViewById(R.id.lyt_default_reload);
		final ScrollView aboutUsSV = (ScrollView) findViewById(R.id.sv_about_us);
		final Button reloadBtn = (Button) findViewById(R.id.btn_default_reload);

		// Created on the UI thread, so handleMessage runs there and may touch views even though
		// the message comes from the worker thread.
		final Handler loadAboutUsDataHandler = new Handler() {
			public void handleMessage(Message msg) {

				CnssResult Result;
				Result = new CnssResult();
				switch (msg.what) {
				// Shows the reload view and wires its button to run the whole load again.
				case ERROR_FLAG:

					loadLyt.setVisibility(View.GONE);
					reloadLyt.setVisibility(View.VISIBLE);
					aboutUsSV.setVisibility(View.GONE);

					reloadBtn.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							loadAboutUsData();
						}
					});

					break;
				case SUCCESS_FLAG:

					loadLyt.setVisibility(View.GONE);
					reloadLyt.setVisibility(View.GONE);
					aboutUsSV.setVisibility(View.VISIBLE);

					// Only SUCCESS_FLAG messages carry the CnssResult, whose data holds the
					// AboutUsEntity.
					Result = (CnssResult) msg.obj;
					AboutUsEntity entity = (AboutUsEntity) Result.data;

					renderAboutUs(entity);

					break;
				default:
					break;
				}

			}
		};

		// The loading view appears and the reload view hides before the worker starts. The content
		// view keeps its current visibility until the handler answers.
		loadLyt.setVisibility(View.VISIBLE);
		reloadLyt.setVisibility(View.GONE);
		new Thread() {
			public void run() {
				CnssController controller;
				Message message = new Message();
				try {
					controller = new CnssController(AboutActivity.this);
					CnssResult Result = controller.getAboutUs();

					// Any other status sends ERROR_FLAG without a result.
					if (Result.status == SUCCESS_FLAG) {
						message.what = Result.status;
						message.obj = Result;
					} else {
						message.what = ERROR_FLAG;
					}
				} catch (Exception e) {
					// If the controller throws, message.what stays 0, which equals ERROR_FLAG, so
					// the user still gets the reload view.
					e.printStackTrace();
				}
				// Exactly one message is sent per load, whether the call succeeded, failed or
				// threw.
				loadAboutUsDataHandler.sendMessage(message);
			}
		}.start();

	}

	/**
	 * 显示关于我们的方法
	 * 
	 * @param entity
	 */
	private void renderAboutUs(final AboutUsEntity entity) {
		TextView tv_tel = (TextView) findViewById(R.id.tv_tel);
		TextView tv_email = (TextView) findViewById(R.id.tv_email);
		TextView tv_website = (TextView) findViewById(R.id.tv_website);
		TextView tv_address = (TextView) findViewById(R.id.tv_address);

		tv_tel.setText(entity.telephone);
		tv_email.setText(entity.email);
		tv_website.setText(entity.website);
		tv_address.setText(entity.address);

		LinearLayout lyt_tel = (LinearLayout) findViewById(R.id.lyt_tel);
		LinearLayout lyt_website = (LinearLayout) findViewById(R.id.lyt_website);
		LinearLayout lyt_email = (LinearLayout) findViewById(R.id.lyt_email);

		lyt_tel.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				callPhoneDialog(entity);
			}
		});

		lyt_website.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (!entity.website.equals("")) {
					String url = entity.website;
					if (!url.contains("://"))
						url = "http://" + url;
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			}
		});

		lyt_email.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// If no app can handle the mailto intent, startActivity throws and a short toast
				// is shown instead.
				try {
					Uri uri = Uri.parse("mailto:" + entity.email);
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					startActivity(it);
				} catch (Exception e) {
					Toast.makeText(AboutActivity.this,getString(R.string.this_mid_cannot_email),Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Asks for confirmation first. On OK, it refuses to dial when no SIM is present or airplane
	 * mode is on, showing a message dialog for each case.
	 */
	private void callPhoneDialog(final AboutUsEntity entity) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getString(R.string.are_you_sure_this_phone_call))
	
			.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
			.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							try {
								TelephonyManager tm = (TelephonyManager) AboutActivity.this
										.getSystemService(Context.TELEPHONY_SERVICE);
								if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
									showMsgDialog(getString(R.string.no_sim));
								} else if (Settings.System.getInt(
										getContentResolver(),
										Settings.System.AIRPLANE_MODE_ON, 0) != 0) {
									showMsgDialog(getString(R.string.air_mode_on));
								} else {
									Intent intent = new Intent();
									// ACTION_CALL dials at once rather than opening the dialer,
									// and it needs the CALL_PHONE permission.
									intent.setAction("android.intent.action.CALL");
									intent.setData(Uri
											.parse("tel:"+ entity.telephone.replace("-", "").replace(" ", "")));
									startActivity(intent);
								}
							} catch (Exception e) {
								// Any failure while checking the phone state or starting the call
								// ends in a toast.
								e.printStackTrace();
								Toast.makeText(AboutActivity.this,getString(R.string.this_mid_cannot_call),Toast.LENGTH_SHORT).show();
							}

						}
					});

		dialog.create().show();

	}

	/**
	 * Plain message dialog with a single OK button that only dismisses it.
	 */
	private void showMsgDialog(String msg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(msg).setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

}
