/*
 * Bridges TecentApi and the OAuthV2AuthorizeWebView page: any FROM_KEY value other than FROM_V1
 * makes it take the static tecentApi_V2 and launch that page with its OAuthV2 under the "oauth"
 * extra. Only result code 2 hands the returned OAuthV2 to finishOAuthV2; any other result, or the
 * back key, reports OnCancel. back() finishes and clears the static reference, so each new
 * authorization needs bind_auth to set it again.
 */
package basic.jar.share.api.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import basic.jar.share.api.TecentApi;
import basic.jar.share.api.parents.ShareApi;
import basic.jar.share.api.parents.WeiboAuthListener;
import basic.jar.share.com.tencent.weibo.oauthv2.OAuthV2;
import basic.jar.share.com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

/**
 * 该类用来接收OAuth授权信息
 * 
 */
public final class TecentResultActivity extends Activity {
	private final int ResultCode = 234;
	private WeiboAuthListener authListener = null;
	public static final String FROM_V1 = "OAuthV1";
	public static final String FROM_V2 = "OAuthV2";
	public static final String FROM_KEY = "TecentApi";
	/**
	 * Set by TecentApi.bind_auth just before this activity starts.
	 */
	public static TecentApi tecentApi_V2 = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String info = getIntent().getStringExtra(FROM_KEY);
		if (!info.equals(FROM_V1)) {
			authListener = tecentApi_V2.getAuthListener();
			Intent intent = new Intent(TecentResultActivity.this,
					OAuthV2AuthorizeWebView.class);
			intent.putExtra("oauth", tecentApi_V2.getOAuthV2());
			TecentResultActivity.this.startActivityForResult(intent,
					ResultCode);
		}
	}

	/**
	 * OAuth授权页面返回后回调该方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ResultCode) {
			// A result of 2 must carry an "oauth" extra holding the updated OAuthV2.
			if (resultCode == 2) {
				OAuthV2 oauth = (OAuthV2) data.getExtras()
						.getSerializable("oauth");
				tecentApi_V2.finishOAuthV2(oauth);
			}else{
				//授权取消回调
				if(authListener!=null){
					authListener.OnCancel(ShareApi.TAG_TECENT);
				}
			}
		}
		back();
	}

	private void back() {
		finish();
		tecentApi_V2 = null;
	}
	
	/**
	 * 监听Back键按下事件，取消授权并关闭该页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//授权取消回调
			if(authListener!=null){
				authListener.OnCancel(ShareApi.TAG_TECENT);
			}
			back();
		}
		return true;
	}
}
