/*
 * Subclass of AbsCListItem with no members; only its type separates it from SinaCListItem.
 */
package basic.jar.share.api.parse.commentlist.parseobj;

public class TecentCListItem extends AbsCListItem {
}
