/*
 * Starts the app through the launch intent that the package manager gives for com.beldevel and
 * prints the simple class name of the activity that opens. It then walks that window's view tree
 * depth-first and prints each visible, non-empty text in brackets.
 */
package com.beldevel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher activity started as a phone's launcher does, and the texts its screen shows. */
public class Launch extends AppTest {
	@Test
	public void launcher() throws Exception {
		Activity activity = launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.beldevel"));
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A view that is not VISIBLE ends the walk for its whole subtree, so texts inside a hidden
		// or gone group are never printed.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
