/*
 * Checks that the package's launcher activity is Splash and that Splash starts the dictionary
 * screen only once Splash.SPLASH_DELAY has passed on the main looper. It then finishes with fade
 * animations, and the screen it starts lists the sample's entries.
 */
package com.ixdalin.AMD_EA_Dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashOpensTheDictionaryScreenWithAFadeAfterItsDelay() throws Exception {
		AppHarness.installSample();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// The first activity resolved for the launcher intent must be the splash screen.
		assertEquals(Splash.class.getName(), launchers.get(0).activityInfo.name);

		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Idling to 100 ms short of the delay must leave nothing started yet. The next 100 ms then
		// crosses the delay and must start the next screen.
		ShadowLooper.idleMainLooper(Splash.SPLASH_DELAY - 100, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());
		assertEquals(R.anim.fade_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.fade_out, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
		// The dictionary screen comes from the intent Splash started, so it is built from what the
		// splash screen actually sent.
		SpDictionaryActivity screen = (SpDictionaryActivity) AppHarness.startNext(splash);
		assertEquals(12, screen.resultList.getAdapter().getCount() - 1);
	}
}
