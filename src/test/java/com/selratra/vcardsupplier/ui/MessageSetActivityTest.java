/*
 * Checks the message settings screen's three switches, for night, sound and vibration. All start
 * checked when nothing is stored. Turning one off stores its marker value in preferences and
 * applies a matching setting to the push agent; turning it on again removes the marker and
 * restores the default. A second test reruns the application's onCreate to show that the stored
 * choices are applied at app start as well.
 */
package com.selratra.vcardsupplier.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selratra.vcardsupplier.utils.PrefsUtils;
import com.selratra.vcardsupplier.view.SwitchButton;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageSetActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shared push agent instance is the one both the activity and the application configure,
	 * so its getters show what they applied.
	 */
	private final PushAgent push = PushAgent.getInstance(app);

	private void assertPush(int[] quiet, int sound, int vibrate) {
		// Checks the agent's no-disturb array, its sound setting and its vibrate setting together.
		assertArrayEquals(quiet, push.getNoDisturbMode());
		assertEquals(sound, push.getNotificationPlaySound());
		assertEquals(vibrate, push.getNotificationPlayVibrate());
	}

	@Test
	public void switchesShowStoreAndApplyChoices() {
		MessageSetActivity set = Robolectric.buildActivity(MessageSetActivity.class).setup().get();
		SwitchButton[] switches = { set.switch_night, set.switch_sound_setting, set.switch_shock_setting };
		for (SwitchButton s : switches) {
			assertTrue(s.isChecked());
			s.performClick();
		}
		// These are the values applied when all three switches are off, and each setting's marker
		// is then stored under its key.
		assertPush(new int[] { 0, 0, 0, 0 }, 2, 2);
		assertEquals(MessageSetActivity.NIGHT, PrefsUtils.getString(app, MessageSetActivity.NIGHT_SETTING, null));
		assertEquals(MessageSetActivity.SOUND, PrefsUtils.getString(app, MessageSetActivity.SOUND_SETTING, null));
		assertEquals(MessageSetActivity.SHOCK, PrefsUtils.getString(app, MessageSetActivity.SHOCK_SETTING, null));

		// A fresh activity reads the stored markers, so all three switches start unchecked;
		// clicking each one clears its marker and applies the defaults.
		set = Robolectric.buildActivity(MessageSetActivity.class).setup().get();
		switches = new SwitchButton[] { set.switch_night, set.switch_sound_setting, set.switch_shock_setting };
		for (SwitchButton s : switches) {
			assertFalse(s.isChecked());
			s.performClick();
		}
		assertPush(new int[] { 23, 0, 8, 0 }, 0, 0);
		assertNull(PrefsUtils.getString(app, MessageSetActivity.NIGHT_SETTING, null));
		assertNull(PrefsUtils.getString(app, MessageSetActivity.SOUND_SETTING, null));
		assertNull(PrefsUtils.getString(app, MessageSetActivity.SHOCK_SETTING, null));
	}

	@Test
	public void appStartAppliesStoredChoices() {
		PrefsUtils.putString(app, MessageSetActivity.NIGHT_SETTING, MessageSetActivity.NIGHT);
		PrefsUtils.putString(app, MessageSetActivity.SOUND_SETTING, MessageSetActivity.SOUND);
		PrefsUtils.putString(app, MessageSetActivity.SHOCK_SETTING, MessageSetActivity.SHOCK);
		// Rerunning onCreate repeats the application's start-up, which reads the three preferences
		// and applies them to the same agent.
		app.onCreate();
		assertPush(new int[] { 0, 0, 0, 0 }, 2, 2);
		// Storing null clears each marker, after which start-up applies the default values.
		PrefsUtils.putString(app, MessageSetActivity.NIGHT_SETTING, null);
		PrefsUtils.putString(app, MessageSetActivity.SOUND_SETTING, null);
		PrefsUtils.putString(app, MessageSetActivity.SHOCK_SETTING, null);
		app.onCreate();
		assertPush(new int[] { 23, 0, 8, 0 }, 0, 0);
	}
}
