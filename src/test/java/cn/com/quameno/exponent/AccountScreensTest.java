/*
 * Drives the account screens end to end under Robolectric. Each test builds MainTabActivity on its
 * More tab through moreTab, then follows taps into the login, registration, feedback, settings and
 * about screens, building each next activity from the exact Intent the previous one fired. Replies
 * come from TestServer, and tests wait through TestServer.idleUntil on a visible outcome, such as
 * a toast or a finishing activity, rather than sleeping. Results travel back through returnResult,
 * which feeds the finished screen's result code and Intent into its caller.
 * MainTabActivity.switchTab is static, so resetStartTab puts tab 0 back after every test.
 */
package cn.com.quameno.exponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.quameno.exponent.service.CnssApplication;
import cn.com.quameno.exponent.ui.AboutActivity;
import cn.com.quameno.exponent.ui.FeedbackActivity;
import cn.com.quameno.exponent.ui.LoginActivity;
import cn.com.quameno.exponent.ui.MainTabActivity;
import cn.com.quameno.exponent.ui.MoreActivity;
import cn.com.quameno.exponent.ui.RegisterActivity;
import cn.com.quameno.exponent.ui.SettingActivity;
import cn.com.quameno.exponent.util.CnssConstants;
import cn.com.quameno.exponent.util.FontSizeUtil;
import cn.com.quameno.exponent.util.LanuageSettingUtil;
import cn.com.quameno.exponent.util.LoginStatusUtil;
import cn.com.quameno.exponent.util.StringValidator;

