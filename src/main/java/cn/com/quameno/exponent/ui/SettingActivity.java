/*
 * Builds the settings screen. onCreate creates the weibo share invoker first, then wires the back
 * button, then fills and wires each settings row, because the bind rows read the invoker's
 * authorisation state while they are drawn. Font size and language are picked from single-choice
 * dialogs whose item order must match the enum order, since the chosen index is used directly as
 * an enum index. Clearing the cache and unbinding both ask for confirmation first. Bind and unbind
 * results come back through one shared listener, which redraws the bind or unbind row shown for
 * each weibo.
 */
package cn.com.quameno.exponent.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import basic.jar.share.api.ShareInvoker;
import basic.jar.share.api.parents.ShareApi;
import basic.jar.share.api.parents.WeiboAuthListener;
import basic.jar.share.api.result.ShareAuthorizeResult;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.util.CnssConstants;
import cn.com.quameno.exponent.util.FontSizeUtil;
import cn.com.quameno.exponent.util.LanuageSettingUtil;

import java.io.File;
import java.util.Locale;

/**
 * 设置界面：字体大小、语言、清除缓存、意见反馈、微博绑定
 * 
 *
 */
public class SettingActivity extends Activity {

	/**
	 * 正文字体大小
	 */
	public enum FONT_SIZE_TYPE {
		/**
		 * Declaration order is the index order used by fontSizeDialog: SUPER is item 0 and SMALL
		 * is item 3. Reordering these constants without reordering the item strings would save the
		 * wrong size.
		 */
		SUPER, LARGE, MEDIUM, SMALL
	}

	/**
	 * 应用语言
	 */
	public enum LANUAGE_TYPE {
		/**
		 * ENGLISH at index 0 and CHINA at index 1 line up with the locales and item strings in
		 * languageDialog.
		 */
		ENGLISH, CHINA
	}

