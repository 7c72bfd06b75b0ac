/*
 * Keeps one ActivityController per tab id and tracks the one in front; startActivity builds a tab
 * the first time its id is seen and reuses it after that, and the getters give null until that id
 * has been started.
 */
package cn.com.quameno.exponent.shadow;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Starts a tab's activity through Robolectric, as the launcher's ActivityThread would inside the
 * TabActivity, and hands its window to the TabHost. The tab left behind is paused.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	private final Map<String, ActivityController<? extends Activity>> mStarted = new HashMap<String, ActivityController<? extends Activity>>();
	private ActivityController<? extends Activity> mCurrent;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> controller = mStarted.get(id);
		// Switching to the tab already in front returns its window untouched; the null check keeps
		// the first call, where both are null, from landing here.
		if (controller == mCurrent && controller != null) {
			return controller.get().getWindow();
		}
		if (mCurrent != null) {
			mCurrent.pause();
		}
		if (controller == null) {
			// The intent needs an explicit component; a class that is missing or is not an
			// Activity throws before anything is put in the map.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			controller = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
			mStarted.put(id, controller);
		} else {
			controller.resume();
		}
		mCurrent = controller;
		return controller.get().getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return mCurrent == null ? null : mCurrent.get();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> controller = mStarted.get(id);
		return controller == null ? null : controller.get();
	}
}
