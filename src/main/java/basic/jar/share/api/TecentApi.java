/*
 * Connects an Android activity to Tencent Weibo through the bundled OAuthV2 client and the TAPI,
 * UserAPI and StatusesAPI request classes, passing each raw JSON answer to a matching parser and
 * the inherited handle*Result methods that notify listeners. The constructor and bind_auth load
 * stored tokens from TecentManager into oAuthV2, and bind_auth then opens TecentResultActivity,
 * which calls finishOAuthV2 to save or clear them. Every request passes the shared oAuthV2, so its
 * tokens come from whichever of these steps ran last. Weibo search and comment list paging keep
 * cursor fields from the previous answer, which NEXT and LAST read.
 */
package basic.jar.share.api;

import android.app.Activity;
import android.content.Intent;

import basic.jar.share.api.adapter.TecentResultActivity;
import basic.jar.share.api.db.TecentManager;
import basic.jar.share.api.parents.IMGTYPE;
import basic.jar.share.api.parents.PAGE;
import basic.jar.share.api.parents.ShareApi;
import basic.jar.share.api.parents.WeiboAuthListener;
import basic.jar.share.api.parse.auth.TecentAuthParse;
import basic.jar.share.api.parse.comment.TecentComment;
import basic.jar.share.api.parse.commentlist.TecentCommentList;
import basic.jar.share.api.parse.reply.TecentReply;
import basic.jar.share.api.parse.repost.TecentRepost;
import basic.jar.share.api.parse.search.TecentSearchParse;
import basic.jar.share.api.parse.share.TecentResultParser;
import basic.jar.share.api.result.ShareWeiboResult;
import basic.jar.share.com.tencent.weibo.api.StatusesAPI;
import basic.jar.share.com.tencent.weibo.api.TAPI;
import basic.jar.share.com.tencent.weibo.api.UserAPI;
import basic.jar.share.com.tencent.weibo.oauthv2.OAuthV2;
import basic.jar.share.com.tencent.weibo.oauthv2.OAuthV2Client;

/**
 * 该类用来与腾讯微博平台进行交互操作，<br>
 * 如发布微博，根据ID、昵称搜索用户信息等<p>
 * 
 */
public final class TecentApi extends ShareApi {

	private TAPI tAPI = null; // 用于腾讯微博操作的工具类
	private OAuthV2 oAuthV2 = null; //开放平台授权类
	private final String format = "json"; //请求返回格式
	/**
	 * Cursors of the last searchWeibo answer: first and last item timestamps and ids, read by LAST
	 * and NEXT pages; shared by the name and id searches and cleared by unbind.
	 */
	private String firstTimeStamp_searchWeibo = null;
	private String lastTimeStamp_searchWeibo = null;
	private String firstId_searchWeibo = null;
	private String lastId_searchWeibo = null;
	/**
	 * Comment list cursors filled from each commentsList answer; lastId_commentList is sent as the
	 * start id once the offset passes 100.
	 */
	private String lastId_commentList = null;
	private String firstTimeStamp_commentList = null;
	private String lastTimeStamp_commentList = null;
	/**
	 * Running offset of comment list paging, never left below 0.
	 */
	private int reqCount_CommentList = 0;

	/**
	 * 该类需通过ShareInvoker创建，flag为空时抛出Error
	 */
	public TecentApi(Activity activity, String App_Key, String App_Secret, String App_ID,
			String redirectUri,ShareInvoker.ShareInvokerFlag flag) {
		super(activity, App_Key, App_Secret, App_ID, redirectUri);
		// A null flag stops creation with an Error, so only callers holding a ShareInvokerFlag can
		// build this object.
		if(flag==null){
			throw new Error(ExContent_CreateShareApi);
		}
		// Client id and secret are set once here; the tokens come later from initManager or
		// finishOAuthV2.
		oAuthV2 = new OAuthV2(redirectUri);
		oAuthV2.setClientId(App_Key);
		oAuthV2.setClientSecret(App_Secret);

		initManager();
	}

