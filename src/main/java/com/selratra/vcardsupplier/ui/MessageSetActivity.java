/*
 * Lets the user turn three push-notification options on and off: quiet hours, sound and vibration.
 * Each switch's state is saved under its own preference key and, on every change, applied to the
 * PushAgent fetched in onCreate. On start, setSwitch restores the switches from those keys. A
 * missing or empty value means on, and the stored marker constant means off.
 */
package com.selratra.vcardsupplier.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.utils.PrefsUtils;
import com.selratra.vcardsupplier.view.SwitchButton;
import com.umeng.message.PushAgent;

public class MessageSetActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

		/**
		 * Preference keys, each paired with the marker value written under it when that option is
		 * switched off. On reading back, only whether the value is empty matters, not its content.
		 */
		public static final String NIGHT_SETTING = "night";
		public static final String NIGHT = "1TYPE";
		public static final String SOUND_SETTING = "sound";
		public static final String SOUND = "2TYPE";
		public static final String SHOCK_SETTING = "shock";
		public static final String SHOCK = "3TYPE";
		ImageView img_back;
		TextView name;
		TextView menu;
		LinearLayout lly_back;
		SwitchButton switch_night;
		SwitchButton switch_sound_setting;
		SwitchButton switch_shock_setting;
		PushAgent mPushAgent;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.activity_message_setting);
				// 消息推送
				mPushAgent = PushAgent.getInstance(this);
				// The agent is fetched before init because init registers the listeners that call
				// it.
				init();
		}

		public void init() {
				img_back = (ImageView) findViewById(R.id.img_back);
				name = (TextView) findViewById(R.id.name);
				menu = (TextView) findViewById(R.id.menu);
				lly_back=(LinearLayout) findViewById(R.id.lly_back);
				lly_back.setOnClickListener(this);
				name.setText("通知设置");
				menu.setVisibility(View.GONE);

				switch_night = (SwitchButton) findViewById(R.id.switch_night);
				switch_sound_setting = (SwitchButton) findViewById(R.id.switch_sound_setting);
				switch_shock_setting = (SwitchButton) findViewById(R.id.switch_shock_setting);

				// Listeners are attached before setSwitch runs. If SwitchButton reports changes
				// made in code, restoring the saved state also re-applies it to the push agent.
				img_back.setOnClickListener(this);
				switch_night.setOnCheckedChangeListener(this);
				switch_shock_setting.setOnCheckedChangeListener(this);
				switch_sound_setting.setOnCheckedChangeListener(this);
				setSwitch();
		}

		/**
		 * Defaults to on: with no saved keys all three switches show checked. Only a non-empty
		 * saved value, such as NIGHT, unchecks a switch.
		 */
		private void setSwitch() {
				String sw = PrefsUtils.getString(this, NIGHT_SETTING, null);
				if (TextUtils.isEmpty(sw))
				{
						switch_night.setChecked(true);
				} else
				{
						switch_night.setChecked(false);
				}

				String sound = PrefsUtils.getString(this, SOUND_SETTING, null);
				if (TextUtils.isEmpty(sound))
				{
						switch_sound_setting.setChecked(true);
				} else
				{
						switch_sound_setting.setChecked(false);
				}

				String shock = PrefsUtils.getString(this, SHOCK_SETTING, null);
				if (TextUtils.isEmpty(shock))
				{
						switch_shock_setting.setChecked(true);
				} else
				{
						switch_shock_setting.setChecked(false);
				}


		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				switch (buttonView.getId()) {
				case R.id.switch_night:// 勿扰
						// Checked sets quiet hours from 23:00 to 08:00 and clears the key so
						// setSwitch reads it as on. Unchecked passes all zeros and stores NIGHT so
						// it reads as off.
						if (isChecked)
						{
								mPushAgent.setNoDisturbMode(23, 0, 8, 0);
								PrefsUtils.putString(this, NIGHT_SETTING, null);
						} else
						{
								mPushAgent.setNoDisturbMode(0, 0, 0, 0);
								PrefsUtils.putString(this, NIGHT_SETTING, NIGHT);
						}
						break;
				case R.id.switch_sound_setting://响铃
						// Sound passes 0 to the agent when on and 2 when off, clearing the key or
						// setting it to SOUND to match.
						if (isChecked)
						{
								PrefsUtils.putString(this, SOUND_SETTING, null);
								mPushAgent.setNotificationPlaySound(0);
						} else
						{
								mPushAgent.setNotificationPlaySound(2);
								PrefsUtils.putString(this, SOUND_SETTING, SOUND);
						}
						break;
				case R.id.switch_shock_setting://震动
						// Vibration follows the same pattern as sound, with SHOCK as the off
						// marker.
						if (isChecked)
						{
								mPushAgent.setNotificationPlayVibrate(0);
								PrefsUtils.putString(this, SHOCK_SETTING, null);
						} else
						{
								mPushAgent.setNotificationPlayVibrate(2);
								PrefsUtils.putString(this, SHOCK_SETTING, SHOCK);
						}
						break;
				}
		}

		@Override
		public void onClick(View v) {
				// Both the arrow image and the layout around it act as back.
				switch (v.getId()) {
				case R.id.img_back:
				case R.id.lly_back:
						onBackPressed();
						break;
				}
		}
}
