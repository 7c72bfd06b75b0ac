/*
 * Holds one Sina search hit as plain fields, each set through its own setter. Every field starts
 * null, and repostObj nests another instance of the same class for the reposted original.
 */
package basic.jar.share.api.parse.search.parseobj;

/**
 * 新浪微博搜索结果中的一条微博
 */
public class SinaSearchWeiboItem {

	private String id = null;	//微博id(idstr)
	private String name = null;
	private String nick = null;	//screen_name
	private String weiboContent = null;
	private String timestamp = null;	//已格式化的发表时间
	private String imgUrl = null;	//缩略图，没有时为null
	private String source = null;
	private String fromUrl = null;	//同source
	private String location = null;
	/**
	 * Because the type nests itself, a reader following reposts has to stop at null; nothing here
	 * limits the depth.
	 */
	private SinaSearchWeiboItem repostObj = null;	//被转发的原微博，只有内容和昵称

	/**
	 * Getters and setters pass references through unchanged, with no copying or validation.
	 */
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
	public String getWeiboContent() {
		return weiboContent;
	}
	public void setWeiboContent(String weiboContent) {
		this.weiboContent = weiboContent;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getFromUrl() {
		return fromUrl;
	}
	public void setFromUrl(String fromUrl) {
		this.fromUrl = fromUrl;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public SinaSearchWeiboItem getRepostObj() {
		return repostObj;
	}
	public void setRepostObj(SinaSearchWeiboItem repostObj) {
		this.repostObj = repostObj;
	}
}
