/*
 * Carries a share outcome. The tag is fixed by the constructor and has no setter, and errCode
 * stays -1 until a parser or caller writes it.
 */
package basic.jar.share.api.result;

/**
 * 分享(文字、图片)的结果：微博标记(101新浪，102腾讯)和内部错误码。
 * <p>
 * 错误码：
 * 10成功；11失败(内容或Token为空、请求异常、未能识别的平台错误)；12 Token过期(本地授权信息已被清除，需重新授权)；
 * 13内容过长；14内容重复；15发表太频繁；16原微博不存在；27鉴权失败。-1表示尚未设置。
 */
public class ShareWeiboResult {

	private int weiboTag = -1;
	private int errCode = -1;

	public ShareWeiboResult(int tag) {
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