	private void initManager() {
		TecentManager weiboManager = new TecentManager(activity);
		String accessToken = weiboManager.getAccessToken();
		String expiresIn = weiboManager.getExpiresIn();
		String openId = weiboManager.getOpenId();
		String openKey = weiboManager.getOpenkey();

		// A blank stored token marks the binding as not authorized and leaves oAuthV2 without
		// tokens; otherwise all four stored values are copied in.
		if (accessToken.trim().length() == 0) {
			setIsAuthPass(false);
		} else {
			oAuthV2.setAccessToken(accessToken);
			oAuthV2.setExpiresIn(expiresIn);
			oAuthV2.setOpenid(openId);
			oAuthV2.setOpenkey(openKey);
			setIsAuthPass(true);
		}

		// 关闭授权登陆的Session
		OAuthV2Client.getQHttpClient().shutdownConnection();
	}

	/**
	 * 执行授权操作需要oAuthV2相关信息，<p>
	 * OAuthV2AuthorizeWebView为该jar包提供的授权API，
	 * 由于回调机制，需要在onActivityResult进行相关操作，
	 * 因此需要在单独的Activity中进行处理。
	 */
	@Override
	public void bind_auth() {
		// Reloads stored tokens so the authorization page starts from the saved state.
		initManager();
		
		Intent intent = new Intent(activity, TecentResultActivity.class);
		// The static field must be set before startActivity, since TecentResultActivity.onCreate
		// reads it to reach this object and its OAuthV2.
		TecentResultActivity.tecentApi_V2 = this;
		intent.putExtra(TecentResultActivity.FROM_KEY,
				TecentResultActivity.FROM_V2);
		activity.startActivity(intent);
	}

	@Override
	public WeiboAuthListener getAuthListener() {
		return authListener;
	}

	/**
	 * 获取OAuthV2对象，<br>
	 * OAuthV2AuthorizeWebView方法需要该授权需要的各种信息
	 * （accessToken等）
	 */
	public OAuthV2 getOAuthV2() {
		return oAuthV2;
	}

	/**
	 * 当OAuthV2AuthorizeWebView授权操作结束后返回OAuthV2类，<br>
	 * 该方法需进行授权成功或失败应用的信息保存、回调等动作、
	 */
	public void finishOAuthV2(OAuthV2 oauth) {
		oAuthV2 = oauth;
		// Status 0 replaces the stored info with the new tokens; any other status clears it. In
		// both cases the status is sent as text to handleAuthResult.
		if (oAuthV2.getStatus() == 0) {
			TecentManager manager = new TecentManager(activity);
			manager.clearWeiboInfo();
			// Token
			manager.saveAccessToken(oAuthV2.getAccessToken());
			manager.saveExpiresIn(oAuthV2.getExpiresIn());
			manager.saveOpenId(oAuthV2.getOpenid());
			manager.saveOpenkey(oAuthV2.getOpenkey());
			setIsAuthPass(true);
		} else {
			TecentManager weiboManager = new TecentManager(activity);
			weiboManager.clearWeiboInfo();
			setIsAuthPass(false);
		}
		handleAuthResult(oAuthV2.getStatus() + "",
				new TecentAuthParse(TAG_TECENT));
	}

	/**
	 * 发布文本微博
	 */
	@Override
	public void shareContent(String weiboContent) {
		// A fresh TAPI is made for each call and its connection is shut down afterwards.
		tAPI = new TAPI("2.a");
		try {
			String response = tAPI.add(oAuthV2, format, weiboContent, "");
			handleShareResult(response, new TecentResultParser());
		} catch (Exception e) {
			// Any failure is reported as a ShareWeiboResult with error code 11, and only when a
			// share listener is set.
			if (shareListener != null) {
				ShareWeiboResult result = new ShareWeiboResult(
						TAG_TECENT);
				result.setErrCode(11);
				shareListener.OnCompleteWeiboShare(result);
			}
		}
		tAPI.shutdownConnection();
	}

	@Override
	public void shareImg(String weiboContent, String imgFilePath, IMGTYPE type) {
		tAPI = new TAPI("2.a");
		if (type.equals(IMGTYPE.URL) && !imgFilePath.startsWith("http"))
			imgFilePath = "http://" + imgFilePath;
		try {
			String response = tAPI.addPic(oAuthV2, format, weiboContent, "",
					imgFilePath);
			handleShareResult(response, new TecentResultParser());
		} catch (Exception e) {
			if (shareListener != null) {
				ShareWeiboResult result = new ShareWeiboResult(
						TAG_TECENT);
				result.setErrCode(11);
				shareListener.OnCompleteWeiboShare(result);
			}
		}
		tAPI.shutdownConnection();
	}

