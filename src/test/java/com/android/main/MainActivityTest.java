/*
 * Checks that the launcher intent resolves to MainActivity and that its two buttons start
 * CategoryActivity with TOPIC 1 and TOPIC 2.
 */
package com.android.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.optimized.bits.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends QuizAppTest {

	@Test
	public void launcherOpensCategoriesAndCompanies() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// Built from the real launch intent, so the activity receives what the system would
		// deliver.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		main.findViewById(R.id.categories).performClick();
		Intent categories = nextStartedActivity();
		assertEquals(CategoryActivity.class.getName(), categories.getComponent().getClassName());
		assertEquals("1", categories.getStringExtra("TOPIC"));

		main.findViewById(R.id.companies).performClick();
		assertEquals("2", nextStartedActivity().getStringExtra("TOPIC"));
	}
}
