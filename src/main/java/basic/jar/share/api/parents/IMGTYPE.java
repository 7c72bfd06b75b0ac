/*
 * Two constants that tell a share call how to read its image argument.
 */
package basic.jar.share.api.parents;

/**
 * 分享图片的来源：本地文件路径或网络地址
 */
public enum IMGTYPE {
	FILEPATH, URL
}
