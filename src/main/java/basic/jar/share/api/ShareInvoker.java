/*
 * Sends social-sharing requests to one of two ShareApi back ends, chosen by an int tag that is
 * either TAG_SINA or TAG_TECENT. createShareApi must run for a tag before anything else is called
 * with that tag. Most methods dereference the chosen back end directly, while shareContent and
 * shareImg skip a back end that is still null. Calls that need a login check isAuthPass first and
 * otherwise report "need to auth" through the back end's auth listener. Ids are checked to be
 * non-blank digits, and bad input is dropped with no callback.
 */
package basic.jar.share.api;

import android.app.Activity;

import basic.jar.share.api.parents.IMGTYPE;
import basic.jar.share.api.parents.PAGE;
import basic.jar.share.api.parents.ShareApi;
import basic.jar.share.api.parents.WeiboAuthListener;
import basic.jar.share.api.parents.WeiboCommentListener;
import basic.jar.share.api.parents.WeiboSearchListener;
import basic.jar.share.api.parents.WeiboShareListener;

public class ShareInvoker{


	/**
	 * Each back-end field stays null until createShareApi is called with its tag.
	 */
	private ShareApi sinaApi = null;
	private ShareApi tecentApi = null;
	
	/**
	 * The same instance is handed to every back end built here, and its class declares no members.
	 */
	private ShareInvokerFlag invokerFlag = new ShareInvokerFlag(); 
	
