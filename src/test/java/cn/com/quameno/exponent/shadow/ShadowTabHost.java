/*
 * Extends ShadowViewGroup for TabHost and nests an empty shadow for TabSpec; neither declares an
 * @Implementation method.
 */
package cn.com.quameno.exponent.shadow;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets TabHost and its TabSpec run their own code instead of Robolectric's records of them. */
@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class ShadowTabSpec {
	}
}
