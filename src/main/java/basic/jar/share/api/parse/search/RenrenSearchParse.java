/*
 * Search parser whose weibo and user parse methods both ignore the input and return null, so no
 * result object is ever produced.
 */
package basic.jar.share.api.parse.search;

import basic.jar.share.api.result.ShareSearchUserResult;
import basic.jar.share.api.result.ShareSearchWeiboResult;

public class RenrenSearchParse extends ShareSearchParse {

	public RenrenSearchParse(int searchType) {
		super(searchType);
	}

	@Override
	public ShareSearchWeiboResult parseWeiboSearch(String result) {
		return null;
	}

	@Override
	public ShareSearchUserResult parseUserSearch(String result) {
		return null;
	}

}
