/*
 * Adds profile fields to the inherited tag and error code. Each field is a plain string that a
 * search parser fills through its setter.
 */
package basic.jar.share.api.result;

import basic.jar.share.api.adapter.AbsShareSearchResult;

/**
 * 搜索用户资料的结果。平台没有返回的项保持null。
 */
public class ShareSearchUserResult extends AbsShareSearchResult {

	private String account = null;
	private String nick = null;
	private String homepage = null;
	/**
	 * Kept as a String, so no numeric parsing or overflow check happens on the count here.
	 */
	private String fansNum = null;
	private String headImgUrl = null;
	private String description = null;
	private String email = null;

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getHomepage() {
		return homepage;
	}
	public void setHomepage(String homepage) {
		this.homepage = homepage;
	}
	public String getFansNum() {
		return fansNum;
	}
	public void setFansNum(String fansNum) {
		this.fansNum = fansNum;
	}
	public String getHeadImgUrl() {
		return headImgUrl;
	}
	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
}
