/*
 * Holds the outcome of a comment-list request. It carries a status code meant to be compared
 * against the ERROR_ constants, a tag value, and two item arrays, one for each item type. Both
 * arrays start null and both ints start at -1, so a reader can tell a field that was never set
 * from one a parser filled in. The setters store the given array reference as is.
 */
package basic.jar.share.api.result;

import basic.jar.share.api.parse.commentlist.parseobj.SinaCListItem;
import basic.jar.share.api.parse.commentlist.parseobj.TecentCListItem;

public class ShareCommentsListResult {
	
	public static final int		ERROR_SUCCESS			=0;
	public static final int		ERROR_FAIL				=1;
	/**
	 * No constant uses the value 2, so a code of 2 matches none of these names.
	 */
	public static final int		ERROR_AUTHFAIL			=3;
	public static final int		ERROR_AUTH				=4;
	public static final int		ERROR_TOKENTIMEOUT		=5;
	public static final int		ERROR_ILLEGALTOKEN		=6;
	public static final int		ERROR_PARAMS			=7;
	public static final int		ERROR_CONTENTLENGTH		=8;
	public static final int		ERROR_FREQUENTLY		=9;
	public static final int		ERROR_NET				=10;
	public static final int		ERROR_UNEXIST			=11;
	public static final int		ERROR_ILLEGALAPPKEY		=12;
	public static final int		ERROR_PERMISSION		=13;
	
	private TecentCListItem[]		tecentItems= null;
	private SinaCListItem[]			sinaItems	=null;
	
	
	/**
	 * -1 means no tag has been set yet; the class never checks or limits the value.
	 */
	private int		weiboTag			=-1;
	/**
	 * -1 means no code has been set yet and matches none of the ERROR_ constants, so it is neither
	 * success nor a named failure.
	 */
	private int		code				=-1;
	
	public TecentCListItem[] getTecentItems() {
		return tecentItems;
	}
	public void setTecentItems(TecentCListItem[] tecentItems) {
		this.tecentItems = tecentItems;
	}
	public SinaCListItem[] getSinaItems() {
		return sinaItems;
	}
	public void setSinaItems(SinaCListItem[] sinaItems) {
		this.sinaItems = sinaItems;
	}
	public int getWeiboTag() {
		return weiboTag;
	}
	public void setWeiboTag(int weiboTag) {
		this.weiboTag = weiboTag;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}

	
}
