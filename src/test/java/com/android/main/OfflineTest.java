/*
 * Exercises the full download started from drawer row 3: the tables and index it writes, the toast
 * and return home, the no-access case, and cancellation. After a download the server is stopped,
 * which shows that lists, linked questions and search then come from the local database and index.
 */
package com.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.android.content.CommonData;
import com.android.content.MySQLiteHelper;
import com.optimized.bits.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class OfflineTest extends QuizAppTest {

	/** Drawer item 4 and the download dialog's positive button, as the user does it. */
	private CategoryActivity startDownload() {
		CategoryActivity activity = openFromMain(R.id.categories);
		clickRow((ListView) activity.findViewById(R.id.nav_drawer), 3);
		press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		return activity;
	}

	@Test
	public void downloadFillsEveryTableAndTheIndexThenGoesHome() {
		CategoryActivity activity = startDownload();
		// A finished download leaves the progress dialog at 100, and each table holds exactly the
		// number of rows the test server sends.
		assertEquals(100, activity.pDataDialog.getProgress());
		SQLiteDatabase db = new MySQLiteHelper(app).getReadableDatabase();
		assertEquals(3, count(db, MySQLiteHelper.TABLE_CATEGORIES));
		assertEquals(2, count(db, MySQLiteHelper.TABLE_COMPANIES));
		assertEquals(5, count(db, MySQLiteHelper.TABLE_QUESTIONS));
		assertEquals(3, count(db, MySQLiteHelper.TABLE_COMPANY_QUESTION));
		// The Lucene index must be a directory at INDEXPATH, the path QuestionActivity checks
		// before searching locally.
		assertTrue(new File(CommonData.INDEXPATH).isDirectory());
		assertEquals("Downloading Complete", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	public void downloadOfAnAnswerWithoutItsTablesShowsTheNoAccessDialog() {
		// An answer from the categories address lacks the tables, so the no-access dialog appears
		// and no completion toast is shown.
		CommonData.url_all_data = CommonData.url_all_categories;
		startDownload();
		assertEquals(app.getString(R.string.noaccess_title), title(latestDialog()));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void afterTheDownloadListsAndQuestionsComeWithoutTheServer() {
		startDownload();
		server.stop();
		CategoryActivity companies = openFromMain(R.id.companies);
		assertEquals("Globex", rowText(companies.getListView(), 1, R.id.name));
		// Company row 1 opened offline lists its linked question from the local tables.
		ListView linked = start(QuestionActivity.class, clickRow(companies.getListView(), 1))
				.getListView();
		assertEquals("Tree height", rowText(linked, 0, R.id.title));

		// A category reached through the Category button goes on as a category.
		companies.findViewById(R.id.category).performClick();
		Intent open = clickRow(companies.getListView(), 0);
		assertEquals(1, open.getIntExtra("topic", 0));
		ListView questions = start(QuestionActivity.class, open).getListView();
		assertEquals(2, questions.getAdapter().getCount());
		assertEquals("Rotate an array", rowText(questions, 1, R.id.title));
	}

	@Test
	public void searchFindsATitleWordInTheIndexOrElseOnTheServer() {
		// Before any download there is no index, so this search goes to the server.
		assertEquals("Palindrome check", rowText(search("palindrome"), 0, R.id.title));
		startDownload();
		server.stop();
		ListView found = search("tree");
		// After the download, the word tree matches one indexed question, and its full description
		// is shown.
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("Compute the height of a binary tree.", rowText(found, 0, R.id.fulldescription));
	}

	@Test
	public void cancelledDownloadLeavesNoDatabaseFile() {
		startDownload();
		assertTrue(new File(CommonData.databasePath).exists());
		List<Runnable> waiting = new ArrayList<Runnable>();
		// Queued runnables are never run, so the second download's background work stays pending
		// while its dialog is cancelled.
		ShadowPausedAsyncTask.overrideExecutor(waiting::add);
		CategoryActivity activity = startDownload();
		activity.pDataDialog.cancel();
		idle();
		// Cancelling removes the database file left by the first download and then returns home.
		assertFalse(new File(CommonData.databasePath).exists());
		assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent()
				.getClassName());
	}

	/** The search intent the system delivers to the manifest's searchable activity. */
	private ListView search(String query) {
		// Resolving through the package manager checks that the manifest declares an activity
		// handling ACTION_SEARCH in this package.
		Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName())
				.putExtra(SearchManager.QUERY, query);
		search.setClassName(app, app.getPackageManager().resolveActivity(search, 0)
				.activityInfo.name);
		return start(QuestionActivity.class, search).getListView();
	}

	private static int count(SQLiteDatabase db, String table) {
		// Counts every row of the table and closes the cursor before returning.
		Cursor c = db.query(table, null, null, null, null, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}
}
