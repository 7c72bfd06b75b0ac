/*
 * Lets the user write a post of up to MAX_TEXT_LENGTH characters and send it, with an optional
 * screenshot, to the one weibo chosen by the launching intent. Posting shares at once when the
 * account is already authorised. Otherwise it starts authorisation and shares from the auth
 * listener once that succeeds, and the text waits in mContent between those steps. The share runs
 * on a worker thread, and the result listener posts messages to mShareHandler so the toasts and
 * the progress dialog are handled on the UI thread. A successful share closes the screen, while a
 * failure leaves it open for another try.
 */
package cn.com.quameno.exponent.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import basic.jar.share.api.ShareInvoker;
import basic.jar.share.api.parents.IMGTYPE;
import basic.jar.share.api.parents.ShareApi;
import basic.jar.share.api.parents.WeiboAuthListener;
import basic.jar.share.api.parents.WeiboShareListener;
import basic.jar.share.api.result.ShareAuthorizeResult;
import basic.jar.share.api.result.ShareRepostResult;
import basic.jar.share.api.result.ShareWeiboResult;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.util.CnssConstants;

/**
 * 微博分享界面：输入内容(最多140字)，有截图时连同截图一起分享到新浪或腾讯微博
 * 
 *
 */
public class WeiboShareActivity extends Activity {

	/**
	 * Used both as the counter's starting value and as the hard cap enforced in afterTextChanged.
	 */
	private final int MAX_TEXT_LENGTH = 140;

	/** 分享结果错误码：10成功 */
	private static final int SHARE_RESULT_SUCCESS = 10;
	/** 授权结果错误码：20成功 */
	private static final int AUTH_RESULT_SUCCESS = 20;

	/**
	 * Message codes for mShareHandler. Success closes the screen, a failure shows a fixed text,
	 * and an error shows the text carried in msg.obj.
	 */
	private static final int MSG_SHARE_SUCCESS = 1;
	private static final int MSG_SHARE_FAILED = 2;
	private static final int MSG_ERROR = 3;

	private ShareInvoker mShareInvoker;

	/** 101新浪，102腾讯 */
	private int mWeiboTag;

	/** 截图路径，为空串时只分享文字 */
	private String mScreenShotPath;

	/** 待分享的内容，未授权时授权成功后再分享 */
	private String mContent;

	private ProgressDialog mProgressDialog;

	/**
	 * 分享结果可能来自网络线程，统一在ui线程处理
	 */
	private final Handler mShareHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message ends a share attempt, so the progress dialog opened by doShare is
			// closed first.
			mProgressDialog.dismiss();
			switch (msg.what) {
			case MSG_SHARE_SUCCESS:
				showResultMsgToast(getString(R.string.weibo_share_sucess), true);
				break;
			case MSG_SHARE_FAILED:
				showResultMsgToast(getString(R.string.weibo_share_failed), false);
				break;
			case MSG_ERROR:
				showResultMsgToast((String) msg.obj, false);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_share_activity);

		// "sina" 或 "tencent"
		String weiboType = getIntent().getStringExtra("weiboType");
		// Any value other than "sina" selects Tencent.
		if (weiboType.equals("sina")) {
			mWeiboTag = ShareApi.TAG_SINA;
		} else {
			mWeiboTag = ShareApi.TAG_TECENT;
		}
		// The path is later compared with "", so an empty string means a text-only share.
		mScreenShotPath = getIntent().getStringExtra("screenShotPath");

		// Created here but shown only by doShare.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.sending_weibo_share_request));

		initShareInvoker();

		// 初始化标题栏
		initTitleButtonBar();

