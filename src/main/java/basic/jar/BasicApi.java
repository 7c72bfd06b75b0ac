/*
 * Binds an API object to the Activity it serves and logs each binding under the tag held in from.
 */
package basic.jar;

import android.app.Activity;
import android.util.Log;

/**
 * 所有api的基类，记录调用来源(from)以及所依附的Activity。
 * 子类在构造时先设置from，再调用init。
 */
public abstract class BasicApi {

	//调用来源，子类设置，用于日志
	protected String from = null;
	//所依附的Activity
	protected Activity mActivity = null;

	/**
	 * 绑定Activity。
	 */
	public void init(Activity activity){
		// Calling init again replaces the earlier Activity.
		this.mActivity = activity;
		Log.v(from, "init: " + activity);
	}
}
