/*
 * Hosts four tabs, each showing an embedded activity launched by an Intent, with a custom
 * indicator view per tab that is restyled to show which tab is active. onCreate adds the tabs in a
 * fixed order, so tab widget child indexes 0 to 3 line up with the TAB_1 to TAB_4 constants that
 * setTab uses. Each tab's tag is a localized label string, and onTabChanged matches against the
 * same strings to map a tag back to an index. The static INDEX holds the tab to show; switchTab
 * can set it from outside and onResume applies it. The back key opens a dialog that ends the whole
 * process on confirm.
 */
package cn.com.quameno.exponent.ui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.com.quameno.exponent.R;

/**
 * Registered as its own tab change listener, so tab switches, by touch or by setCurrentTab, reach
 * onTabChanged and then setTab.
 */
public class MainTabActivity extends TabActivity implements TabHost.OnTabChangeListener{

	/**
	 * Indexes of the tabs in the order onCreate adds them; setTab passes them straight to
	 * TabWidget.getChildAt, so they must stay 0 to 3 and follow that order.
	 */
	public static final int TAB_1 = 0x00;
	
	public static final int TAB_2 = 0x01;
	
	public static final int TAB_3 = 0x02;
	
	public static final int TAB_4 = 0x03;
	
	/**
	 * Static, so it is shared by every instance and outlives a recreated activity in the same
	 * process; written by setTab and switchTab, read by onCreate and onResume.
	 */
	private static int INDEX = 0x00;

	private TabHost mTabHost;
	
	private TabWidget mTabWidget;
	
	private LayoutInflater mInflater;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		
		mTabHost = getTabHost();
		// Setup with the local activity manager is needed before adding tabs whose content is an
		// Intent, since those tabs run activities inside this one.
		mTabHost.setup(getLocalActivityManager());
		mTabWidget = mTabHost.getTabWidget();
		mInflater = LayoutInflater.from(MainTabActivity.this);
		
		// Call order fixes each tab's index, with the first tab added at index 0; reordering these
		// calls without changing the TAB_ constants would style the wrong indicators.
		setTab1();
		setTab2();
		setTab3();
		setTab4();

		// Attached only after all tabs are added: adding the first tab makes it current, and a
		// listener already in place would reach setTab while later indicators do not exist yet.
		mTabHost.setOnTabChangedListener(this);
		
