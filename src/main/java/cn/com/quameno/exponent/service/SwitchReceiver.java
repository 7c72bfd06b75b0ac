/*
 * On any broadcast, selects the fourth tab of MainTabActivity and then starts that activity.
 */
package cn.com.quameno.exponent.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.quameno.exponent.ui.MainTabActivity;

/**
 * 切换活动接收器
 * 
 *
 */
public class SwitchReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
		Intent it = new Intent(context,MainTabActivity.class);
		// A receiver's context is not an Activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MainTabActivity.switchTab(MainTabActivity.TAB_4);
		context.startActivity(it);
	}

}
