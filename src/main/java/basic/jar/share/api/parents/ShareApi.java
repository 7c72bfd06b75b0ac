/*
 * Base for the platform share clients. It holds the app credentials, the hosting Activity, four
 * listener slots and an auth flag, and it declares the share, search, comment and auth operations
 * that subclasses implement. Subclasses pass a raw response string and a matching parser to the
 * protected handle methods. Each handle method logs the text, parses it on the calling thread, and
 * posts the parsed result to the matching listener on the UI thread through the Activity. A share
 * result that carries internal code 12 first wipes the stored account data for that platform and
 * clears the auth flag.
 */
package basic.jar.share.api.parents;

import android.app.Activity;
import android.util.Log;

import basic.jar.BasicApi;
import basic.jar.share.api.db.SinaManager;
import basic.jar.share.api.db.TecentManager;
import basic.jar.share.api.parse.auth.AuthParse;
import basic.jar.share.api.parse.comment.AbsWeiboComment;
import basic.jar.share.api.parse.commentlist.AbsWeiboCommentList;
import basic.jar.share.api.parse.reply.AbsWeiboReply;
import basic.jar.share.api.parse.repost.AbsWeiboRepost;
import basic.jar.share.api.parse.search.ShareSearchParse;
import basic.jar.share.api.parse.share.ShareParse;
import basic.jar.share.api.result.ShareAuthorizeResult;
import basic.jar.share.api.result.ShareCommentResult;
import basic.jar.share.api.result.ShareCommentsListResult;
import basic.jar.share.api.result.ShareReplyResult;
import basic.jar.share.api.result.ShareRepostResult;
import basic.jar.share.api.result.ShareSearchUserResult;
import basic.jar.share.api.result.ShareSearchWeiboResult;
import basic.jar.share.api.result.ShareWeiboResult;

public abstract class ShareApi extends BasicApi{
	//错误提信息-创建Api指引
	protected final String ExContent_CreateShareApi = "Invoke error from ShareApi, please invoke ShareInvoker class to create ShareApi";
	/**
	 * Platform tags stored on parsed results; clearDB and the search parsers use them to tell the
	 * two providers apart.
	 */
	public final static int TAG_SINA = 101;
	public final static int TAG_TECENT = 102;
	//在ui线程运行
	protected Activity activity = null;
	
	//以下配置信息记录于此，不准更改
	protected String App_Key  = null;
	protected String App_Secret = null;
	protected String App_ID   = null;
	protected String redirectUri = null;
	
	//以下是需要外界传入的-或者用户添加
	protected WeiboAuthListener authListener = null;
	protected WeiboCommentListener commentListener = null;
	protected WeiboSearchListener searchListener = null;
	protected WeiboShareListener shareListener = null;
	
	/**
	 * Set through setIsAuthPass, and set back to false by clearDB when a share result reports code
	 * 12.
	 */
	private boolean isAuthPass = false;

	public ShareApi(Activity mActivity,
			String App_Key,String App_Secret, String App_ID,
			String redirectUri) {
		super();
		super.from = "ShareApi";
		// The base class's init gets the same Activity, and the constructor also keeps its own
		// reference because every handler posts to the UI thread through it.
		super.init(mActivity);
		this.activity = mActivity;
		
		this.App_Key = App_Key;
		this.App_Secret = App_Secret;
		this.App_ID = App_ID;
		this.redirectUri = redirectUri;
	}
	
	public void setIsAuthPass(boolean isPass){
		this.isAuthPass = isPass;
	}
	
	public boolean isAuthPass(){
		return isAuthPass;
	}
	
	public void setAuthListener(WeiboAuthListener authlistener){
		this.authListener = authlistener;
	}
	
	public WeiboAuthListener getAuthListener(){
		return authListener;
	}
	
	public void setCommentListener(WeiboCommentListener listener){
		this.commentListener = listener;
	}
	
	public void setSearchListener(WeiboSearchListener listener){
		this.searchListener = listener;
	}
	
	public void setShareListener(WeiboShareListener listener){
		this.shareListener = listener;
	}
	
	/*  分享api实现接口    */
	/* 绑定认证 */
	public abstract void bind_auth();
	/* 分享文字 */
	public abstract void shareContent(String content);
	/* 分享图像 */
	public abstract void shareImg(String content, String imgFilePath, IMGTYPE type);
	/* 获取OpenId信息，主要是用来搜索其他人资料信息*/
	public abstract String getOpenId();
	/*搜索其他用户资料，通过openId*/
	public abstract void searchOtherUserInfoById(String openId);
	/*搜索其他用户资料，通过name*/
	public abstract void searchOtherUserInfoByName( String name);
	/*搜索其他用户微博，通过openid*/
	public abstract void searchOtherUserWeiboById(String openId, PAGE page, int pageSize);
	/*搜索其他用户微博，通过name*/
	public abstract void searchOtherUserWeiboByName(String name, PAGE page, int pageSize);
	/*用户解绑授权   */
	public abstract void unbind();
	
