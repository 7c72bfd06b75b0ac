/*
 * Holds state shared across the whole app process. It keeps a DbAdapter that is opened in onCreate
 * and closed in onTerminate. It also keeps the current email and the shared list of advertisement
 * news that screens read later.
 */
package cn.com.quameno.exponent.service;

import android.app.Application;
import android.content.res.Configuration;

import cn.com.quameno.exponent.db.DbAdapter;
import cn.com.quameno.exponent.model.NewsEntity;

import java.util.List;

public class CnssApplication extends Application {

	private DbAdapter dbAdapter;// 数据库操作执行者
	
	
	public String currentEmail = "";						//标记当前使用的邮箱
	/**
	 * Null until other code fills it, and AboutActivity shows its ad strip only when it is set.
	 */
	public List<NewsEntity> adEntities = null;				//广告列表的实体
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onCreate() {
		dbAdapter = new DbAdapter(this);
	}

	@Override
	public void onTerminate() {
		dbAdapter.close();
	}

	@Override
	public void onLowMemory() {
		System.gc();					//内存紧张，调用GC进行内存资源的回收
	}
	
	public DbAdapter getDbAdapter() {
		return dbAdapter;
	}

}
