/*
 * Connects the shared ShareApi operations to Sina Weibo: OAuth authorization through a dialog,
 * text and image posts, user and timeline lookups, comments, replies, reposts and comment lists.
 * Two client stacks are used. Local-file and text posts go through the Weibo singleton and
 * AsyncWeiboRunner, with this object as the listener. Every other call builds a newer SDK API
 * object from an Oauth2AccessToken that is reread from SinaManager storage each time. Each inner
 * listener routes its reply or error to the matching handle*Result method of the parent class.
 * Timeline and comment-list paging keep counters in fields; these move before a request and move
 * back when the request fails.
 */
package basic.jar.share.api;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import basic.jar.share.api.db.SinaManager;
import basic.jar.share.api.parents.IMGTYPE;
import basic.jar.share.api.parents.PAGE;
import basic.jar.share.api.parents.ShareApi;
import basic.jar.share.api.parse.auth.SinaAuthParse;
import basic.jar.share.api.parse.comment.SinaComment;
import basic.jar.share.api.parse.commentlist.SinaCommentList;
import basic.jar.share.api.parse.reply.SinaReply;
import basic.jar.share.api.parse.repost.SinaRepost;
import basic.jar.share.api.parse.search.SinaSearchParse;
import basic.jar.share.api.parse.share.SinaResultParse;
import basic.jar.share.api.result.ShareWeiboResult;
import basic.jar.share.com.weibo.net.AccessToken;
import basic.jar.share.com.weibo.net.AsyncWeiboRunner;
import basic.jar.share.com.weibo.net.DialogError;
import basic.jar.share.com.weibo.net.Weibo;
import basic.jar.share.com.weibo.net.WeiboDialogListener;
import basic.jar.share.com.weibo.net.WeiboException;
import basic.jar.share.com.weibo.net.WeiboParameters;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.api.CommentsAPI;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.net.URLEncoder;

public final class SinaApi extends ShareApi implements AsyncWeiboRunner.RequestListener {

	/**
	 * One-based page numbers sent with timeline and comment-list requests. seachWeibo and
	 * commentsList change them before sending, and the listeners' resetPageNum undoes the change
	 * on failure.
	 */
	private int pageNum_SearchWeibo = 1;
	private int pageNum_CommentsList = 1;
	/**
	 * Records the last PAGE kind that was requested, so resetPageNum knows which counter move to
	 * undo.
	 */
	private PAGE curretPage_SearchWeibo = null;
	private PAGE currentPage_CommentList = null;

	/**
	 * Only a FIRST request sets these to true. Until then, NEXT and LAST neither move the counter
	 * nor send anything. unbind clears them, and so does a failed FIRST request.
	 */
	private boolean isRequestFirst_SearchWeibo = false;
	private boolean isRequestFirst_CommentList = false;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            Context
	 * @param App_Key
	 *            App_Key
	 * @param App_Secret
	 *            App_Secret
	 * @param App_ID
	 *            App_ID
	 * @param redirectUri
	 *            redirectUri
	 * @param flag
	 *            flag
	 */
	public SinaApi(Activity activity, String App_Key, String App_Secret,
			String App_ID, String redirectUri, ShareInvoker.ShareInvokerFlag flag) {
		// The superclass stores activity, App_Key, App_Secret and redirectUri, which the methods
		// below read.
		super(activity, App_Key, App_Secret, App_ID, redirectUri);

		Log.v("App_Key", "" + App_Key);

		// 进行参数的判断
		if (flag == null) {
			// Only the nullness of flag is checked; the flag is not used otherwise.
			throw new Error(ExContent_CreateShareApi);
		}
		// 创建一个weibo
		createWeibo();

	}

	/**
	 * 创建一个Weibo
	 * 
	 * @return
	 */
	private Weibo createWeibo() {
		// 取得Weibo
		Weibo mWeibo = Weibo.getInstance();
		// 设置App_Key和App_Secret
		mWeibo.setupConsumerConfig(App_Key, App_Secret);
		// 设置回调
		mWeibo.setRedirectUrl(redirectUri);
		// 初始化管理者使用
		initManager(mWeibo);
		// 返回结果
		return mWeibo;
	}

