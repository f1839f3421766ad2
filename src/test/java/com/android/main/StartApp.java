/*
 * Hand-run walk through the app's first two screens that prints the visible text to standard
 * output, relying on QuizAppTest for the server, the settings and the synchronous tasks.
 */
package com.android.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.optimized.bits.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start, not part of the test run: starts the quiz data server stand-in, points the
 * app at it, launches the manifest's launcher activity, prints its screen, then opens Categories
 * and prints that screen too.
 */
public class StartApp extends QuizAppTest {

	@Test
	public void start() {
		// The launcher intent from the manifest makes MainActivity start the way it does from the
		// home screen.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		print(main);
		main.findViewById(R.id.categories).performClick();
		print(start(CategoryActivity.class, nextStartedActivity()));
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + ": "
				+ activity.getActionBar().getTitle());
		print(activity.findViewById(android.R.id.content), "  ");
	}

	private static void print(View view, String indent) {
		// An invisible or gone view is skipped together with everything under it.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// ListView must be checked before ViewGroup because it is one; otherwise only its laid-out
		// children would print.
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			// Rows come from the adapter, so every row prints, not only the visible ones; the null
			// check stops on a list whose adapter is not set yet.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				print(list.getAdapter().getView(i, null, list), indent + "- ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
		} else if (view instanceof TextView) {
			// Buttons are TextViews too, so their labels print with their class name, for example
			// "  Button Categories".
			System.out.println(indent + view.getClass().getSimpleName() + " "
					+ ((TextView) view).getText());
		}
	}
}
