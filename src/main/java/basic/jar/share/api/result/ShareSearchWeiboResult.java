/*
 * Search result that adds two item arrays, one for each item type, to AbsShareSearchResult. Both
 * arrays stay null until a setter stores a reference to one.
 */
package basic.jar.share.api.result;

import basic.jar.share.api.adapter.AbsShareSearchResult;
import basic.jar.share.api.parse.search.parseobj.SinaSearchWeiboItem;
import basic.jar.share.api.parse.search.parseobj.TecentSearchWeiboItem;

public class ShareSearchWeiboResult extends AbsShareSearchResult{

	/**
	 * A null array here means nothing was set for this item type, which is different from an empty
	 * array.
	 */
	private TecentSearchWeiboItem[] weiboItems_tecent =null;
	private SinaSearchWeiboItem[] 	weiboItems_sina		=null;
	
	public TecentSearchWeiboItem[] getWeiboItems_Tecent() {
		return weiboItems_tecent;
	}
	public void setWeiboItems_Tecent(TecentSearchWeiboItem[] weiboItems_tecent) {
		this.weiboItems_tecent = weiboItems_tecent;
	}
	public SinaSearchWeiboItem[] getWeiboItems_Sina() {
		return weiboItems_sina;
	}
	public void setWeiboItems_Sina(SinaSearchWeiboItem[] weiboItems_sina) {
		this.weiboItems_sina = weiboItems_sina;
	}
	
	
	
   
}
