/*
 * Starts the app from its splash with no server or login, lets the splash delay run out, and
 * prints the name of the screen reached.
 */
package com.example.goldenshield;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: the splash runs out, then the screen reached is printed. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Host.pass(3000);
		Activity screen = Host.next(splash);
		Host.pass(2000);
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		// Prints each visible, non-empty text of the screen, indented, depth first; hidden views
		// and everything below them are skipped.
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