	/**
	 * 解除与腾讯微博的绑定并清空本地相关数据
	 */
	@Override
	public void unbind() {
		// Only a bound state clears storage, resets the search cursors and offset, and reports
		// OnUnbind with 110; an unbound state just reports 111.
		if (isAuthPass()) {
			TecentManager weiboManager = new TecentManager(activity);
			weiboManager.clearWeiboInfo();
			setIsAuthPass(false);
			//回调
			if(authListener != null){
				authListener.OnUnbind(110,TAG_TECENT);
			}
			//clear search data
			firstTimeStamp_searchWeibo=null;
			lastTimeStamp_searchWeibo=null;
			firstId_searchWeibo=null;
			lastId_searchWeibo=null;
			reqCount_CommentList = 0;
		} else {
			if(authListener != null){
				authListener.OnUnbind(111,TAG_TECENT);
			}
		}
	}

	@Override
	public void searchOtherUserInfoByName(String userName) {
		UserAPI userAPI = new UserAPI("2.a");
		try {
			// Sends the name with an empty id, the reverse of searchOtherUserInfoById; both parse
			// with TecentSearchParse(2) and pass type 2.
			String response = userAPI.otherInfo(oAuthV2, format, userName, "");
			handleSearchResult(response, new TecentSearchParse(2),2);
		} catch (Exception e) {
			errorTip(e.getMessage(),TAG_TECENT,searchListener);
		} finally {
			// The connection is shut down whether the request succeeded or failed.
			userAPI.shutdownConnection();
		}

	}

	@Override
	public void searchOtherUserWeiboByName(String nickName,PAGE page,int pageSize) {
		searchWeibo(nickName,"",page,pageSize);
	}

	@Override
	public void searchOtherUserInfoById(String userId) {
		UserAPI userAPI = new UserAPI("2.a");
		try {
			String response = userAPI.otherInfo(oAuthV2, format, "",
					userId);
			handleSearchResult(response, new TecentSearchParse(2), 2);
		} catch (Exception e) {
			errorTip(e.getMessage(), TAG_TECENT, searchListener);
		} finally {
			userAPI.shutdownConnection();
		}
	}
	
	private void searchWeibo(String userName,String userId,PAGE page,int pageSize){
		StatusesAPI statusesAPI = new StatusesAPI(
				"2.a");
		try {
			String response = null;
			// FIRST sends flag 0 with zero time and id; NEXT sends 1 with the last item's time and
			// id, LAST sends 2 with the first item's.
			if(page.equals(PAGE.FIRST)){
				response = statusesAPI.userTimeline(oAuthV2, format,
						"0", "" + 0, "" + pageSize, "0", userName, userId,
						"0x1", "0");
			}else if(page.equals(PAGE.NEXT)){
				if(lastTimeStamp_searchWeibo!=null&&lastId_searchWeibo!=null){
					response = statusesAPI.userTimeline(oAuthV2, format,
							"1", lastTimeStamp_searchWeibo, ""+pageSize, lastId_searchWeibo, userName, userId,
							"0x1", "0");
				}
			}else if(page.equals(PAGE.LAST)){
				if(firstTimeStamp_searchWeibo!=null&&firstId_searchWeibo!=null){
					response = statusesAPI.userTimeline(oAuthV2, format,
							"2", firstTimeStamp_searchWeibo, ""+pageSize, firstId_searchWeibo, userName, userId,
							"0x1", "0");
				}
			}
			// A NEXT or LAST request without cursors leaves response null, so nothing reaches the
			// listener and the cursors stay unchanged.
			if (response!=null) {
				TecentSearchParse searchParse = new TecentSearchParse(1);
				handleSearchResult(response,searchParse,1);
				//save the Weibo IDs
				firstTimeStamp_searchWeibo = searchParse.getFirstTimeStamp(response);
				lastTimeStamp_searchWeibo = searchParse.getLastTimeStamp(response);
				firstId_searchWeibo = searchParse.getFirstId(response);
				lastId_searchWeibo = searchParse.getLastId(response);
			}
		} catch (Exception e) {
			errorTip(e.getMessage(),TAG_TECENT,searchListener);
		} finally {
			statusesAPI.shutdownConnection();
		}
	}

