// Stand-in for the Tencent weibo SDK, which no registry serves: written from this app's calls.
package basic.jar.share.com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.jar.share.com.tencent.weibo.oauthv2.OAuthV2;
import basic.jar.share.com.tencent.weibo.oauthv2.OAuthV2Client;

/**
 * Stand-in for the Tencent weibo SDK sign-in page. Instead of the platform's web page it shows, built in
 * code, a line of text and the buttons Allow (id ID_ALLOW) and Cancel (id ID_CANCEL).
 * Started for result with the extra "oauth" (OAuthV2). Allow asks stubs.weibo.TecentPlatform for a token
 * and finishes with result code RESULT_CODE and the filled OAuthV2 under "oauth"; Cancel and Back finish with
 * RESULT_CANCELED.
 */
public class OAuthV2AuthorizeWebView extends Activity {

	/** 授权完成的结果码 */
	public static final int RESULT_CODE = 2;
	public static final int ID_ALLOW = 1;
	public static final int ID_CANCEL = 2;

	private OAuthV2 mOAuth = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);

		TextView text = new TextView(this);
		text.setText("应用 " + mOAuth.getClientId() + " 请求使用你的腾讯微博帐号");
		layout.addView(text);

		Button allow = new Button(this);
		allow.setId(ID_ALLOW);
		allow.setText("授权");
		allow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				allow();
			}
		});
		layout.addView(allow);

		Button cancel = new Button(this);
		cancel.setId(ID_CANCEL);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		layout.addView(cancel);

		setContentView(layout);
	}

	private void allow() {
		try {
			OAuthV2Client.accessToken(mOAuth);
		} catch (Exception e) {
			mOAuth.setStatus(OAuthV2.STATUS_REFUSED);
		}
		Intent data = new Intent();
		data.putExtra("oauth", mOAuth);
		setResult(RESULT_CODE, data);
		finish();
	}
}
