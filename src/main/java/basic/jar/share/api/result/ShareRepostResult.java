/*
 * Carries a repost outcome. The tag is fixed at construction with no setter, and errCode stays -1
 * until a parser sets it.
 */
package basic.jar.share.api.result;

/**
 * 转发的结果：微博标记(101新浪，102腾讯)和内部错误码，错误码同ShareWeiboResult
 * (10成功，11失败，12 Token过期，13内容过长，14内容重复，15太频繁，16原微博不存在，27鉴权失败)。
 */
public class ShareRepostResult {

	private int weiboTag = -1;
	private int errCode = -1;

	public ShareRepostResult(int tag) {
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
