/*
 * Base for parsers that turn a raw share response into a ShareWeiboResult.
 */
package basic.jar.share.api.parse.share;

import basic.jar.share.api.result.ShareWeiboResult;

/**
 * 分享结果解析的基类。错误码见ShareWeiboResult。
 */
public abstract class ShareParse {

	public abstract ShareWeiboResult parseResult(String result);
}
