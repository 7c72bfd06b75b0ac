/*
 * Base for parsers that turn a raw reply response into a ShareReplyResult.
 */
package basic.jar.share.api.parse.reply;

import basic.jar.share.api.result.ShareReplyResult;

/**
 * 回复评论结果解析的基类。错误码同ShareWeiboResult。
 */
public abstract class AbsWeiboReply {

	public abstract ShareReplyResult parseResult(String result);
}
