/*
 * Three constants that choose which page a paged request fetches.
 */
package basic.jar.share.api.parents;

/**
 * 翻页请求：第一页、下一页、上一页
 */
public enum PAGE {
	FIRST, NEXT, LAST
}
