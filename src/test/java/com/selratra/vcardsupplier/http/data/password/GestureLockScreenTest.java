/*
 * Robolectric tests of GestureLockScreen's error count, its background timeout and gesture
 * checking. setUp resets the static open-screen counter and unlock flag, so each test starts with
 * the app in the foreground. Activity lifecycle calls on a bare Activity drive the lock, and time
 * spent away is simulated by rewriting the enterBackgroundTime pref.
 */
package com.selratra.vcardsupplier.http.data.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.selratra.vcardsupplier.utils.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureLockScreenTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** The counts are static and outlive a test: no screen of an earlier test is open here. */
	@Before
	public void setUp() throws Exception {
		Field counter = GestureLockScreen.class.getDeclaredField("openActivityCounter");
		counter.setAccessible(true);
		counter.setInt(null, 0);
		Field needUnLock = GestureLockScreen.class.getDeclaredField("needUnLock");
		needUnLock.setAccessible(true);
		needUnLock.setBoolean(null, false);
	}

	@Test
	public void errorCountStopsAtMax() {
		// The loop runs MAX_ERROR_TIME - 1 times; with a maximum of 5 it records 4 errors, leaving
		// one chance.
		for (int i = 1; i < GestureLockScreen.MAX_ERROR_TIME; i++) {
			GestureLockScreen.plusErrorAmout(app);
		}
		assertFalse(GestureLockScreen.isNoMoreInputChance(app));
		// The first call reaches the maximum. The second checks that the stored count stays at the
		// maximum rather than going one past it.
		GestureLockScreen.plusErrorAmout(app);
		GestureLockScreen.plusErrorAmout(app);
		assertTrue(GestureLockScreen.isNoMoreInputChance(app));
		assertEquals(GestureLockScreen.MAX_ERROR_TIME, PrefsUtils.getInt(app, "gestureErrorTime", 0));
	}

	@Test
	public void appAwayLongerThanMaxUnlockPeriodNeedsUnlock() {
		GestureLockScreen lock = GestureLockScreen.getInstance(app);
		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
		// Stopping the only open screen records the time the app went into the background.
		screen.pause().stop();
		screen.restart();
		// An immediate restart is well inside the period, so no unlock is needed.
		assertFalse(lock.getNeedUnclock());

		screen.stop();
		long away = PrefsUtils.getLong(app, "enterBackgroundTime", 0);
		// Moving the recorded time back 5 minutes and 1 second makes the stay away longer than the
		// limit: a stored 1,000,000 ms becomes 699,000 ms.
		PrefsUtils.putLong(app, "enterBackgroundTime", away - 5 * 60 * 1000 - 1000);
		screen.restart();
		assertTrue(lock.getNeedUnclock());
	}

	@Test
	public void onlyTheRightGestureUnlocksAndAWrongOneCounts() {
		GestureLockScreen lock = GestureLockScreen.getInstance(app);
		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
		screen.pause().stop();
		// Here the stamp is set straight from the current clock instead of shifting the recorded
		// value.
		PrefsUtils.putLong(app, "enterBackgroundTime", System.currentTimeMillis() - 5 * 60 * 1000 - 1000);
		screen.restart();
		List<Boolean> results = new ArrayList<>();
		// A wrong gesture passes false to the callback, keeps the lock and counts one error.
		GestureLockScreen.tryToUnlockWithGesture(screen.get(), "1235789", "1236", results::add);
		assertTrue(lock.getNeedUnclock());
		assertEquals(1, PrefsUtils.getInt(app, "gestureErrorTime", 0));
		// The right gesture passes true, lifts the lock and resets the error count to 0.
		GestureLockScreen.tryToUnlockWithGesture(screen.get(), "1235789", "1235789", results::add);
		assertFalse(lock.getNeedUnclock());
		assertEquals(0, PrefsUtils.getInt(app, "gestureErrorTime", 0));
		assertEquals(Arrays.asList(false, true), results);
	}
}
