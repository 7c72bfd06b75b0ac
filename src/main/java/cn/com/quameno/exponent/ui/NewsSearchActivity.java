/*
 * Reads a search keyword and opens the result list activity with it under the extra key_word. The
 * search can come from the keyboard's search or enter action or from the search button. Both paths
 * ignore input that is empty after trimming but pass on the untrimmed text.
 */
package cn.com.quameno.exponent.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.quameno.exponent.R;

/**
 * @description Show search news keyword input view.
 */
public class NewsSearchActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_search_activity);
		initWindow();
	}
	
	/**
	 * init window views
	 */
	private void initWindow() {
		final EditText keywordEt = (EditText) findViewById(R.id.et_keyword);
		
    	Button searchBtn = (Button)findViewById(R.id.btn_search);
    	
    	keywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any other action id skips the switch and is reported as handled by the return
				// below.
				switch (actionId) {
					case EditorInfo.IME_ACTION_UNSPECIFIED:
					case EditorInfo.IME_ACTION_SEARCH:
						// A key event calls in on key down and again on key up; only the key down
						// submits.
						if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
							break;
						}
						String keyword = v.getText().toString();
						if(keyword.trim().equals("")){
			    			// Returning false leaves a blank submit unconsumed, so no activity is
			    			// started.
			    			return false;
			    		}
			    		Intent intent = new Intent();
						intent.setClass(NewsSearchActivity.this, NewsSearchResultLstActivity.class);
						// The key must match the extra that NewsSearchResultLstActivity reads.
						intent.putExtra("key_word", keyword);
						NewsSearchActivity.this.startActivity(intent);
						break;
					}
					return true;
				} 
		});
    	
    	searchBtn.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			final String keyword = keywordEt.getText().toString();
    			// A blank keyword does nothing, and the user sees no message.
    			if(keyword.trim().equals("")){
	    			return;
	    		}
    			Intent intent = new Intent();
    			intent.setClass(NewsSearchActivity.this, NewsSearchResultLstActivity.class);
    			intent.putExtra("key_word", keyword);
    			NewsSearchActivity.this.startActivity(intent);
			}
		});
    	
	}
}