	/**
	 * App_ID is accepted but never used, because null goes in its place. Calling this again for a
	 * tag replaces the earlier back end, so listeners set on the old instance must be set again.
	 */
	public void createShareApi(Activity activity,String App_Key,String App_Secret,String App_ID,String redirectUri,int TAG){

		switch (TAG) {
		case ShareApi.TAG_SINA:
			sinaApi = new SinaApi(activity, App_Key, App_Secret, null, redirectUri,invokerFlag);  //没有appId
			break;

		case ShareApi.TAG_TECENT:
			tecentApi = new TecentApi(activity, App_Key, App_Secret, null, redirectUri,invokerFlag);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Like the other setters and bind_auth, this needs createShareApi to have run for the tag
	 * first. An unknown tag does nothing.
	 */
	public void setAuthListener(WeiboAuthListener authListener,int TAG){

		switch (TAG) {
		case ShareApi.TAG_SINA:
			sinaApi.setAuthListener(authListener);
			break;

		case ShareApi.TAG_TECENT:
			tecentApi.setAuthListener(authListener);
			break;
		default:
			break;
		}
		
	}
	
	
	public void setCommentListener(WeiboCommentListener commentListener,int TAG){

		switch (TAG) {
		case ShareApi.TAG_SINA:
			sinaApi.setCommentListener(commentListener);
			break;

		case ShareApi.TAG_TECENT:
			tecentApi.setCommentListener(commentListener);
			break;
		default:
			break;
		}
		
	}
	
	public void setSearchListener(WeiboSearchListener searchListener,int TAG){
		
		switch (TAG) {
		case ShareApi.TAG_SINA:
			sinaApi.setSearchListener(searchListener);
			break;

		case ShareApi.TAG_TECENT:
			tecentApi.setSearchListener(searchListener);
			break;
		default:
			break;
		}
		
	}
	
	public void setShareListener(WeiboShareListener shareListener,int TAG){

		switch (TAG) {
		case ShareApi.TAG_SINA:
			sinaApi.setShareListener(shareListener);
			break;

		case ShareApi.TAG_TECENT:
			tecentApi.setShareListener(shareListener);
			break;
		default:
			break;
		}
		
	}
	
	public void bind_auth(int TAG){
		switch (TAG) {
		case ShareApi.TAG_SINA:
			sinaApi.bind_auth();
			break;

		case ShareApi.TAG_TECENT:
			tecentApi.bind_auth();
			break;
		default:
			break;
		}
	}
	
	
	public void unbind(int TAG){
		switch (TAG) {
		case ShareApi.TAG_SINA:
			unbind_sina();
			break;

		case ShareApi.TAG_TECENT:
			unbind_tecent();
			break;
		default:
			break;
		}
	}
	

	private void unbind_tecent(){
		tecentApi.unbind();
	}
	
	private void unbind_sina(){
		sinaApi.unbind();
	}
	
	
	
	
	/**
	 * Unlike the search and comment calls, a back end that was never created is skipped here with
	 * no callback.
	 */
	public void shareContent(String content,int TAG){
		
		switch (TAG) {
		case ShareApi.TAG_SINA:
			shareContent_sina(content);
			break;

		case ShareApi.TAG_TECENT:
			shareContent_tecent(content);
			break;
		default:
			break;
		}
		
	}
	
	
	
	/**
	 * Failure reaches the caller only through the auth listener's OnError, along with the tag. If
	 * no auth listener is set, the request is dropped silently.
	 */
	private void unAuthorizeResult(int tag){
		
		String tip = "need to auth";
		switch (tag) {
		case ShareApi.TAG_SINA:
			if(sinaApi.getAuthListener()!=null){
				sinaApi.getAuthListener().OnError(tip,tag);
			}
			break;

		case ShareApi.TAG_TECENT:
			if(tecentApi.getAuthListener()!=null){
				tecentApi.getAuthListener().OnError(tip,tag);
			}
			break;
		default:
			break;
		}
	}
	
	
	
	private void shareContent_tecent(String content){
		if(tecentApi!=null){
			if(tecentApi.isAuthPass()){
				tecentApi.shareContent(content);
			}else{
				//未鉴权的回调返回
				unAuthorizeResult(ShareApi.TAG_TECENT);
			}
		}
		
	}
	
	
	/**
	 * The auth check happens here rather than in the back end, so an unauthorised share never
	 * reaches shareContent.
	 */
	private void shareContent_sina(String content){
		if(sinaApi!=null){
			if(sinaApi.isAuthPass()){
				sinaApi.shareContent(content);
			}else{
				//未鉴权的回调返回
				unAuthorizeResult(ShareApi.TAG_SINA);
			}
		}
		
	}
	
	
	/**
	 * This follows the same path as shareContent: a null back end is skipped, and a missing login
	 * goes to unAuthorizeResult.
	 */
	public void shareImg(String content,String imgFilePath,IMGTYPE typePath,int TAG){
		
		switch (TAG) {
		case ShareApi.TAG_SINA:
			shareImg_sina(content,imgFilePath,typePath);
			break;

		case ShareApi.TAG_TECENT:
			shareImg_tecent(content,imgFilePath,typePath);
			break;
		default:
			break;
		}
		
		
	}
	
	
	/**
	 * An unknown tag returns null without touching either back end.
	 */
	public String getOpenId(int TAG){
		
		String openId = null;
		switch (TAG) {
		case ShareApi.TAG_SINA:
			openId = sinaApi.getOpenId();
			break;

		case ShareApi.TAG_TECENT:
			openId = tecentApi.getOpenId();
			break;
		default:
			break;
		}
		
		return openId;
	}
	
	
	
	private void shareImg_tecent(String content,String imgFilePath,IMGTYPE typePath){
		if(tecentApi!=null){
			if(tecentApi.isAuthPass()){
				tecentApi.shareImg(content,imgFilePath,typePath);
			}else{
				//未鉴权的回调返回
				unAuthorizeResult(ShareApi.TAG_TECENT);
			}
		}
		
	}
	
	
	private void shareImg_sina(String content,String imgFilePath,IMGTYPE typePath){
		if(sinaApi!=null){
			if(sinaApi.isAuthPass()){
				sinaApi.shareImg(content,imgFilePath,typePath);
			}else{
				//未鉴权的回调返回
				unAuthorizeResult(ShareApi.TAG_SINA);
			}
		}
		
	}
	
	
	/**
	 * An unknown tag returns false. Callers that pass such a tag therefore take the unauthorised
	 * branch, and unAuthorizeResult then does nothing for it.
	 */
	public boolean isAuth(int TAG){

		boolean flag = false;
		switch (TAG) {
		case ShareApi.TAG_SINA:
			flag = sinaApi.isAuthPass();
			break;

		case ShareApi.TAG_TECENT:
			flag = tecentApi.isAuthPass();
			break;
		default:
			break;
		}
		
		return flag;
		
	}

	
	/**
	 * Name lookups only require a non-blank name, not digits. A null or blank name returns without
	 * any callback.
	 */
	public void searchOtherUserInfoByName(String name,int TAG){
		
		if(!isNull(name)){
			if(isAuth(TAG)){
				switch (TAG) {
				case ShareApi.TAG_SINA:
					sinaApi.searchOtherUserInfoByName(name);
					break;

				case ShareApi.TAG_TECENT:
					tecentApi.searchOtherUserInfoByName(name);
					break;
				default:
					break;
				}
			}else{
				//否则便失败
				unAuthorizeResult(TAG);
			}
		}
	}
	
	
	public void searchOtherUserWeiboByName(String name,PAGE reqPage,int pageSize,int TAG){
		
		if(!isNull(name)){
			if(isAuth(TAG)){
				switch (TAG) {
				case ShareApi.TAG_SINA:
					sinaApi.searchOtherUserWeiboByName(name,reqPage,pageSize);
					break;

				case ShareApi.TAG_TECENT:
					tecentApi.searchOtherUserWeiboByName(name,reqPage,pageSize);
					break;
				default:
					break;
				}
			}else{
				//否则便失败
				unAuthorizeResult(TAG);
			}
		}
	}
	
	
	
	public void searchOtherUserWeiboById(String id,PAGE reqPage,int pageSize,int TAG){
		
		// The id must be non-blank and all digits. For example, "123" passes, while "12a" and "
		// 123" fail, since the space is not a digit.
		if(!isNull(id)&&isNum(id)){
			if(isAuth(TAG)){
				switch (TAG) {
				case ShareApi.TAG_SINA:
					sinaApi.searchOtherUserWeiboById(id,reqPage,pageSize);
					break;

				case ShareApi.TAG_TECENT:
					tecentApi.searchOtherUserWeiboById(id,reqPage,pageSize);
					break;
				default:
					break;
				}
			}else{
				//否则便失败
				unAuthorizeResult(TAG);
			}
		}
	}
	
	
	/**
	 * Returns true for null, for "" and for whitespace-only text such as "  ", because of trim.
	 */
	private boolean isNull(String str){

		if(str!=null&&str.trim().length()>0)
			return false;
		else
			return true;
	}
	
	
	public void comment(String content,String weiboId,int TAG){
		
		// Only weiboId is validated. content is passed on unchecked and may be null or empty.
		if(!isNull(weiboId)&&isNum(weiboId)){
			if(isAuth(TAG)){
				switch (TAG) {
				case ShareApi.TAG_SINA:
					sinaApi.comment(content, weiboId);
					break;

				case ShareApi.TAG_TECENT:
					tecentApi.comment(content, weiboId);
					break;
				default:
					break;
				}
			}else{
				//否则便失败
				unAuthorizeResult(TAG);
			}
		}
		
		
	}
	
	
	/**
	 * Character.isDigit accepts Unicode digits from any script, not only ASCII 0–9. A sign or
	 * decimal point such as "-5" or "1.0" makes this false.
	 */
	private boolean isNum(String num){

		if(!isNull(num)){
			char[] c = num.toCharArray();
			boolean flag = true;
			for(int i=0;i<c.length;i++){
				if(Character.isDigit(c[i])){
					continue;
				}else{
					flag = false;
					break;
				}
			}
			
			if(flag)
				return true;
			else
				return false;
		}else{
			return false;
		}
		
	}
	
	
	public void searchOtherUserInfoById(String id,int TAG){
		
		if(!isNull(id)&&isNum(id)){
			if(isAuth(TAG)){
				switch (TAG) {
				case ShareApi.TAG_SINA:
					sinaApi.searchOtherUserInfoById(id);
					break;

				case ShareApi.TAG_TECENT:
					tecentApi.searchOtherUserInfoById(id);
					break;
				default:
					break;
				}
			}else{
				//否则便失败
				unAuthorizeResult(TAG);
			}
		}
	}
	
	
	/**
	 * commentId is forwarded without the digit check that weiboId gets.
	 */
	public void reply(String content,String weiboId,String commentId,int TAG){
		
		if(!isNull(weiboId)&&isNum(weiboId)){
			if(isAuth(TAG)){
				switch (TAG) {
				case ShareApi.TAG_SINA:
					sinaApi.reply(content, weiboId, commentId);
					break;

				case ShareApi.TAG_TECENT:
					tecentApi.reply(content, weiboId, commentId);
					break;
				default:
					break;
				}
			}else{
				//否则便失败
				unAuthorizeResult(TAG);
			}
		}
		
	}
	
	
	
	/**
	 * The argument order is weiboId then content, the reverse of comment and reply.
	 */
	public void repost(String weiboId,String content,int TAG){
		
		if(!isNull(weiboId)&&isNum(weiboId)){
			if(isAuth(TAG)){
				switch (TAG) {
				case ShareApi.TAG_SINA:
					sinaApi.repost(weiboId, content);
					break;

				case ShareApi.TAG_TECENT:
					tecentApi.repost(weiboId, content);
					break;
				default:
					break;
				}
			}else{
				//否则便失败
				unAuthorizeResult(TAG);
			}
		}
		
	}
	
	
	
	/**
	 * reqPage and pageSize pass through unchecked, so any paging limits are left to the back end.
	 */
	public void commentsList(String weiboId,PAGE reqPage,int pageSize,int TAG){
		
		if(!isNull(weiboId)&&isNum(weiboId)){
			if(isAuth(TAG)){
				switch (TAG) {
				case ShareApi.TAG_SINA:
					sinaApi.commentsList(weiboId, reqPage, pageSize);
					break;

				case ShareApi.TAG_TECENT:
					tecentApi.commentsList(weiboId, reqPage, pageSize);
					break;
				default:
					break;
				}
			}else{
				//否则便失败
				unAuthorizeResult(TAG);
			}
		}
		
	}
	
	/**
	 * Its only use in this class is as the type of the token passed to each back end.
	 */
	protected class ShareInvokerFlag{
		
	}
	
	
}
