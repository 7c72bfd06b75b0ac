/*
 * Drives the app's comment, news, detail, reply, collection and news search screens under
 * Robolectric while TestServer keeps a StubServer answering the app's requests. Each test builds
 * its activities directly, taps views and then polls the main looper through idle until the
 * expected view state appears, because replies arrive on the app's background threads. The helpers
 * share one pattern: tab builds a fresh MainTabActivity and returns the child activity of the
 * tapped tab, items unwraps the pageable adapter from the header wrapper, and
 * failNextPageThenReload stops and restarts the server around one page load. tearDown puts
 * MainTabActivity back on the first tab so the next test starts from the same place.
 */
package cn.com.quameno.exponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.quameno.exponent.service.CnssApplication;
import cn.com.quameno.exponent.ui.CollectionLstActivity;
import cn.com.quameno.exponent.ui.ExponentSearchTabActivity;
import cn.com.quameno.exponent.ui.LoginActivity;
import cn.com.quameno.exponent.ui.MainTabActivity;
import cn.com.quameno.exponent.ui.NewsDetailActivity;
import cn.com.quameno.exponent.ui.NewsSearchActivity;
import cn.com.quameno.exponent.ui.NewsSearchResultLstActivity;
import cn.com.quameno.exponent.ui.SettingActivity;
import cn.com.quameno.exponent.ui.page.AbstractPageableAdapter;
import cn.com.quameno.exponent.util.AsyncImageLoader;
import cn.com.quameno.exponent.util.CnssConstants;
import cn.com.quameno.exponent.util.FontSizeUtil;
import cn.com.quameno.exponent.util.LoginStatusUtil;
import cn.com.quameno.exponent.util.Md5Util;

