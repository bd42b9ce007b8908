/*
 * Drives ScreenshotMain under Robolectric to check that its start and stop buttons, its
 * confirmation dialogs and the boot broadcast keep the stored capture flag, the button visibility
 * and ScreenshotService in step. Tests that lower SDK_INT rely on restoreSdk putting the real
 * value back after each test, because that static field is shared by every test in the run.
 * Service starts are read one at a time from the application shadow's queue, so each check
 * consumes the entry it inspects.
 */
package me.vellanor.u7sgpg.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import me.vellanor.u7sgpg.R;
import me.vellanor.u7sgpg.ScreenshotService;
import me.vellanor.u7sgpg.ScreenshotSettings;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotMainTest {
	/**
	 * Both fields are set when JUnit builds a fresh instance for each test, so mSdk holds the real
	 * level before any test changes it.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();
	private final int mSdk = Build.VERSION.SDK_INT;

	@After
	public void restoreSdk() {
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", mSdk);
	}

	private ScreenshotMain open() {
		// setup takes the activity through creation to a resumed, visible state, so its buttons
		// can be clicked straight away.
		return Robolectric.buildActivity(ScreenshotMain.class).setup().get();
	}

	private static void click(Dialog dialog, int buttonId) {
		dialog.findViewById(buttonId).performClick();
	}

	private String nextService() {
		// Pops the oldest queued service start, so a null here means nothing has started since the
		// last pop.
		Intent intent = shadowOf(mApp).getNextStartedService();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private void assertCapturing(ScreenshotMain main, boolean on) {
		assertEquals(on, ScreenshotSettings.screenshotOn(mApp));
		// Exactly one of the two buttons is visible, and which one follows the stored flag.
		assertEquals(on ? View.GONE : View.VISIBLE, main.findViewById(R.id.start_capture).getVisibility());
		assertEquals(on ? View.VISIBLE : View.GONE, main.findViewById(R.id.stop_capture).getVisibility());
	}

	@Test
	public void startAsksFirstThenStartsCaptureAndSwapsButtons() {
		ScreenshotMain main = open();
		assertCapturing(main, false);
		main.findViewById(R.id.start_capture).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// At the default SDK level a start click only shows this message and queues no service
		// until the user confirms.
		assertEquals(main.getString(R.string.not_rooted_ics),
				((TextView) dialog.findViewById(R.id.dlg_msg)).getText().toString());
		assertNull(nextService());

		click(dialog, R.id.positiveButton);
		assertFalse(dialog.isShowing());
		assertCapturing(main, true);
		assertEquals(ScreenshotService.class.getName(), nextService());
		// Unlike the below-ICS path, the activity stays open after capture starts here.
		assertFalse(main.isFinishing());
	}

	@Test
	public void startBelowIcsWhenRootedShowsTheHintOnlyTheFirstTime() {
		// API level 13 is below Ice Cream Sandwich (14), which sends start down the rooted or
		// not-rooted branch.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 13);
		ScreenshotMain main = open();
		main.findViewById(R.id.start_capture).performClick();
		Dialog hint = ShadowDialog.getLatestDialog();
		// The hint dialog puts its text in the first child of dlg_content rather than in dlg_msg.
		TextView hintText = (TextView) ((ViewGroup) hint.findViewById(R.id.dlg_content)).getChildAt(0);
		assertEquals(main.getString(R.string.touch_hint), hintText.getText().toString());
		assertFalse(ScreenshotSettings.screenshotOn(mApp));
		click(hint, R.id.positiveButton);
		assertCapturing(main, true);
		assertTrue(main.isFinishing());

		// With the flag cleared, a second activity's start click must skip the hint, turn capture
		// on and close at once; the queue is cleared first so nextService sees only that click's
		// start.
		ScreenshotSettings.setScreenshotOn(mApp, false);
		ScreenshotMain later = open();
		shadowOf(mApp).clearStartedServices();
		later.findViewById(R.id.start_capture).performClick();
		assertTrue(ScreenshotSettings.screenshotOn(mApp));
		assertEquals(ScreenshotService.class.getName(), nextService());
		assertTrue(later.isFinishing());
	}

	@Test
	public void startBelowIcsWithoutRootOffersHowToRoot() {
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 13);
		ScreenshotMain main = open();
		// Setting the field after setup forces the not-rooted branch, whereas the rooted test
		// keeps the value that setup left.
		main.mRooted = false;
		main.findViewById(R.id.start_capture).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.not_rooted),
				((TextView) dialog.findViewById(R.id.dlg_msg)).getText().toString());
		// The negative button opens a web search for rooting this device model and leaves capture
		// off.
		click(dialog, R.id.negativeButton);
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, search.getAction());
		assertEquals("http://www.google.com/search?q=root+" + Build.MODEL, search.getDataString());
		assertFalse(ScreenshotSettings.screenshotOn(mApp));
	}

	@Test
	public void openingWithCaptureOnRestartsTheServiceAndStopEndsIt() {
		// Because the flag is set before opening, creating the activity by itself queues a service
		// start.
		ScreenshotSettings.setScreenshotOn(mApp, true);
		ScreenshotMain main = open();
		assertEquals(ScreenshotService.class.getName(), nextService());
		assertCapturing(main, true);

		main.findViewById(R.id.stop_capture).performClick();
		assertCapturing(main, false);
		assertEquals(ScreenshotService.class.getName(),
				shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void bootStartsTheServiceOnlyWhileCaptureIsOn() {
		mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling the main looper delivers the broadcast to its receivers before the queue is
		// checked.
		shadowOf(mApp.getMainLooper()).idle();
		assertNull(nextService());

		ScreenshotSettings.setScreenshotOn(mApp, true);
		mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(mApp.getMainLooper()).idle();
		assertEquals(ScreenshotService.class.getName(), nextService());
	}
}
