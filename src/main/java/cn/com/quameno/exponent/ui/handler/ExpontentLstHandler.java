/*
 * Loads the index list for a paged list view and keeps it in mValues. getValues either returns the
 * cached items, or stores the callback and runs FirstBackgroundTask. That task's result reaches
 * resultAvailable on the UI thread, which switches between the load, empty, reload and list
 * layouts. refreshTop runs TopBackgroundTask and replaces the cache through resultTopAvailable.
 * getValues must run before any result arrives, because both result methods use mCallback and only
 * getValues sets it.
 */
package cn.com.quameno.exponent.ui.handler;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.ctr.CnssController;
import cn.com.quameno.exponent.model.BaseEntity;
import cn.com.quameno.exponent.ui.page.AbstractDataLoaderHandler;
import cn.com.quameno.exponent.ui.page.AbstractDataResponseHandler;
import cn.com.quameno.exponent.ui.page.AbstractDataResult;
import cn.com.quameno.exponent.util.CnssConstants;
import cn.com.quameno.exponent.util.CnssResult;

import java.util.ArrayList;

/**
 * 指数-指数列表数据处理类
 * 
 * The server sends the whole index list in one reply, so there is no next page: mMaxItems is the
 * size of that list, and getNext never has anything to fetch.
 */
public class ExpontentLstHandler implements AbstractDataLoaderHandler<BaseEntity>,
		AbstractDataResponseHandler<AbstractDataResult<BaseEntity>> {

	/**
	 * 活动信息
	 */
	private Activity mActivity;

	/**
	 * 与数据交互的接口
	 */
	private CnssController mController = null;

	/**
	 * 最大条数
	 */
	private int mMaxItems;

	/**
	 * 数据值
	 */
	private ArrayList<BaseEntity> mValues = new ArrayList<BaseEntity>();
	/**
	 * 是否加载中，首次加载开始时为 true，结果返回后为 false
	 */
	private boolean mLoading;
	/**
	 * 加载完成后调用的回调接口
	 */
	private DataLoadedCallback<BaseEntity> mCallback;

	/**
	 * Creates its own controller for this activity. Nothing is loaded until getValues is called.
	 */
	public ExpontentLstHandler(Activity activity) {
		mActivity = activity;
		mController = new CnssController(mActivity);
	}

	/**
	 * Pull-to-refresh result. On success the cached list is replaced by the fresh one.
	 */
	@Override
	public void resultTopAvailable(int status, AbstractDataResult<BaseEntity> result) {
		// 显示响应结果：2 成功，4 失败
		if (status == REQUEST_SUCCESS) {
			// Both the local cache and the callback's list are cleared before the new values go
			// in, so the refreshed list does not repeat old items.
			mValues.clear();
			mCallback.clear();
			mValues.addAll(result.values);
			mCallback.refreshTop(result.values);
		} else if (status == REQUEST_FAILED) {
			// On failure the cached items are kept, and the callback still gets refreshTop, with
			// null in place of data.
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.pull_to_refresh_pull_faild),
					Toast.LENGTH_SHORT).show();
			mCallback.refreshTop(null);
		}
	}

	/**
	 * Runs on the UI thread from the first-load task's onPostExecute.
	 */
	@Override
	public void resultAvailable(int status, AbstractDataResult<BaseEntity> result) {
		// 1 加载成功，3 加载失败
		if (status == REQUEST_FIRST_SUCCESS) {
			// Cleared before the branch, so isLoading reports false whether the list is empty or
			// not.
			mLoading = false;
			// mMaxItems was just set to the size of the list, so 0 means the server sent no index
			// and the empty layout is shown instead of the list.
			if (mMaxItems < 1) {
				mCallback.showLoading(false);
				mActivity.findViewById(R.id.lyt_default_list_load).setVisibility(View.GONE);
				mActivity.findViewById(R.id.lyt_default_list_reload).setVisibility(View.GONE);
				mActivity.findViewById(R.id.lst_default_list).setVisibility(View.GONE);

				mActivity.findViewById(R.id.lyt_default_list_empty).setVisibility(View.VISIBLE);

			} else {

				mActivity.findViewById(R.id.lyt_default_list_load).setVisibility(View.GONE);
				mActivity.findViewById(R.id.lst_default_list).setVisibility(View.VISIBLE);
				mActivity.findViewById(R.id.lyt_default_list_empty).setVisibility(View.GONE);
				mActivity.findViewById(R.id.lyt_default_list_reload).setVisibility(View.GONE);
				// The first result is appended to mValues, which getValues found empty, so the
				// cache then holds exactly the server's list.
				mValues.addAll(result.values);
				mCallback.dataLoaded(result.values);
			}

		} else if (status == REQUEST_FIRST_FAILED) {
			// Load failure: the reload button repeats the request. Each failure sets a new
			// listener, which replaces the previous one.
			mLoading = false;
			mActivity.findViewById(R.id.lyt_default_list_load).setVisibility(View.GONE);
			final View reloadView = mActivity.findViewById(R.id.lyt_default_list_reload);
			reloadView.setVisibility(View.VISIBLE);
			Button btnReload = (Button) reloadView.findViewById(R.id.btn_default_list_reload);
			btnReload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shows the loading layout and marks loading before starting a fresh
					// first-load task, the same state that getValues sets.
					mActivity.findViewById(R.id.lyt_default_list_load).setVisibility(View.VISIBLE);
					reloadView.setVisibility(View.GONE);
					mLoading = true;
					new FirstBackgroundTask(ExpontentLstHandler.this).execute();
				}
			});
		}
	}

	@Override
	public int getMaxItems() {
		// Equals the size of the last list received, or 0 before any successful load.
		return mMaxItems;
	}

	/**
	 * Cached items are handed back at once with no request. Only an empty cache starts a load.
	 * The views are null-checked because the activity layout may not contain them.
	 */
	@Override
	public void getValues(DataLoadedCallback<BaseEntity> callback) {
		if (mValues.isEmpty()) {
			if (mActivity.findViewById(R.id.lyt_default_list_load) != null)
				mActivity.findViewById(R.id.lyt_default_list_load).setVisibility(View.VISIBLE);
			if (mActivity.findViewById(R.id.lyt_default_list_empty) != null)
				mActivity.findViewById(R.id.lyt_default_list_empty).setVisibility(View.GONE);

			// Stored before the task starts so that resultAvailable can reach it.
			mCallback = callback;
			mLoading = true;
			new FirstBackgroundTask(ExpontentLstHandler.this).execute();
		} else {
			// The whole cache is handed back, so a rebuilt list shows its items without a request.
			callback.dataLoaded(mValues);
		}
	}

	/**
	 * 指数列表一次全部加载，没有下一页。The adapter asks only while fewer items are held than
	 * mMaxItems, which never holds once the whole list is in.
	 */
	@Override
	public void getNext(DataLoadedCallback<BaseEntity> callback) {
	}

	@Override
	public boolean isLoading() {
		return mLoading;
	}

	/**
	 * Reloads the whole list and delivers it through resultTopAvailable.
	 */
	public void refreshTop(long time) {
		// The time argument is not used, and the request is always for the full list.
		new TopBackgroundTask(ExpontentLstHandler.this).execute();
	}

	/**
	 * 加载数据
	 * 
	 */
	private class FirstBackgroundTask extends AsyncTask<Void, Void, AbstractDataResult<BaseEntity>> {

		private AbstractDataResponseHandler<AbstractDataResult<BaseEntity>> mResponseHandler;

		private FirstBackgroundTask(AbstractDataResponseHandler<AbstractDataResult<BaseEntity>> responseHandler) {
			mResponseHandler = responseHandler;
		}

		@Override
		protected AbstractDataResult<BaseEntity> doInBackground(Void... params) {
			AbstractDataResult<BaseEntity> result = null;
			try {
				// totalSize is the size of the whole list, or 0 when it is empty.
				CnssResult ret = new CnssResult();
				// Blocking controller call, made on the AsyncTask worker thread. It replaces the
				// CnssResult created on the line above.
				ret = mController.getExponentList();

				// Any status other than 2, or any exception, leaves result null, which
				// onPostExecute reports as status 3.
				if (ret.status == CnssConstants.STATUS_SUCCESS) {
					// mMaxItems is written here on the worker thread, before onPostExecute hands
					// the result to the UI thread.
					mMaxItems = ret.totalSize;
					@SuppressWarnings("unchecked")
					ArrayList<BaseEntity> values = (ArrayList<BaseEntity>) ret.data;
					result = new AbstractDataResult<BaseEntity>();
					result.maxItems = mMaxItems;
					result.values = values;
				}
			} catch (Exception ex) {
				// The exception is only printed, and the caller sees the same null result as for a
				// non-success status.
				ex.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(AbstractDataResult<BaseEntity> result) {
			// A null result is reported as status 3, anything else as status 1.
			if (result == null)
				mResponseHandler.resultAvailable(REQUEST_FIRST_FAILED, result);
			else
				mResponseHandler.resultAvailable(REQUEST_FIRST_SUCCESS, result);
		}
	}

	/**
	 * 加载数据
	 * 
	 */
	private class TopBackgroundTask extends AsyncTask<Long, Void, AbstractDataResult<BaseEntity>> {

		private AbstractDataResponseHandler<AbstractDataResult<BaseEntity>> mResponseHandler;

		private TopBackgroundTask(AbstractDataResponseHandler<AbstractDataResult<BaseEntity>> responseHandler) {
			mResponseHandler = responseHandler;
		}

		@Override
		protected AbstractDataResult<BaseEntity> doInBackground(Long... params) {
			AbstractDataResult<BaseEntity> result = null;
			try {
				// Same request as the first-load task, but the result goes to resultTopAvailable.
				CnssResult ret = new CnssResult();
				ret = mController.getExponentList();

				if (ret.status == CnssConstants.STATUS_SUCCESS) {
					// Also resets mMaxItems to the new list size, so a refresh that returns an
					// empty list makes getMaxItems return 0.
					mMaxItems = ret.totalSize;
					@SuppressWarnings("unchecked")
					ArrayList<BaseEntity> values = (ArrayList<BaseEntity>) ret.data;
					result = new AbstractDataResult<BaseEntity>();
					result.maxItems = mMaxItems;
					result.values = values;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(AbstractDataResult<BaseEntity> result) {
			// A null result becomes REQUEST_FAILED and anything else becomes REQUEST_SUCCESS,
			// matching the two branches in resultTopAvailable.
			if (result == null)
				mResponseHandler.resultTopAvailable(REQUEST_FAILED, result);
			else
				mResponseHandler.resultTopAvailable(REQUEST_SUCCESS, result);

		}
	}

}
