/*
 * Opens a list of news matching the keyword passed in the key_word extra, with a back button that
 * finishes the activity. The keyword goes to a handler, which is given to a new adapter together
 * with the list view and the loading and reloading layouts.
 */
package cn.com.quameno.exponent.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.ui.adapter.NewsSearchResultLstAdapter;
import cn.com.quameno.exponent.ui.handler.NewsSearchResultLstHandler;
import cn.com.quameno.exponent.ui.widget.PullToRefreshListView;

/**
 * @description Show search news result list.
 */
public class NewsSearchResultLstActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.news_result_lst_activity);
		// This is null if the starting intent carries no key_word extra; it is passed on as is.
		String keyword = getIntent().getStringExtra("key_word");
		initTitleButtonBar();
		initWindow(keyword);
	}
	
	/**
	 * init back button click event when button on click
	 */
	private void initTitleButtonBar() {
		Button back_btn = (Button) findViewById(R.id.btn_back);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsSearchResultLstActivity.this.finish();
			}
		});
	}
	
	/**
	 * init window views
	 */
	private void initWindow(String keyword) {
		
		PullToRefreshListView lst_default_list = (PullToRefreshListView) findViewById(R.id.lst_default_list);
		
		NewsSearchResultLstHandler handler = new NewsSearchResultLstHandler(this, keyword);
		// The adapter is not kept in a field; this constructor call is its only use here.
		new NewsSearchResultLstAdapter(lst_default_list, this,
				R.layout.loading, R.layout.reloading, handler);
		
	}
}
