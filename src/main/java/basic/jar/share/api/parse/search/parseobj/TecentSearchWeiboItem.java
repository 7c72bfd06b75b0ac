/*
 * Holds one Tencent search hit as plain fields filled through setters. It carries more than the
 * Sina item: an openId, a numeric type, a source name and URL, and coordinates. String fields
 * start null, type starts at 0, and repostObj nests another item of the same class for the
 * reposted original.
 */
package basic.jar.share.api.parse.search.parseobj;

/**
 * 腾讯微博搜索结果中的一条微博
 */
public class TecentSearchWeiboItem {

	private String id = null;
	private String openId = null;
	private String name = null;
	private String nick = null;
	private String weiboContent = null;	//origtext
	private String timestamp = null;	//已格式化的发表时间
	/**
	 * Defaults to 0, so an item whose type was never set cannot be told apart from one explicitly
	 * set to 0.
	 */
	private int type = 0;	//微博类型
	private String from = null;	//来源
	private String fromUrl = null;
	/**
	 * Latitude and longitude are kept as text, exactly as set; nothing here converts them or
	 * checks their range.
	 */
	private String latitude = null;
	private String longitude = null;
	private String location = null;
	/**
	 * Nesting the same type lets reposts chain, so readers have to stop at a null repostObj.
	 */
	private TecentSearchWeiboItem repostObj = null;	//被转发的原微博，只有内容和昵称

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOpenId() {
		return openId;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getFromUrl() {
		return fromUrl;
	}
	public void setFromUrl(String fromUrl) {
		this.fromUrl = fromUrl;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public TecentSearchWeiboItem getRepostObj() {
		return repostObj;
	}
	public void setRepostObj(TecentSearchWeiboItem repostObj) {
		this.repostObj = repostObj;
	}
}
