/*
 * Loads a paged comment list through CnssController and feeds it to a list callback. Three
 * AsyncTasks fetch pages off the main thread: one for the first load, one for the next page and
 * one for a pull-to-refresh of page 1. Their results come back on the main thread through
 * resultAvailable or resultTopAvailable. Those methods add to or replace mValues, update mMaxItems
 * and switch the activity's loading, reload, empty and list layouts. pageNo and mMaxItems are
 * written by the tasks in the background and read on the main thread. refersh and the top-refresh
 * result use mCallback, so getValues on an empty list, or getNext, must have run first.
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
 * Result codes: 1 first page loaded, 2 loaded, 3 first page failed, 4 failed.
 */
public class CommentLstHandler implements AbstractDataLoaderHandler<BaseEntity>,
		AbstractDataResponseHandler<AbstractDataResult<BaseEntity>> {

	private CnssController mController = null;
	private Activity mActivity = null;
	/**
	 * Holds the live list of loaded items. getValues() hands back this list itself.
	 */
	private ArrayList<BaseEntity> mValues = new ArrayList<BaseEntity>();
	/**
	 * Total item count reported by the server. It is 0 until a load sets it, and getNext stops
	 * asking for pages once mValues reaches it.
	 */
	private int mMaxItems;
	private DataLoadedCallback<BaseEntity> mCallback;

	/**
	 * Set to true by getNext. It goes back to false only on the success paths of resultAvailable.
	 */
	private boolean mLoading;
	/**
	 * Page last loaded: the first load sets it to 1, a top load only once page 1 arrived, and each
	 * next page that arrived adds one.
	 * Background tasks write it off the main thread.
	 */
	private int  pageNo;

	public CommentLstHandler(Activity activity) {
		this.mActivity = activity;
		this.mController = new CnssController(mActivity);
	}

	public ArrayList<BaseEntity> getValues() {
		return mValues;
	}

	public void resultTopAvailable(int status,
			AbstractDataResult<BaseEntity> result) {
		// When refresh succeeds, the old items are dropped from both this handler and the
		// callback, and page 1 takes their place. Any other status is ignored.
		if (status == REQUEST_SUCCESS) {
			this.mValues.clear();
			this.mCallback.clear();
			this.mValues.addAll(result.values);
			this.mCallback.refreshTop(result.values);
		} else if (status == REQUEST_FAILED) {
			Toast.makeText(
					this.mActivity,
					this.mActivity.getResources().getString(
							R.string.pull_to_refresh_pull_faild),
					Toast.LENGTH_SHORT).show();
			// On failure the current items stay, and the callback gets null in place of a new
			// list.
			this.mCallback.refreshTop(null);
		}
	}

	public void resultAvailable(int status,
			AbstractDataResult<BaseEntity> result) {
		if (status == REQUEST_SUCCESS) {
			this.mLoading = false;
			// Uses the total from the result only if none is known yet. BackgroundTask has usually
			// set mMaxItems already.
			if (this.mMaxItems == 0) {
				this.mMaxItems = result.maxItems;
			}
			if (result.values == null) {
				this.mCallback.showLoading(false);
			} else if (result.values.size() == 0) {
				this.mMaxItems = this.mValues.size();
				this.mCallback.showLoading(false);
			} else {
				
				this.mValues.addAll(result.values);
				this.mCallback.dataLoaded(result.values);
			}
		} else if (status == REQUEST_FIRST_SUCCESS) {
			// mMaxItems holds the server's total from FirstBackgroundTask here, so a total of zero
			// or less shows the empty layout in place of the list.
			if (this.mMaxItems < 1) {
				this.mLoading = false;
				this.mCallback.showLoading(false);
				this.mActivity.findViewById(R.id.lyt_default_list_load)
						.setVisibility(View.GONE);
				this.mActivity.findViewById(R.id.lyt_default_list_reload)
						.setVisibility(View.GONE);
				this.mActivity.findViewById(R.id.lst_default_list)
						.setVisibility(View.GONE);
				this.mActivity.findViewById(R.id.lyt_default_list_empty)
						.setVisibility(View.VISIBLE);
			} else {
				this.mActivity.findViewById(R.id.lyt_default_list_load)
						.setVisibility(View.GONE);
				this.mActivity.findViewById(R.id.lst_default_list)
						.setVisibility(View.VISIBLE);
				this.mActivity.findViewById(R.id.lyt_default_list_empty)
						.setVisibility(View.GONE);
				this.mActivity.findViewById(R.id.lyt_default_list_reload)
						.setVisibility(View.GONE);
				this.mLoading = false;
				if (this.mMaxItems == 0) {
					this.mMaxItems = result.maxItems;
				}
				if (result.values.size() == 0) {
					this.mMaxItems = this.mValues.size();
					this.mCallback.showLoading(false);
				} else {
					this.mValues.addAll(result.values);
					this.mCallback.dataLoaded(result.values);
				}
			}
		} else if (status == REQUEST_FIRST_FAILED) {
			// If the first page fails, the loading layout is swapped for the reload layout. Its
			// button shows loading again and repeats the first load.
			this.mActivity.findViewById(R.id.lyt_default_list_load)
					.setVisibility(View.GONE);
			final View reloadView = this.mActivity
					.findViewById(R.id.lyt_default_list_reload);
			reloadView.setVisibility(View.VISIBLE);
			Button btnReload = (Button) reloadView
					.findViewById(R.id.btn_default_list_reload);
			btnReload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.findViewById(R.id.lyt_default_list_load)
							.setVisibility(View.VISIBLE);
					reloadView.setVisibility(View.GONE);
					new FirstBackgroundTask(CommentLstHandler.this).execute();
				}
			});
		} else if (status == REQUEST_FAILED) {
			// If a next page fails, the footer changes from loading to reloading. Its button
			// retries with the same page, because pageNo moved forward only on success.
			this.mCallback.showLoading(false);
			this.mCallback.showReloading(true);
			Button btnReload = (Button) this.mCallback.getReloadingView()
					.findViewById(R.id.btn_reloading);
			btnReload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCallback.showLoading(true);
					mCallback.showReloading(false);
					new BackgroundTask(CommentLstHandler.this)
							.execute(mValues.size());
				}
			});
		}
	}

	@Override
	public int getMaxItems() {
		return this.mMaxItems;
	}

	public void getValues(DataLoadedCallback<BaseEntity> callback) {
		// The first call fetches page 1 and shows the loading layout. The null checks let this run
		// when those layouts are not in the activity.
		if (this.mValues.isEmpty()) {
			if (mActivity.findViewById(R.id.lyt_default_list_load) != null)
				mActivity.findViewById(R.id.lyt_default_list_load)
						.setVisibility(View.VISIBLE);
			if (mActivity.findViewById(R.id.lyt_default_list_empty) != null)
				mActivity.findViewById(R.id.lyt_default_list_empty)
						.setVisibility(View.GONE);
			mCallback = callback;
			
			new FirstBackgroundTask(this).execute();
			
		}else {
			// Once items are loaded, the callback gets them right away and no request is made.
			callback.dataLoaded(this.mValues);
		}
	}

	public void getNext(DataLoadedCallback<BaseEntity> callback) {
		// Asks for more only when some items are loaded and fewer than the total. For example, 10
		// of 25 fetches the next page, while 25 of 25, or 0 loaded, does nothing.
		if ((this.mValues.size() < this.mMaxItems)
				&& (this.mValues.size() != 0)) {
			// The loading footer goes on the list that asks for the next page.
			callback.showLoading(true);
			this.mLoading = true;
			this.mCallback = callback;
			new BackgroundTask(this).execute(this.mValues.size());
		}
	}

	@Override
	public boolean isLoading() {
		return this.mLoading;
	}

	/**
	 * Starts over from page 1: it clears the items in the handler and the callback and shows the
	 * loading layout. These views are read without null checks, so they must exist in the
	 * activity.
	 */
	public void refersh() {
		mValues.clear();
		mCallback.clear();
		mActivity.findViewById(R.id.lyt_default_list_load).setVisibility(
				View.VISIBLE);
		mActivity.findViewById(R.id.lyt_default_list_empty).setVisibility(
				View.GONE);
		mActivity.findViewById(R.id.lyt_default_list_reload).setVisibility(
				View.GONE);
		mCallback.showLoading(false);
		new FirstBackgroundTask(this).execute();
	}

	public void refreshTop(long time) {
		// The page-1 result goes to resultTopAvailable, which replaces the whole list.
		new TopBackgroundTask(this).execute();
	}

	private class BackgroundTask extends
			AsyncTask<Integer, Void, AbstractDataResult<BaseEntity>> {
		private AbstractDataResponseHandler<AbstractDataResult<BaseEntity>> mResponseHandler;

		private BackgroundTask(
				AbstractDataResponseHandler<AbstractDataResult<BaseEntity>> responseHandler) {
			this.mResponseHandler = responseHandler;
		}

		@SuppressWarnings("unchecked")
		protected AbstractDataResult<BaseEntity> doInBackground(
				Integer... params) {
			try {
				AbstractDataResult<BaseEntity> result = null;
				// Asks for the next page; pageNo moves on only when that page arrived.
				CnssResult ret = new CnssResult();
				// For example, with pageNo at 2 this asks for page 3, and pageNo becomes 3 only if
				// the call succeeds.
				ret = mController.getCommentList(pageNo + 1);
				if (ret.status == CnssConstants.STATUS_SUCCESS) {
					pageNo++;
					ArrayList<BaseEntity> list = (ArrayList<BaseEntity>) ret.data;
					result = new AbstractDataResult<BaseEntity>();
					// The total is updated only when the reported size is below Integer.MAX_VALUE;
					// otherwise the earlier total is kept.
					if (ret.totalSize < Integer.MAX_VALUE) {
						mMaxItems = ret.totalSize;
					}
					result.maxItems = mMaxItems;
					result.values = list;
				} else {
					result = null;
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(
				AbstractDataResult<BaseEntity> result) {
			if (result == null) {
				this.mResponseHandler
						.resultAvailable(
								REQUEST_FAILED,
								result);
			} else {
				this.mResponseHandler.resultAvailable(
						REQUEST_SUCCESS,
						result);
			}
		};
	}

	private class FirstBackgroundTask extends
			AsyncTask<Void, Void, AbstractDataResult<BaseEntity>> {
		private AbstractDataResponseHandler<AbstractDataResult<BaseEntity>> mResponseHandler;

		private FirstBackgroundTask(
				AbstractDataResponseHandler<AbstractDataResult<BaseEntity>> responseHandler) {
			this.mResponseHandler = responseHandler;
		}

		@SuppressWarnings("unchecked")
		protected AbstractDataResult<BaseEntity> doInBackground(
				Void... params) {
			
			try {
				AbstractDataResult<BaseEntity> result = null;
				// pageNo is reset before the request, so a later next-page task starts counting
				// from the first page even when this load fails.
				pageNo = FIRST_PAGENO;
				CnssResult ret = new CnssResult();
				ret = mController.getCommentList(pageNo);
				if (ret.status == CnssConstants.STATUS_SUCCESS) {
					// The total is taken from the response every time, so a restart through
					// refersh picks up a new count.
					mMaxItems = ret.totalSize;
					ArrayList<BaseEntity> list = (ArrayList<BaseEntity>) ret.data;
					result = new AbstractDataResult<BaseEntity>();
					result.maxItems = mMaxItems;
					result.values = list;
				} else {
					result = null;
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(
				AbstractDataResult<BaseEntity> result) {
			// A null result, from a failed status or an exception, takes the first-load failure
			// path that shows the reload layout.
			if (result == null) {
				this.mResponseHandler
						.resultAvailable(
								REQUEST_FIRST_FAILED,
								result);
			} else {
				this.mResponseHandler.resultAvailable(
						REQUEST_FIRST_SUCCESS,
						result);
			}
		}
	}

	private class TopBackgroundTask extends
			AsyncTask<Long, Void, AbstractDataResult<BaseEntity>> {
		private AbstractDataResponseHandler<AbstractDataResult<BaseEntity>> mResponseHandler;

		private TopBackgroundTask(
				AbstractDataResponseHandler<AbstractDataResult<BaseEntity>> responseHandler) {
			this.mResponseHandler = responseHandler;
		}

		@SuppressWarnings("unchecked")
		protected AbstractDataResult<BaseEntity> doInBackground(
				Long... params) {
			try {
				AbstractDataResult<BaseEntity> result = null;
				// pageNo goes back to 1 only when page 1 arrived; on failure the items are kept.
				CnssResult ret = new CnssResult();
				ret = mController.getCommentList(1);
				if (ret.status == CnssConstants.STATUS_SUCCESS) {
					pageNo = FIRST_PAGENO;
					mMaxItems = ret.totalSize;
					ArrayList<BaseEntity> list = (ArrayList<BaseEntity>) ret.data;
					result = new AbstractDataResult<BaseEntity>();
					result.maxItems = mMaxItems;
					result.values = list;
				} else {
					result = null;
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(
				AbstractDataResult<BaseEntity> result) {
			// Top-refresh results go to resultTopAvailable, not resultAvailable, so a success
			// replaces the items and a failure leaves them as they were.
			if (result == null) {
				this.mResponseHandler.resultTopAvailable(
						REQUEST_FAILED,
						result);
			} else {
				this.mResponseHandler.resultTopAvailable(
						REQUEST_SUCCESS,
						result);
			}
		}
	}

}
