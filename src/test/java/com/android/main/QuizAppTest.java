/*
 * Shared base for the Robolectric tests of the quiz app. Before each test it reads a new server
 * from the data file, rewrites CommonData's static addresses and file paths, and switches
 * AsyncTask's executor; after each test it stops the server. The helpers start activities, read
 * list rows, click rows and dialog buttons, and collect the intents that result. Each action that
 * can post work ends by idling the main looper, so posted results are in place before a test
 * asserts.
 */
package com.android.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.content.CommonData;
import com.android.content.MySQLiteHelper;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import quizdata.QuizDataServer;

/**
 * Starts the quiz data server stand-in, points CommonData's settings at this machine and runs
 * each AsyncTask's background work at once, so that a test only has to idle the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class QuizAppTest {
	protected Application app;
	protected QuizDataServer server;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new QuizDataServer();
		useThisMachine(app, server.start());
		// Runnable::run runs doInBackground on the calling thread, but onPostExecute is still
		// posted to the main looper, which is why the helpers call idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		// stop(0) closes the listener without waiting, so each test gets its own server on a new
		// free port.
		server.stop();
	}

	/** The settings that the app's start points at this machine under Robolectric. */
	public static void useThisMachine(Context context, String serverAddress) {
		CommonData.url_all_categories = serverAddress + "categories.php";
		CommonData.url_all_questions = serverAddress + "questions.php";
		CommonData.url_all_company_questions = serverAddress + "company_questions.php";
		CommonData.url_all_data = serverAddress + "all_questions.php";
		CommonData.url_search = serverAddress + "question_search.php";
		// Both files live in the application's own database and files directories, not on a device
		// path.
		CommonData.databasePath = context.getDatabasePath(MySQLiteHelper.DATABASE_NAME).getPath();
		CommonData.INDEXPATH = new File(context.getFilesDir(), "index").getPath();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void disconnect() {
		// With the active network info set to null, getActiveNetworkInfo() returns null, which
		// code checking connectivity sees as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	Intent nextStartedActivity() {
		// Takes the next intent from the shadow application's queue of started activities, or null
		// if nothing was started.
		return shadowOf(app).getNextStartedActivity();
	}

	<T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() drives the activity through create, start, resume and visible; idle() then
		// delivers anything that the tasks it launched posted.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens CategoryActivity the way a user does: MainActivity's button for that topic. */
	CategoryActivity openFromMain(int button) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(button).performClick();
		// The button click only records an intent, so the category screen is built here from that
		// intent.
		return start(CategoryActivity.class, nextStartedActivity());
	}

	static String rowText(ListView list, int position, int viewId) {
		// Passing no convertView makes the adapter build a new row, so the text comes from the
		// adapter's data even for rows that are not laid out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(viewId)).getText().toString();
	}

	/** Clicks a row as the user would and returns the intent it starts. */
	Intent clickRow(ListView list, int position) {
		// Both position and id are given as the row index, so a listener that reads either one
		// gets the same number.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return nextStartedActivity();
	}

	static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	static void press(AlertDialog dialog, int button) {
		// button is a DialogInterface constant such as BUTTON_POSITIVE; idle() lets any work the
		// click posts run before the test checks.
		dialog.getButton(button).performClick();
		idle();
	}
}