/** The comment, news, detail, reply, collection and news search screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class NewsScreensTest {

	/**
	 * TestServer.start only creates a server when none is running, so calling it before every test
	 * reuses one server and brings back one that a failed test left stopped.
	 */
	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@After
	public void tearDown() {
		// switchTab is static, so it needs no activity; returning to tab 0 means the next test's
		// MainTabActivity starts from the first tab, whatever this test tapped.
		MainTabActivity.switchTab(0);
	}

	@Test
	public void commentTabListsCommentsAndRowOpensItsDetail() throws Exception {
		Activity tab = tab(1);
		ListView list = (ListView) tab.findViewById(R.id.lst_default_list);
		// Sixteen rows is one full first page, the same page size the paging tests below count
		// from; the list must also have been made visible.
		idle(() -> items(list).getCount() == 16 && list.getVisibility() == View.VISIBLE);
		// title indexes the wrapped adapter, which holds no header, so index 1 is the second
		// comment, the same row the click below reaches at position 2.
		assertEquals("集装箱班轮联盟的得与失", title(list, 1));
		// Position 2 is the second comment: the pull header sits at position 0.
		list.performItemClick(null, 2, 2);
		// The Robolectric shadow records the Intent instead of launching it, so only the target
		// class and the newsId extra are checked.
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("102", next.getStringExtra("newsId"));
	}

	@Test
	public void newsTabPagesToTheEndAndPullRefreshesTheFirstPage() throws Exception {
		Activity news = tab(2);
		ListView list = (ListView) news.findViewById(R.id.lst_default_list);
		// Worked pages: the first load gives 16 rows, scrolling to the end asks for the next page
		// and the total becomes 20; the footer disappearing marks that the last page has arrived.
		idle(() -> items(list).getCount() == 16);
		scrollToEnd(list);
		idle(() -> items(list).getCount() == 20 && list.getFooterViewsCount() == 0);
		// A second scroll after the last page must neither add a footer nor fetch more rows, which
		// the two assertions check.
		scrollToEnd(list);
		assertEquals("the last page asked for more", 0, list.getFooterViewsCount());
		assertEquals(20, items(list).getCount());

		// Back to the top so the pull header is the first row before the drag starts.
		list.setSelection(0);
		TestServer.idleUntil(() -> true);
		// HeaderViewListAdapter hands back the header view object itself for position 0, so header
		// is the live view whose padding the pull gesture changes.
		View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
		TextView tips = (TextView) header.findViewById(R.id.tv_pull_to_refresh_head_tips);
		// A negative top padding is what keeps the header out of sight; the same value is used to
		// size the drag and to check that the header hides again.
		int hidden = header.getPaddingTop();
		assertTrue("header not hidden", hidden < 0);
		touch(list, MotionEvent.ACTION_DOWN, 10);
		// The list takes the gesture once it passes the touch slop; the pull counts from there.
		int end = 10 - 2 * hidden + 100;
		// With hidden = -60, end = 10 + 120 + 100 = 230, so the moves run 20, 30, … 230 and the
		// drag covers 220 pixels from the down point.
		for (int y = 20; y <= end; y += 10) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, MotionEvent.ACTION_UP, end);
		// Straight after release the tip already shows the refreshing label, before any reply has
		// come back.
		assertEquals(news.getString(R.string.pull_to_refresh_refreshing_label), tips.getText().toString());
		// A refresh reloads only the first page, so the count drops from 20 back to 16, and the
		// header returns to its hidden padding.
		idle(() -> items(list).getCount() == 16 && header.getPaddingTop() == hidden);
		assertEquals(news.getString(R.string.pull_to_refresh_pull_label), tips.getText().toString());
	}

	@Test
	public void nextPageThatFailedArrivesWhenReloadIsTapped() throws Exception {
		// Three lists are checked in turn: comments (second page of 3, so 19), news (second page
		// of 4, so 20) and replies (second page of 2, so 18).
		ListView comments = (ListView) tab(1).findViewById(R.id.lst_default_list);
		idle(() -> items(comments).getCount() == 16);
		failNextPageThenReload(comments);
		idle(() -> items(comments).getCount() == 19);
		// Index 16 is the first row of the retried second page, so its title proves the page
		// arrived rather than the first page being repeated.
		assertEquals("淡季不淡的原因", title(comments, 16));

		ListView news = (ListView) tab(2).findViewById(R.id.lst_default_list);
		idle(() -> items(news).getCount() == 16);
		failNextPageThenReload(news);
		idle(() -> items(news).getCount() == 20);

		NewsDetailActivity detail = detail("1");
		// The reply list is only shown and given an adapter after btn_rotate is tapped, which is
		// why the wait below also checks for a null adapter.
		detail.findViewById(R.id.btn_rotate).performClick();
		ListView replies = (ListView) detail.findViewById(R.id.lst_default_list);
		idle(() -> replies.getAdapter() != null && items(replies).getCount() == 16);
		failNextPageThenReload(replies);
		idle(() -> items(replies).getCount() == 18);
	}

	@Test
	public void detailShowsNewsImagesThroughTheCacheAndTheSavedFontSize() throws Exception {
		// start returns the running server; the picture's URL is built on the same host by
		// replacing the API path with the image path.
		String url = TestServer.start().getUrl().replace("/api/mp_api.php", "/img/1.png");
		// The cache file is named by the MD5 of the URL; deleting it first forces the first load
		// through the server.
		File cached = new File(CnssConstants.STORAGE_PATH + CnssConstants.CACHE_STORE_PATH + Md5Util.md5(url));
		cached.delete();
		// The cache folder is on the SD card, which a phone has mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<NewsDetailActivity> controller = Robolectric.buildActivity(NewsDetailActivity.class, detailIntent("1"));
		// controller.get() returns the activity before any lifecycle call, so the font size is
		// saved as a context setting before onCreate reads it.
		FontSizeUtil.saveContentFontSize(controller.get(), SettingActivity.FONT_SIZE_TYPE.LARGE);
		NewsDetailActivity detail = controller.setup().get();
		idle(() -> detail.findViewById(R.id.lyt_detail_area).getVisibility() == View.VISIBLE);
		assertEquals("干散货运价指数连续三周上涨", text(detail, R.id.tv_news_title));
		assertTrue(text(detail, R.id.tv_content).contains("业内人士表示"));
		// The mdpi qualifier gives a density of 1, so the text size in pixels is the size the
		// LARGE setting applies.
		assertEquals(19f, ((TextView) detail.findViewById(R.id.tv_content)).getTextSize(), 0.01f);
		LinearLayout images = (LinearLayout) detail.findViewById(R.id.lyt_image_list);
		assertEquals(2, images.getChildCount());
		// Both picture rows must have a drawable and the downloaded picture must have been written
		// to the cache file before the cache check below.
		idle(() -> image(images, 0) != null && image(images, 1) != null && cached.exists());
		assertEquals("装船中的散货船", ((TextView) images.getChildAt(0).findViewById(R.id.tv_image_title)).getText().toString());

		// A second load of the same picture comes at once from the cache file, with no request.
		assertNotNull(new AsyncImageLoader().loadDrawable(url, detail, true, (drawable, name) -> {
		}));
	}

	@Test
	public void detailShowsTheAdsTheIndexTabLoaded() throws Exception {
		// The index tab must first show its ad area; the detail screen is then checked without
		// waiting for any ad request of its own.
		Activity index = tab(0);
		idle(() -> index.findViewById(R.id.lyt_ad).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, detail("1").findViewById(R.id.lyt_ad).getVisibility());
	}

	@Test
	public void detailThatFailsToLoadShowsReloadAndRetries() throws Exception {
		// An id the server does not know makes the detail request fail, so the reload panel shows
		// and the detail area stays gone.
		NewsDetailActivity detail = detail("no-such-news");
		View reload = detail.findViewById(R.id.lyt_default_reload);
		idle(() -> reload.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.lyt_detail_area).getVisibility());
		detail.findViewById(R.id.btn_default_reload).performClick();
		// Tapping reload switches to the loading panel at once, before the retry's answer; the
		// retry fails again and the reload panel comes back.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lyt_default_load).getVisibility());
		assertEquals(View.GONE, reload.getVisibility());
		idle(() -> reload.getVisibility() == View.VISIBLE);
	}

	@Test
	public void replyListPagesToItsEnd() throws Exception {
		NewsDetailActivity detail = detail("1");
		detail.findViewById(R.id.btn_rotate).performClick();
		ListView list = (ListView) detail.findViewById(R.id.lst_default_list);
		// Sixteen replies make the first page; paging to the end adds the last 2, for 18, and
		// drops the footer.
		idle(() -> list.getAdapter() != null && items(list).getCount() == 16);
		assertEquals(detail.getString(R.string.reply_lst_title), text(detail, R.id.tv_category_tab_title));
		scrollToEnd(list);
		idle(() -> items(list).getCount() == 18 && list.getFooterViewsCount() == 0);
		scrollToEnd(list);
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void postingAReplyNeedsALoginThenTheReplyIsListed() throws Exception {
		NewsDetailActivity detail = detail("2");
		detail.findViewById(R.id.btn_do_reply_post).performClick();
		// Without a saved login the post button opens LoginActivity instead of sending.
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		// Saving an email is what the login check reads, so the second tap posts; nanoTime makes
		// the text unique among replies earlier runs left on the server.
		LoginStatusUtil.saveEmail(detail, "newsb.reply@example.com");
		String content = "Reply from B " + System.nanoTime();
		((EditText) detail.findViewById(R.id.et_write_reply_input)).setText(content);
		detail.findViewById(R.id.btn_do_reply_post).performClick();
		String done = detail.getString(R.string.reply_post_sucess);
		idle(() -> done.equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.btn_rotate).performClick();
		ListView list = (ListView) detail.findViewById(R.id.lst_default_list);
		idle(() -> list.getAdapter() != null && items(list).getCount() > 1);
		// The newest reply is at row 0, and the user name shown is the saved email's part before
		// the @.
		View row = items(list).getView(0, null, list);
		assertEquals(content, ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("newsb.reply", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
	}

	@Test
	public void collectedNewsIsListedOnceAndRemovedFromTheList() throws Exception {
		// Two detail screens for the same news: the second add is refused as a duplicate, and
		// collected() counts rows in the local collection table, so 1.
		NewsDetailActivity first = detail("3");
		NewsDetailActivity second = detail("3");
		first.findViewById(R.id.btn_add_collection).performClick();
		assertEquals(first.getString(R.string.add_collection_sucess), ShadowToast.getTextOfLatestToast());
		second.findViewById(R.id.btn_add_collection).performClick();
		assertEquals(first.getString(R.string.add_collection_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(1, collected());

		Activity more = tab(3);
		more.findViewById(R.id.lyt_collection).performClick();
		// The tap on the collection row only records an Intent, so the collection screen is built
		// from that Intent here.
		CollectionLstActivity collection = Robolectric
				.buildActivity(CollectionLstActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		ListView list = (ListView) collection.findViewById(R.id.lst_shop_collection_list);
		// This list has no header wrapper, so title reads the plain adapter and index 0 is the
		// only collected news.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("港口吞吐量上半年保持增长", title(list, 0));
		collection.findViewById(R.id.btn_edit).performClick();
		// Rows exist only after layout, so getChildAt(0) needs at least one child before the
		// delete button is looked up.
		TestServer.idleUntil(() -> list.getChildCount() > 0);
		View delete = list.getChildAt(0).findViewById(R.id.btn_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Delete asks for confirmation; only the positive button removes the row from the list and
		// the table.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.idleUntil(() -> true);
		assertEquals(View.VISIBLE, collection.findViewById(R.id.lyt_collection_list_empty).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(0, collected());
	}

	@Test
	public void newsSearchPagesOnlyMatchesAndShowsEmptyForNoMatch() throws Exception {
		Activity more = tab(3);
		more.findViewById(R.id.lyt_exponent_search).performClick();
		ExponentSearchTabActivity tabs = Robolectric
				.buildActivity(ExponentSearchTabActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		// ExponentSearchTabActivity hosts its pages as child activities, and the one shown first
		// must be NewsSearchActivity.
		Activity search = tabs.getLocalActivityManager().getCurrentActivity();
		assertTrue(search instanceof NewsSearchActivity);

		// Enter on a hardware keyboard reaches the editor listener on key down and on key up.
		EditText keyword = (EditText) search.findViewById(R.id.et_keyword);
		keyword.setText("集装箱");
		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// Only one result screen may open, although the editor listener sees the Enter on both key
		// down and key up.
		assertEquals("集装箱", shadowOf(search).getNextStartedActivity().getStringExtra("key_word"));
		assertNull("the result screen opened twice", shadowOf(search).getNextStartedActivity());

		ListView found = results(search, "集装箱");
		idle(() -> items(found).getCount() == 2);
		assertEquals("集装箱出口运价小幅回落", title(found, 0));
		assertEquals("内河航运运量稳步增长", title(found, 1));

		// 19 news hold 指数: a page of 16, and a retried second page of 3.
		ListView many = results(search, "指数");
		idle(() -> items(many).getCount() == 16);
		failNextPageThenReload(many);
		idle(() -> items(many).getCount() == 19);
		assertEquals("航运金融产品交易活跃", title(many, 16));

		// A ListView's context is the activity that inflated it, so getContext gives the result
		// screen whose empty view is checked.
		NewsSearchResultLstActivity none = (NewsSearchResultLstActivity) results(search, "nothing-like-this").getContext();
		View empty = none.findViewById(R.id.lyt_default_list_empty);
		idle(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.lst_default_list).getVisibility());
	}

	// ---- helpers ----

	private static Activity tab(int index) throws Exception {
		// Each call builds a new MainTabActivity from a launcher Intent, taps the wanted tab and
		// returns the child activity it shows.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), MainTabActivity.class.getName());
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, launcher).setup().get();
		main.getTabHost().getTabWidget().getChildTabViewAt(index).performClick();
		// idleUntil with a condition already true runs exactly one pass of the main looper and
		// returns.
		TestServer.idleUntil(() -> true);
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Types the keyword, taps search and opens the result screen with the Intent the search sends. */
	private static ListView results(Activity search, String keyword) {
		((EditText) search.findViewById(R.id.et_keyword)).setText(keyword);
		// The search button only records an Intent; it must name NewsSearchResultLstActivity,
		// which is then built with that same Intent and its extras.
		search.findViewById(R.id.btn_search).performClick();
		Intent sent = shadowOf(search).getNextStartedActivity();
		assertEquals(NewsSearchResultLstActivity.class.getName(), sent.getComponent().getClassName());
		return (ListView) Robolectric.buildActivity(NewsSearchResultLstActivity.class, sent).setup().get()
				.findViewById(R.id.lst_default_list);
	}

	private static Intent detailIntent(String newsId) {
		return new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("newsId", newsId);
	}

	/** The detail screen as the lists open it, once its data has arrived or failed. */
	private static NewsDetailActivity detail(String newsId) throws Exception {
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, detailIntent(newsId)).setup().get();
		// The loading panel going away means the detail data has arrived or the request has
		// failed; the tests tell these apart by the panels they check.
		idle(() -> detail.findViewById(R.id.lyt_default_load).getVisibility() == View.GONE);
		return detail;
	}

	private static void idle(Callable<Boolean> done) throws Exception {
		// The boolean is asserted so a ten second timeout fails the test with "timed out" instead
		// of letting it carry on with stale views.
		assertTrue("timed out", TestServer.idleUntil(done));
	}

	private static AbstractPageableAdapter<?> items(ListView list) {
		// Pageable lists carry a header and footer, so their adapter is a HeaderViewListAdapter;
		// items casts straight through and so only suits those lists.
		return (AbstractPageableAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String title(ListView list, int index) {
		// Works for both wrapped and plain lists, so index always counts data rows, never the
		// header.
		android.widget.ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter ? items(list) : list.getAdapter();
		return ((TextView) adapter.getView(index, null, list).findViewById(R.id.tv_title)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Object image(LinearLayout images, int index) {
		// Null until the picture has loaded into the row's ImageView.
		return ((ImageView) images.getChildAt(index).findViewById(R.id.iv_image_url)).getDrawable();
	}

	/** Brings the last row into view, as a fling to the bottom would, and lets the list lay out. */
	private static void scrollToEnd(ListView list) throws Exception {
		// getCount includes the header and footer, so the last position is the footer, whose
		// coming into view asks for the next page.
		list.setSelection(list.getCount() - 1);
		TestServer.idleUntil(() -> true);
	}

	/** Stops the server, scrolls to the end so the next page fails, starts the server again and taps Reload. */
	private static void failNextPageThenReload(ListView list) throws Exception {
		// The order matters: the server is down when the page is asked for, so that request fails,
		// and is up again before Reload is tapped, so the retry succeeds.
		TestServer.stop();
		scrollToEnd(list);
		View reloading = items(list).getReloadingView();
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		// The page has failed once the last row the wrapper hands out is the adapter's reloading
		// view.
		idle(() -> all.getView(all.getCount() - 1, null, list) == reloading);
		TestServer.start();
		reloading.findViewById(R.id.btn_reloading).performClick();
	}

	private static void touch(ListView list, int action, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same and x stays at 50, so only y changes across a
		// gesture.
		MotionEvent event = MotionEvent.obtain(now, now, action, 50, y, 0);
		list.dispatchTouchEvent(event);
		// The event is recycled after dispatch, so it is not touched after this call.
		event.recycle();
	}

	private static int collected() {
		CnssApplication app = (CnssApplication) RuntimeEnvironment.getApplication();
		// count(*) always returns exactly one row, so moving to the first row is enough to read
		// it.
		Cursor cursor = app.getDbAdapter().rawQuery("select count(*) from collection", null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}
}