	@Override
	public void searchOtherUserWeiboById(String userId,PAGE page,int pageSize) {
		searchWeibo("",userId,page,pageSize);
	}

	/**
	 * 获取本地保存的腾讯微博ID编号，
	 * 该ID用于某些操作
	 */
	@Override
	public String getOpenId() {
		// Reads the saved value from storage rather than the in-memory oAuthV2.
		TecentManager weiboManager = new TecentManager(activity);
		return weiboManager.getOpenId();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void comment(String content, String reId) {
		tAPI = new TAPI("2.a");
		try {
			String result = tAPI.comment(oAuthV2, format, content, "", reId);
			handleCommentResult(result, new TecentComment());
		} catch (Exception e) {
			errorTip(e.getMessage(), TAG_TECENT, commentListener);
		} finally {
			tAPI.shutdownConnection();
		}
	}

	@Override
	public void reply(String content,String weiboRootId,String commentId) {
		tAPI = new TAPI("2.a");
		try {
			String result = tAPI
					.reply(oAuthV2, format, content, "", commentId);
			handleReplyResult(result, new TecentReply());
		} catch (Exception e) {
			errorTip(e.getMessage(), TAG_TECENT, commentListener);
		} finally {
			tAPI.shutdownConnection();
		}
	}

	@Override
	public void repost(String weiboRootId, String content) {
		tAPI = new TAPI("2.a");
		try {
			String result = tAPI
					.reAdd(oAuthV2, format, content, "", weiboRootId);
			handleRepostResult(result, new TecentRepost());
		} catch (Exception e) {
			// Failures go to shareListener, while comment and reply report to commentListener.
			errorTip(e.getMessage(), TAG_TECENT,shareListener);
		} finally {
			tAPI.shutdownConnection();
		}
	}

	@Override
	public void commentsList(String weiboRootId, PAGE page, int pageSize) {
		// reqCount_CommentList tracks the offset: FIRST sets it to 0, NEXT adds pageSize, and LAST
		// subtracts pageSize with a floor of 0. Any other page value leaves the flag null, so no
		// request is sent. NEXT pages on from the last item's timestamp of the previous answer, LAST
		// back from its first item's.
		String commentsListFlag = null;
		String pageTime = "0";
		tAPI = new TAPI("2.a");
		if(page.equals(PAGE.FIRST)){
			commentsListFlag="0";
			reqCount_CommentList=0;
		}else if(page.equals(PAGE.NEXT)){
			commentsListFlag="1";
			pageTime = lastTimeStamp_commentList;
			reqCount_CommentList+=pageSize;
		}else if(page.equals(PAGE.LAST)){
			commentsListFlag="2";
			pageTime = firstTimeStamp_commentList;
			reqCount_CommentList-=pageSize;
			if(reqCount_CommentList<0){
				reqCount_CommentList =0;
			}
		}
		if (commentsListFlag!=null) {
			try {
				String startId = "0";
				// The start id is used only past an offset of 100: with pageSize 30, FIRST sets 0
				// and four NEXT calls reach 120, so the fifth request sends lastId_commentList.
				if (reqCount_CommentList > 100) {
					startId = lastId_commentList;
				}
				String result = tAPI.reList(oAuthV2, format, "1",
						weiboRootId, commentsListFlag, pageTime, pageSize + "", startId);
				TecentCommentList commentList = new TecentCommentList();
				handleCommentsList(result,commentList);
				// Cursors update from each answer, so the following NEXT or LAST call depends on
				// this one.
				lastId_commentList = commentList.getLastId(result);
				TecentSearchParse edges = new TecentSearchParse(1);
				firstTimeStamp_commentList = edges.getFirstTimeStamp(result);
				lastTimeStamp_commentList = edges.getLastTimeStamp(result);
			} catch (Exception e) {
				errorTip(e.getMessage(), TAG_TECENT, commentListener);
			}
		}
		// Runs outside the try, so the connection is shut down even when no request was sent.
		tAPI.shutdownConnection();
	}
}
