/*
 * Exercises the index tab and its neighbours under Robolectric, with native graphics on a fixed
 * 360 by 640 dp screen: child index pages in a ViewFlow, the flip to a list, the detail chart and
 * its period buttons, date search, the shared ad banner, NetAdapter error replies and the chart
 * views' drawing of degenerate data. Each screen test starts TestServer and MainTabActivity on a
 * chosen tab through startMain and waits with TestServer.idleUntil for a view to turn visible.
 * Taps are followed by building the next activity from the Intent the previous one started. Some
 * expected values are read straight from the server with serverGet, so they follow whatever data
 * it serves.
 */
package cn.com.quameno.exponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.com.quameno.exponent.model.ChartEntity;
import cn.com.quameno.exponent.net.NetAdapter;
import cn.com.quameno.exponent.ui.CommentLstActivity;
import cn.com.quameno.exponent.ui.ExponentDetailAcivity;
import cn.com.quameno.exponent.ui.ExponentSearchActivity;
import cn.com.quameno.exponent.ui.ExponentSearchTabActivity;
import cn.com.quameno.exponent.ui.MainTabActivity;
import cn.com.quameno.exponent.ui.NewsDetailActivity;
import cn.com.quameno.exponent.ui.NewsLstActivity;
import cn.com.quameno.exponent.ui.widget.ChartInChildView;
import cn.com.quameno.exponent.ui.widget.ChartInDetailView;
import cn.com.quameno.exponent.ui.widget.ChartInLstView;
import cn.com.quameno.exponent.ui.widget.FloatingTextAndLineView;

