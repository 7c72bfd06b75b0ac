/*
 * Declares a paged loading contract: getValues and getNext deliver their results through a
 * DataLoadedCallback, which can replace or append a list, clear it, and show or hide loading and
 * reloading views. The constants name first and later request outcomes and the first page number.
 */
package cn.com.quameno.exponent.ui.page;

import android.view.View;

import java.util.ArrayList;

public interface AbstractDataLoaderHandler<T> {
	
	static final int REQUEST_FIRST_SUCCESS = 1;
	static final int REQUEST_SUCCESS = 2;
	static final int REQUEST_FIRST_FAILED = 3;
	static final int REQUEST_FAILED = 4;
	
	static final int FIRST_PAGENO = 1;

	public void getValues(DataLoadedCallback<T> callback);

	public void getNext(DataLoadedCallback<T> callback);

	public int getMaxItems();
	
	public boolean isLoading();

	public static interface DataLoadedCallback<T> {
		public void refreshTop(ArrayList<T> newValues);
		
		public void showLoading(boolean bShow);

		public void dataLoaded(ArrayList<T> appendValues);
		
		public void clear();
		
		public View getReloadingView();
		public void showReloading(boolean bShow);
		
	}
}
