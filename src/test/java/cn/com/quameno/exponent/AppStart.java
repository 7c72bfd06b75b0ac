/*
 * Launches MainTabActivity the way the home-screen launcher would and waits until the first tab's
 * child list is visible. It then lets pending work run, draws the whole window into a bitmap and
 * saves it as a PNG. The load result is asserted only after the picture is written, so a failed
 * load still leaves an image to inspect.
 */
package cn.com.quameno.exponent;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.com.quameno.exponent.ui.MainTabActivity;

/**
 * The app's start (README): runs the stand-in server, launches MainTabActivity as the launcher
 * would, waits for the first tab's data and writes a picture of the screen to target/start.png.
 * Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		System.out.println("Stand-in server at " + TestServer.start().getUrl());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), MainTabActivity.class.getName());
		final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, launcher).setup().get();
		// The tab's activity may not exist yet on early polls, hence the null checks before its
		// list is read.
		boolean loaded = TestServer.idleUntil(() -> {
			Activity tab = main.getLocalActivityManager().getCurrentActivity();
			View list = tab == null ? null : tab.findViewById(R.id.lyt_child_lst);
			return list != null && list.getVisibility() == View.VISIBLE;
		});
		// Lets the pages settle before the picture is taken.
		TestServer.idleUntil(() -> false == true);
		View screen = main.getWindow().getDecorView();
		// The bitmap takes the size of the laid-out decor view, which follows the 360 by 640 dp
		// mdpi qualifier set in @Config.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File picture = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(picture);
		// NATIVE graphics mode makes draw produce real pixels; quality 100 is ignored by the
		// lossless PNG format.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to " + picture.getAbsolutePath());
		assertTrue("the first tab's data did not arrive", loaded);
	}
}
