/*
 * Opens the settings screen and changes three choices: the screen switch animation, the day mode
 * switch and covers over the mobile network. Each choice is checked for its effect, such as the
 * pending transitions of the next screen or the skin after a reload. Then Config.Parse re-reads
 * the settings file as a restart would, and a freshly opened settings screen must show the same
 * choices.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;
import com.fenneLin.theme.SkinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings screen: each choice changes what the program does and is there again after a restart. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingsTest {
	@Test
	public void settingsTakeEffectAndPersist() throws Exception {
		SystemSetting settings = SettingsScreens.openSettings();

		// screen switch animation: "缩放淡入"
		settings.pageSwitchView.performClick();
		((ViewGroup) settings.pageSwitchView.getChildAt(1)).getChildAt(2).performClick();
		assertEquals(R.anim.activity_scale_alpha_in, Config.SystemSec.iActivityOpenEnterAnim);
		assertEquals(R.anim.activity_scale_alpha_out, Config.SystemSec.iActivityOpenExitAnim);
		// a screen opens and closes with it
		settings.findViewById(R.id.about).performClick();
		// Opening a screen sets the pending enter animation on the settings screen, and closing
		// the about screen sets the exit animation on that screen.
		assertEquals(R.anim.activity_scale_alpha_in, shadowOf(settings).getPendingTransitionEnterAnimationResourceId());
		AboutiBook about = AppRunner.follow(AboutiBook.class);
		about.findViewById(R.id.toolbar_left_btn).performClick();
		assertEquals(R.anim.activity_scale_alpha_out, shadowOf(about).getPendingTransitionExitAnimationResourceId());

		// the day mode switch: a start in the night skin stays in it once the switch is off
		MenuFragment.getInstance().getView().findViewById(R.id.day_night_iv).performClick();
		AppRunner.idle(500);
		assertTrue(SkinManager.getInstance().isNightMode());
		assertTrue(settings.dayModeSwitch.isChecked());
		// Three clicks follow. Off: the reload keeps the night skin. On: the reload gives the day
		// skin. Off again: this is the state saved for the restart check.
		settings.dayModeSwitch.performClick();
		SkinManager.reloadSkin();
		assertTrue(SkinManager.getInstance().isNightMode());
		settings.dayModeSwitch.performClick();
		SkinManager.reloadSkin();
		assertFalse(SkinManager.getInstance().isNightMode());
		settings.dayModeSwitch.performClick();

		// covers over the mobile network
		assertFalse(settings.flowSwitch.isChecked());
		settings.flowSwitch.performClick();

		// a restart reads the settings from their file; the screen shows them again
		Config.Parse();
		assertEquals(2, Config.SystemSec.iActivityAnimStyle);
		assertEquals(R.anim.activity_scale_alpha_in, Config.SystemSec.iActivityOpenEnterAnim);
		SystemSetting again = SettingsScreens.tapSettingsRow();
		assertEquals("缩放淡入", ((TextView) again.pageSwitchView.findViewById(R.id.summary)).getText().toString());
		assertFalse(again.dayModeSwitch.isChecked());
		assertTrue(again.flowSwitch.isChecked());
	}
}