	/**
	 * Created once in onCreate, before any click listener can run. Every bind, unbind and isAuth
	 * call on this screen goes through it.
	 */
	private ShareInvoker mShareInvoker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);

		// 初始化微博接口
		initShareInvoker();

		// 初始化标题栏
		initTitleButtonBar();

		// Must follow initShareInvoker, because initWindow ends by asking the invoker for the bind
		// state.
		initWindow();
	}

	/**
	 * 创建新浪、腾讯微博接口，授权和解绑的结果都回到同一个监听器
	 */
	private void initShareInvoker() {
		mShareInvoker = new ShareInvoker();
		mShareInvoker.createShareApi(this, CnssConstants.SINA_APP_KEY,
				CnssConstants.SINA_APP_SECRET, null,
				CnssConstants.SINA_REDIRECT_URL, ShareApi.TAG_SINA);
		mShareInvoker.createShareApi(this, CnssConstants.TENCENT_APP_KEY,
				CnssConstants.TENCENT_APP_SECRET, null,
				CnssConstants.TENCENT_REDIRECT_URL, ShareApi.TAG_TECENT);

		// One listener instance serves both weibo tags. renderWeiboBindStatus refreshes both rows,
		// whichever tag reported.
		WeiboAuthListener authListener = new SettingAuthListener();
		mShareInvoker.setAuthListener(authListener, ShareApi.TAG_SINA);
		mShareInvoker.setAuthListener(authListener, ShareApi.TAG_TECENT);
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
		// 字体大小
		TextView fontSizeTv = (TextView) findViewById(R.id.tv_font_size);
		// The saved size comes back as its display label, which fontSizeDialog later matches
		// against its item texts.
		fontSizeTv.setText(FontSizeUtil.getContentFontSize(this));
		findViewById(R.id.lyt_font_size).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						fontSizeDialog();
					}
				});

		// 语言
		TextView languageTv = (TextView) findViewById(R.id.tv_language);
		languageTv.setText(LanuageSettingUtil.getLanuage(this));
		findViewById(R.id.lyt_language).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						languageDialog();
					}
				});

		// 清除缓存
		findViewById(R.id.lyt_clear_cache).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						sureClearCacheDialog();
					}
				});

		// 意见反馈
		findViewById(R.id.lyt_feeback).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(SettingActivity.this, FeedbackActivity.class);
						startActivity(intent);
					}
				});

		// 新浪微博绑定、解绑
		findViewById(R.id.lyt_bind_weibo_sina).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						mShareInvoker.bind_auth(ShareApi.TAG_SINA);
					}
				});
		findViewById(R.id.lyt_unbind_weibo_sina).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						sureUnbindDialog(R.string.are_you_sure_unbind_weibo_sina,
								ShareApi.TAG_SINA);
					}
				});

		// 腾讯微博绑定、解绑
		findViewById(R.id.lyt_bind_weibo_tencent).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						mShareInvoker.bind_auth(ShareApi.TAG_TECENT);
					}
				});
		findViewById(R.id.lyt_unbind_weibo_tencent).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						sureUnbindDialog(R.string.are_you_sure_unbind_weibo_tencent,
								ShareApi.TAG_TECENT);
					}
				});

		// Sets the first visibility of the bind and unbind rows. Later changes come only from the
		// auth listener.
		renderWeiboBindStatus();
	}

	/**
	 * 已授权的微博显示解绑，未授权的显示绑定
	 */
	private void renderWeiboBindStatus() {
		// For each weibo exactly one of the bind and unbind rows is visible, so a tap always
		// offers the action that fits the current state.
		if (mShareInvoker.isAuth(ShareApi.TAG_SINA)) {
			findViewById(R.id.lyt_bind_weibo_sina).setVisibility(View.GONE);
			findViewById(R.id.lyt_unbind_weibo_sina).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.lyt_bind_weibo_sina).setVisibility(View.VISIBLE);
			findViewById(R.id.lyt_unbind_weibo_sina).setVisibility(View.GONE);
		}

		if (mShareInvoker.isAuth(ShareApi.TAG_TECENT)) {
			findViewById(R.id.lyt_bind_weibo_tencent).setVisibility(View.GONE);
			findViewById(R.id.lyt_unbind_weibo_tencent).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.lyt_bind_weibo_tencent).setVisibility(View.VISIBLE);
			findViewById(R.id.lyt_unbind_weibo_tencent).setVisibility(View.GONE);
		}
	}

	/**
	 * 字体大小选择，选项顺序与FONT_SIZE_TYPE一致
	 */
	private void fontSizeDialog() {
		final FONT_SIZE_TYPE[] types = FONT_SIZE_TYPE.values();
		final String[] items = { getString(R.string.super_font_size),
				getString(R.string.large_font_size),
				getString(R.string.medium_font_size),
				getString(R.string.small_font_size) };

		// The stored label is compared with each item text. If none matches, checkedItem stays -1
		// and the dialog opens with nothing selected.
		String fontSize = FontSizeUtil.getContentFontSize(this);
		int checkedItem = -1;
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(fontSize)) {
				checkedItem = i;
			}
		}

		new AlertDialog.Builder(this)
				.setTitle(R.string.content_font_size)
				.setSingleChoiceItems(items, checkedItem,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// which indexes both types and items, so the saved enum and the
								// shown label stay in step.
								FontSizeUtil.saveContentFontSize(SettingActivity.this, types[which]);
								TextView fontSizeTv = (TextView) findViewById(R.id.tv_font_size);
								fontSizeTv.setText(items[which]);
							}
						}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * 语言选择，选项顺序与LANUAGE_TYPE一致。
	 * 语言改变后返回RESULT_OK，更多界面收到后关闭并广播重新打开主界面
	 */
	private void languageDialog() {
		final LANUAGE_TYPE[] types = LANUAGE_TYPE.values();
		// Parallel to types and items: index 0 is English in every array and index 1 is Chinese.
		final Locale[] locales = { Locale.ENGLISH, Locale.CHINA };
		final String[] items = { getString(R.string.setting_language_engilsh),
				getString(R.string.setting_language_china) };

		String lanuage = LanuageSettingUtil.getLanuage(this);
		int checkedItem = -1;
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(lanuage)) {
				checkedItem = i;
			}
		}
		// Copied to a final local so the click listener can compare the new choice with the
		// selection the dialog opened with.
		final int currentItem = checkedItem;

		new AlertDialog.Builder(this)
				.setTitle(R.string.setting_language_title)
				.setSingleChoiceItems(items, checkedItem,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// 选择当前语言时不做切换
								if (which != currentItem) {
									// Saves the choice, then applies the matching locale.
									// Finishing at once with RESULT_OK means this screen is not
									// redrawn in the new language. Picking the current entry only
									// closes the dialog and sets no result.
									LanuageSettingUtil.saveLanuage(SettingActivity.this, types[which]);
									LanuageSettingUtil.switchLanguage(SettingActivity.this, locales[which]);
									setResult(RESULT_OK);
									finish();
								}
							}
						}).setNegativeButton(R.string.cancel, null).show();
	}

	private void sureClearCacheDialog() {
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.you_make_sure_clear_cache))
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// Deletion runs on the UI thread after the dialog closes, and no
								// message confirms it.
								clearCache();
							}
						}).create().show();
	}

	/**
	 * 删除图片缓存目录下的文件(AsyncImageLoader和截图都存放在这里)
	 */
	private void clearCache() {
		File cacheDir = new File(CnssConstants.STORAGE_PATH + CnssConstants.CACHE_STORE_PATH);
		// 目录不存在时listFiles返回null
		File[] files = cacheDir.listFiles();
		if (files != null) {
			// Only direct entries are removed. File.delete returns false for a non-empty
			// subdirectory and the result is ignored, so such entries remain.
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
	}

	/**
	 * messageId picks the confirmation text and weiboTag picks the account. The unbind happens
	 * only on OK, and its outcome arrives later through SettingAuthListener.OnUnbind.
	 */
	private void sureUnbindDialog(int messageId, final int weiboTag) {
		new AlertDialog.Builder(this)
				.setMessage(getString(messageId))
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								mShareInvoker.unbind(weiboTag);
							}
						}).create().show();
	}

	/**
	 * 授权、解绑完成后刷新绑定状态
	 */
	private class SettingAuthListener implements WeiboAuthListener {

		/**
		 * Redraws whatever the result's error code is, because the row choice depends only on
		 * isAuth.
		 */
		public void OnCompleteAuthorize(ShareAuthorizeResult result) {
			renderWeiboBindStatus();
		}

		public void OnUnbind(int code, int TAG) {
			renderWeiboBindStatus();
		}

		public void OnCancel(int TAG) {
			// 取消授权，状态不变
		}

		/**
		 * The library's error text is shown as it is, and the bind rows are left unchanged.
		 */
		public void OnError(String error, int TAG) {
			Toast.makeText(SettingActivity.this, error, Toast.LENGTH_SHORT).show();
		}
	}
}