	/**
	 * 初始化管理者使用
	 * 
	 * @param mWeibo
	 */
	private void initManager(Weibo mWeibo) {
		// 初始化管理者
		SinaManager manager = new SinaManager(activity);
		// 取出本地存贮的access_token
		String accessToken = manager.getAccessToken();
		// 判断长度
		if (accessToken.length() == 0) {
			// An empty stored token marks this instance as unauthorized, and the singleton keeps
			// whatever token it already had.
			setIsAuthPass(false);
		} else {
			// Restores the stored token into the singleton, pairing it with App_Secret as the
			// secret, the same way AuthDialogListener does.
			mWeibo.setAccessToken(new AccessToken(accessToken, App_Secret));
			setIsAuthPass(true);
		}
	}

	/**
	 * Reconfigures the singleton and reloads stored credentials, then opens the authorization
	 * dialog. The outcome arrives in AuthDialogListener.
	 */
	@Override
	public void bind_auth() {
		// 取得Weibo
		Weibo mWeibo = createWeibo();
		// 初始化管理者
		initManager(mWeibo);
		// 开启授权对话框
		mWeibo.authorize(activity, new AuthDialogListener());
	}

	/**
	 * Text is posted through the five-argument overload to statuses/update. A validation failure
	 * is reported to shareListener as error code 11. The server reply arrives later in onComplete.
	 */
	@Override
	public void shareContent(String content) {
		try {
			// 分享纯文本
			Weibo mWeibo = Weibo.getInstance();
			// 分享内容
			directShareWeibo(mWeibo, mWeibo.getAccessToken().getToken(),
					content, "", "");
		} catch (WeiboException e) {
			if (shareListener != null) {
				// 创建一个ShareResult
				ShareWeiboResult result = new ShareWeiboResult(TAG_SINA);
				// 设置错误码
				result.setErrCode(11);
				// 回调
				shareListener.OnCompleteWeiboShare(result);
			}
		}
	}

	/**
	 * Upload variant: file is sent as the "pic" parameter, and it fails only when both status and
	 * file are empty. shareImg passes the image path as file and the text as status.
	 */
	private boolean directShareWeibo(Weibo weibo, String access_token,
			String file, String status, String lon, String lat)
			throws WeiboException {
		if (TextUtils.isEmpty(weibo.getAccessToken().getToken())) {
			throw new WeiboException("token can not be null!");
		}
		if (TextUtils.isEmpty(status) && TextUtils.isEmpty(file)) {
			throw new WeiboException("weibo content can not be null!");
		}

		// Copies the singleton's own token and secret into a new AccessToken and installs it back
		// on the singleton before the request.
		AccessToken accessToken = new AccessToken(weibo.getAccessToken()
				.getToken(), weibo.getAccessToken().getSecret());

		weibo.setAccessToken(accessToken);

		WeiboParameters bundle = new WeiboParameters();
		// The token is also sent explicitly as a request parameter.
		bundle.add("access_token", access_token);

		bundle.add("pic", file);

		bundle.add("status", status);
		// Empty coordinates are omitted. Every caller here passes "" for both.
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}

