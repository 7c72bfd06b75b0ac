/*
 * Base for parsers that turn a raw repost response into a ShareRepostResult.
 */
package basic.jar.share.api.parse.repost;

import basic.jar.share.api.result.ShareRepostResult;

/**
 * 转发结果解析的基类。错误码同ShareWeiboResult。
 */
public abstract class AbsWeiboRepost {

	public abstract ShareRepostResult parseResult(String result);
}
