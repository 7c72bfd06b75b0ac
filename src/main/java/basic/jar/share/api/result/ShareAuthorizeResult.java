/*
 * Carries an auth outcome. The platform tag is fixed by the constructor and has no setter, and the
 * error code is set afterwards by a parser.
 */
package basic.jar.share.api.result;

/**
 * 授权的结果：微博标记(101新浪，102腾讯)和内部错误码。
 * <p>
 * 错误码：20授权成功，21授权失败。-1表示尚未设置。
 */
public class ShareAuthorizeResult {

	private int weiboTag = -1;
	private int errCode = -1;

	public ShareAuthorizeResult(int tag) {
		this.weiboTag = tag;
	}

	public int getWeiboTag() {
		return weiboTag;
	}
	public int getErrCode() {
		return errCode;
	}
	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}
}