/** The index screens: the index tab, its flip, the detail chart, date search and the ad banner. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class IndexScreensTest {

	@Test
	public void startShowsChildPagesAndAdsAndTabsSwitch() throws Exception {
		MainTabActivity main = startMain(MainTabActivity.TAB_1);
		Activity index = current(main);
		waitChildPages(index);
		// The first page is BCI, so the title joins that code with the unit string.
		assertEquals("BCI " + index.getString(R.string.expontent_detail_title_unit), text(index, R.id.tv_category_tab_detail_title));
		View page = ((org.taptwo.android.widget.ViewFlow) index.findViewById(R.id.viewflow)).getSelectedView();
		// The expected value comes from the same query the screen uses: info.index of the first
		// array element.
		JSONObject info = new JSONArray(serverGet("mode=shzx5.3")).getJSONObject(0).getJSONObject("info");
		assertEquals("好望角型船运价指数", text(page, R.id.tv_name));
		assertEquals(info.getString("index"), text(page, R.id.tv_index));
		assertEquals("2012-07-06", text(page, R.id.tv_date));
		// The ads arrive apart from the pages, so their banner is waited for on its own.
		assertTrue(TestServer.idleUntil(() -> index.findViewById(R.id.lyt_ad).getVisibility() == View.VISIBLE));
		assertEquals("干散货运价指数连续三周上涨", adTitle(index));

		// Tapping the second tab swaps the current child for the comment list and recolors the
		// labels: white for the chosen tab, light gray for the others.
		main.getTabWidget().getChildAt(MainTabActivity.TAB_2).performClick();
		assertTrue(current(main) instanceof CommentLstActivity);
		int white = main.getResources().getColor(R.color.white);
		int gray = main.getResources().getColor(R.color.light_gray);
		assertEquals(white, tabLabelColor(main, MainTabActivity.TAB_2));
		assertEquals(gray, tabLabelColor(main, MainTabActivity.TAB_1));
	}

	@Test
	public void flipShowsIndexListAndRowOpensDetail() throws Exception {
		MainTabActivity main = startMain(MainTabActivity.TAB_1);
		Activity index = current(main);
		waitChildPages(index);
		index.findViewById(R.id.btn_rotate).performClick();
		ListView list = (ListView) index.findViewById(R.id.lst_default_list);
		// The flip is an animation that idling alone does not advance; each poll also draws the
		// screen, and the wait ends once the back face shows a list with more than one row.
		assertTrue("the flip did not end on the list", TestServer.idleUntil(() -> {
			runAnimations(main);
			return index.findViewById(R.id.lyt_1).getVisibility() == View.VISIBLE
					&& list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() > 1;
		}));
		assertEquals(index.getString(R.string.rotate_to_detail), text(index, R.id.btn_rotate));
		// The list is measured and laid out by hand at 360 px wide so its rows exist as child
		// views; position 1 is then the second row.
		list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 360, 2000);
		View row = list.getChildAt(1);
		assertEquals("BDI", text(row, R.id.tv_category_name));
		assertEquals("干散货综合运价指数", text(row, R.id.tv_c_name));
		list.performItemClick(row, 1, 1);
		Intent next = shadowOf(index).getNextStartedActivity();
		assertEquals(ExponentDetailAcivity.class.getName(), next.getComponent().getClassName());
		// The row's type reaches the detail screen as a lower-case extra.
		assertEquals("bdi", next.getStringExtra("type"));
	}

	@Test
	public void detailLoadsChartAndPeriodButtonReloadsIt() throws Exception {
		MainTabActivity main = startMain(MainTabActivity.TAB_1);
		Activity index = current(main);
		waitChildPages(index);
		Activity detail = openDetailFromPage(index);
		assertEquals("BCI " + detail.getString(R.string.expontent_detail_title_unit), text(detail, R.id.tv_exponent_detail_title));
		View chart = detail.findViewById(R.id.cidv_chart);
		// a year is 52 weekly points, 80 px apart
		assertTrue(TestServer.idleUntil(() -> chart.getLayoutParams().width == 51 * 80));
		detail.findViewById(R.id.btn_period_week).performClick();
		// a week is 7 daily points, 180 px apart
		assertTrue(TestServer.idleUntil(() -> chart.getLayoutParams().width == 6 * 180));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lyt_chart).getVisibility());
	}

	@Test
	public void periodAnswerArrivingLastKeepsTheChosenPeriodsChart() throws Exception {
		MainTabActivity main = startMain(MainTabActivity.TAB_1);
		Activity index = current(main);
		waitChildPages(index);
		Activity detail = openDetailFromPage(index);
		View chart = detail.findViewById(R.id.cidv_chart);
		assertTrue(TestServer.idleUntil(() -> chart.getLayoutParams().width == 51 * 80));
		CountDownLatch release = new CountDownLatch(1);
		// Answers for period week are held until release, so the month answer, asked for later,
		// arrives first.
		TestServer.start().hold("period", "week", release);
		try {
			// Threads alive before the tap are recorded, so the new request thread can be found by
			// difference, picked by the default Thread- name prefix.
			Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
			detail.findViewById(R.id.btn_period_week).performClick();
			// the thread the tap started, waiting for the held week answer
			Thread week = null;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (!before.contains(t) && t.getName().startsWith("Thread-")) {
					week = t;
				}
			}
			detail.findViewById(R.id.btn_period_month).performClick();
			// a month is 30 daily points, 80 px apart
			assertTrue(TestServer.idleUntil(() -> chart.getLayoutParams().width == 29 * 80));
			release.countDown();
			// The join waits up to ten seconds for the week request to end; idling then delivers
			// whatever it posted, which must not replace the month chart.
			week.join(10000);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("the late week answer replaced the month chart", 29 * 80, chart.getLayoutParams().width);
		} finally {
			release.countDown();
		}
	}

	@Test
	public void emptyChildListShowsNoPagesAndNoShare() throws Exception {
		// An empty array for the child list must still reveal the list area, but leave the flow
		// with no selected page and the share button with no dialog.
		TestServer.start().replyOnce("shzx5.3", "[]");
		MainTabActivity main = startMain(MainTabActivity.TAB_1);
		Activity index = current(main);
		waitChildPages(index);
		assertNull(((org.taptwo.android.widget.ViewFlow) index.findViewById(R.id.viewflow)).getSelectedView());
		index.findViewById(R.id.btn_share).performClick();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void swipeChangesTitleAndRowTapOpensThatIndex() throws Exception {
		MainTabActivity main = startMain(MainTabActivity.TAB_1);
		Activity index = current(main);
		waitChildPages(index);
		View flow = index.findViewById(R.id.viewflow);
		// A positive width shows the flow has been laid out; otherwise the drag below would land
		// outside it.
		assertTrue(flow.getWidth() > 0);
		long t = SystemClock.uptimeMillis();
		int y = flow.getHeight() / 2;
		// A leftward drag from x 300 to 40 at mid height, five events 20 ms apart, moves the flow
		// to the next page.
		float[] xs = { 300, 250, 150, 60, 40 };
		for (int i = 0; i < xs.length; i++) {
			// The first event presses, the last lifts and the three between move.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, xs[i], y, 0);
			flow.dispatchTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The second page is BPI; it shows in the title and travels as the type of the detail
		// Intent.
		assertEquals("BPI " + index.getString(R.string.expontent_detail_title_unit), text(index, R.id.tv_category_tab_detail_title));
		Intent next = clickChartOfPage(index);
		assertEquals("bpi", next.getStringExtra("type"));
	}

	@Test
	public void dateSearchShowsValueOrEmpty() throws Exception {
		MainTabActivity main = startMain(MainTabActivity.TAB_4);
		Activity search = openSearchTab(main, 1);
		assertTrue(search instanceof ExponentSearchActivity);
		String value = new JSONObject(serverGet("mode=shzx7.0&date=2012-3-7")).getString("index");
		// DatePicker months start at zero, so month 2 is March, and the button shows 2012-3-7
		// without zero padding.
		pickDate(search, 2012, 2, 7);
		assertEquals("2012-3-7", text(search, R.id.btn_setting_date));
		search.findViewById(R.id.btn_search).performClick();
		// After the search, the date button itself shows the found value, read from the server
		// beforehand for that date.
		assertTrue(TestServer.idleUntil(() -> value.equals(text(search, R.id.btn_setting_date))));

		// A date with no data makes the button show the empty string resource.
		pickDate(search, 2009, 0, 1);
		search.findViewById(R.id.btn_search).performClick();
		assertTrue(TestServer.idleUntil(() -> search.getString(R.string.empty).equals(text(search, R.id.btn_setting_date))));
	}

	@Test
	public void adsBroadcastReachesOpenNewsTabAndAdOpensNews() throws Exception {
		TestServer.start();
		MainTabActivity.switchTab(MainTabActivity.TAB_3);
		// Nothing idles the looper before visible(), so the news tab opens before the ads arrive.
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class)
				.create().start().postCreate(null).resume();
		// Built without visible(), the tab host already holds the news list, whose ad area is
		// still GONE.
		Activity news = current(controller.get());
		assertTrue(news instanceof NewsLstActivity);
		assertEquals(View.GONE, news.findViewById(R.id.lyt_ad).getVisibility());
		// Making the activity visible lets the looper run; the banner must then fill even though
		// the news tab was created before the ads arrived.
		controller.visible();
		assertTrue("the news tab never got the ads", TestServer.idleUntil(() -> news.findViewById(R.id.lyt_ad).getVisibility() == View.VISIBLE));
		assertEquals("干散货运价指数连续三周上涨", adTitle(news));
		((org.taptwo.android.widget.ViewFlow) news.findViewById(R.id.asvf_ad_news)).getSelectedView().performClick();
		Intent next = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("newsId"));
	}

	/** NetAdapter: a reply other than 200 throws "http exception code:" with the code, for GET and POST. */
	@Test
	public void non200ReplyThrows() throws Exception {
		TestServer.start();
		// Pass 0 uses GET and pass 1 uses POST, both with an unknown type that the server answers
		// with 404.
		for (int post = 0; post < 2; post++) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mode", "shzx5.2"));
			params.add(new BasicNameValuePair("type", "nosuch"));
			try {
				if (post == 1) {
					new NetAdapter().invokeServerPost(params);
				} else {
					new NetAdapter().invokeServerGet(params);
				}
				// fail throws an AssertionError, which is not an Exception, so it escapes the
				// catch below.
				fail("no exception");
			} catch (Exception e) {
				assertEquals("http exception code:404", e.getMessage());
			}
		}
	}

	/** The four charts, given one entry or equal values as the screens hand them in, draw flat lines and the value. */
	@Test
	public void chartsDrawOneEntryAndEqualValues() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		DisplayMetrics dm = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A one-element array lets the anonymous Canvas count lines from inside its overrides.
		final int[] lines = { 0 };
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
				// Every line must be horizontal, which holds when all values are equal; any text
				// must be the value or one of the dates.
				assertTrue("line from " + y0 + " to " + y1, y0 == y1);
				lines[0]++;
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				assertTrue(text, text.equals("1500") || text.startsWith("2012-07-0"));
			}
		};
		// n takes 1 and then 3: the single-entry case and the equal-values case.
		for (int n = 1; n <= 3; n += 2) {
			ArrayList<ChartEntity> entries = new ArrayList<ChartEntity>();
			for (int i = 1; i <= n; i++) {
				ChartEntity e = new ChartEntity();
				e.index = "1500";
				e.date = "2012-07-0" + i;
				entries.add(e);
			}
			ChartInLstView lst = new ChartInLstView(a);
			ChartInChildView child = new ChartInChildView(a);
			ChartInDetailView detail = new ChartInDetailView(a);
			FloatingTextAndLineView floating = new FloatingTextAndLineView(a);
			lst.init(dm, entries);
			child.init(dm, entries);
			detail.init(dm, entries);
			floating.init(dm, entries);
			for (View v : new View[] { lst, child, detail, floating }) {
				v.draw(canvas);
			}
		}
		// three views draw n-1 segments for n = 1 and n = 3
		assertEquals(6, lines[0]);
	}

	// ---- helpers ----

	private static MainTabActivity startMain(int tab) throws Exception {
		TestServer.start();
		MainTabActivity.switchTab(tab);
		// The Intent carries MAIN and LAUNCHER as a home-screen start would; the switchTab just
		// before picks the tab shown first.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), MainTabActivity.class.getName());
		return Robolectric.buildActivity(MainTabActivity.class, launcher).setup().get();
	}

	private static Activity current(MainTabActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static void waitChildPages(Activity index) throws Exception {
		// Visibility of the child list marks that the pages' data has been applied.
		assertTrue("child pages did not load", TestServer.idleUntil(
				() -> index.findViewById(R.id.lyt_child_lst).getVisibility() == View.VISIBLE));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Same lookup on a View, for rows and pages that are not activities.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int tabLabelColor(MainTabActivity main, int tab) {
		// The label's current color reflects whether its tab is selected.
		return ((TextView) main.getTabWidget().getChildAt(tab).findViewById(R.id.tab_label)).getCurrentTextColor();
	}

	private static String adTitle(Activity a) {
		View ad = ((org.taptwo.android.widget.ViewFlow) a.findViewById(R.id.asvf_ad_news)).getSelectedView();
		return text(ad, R.id.tv_title);
	}

	private static Intent clickChartOfPage(Activity index) {
		View page = ((org.taptwo.android.widget.ViewFlow) index.findViewById(R.id.viewflow)).getSelectedView();
		// The chart area of the selected page opens the detail; getNextStartedActivity removes
		// that Intent from the queue.
		page.findViewById(R.id.lyt_chart).performClick();
		Intent next = shadowOf(index).getNextStartedActivity();
		assertEquals(ExponentDetailAcivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private static Activity openDetailFromPage(Activity index) {
		return Robolectric.buildActivity(ExponentDetailAcivity.class, clickChartOfPage(index)).setup().get();
	}

	/** More → index search screen, then its tab (0 news search, 1 date search). */
	private static Activity openSearchTab(MainTabActivity main, int tab) {
		Activity more = current(main);
		// The current tab is expected to be More, which holds the index search row.
		more.findViewById(R.id.lyt_exponent_search).performClick();
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(ExponentSearchTabActivity.class.getName(), next.getComponent().getClassName());
		ExponentSearchTabActivity tabs = Robolectric.buildActivity(ExponentSearchTabActivity.class, next).setup().get();
		tabs.getTabWidget().getChildAt(tab).performClick();
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	private static void pickDate(Activity search, int year, int month, int day) {
		search.findViewById(R.id.btn_setting_date).performClick();
		// The date button opens a DatePickerDialog; updateDate plus the positive button act as the
		// user would, and idling runs the date listener.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass and draws the screen, which is what runs view animations. */
	private static void runAnimations(Activity a) {
		// Each call advances the main looper's clock by 100 ms; drawing the decor view then steps
		// any running animation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View screen = a.getWindow().getDecorView();
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private static String serverGet(String query) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(TestServer.start().getUrl() + "?" + query).openConnection();
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next returns the whole reply
			// as one string.
			return s.useDelimiter("\\A").next();
		}
	}
}