		initWindow();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 分享未返回时关闭进度框，返回后再关闭不做处理
		mProgressDialog.dismiss();
	}

	private void initShareInvoker() {
		mShareInvoker = new ShareInvoker();
		// Only the chosen weibo gets an API, and both listeners are registered under that same
		// tag.
		if (mWeiboTag == ShareApi.TAG_SINA) {
			mShareInvoker.createShareApi(this, CnssConstants.SINA_APP_KEY,
					CnssConstants.SINA_APP_SECRET, null,
					CnssConstants.SINA_REDIRECT_URL, mWeiboTag);
		} else {
			mShareInvoker.createShareApi(this, CnssConstants.TENCENT_APP_KEY,
					CnssConstants.TENCENT_APP_SECRET, null,
					CnssConstants.TENCENT_REDIRECT_URL, mWeiboTag);
		}
		mShareInvoker.setAuthListener(new ShareAuthListener(), mWeiboTag);
		mShareInvoker.setShareListener(new ShareResultListener(), mWeiboTag);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleButtonBar() {
		// 返回按钮
		Button backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initWindow() {
		final EditText contentEt = (EditText) findViewById(R.id.et_content);
		final TextView inputBodyTv = (TextView) findViewById(R.id.tv_can_input_body);
		// 设置最大输入字符数
		inputBodyTv.setText(String.valueOf(MAX_TEXT_LENGTH));

		contentEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows how many characters are left. For example, 25 characters typed shows 115.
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

				// 超出140字时删除刚输入的字符
				if (e.length() > MAX_TEXT_LENGTH) {
					// Removes from one character before the selection start up to the selection
					// end, which is the character just typed when nothing is selected.
					// setTextKeepState keeps the cursor where it was.
					e.delete(nSelStart - 1, nSelEnd);
					contentEt.setTextKeepState(e);
				}
			}
		});

		// 截图
		View screenShotLyt = findViewById(R.id.lyt_screen_shot);
		// An empty path hides the preview. Otherwise decodeFile reads the file once, when the
		// screen is built.
		if (mScreenShotPath.equals("")) {
			screenShotLyt.setVisibility(View.GONE);
		} else {
			screenShotLyt.setVisibility(View.VISIBLE);
			ImageView screenShotIv = (ImageView) findViewById(R.id.iv_screen_shot);
			screenShotIv.setImageBitmap(BitmapFactory.decodeFile(mScreenShotPath));
		}

		// 发表
		Button postBtn = (Button) findViewById(R.id.btn_post);
		postBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Whitespace is trimmed, and blank input does nothing and shows no message.
				String content = contentEt.getText().toString().trim();

				if (!content.equals("")) {
					// Kept in a field because, when authorisation is needed, the share happens
					// later from ShareAuthListener.
					mContent = content;
					if (mShareInvoker.isAuth(mWeiboTag)) {
						doShare();
					} else {
						// 先授权，授权成功后在ShareAuthListener中分享
						mShareInvoker.bind_auth(mWeiboTag);
					}
				}
			}
		});
	}

	/**
	 * 有截图时分享图片，否则分享文字。腾讯接口是同步网络请求，放到线程里执行
	 */
	private void doShare() {
		mProgressDialog.show();

		new Thread() {
			public void run() {
				// The same empty-string check used in initWindow chooses between a text-only share
				// and an image share read from the file path.
				if (mScreenShotPath.equals("")) {
					mShareInvoker.shareContent(mContent, mWeiboTag);
				} else {
					mShareInvoker.shareImg(mContent, mScreenShotPath,
							IMGTYPE.FILEPATH, mWeiboTag);
				}
			}
		}.start();
	}

	/**
	 * 显示消息通知
	 * @param bShareResult	分享结果 true:成功 false:失败或出错
	 */
	private void showResultMsgToast(String msg, boolean bShareResult) {
		// On failure the screen stays open with the text intact, so the user can press post again.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		if (bShareResult) {
			this.finish();
		}
	}

	/**
	 * 授权回调
	 */
	private class ShareAuthListener implements WeiboAuthListener {

		public void OnCompleteAuthorize(ShareAuthorizeResult result) {
			// Only AUTH_RESULT_SUCCESS goes on to share the text held in mContent. Any other code
			// shows the auth-failed toast directly instead of going through mShareHandler.
			if (result.getErrCode() == AUTH_RESULT_SUCCESS) {
				doShare();
			} else {
				showResultMsgToast(getString(R.string.weibo_auth_failed), false);
			}
		}

		public void OnUnbind(int code, int TAG) {
			// 本界面不解绑
		}

		public void OnCancel(int TAG) {
			// 取消授权，不分享
		}

		public void OnError(String error, int TAG) {
			// Sent through mShareHandler, which also dismisses the progress dialog and shows error
			// as the toast text.
			mShareHandler.sendMessage(mShareHandler.obtainMessage(MSG_ERROR, error));
		}
	}

	/**
	 * 分享回调
	 */
	private class ShareResultListener implements WeiboShareListener {

		public void OnCompleteWeiboShare(ShareWeiboResult result) {
			// Only SHARE_RESULT_SUCCESS counts as success. Any other code is reported with the
			// fixed failure text.
			if (result.getErrCode() == SHARE_RESULT_SUCCESS) {
				mShareHandler.sendEmptyMessage(MSG_SHARE_SUCCESS);
			} else {
				mShareHandler.sendEmptyMessage(MSG_SHARE_FAILED);
			}
		}

		public void OnCompleteWeiboRepost(ShareRepostResult result) {
			// 本界面不转发
		}

		public void OnError(String error, int TAG) {
			mShareHandler.sendMessage(mShareHandler.obtainMessage(MSG_ERROR, error));
		}
	}
}
