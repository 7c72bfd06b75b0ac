/*
 * Tests sharing to weibo and the weibo bind rows of the settings, using SinaPlatform and
 * TecentPlatform, which are reset before each test so tokens and statuses do not leak between
 * tests. shareIntentFromExponentList captures the share Intent from the first tab, and
 * postAndGetStatus posts through WeiboShareActivity, confirms the sign-in, waits for the success
 * toast and reads the newest status back from SinaPlatform with the access token SinaManager
 * saved. Native graphics mode gives real bitmaps, which the screenshot file and its width check
 * depend on.
 */
package cn.com.quameno.exponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import basic.jar.share.api.adapter.TecentResultActivity;
import basic.jar.share.api.db.SinaManager;
import basic.jar.share.com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import basic.jar.share.com.weibo.net.Weibo;
import cn.com.quameno.exponent.ui.MainTabActivity;
import cn.com.quameno.exponent.ui.NewsDetailActivity;
import cn.com.quameno.exponent.ui.SettingActivity;
import cn.com.quameno.exponent.ui.WeiboShareActivity;
import stubs.weibo.SinaPlatform;
import stubs.weibo.TecentPlatform;

/** Sharing to weibo from the app's screens, and the weibo rows of the settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class WeiboShareTest {

	@Before
	public void setUp() throws Exception {
		// The tab screens load their data from the server before share can be pressed.
		TestServer.start();
		SinaPlatform.reset();
		TecentPlatform.reset();
	}

	@Test
	public void exponentShareOpensSinaShareWithScreenshot() throws Exception {
		Intent share = shareIntentFromExponentList();
		assertEquals(WeiboShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("sina", share.getStringExtra("weiboType"));
		// The screenshot written before the share screen opens must be a non-empty file, and the
		// share screen must show it as a bitmap with a real width.
		assertTrue(new File(share.getStringExtra("screenShotPath")).length() > 0);
		WeiboShareActivity act = Robolectric.buildActivity(WeiboShareActivity.class, share).setup().get();
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) act.findViewById(R.id.iv_screen_shot)).getDrawable();
		assertTrue(shown.getBitmap().getWidth() > 0);
	}

	@Test
	public void typingCountsDownFrom140() throws Exception {
		// An empty screenShotPath means a share with text only.
		Intent share = new Intent(RuntimeEnvironment.getApplication(), WeiboShareActivity.class)
				.putExtra("weiboType", "sina").putExtra("screenShotPath", "");
		WeiboShareActivity act = Robolectric.buildActivity(WeiboShareActivity.class, share).setup().get();
		TextView left = act.findViewById(R.id.tv_can_input_body);
		EditText content = act.findViewById(R.id.et_content);
		// The counter shows 140 minus the typed length: "航运" is 2 characters, giving 138.
		assertEquals("140", left.getText().toString());
		content.setText("航运");
		assertEquals("138", left.getText().toString());
		// The text is 140 NUL characters turned into 'a'; the 'b' appended at the end is refused,
		// so the length stays 140 and the counter shows 0.
		content.setText(new String(new char[140]).replace('\0', 'a'));
		content.setSelection(140);
		content.append("b");
		assertEquals(140, content.length());
		assertEquals("0", left.getText().toString());
	}

	@Test
	public void postWhenNotBoundAuthorizesThenSharesScreenshot() throws Exception {
		Intent share = shareIntentFromExponentList();
		String path = share.getStringExtra("screenShotPath");
		JSONObject status = postAndGetStatus(share, "今日指数");
		// A screenshot share reaches the platform as a file URL of the screenshot's absolute path.
		assertEquals("file://" + new File(path).getAbsolutePath(), status.getString("original_pic"));
	}

	@Test
	public void newsDetailSharesTextOnly() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("newsId", "1");
		NewsDetailActivity news = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
		news.findViewById(R.id.btn_share).performClick();
		// Item 0 of the share dialog is the Sina choice, as in shareIntentFromExponentList.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent share = shadowOf(news).getNextStartedActivity();
		assertEquals("", share.getStringExtra("screenShotPath"));
		JSONObject status = postAndGetStatus(share, "新闻");
		// A news share sends no picture, so the status has no original_pic.
		assertTrue(status.isNull("original_pic"));
	}

	@Test
	public void sinaTextShareFailureToastsThePlatformsErrorText() throws Exception {
		Intent share = new Intent(RuntimeEnvironment.getApplication(), WeiboShareActivity.class)
				.putExtra("weiboType", "sina").putExtra("screenShotPath", "");
		// The first post binds the account and saves a token; expiring that token on the platform
		// makes the second post fail.
		postAndGetStatus(share, "第一条");
		SinaPlatform.get().expireToken(new SinaManager(RuntimeEnvironment.getApplication()).getAccessToken());
		WeiboShareActivity act = Robolectric.buildActivity(WeiboShareActivity.class, share).setup().get();
		((EditText) act.findViewById(R.id.et_content)).setText("第二条");
		act.findViewById(R.id.btn_post).performClick();
		// The toast shows the error text the platform returned, and the screen stays open after
		// the failure.
		assertTrue(TestServer.idleUntil(() -> "expired_token".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(act.isFinishing());
	}

	@Test
	public void settingRowsBindAndUnbind() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		// Each pair is a bind row and its unbind row, which must swap visibility on bind and swap
		// back on unbind.
		int[][] rows = { { R.id.lyt_bind_weibo_sina, R.id.lyt_unbind_weibo_sina },
				{ R.id.lyt_bind_weibo_tencent, R.id.lyt_unbind_weibo_tencent } };
		for (int[] row : rows) {
			View bind = setting.findViewById(row[0]);
			View unbind = setting.findViewById(row[1]);
			assertEquals(View.VISIBLE, bind.getVisibility());
			bind.performClick();
			// The Sina bind only needs the dialog's positive button; the Tencent bind goes through
			// its authorize web page.
			if (row[0] == R.id.lyt_bind_weibo_sina) {
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			} else {
				allowTecent(setting);
			}
			// Idling lets the bind result reach the settings screen before the visibility checks.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.GONE, bind.getVisibility());
			assertEquals(View.VISIBLE, unbind.getVisibility());
			unbind.performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, bind.getVisibility());
			assertEquals(View.GONE, unbind.getVisibility());
		}
	}

	/** Opens the first tab, waits for the child pages, presses share and chooses Sina. */
	private Intent shareIntentFromExponentList() throws Exception {
		// Resets the static tab choice so the MainTabActivity built below opens on the first tab.
		MainTabActivity.switchTab(0);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), MainTabActivity.class.getName());
		final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, launcher).setup().get();
		// The child page's list becomes visible only after its data has loaded, and the share
		// button is pressed after that.
		assertTrue(TestServer.idleUntil(() -> {
			Activity tab = main.getLocalActivityManager().getCurrentActivity();
			View list = tab == null ? null : tab.findViewById(R.id.lyt_child_lst);
			return list != null && list.getVisibility() == View.VISIBLE;
		}));
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		tab.findViewById(R.id.btn_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent share = shadowOf(tab).getNextStartedActivity();
		// The share Intent is looked for on the child tab first and then on its host
		// MainTabActivity.
		return share != null ? share : shadowOf(main).getNextStartedActivity();
	}

	/** Types, posts, allows the Sina sign-in, waits for the success toast; the platform's newest status. */
	private JSONObject postAndGetStatus(Intent share, String text) throws Exception {
		WeiboShareActivity act = Robolectric.buildActivity(WeiboShareActivity.class, share).setup().get();
		((EditText) act.findViewById(R.id.et_content)).setText(text);
		act.findViewById(R.id.btn_post).performClick();
		// Posting while unbound opens a sign-in dialog, and its positive button lets the
		// authorization go ahead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestServer.idleUntil(() -> act.getString(R.string.weibo_share_sucess).equals(ShadowToast.getTextOfLatestToast())));
		// A successful post finishes the share screen.
		assertTrue(act.isFinishing());
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", new SinaManager(act).getAccessToken());
		// The user timeline is read with the saved token, and its first status is taken as the
		// newest, so it must hold the text just posted.
		SinaPlatform.Reply reply = SinaPlatform.get().call("GET", Weibo.SERVER + "statuses/user_timeline.json", params);
		JSONObject status = new JSONObject(reply.text).getJSONArray("statuses").getJSONObject(0);
		assertEquals(text, status.getString("text"));
		return status;
	}

	private void allowTecent(Activity from) {
		// Binding Tencent starts TecentResultActivity, which starts the authorize page for a
		// result; the page's result after Allow is fed back through receiveResult.
		Intent start = shadowOf(from).getNextStartedActivity();
		TecentResultActivity result = Robolectric.buildActivity(TecentResultActivity.class, start).setup().get();
		ShadowActivity.IntentForResult page = shadowOf(result).getNextStartedActivityForResult();
		OAuthV2AuthorizeWebView web = Robolectric.buildActivity(OAuthV2AuthorizeWebView.class, page.intent).setup().get();
		web.findViewById(OAuthV2AuthorizeWebView.ID_ALLOW).performClick();
		shadowOf(result).receiveResult(page.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		assertFalse(shadowOf(web).getResultIntent() == null);
	}
}
