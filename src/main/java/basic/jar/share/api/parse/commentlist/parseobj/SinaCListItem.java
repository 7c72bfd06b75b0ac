/*
 * Subclass of AbsCListItem that adds no fields or methods of its own.
 */
package basic.jar.share.api.parse.commentlist.parseobj;

public class SinaCListItem extends AbsCListItem {
}
