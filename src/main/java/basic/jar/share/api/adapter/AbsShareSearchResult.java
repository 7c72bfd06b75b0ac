/*
 * Base for search results: subclasses add their own fields and inherit the platform tag and error
 * code, and the getters report -1 until a parser sets them.
 */
package basic.jar.share.api.adapter;

/**
 * 搜索结果的公共部分：微博标记(101新浪，102腾讯)和内部错误码。
 * <p>
 * 错误码(见SinaSearchParse、TecentSearchParse)：31成功，30失败，12 Token过期，27鉴权失败，
 * 32~38为平台返回的各类错误。-1表示尚未设置(返回内容无法解析)。
 */
public abstract class AbsShareSearchResult {

	private int weiboTag = -1;
	private int errorCode = -1;

	public int getWeiboTag() {
		return weiboTag;
	}
	public void setWeiboTag(int weiboTag) {
		this.weiboTag = weiboTag;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