		String url = Weibo.SERVER + "statuses/upload.json";
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		// The request runs asynchronously, so the true return value only means the request was
		// started. The result reaches onComplete, onIOException or onError.
		weiboRunner.request(activity, url, bundle, "POST", this);
		return true;
	}

	/**
	 * Text-only variant. It requires a non-empty status and posts to statuses/update.json.
	 */
	private boolean directShareWeibo(Weibo weibo, String access_token,
			String status, String lon, String lat) throws WeiboException {
		if (TextUtils.isEmpty(weibo.getAccessToken().getToken())) {
			throw new WeiboException("token can not be null!");
		}
		if (TextUtils.isEmpty(status)) {
			throw new WeiboException("weibo content can not be null!");
		}

		AccessToken accessToken = new AccessToken(weibo.getAccessToken()
				.getToken(), weibo.getAccessToken().getSecret());

		weibo.setAccessToken(accessToken);

		WeiboParameters bundle = new WeiboParameters();
		bundle.add("access_token", access_token);
		bundle.add("status", status);
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		String url = Weibo.SERVER + "statuses/update.json";
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(activity, url, bundle, "POST", this);
		return true;
	}

	/**
	 * FILEPATH uploads a local file through the old client. Any other type is treated as an image
	 * URL and sent through the newer SDK, whose reply goes to UploadImgListener.
	 */
	@Override
	public void shareImg(String content, String imgFilePath, IMGTYPE type) {
		if (type.equals(IMGTYPE.FILEPATH)) {
			try {
				// 分享本地图片
				Weibo mWeibo = Weibo.getInstance();
				// 分享内容,图片
				directShareWeibo(mWeibo, mWeibo.getAccessToken().getToken(),
						imgFilePath, content, "", "");
			} catch (WeiboException e) {
				if (shareListener != null) {
					// 创建一个ShareResult
					ShareWeiboResult result = new ShareWeiboResult(TAG_SINA);
					// 设置错误码
					result.setErrCode(11);
					// 回调
					shareListener.OnCompleteWeiboShare(result);
				}
			}
		} else {
			// 创建一个StatusesAPI
			StatusesAPI statusesApi = new StatusesAPI(getOauth2AccessToken());
			String tempImgUrl = "";
			if (!imgFilePath.startsWith("http")) {
				tempImgUrl = "http://" + imgFilePath;
			} else {
				tempImgUrl = imgFilePath;
			}
			// The text is URL-encoded with the single-argument URLEncoder.encode, which uses the
			// platform default charset.
			statusesApi.uploadUrlText(URLEncoder.encode(content), tempImgUrl,
					"", "", new UploadImgListener());
		}
	}

	/**
	 * Only the two directShareWeibo overloads register this object as the listener, so these three
	 * callbacks always handle share replies.
	 */
	@Override
	public void onComplete(String response) {
		// 处理返回的结果
		handleShareResult(response, new SinaResultParse());
	}

	@Override
	public void onIOException(IOException e) {
		errorTip(e.getMessage(), TAG_SINA, shareListener);
	}

	@Override
	public void onError(WeiboException e) {
		errorTip(e.getMessage(), TAG_SINA, shareListener);
	}

	/**
	 * When authorized, clears stored data and reports 110. Otherwise it only reports 111. Paging
	 * is reset, so NEXT and LAST send nothing until a new FIRST request.
	 */
	@Override
	public void unbind() {
		if (isAuthPass()) {
			// 本地清除操作
			// 初始化管理者
			SinaManager manager = new SinaManager(activity);
			// 成功的情况
			// 清数据
			manager.clearWeiboInfo();
			// 设置清空数据
			setIsAuthPass(false);
			// 回调
			if (authListener != null) {
				authListener.OnUnbind(110, TAG_SINA);
			}
			// 状态重置
			isRequestFirst_SearchWeibo = false;
			isRequestFirst_CommentList = false;
			pageNum_SearchWeibo = 1;
			pageNum_CommentsList = 1;
			currentPage_CommentList = null;
			curretPage_SearchWeibo = null;
		} else {
			// 失败的情况
			if (authListener != null) {
				authListener.OnUnbind(111, TAG_SINA);
			}
		}
	}

	/**
	 * 根据本地情况,获取access token
	 */
	private Oauth2AccessToken getOauth2AccessToken() {
		// A new token is built from storage on every call. Empty stored values are left unset on
		// the token.
		SinaManager manager = new SinaManager(activity);
		// 创建一个token
		Oauth2AccessToken token = new Oauth2AccessToken();
		// 取出超时时间
		String expiresIn = manager.getExpiresIn();
		// 筛选超时时间
		if (expiresIn.length() > 0) {
			token.setExpiresIn(expiresIn);
		}
		// 取出token
		String tokenStr = manager.getAccessToken();
		// 筛选token
		if (tokenStr.length() > 0) {
			token.setToken(tokenStr);
		}
		return token;
	}

	@Override
	public void searchOtherUserInfoByName(String name) {
		// 创建一个UsersAPI,用于处理用户信息
		UsersAPI api = new UsersAPI(getOauth2AccessToken());
		// The user-info reply goes to InfoRequestListener, which uses parser type 2.
		api.show(name, new InfoRequestListener());
	}

	@Override
	public void searchOtherUserWeiboByName(String name, PAGE page, int reqCount) {
		seachWeibo(name, null, page, reqCount);
	}

	@Override
	public void searchOtherUserInfoById(String id) {
		// 创建一个UsersAPI,用于处理用户信息
		UsersAPI api = new UsersAPI(getOauth2AccessToken());
		// Long.parseLong throws NumberFormatException if the id is not numeric.
		api.show(Long.parseLong(id), new InfoRequestListener());
	}

	@Override
	public void searchOtherUserWeiboById(String id, PAGE page, int reqCount) {
		// A null name tells seachWeibo to look up by id.
		seachWeibo(null, id, page, reqCount);
	}

	/**
	 * 处理搜索weibo
	 * 
	 * @param name
	 * @param id
	 * @param page
	 * @param reqCount
	 */
	private void seachWeibo(String name, String id, PAGE page, int reqCount) {
		// 创建一个StatusesAPI
		StatusesAPI api = new StatusesAPI(getOauth2AccessToken());

		// Saved before the counter changes, so a failure listener can undo exactly this move.
		curretPage_SearchWeibo = page;

		// 设置page状态
		if (page.equals(PAGE.FIRST)) {
			pageNum_SearchWeibo = 1;
			isRequestFirst_SearchWeibo = true;
		} else if (page.equals(PAGE.NEXT) && isRequestFirst_SearchWeibo) {
			pageNum_SearchWeibo++;
		} else if (page.equals(PAGE.LAST) && isRequestFirst_SearchWeibo) {
			pageNum_SearchWeibo--;
		}

		// Without an earlier FIRST, nothing is sent and no callback fires.
		if (isRequestFirst_SearchWeibo) {
			// 筛选名字,id
			if (name == null) {
				// Zero since/max ids place no bound on the range. Only original posts are
				// requested.
				api.userTimeline(Long.parseLong(id), 0L, 0L, reqCount,
						pageNum_SearchWeibo, false, WeiboAPI.FEATURE.ORIGINAL, false,
						new WeiboRequestListener());
			} else {
				api.userTimeline(name, 0L, 0L, reqCount, pageNum_SearchWeibo,
						false, WeiboAPI.FEATURE.ORIGINAL, false,
						new WeiboRequestListener());
			}
		}
	}

	@Override
	public String getOpenId() {
		SinaManager manager = new SinaManager(activity);
		// Returns the uid that was saved during authorization.
		return manager.getOpenId();
	}

	@Override
	public void comment(String content, String weiboId) {
		// 创建一个CommentsAPI
		CommentsAPI commentsApi = new CommentsAPI(getOauth2AccessToken());
		// The reply goes to CommentListener. Both the comment and the errors are reported through
		// handleCommentResult.
		commentsApi.create(content, Long.parseLong(weiboId), true,
				new CommentListener());
	}

	@Override
	public void reply(String content, String weiboId, String commentId) {
		CommentsAPI commentsApi = new CommentsAPI(getOauth2AccessToken());
		// The SDK takes the comment id first and the post id second, which is the reverse of this
		// method's parameter order.
		commentsApi
				.reply(Long.parseLong(commentId), Long.parseLong(weiboId), content, true, true, new ReplyListener());
	}

	@Override
	public void repost(String weiboId, String content) {
		// 创建一个StatusesAPI
		StatusesAPI statusesApi = new StatusesAPI(getOauth2AccessToken());
		// A null text is sent as an empty repost text.
		if (content == null) {
			content = "";
		}
		statusesApi.repost(Long.parseLong(weiboId), content,
				WeiboAPI.COMMENTS_TYPE.NONE, new RepostListener());
	}

	@Override
	public void commentsList(String weiboId, PAGE page, int reqCount) {
		// 创建一个CommentsAPI
		CommentsAPI commentsApi = new CommentsAPI(getOauth2AccessToken());

		// Uses the same paging scheme as seachWeibo, with its own separate counter, flag and
		// last-kind field.
		currentPage_CommentList = page;

		// 设置page状态
		if (page.equals(PAGE.FIRST)) {
			pageNum_CommentsList = 1;
			isRequestFirst_CommentList = true;
		} else if (page.equals(PAGE.NEXT) && isRequestFirst_CommentList) {
			pageNum_CommentsList++;
		} else if (page.equals(PAGE.LAST) && isRequestFirst_CommentList) {
			pageNum_CommentsList--;
		}

		if (isRequestFirst_CommentList) {
			// Zero since/max ids and AUTHOR_FILTER.ALL request every comment on the post, one page
			// at a time.
			commentsApi.show(Long.parseLong(weiboId), 0L, 0L, reqCount,
					pageNum_CommentsList, WeiboAPI.AUTHOR_FILTER.ALL,
					new CommentsListListener());
		}
	}

	/**
	 * 内部类,用户信息回调
	 */
	private class InfoRequestListener implements RequestListener {

		@Override
		public void onComplete(String result) {
			// 处理回调数据
			handleSearchResult(result, new SinaSearchParse(2), 2);
		}

		/**
		 * The error message is passed to the same parser as a normal reply.
		 */
		@Override
		public void onError(com.weibo.sdk.android.WeiboException ex) {
			// 处理回调数据
			handleSearchResult(ex.getMessage(), new SinaSearchParse(2), 2);
		}

		@Override
		public void onIOException(IOException e) {
			errorTip(e.getMessage(), TAG_SINA, searchListener);
		}
	}

	/**
	 * 内部类,用户微博回调
	 */
	private class WeiboRequestListener implements RequestListener {

		/**
		 * Timeline results use parser type 1.
		 */
		@Override
		public void onComplete(String result) {
			// 处理结果
			handleSearchResult(result, new SinaSearchParse(1), 1);
		}

		@Override
		public void onError(com.weibo.sdk.android.WeiboException ex) {
			// 重置
			resetPageNum();
			// 处理结果
			handleSearchResult(ex.getMessage(), new SinaSearchParse(1), 1);
		}

		@Override
		public void onIOException(IOException e) {
			// 重置
			resetPageNum();
			errorTip(e.getMessage(), TAG_SINA, searchListener);
		}

		/**
		 * 重置
		 */
		private void resetPageNum() {
			// Undoes the move seachWeibo made. Example: on page 2, a NEXT request raises the
			// counter to 3; if it fails, the counter returns to 2. A failed FIRST clears the
			// started flag.
			if (curretPage_SearchWeibo != null) {
				if (curretPage_SearchWeibo.equals(PAGE.FIRST)) {
					pageNum_SearchWeibo = 1;
					isRequestFirst_SearchWeibo = false;
				} else if (curretPage_SearchWeibo.equals(PAGE.LAST)) {
					pageNum_SearchWeibo++;
				} else if (curretPage_SearchWeibo.equals(PAGE.NEXT)) {
					pageNum_SearchWeibo--;
				}
			}
		}
	}

	/**
	 * 内部类评论回调
	 */
	private class CommentListener implements RequestListener {

		@Override
		public void onComplete(String result) {
			// Reply and error both go through handleCommentResult with a new SinaComment parser.
			handleCommentResult(result, new SinaComment());
		}

		@Override
		public void onError(com.weibo.sdk.android.WeiboException ex) {
			handleCommentResult(ex.getMessage(), new SinaComment());
		}

		@Override
		public void onIOException(IOException ex) {
			// I/O errors on comments are reported to commentListener.
			errorTip(ex.getMessage(), TAG_SINA, commentListener);
		}

	}
	
	/**
	 * 内部类回复回调
	 */
	private class ReplyListener implements RequestListener {

		@Override
		public void onComplete(String content) {
			handleReplyResult(content, new SinaReply());
		}

		@Override
		public void onError(com.weibo.sdk.android.WeiboException ex) {
			handleReplyResult(ex.getMessage(), new SinaReply());
		}

		@Override
		public void onIOException(IOException ex) {
			// I/O errors on replies are also reported to commentListener.
			errorTip(ex.getMessage(), TAG_SINA, commentListener);
		}

	}

	/**
	 * 内部类转发回调
	 */
	private class RepostListener implements RequestListener {

		@Override
		public void onComplete(String result) {
			handleRepostResult(result, new SinaRepost());
		}

		@Override
		public void onError(com.weibo.sdk.android.WeiboException ex) {
			handleRepostResult(ex.getMessage(), new SinaRepost());
		}

		@Override
		public void onIOException(IOException ex) {
			// I/O errors on reposts are reported to shareListener.
			errorTip(ex.getMessage(), TAG_SINA, shareListener);
		}

	}

	/**
	 * 内部类,评论信息回调
	 */
	private class CommentsListListener implements RequestListener {

		@Override
		public void onComplete(String result) {
			handleCommentsList(result, new SinaCommentList());
		}

		@Override
		public void onError(com.weibo.sdk.android.WeiboException ex) {
			// Rolls back the comment-list counter before reporting, using the same rules as the
			// timeline listener.
			resetPageNum();
			handleCommentsList(ex.getMessage(), new SinaCommentList());
		}

		@Override
		public void onIOException(IOException ex) {
			// 重置
			resetPageNum();
			errorTip(ex.getMessage(), TAG_SINA, commentListener);
		}

		/**
		 * 重置
		 */
		private void resetPageNum() {
			// Example: on page 3, a LAST request lowers the counter to 2; if it fails, the counter
			// goes back to 3.
			if (currentPage_CommentList != null) {
				if (currentPage_CommentList.equals(PAGE.FIRST)) {
					pageNum_CommentsList = 1;
					isRequestFirst_CommentList = false;
				} else if (currentPage_CommentList.equals(PAGE.LAST)) {
					pageNum_CommentsList++;
				} else if (currentPage_CommentList.equals(PAGE.NEXT)) {
					pageNum_CommentsList--;
				}
			}
		}
	}

	private class UidRequestListener implements RequestListener {

		@Override
		public void onComplete(String result) {
			// Takes the text after the first colon and removes "}". For {"uid":12345} the split
			// gives "12345".
			String uid = result.split(":")[1].replace("}", "");
			SinaManager manager = new SinaManager(activity);
			// Overwrites the uid that AuthDialogListener saved from the dialog.
			manager.saveOpenId(uid);
		}

		@Override
		public void onError(com.weibo.sdk.android.WeiboException e) {
		}

		@Override
		public void onIOException(IOException e) {
			// Errors from the SDK are ignored here; only I/O errors are reported to authListener.
			errorTip(e.getMessage(), TAG_SINA, authListener);
		}

	}

	private class UploadImgListener implements RequestListener {

		@Override
		public void onComplete(String result) {
			// Replies to URL-based image shares use the same parser as local uploads.
			handleShareResult(result, new SinaResultParse());
		}

		@Override
		public void onIOException(IOException e) {
			errorTip(e.getMessage(), TAG_SINA, shareListener);
		}

		@Override
		public void onError(com.weibo.sdk.android.WeiboException ex) {
			handleShareResult(ex.getMessage(), new SinaResultParse());
		}

	}

	/**
	 * 授权对话框回调
	 */
	private class AuthDialogListener implements WeiboDialogListener {

		@Override
		public void onComplete(Bundle values) {
			// 初始化管理者
			SinaManager manager = new SinaManager(activity);
			// 成功的情况，进行保存数据
			String token = values.getString("access_token");
			// Authorization succeeds only when both token and expires_in are present.
			String expires_in = values.getString("expires_in");

			Weibo mWeibo = Weibo.getInstance();
			// token,expiresIn不能为null
			if (token != null && expires_in != null) {
				// 保存令牌
				AccessToken accessToken = new AccessToken(token, App_Secret);
				// The expiry is set only on the in-memory token. Storage gets it through
				// saveExpiresIn.
				accessToken.setExpiresIn(expires_in);
				mWeibo.setAccessToken(accessToken);
				// 清空本地存贮的Token
				manager.clearWeiboInfo();
				// 进行本地保存
				manager.saveAccessToken(token);
				// Old data is cleared before saving, so no stale values from an earlier account
				// remain.
				manager.saveExpiresIn(expires_in);
				manager.saveOpenId(values.getString("uid"));
				// 设置授权状态
				setIsAuthPass(true);
				// 创建一个AccountAPI用来获取uid
				AccountAPI accountApi = new AccountAPI(getOauth2AccessToken());
				// getOauth2AccessToken reads the values just saved, and the uid is then requested
				// again asynchronously.
				accountApi.getUid(new UidRequestListener());
			} else {
				// 清空本地存贮的Token
				manager.clearWeiboInfo();
				// 设置授权状态
				setIsAuthPass(false);
			}

			// Runs on both success and failure. On failure, the token passed here may be null.
			handleAuthResult(token, new SinaAuthParse(TAG_SINA));
		}

		@Override
		public void onError(DialogError e) {
			errorTip(e.getMessage(), TAG_SINA, authListener);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			errorTip(e.getMessage(), TAG_SINA, authListener);
		}

		@Override
		public void onCancel() {
			if (authListener != null) {
				// Cancel is reported only when an authListener is set.
				authListener.OnCancel(TAG_SINA);
			}
		}

	}

}
