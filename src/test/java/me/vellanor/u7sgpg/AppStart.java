/*
 * Builds the launcher activity through its whole lifecycle, prints the title text, then walks the
 * window's view tree depth first and prints the text of each visible button.
 */
package me.vellanor.u7sgpg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.vellanor.u7sgpg.ui.ScreenshotMain;

/**
 * The app's start: creates the launcher activity in its host, Robolectric, as Android would, and
 * prints what the screen shows. The README's start command runs it; the plain test run leaves it
 * out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() {
		// setup takes the activity through create, start, resume and making it visible.
		ScreenshotMain main = Robolectric.buildActivity(ScreenshotMain.class).setup().get();
		System.out.println("Title: " + ((TextView) main.findViewById(R.id.title_text)).getText());
		printButtons(main.getWindow().getDecorView());
	}

	private static void printButtons(View view) {
		// isShown also checks every ancestor, so buttons inside a hidden group are left out.
		if (view instanceof Button && view.isShown())
			System.out.println("Button: " + ((Button) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printButtons(((ViewGroup) view).getChildAt(i));
	}
}