/** Login, registration, feedback, settings and about, reached from the More tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	/**
	 * switchTab is static, so without this the tab picked by moreTab (3), or by a test, would
	 * carry over into the next test's MainTabActivity.
	 */
	@After
	public void resetStartTab() {
		MainTabActivity.switchTab(0);
	}

	@Test
	public void loginFromMoreRefusesWrongPasswordThenSavesLoginAndLogsOut() throws Exception {
		MoreActivity more = moreTab();
		// Logged out, More shows only the login row; assertVisible expects the hidden row to be
		// GONE, so an INVISIBLE row would fail here.
		assertVisible(more, R.id.lyt_login, true);
		assertVisible(more, R.id.lyt_logout, false);
		final LoginActivity login = open(more, R.id.lyt_login, LoginActivity.class);

		type(login, R.id.et_email, "demo@example.com");
		type(login, R.id.et_password, "654321");
		((CheckBox) login.findViewById(R.id.cb_auto_login)).setChecked(true);
		// The auto-login box is checked first; that is why the later successful login is expected
		// to be saved through LoginStatusUtil.
		login.findViewById(R.id.btn_do_login).performClick();
		assertTrue(TestServer.idleUntil(() -> "密码错误".equals(toast())));
		// A wrong password must leave the screen open and store nothing: neither the saved email
		// nor the application's currentEmail may be set.
		assertFalse(login.isFinishing());
		assertEquals("", LoginStatusUtil.getEmail(login));
		assertEquals("", ((CnssApplication) login.getApplication()).currentEmail);

		// Same screen and email with the corrected password; the auto-login box is still checked
		// from before.
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_do_login).performClick();
		assertTrue(TestServer.idleUntil(login::isFinishing));
		assertEquals(login.getString(R.string.login_sucess), toast());
		assertEquals("demo@example.com", LoginStatusUtil.getEmail(login));
		assertEquals("123456", LoginStatusUtil.getPassword(login));
		// The raw preference value must be non-empty yet must not contain the typed password, so
		// the stored form has to differ from the plain text.
		String saved = login.getSharedPreferences(CnssConstants.PASS_WORD_FILE_NAME, Activity.MODE_PRIVATE)
				.getString(CnssConstants.PASS_WORD_KEY_VALUE, "");
		assertFalse("the password is saved in plain text: " + saved, saved.isEmpty() || saved.contains("123456"));
		// Feeding the login result back into More is what makes it swap the login row for the
		// logout row.
		returnResult(more, login);
		assertVisible(more, R.id.lyt_login, false);
		assertVisible(more, R.id.lyt_logout, true);

		// Logout asks first; only the positive button clears the saved email and brings the login
		// row back.
		more.findViewById(R.id.lyt_logout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(more.getString(R.string.are_you_sure_login_out), shadowOf(dialog).getMessage());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertVisible(more, R.id.lyt_login, true);
		assertEquals("", LoginStatusUtil.getEmail(more));
	}

	@Test
	public void loginClosedWhileItsRequestRunsClosesItsProgressDialog() throws Exception {
		MoreActivity more = moreTab();
		more.findViewById(R.id.lyt_login).performClick();
		ActivityController<LoginActivity> controller = Robolectric
				.buildActivity(LoginActivity.class, shadowOf(more).getNextStartedActivity()).setup();
		LoginActivity login = controller.get();
		type(login, R.id.et_email, "demo@example.com");
		type(login, R.id.et_password, "123456");
		CountDownLatch release = new CountDownLatch(1);
		// Requests carrying mode shzx2.1 are held until release opens, which keeps the progress
		// dialog on screen while the activity is torn down.
		TestServer.start().hold("mode", "shzx2.1", release);
		try {
			login.findViewById(R.id.btn_do_login).performClick();
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			// Pausing, stopping and destroying the activity must dismiss the dialog it showed,
			// instead of leaving it attached to a dead window.
			controller.pause().stop().destroy();
			assertFalse("the progress dialog outlived its screen", progress.isShowing());
			// Once released, the request still completes and its success toast appears, so the
			// result handler has to cope with its activity being gone.
			release.countDown();
			assertTrue(TestServer.idleUntil(() -> login.getString(R.string.login_sucess).equals(toast())));
		} finally {
			// A second countDown is harmless once the latch is at zero, and it frees the held
			// server thread if an assertion failed earlier.
			release.countDown();
		}
	}

	@Test
	public void registerFromLoginChecksEmailRegistersOnceAndFillsLogin() throws Exception {
		LoginActivity login = open(moreTab(), R.id.lyt_login, LoginActivity.class);
		final RegisterActivity register = open(login, R.id.btn_go_2_register, RegisterActivity.class);
		// nanoTime makes the address new on every run, so the first registration cannot collide
		// with one the server already holds.
		String email = "new" + System.nanoTime() + "@example.com";

		// An address with no dot after the @ fails the local check: a toast appears but no
		// progress dialog, so nothing was sent.
		fillRegister(register, "new@example", "secret");
		assertEquals(register.getString(R.string.email_not_rules), toast());
		assertNull("no request was sent", ShadowDialog.getLatestDialog());

		fillRegister(register, email, "secret");
		assertTrue(TestServer.idleUntil(register::isFinishing));
		assertEquals(register.getString(R.string.register_sucess), toast());
		// A successful registration hands its email and password back, and login fills its two
		// fields from that result.
		returnResult(login, register);
		assertEquals(email, text(login, R.id.et_email));
		assertEquals("secret", text(login, R.id.et_password));

		// Registering the same address a second time must be refused by the server with an error
		// toast, leaving the screen open.
		final RegisterActivity again = open(login, R.id.btn_go_2_register, RegisterActivity.class);
		fillRegister(again, email, "other");
		assertTrue(TestServer.idleUntil(() -> "该邮箱已被注册".equals(toast())));
		assertFalse(again.isFinishing());
	}

	@Test
	public void feedbackCountsDownSendsToLoginThenPostsWhenLoggedInWithoutAutoLogin() throws Exception {
		SettingActivity setting = open(moreTab(), R.id.lyt_setting, SettingActivity.class);
		final FeedbackActivity feedback = open(setting, R.id.lyt_feeback, FeedbackActivity.class);
		// The counter shows the characters left out of 140; typing the eight characters of the
		// text leaves 140 − 8 = 132.
		assertEquals("140", text(feedback, R.id.tv_can_input_body));
		type(feedback, R.id.et_content, "Good app");
		assertEquals("132", text(feedback, R.id.tv_can_input_body));

		// Posting while logged out opens login instead of sending, and feedback stays open
		// underneath it.
		final LoginActivity login = open(feedback, R.id.btn_post, LoginActivity.class);
		assertFalse(feedback.isFinishing());
		type(login, R.id.et_email, "demo@example.com");
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_do_login).performClick();
		assertTrue(TestServer.idleUntil(login::isFinishing));
		// Without auto-login, the login succeeds but nothing is saved; the post below still goes
		// through, so it relies on login state held apart from these preferences.
		assertEquals("", LoginStatusUtil.getEmail(login));

		// System.out is swapped for a UTF-8 buffer to catch the line printed when the feedback
		// arrives, and it is restored in finally even if the wait fails.
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			feedback.findViewById(R.id.btn_post).performClick();
			assertTrue(TestServer.idleUntil(feedback::isFinishing));
		} finally {
			System.setOut(console);
		}
		assertEquals(feedback.getString(R.string.feedback_sucess), toast());
		// The printed line carries the logged-in email and the typed text, which shows the post
		// used the session from the earlier login.
		assertTrue(printed.toString("UTF-8").contains("Feedback from demo@example.com: Good app"));
	}

	@Test
	public void fontSizeChoiceIsSavedAndShown() throws Exception {
		SettingActivity setting = open(moreTab(), R.id.lyt_setting, SettingActivity.class);
		String medium = setting.getString(R.string.medium_font_size);
		assertEquals("the default size", medium, text(setting, R.id.tv_font_size));

		setting.findViewById(R.id.lyt_font_size).performClick();
		// Item 1 of the size dialog is the large size; choosing it saves that label through
		// FontSizeUtil and shows it on the row.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		String large = setting.getString(R.string.large_font_size);
		assertEquals(large, FontSizeUtil.getContentFontSize(setting));
		assertEquals(large, text(setting, R.id.tv_font_size));

		setting.findViewById(R.id.lyt_font_size).performClick();
		// Reopening the dialog must pre-check the saved choice at position 1.
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
	}

	@Test
	public void englishIsSavedAndReopensMoreTabWithEnglishData() throws Exception {
		MoreActivity more = moreTab();
		SettingActivity setting = open(more, R.id.lyt_setting, SettingActivity.class);
		assertEquals("the default language", setting.getString(R.string.setting_language_china),
				text(setting, R.id.tv_language));

		setting.findViewById(R.id.lyt_language).performClick();
		// Item 0 is English: choosing it stores the language, switches the resource locale at once
		// and finishes settings with RESULT_OK.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("English", LanuageSettingUtil.getLanuage(setting));
		assertEquals(Locale.ENGLISH, setting.getResources().getConfiguration().locale);
		assertTrue(setting.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());

		// The manifest must register SwitchReceiver for this action inside the app's package, or
		// the broadcast checked below would reach no receiver.
		String action = "cn.com.quameno.exponent.service.language";
		assertEquals("SwitchReceiver is in the manifest", "cn.com.quameno.exponent.service.SwitchReceiver",
				more.getPackageManager().queryBroadcastReceivers(new Intent(action).setPackage(more.getPackageName()), 0)
						.get(0).activityInfo.name);
		// Tab 0 is set first, so when the reopened MainTabActivity still lands on More, the app
		// itself chose that tab rather than leftover static state from moreTab.
		MainTabActivity.switchTab(0);
		// Delivering RESULT_OK to More makes it finish, send the language broadcast and start
		// MainTabActivity anew.
		returnResult(more, setting);
		assertTrue(more.isFinishing());
		// The return value is ignored; the call is used only to let queued work run before the
		// recorded broadcasts are read.
		TestServer.idleUntil(() -> true);
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> action.equals(sent.getAction())));

		// The next start recorded on the application must be MainTabActivity, and building it from
		// that Intent must open the More tab.
		Intent reopen = shadowOf(app).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), reopen.getComponent().getClassName());
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, reopen).setup().get();
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		assertEquals("the More tab", MoreActivity.class, tab.getClass());
		final AboutActivity about = open(tab, R.id.lyt_about_us, AboutActivity.class);
		// Once loaded, the about address must be the English text, which shows the saved language
		// also reaches the server request.
		assertTrue(TestServer.idleUntil(() -> "100 Example Road, Pudong, Shanghai".equals(text(about, R.id.tv_address))));
	}

	@Test
	public void clearCacheEmptiesCacheFolderOnlyWhenConfirmed() throws Exception {
		SettingActivity setting = open(moreTab(), R.id.lyt_setting, SettingActivity.class);
		// The cache folder under STORAGE_PATH is created and seeded with one file; createNewFile
		// returns false when the file is left from an earlier run, hence the exists fallback.
		File cache = new File(CnssConstants.STORAGE_PATH + CnssConstants.CACHE_STORE_PATH);
		cache.mkdirs();
		File picture = new File(cache, "picture.png");
		assertTrue(picture.createNewFile() || picture.exists());

		setting.findViewById(R.id.lyt_clear_cache).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(setting.getString(R.string.you_make_sure_clear_cache), shadowOf(dialog).getMessage());
		// The negative button must leave the file in place; only the positive button empties the
		// folder, and the folder itself remains, as listFiles shows.
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(picture.exists());

		setting.findViewById(R.id.lyt_clear_cache).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, cache.listFiles().length);
	}

	@Test
	public void aboutShowsServerDataAndItsRowsCallMailAndBrowse() throws Exception {
		final AboutActivity about = open(moreTab(), R.id.lyt_about_us, AboutActivity.class);
		// The scroll view turns visible only after the server data is applied, so it serves as the
		// load signal.
		assertTrue(TestServer.idleUntil(() -> about.findViewById(R.id.sv_about_us).getVisibility() == View.VISIBLE));
		assertEquals("021-5555 0100", text(about, R.id.tv_tel));
		assertEquals("service@example.com", text(about, R.id.tv_email));
		assertEquals("http://www.example.com", text(about, R.id.tv_website));
		assertEquals("上海市浦东新区示例路100号", text(about, R.id.tv_address));

		// Calling goes through a confirming dialog, while the mail and web rows start their
		// Intents directly.
		about.findViewById(R.id.lyt_tel).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// The dialed URI keeps only digits: the dash and the space in the shown number are
		// stripped.
		assertIntent(about, Intent.ACTION_CALL, "tel:02155550100");
		about.findViewById(R.id.lyt_email).performClick();
		assertIntent(about, Intent.ACTION_SENDTO, "mailto:service@example.com");
		about.findViewById(R.id.lyt_website).performClick();
		assertIntent(about, Intent.ACTION_VIEW, "http://www.example.com");
	}

	@Test
	public void aboutWebsiteWithoutSchemeOpensInBrowser() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A browser activity is registered that accepts VIEW with the http scheme, so only an http
		// URI can resolve to it.
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
		// One reply for mode shzx1.9 gives a website without a scheme and an empty address.
		TestServer.start().replyOnce("shzx1.9", "{\"website\":\"example.com\",\"email\":\"service@example.com\","
				+ "\"telephone\":\"021-5555 0100\",\"address\":\"\"}");
		final AboutActivity about = open(moreTab(), R.id.lyt_about_us, AboutActivity.class);
		assertTrue(TestServer.idleUntil(() -> "example.com".equals(text(about, R.id.tv_website))));
		// startActivity now fails, as on a phone, when no app takes the intent
		shadowOf(app).checkActivities(true);
		about.findViewById(R.id.lyt_website).performClick();
		// The website row must add the http scheme before starting the view; an Intent for the
		// bare text would find no handler and now throw.
		assertIntent(about, Intent.ACTION_VIEW, "http://example.com");
	}

	@Test
	public void isEmailAcceptsOnlyWholeAddresses() {
		for (String good : new String[] { "demo@example.com", "first.last+tag@mail.example.co", "a_b-c@sub-d.example.org" }) {
			assertTrue(good, StringValidator.isEmail(good));
		}
		// Each rejected string breaks one rule: an empty part, a missing or doubled @, a
		// one-letter last label, an empty or doubled dot, or a space inside or at the end.
		for (String bad : new String[] { "", "demo", "demo@", "@example.com", "demo@example", "demo@example.c",
				"demo@.com", "demo@example..com", "demo@@example.com", "de mo@example.com", "demo@example.com " }) {
			assertFalse(bad, StringValidator.isEmail(bad));
		}
	}

	/** MainTabActivity started on the More tab, as the app opens it after a language change. */
	private static MoreActivity moreTab() throws Exception {
		// The server is started before the tab host is built, so the tab's first requests already
		// find it.
		TestServer.start();
		MainTabActivity.switchTab(3);
		// setup runs create through resume and visible; the tab host then holds More as its
		// current child activity.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		return (MoreActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** Clicks a view and starts the activity it asked for, from that very Intent. */
	private static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
		from.findViewById(viewId).performClick();
		// peek leaves the Intent queued, so returnResult can later take it with
		// getNextStartedActivity and pair it with the result.
		Intent intent = shadowOf(from).peekNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private static void returnResult(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		// receiveResult looks up the request by its original Intent, which is why open only peeked
		// at it.
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivity(),
				shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/**
	 * Both password fields get the same value, so only the email can make registration fail
	 * locally.
	 */
	private static void fillRegister(RegisterActivity register, String email, String password) {
		type(register, R.id.et_email, email);
		type(register, R.id.et_password, password);
		type(register, R.id.et_re_password, password);
		register.findViewById(R.id.btn_do_register).performClick();
	}

	private static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Dialog buttons post their click to the main looper. */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Without idling, the button's listener would not yet have run when the next assertion
		// reads state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String toast() {
		// Null when no toast has been shown; the callers compare with equals on the expected
		// string, or through assertEquals, so a null is handled.
		return ShadowToast.getTextOfLatestToast();
	}

	private static void assertVisible(Activity activity, int id, boolean visible) {
		assertEquals(visible ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
	}

	private static void assertIntent(Activity from, String action, String data) {
		// The Intent is taken rather than peeked, so consecutive calls check consecutive starts in
		// order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(action, intent.getAction());
		assertEquals(Uri.parse(data), intent.getData());
	}
}