	/*评论回复api，实现接口*/
	/* 评论单司微博*/
	public abstract void comment(String content, String weiboId);
	/*  回复某微博*/
	public abstract void reply(String content, String weiboId,
			String commentId);
	/*  转发某微博*/
	public abstract void repost(String weiboid, String content);
	/* 微博评论列表 */
	public abstract void commentsList(String weiboid, PAGE page,
			int pageSize);
	
	/*以下方法为SDK内部结果处理api，不负责外部调用，只要第三方sdk结果处理和返回时会用到*/
	//处理授权
	protected void handleAuthResult(String result, AuthParse parse){
		Log.v("handleAuthResult:", ""+result);
		// Parsing runs on the caller's thread before the null check, so a result is parsed even
		// when no listener is set; only the delivery is posted to the UI thread.
		final ShareAuthorizeResult  r = parse.parseResult(result);
		if (authListener != null){
			// runOnUiThread runs the task at once when already on the UI thread and otherwise
			// queues it, so the listener may run after this method returns.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					authListener.OnCompleteAuthorize(r);
				}
			});
		}
	}
	
	//处理分享
	protected void handleShareResult(String result, ShareParse parse) {
		Log.v("handleShareResult:", ""+result);
		final ShareWeiboResult r = parse.parseResult(result);
		//一些数据库的操作
		this.clearDB(r.getErrCode(), r.getWeiboTag());
		if (shareListener != null){
			activity.runOnUiThread(new Runnable() {
				public void run() {
					shareListener.OnCompleteWeiboShare(r);
				}
			});
		}
	}
	
	//数据库操作
	private void clearDB(int returnCode, int weiboTag){
		// Only code 12 acts here; the search parsers map Sina 21315, and Tencent ret 3 with
		// errcode 4, to it. A tag other than the two constants leaves storage and the flag
		// unchanged.
		if (returnCode == 12){//Token过期清楚数据库操作
			switch (weiboTag) {
			case TAG_SINA:{
				// A fresh manager is built from the Activity on each call; nothing is cached
				// between calls.
				SinaManager sim = new SinaManager(activity);
				sim.clearWeiboInfo();
				setIsAuthPass(false);
				break;
			}

			case TAG_TECENT:{
				TecentManager tm = new TecentManager(activity);
				tm.clearWeiboInfo();
				setIsAuthPass(false);
				break;
			}
			}
		}
	}
	
	//处理转发结果
	protected void handleRepostResult(String result,
			AbsWeiboRepost parse) {
		Log.v("handleRepostResult:", ""+result);
		final ShareRepostResult r = parse.parseResult(result); 
		// Reposts and shares go to the same shareListener, while comments, replies and comment
		// lists go to commentListener.
		if (shareListener != null){
			activity.runOnUiThread(new Runnable() {
				public void run() {
					shareListener.OnCompleteWeiboRepost(r);
				}
			});
		}
	}
	
	//处理微博评论
	protected void handleCommentResult(String result, AbsWeiboComment parse){
		Log.v("handleCommentResult:", ""+result);
		final ShareCommentResult r = parse.parseResult(result);
		if (commentListener != null){
			activity.runOnUiThread(new Runnable() {
				public void run() {
					commentListener.OnCompleteWeiboComment(r);
				}
			});
		}
	}
	
	//处理微博评论回复
	protected void handleReplyResult(String result, AbsWeiboReply parse) {
		Log.v("handleReplyResult:", ""+result);
		final ShareReplyResult r = parse.parseResult(result);
		if (commentListener != null){
			activity.runOnUiThread(new Runnable() {
				public void run() {
					commentListener.OnCompleteWeiboReply(r);
				}
			});
		}
	}
	
	//处理微博获取二级评论列表
	protected void handleCommentsList(String result, AbsWeiboCommentList parse){
		Log.v("handleCommentsList:", ""+result);
		final ShareCommentsListResult r = parse.parseResult(result);
		if (commentListener != null){
			activity.runOnUiThread(new Runnable() {
				public void run() {
					commentListener.OnCompleteWeiboCommentsListResult(r);
				}
			});
		}
	}
	
	//处理结果
	protected void handleSearchResult(String result, ShareSearchParse parse,
			int searchType) {
		Log.v("handleSearchResult:", ""+result);
		// A value of 1 selects the weibo parse and 2 the user parse; any other value only logs the
		// text and delivers nothing.
		switch (searchType) {
		/*搜索，微博*/
		case 1:{
			final ShareSearchWeiboResult r = parse.parseWeiboSearch(result);
			if (searchListener != null){
				activity.runOnUiThread(new Runnable() {
					public void run() {
						searchListener.OnCompleteWeiboSearch(r);
					}
				});
			}
			break;
		}
		/*搜索，用户资料*/
		case 2:{
			final ShareSearchUserResult r = parse.parseUserSearch(result);
			if (searchListener != null){
				activity.runOnUiThread(new Runnable() {
					public void run() {
						searchListener.OnCompleteWeiboUserSearch(r);
					}
				});
			}
			break;
		}
		}
	}

	//提示处理
	protected void errorTip(final String error, final int TAG, final AbsWeiboApiListener weiboListener) {
		// The null check happens inside the posted task, so with a null listener the task is still
		// posted but does nothing; TAG is passed through unchanged.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (weiboListener != null){
					weiboListener.OnError(error, TAG);
				}
			}
		});
	}
}
