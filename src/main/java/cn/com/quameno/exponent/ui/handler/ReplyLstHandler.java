/*
 * Loads the reply list for one id into a list screen, one page at a time. The controller's
 * getReplyList runs on AsyncTask worker threads. On the main thread, the results update mValues,
 * the DataLoadedCallback and the activity's default list layouts. getValues starts with the first
 * page, getNext appends later pages until mMaxItems items are held, refersh restarts from page 1,
 * and refreshTop swaps the list for a fresh page 1. pageNo, mMaxItems, mValues, mLoading and
 * mCallback are shared between the worker tasks and the main-thread callbacks. Only getValues and
 * getNext assign mCallback, so one of them must be called before results are handled or refersh
 * runs.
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
 * 
 * 讨论区-回帖列表数据处理类
 * 
 * 
 */
public class ReplyLstHandler implements AbstractDataLoaderHandler<BaseEntity>,
		AbstractDataResponseHandler<AbstractDataResult<BaseEntity>> {

	/**
	 * 活动信息
	 */
	private Activity mActivity;

	/**
	 * 查询回帖列表所用的ID
	 */
	private String mId;

	/**
	 * 与数据交互的接口
	 */
	private CnssController mController = null;

	/**
	 * 最大条数
	 */
	private int mMaxItems;

	/**
	 * 当前页码
	 */
	private int pageNo;
	/**
	 * 数据值
	 */
	private ArrayList<BaseEntity> mValues = new ArrayList<BaseEntity>();
	/**
	 * 是否加载中
	 */
	private boolean mLoading;
	/**
	 * 加载完成后调用的回调接口
	 */
	private DataLoadedCallback<BaseEntity> mCallback;

	/**
	 * The controller is created once from the activity, and every reply request of this handler
	 * goes through it.
	 */
	public ReplyLstHandler(Activity activity, String id) {
		mActivity = activity;
		mController = new CnssController(mActivity);

		mId = id;
	}

	/**
	 * Hands out the handler's own list, so later appends and clears show through to the caller.
	 */
	public ArrayList<BaseEntity> getValues() {
		return mValues;
	}

	@Override
	public void resultTopAvailable(int status, AbstractDataResult<BaseEntity> result) {
		// 显示响应结果：2 成功，4 失败
		if (status == REQUEST_SUCCESS) {
			// On success the old items are dropped from both the handler and the callback before
			// page 1 is added, so the list holds just the refreshed page.
			mValues.clear();
			mCallback.clear();
			mValues.addAll(result.values);
			mCallback.refreshTop(result.values);
		} else if (status == REQUEST_FAILED) {
			// A failed top refresh keeps the current items; the callback is still called with
			// refreshTop(null).
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.pull_to_refresh_pull_faild),
					Toast.LENGTH_SHORT).show();
			mCallback.refreshTop(null);
		}
	}

	@Override
	public void resultAvailable(int status, AbstractDataResult<BaseEntity> result) {
		// 1 首次加载成功，2 加载更多成功，3 首次加载失败，4 加载更多失败
		if (status == REQUEST_SUCCESS) {
			// mLoading goes back to false here, so isLoading reports the page as handled.
			mLoading = false;
			// BackgroundTask normally sets mMaxItems itself, so this copy only acts while it is
			// still 0.
			if (mMaxItems == 0)
				mMaxItems = result.maxItems;
			if (result.values == null) {// 未取到数据
				mCallback.showLoading(false);
			} else {
				if (result.values.size() == 0) {
					// An empty page sets mMaxItems to the number held, which stops getNext from
					// requesting more; for example, 30 replies held and an empty page leave
					// mMaxItems 30.
					mMaxItems = mValues.size();
					mCallback.showLoading(false);
				} else {
					mValues.addAll(result.values);
					mCallback.dataLoaded(result.values);
				}
			}
		} else if (status == REQUEST_FIRST_SUCCESS) {
			// mMaxItems holds the first page's reported total, so a total below 1 replaces the
			// list with the empty layout and hides the loading and reload layouts.
			if (mMaxItems < 1) {
				mLoading = false;
				mCallback.showLoading(false);
				mActivity.findViewById(R.id.lyt_default_list_load).setVisibility(View.GONE);
				mActivity.findViewById(R.id.lyt_default_list_reload).setVisibility(View.GONE);
				mActivity.findViewById(R.id.lst_default_list).setVisibility(View.GONE);

				mActivity.findViewById(R.id.lyt_default_list_empty).setVisibility(View.VISIBLE);

			} else {

				// With replies to show, the list is made visible and the loading, empty and reload
				// layouts are hidden before the page is appended.
				mActivity.findViewById(R.id.lyt_default_list_load).setVisibility(View.GONE);
				mActivity.findViewById(R.id.lst_default_list).setVisibility(View.VISIBLE);
				mActivity.findViewById(R.id.lyt_default_list_empty).setVisibility(View.GONE);
				mActivity.findViewById(R.id.lyt_default_list_reload).setVisibility(View.GONE);
				mLoading = false;
				if (mMaxItems == 0)
					mMaxItems = result.maxItems;
				if (result.values.size() == 0) {
					mMaxItems = mValues.size();
					mCallback.showLoading(false);
				} else {
					mValues.addAll(result.values);
					mCallback.dataLoaded(result.values);
				}
			}

		} else if (status == REQUEST_FIRST_FAILED) {
			// The full-screen reload layout replaces the loading one; its button shows loading
			// again and reruns the first-page task, which resets pageNo.
			mActivity.findViewById(R.id.lyt_default_list_load).setVisibility(View.GONE);
			final View reloadView = mActivity.findViewById(R.id.lyt_default_list_reload);
			reloadView.setVisibility(View.VISIBLE);
			Button btnReload = (Button) reloadView.findViewById(R.id.btn_default_list_reload);
			btnReload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.findViewById(R.id.lyt_default_list_load).setVisibility(View.VISIBLE);
					reloadView.setVisibility(View.GONE);
					new FirstBackgroundTask(ReplyLstHandler.this).execute();
				}
			});
		} else if (status == REQUEST_FAILED) {
			// After a failed later page the footer switches to the callback's reloading view. Its
			// button reruns BackgroundTask, and since pageNo did not advance, the same page is
			// fetched again.
			mCallback.showLoading(false);
			mCallback.showReloading(true);
			Button btnReload = (Button) mCallback.getReloadingView().findViewById(R.id.btn_reloading);
			btnReload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.showLoading(true);
					mCallback.showReloading(false);
					new BackgroundTask(ReplyLstHandler.this).execute(mValues.size());
				}
			});
		}
	}


	@Override
	public int getMaxItems() {
		return mMaxItems;
	}

	@Override
	public void getValues(DataLoadedCallback<BaseEntity> callback) {
		// With an empty list, the loading layout is shown (the null checks allow layouts without
		// these views) and page 1 is fetched. With items held, they go straight to the callback
		// with no request.
		if (mValues.isEmpty()) {
			if (mActivity.findViewById(R.id.lyt_default_list_load) != null)
				mActivity.findViewById(R.id.lyt_default_list_load).setVisibility(View.VISIBLE);
			if (mActivity.findViewById(R.id.lyt_default_list_empty) != null)
				mActivity.findViewById(R.id.lyt_default_list_empty).setVisibility(View.GONE);

			// Stored before the task runs so the result handlers can call back into it.
			mCallback = callback;
			new FirstBackgroundTask(ReplyLstHandler.this).execute();
		} else {
			callback.dataLoaded(mValues);
		}
	}

	@Override
	public void getNext(DataLoadedCallback<BaseEntity> callback) {
		// More pages are fetched only once the first page gave items and fewer than mMaxItems are
		// held; for example, 10 of 15 loads more, while 15 of 15 or an empty list does nothing.
		if (mValues.size() < mMaxItems && mValues.size() != 0) {
			callback.showLoading(true);
			// Only the success and first-page branches of resultAvailable set this back to false.
			mLoading = true;
			mCallback = callback;
			new BackgroundTask(ReplyLstHandler.this).execute(mValues.size());
		}
	}

	@Override
	public boolean isLoading() {
		return mLoading;
	}

	/**
	 * Starts over from page 1. It clears the handler's and the callback's items, shows the loading
	 * layout, hides the empty and reload layouts and the footer spinner, then runs the first-page
	 * task; mCallback must already be set.
	 */
	public void refersh() {
		mValues.clear();
		mCallback.clear();

		mActivity.findViewById(R.id.lyt_default_list_load).setVisibility(View.VISIBLE);
		mActivity.findViewById(R.id.lyt_default_list_empty).setVisibility(View.GONE);
		mActivity.findViewById(R.id.lyt_default_list_reload).setVisibility(View.GONE);

		mCallback.showLoading(false);
		new FirstBackgroundTask(ReplyLstHandler.this).execute();
	}

	/**
	 * Fetches page 1 again and hands the result to resultTopAvailable; the time argument is not
	 * passed to the task.
	 */
	public void refreshTop(long time) {
		new TopBackgroundTask(ReplyLstHandler.this).execute();
	}

	
	/**
	 * 加载数据
	 * 
	 */
	private class BackgroundTask extends AsyncTask<Integer, Void, AbstractDataResult<BaseEntity>> {

		private AbstractDataResponseHandler<AbstractDataResult<BaseEntity>> mResponseHandler;

		private BackgroundTask(AbstractDataResponseHandler<AbstractDataResult<BaseEntity>> responseHandler) {
			mResponseHandler = responseHandler;
		}

		/**
		 * Runs on a worker thread and updates pageNo and mMaxItems, which the main thread also
		 * reads. An exception or a non-success status leaves result null.
		 */
		@Override
		protected AbstractDataResult<BaseEntity> doInBackground(Integer... params) {
			AbstractDataResult<BaseEntity> result = null;
			try {
				// Pages start at 1. The first-page and top tasks reset pageNo to 1, and each run
				// here asks for the following page; pageNo moves on only when that page arrived.
				CnssResult ret = new CnssResult();
				ret = mController.getReplyList( pageNo + 1, mId );

				if (ret.status == CnssConstants.STATUS_SUCCESS) {
					pageNo++;
					@SuppressWarnings("unchecked")
					ArrayList<BaseEntity> values = (ArrayList<BaseEntity>) ret.data;
					result = new AbstractDataResult<BaseEntity>();
					// The total is replaced unless it equals Integer.MAX_VALUE, in which case the
					// earlier total stays.
					if (ret.totalSize < Integer.MAX_VALUE)
						mMaxItems = ret.totalSize;
					result.maxItems = mMaxItems;
					result.values = values;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return result;
		}

		/**
		 * On the main thread, a null result becomes REQUEST_FAILED and any other result
		 * REQUEST_SUCCESS.
		 */
		@Override
		protected void onPostExecute(AbstractDataResult<BaseEntity> result) {
			if (result == null)
				mResponseHandler.resultAvailable(REQUEST_FAILED, result);
			else
				mResponseHandler.resultAvailable(REQUEST_SUCCESS, result);
		}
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
				// pageNo is set to the first page whether or not the request then succeeds.
				pageNo = FIRST_PAGENO;
				CnssResult ret = new CnssResult();
				ret = mController.getReplyList(pageNo, mId );

				if (ret.status == CnssConstants.STATUS_SUCCESS) {
					// The total is stored as is, and resultAvailable uses it to pick the empty
					// layout or the list.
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

		/**
		 * A null result reports REQUEST_FIRST_FAILED, which leads to the full-screen reload
		 * layout.
		 */
		@Override
		protected void onPostExecute(AbstractDataResult<BaseEntity> result) {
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
				// Same request as the first-page task, but the result goes to resultTopAvailable.
				// pageNo goes back to 1 only when page 1 arrived; on failure the items are kept.
				CnssResult ret = new CnssResult();
				ret = mController.getReplyList(1, mId );

				if (ret.status == CnssConstants.STATUS_SUCCESS) {
					pageNo = FIRST_PAGENO;
					// Replacing mMaxItems with the fresh total lets getNext page on from the
					// refreshed first page.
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

		/**
		 * Results go only to resultTopAvailable, so mLoading and the default layouts are not
		 * touched by a top refresh.
		 */
		@Override
		protected void onPostExecute(AbstractDataResult<BaseEntity> result) {
			if (result == null)
				mResponseHandler.resultTopAvailable(REQUEST_FAILED, result);
			else
				mResponseHandler.resultTopAvailable(REQUEST_SUCCESS, result);

		}
	}

}
