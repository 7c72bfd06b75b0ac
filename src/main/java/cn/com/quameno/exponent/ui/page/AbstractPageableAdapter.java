/*
 * Keeps the rows of a PullToRefreshListView in step with an AbstractDataLoaderHandler. The handler
 * drives the adapter through the DataLoadedCallback methods: refreshTop replaces the items,
 * dataLoaded appends a page, clear empties them, and the show methods add or remove the footers.
 * onScroll is the only place where the adapter asks the handler for more. Every change to mList is
 * followed by notifyDataSetChanged so the list redraws.
 */
package cn.com.quameno.exponent.ui.page;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import cn.com.quameno.exponent.ui.widget.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Base of the paged list adapters. It holds the loaded items, asks the handler for the next page
 * when the last row scrolls into view, and shows the loading and reloading footers the handler
 * asks for. Subclasses write getView and register themselves on the list as adapter and scroll
 * listener. The list's pull-to-refresh header takes position 0, so item positions in click
 * events are one ahead of the indexes used here.
 */
public abstract class AbstractPageableAdapter<T> extends BaseAdapter implements
		AbsListView.OnScrollListener, AbstractDataLoaderHandler.DataLoadedCallback<T> {

	/**
	 * 列表控件
	 */
	private PullToRefreshListView mListView;

	/**
	 * 数据加载处理类
	 */
	private AbstractDataLoaderHandler<T> mHandler;

	/**
	 * 已加载的数据
	 */
	private ArrayList<T> mList = new ArrayList<T>();

	/**
	 * 加载中的底部视图
	 */
	private View mLoadingView;

	/**
	 * 加载失败时的底部视图，handler 给其中的 btn_reloading 设置点击事件
	 */
	private View mReloadingView;

	/**
	 * Inflates both footers and asks the handler for the first values. The handler answers later
	 * from its task's onPostExecute, or at once with the items it already holds.
	 */
	public AbstractPageableAdapter(PullToRefreshListView list, Activity activity,
			int loadingLayoutId, int reloadingLayoutId, AbstractDataLoaderHandler<T> handler) {
		mListView = list;
		mHandler = handler;
		mLoadingView = View.inflate(activity, loadingLayoutId, null);
		mReloadingView = View.inflate(activity, reloadingLayoutId, null);

		// This runs before a subclass constructor has finished. If the handler calls back at once,
		// only the fields of this class are set, and fields that overridden callbacks read from a
		// subclass may still be null.
		mHandler.getValues(this);
	}

	/**
	 * Returns the live list, not a copy, so changes made through it show only after
	 * notifyDataSetChanged.
	 */
	public ArrayList<T> getmList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Asks for the next page once the last row is on screen, unless a page is already on its way
	 * or every item the handler reports is loaded.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// totalItemCount also counts the header and any footer. With 10 items, the header and no
		// footer it is 11, so a first visible row of 6 plus 5 visible rows reaches 11 and asks for
		// more. onScroll fires on every scroll frame while the last row stays visible, so
		// isLoading is what keeps one page from being requested many times.
		if (firstVisibleItem + visibleItemCount >= totalItemCount && !mHandler.isLoading()
				&& mList.size() < mHandler.getMaxItems()) {
			mHandler.getNext(this);
		}
	}

	/**
	 * Pull-to-refresh result. null means the refresh failed, so the current items stay; either way
	 * the list's refresh header is closed.
	 */
	@Override
	public void refreshTop(ArrayList<T> newValues) {
		if (newValues != null) {
			mList.clear();
			mList.addAll(newValues);
			notifyDataSetChanged();
		}
		mListView.onRefreshComplete();
	}

	/**
	 * The footers are added as not selectable, so tapping them gives no item click.
	 */
	@Override
	public void showLoading(boolean bShow) {
		// Removing first keeps the footer from being added twice when showLoading(true) repeats.
		mListView.removeFooterView(mLoadingView);
		if (bShow) {
			mListView.addFooterView(mLoadingView, null, false);
		}
	}

	/**
	 * A page has arrived, so the loading footer that getNext showed is removed.
	 */
	@Override
	public void dataLoaded(ArrayList<T> appendValues) {
		mList.addAll(appendValues);
		showLoading(false);
		notifyDataSetChanged();
	}

	@Override
	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getReloadingView() {
		return mReloadingView;
	}

	@Override
	public void showReloading(boolean bShow) {
		mListView.removeFooterView(mReloadingView);
		if (bShow) {
			mListView.addFooterView(mReloadingView, null, false);
		}
	}
}
