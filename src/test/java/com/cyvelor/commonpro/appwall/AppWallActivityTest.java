/*
 * Robolectric tests of the app wall as reached from the main screen's more apps button. install
 * registers packages with the shadow package manager, which is how the wall's installed check sees
 * them as present. openFromMain clicks the button, takes the intent it started and builds the wall
 * from that intent, so the launch path is covered too. The tests check which apps are listed, the
 * text shown when all are installed, and the delayed store launch after a tap.
 */
package com.cyvelor.commonpro.appwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import me.vellanor.u7sgpg.R;
import me.vellanor.u7sgpg.ui.ScreenshotMain;

@RunWith(RobolectricTestRunner.class)
public class AppWallActivityTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(mApp.getPackageManager()).installPackage(info);
	}

	// Opens the app wall from the main screen's More apps button.
	private AppWallActivity openFromMain() {
		ScreenshotMain main = Robolectric.buildActivity(ScreenshotMain.class).setup().get();
		main.findViewById(R.id.more_apps_btn).performClick();
		// getNextStartedActivity pops the intent, so each started activity can be read only once.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(AppWallActivity.class, intent).setup().get();
	}

	@Test
	public void listsAppsNotInstalledAndOpensTheStorePageOfTheLastTapped() {
		install(AppWallAdapter.APPS_LOCKER_PKG_NAME);
		AppWallActivity wall = openFromMain();
		assertTrue(AppWallSettings.getLastAppWallShowTime(mApp) > 0);
		TextView talk = wall.findViewById(R.id.talk_text);
		assertEquals(wall.getString(R.string.app_wall_talk_1), talk.getText().toString());

		ListView list = wall.findViewById(R.id.promote_list);
		// Neither Apps Locker, installed, nor this app itself.
		assertEquals(4, list.getAdapter().getCount());
		TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.app_wall_item_title);
		assertEquals(wall.getString(R.string.call_recorder_app_name), title.getText().toString());
		assertEquals(wall.getResources().getColor(R.color.wood_list_text_color), title.getCurrentTextColor());

		// Two taps in a row: only the last one is expected to open a store page after the delay.
		list.performItemClick(null, 3, 3);
		list.performItemClick(null, 0, 0);
		assertNotEquals(wall.getString(R.string.app_wall_talk_1), talk.getText().toString());
		// At 1100 ms nothing has started yet, and by 1200 ms the store page of the last tapped row
		// has, so the launch delay lies between the two.
		shadowOf(wall.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertNull(shadowOf(wall).getNextStartedActivity());
		shadowOf(wall.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("market://details?id=" + AppWallAdapter.CALL_RECORDER_PKG_NAME,
				shadowOf(wall).getNextStartedActivity().getDataString());
		// The first tap started nothing of its own.
		assertNull(shadowOf(wall).getNextStartedActivity());
	}

	@Test
	public void saysSoWhenEveryAppIsInstalled() {
		for (String pkg : new String[] {AppWallAdapter.APPS_LOCKER_PKG_NAME, AppWallAdapter.CALL_RECORDER_PKG_NAME,
				AppWallAdapter.VOICE_RECORDER_PKG_NAME, AppWallAdapter.VOLUME_CONTROL_PKG_NAME, AppWallAdapter.LOCK_SCREEN_PKG_NAME})
			install(pkg);
		AppWallActivity wall = openFromMain();
		assertEquals(wall.getString(R.string.app_wall_talk_all_installed),
				((TextView) wall.findViewById(R.id.talk_text)).getText().toString());
	}

	@Test
	public void aStoreLinkThatNothingOpensLeavesTheWallOpen() {
		// checkActivities makes startActivity throw when no activity resolves the intent, as on a
		// device with no store app.
		shadowOf(mApp).checkActivities(true);
		AppWallActivity wall = openFromMain();
		((ListView) wall.findViewById(R.id.promote_list)).performItemClick(null, 0, 0);
		// Idles past the launch delay so the failing start has been tried.
		shadowOf(wall.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertFalse(wall.isFinishing());
	}
}
