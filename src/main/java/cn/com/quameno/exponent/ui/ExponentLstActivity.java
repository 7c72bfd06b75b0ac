/*
 * An activity that loads an ad carousel and a list of index categories on background threads, with
 * each result posted back to the UI thread through its own Handler. A title-bar button flips the
 * screen between a list face (lyt_1) and a detail face (lyt_2) with a two-stage 3D rotation.
 * First, applyRotation turns the container edge-on. Then DisplayNextView posts SwapViews, which
 * swaps which face is visible and turns the container the rest of the way. The flip buttons and
 * the flow's scrolling are turned off while the flip runs and turned back on when the second stage
 * ends. The share button captures lyt_screen to a JPEG file and passes its path to
 * WeiboShareActivity.
 */
package cn.com.quameno.exponent.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.ctr.CnssController;
import cn.com.quameno.exponent.model.ExponentChildEntity;
import cn.com.quameno.exponent.model.NewsEntity;
import cn.com.quameno.exponent.service.CnssApplication;
import cn.com.quameno.exponent.ui.adapter.AdNewsListAdapter;
import cn.com.quameno.exponent.ui.adapter.ExponentLstAdapter;
import cn.com.quameno.exponent.ui.adapter.ExpontentChildListAdapter;
import cn.com.quameno.exponent.ui.handler.ExpontentLstHandler;
import cn.com.quameno.exponent.ui.widget.PullToRefreshListView;
import cn.com.quameno.exponent.ui.widget.Rotate3dAnimation;
import cn.com.quameno.exponent.util.CnssConstants;
import cn.com.quameno.exponent.util.CnssResult;
import cn.com.quameno.exponent.util.FolderOper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.taptwo.android.widget.AutoScrollViewFlow;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class ExponentLstActivity extends Activity {
	/**
	 * Built by the first call to initViewFlow after a successful child-list load and null before
	 * that, so the click and animation code check it before toggling scrolling.
	 */
	private ViewFlow mViewFlow;
	/**
	 * Created when the screen flips back to the list face, and created again if its list is still
	 * empty at that point.
	 */
	private ExponentLstAdapter mExponentLstAdapter;
	/**
	 * Set together with mViewFlow; holds the selected category index that the detail title reads,
	 * and its count decides whether sharing is offered.
	 */
	private ExpontentChildListAdapter mChildAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exponent_activity);
		// Both loads start a thread and return at once, so the ad and child results can arrive in
		// either order, each through its own handler.
		initAdNewsLstData();
		initTitleButtonBar();
		loadExponentChildLstData();
	}

	private void initAdNewsLstData() {
		// Created on the UI thread, so handleMessage runs there. Only STATUS_SUCCESS is acted on,
		// so lyt_ad becomes visible only after a successful load.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CnssResult dnsResult = new CnssResult();
				switch (msg.what) {
				case CnssConstants.STATUS_SUCCESS:
					dnsResult = (CnssResult) msg.obj;
					List<NewsEntity> adEntities = (List<NewsEntity>) dnsResult.data;
					renderAdNewsList(adEntities);
					CnssApplication application = (CnssApplication) getApplication();
					// The list is kept on the application object before the broadcast, so
					// receivers of RECEIVER_SHOW_AD_NEWS_DATA_LST can read it from there.
					application.adEntities = adEntities;
					sendBroadcast(new Intent(CnssConstants.RECEIVER_SHOW_AD_NEWS_DATA_LST));
					break;
				}
			}
		};

		// The controller call runs off the UI thread. A non-success status is sent as
		// STATUS_FAILD, and the message is sent after the try block whatever happened inside it.
		new Thread() {
			@Override
			public void run() {
				CnssController controller;
				Message message = new Message();
				try {
					controller = new CnssController(ExponentLstActivity.this);
					CnssResult cnssResult = controller.getAdNewsList();
					if (cnssResult.status == CnssConstants.STATUS_SUCCESS) {
						message.what = cnssResult.status;
						message.obj = cnssResult;
					} else {
						message.what = CnssConstants.STATUS_FAILD;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	private void renderAdNewsList(List<NewsEntity> adEntities) {
		FrameLayout ad_lyt = (FrameLayout) findViewById(R.id.lyt_ad);
		ad_lyt.setVisibility(View.VISIBLE);

		AutoScrollViewFlow viewFlow = (AutoScrollViewFlow) findViewById(R.id.asvf_ad_news);
		AdNewsListAdapter adapter = new AdNewsListAdapter(
				ExponentLstActivity.this, adEntities);
		viewFlow.setAdapter(adapter);
		int adSize = adEntities.size();
		// The side buffer equals the ad count, and the first selection is a multiple of it far
		// from zero: for 5 ads the flow opens at position 5000.
		viewFlow.setmSideBuffer(adSize);
		viewFlow.setTimeSpan(5000);
		viewFlow.setSelection(adSize * 1000);
		viewFlow.startAutoFlowTimer();
	}

	private void initTitleButtonBar() {
		Button rotate_btn = (Button) findViewById(R.id.btn_rotate);
		rotate_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button and the flow's scrolling stay disabled until the second rotation
				// stage ends, where SwapViews turns them back on. The flip itself is queued
				// through mRefreshHandler.
				v.setClickable(false);
				if (mViewFlow != null) {
					mViewFlow.setEnableScroll(false);
				}
				Message msg = new Message();
				msg.what = CnssConstants.RECEIVER_ROTATE_LST_WITH_DETAIL_CHILD_LST;
				mRefreshHandler.sendMessage(msg);
			}
		});
		Button share_btn = (Button) findViewById(R.id.btn_share);
		share_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing is offered only once the detail list holds at least one category.
				if (mChildAdapter != null && mChildAdapter.getCount() != 0) {
					weiboShareDialog();
				}
			}
		});
	}

	private void weiboShareDialog() {
		// The item order fixes which index means which service: 0 is sina and 1 is tencent.
		String[] weibos = {
				getString(R.string.share_to_sina_weibo_title),
				getString(R.string.share_to_tencent_weibo_title) };

		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.weibo_share_title))
				.setItems(weibos, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							shareWeibo("sina");
						} else if (which == 1) {
							shareWeibo("tencent");
						}
					}

					// Captures lyt_screen through its drawing cache and writes it to STORAGE_PATH
					// + CACHE_STORE_PATH + the current milliseconds. The cache is turned off only
					// after the write, because the bitmap is that cache.
					private String getViewScreenShot() {
						View view = ExponentLstActivity.this
								.findViewById(R.id.lyt_screen);
						view.setDrawingCacheEnabled(true);
						Bitmap bitmap = view.getDrawingCache();
						String timeStamp = CnssConstants.STORAGE_PATH
								+ CnssConstants.CACHE_STORE_PATH
								+ System.currentTimeMillis();
						try {
							saveBitmap2Sdcard(timeStamp, bitmap);
						} catch (IOException e) {
							e.printStackTrace();
							// An empty path makes the share screen share the text alone.
							timeStamp = "";
						}
						view.setDrawingCacheEnabled(false);
						return timeStamp;
					}

					private void shareWeibo(String weiboType) {
						Intent intent = new Intent(ExponentLstActivity.this,
								WeiboShareActivity.class);
						intent.putExtra("weiboType", weiboType);
						// The screenshot is written on the UI thread before WeiboShareActivity
						// starts, so the file exists when that activity opens.
						intent.putExtra("screenShotPath", getViewScreenShot());
						startActivity(intent);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private void saveBitmap2Sdcard(String path, Bitmap bitmap)
			throws IOException {
		// A view too large for the drawing cache gives no bitmap.
		if (bitmap == null) {
			throw new IOException("no drawing cache");
		}
		// Creates the cache folder before the file; the path passed in already includes that
		// folder under STORAGE_PATH.
		FolderOper.createSDCardDir(CnssConstants.CACHE_STORE_PATH);
		File f = new File(path);
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Written as JPEG at quality 100 into the stream opened above.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first call builds the flow, adapter, indicator and switch listener, all bound to that
	 * call's list. Every call then sets the detail title from the adapter's current index.
	 */
	private void initViewFlow(final List<ExponentChildEntity> entities) {
		if (mViewFlow == null) {
			mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
			mChildAdapter = new ExpontentChildListAdapter(this, entities);
			int childSize = entities.size();
			// The adapter and the item count are passed together; the flow opens on the first
			// category.
			mViewFlow.setAdapter(mChildAdapter, childSize);
			mViewFlow.setSelection(0);
			CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
			mViewFlow.setFlowIndicator(indic);
			mViewFlow
					.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
						public void onSwitched(View view, final int position) {
							// Records the page in the adapter so the title set in initViewFlow
							// follows the page the user swiped to.
							mChildAdapter.setIndex(position);
							TextView detail_title_text_tv = (TextView) findViewById(R.id.tv_category_tab_detail_title);
							// A category named "gdp" shows as "GDP" followed by a space and the
							// unit string.
							detail_title_text_tv.setText(entities.get(position).category_name
									.toUpperCase()
									+ " "
									+ getString(R.string.expontent_detail_title_unit));
						}
					});
		}
		TextView detail_title_text_tv = (TextView) findViewById(R.id.tv_category_tab_detail_title);
		// The title is the upper-cased category name, a space, then the unit string. An empty list
		// keeps the title as it is.
		if (entities.size() > 0) {
			detail_title_text_tv.setText(entities
					.get(mChildAdapter.getIndex()).category_name.toUpperCase()
					+ " "
					+ getString(R.string.expontent_detail_title_unit));
		}
	}

	private void loadExponentChildLstData() {
		final LinearLayout loadLyt = (LinearLayout) findViewById(R.id.lyt_default_load);
		final LinearLayout reloadLyt = (LinearLayout) findViewById(R.id.lyt_default_reload);
		final FrameLayout childLstLyt = (FrameLayout) findViewById(R.id.lyt_child_lst);
		final Button reloadBtn = (Button) findViewById(R.id.btn_default_reload);

		// On success, it hides the loading and reload views and shows the child list. On failure,
		// it shows the reload view and points its button back at this method, which starts the
		// whole load again.
		final Handler loadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CnssResult dnsResult = new CnssResult();
				switch (msg.what) {
				case CnssConstants.STATUS_SUCCESS:
					loadLyt.setVisibility(View.GONE);
					reloadLyt.setVisibility(View.GONE);
					childLstLyt.setVisibility(View.VISIBLE);
					dnsResult = (CnssResult) msg.obj;
					List<ExponentChildEntity> list = (ArrayList<ExponentChildEntity>) dnsResult.data;
					// An empty reply leaves data null.
					initViewFlow(list != null ? list : new ArrayList<ExponentChildEntity>());
					break;
				case CnssConstants.STATUS_FAILD:
					loadLyt.setVisibility(View.GONE);
					reloadLyt.setVisibility(View.VISIBLE);
					childLstLyt.setVisibility(View.GONE);
					reloadBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadExponentChildLstData();
						}
					});
					break;
				}
			}
		};

		// The loading view is shown before the thread starts; the child list layout keeps whatever
		// visibility it had.
		loadLyt.setVisibility(View.VISIBLE);
		reloadLyt.setVisibility(View.GONE);

		new Thread() {
			@Override
			public void run() {
				CnssController controller;
				Message message = new Message();
				try {
					controller = new CnssController(ExponentLstActivity.this);
					CnssResult cnssResult = controller.getExponentChildList();
					if (cnssResult.status == CnssConstants.STATUS_SUCCESS) {
						message.what = cnssResult.status;
						message.obj = cnssResult;
					} else {
						message.what = CnssConstants.STATUS_FAILD;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				loadHandler.sendMessage(message);
			}
		}.start();

	}

	/**
	 * First stage of a flip: turns the container from start to end degrees about its centre with
	 * depth 310 over 1000 ms, speeding up. Fill-after holds the edge-on angle until SwapViews
	 * starts the second stage. The sign of position tells SwapViews which face to show.
	 */
	private void applyRotation(int position, float start, float end,
			ViewGroup container, FrameLayout layout_1, FrameLayout layout_2) {
		// Find the center of the container
		final float centerX = container.getWidth() / 2.0f;
		final float centerY = container.getHeight() / 2.0f;
		Log.e("","3");
		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 310.0f, true);
		rotation.setDuration(1000);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position, container,
				layout_1, layout_2));
		container.startAnimation(rotation);
	}

	/**
	 * Posts SwapViews to the container instead of swapping inside the callback, so the face swap
	 * and second animation run on a later pass of the UI loop.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {

		private final int mPosition;
		private ViewGroup mContainer;
		private FrameLayout mLayout_1, mLayout_2;

		private DisplayNextView(int position, ViewGroup container,
				FrameLayout layout_1, FrameLayout layout_2) {
			mPosition = position;
			mContainer = container;
			mLayout_1 = layout_1;
			mLayout_2 = layout_2;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			mContainer.post(new SwapViews(mPosition, mContainer, mLayout_1,
					mLayout_2));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	private final class SwapViews implements Runnable {
		private final int mPosition;
		private ViewGroup mContainer;
		private FrameLayout mLayout_1, mLayout_2;

		public SwapViews(int position, ViewGroup container,
				FrameLayout layout_1, FrameLayout layout_2) {
			mPosition = position;
			mContainer = container;
			mLayout_1 = layout_1;
			mLayout_2 = layout_2;
		}

		public void run() {
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;
			Rotate3dAnimation rotation;

			// Position 1 flips to the detail face (0→90, then 270→360); position -1 flips back to
			// the list (0→-90, then 90→0).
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

					// Re-enables scrolling and both buttons. The share button was made unclickable
					// when this flip began.
					public void onAnimationEnd(Animation animation) {
						if (mViewFlow != null) {
							mViewFlow.setEnableScroll(true);
						}
						Button rotate_btn = (Button) findViewById(R.id.btn_rotate);
						rotate_btn.setClickable(true);
						Button share_btn = (Button) findViewById(R.id.btn_share);
						share_btn.setClickable(true);
					}
				});
			} else {
				mLayout_2.setVisibility(View.GONE);
				mLayout_1.setVisibility(View.VISIBLE);
				mLayout_1.requestFocus();

				rotation = new Rotate3dAnimation(90, 0, centerX, centerY,
						310.0f, false);
				rotation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// On the way back only the rotate button is re-enabled; the share button
						// is hidden on the list face.
						Button rotate_btn = (Button) findViewById(R.id.btn_rotate);
						rotate_btn.setClickable(true);
					}

				});

			}

			// The second stage takes 500 ms and slows down, half the 1000 ms of the accelerating
			// first stage.
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			mContainer.startAnimation(rotation);
		}
	}

	/**
	 * Created with the activity on the UI thread. It picks the direction by whether lyt_1 is
	 * visible, then sets the titles and buttons before the first rotation stage starts.
	 */
	private final Handler mRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CnssConstants.RECEIVER_ROTATE_LST_WITH_DETAIL_CHILD_LST:
				ViewGroup container = (ViewGroup) findViewById(R.id.lyt_container);
				FrameLayout lyt_1 = (FrameLayout) findViewById(R.id.lyt_1);
				FrameLayout lyt_2 = (FrameLayout) findViewById(R.id.lyt_2);
				Button rotate_btn = (Button) findViewById(R.id.btn_rotate);
				TextView lst_title_text_tv = (TextView) findViewById(R.id.tv_category_tab_lst_title);
				TextView detail_title_text_tv = (TextView) findViewById(R.id.tv_category_tab_detail_title);
				Button share_btn = (Button) findViewById(R.id.btn_share);

				if (lyt_1.getVisibility() == View.VISIBLE) {
					lst_title_text_tv.setVisibility(View.GONE);
					detail_title_text_tv.setVisibility(View.VISIBLE);
					rotate_btn.setText(getString(R.string.rotate_to_lst));
					share_btn.setVisibility(View.VISIBLE);
					// Shown but unclickable until the second rotation stage ends.
					share_btn.setClickable(false);
					applyRotation(1, 0, 90, container, lyt_1, lyt_2);
				} else {
					// Makes sure the list adapter exists before the list face turns into view.
					loadExponentLstData();
					lst_title_text_tv.setVisibility(View.VISIBLE);
					detail_title_text_tv.setVisibility(View.GONE);
					rotate_btn.setText(getString(R.string.rotate_to_detail));
					share_btn.setVisibility(View.GONE);
					applyRotation(-1, 0, -90, container, lyt_1, lyt_2);
				}
				break;
			}
		}
	};

	/**
	 * Builds the list adapter only when there is none or its list is empty, so flipping back to
	 * the list reuses data already loaded.
	 */
	private void loadExponentLstData() {
		if (mExponentLstAdapter == null
				|| mExponentLstAdapter.getmList().size() == 0) {
			PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.lst_default_list);
			ExpontentLstHandler handler = new ExpontentLstHandler(this);
			mExponentLstAdapter = new ExponentLstAdapter(listView, this,
					R.layout.loading, R.layout.reloading, handler);

		}
	}

	// Key events are swallowed here
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

}