		// Styles the indicators for the stored index before the first onResume.
		setTab(INDEX, true);
	}
	
	
	/**
	 * set tab1 label and content
	 */
	private void setTab1(){
		// Each tab gets its own indicator from the same layout; setTab later finds tab_lyt,
		// tab_icon and tab_label inside it.
		View tabIndicatorView = mInflater.inflate(R.layout.main_tab_indicator, null);
		TextView tabLabel = (TextView) tabIndicatorView.findViewById(R.id.tab_label);
		tabLabel.setText(getResources().getString(R.string.main_tab_1));
		
		Intent intent = new Intent(this, ExponentLstActivity.class);
		
		// The tag is the localized label string, and onTabChanged compares incoming tab ids with
		// the same resource, so tag and lookup must use one string.
		TabHost.TabSpec tabSpec1 = mTabHost.newTabSpec(getResources().getString(R.string.main_tab_1));
		tabSpec1.setIndicator(tabIndicatorView);
		tabSpec1.setContent(intent);
		mTabHost.addTab(tabSpec1);
	}
	
	/**
	 * set tab2 label and content
	 */
	private void setTab2(){
		// Same steps as setTab1; only the label string and the launched activity differ.
		View tabIndicatorView = mInflater.inflate(R.layout.main_tab_indicator, null);
		TextView tabLabel = (TextView) tabIndicatorView.findViewById(R.id.tab_label);
		tabLabel.setText(getResources().getString(R.string.main_tab_2));
		
		Intent intent = new Intent(this, CommentLstActivity.class);
		
		TabHost.TabSpec tabSpec2 = mTabHost.newTabSpec(getResources().getString(R.string.main_tab_2));
		tabSpec2.setIndicator(tabIndicatorView);
		tabSpec2.setContent(intent);
		mTabHost.addTab(tabSpec2);
	}
	
	/**
	 * set tab3 label and content
	 */
	private void setTab3(){
		View tabIndicatorView = mInflater.inflate(R.layout.main_tab_indicator, null);
		TextView tabLabel = (TextView) tabIndicatorView.findViewById(R.id.tab_label);
		tabLabel.setText(getResources().getString(R.string.main_tab_3));
		
		Intent intent = new Intent(this, NewsLstActivity.class);
		
		TabHost.TabSpec tabSpec3 = mTabHost.newTabSpec(getResources().getString(R.string.main_tab_3));
		tabSpec3.setIndicator(tabIndicatorView);
		tabSpec3.setContent(intent);
		mTabHost.addTab(tabSpec3);
	}
	
	/**
	 * set tab4 label and content
	 */
	private void setTab4(){
		View tabIndicatorView = mInflater.inflate(R.layout.main_tab_indicator, null);
		TextView tabLabel = (TextView) tabIndicatorView.findViewById(R.id.tab_label);
		tabLabel.setText(getResources().getString(R.string.main_tab_4));
		
		Intent intent = new Intent(this, MoreActivity.class);
		
		// Added last, so this tab is index 3, TAB_4.
		TabHost.TabSpec tabSpec4 = mTabHost.newTabSpec(getResources().getString(R.string.main_tab_4));
		tabSpec4.setIndicator(tabIndicatorView);
		tabSpec4.setContent(intent);
		mTabHost.addTab(tabSpec4);
	}
	
	
	/**
	 * Restyles all four indicators so exactly one looks selected: the chosen tab gets the selected
	 * background, its pressed icon and a white label, while every other tab gets no background,
	 * its normal icon and a light gray label. For example, index 2 marks the third tab and resets
	 * the other three.
	 */
	private void setTab(int index, boolean select){
		// Stored before the switch, so an index outside 0 to 3 is still remembered and later
		// passed to setCurrentTab, while the switch matches no case and leaves the indicators as
		// they were.
		INDEX = index;
		switch (index) {
		// Every case sets all four tabs, not only the old and new ones, because the previous
		// selection is not tracked.
		case TAB_1:
			((LinearLayout)mTabWidget.getChildAt(TAB_1).findViewById(R.id.tab_lyt)).setBackgroundResource(R.drawable.ic_main_tab_selected);
			((LinearLayout)mTabWidget.getChildAt(TAB_2).findViewById(R.id.tab_lyt)).setBackgroundDrawable(null);
			((LinearLayout)mTabWidget.getChildAt(TAB_3).findViewById(R.id.tab_lyt)).setBackgroundDrawable(null);
			((LinearLayout)mTabWidget.getChildAt(TAB_4).findViewById(R.id.tab_lyt)).setBackgroundDrawable(null);
			
			((ImageView)mTabWidget.getChildAt(TAB_1).findViewById(R.id.tab_icon)).setBackgroundResource(R.drawable.ic_main_1_pressed);
			((ImageView)mTabWidget.getChildAt(TAB_2).findViewById(R.id.tab_icon)).setBackgroundResource(R.drawable.ic_main_2_normal);
			((ImageView)mTabWidget.getChildAt(TAB_3).findViewById(R.id.tab_icon)).setBackgroundResource(R.drawable.ic_main_3_normal);
			((ImageView)mTabWidget.getChildAt(TAB_4).findViewById(R.id.tab_icon)).setBackgroundResource(R.drawable.ic_main_4_normal);
			
			((TextView)mTabWidget.getChildAt(TAB_1).findViewById(R.id.tab_label)).setTextColor(getResources().getColor(R.color.white));
			((TextView)mTabWidget.getChildAt(TAB_2).findViewById(R.id.tab_label)).setTextColor(getResources().getColor(R.color.light_gray));
			((TextView)mTabWidget.getChildAt(TAB_3).findViewById(R.id.tab_label)).setTextColor(getResources().getColor(R.color.light_gray));
			((TextView)mTabWidget.getChildAt(TAB_4).findViewById(R.id.tab_label)).setTextColor(getResources().getColor(R.color.light_gray));
			
			break;
		case TAB_2:
			((LinearLayout)mTabWidget.getChildAt(TAB_1).findViewById(R.id.tab_lyt)).setBackgroundDrawable(null);
			((LinearLayout)mTabWidget.getChildAt(TAB_2).findViewById(R.id.tab_lyt)).setBackgroundResource(R.drawable.ic_main_tab_selected);
			((LinearLayout)mTabWidget.getChildAt(TAB_3).findViewById(R.id.tab_lyt)).setBackgroundDrawable(null);
			((LinearLayout)mTabWidget.getChildAt(TAB_4).findViewById(R.id.tab_lyt)).setBackgroundDrawable(null);
			
			((ImageView)mTabWidget.getChildAt(TAB_1).findViewById(R.id.tab_icon)).setBackgroundResource(R.drawable.ic_main_1_normal);
			((ImageView)mTabWidget.getChildAt(TAB_2).findViewById(R.id.tab_icon)).setBackgroundResource(R.drawable.ic_main_2_pressed);
			((ImageView)mTabWidget.getChildAt(TAB_3).findViewById(R.id.tab_icon)).setBackgroundResource(R.drawable.ic_main_3_normal);
			((ImageView)mTabWidget.getChildAt(TAB_4).findViewById(R.id.tab_icon)).setBackgroundResource(R.drawable.ic_main_4_normal);
			
			((TextView)mTabWidget.getChildAt(TAB_1).findViewById(R.id.tab_label)).setTextColor(getResources().getColor(R.color.light_gray));
			((TextView)mTabWidget.getChildAt(TAB_2).findViewById(R.id.tab_label)).setTextColor(getResources().getColor(R.color.white));
			((TextView)mTabWidget.getChildAt(TAB_3).findViewById(R.id.tab_label)).setTextColor(getResources().getColor(R.color.light_gray));
			((TextView)mTabWidget.getChildAt(TAB_4).findViewById(R.id.tab_label)).setTextColor(getResources().getColor(R.color.light_gray));
			
			break;
		case TAB_3:
			((LinearLayout)mTabWidget.getChildAt(TAB_1).findViewById(R.id.tab_lyt)).setBackgroundDrawable(null);
			((LinearLayout)mTabWidget.getChildAt(TAB_2).findViewById(R.id.tab_lyt)).setBackgroundDrawable(null);
			((LinearLayout)mTabWidget.getChildAt(TAB_3).findViewById(R.id.tab_lyt)).setBackgroundResource(R.drawable.ic_main_tab_selected);
			((LinearLayout)mTabWidget.getChildAt(TAB_4).findViewById(R.id.tab_lyt)).setBackgroundDrawable(null);
			
			((ImageView)mTabWidget.getChildAt(TAB_1).findViewById(R.id.tab_icon)).setBackgroundResource(R.drawable.ic_main_1_normal);
			((ImageView)mTabWidget.getChildAt(TAB_2).findViewById(R.id.tab_icon)).setBackgroundResource(R.drawable.ic_main_2_normal);
			((ImageView)mTabWidget.getChildAt(TAB_3).findViewById(R.id.tab_icon)).setBackgroundResource(R.drawable.ic_main_3_pressed);
			((ImageView)mTabWidget.getChildAt(TAB_4).findViewById(R.id.tab_icon)).setBackgroundResource(R.drawable.ic_main_4_normal);
			
			((TextView)mTabWidget.getChildAt(TAB_1).findViewById(R.id.tab_label)).setTextColor(getResources().getColor(R.color.light_gray));
			((TextView)mTabWidget.getChildAt(TAB_2).findViewById(R.id.tab_label)).setTextColor(getResources().getColor(R.color.light_gray));
			((TextView)mTabWidget.getChildAt(TAB_3).findViewById(R.id.tab_label)).setTextColor(getResources().getColor(R.color.white));
			((TextView)mTabWidget.getChildAt(TAB_4).findViewById(R.id.tab_label)).setTextColor(getResources().getColor(R.color.light_gray));
			
			break;
		case TAB_4:
			((LinearLayout)mTabWidget.getChildAt(TAB_1).findViewById(R.id.tab_lyt)).setBackgroundDrawable(null);
			((LinearLayout)mTabWidget.getChildAt(TAB_2).findViewById(R.id.tab_lyt)).setBackgroundDrawable(null);
			((LinearLayout)mTabWidget.getChildAt(TAB_3).findViewById(R.id.tab_lyt)).setBackgroundDrawable(null);
			((LinearLayout)mTabWidget.getChildAt(TAB_4).findViewById(R.id.tab_lyt)).setBackgroundResource(R.drawable.ic_main_tab_selected);
			
			((ImageView)mTabWidget.getChildAt(TAB_1).findViewById(R.id.tab_icon)).setBackgroundResource(R.drawable.ic_main_1_normal);
			((ImageView)mTabWidget.getChildAt(TAB_2).findViewById(R.id.tab_icon)).setBackgroundResource(R.drawable.ic_main_2_normal);
			((ImageView)mTabWidget.getChildAt(TAB_3).findViewById(R.id.tab_icon)).setBackgroundResource(R.drawable.ic_main_3_normal);
			((ImageView)mTabWidget.getChildAt(TAB_4).findViewById(R.id.tab_icon)).setBackgroundResource(R.drawable.ic_main_4_pressed);
			
			((TextView)mTabWidget.getChildAt(TAB_1).findViewById(R.id.tab_label)).setTextColor(getResources().getColor(R.color.light_gray));
			((TextView)mTabWidget.getChildAt(TAB_2).findViewById(R.id.tab_label)).setTextColor(getResources().getColor(R.color.light_gray));
			((TextView)mTabWidget.getChildAt(TAB_3).findViewById(R.id.tab_label)).setTextColor(getResources().getColor(R.color.light_gray));
			((TextView)mTabWidget.getChildAt(TAB_4).findViewById(R.id.tab_label)).setTextColor(getResources().getColor(R.color.white));
			
			break;
		}
	}
	
	/**
	 * Maps a tab tag back to its index by comparing it, ignoring case, with the four label
	 * strings; an unknown tag matches nothing and leaves styling and INDEX unchanged.
	 */
	@Override
	public void onTabChanged(String tabId) {
		if (tabId.equalsIgnoreCase(getResources().getString(R.string.main_tab_1))) {
			setTab(TAB_1, true);
		}else if (tabId.equalsIgnoreCase(getResources().getString(R.string.main_tab_2))) {
			setTab(TAB_2, true);
		}else if (tabId.equalsIgnoreCase(getResources().getString(R.string.main_tab_3))) {
			setTab(TAB_3, true);
		}else if (tabId.equalsIgnoreCase(getResources().getString(R.string.main_tab_4))) {
			setTab(TAB_4, true);
		}
	}
	
	
	/**
	 * Consumes only the back key, turning it into an exit prompt; every other key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitDialog();
			flag = true;
		}
		return flag;
	}

	/**
	 * The positive button finishes this activity and then exits the process; the negative button
	 * only dismisses the dialog.
	 */
	private void exitDialog() {

		AlertDialog.Builder exitSystemDialog = new AlertDialog.Builder(this);

		exitSystemDialog.setMessage(R.string.dialog_exit);

		exitSystemDialog.setPositiveButton(R.string.dialog_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
						// Exiting the process with status 0 ends this
						// activity and the activities embedded in the tabs together.
						System.exit(0);
					}
				});
		exitSystemDialog.setNegativeButton(R.string.dialog_cancle,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		exitSystemDialog.create().show();
	}	
	
	
	/**
	 * Only records the index; nothing changes on screen until onResume calls setCurrentTab. For
	 * example, switchTab(TAB_3) shows the third tab the next time this activity resumes.
	 */
	public static void switchTab(int index){
		INDEX = index;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// If INDEX differs from the current tab, TabHost reports the change to onTabChanged, which
		// restyles the indicators; if it matches, the styling from onCreate or the last switch
		// stays.
		mTabHost.setCurrentTab(INDEX);
	}
}
