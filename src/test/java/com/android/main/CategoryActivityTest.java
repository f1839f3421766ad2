/*
 * Drives CategoryActivity through QuizAppTest's helpers: opening it from the main buttons,
 * switching between the category and company lists, the network and no-access alerts, the
 * right-hand drawer and its items, and the rating prompt. The test server answers with three
 * categories and two companies, as the row counts and names assert.
 */
package com.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.DrawerLayout;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ListView;

import com.android.content.CommonData;
import com.optimized.bits.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CategoryActivityTest extends QuizAppTest {

	@Test
	public void listsCategoriesAndCompaniesFromTheServer() {
		CategoryActivity activity = openFromMain(R.id.categories);
		ListView list = activity.getListView();
		// Topic 1 lists three categories; row 0 shows Arrays with id 1 in its hidden pid view.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Arrays", rowText(list, 0, R.id.name));
		assertEquals("1", rowText(list, 0, R.id.pid));

		// Switching to companies replaces the rows rather than appending to them, so the count
		// drops to 2; switching back shows the categories again, with Trees third.
		activity.findViewById(R.id.company).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Globex", rowText(list, 1, R.id.name));

		activity.findViewById(R.id.category).performClick();
		assertEquals("Trees", rowText(list, 2, R.id.name));
	}

	@Test
	public void companiesTopicOpensOnCompanies() {
		CategoryActivity activity = openFromMain(R.id.companies);
		assertEquals("Acme", rowText(activity.getListView(), 0, R.id.name));
	}

	@Test
	public void noConnectionShowsTheNetworkAlertWhichGoesHome() {
		disconnect();
		openFromMain(R.id.categories);
		AlertDialog alert = latestDialog();
		assertEquals(app.getString(R.string.network_title), title(alert));
		// The network alert's positive button leads back to MainActivity.
		press(alert, AlertDialog.BUTTON_POSITIVE);
		assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	public void noAnswerOrAnAnswerWithoutItsListsShowsTheNoAccessDialog() {
		// Pointing the category address at the questions address yields JSON that lacks the
		// category lists, and that answer must raise the no-access dialog.
		CommonData.url_all_categories = CommonData.url_all_questions;
		openFromMain(R.id.categories);
		AlertDialog withoutLists = latestDialog();
		assertEquals(app.getString(R.string.noaccess_title), title(withoutLists));

		// With the server stopped no JSON arrives at all. A fresh no-access dialog appears, and
		// after both list buttons are pressed the list is still empty.
		server.stop();
		CategoryActivity activity = openFromMain(R.id.categories);
		assertNotSame(withoutLists, latestDialog());
		assertEquals(app.getString(R.string.noaccess_title), title(latestDialog()));
		activity.findViewById(R.id.category).performClick();
		activity.findViewById(R.id.company).performClick();
		assertEquals(0, activity.getListView().getAdapter().getCount());
	}

	@Test
	public void drawerMenuItemOpensAndClosesTheRightDrawer() {
		CategoryActivity activity = openFromMain(R.id.categories);
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// Each menu click toggles the drawer at the right edge; slide finishes the animation
		// before the state is checked.
		shadowOf(activity).clickMenuItem(R.id.drawer);
		slide(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
		shadowOf(activity).clickMenuItem(R.id.drawer);
		slide(drawer);
		assertFalse(drawer.isDrawerVisible(Gravity.RIGHT));
	}

	@Test
	public void drawerItemsGoHomeToATopicOrToTheDownload() {
		CategoryActivity activity = openFromMain(R.id.categories);
		ListView items = (ListView) activity.findViewById(R.id.nav_drawer);
		// The drawer has four rows: row 0 goes home and finishes, rows 1 and 2 restart on topics 1
		// and 2, and row 3 opens the download dialog.
		assertEquals(4, items.getAdapter().getCount());
		assertEquals("1", clickRow(items, 1).getStringExtra("TOPIC"));
		assertEquals("2", clickRow(items, 2).getStringExtra("TOPIC"));
		clickRow(items, 3);
		assertEquals(app.getString(R.string.download_title), title(latestDialog()));
		Intent home = clickRow(items, 0);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateDialogWaitsForLaunchesAndDaysAndNeverComesBackAfterNo() {
		SharedPreferences prefs = app.getSharedPreferences("apprater", 0);
		// The five stored launches become six, then seven, then eight. Six launches after four
		// days are too few, seven launches on the first day are too early, and the eighth, four
		// days after the first launch, shows the dialog.
		long fourDaysAgo = System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000L;
		prefs.edit().putLong("launch_count", 5).putLong("date_firstlaunch", fourDaysAgo).commit();
		openFromMain(R.id.categories);
		assertEquals(null, rateDialog());

		prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis()).commit();
		openFromMain(R.id.categories);
		assertEquals(null, rateDialog());

		prefs.edit().putLong("date_firstlaunch", fourDaysAgo).commit();
		openFromMain(R.id.categories);
		// Pressing No sets dontshowagain, so the next opening shows no rating dialog whatever the
		// counters hold.
		press(rateDialog(), AlertDialog.BUTTON_NEGATIVE);
		openFromMain(R.id.categories);
		assertEquals(null, rateDialog());
	}

	/** Runs the drawer's slide to its end: Robolectric draws no frames, which would scroll it. */
	private static void slide(DrawerLayout drawer) {
		// Thirty 50 ms steps give the drawer 1.5 seconds of scrolling in total.
		for (int frame = 0; frame < 30; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			drawer.computeScroll();
		}
	}

	private static AlertDialog rateDialog() {
		// Matches only a showing AlertDialog with the rate title, so other dialogs left over from
		// earlier steps are ignored; null means none is visible.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof AlertDialog
					&& "Rate OptimizedBits".equals(String.valueOf(shadowOf(dialog).getTitle())))
				return (AlertDialog) dialog;
		}
		return null;
	}
}
