/*
 * Stores the Sina token, expiry and uid as strings, one key per value, in a private preferences
 * file of its own. Each save* writes one key immediately, each get* reads it back, and
 * clearWeiboInfo empties the whole file.
 */
package basic.jar.share.api.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 新浪微博授权信息的本地存贮(SharedPreferences)，应用重启后仍然有效。
 * 未保存的值返回""。
 */
public class SinaManager {

	private static final String FILE_NAME = "basic_share_sina";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";
	private static final String KEY_OPEN_ID = "uid";

	private SharedPreferences mPreferences = null;

	public SinaManager(Context context) {
		mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * commit writes synchronously and its boolean result is ignored. Saving token, expiry and uid
	 * takes three separate commits, so a failure between them can leave a partial set.
	 */
	private void save(String key, String value){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void saveAccessToken(String accessToken){
		save(KEY_ACCESS_TOKEN, accessToken);
	}

	public String getAccessToken(){
		return mPreferences.getString(KEY_ACCESS_TOKEN, "");
	}

	public void saveExpiresIn(String expiresIn){
		save(KEY_EXPIRES_IN, expiresIn);
	}

	/**
	 * The expiry is kept and returned as the exact text passed in; nothing here parses it or
	 * compares it with the clock.
	 */
	public String getExpiresIn(){
		return mPreferences.getString(KEY_EXPIRES_IN, "");
	}

	//新浪的openId即用户的uid
	public void saveOpenId(String openId){
		save(KEY_OPEN_ID, openId);
	}

	public String getOpenId(){
		return mPreferences.getString(KEY_OPEN_ID, "");
	}

	/**
	 * 清空本地保存的全部授权信息
	 */
	public void clearWeiboInfo(){
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.clear();
		editor.commit();
	}
}
