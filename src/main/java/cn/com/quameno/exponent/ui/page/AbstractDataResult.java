/*
 * Pairs a list of values with an int count, maxItems.
 */
package cn.com.quameno.exponent.ui.page;

import java.util.ArrayList;

public class AbstractDataResult<T> {
	public ArrayList<T> values;
	public int maxItems;

}
