/*
 * One comment in a list, used by both the Sina and Tencent items; the list parsers fill it through
 * setters, and any field they skip stays null.
 */
package basic.jar.share.api.parse.commentlist.parseobj;

/**
 * 评论列表中的一条评论，新浪和腾讯共用
 */
public abstract class AbsCListItem {

	private String id = null;	//评论id
	private String name = null;
	private String nick = null;
	private String content = null;	//评论内容
	/**
	 * Holds whatever formatDate or formatTimeStamp returned, which is the raw platform text when
	 * that text could not be parsed.
	 */
	private String timestamp = null;	//已格式化的评论时间
	/**
	 * Stays null when the reply had no image URL or gave JSON null for it.
	 */
	private String headImgUrl = null;	//评论者头像

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getHeadImgUrl() {
		return headImgUrl;
	}
	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}
}
