/*
 * Checks the start of the app: the splash opens the reports list after at least two seconds, Back
 * during the splash opens nothing, and error reporting starts once the application is flagged
 * debuggable.
 */
package com.raldatia.airdrpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashShowsForTwoSecondsThenOpensTheReportsList() throws Exception {
		long start = System.currentTimeMillis();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Intent next = null;
		// Real sleeps let wall-clock time pass, and the main looper is drained after each one. The
		// loop gives up after 10 seconds, so a splash that never moves on fails instead of
		// hanging.
		while (next == null && System.currentTimeMillis() - start < 10000) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		// At least 2000 ms must have passed before the reports list was started.
		assertTrue(System.currentTimeMillis() - start >= 2000);
		assertEquals(ReportsListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backDuringTheSplashOpensNothing() throws Exception {
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		// Waits past the two-second delay before checking that nothing was started after Back and
		// destroy.
		Thread.sleep(3000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void crashReportsStartOnlyInADebuggableBuild() {
		MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
		assertFalse(crashReportsStarted());
		// Sets the debuggable flag and runs onCreate again, so that the start-up path sees a
		// debuggable build.
		application.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		application.onCreate();
		assertTrue(crashReportsStarted());
	}

	private static boolean crashReportsStarted() {
		try {
			// ACRA throws IllegalStateException when it has not been set up, which is counted here
			// as not started.
			return ACRA.getErrorReporter() != null;
		} catch (IllegalStateException notStarted) {
			return false;
		}
	}
}
