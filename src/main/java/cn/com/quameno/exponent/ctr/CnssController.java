/*
 * Wraps each server call in one method that builds a name/value parameter list. Each list starts
 * with the "mode" key, whose value comes from InterfaceConstants and picks the server action, and
 * gets lang=en when the saved language setting equals the English setting string. The request goes
 * through the inherited NetAdapter as GET or POST, the response text is parsed as JSON, and the
 * matching entity's parse result is placed in a new CnssResult. List calls decide success by
 * whether the parsed list is non-null. Single-object calls report success whenever parse returns a
 * non-null object. Network and JSON errors are not caught and reach the caller as exceptions.
 */
package cn.com.quameno.exponent.ctr;

import android.app.Activity;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.model.AboutUsEntity;
import cn.com.quameno.exponent.model.ChartListEntity;
import cn.com.quameno.exponent.model.CommentListEntity;
import cn.com.quameno.exponent.model.ExponentChildListEntity;
import cn.com.quameno.exponent.model.ExponentListEntity;
import cn.com.quameno.exponent.model.ExpontentSearchResultEntity;
import cn.com.quameno.exponent.model.NewsDetailEntity;
import cn.com.quameno.exponent.model.NewsListEntity;
import cn.com.quameno.exponent.model.ReplyListEntity;
import cn.com.quameno.exponent.model.ResultEntity;
import cn.com.quameno.exponent.model.WelcomePicEntity;
import cn.com.quameno.exponent.ui.ExponentDetailAcivity;
import cn.com.quameno.exponent.util.CnssConstants;
import cn.com.quameno.exponent.util.CnssResult;
import cn.com.quameno.exponent.util.InterfaceConstants;
import cn.com.quameno.exponent.util.LanuageSettingUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CnssController extends BaseController {
	/**
	 * Used only to read the saved language and the English setting string; every method
	 * dereferences it, so it must be non-null.
	 */
	private Activity mActivity;

    public CnssController(Activity activity) {
        this.mActivity = activity;
    }
	
	/**
	 * Fetches the full index list by POST with no paging. The response body must be a JSON array,
	 * otherwise the JSONArray constructor throws before any status is set.
	 */
	public CnssResult getExponentList() throws Exception {
		CnssResult finalResult = new CnssResult();
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(MODE, InterfaceConstants.ACTION_GET_EXPONENT_LIST_MODE));
		
		// Only an exact match with the English resource string adds the lang key; any other
		// setting sends no lang key, so the server picks its own language.
		String lan = LanuageSettingUtil.getLanuage(mActivity);
		if (lan.equals(mActivity.getString(R.string.setting_language_engilsh))) {
            params.add(new BasicNameValuePair(LANGUAGE, InterfaceConstants.LANGUAGE_EN));
        }
		
		String result = mServerAdapter.invokeServerPost(params);
		JSONArray mResult = new JSONArray(result);

		ExponentListEntity mExponentListResult = ExponentListEntity.parse(mResult);

		// A null list is the only failure case. An empty list still counts as success but leaves
		// data and totalSize at whatever CnssResult starts them with.
		if(mExponentListResult.list != null){
			finalResult.status = CnssConstants.STATUS_SUCCESS;
			if (mExponentListResult.list.size() > 0) {
					finalResult.data = mExponentListResult.list;
					finalResult.totalSize = mExponentListResult.list.size();
			}
		}else{
			finalResult.status = CnssConstants.STATUS_FAILD;
		}
		
		return finalResult;
	}
	
	/**
	 * Fetches one page of comments by GET, sending the caller's page number as pageNum together
	 * with the fixed page size from CnssConstants.
	 */
	public CnssResult getCommentList(int page) throws Exception{
		CnssResult finalResult = new CnssResult();
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(MODE, InterfaceConstants.ACTION_GET_COMMENT_LIST_MODE));
		params.add(new BasicNameValuePair(PAGE_SIZE, String.valueOf(CnssConstants.PAGE_SIZE)));
		params.add(new BasicNameValuePair(PAGE_NUM, String.valueOf(page)));
		
		String lan = LanuageSettingUtil.getLanuage(mActivity);
		if (lan.equals(mActivity.getString(R.string.setting_language_engilsh))) {
            params.add(new BasicNameValuePair(LANGUAGE, InterfaceConstants.LANGUAGE_EN));
        }
		
		String result = mServerAdapter.invokeServerGet(params);
		JSONObject mResult = new JSONObject(result);

		CommentListEntity jsons = CommentListEntity.parse(mResult);
    
		if(jsons.list != null){
			finalResult.status = CnssConstants.STATUS_SUCCESS;
			if (jsons.list.size() > 0) {
				finalResult.data = jsons.list;
				
				// Both default to 1, so a reply without pageCount or pageNum is treated as the
				// last page.
				int pageCount = 1;
				int pageNum = 1;
				if(mResult.has(PAGE_COUNT)){
					pageCount = mResult.getInt(PAGE_COUNT);
				}
				if(mResult.has(PAGE_NUM)){
					pageNum = mResult.getInt(PAGE_NUM);
				}
				// For example, pageCount 3 and pageNum 2 gives totalSize Integer.MAX_VALUE,
				// meaning more pages follow. pageNum 3 gives totalSize equal to this page's item
				// count, for example 10.
				if(pageNum < pageCount){
					// This is a marker for "more to load", not a real item count, so callers must
					// not use it for sizing.
					finalResult.totalSize = Integer.MAX_VALUE;
				}else{
					finalResult.totalSize = jsons.list.size();
				}
			}
		}else{
			finalResult.status = CnssConstants.STATUS_FAILD;
		}
		
		return finalResult;
	}
	
	/**
	 * Fetches one news item by id. The id is sent unchanged under the key "newsId".
	 */
	public CnssResult getNewsDetail(String id) throws Exception{
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(MODE, InterfaceConstants.ACTION_GET_NEWS_DETAIL_MODE));
		params.add(new BasicNameValuePair("newsId", id));
		
		String lan = LanuageSettingUtil.getLanuage(mActivity);
		if (lan.equals(mActivity.getString(R.string.setting_language_engilsh))) {
            params.add(new BasicNameValuePair(LANGUAGE, InterfaceConstants.LANGUAGE_EN));
        }
		
		String result = mServerAdapter.invokeServerGet(params);
		JSONObject mResult = new JSONObject(result);

		NewsDetailEntity jsons = NewsDetailEntity.parse(mResult);
		CnssResult finalResult = new CnssResult();
		// Because parse is declared to return NewsDetailEntity, this test is false only when parse
		// returns null, and that is the only failure case here.
		if(jsons instanceof NewsDetailEntity){
			finalResult.data = jsons;
			finalResult.status = CnssConstants.STATUS_SUCCESS;
		}else{
			finalResult.status = CnssConstants.STATUS_FAILD;
		}
		
		return finalResult;
	}
	
	/**
	 * Fetches the about-us content by GET. Success and failure depend only on whether
	 * AboutUsEntity.parse returns a non-null object.
	 */
	public CnssResult getAboutUs() throws Exception{
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(MODE, InterfaceConstants.ACTION_GET_ABOUT_US_MODE));
		
		String lan = LanuageSettingUtil.getLanuage(mActivity);
		if (lan.equals(mActivity.getString(R.string.setting_language_engilsh))) {
            params.add(new BasicNameValuePair(LANGUAGE, InterfaceConstants.LANGUAGE_EN));
        }
		
		String result = mServerAdapter.invokeServerGet(params);
		JSONObject mResult = new JSONObject(result);

		AboutUsEntity jsons = AboutUsEntity.parse(mResult);
		CnssResult finalResult = new CnssResult();
		if(jsons instanceof AboutUsEntity){
			finalResult.data = jsons;
			finalResult.status = CnssConstants.STATUS_SUCCESS;
		}else{
			finalResult.status = CnssConstants.STATUS_FAILD;
		}
		
		return finalResult;
	}
	
	/**
	 * Registers by POST with email and pwd sent as given. STATUS_SUCCESS only means a reply was
	 * parsed into a ResultEntity; whatever result the server reports is inside that entity in
	 * data.
	 */
	public CnssResult doRegister(String email, String pwd) throws Exception{
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(MODE, InterfaceConstants.ACTION_DO_REGISTER_MODE));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("pwd", pwd));
		
		String lan = LanuageSettingUtil.getLanuage(mActivity);
		if (lan.equals(mActivity.getString(R.string.setting_language_engilsh))) {
            params.add(new BasicNameValuePair(LANGUAGE, InterfaceConstants.LANGUAGE_EN));
        }
		
		String result = mServerAdapter.invokeServerPost(params);
		JSONObject mResult = new JSONObject(result);
		CnssResult finalResult = new CnssResult();
		ResultEntity jsons = ResultEntity.parse(mResult);

		if(jsons instanceof ResultEntity){
			finalResult.data = jsons;
			finalResult.status = CnssConstants.STATUS_SUCCESS;
		}else{
			finalResult.status = CnssConstants.STATUS_FAILD;
		}
		
		return finalResult;
	}
	
	/**
	 * Same request shape as doRegister but with the login mode. The caller must inspect the
	 * ResultEntity in data to learn the server's answer.
	 */
	public CnssResult doLogin(String email, String pwd) throws Exception{
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(MODE, InterfaceConstants.ACTION_DO_LOGIN_MODE));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("pwd", pwd));
		
		String lan = LanuageSettingUtil.getLanuage(mActivity);
		if (lan.equals(mActivity.getString(R.string.setting_language_engilsh))) {
            params.add(new BasicNameValuePair(LANGUAGE, InterfaceConstants.LANGUAGE_EN));
        }
		
		String result = mServerAdapter.invokeServerPost(params);
		JSONObject mResult = new JSONObject(result);
		
		CnssResult finalResult = new CnssResult();
		ResultEntity jsons = ResultEntity.parse(mResult);

		if(jsons instanceof ResultEntity){
			finalResult.data = jsons;
			finalResult.status = CnssConstants.STATUS_SUCCESS;
		}else{
			finalResult.status = CnssConstants.STATUS_FAILD;
		}

		return finalResult;
	}
	
	/**
	 * Sends feedback by GET, so the email and content travel as request parameters under "email"
	 * and "content".
	 */
	public CnssResult doFeekback(String email, String content) throws Exception{
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(MODE, InterfaceConstants.ACTION_DO_FEEDBACK_MODE));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("content", content));
		
		String lan = LanuageSettingUtil.getLanuage(mActivity);
		if (lan.equals(mActivity.getString(R.string.setting_language_engilsh))) {
            params.add(new BasicNameValuePair(LANGUAGE, InterfaceConstants.LANGUAGE_EN));
        }
		
		String result = mServerAdapter.invokeServerGet(params);
		JSONObject mResult = new JSONObject(result);
		
		CnssResult finalResult = new CnssResult();
		ResultEntity jsons = ResultEntity.parse(mResult);

		if(jsons instanceof ResultEntity){
			finalResult.data = jsons;
			finalResult.status = CnssConstants.STATUS_SUCCESS;
		}else{
			finalResult.status = CnssConstants.STATUS_FAILD;
		}
		

		return finalResult;
	}
	
	/**
	 * Posts a reply to the item with the given id. replyId must not be null, because equals is
	 * called on it.
	 */
	public CnssResult doReply(String email, String content, String id, String replyId) throws Exception{
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(MODE, InterfaceConstants.ACTION_DO_REPLY_MODE));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("id", id));
		// An empty replyId leaves out the replyid key entirely, which is different from sending an
		// empty value; any other value, including whitespace, is sent.
		if(!replyId.equals("")){
			params.add(new BasicNameValuePair("replyid", replyId));
		}
		
		String lan = LanuageSettingUtil.getLanuage(mActivity);
		if (lan.equals(mActivity.getString(R.string.setting_language_engilsh))) {
            params.add(new BasicNameValuePair(LANGUAGE, InterfaceConstants.LANGUAGE_EN));
        }
		
		String result = mServerAdapter.invokeServerGet(params);
		JSONObject mResult = new JSONObject(result);
		
		CnssResult finalResult = new CnssResult();
		ResultEntity jsons = ResultEntity.parse(mResult);

		if(jsons instanceof ResultEntity){
			finalResult.data = jsons;
			finalResult.status = CnssConstants.STATUS_SUCCESS;
		}else{
			finalResult.status = CnssConstants.STATUS_FAILD;
		}
		

		return finalResult;
    }
	
	/**
	 * Looks up index data for a date string that is sent without any checking or formatting.
	 */
	public CnssResult doExponentSearch(String date) throws Exception{
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(MODE, InterfaceConstants.ACTION_DO_SEARCH_EXPONENT));
		params.add(new BasicNameValuePair("date", date));
		
		String lan = LanuageSettingUtil.getLanuage(mActivity);
		if (lan.equals(mActivity.getString(R.string.setting_language_engilsh))) {
            params.add(new BasicNameValuePair(LANGUAGE, InterfaceConstants.LANGUAGE_EN));
        }
		
		String result = mServerAdapter.invokeServerGet(params);
		JSONObject mResult = new JSONObject(result);
		
		CnssResult finalResult = new CnssResult();
		ExpontentSearchResultEntity jsons = ExpontentSearchResultEntity.parse(mResult);

		if(jsons instanceof ExpontentSearchResultEntity){
			finalResult.data = jsons;
			finalResult.status = CnssConstants.STATUS_SUCCESS;
		}else{
			finalResult.status = CnssConstants.STATUS_FAILD;
		}
		// data is assigned again after the branch, so it always holds exactly what parse returned,
		// including null in the failure case.
		finalResult.data = jsons;

		return finalResult;
	}
	
	/**
	 * Pages through the news list. Paging works as in getCommentList: totalSize becomes
	 * Integer.MAX_VALUE while the server's pageNum is below its pageCount.
	 */
	public CnssResult getNewsList(int page) throws Exception{
		CnssResult finalResult = new CnssResult();
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(MODE, InterfaceConstants.ACTION_GET_NEWS_LIST_MODE));
		params.add(new BasicNameValuePair(PAGE_SIZE, String.valueOf(CnssConstants.PAGE_SIZE)));
		params.add(new BasicNameValuePair(PAGE_NUM, String.valueOf(page)));
		
		String lan = LanuageSettingUtil.getLanuage(mActivity);
		if (lan.equals(mActivity.getString(R.string.setting_language_engilsh))) {
            params.add(new BasicNameValuePair(LANGUAGE, InterfaceConstants.LANGUAGE_EN));
        }
		
		String result = mServerAdapter.invokeServerGet(params);
		JSONObject mResult = new JSONObject(result);

		NewsListEntity jsons = NewsListEntity.parse(mResult);
    
		if(jsons.list != null){
			finalResult.status = CnssConstants.STATUS_SUCCESS;
			if (jsons.list.size() > 0) {
				finalResult.data = jsons.list;
				
				int pageCount = 1;
				int pageNum = 1;
				if(mResult.has(PAGE_COUNT)){
					pageCount = mResult.getInt(PAGE_COUNT);
				}
				if(mResult.has(PAGE_NUM)){
					pageNum = mResult.getInt(PAGE_NUM);
				}
				if(pageNum < pageCount){
					finalResult.totalSize = Integer.MAX_VALUE;
				}else{
					finalResult.totalSize = jsons.list.size();
				}
			}
		}else{
			finalResult.status = CnssConstants.STATUS_FAILD;
		}
		
		return finalResult;
	}
	
	/**
	 * Same paging as getNewsList, plus the search text sent under "keyWord". The reply is parsed
	 * with NewsListEntity, so search results share the news item type.
	 */
	public CnssResult getNewsSearchResultList(int page, String keyWord) throws Exception{
		CnssResult finalResult = new CnssResult();
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(MODE, InterfaceConstants.ACTION_GET_NEWS_SEARCH_LIST_MODE));
		params.add(new BasicNameValuePair(PAGE_SIZE, String.valueOf(CnssConstants.PAGE_SIZE)));
		params.add(new BasicNameValuePair(PAGE_NUM, String.valueOf(page)));
		params.add(new BasicNameValuePair(KEY_WORD, keyWord));
		
		String lan = LanuageSettingUtil.getLanuage(mActivity);
		if (lan.equals(mActivity.getString(R.string.setting_language_engilsh))) {
            params.add(new BasicNameValuePair(LANGUAGE, InterfaceConstants.LANGUAGE_EN));
        }
		
		String result = mServerAdapter.invokeServerGet(params);
		JSONObject mResult = new JSONObject(result);

		NewsListEntity jsons = NewsListEntity.parse(mResult);
    
		if(jsons.list != null){
			finalResult.status = CnssConstants.STATUS_SUCCESS;
			if (jsons.list.size() > 0) {
				finalResult.data = jsons.list;
				
				int pageCount = 1;
				int pageNum = 1;
				if(mResult.has(PAGE_COUNT)){
					pageCount = mResult.getInt(PAGE_COUNT);
				}
				if(mResult.has(PAGE_NUM)){
					pageNum = mResult.getInt(PAGE_NUM);
				}
				if(pageNum < pageCount){
					finalResult.totalSize = Integer.MAX_VALUE;
				}else{
					finalResult.totalSize = jsons.list.size();
				}
			}
		}else{
			finalResult.status = CnssConstants.STATUS_FAILD;
		}
		
		return finalResult;
	}
	
	/**
	 * Pages through the replies to the item with the given id, using the same more-pages rule as
	 * the other paged lists.
	 */
	public CnssResult getReplyList(int page, String id) throws Exception{
		CnssResult finalResult = new CnssResult();
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(MODE, InterfaceConstants.ACTION_GET_REPLY_LIST_MODE));
		params.add(new BasicNameValuePair(PAGE_SIZE, String.valueOf(CnssConstants.PAGE_SIZE)));
		params.add(new BasicNameValuePair(PAGE_NUM, String.valueOf(page)));
		params.add(new BasicNameValuePair("id", id));
		
		String lan = LanuageSettingUtil.getLanuage(mActivity);
		if (lan.equals(mActivity.getString(R.string.setting_language_engilsh))) {
            params.add(new BasicNameValuePair(LANGUAGE, InterfaceConstants.LANGUAGE_EN));
        }
		
		String result = mServerAdapter.invokeServerGet(params);
		JSONObject mResult = new JSONObject(result);

		ReplyListEntity jsons = ReplyListEntity.parse(mResult);
    
		if(jsons.list != null){
			finalResult.status = CnssConstants.STATUS_SUCCESS;
			if (jsons.list.size() > 0) {
				finalResult.data = jsons.list;
				
				int pageCount = 1;
				int pageNum = 1;
				if(mResult.has(PAGE_COUNT)){
					pageCount = mResult.getInt(PAGE_COUNT);
				}
				if(mResult.has(PAGE_NUM)){
					pageNum = mResult.getInt(PAGE_NUM);
				}
				if(pageNum < pageCount){
					finalResult.totalSize = Integer.MAX_VALUE;
				}else{
					finalResult.totalSize = jsons.list.size();
				}
			}
		}else{
			finalResult.status = CnssConstants.STATUS_FAILD;
		}
		
		return finalResult;
	}
	
	/**
	 * Fetches chart points for an index type over a chosen span, mapping each CHART_PERIOD value
	 * to its PERIOD_ constant.
	 */
	public CnssResult getChartListFromPeriod(String type, ExponentDetailAcivity.CHART_PERIOD period) throws Exception{

		CnssResult finalResult = new CnssResult();
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(MODE, InterfaceConstants.ACTION_GET_CHART_LIST_FROM_PERIOD_MODE));
		params.add(new BasicNameValuePair(TYPE, type));
		// A null period or any value not listed below adds no period key, so the server falls back
		// to its own default span.
		if(period == ExponentDetailAcivity.CHART_PERIOD.YEAR){
			params.add(new BasicNameValuePair(PERIOD, InterfaceConstants.PERIOD_YEAR));
		}else if(period == ExponentDetailAcivity.CHART_PERIOD.HALF){
			params.add(new BasicNameValuePair(PERIOD, InterfaceConstants.PERIOD_HALF));
		}else if(period == ExponentDetailAcivity.CHART_PERIOD.SEASON){
			params.add(new BasicNameValuePair(PERIOD, InterfaceConstants.PERIOD_SEASON));
		}else if(period == ExponentDetailAcivity.CHART_PERIOD.MONTH){
			params.add(new BasicNameValuePair(PERIOD, InterfaceConstants.PERIOD_MONTH));
		}else if(period == ExponentDetailAcivity.CHART_PERIOD.WEEK){
			params.add(new BasicNameValuePair(PERIOD, InterfaceConstants.PERIOD_WEEK));
		}
		
		String lan = LanuageSettingUtil.getLanuage(mActivity);
		if (lan.equals(mActivity.getString(R.string.setting_language_engilsh))) {
            params.add(new BasicNameValuePair(LANGUAGE, InterfaceConstants.LANGUAGE_EN));
        }
		
		String result = mServerAdapter.invokeServerGet(params);
		JSONObject mResult = new JSONObject(result);

		ChartListEntity jsons = ChartListEntity.parse(mResult);
    
		if(jsons.list != null){
			finalResult.status = CnssConstants.STATUS_SUCCESS;
			// The size check passes for any list, so an empty list is still stored as data; this
			// method never sets totalSize.
			if (jsons.list.size() >= 0) {
				finalResult.data = jsons.list;
			}
		}else{
			finalResult.status = CnssConstants.STATUS_FAILD;
		}
		
		return finalResult;
	
	}
	
	/**
	 * Fetches the child index list by POST. Like getExponentList, it expects a JSON array and
	 * fills totalSize only when the list is non-empty.
	 */
	public CnssResult getExponentChildList() throws Exception {
		CnssResult finalResult = new CnssResult();
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(MODE, InterfaceConstants.ACTION_GET_EXPONENT_CHILD_LIST_MODE));
		
		String lan = LanuageSettingUtil.getLanuage(mActivity);
		if (lan.equals(mActivity.getString(R.string.setting_language_engilsh))) {
            params.add(new BasicNameValuePair(LANGUAGE, InterfaceConstants.LANGUAGE_EN));
        }
		
		String result = mServerAdapter.invokeServerPost(params);
		JSONArray mResult = new JSONArray(result);

		ExponentChildListEntity jsons = ExponentChildListEntity.parse(mResult);

		if(jsons.list != null){
			finalResult.status = CnssConstants.STATUS_SUCCESS;
			if (jsons.list.size() > 0) {
					finalResult.data = jsons.list;
					finalResult.totalSize = jsons.list.size();
			}
		}else{
			finalResult.status = CnssConstants.STATUS_FAILD;
		}
		
		return finalResult;
	}
	
	/**
	 * Fetches the featured news list by POST with no paging keys. totalSize is the real item
	 * count, not the more-pages marker.
	 */
	public CnssResult getAdNewsList() throws Exception{
		CnssResult finalResult = new CnssResult();
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(MODE, InterfaceConstants.ACTION_GET_AD_NEWS_LIST_MODE));
		
		String lan = LanuageSettingUtil.getLanuage(mActivity);
		if (lan.equals(mActivity.getString(R.string.setting_language_engilsh))) {
            params.add(new BasicNameValuePair(LANGUAGE, InterfaceConstants.LANGUAGE_EN));
        }
		
		String result = mServerAdapter.invokeServerPost(params);
		JSONObject mResult = new JSONObject(result);

		NewsListEntity jsons = NewsListEntity.parse(mResult);
    
		if(jsons.list != null){
			finalResult.status = CnssConstants.STATUS_SUCCESS;
			if (jsons.list.size() > 0) {
				finalResult.data = jsons.list;
				finalResult.totalSize = jsons.list.size();
			}
		}else{
			finalResult.status = CnssConstants.STATUS_FAILD;
		}
		
		return finalResult;
	}
	
	/**
	 * Fetches the welcome picture info by GET. Success depends only on whether
	 * WelcomePicEntity.parse returns a non-null object.
	 */
	public CnssResult getWelcomePic() throws Exception{
		
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(MODE, InterfaceConstants.ACTION_GET_WELCOME_PIC));
		
		String lan = LanuageSettingUtil.getLanuage(mActivity);
		if (lan.equals(mActivity.getString(R.string.setting_language_engilsh))) {
            params.add(new BasicNameValuePair(LANGUAGE, InterfaceConstants.LANGUAGE_EN));
        }
		
		String result = mServerAdapter.invokeServerGet(params);
		JSONObject mResult = new JSONObject(result);

		CnssResult finalResult = new CnssResult();
		WelcomePicEntity jsons = WelcomePicEntity.parse(mResult);

		if(jsons instanceof WelcomePicEntity){
			finalResult.data = jsons;
			finalResult.status = CnssConstants.STATUS_SUCCESS;
		}else{
			finalResult.status = CnssConstants.STATUS_FAILD;
		}
		// Assigned again after the branch, so data always ends up holding the parse result,
		// whichever way the branch went.
		finalResult.data = jsons;

		return finalResult;
	}
}
