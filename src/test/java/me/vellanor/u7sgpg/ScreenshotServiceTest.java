/*
 * One scenario test of the floating icon's lifecycle: creating the service puts the icon window on
 * screen, a drag moves it and stores the position, a tap hides it, takes a shot and opens the
 * confirm screen, the icon comes back when that screen is destroyed, and destroying the service
 * removes it. Whether the icon is on screen is read from the shadow window manager's list of added
 * views.
 */
package me.vellanor.u7sgpg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import me.vellanor.u7sgpg.ui.ScreenshotConfirm;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotServiceTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Metastate 0; both times are the same since only the action and coordinates matter here.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	// The host draws no frames, so the fade's first and last frames are played here.
	private static void playFade(View icon) {
		long now = AnimationUtils.currentAnimationTimeMillis();
		icon.getAnimation().getTransformation(now, new Transformation());
		icon.getAnimation().getTransformation(now + 100, new Transformation());
	}

	private boolean onScreen(View icon) {
		WindowManager wm = (WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE);
		// getRootView is the view actually added to the window manager, so the check looks for the
		// icon's window rather than the icon itself.
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(icon.getRootView());
	}

	@Test
	public void iconMovesByDragAndTapTakesAShotIntoTheConfirmScreen() throws Exception {
		ServiceController<ScreenshotService> controller = Robolectric.buildService(ScreenshotService.class).create();
		View icon = controller.get().mDeskIcon.mNormalIcon;
		assertTrue(onScreen(icon));

		touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
		touch(icon, MotionEvent.ACTION_MOVE, 200, 300);
		touch(icon, MotionEvent.ACTION_UP, 200, 300);
		// The drag spans 200 - 10 = 190 pixels in x, the value expected as the saved icon x; a
		// drag starts no activity.
		assertEquals(190, ScreenshotSettings.iconX(mApp));
		assertNull(shadowOf(mApp).getNextStartedActivity());

		touch(icon, MotionEvent.ACTION_DOWN, 50, 50);
		touch(icon, MotionEvent.ACTION_UP, 50, 50);
		// The fade is played through and the main looper idled 200 ms before checking that the
		// icon has gone and the confirm screen was started.
		playFade(icon);
		shadowOf(mApp.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(onScreen(icon));
		Intent confirm = shadowOf(mApp).getNextStartedActivity();
		assertEquals(ScreenshotConfirm.class.getName(), confirm.getComponent().getClassName());
		File shot = new File(confirm.getStringExtra(ScreenshotConfirm.FILE_PATH));
		// The shot at the intent's path must match stubs/screen.png byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/screen.png").toPath()), Files.readAllBytes(shot.toPath()));

		ActivityController<ScreenshotConfirm> screen = Robolectric.buildActivity(ScreenshotConfirm.class, confirm).setup();
		assertFalse(onScreen(icon));
		screen.destroy();
		assertTrue(onScreen(icon));

		controller.destroy();
		assertFalse(onScreen(icon));
	}
}
