/*
 * Base for controllers, giving them the request parameter key names and one NetAdapter per
 * controller instance that subclasses use to reach the server.
 */
package cn.com.quameno.exponent.ctr;

import cn.com.quameno.exponent.net.NetAdapter;

public class BaseController {
	protected static final String MODE = "mode";
	/**
	 * The wire name differs from the constant name: page size is sent as "count".
	 */
	protected static final String PAGE_SIZE = "count";
	protected static final String PAGE_NUM = "pageNum";
	protected static final String PAGE_COUNT = "pageCount";
	protected static final String INFO_LIST = "infoList";
	protected static final String TYPE = "type";
	protected static final String PERIOD = "period";
	protected static final String KEY_WORD = "keyWord";
	protected static final String LANGUAGE = "lang";
	
	
	protected NetAdapter mServerAdapter = new NetAdapter();
}
