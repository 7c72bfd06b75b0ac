/*
 * setUp resets SinaPlatform and TecentPlatform, builds a host activity, creates both share APIs
 * and points all four listener kinds of both tags at one Recorder. Each test then makes calls in a
 * loop over TAGS and reads the resulting callbacks one by one through next(). next() waits on
 * TestServer because results arrive from background threads. bind drives sign-in through the UI: a
 * dialog button for 101, and the authorize web view and its result for 102.
 */
package basic.jar.share.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import basic.jar.share.api.adapter.TecentResultActivity;
import basic.jar.share.api.db.SinaManager;
import basic.jar.share.api.db.TecentManager;
import basic.jar.share.api.parents.*;
import basic.jar.share.api.parse.commentlist.parseobj.AbsCListItem;
import basic.jar.share.api.parse.search.TecentSearchParse;
import basic.jar.share.api.result.*;
import basic.jar.share.com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import cn.com.quameno.exponent.TestServer;
import cn.com.quameno.exponent.util.CnssConstants;
import stubs.weibo.SinaPlatform;
import stubs.weibo.TecentPlatform;

/** Every ShareInvoker call for Sina (101) and Tencent (102), against the weibo platform stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShareInvokerTest {
	private static final int[] TAGS = { 101, 102 };
	private Activity host;
	private ShareInvoker inv;
	/** Every callback in arrival order: results, or "error:"/"cancel:"/"unbind:" strings. */
	private final List<Object> got = new ArrayList<Object>();

	@Before
	public void setUp() {
		// Both resets run before each test, so every test starts from the platforms' reset state.
		SinaPlatform.reset();
		TecentPlatform.reset();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		inv = new ShareInvoker();
		inv.createShareApi(host, CnssConstants.SINA_APP_KEY, CnssConstants.SINA_APP_SECRET, null,
				CnssConstants.SINA_REDIRECT_URL, 101);
		inv.createShareApi(host, CnssConstants.TENCENT_APP_KEY, CnssConstants.TENCENT_APP_SECRET, null,
				CnssConstants.TENCENT_REDIRECT_URL, 102);
		// One Recorder for all listeners puts every callback of every tag into the single ordered
		// list got.
		Recorder r = new Recorder();
		for (int tag : TAGS) {
			inv.setAuthListener(r, tag);
			inv.setShareListener(r, tag);
			inv.setSearchListener(r, tag);
			inv.setCommentListener(r, tag);
		}
	}

	@Test
	public void bindThenUnbind() throws Exception {
		for (int tag : TAGS) {
			ShareAuthorizeResult r = (ShareAuthorizeResult) bind(tag, true);
			assertEquals(20, r.getErrCode());
			assertEquals(tag, r.getWeiboTag());
			assertTrue(inv.isAuth(tag));
			inv.unbind(tag);
			// Unbinding a bound tag reports 110, while a tag that was never bound reports 111 in
			// notBoundAsksForAuthAndUnbindFails.
			assertEquals("unbind:110:" + tag, next());
			assertFalse(inv.isAuth(tag));
			assertEquals("", token(tag));
		}
	}

	@Test
	public void cancelledSignInReachesOnCancel() throws Exception {
		for (int tag : TAGS) {
			assertEquals("cancel:" + tag, bind(tag, false));
			assertFalse(inv.isAuth(tag));
		}
	}

	@Test
	public void notBoundAsksForAuthAndUnbindFails() throws Exception {
		for (int tag : TAGS) {
			inv.shareContent("hi", tag);
			// When the tag is not bound, calls that need a token report through OnError rather
			// than through their result callback.
			assertEquals("error:need to auth:" + tag, next());
			inv.commentsList("1", PAGE.FIRST, 5, tag);
			assertEquals("error:need to auth:" + tag, next());
			inv.unbind(tag);
			assertEquals("unbind:111:" + tag, next());
		}
	}

	@Test
	public void shareText() throws Exception {
		for (int tag : TAGS) {
			bind(tag, true);
			inv.shareContent("hello " + tag, tag);
			assertShared(tag);
			// A page of size 1 from PAGE.FIRST holds the newest post, so it is the text just
			// shared.
			assertEquals("hello " + tag, ownWeibo(tag, PAGE.FIRST, 1)[0]);
		}
	}

	@Test
	public void shareImageByFile() throws Exception {
		// The file holds three bytes, and only its path is checked afterwards.
		File pic = File.createTempFile("shot", ".png");
		FileOutputStream out = new FileOutputStream(pic);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		for (int tag : TAGS) {
			bind(tag, true);
			inv.shareImg("pic " + tag, pic.getAbsolutePath(), IMGTYPE.FILEPATH, tag);
			assertShared(tag);
		}
		assertEquals("file://" + pic.getAbsolutePath(), searchOwn(101, PAGE.FIRST, 1).getWeiboItems_Sina()[0].getImgUrl());
	}

	@Test
	public void shareImageByUrl() throws Exception {
		for (int tag : TAGS) {
			bind(tag, true);
			inv.shareImg("网址 " + tag, "example.com/a.png", IMGTYPE.URL, tag);
			assertShared(tag);
			assertEquals("网址 " + tag, ownWeibo(tag, PAGE.FIRST, 1)[0]);
		}
		assertEquals("http://example.com/a.png", searchOwn(101, PAGE.FIRST, 1).getWeiboItems_Sina()[0].getImgUrl());
	}

	@Test
	public void userInfoByIdAndByName() throws Exception {
		for (int tag : TAGS) {
			bind(tag, true);
			inv.searchOtherUserInfoById(inv.getOpenId(tag), tag);
			ShareSearchUserResult byId = (ShareSearchUserResult) next();
			// The test expects 31 for a found user and 36 for the unknown name "nobody".
			assertEquals(31, byId.getErrorCode());
			assertTrue(byId.getAccount().length() > 0);
			inv.searchOtherUserInfoByName(byId.getAccount(), tag);
			ShareSearchUserResult byName = (ShareSearchUserResult) next();
			assertEquals(byId.getNick(), byName.getNick());
			assertEquals(tag, byName.getWeiboTag());
			inv.searchOtherUserInfoByName("nobody", tag);
			assertEquals(36, ((ShareSearchUserResult) next()).getErrorCode());
		}
	}

	@Test
	public void userWeiboPagesByIdAndByName() throws Exception {
		for (int tag : TAGS) {
			bind(tag, true);
			for (String text : new String[] { "w1", "w2", "w3" }) {
				inv.shareContent(text, tag);
				assertShared(tag);
			}
			// Three posts with page size 2: PAGE.FIRST gives the newest two and PAGE.NEXT the
			// remaining one. PAGE.LAST goes back one page to [w3, w2] rather than to the oldest
			// page.
			assertEquals("[w3, w2]", Arrays.toString(ownWeibo(tag, PAGE.FIRST, 2)));
			assertEquals("[w1]", Arrays.toString(ownWeibo(tag, PAGE.NEXT, 2)));
			assertEquals("[w3, w2]", Arrays.toString(ownWeibo(tag, PAGE.LAST, 2)));
			inv.searchOtherUserInfoById(inv.getOpenId(tag), tag);
			inv.searchOtherUserWeiboByName(((ShareSearchUserResult) next()).getAccount(), PAGE.FIRST, 5, tag);
			ShareSearchWeiboResult byName = (ShareSearchWeiboResult) next();
			assertEquals(31, byName.getErrorCode());
			// With page size 5, all three posts come back when searching by account name.
			assertEquals(3, tag == 101 ? byName.getWeiboItems_Sina().length : byName.getWeiboItems_Tecent().length);
		}
	}

	@Test
	public void tecentPageEdgesOfAnEmptyAnswerAreNull() {
		// An answer whose info array is empty has no first or last item, so all four paging edges
		// come back null.
		String empty = "{\"ret\":0,\"errcode\":0,\"data\":{\"info\":[]}}";
		TecentSearchParse parse = new TecentSearchParse(1);
		assertNull(parse.getFirstId(empty));
		assertNull(parse.getLastId(empty));
		assertNull(parse.getFirstTimeStamp(empty));
		assertNull(parse.getLastTimeStamp(empty));
	}

	@Test
	public void commentReplyRepost() throws Exception {
		for (int tag : TAGS) {
			String weibo = postAndGetId(tag, "root");
			inv.comment("nice", weibo, tag);
			// Comment, reply and repost report 10 when they succeed, and commenting on the unknown
			// weibo "999" reports 16.
			assertEquals(10, ((ShareCommentResult) next()).getErrCode());
			String comment = comments(tag, weibo, PAGE.FIRST, 5)[0].getId();
			inv.reply("thanks", weibo, comment, tag);
			ShareReplyResult reply = (ShareReplyResult) next();
			assertEquals(10, reply.getErrCode());
			assertEquals(tag, reply.getWeiboTag());
			assertEquals("thanks", comments(tag, weibo, PAGE.FIRST, 5)[0].getContent());
			inv.repost(weibo, "look", tag);
			ShareRepostResult repost = (ShareRepostResult) next();
			assertEquals(10, repost.getErrCode());
			assertEquals(tag, repost.getWeiboTag());
			inv.comment("x", "999", tag);
			assertEquals(16, ((ShareCommentResult) next()).getErrCode());
		}
	}

	@Test
	public void commentsListPagesNextAndLast() throws Exception {
		for (int tag : TAGS) {
			String weibo = postAndGetId(tag, "root");
			for (int i = 1; i <= 5; i++) {
				inv.comment("c" + i, weibo, tag);
				assertEquals(10, ((ShareCommentResult) next()).getErrCode());
			}
			// Five comments with page size 2. The invoker keeps its paging place between calls, so
			// FIRST, NEXT, NEXT walk from newest to oldest. Each LAST then steps one page back,
			// ending on the first page again.
			assertEquals("[c5, c4]", texts(comments(tag, weibo, PAGE.FIRST, 2)));
			assertEquals("[c3, c2]", texts(comments(tag, weibo, PAGE.NEXT, 2)));
			assertEquals("[c1]", texts(comments(tag, weibo, PAGE.NEXT, 2)));
			assertEquals("[c3, c2]", texts(comments(tag, weibo, PAGE.LAST, 2)));
			assertEquals("[c5, c4]", texts(comments(tag, weibo, PAGE.LAST, 2)));
		}
	}

	@Test
	public void commentsListErrorCodes() throws Exception {
		for (int tag : TAGS) {
			bind(tag, true);
			// For a bound tag, the comments of an unknown weibo give ERROR_UNEXIST, and an expired
			// token gives ERROR_TOKENTIMEOUT.
			inv.commentsList("999", PAGE.FIRST, 5, tag);
			assertEquals(ShareCommentsListResult.ERROR_UNEXIST, ((ShareCommentsListResult) next()).getCode());
			String weibo = postAndGetId(tag, "root");
			expire(tag);
			inv.commentsList(weibo, PAGE.FIRST, 5, tag);
			ShareCommentsListResult expired = (ShareCommentsListResult) next();
			assertEquals(ShareCommentsListResult.ERROR_TOKENTIMEOUT, expired.getCode());
			assertEquals(tag, expired.getWeiboTag());
		}
		// The second loop relies on the bindings made in the first. The platforms are reset under
		// those bindings, and the call is then expected to answer ERROR_ILLEGALTOKEN.
		SinaPlatform.reset();
		TecentPlatform.reset();
		for (int tag : TAGS) {
			inv.commentsList("1", PAGE.FIRST, 5, tag);
			assertEquals(ShareCommentsListResult.ERROR_ILLEGALTOKEN, ((ShareCommentsListResult) next()).getCode());
		}
	}

	@Test
	public void expiredTokenMapsTo12AndClearsStoredToken() throws Exception {
		for (int tag : TAGS) {
			bind(tag, true);
			expire(tag);
			inv.shareImg("late", "example.com/a.png", IMGTYPE.URL, tag);
			ShareWeiboResult r = (ShareWeiboResult) next();
			// An expired token gives errCode 12 and also drops the binding: isAuth turns false and
			// the stored token is emptied.
			assertEquals(12, r.getErrCode());
			assertFalse(inv.isAuth(tag));
			assertEquals("", token(tag));
		}
	}

	// ---- helpers ----

	private Object bind(int tag, boolean allow) throws Exception {
		// Robolectric records started activities without running them. For 102 the test therefore
		// builds TecentResultActivity from the started intent, builds the authorize web view it
		// started for a result, and clicks allow or cancel there. It then hands the web view's
		// result code and intent back through receiveResult. For 101, sign-in is the latest
		// AlertDialog with its positive or negative button.
		inv.bind_auth(tag);
		if (tag == 101) {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			d.getButton(allow ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		} else {
			Intent start = shadowOf(host).getNextStartedActivity();
			TecentResultActivity result = Robolectric.buildActivity(TecentResultActivity.class, start).setup().get();
			ShadowActivity.IntentForResult page = shadowOf(result).getNextStartedActivityForResult();
			OAuthV2AuthorizeWebView web = Robolectric.buildActivity(OAuthV2AuthorizeWebView.class, page.intent)
					.setup().get();
			web.findViewById(allow ? OAuthV2AuthorizeWebView.ID_ALLOW : OAuthV2AuthorizeWebView.ID_CANCEL)
					.performClick();
			shadowOf(result).receiveResult(page.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		}
		// This is the first callback after sign-in: a ShareAuthorizeResult when allowed, or a
		// "cancel:" string when refused.
		return next();
	}

	private String token(int tag) {
		// Reads the token each manager has stored through the host's context, which the tests
		// check after bind, unbind and expiry.
		return tag == 101 ? new SinaManager(host).getAccessToken() : new TecentManager(host).getAccessToken();
	}

	private void expire(int tag) {
		if (tag == 101) {
			// expireToken is keyed by the stored token, so the tag must be bound first.
			SinaPlatform.get().expireToken(token(tag));
		} else {
			TecentPlatform.get().expireToken(token(tag));
		}
	}

	private void assertShared(int tag) throws Exception {
		ShareWeiboResult r = (ShareWeiboResult) next();
		assertEquals(10, r.getErrCode());
		assertEquals(tag, r.getWeiboTag());
	}

	private ShareSearchWeiboResult searchOwn(int tag, PAGE page, int size) throws Exception {
		// Searching by the signed-in user's own open id gives that user's posts, and every
		// successful search is expected to carry 31.
		inv.searchOtherUserWeiboById(inv.getOpenId(tag), page, size, tag);
		ShareSearchWeiboResult r = (ShareSearchWeiboResult) next();
		assertEquals(31, r.getErrorCode());
		return r;
	}

	/** Texts of one page of the signed-in user's own weibo, or its ids when ids is asked. */
	private String[] ownWeibo(int tag, PAGE page, int size) throws Exception {
		return ownWeibo(tag, page, size, false);
	}

	/**
	 * The array length follows the Sina or Tencent item list chosen by tag. Every page goes
	 * through searchOwn, so each one also asserts code 31.
	 */
	private String[] ownWeibo(int tag, PAGE page, int size, boolean ids) throws Exception {
		ShareSearchWeiboResult r = searchOwn(tag, page, size);
		int n = tag == 101 ? r.getWeiboItems_Sina().length : r.getWeiboItems_Tecent().length;
		String[] out = new String[n];
		for (int i = 0; i < n; i++) {
			out[i] = tag == 101 ? (ids ? r.getWeiboItems_Sina()[i].getId() : r.getWeiboItems_Sina()[i].getWeiboContent())
					: (ids ? r.getWeiboItems_Tecent()[i].getId() : r.getWeiboItems_Tecent()[i].getWeiboContent());
		}
		return out;
	}

	private String postAndGetId(int tag, String text) throws Exception {
		// Binds only when needed, so a test that already bound the tag does not trigger a second
		// sign-in and its extra callback.
		if (!inv.isAuth(tag)) {
			bind(tag, true);
		}
		inv.shareContent(text, tag);
		assertShared(tag);
		return ownWeibo(tag, PAGE.FIRST, 1, true)[0];
	}

	private AbsCListItem[] comments(int tag, String weibo, PAGE page,
			int size) throws Exception {
		inv.commentsList(weibo, page, size, tag);
		ShareCommentsListResult r = (ShareCommentsListResult) next();
		assertEquals(ShareCommentsListResult.ERROR_SUCCESS, r.getCode());
		assertEquals(tag, r.getWeiboTag());
		return tag == 101 ? r.getSinaItems() : r.getTecentItems();
	}

	private static String texts(AbsCListItem[] items) {
		List<String> texts = new ArrayList<String>();
		for (AbsCListItem item : items) {
			texts.add(item.getContent());
		}
		return texts.toString();
	}

	/** The next callback, waiting for it while background threads work. */
	private Object next() throws Exception {
		// Callbacks are consumed strictly in arrival order. taken is the count already read, and
		// idleUntil must see at least one more in got before that one is returned; otherwise the
		// test fails with "no callback".
		final int want = taken + 1;
		assertTrue("no callback", TestServer.idleUntil(() -> got.size() >= want));
		return got.get(taken++);
	}

	/**
	 * Starts at 0 for each test, because JUnit makes a new test instance for every test method.
	 */
	private int taken = 0;

	private class Recorder implements WeiboAuthListener, WeiboShareListener, WeiboSearchListener,
			WeiboCommentListener {
		/**
		 * Error, unbind and cancel callbacks are recorded as strings that carry the tag, so tests
		 * can compare them with assertEquals.
		 */
		public void OnError(String error, int TAG) { got.add("error:" + error + ":" + TAG); }
		public void OnCompleteAuthorize(ShareAuthorizeResult r) { got.add(r); }
		public void OnUnbind(int code, int TAG) { got.add("unbind:" + code + ":" + TAG); }
		public void OnCancel(int TAG) { got.add("cancel:" + TAG); }
		public void OnCompleteWeiboShare(ShareWeiboResult r) { got.add(r); }
		public void OnCompleteWeiboRepost(ShareRepostResult r) { got.add(r); }
		public void OnCompleteWeiboSearch(ShareSearchWeiboResult r) { got.add(r); }
		public void OnCompleteWeiboUserSearch(ShareSearchUserResult r) { got.add(r); }
		public void OnCompleteWeiboComment(ShareCommentResult r) { got.add(r); }
		public void OnCompleteWeiboReply(ShareReplyResult r) { got.add(r); }
		public void OnCompleteWeiboCommentsListResult(ShareCommentsListResult r) { got.add(r); }
	}
}
