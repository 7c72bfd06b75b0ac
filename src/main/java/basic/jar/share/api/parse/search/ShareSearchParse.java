/*
 * Base for search parsers, with one abstract method per search kind and the kind kept in
 * searchType. Its two static helpers convert each platform's time value to one display format, and
 * they return the input unchanged when it cannot be read.
 */
package basic.jar.share.api.parse.search;

import basic.jar.share.api.result.ShareSearchUserResult;
import basic.jar.share.api.result.ShareSearchWeiboResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 搜索结果解析的基类。searchType：1搜索微博，2搜索用户资料(同ShareApi.handleSearchResult)。
 * 两个平台的时间都转换为同一格式"yyyy-MM-dd HH:mm"。
 */
public abstract class ShareSearchParse {

	//显示用的时间格式
	private static final String SHOW_FORMAT = "yyyy-MM-dd HH:mm";
	//新浪created_at格式，如 Tue May 31 17:46:55 +0800 2011
	private static final String SINA_FORMAT = "EEE MMM dd HH:mm:ss Z yyyy";

	protected int searchType = 0;

	public ShareSearchParse(int searchType) {
		this.searchType = searchType;
	}

	/* 解析微博搜索结果 */
	public abstract ShareSearchWeiboResult parseWeiboSearch(String result);

	/* 解析用户资料搜索结果 */
	public abstract ShareSearchUserResult parseUserSearch(String result);

	/**
	 * 新浪的时间(created_at)转为显示格式，无法解析时原样返回
	 */
	public static String formatDate(String date) {
		try {
			// Locale.US lets the English day and month names parse whatever the device language
			// is. The offset in the text is applied, and the output uses the device's default time
			// zone, so the shown hour can differ from the one in the input.
			Date d = new SimpleDateFormat(SINA_FORMAT, Locale.US).parse(date);
			return new SimpleDateFormat(SHOW_FORMAT).format(d);
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
	}

	/**
	 * 腾讯的时间戳(秒)转为显示格式，不是数字时原样返回
	 */
	public static String formatTimeStamp(String timestamp) {
		try {
			long seconds = Long.parseLong(timestamp.trim());
			// The seconds are a long before the multiply by 1000; for example, " 1300000000 "
			// trims to 1300000000 and becomes 1300000000000 milliseconds, which is beyond int
			// range.
			return new SimpleDateFormat(SHOW_FORMAT).format(new Date(seconds * 1000));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return timestamp;
		}
	}
}
