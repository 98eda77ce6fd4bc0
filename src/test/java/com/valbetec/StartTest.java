/*
 * Checks the start screen's routing and the guide. launch builds whatever activity the manifest
 * names as launcher, which must be a WddActivity. It then advances the main looper through two
 * seconds of delayed posts and reports the screen started afterwards.
 */
package com.valbetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.valbetec.dcc.R;
import com.valbetec.main.WddActivity;
import com.valbetec.setting.HelloActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTestBase {
	/** Starts the manifest's launcher, waits out the splash and names the screen it opened. */
	static String launch(Context context) throws Exception {
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		WddActivity wdd = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(WddActivity.class), launcher).setup().get();
		// Advances the looper clock by two seconds, so the delayed navigation fires without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		return nextStarted(wdd);
	}

	@Test
	public void startOpensGuideOnceThenShopOrMainByState() throws Exception {
		// The first run opens the guide and clears fristload; later runs go to the shop chooser
		// until a shop is chosen.
		assertEquals("com.valbetec.setting.HelloActivity", launch(context));
		assertFalse(context.getSharedPreferences("check", 0).getBoolean("fristload", true));
		assertEquals("com.valbetec.setting.DianpuActivity", launch(context));
		prefs("Login", "nickname", "张三");
		// A stored nickname alone still leads to the chooser; only Flag true reaches the main
		// screen.
		assertEquals("com.valbetec.setting.DianpuActivity", launch(context));
		context.getSharedPreferences("dianpu", 0).edit().putBoolean("Flag", true).commit();
		assertEquals("com.valbetec.main.MainActivity", launch(context));
	}

	@Test
	public void guideShowsFourSlidesAndLastTapCloses() throws Exception {
		HelloActivity hello = start(HelloActivity.class);
		ViewPager pager = (ViewPager) hello.findViewById(R.id.hello_pager);
		assertEquals(4, pager.getAdapter().getCount());
		int[] slides = { R.drawable.slider1, R.drawable.slider2, R.drawable.slider3, R.drawable.slider4 };
		for (int i = 0; i < 4; i++) {
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			// Each page is found by the android:switcher:<pager id>:<position> tag that the
			// support pager adapter gives its fragments.
			ImageView image = (ImageView) hello.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.hello_pager + ":" + i).getView().findViewById(R.id.guideimage);
			assertEquals(slides[i], shadowOf(image.getBackground()).getCreatedFromResId());
			image.performClick();
			// Only a tap on the last slide, index 3, closes the guide.
			assertEquals(i == 3, hello.isFinishing());
		}
		assertTrue(hello.isFinishing());
		// Closing the guide opens the shop chooser.
		assertEquals("com.valbetec.setting.DianpuActivity", nextStarted(hello));
	}
}
