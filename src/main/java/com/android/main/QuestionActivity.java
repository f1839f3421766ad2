/*
 * Picks where questions come from in onCreate. A search goes to the Lucene index if its directory
 * exists, and to the server otherwise; a category or company id goes to SQLite if the database
 * file exists, and to the server otherwise. Local reads fill questionItems synchronously and show
 * the list at once, while server reads run in LoadQuestions and show it from onPostExecute.
 * Without a connection, or when the server gives no usable answer, an alert appears whose button
 * closes the screen. Every path appends to the same questionItems list.
 */
package com.android.main;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;

import com.android.adapter.QuestionAdapter;
import com.android.content.CommonData;
import com.android.content.ConnectionDetector;
import com.android.content.MySQLiteHelper;
import com.android.content.QuestionItem;
import com.android.json.JSONParser;
import com.optimized.bits.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the questions of one category ("topic" 1) or company ("topic" 2), given by its server id
 * in "PID", or the questions matching a search. Reads them from the local SQLite database or
 * Lucene index when their files exist, otherwise from the server.
 */
public class QuestionActivity extends ListActivity {
	/**
	 * Caps how many index hits a search turns into rows; any further matches are dropped.
	 */
	private static final int MAX_HITS = 100;

	/**
	 * Filled once per onCreate by whichever source is chosen; showQuestions wraps this same list
	 * in its adapter.
	 */
	private ArrayList<QuestionItem> questionItems = new ArrayList<QuestionItem>();
	private ConnectionDetector cd;
	private MySQLiteHelper sqliteHelper;
	JSONParser jParser = new JSONParser();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cd = new ConnectionDetector(this);
		sqliteHelper = new MySQLiteHelper(this);
		Intent intent = getIntent();

		// Search intents return early, so they never read the PID, topic or NAME extras.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			getActionBar().setTitle(query);
			if (new File(CommonData.INDEXPATH).exists()) {
				searchIndex(query);
				showQuestions();
			} else if (cd.isConnectingToInternet()) {
				// The query is sent under the parameter name held in SearchManager.QUERY, so the
				// server receives it under that key.
				new LoadQuestions().execute(CommonData.url_search, SearchManager.QUERY, query);
			} else {
				showAlertDialog(R.string.network_title, R.string.network_message);
			}
			return;
		}

		// The topic extra is read as an int. It defaults to 1 when absent, and any value other
		// than 1 is handled as a company.
		String pid = intent.getStringExtra("PID");
		// 1 for a category, 2 for a company, as CategoryActivity sends it.
		boolean isCategory = intent.getIntExtra("topic", 1) == 1;
		getActionBar().setTitle(intent.getStringExtra("NAME"));
		// Only the file's existence is checked, so an existing database is read even when offline
		// and the server is never asked.
		if (new File(CommonData.databasePath).exists()) {
			if (isCategory) {
				addQuestions(sqliteHelper.fetchCursorWithId(pid));
			} else {
				// The link rows name the questions; their text is in the questions table.
				Cursor links = sqliteHelper.fetchCompanyQuestionWithId(pid);
				// Each link row's question id is looked up separately, and whatever rows each
				// lookup returns are added in link order.
				for (links.moveToFirst(); !links.isAfterLast(); links.moveToNext()) {
					addQuestions(sqliteHelper.fetchQuestionDetails(links.getString(links
							.getColumnIndex(CommonData.question_id))));
				}
				links.close();
			}
			showQuestions();
		} else if (cd.isConnectingToInternet()) {
			if (isCategory)
				new LoadQuestions().execute(CommonData.url_all_questions, CommonData.CATEGORY_ID, pid);
			else
				new LoadQuestions().execute(CommonData.url_all_company_questions,
						CommonData.companycategory_id, pid);
		} else {
			showAlertDialog(R.string.network_title, R.string.network_message);
		}
	}

	/**
	 * Reads the seven question columns by name from every row and then closes the cursor, so the
	 * caller must not use it again; an empty cursor adds nothing.
	 */
	private void addQuestions(Cursor c) {
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			questionItems.add(new QuestionItem(c.getString(c.getColumnIndex(CommonData.ID)),
					c.getString(c.getColumnIndex(CommonData.TITLE)), c.getString(c
							.getColumnIndex(CommonData.DESCRIPTION)), c.getString(c
							.getColumnIndex(CommonData.RESOHINTS)), c.getString(c
							.getColumnIndex(CommonData.EXPLANATION)), c.getString(c
							.getColumnIndex(CommonData.CODE)), c.getString(c
							.getColumnIndex(CommonData.DIFFICULTY))));
		}
		c.close();
	}

	/**
	 * Looks the query up in the title and description fields of the index that CategoryActivity
	 * builds after a full download.
	 */
	private void searchIndex(String query) {
		try {
			IndexSearcher searcher = new IndexSearcher(CommonData.INDEXPATH);
			MultiFieldQueryParser parser = new MultiFieldQueryParser(new String[] {
					CommonData.TITLE, CommonData.DESCRIPTION }, new StandardAnalyzer());
			// Escaping the raw query makes Lucene syntax characters match literally instead of
			// failing to parse. At most MAX_HITS documents come back, highest score first.
			TopDocs hits = searcher.search(parser.parse(QueryParser.escape(query)), MAX_HITS);
			for (ScoreDoc hit : hits.scoreDocs) {
				Document doc = searcher.doc(hit.doc);
				questionItems.add(new QuestionItem(doc.get(CommonData.ID), doc
						.get(CommonData.TITLE), doc.get(CommonData.DESCRIPTION), doc
						.get(CommonData.RESOHINTS), doc.get(CommonData.EXPLANATION), doc
						.get(CommonData.CODE), doc.get(CommonData.DIFFICULTY)));
			}
			// On an IOException or ParseException the error is only printed; any rows added before
			// it stay, and the caller still shows the list.
			searcher.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	private void showQuestions() {
		// A new adapter is set on each call, built over questionItems as it stands at that moment.
		setListAdapter(new QuestionAdapter(this, questionItems));
	}

	private void showAlertDialog(int title, int message) {
		// The dialog cannot be cancelled, so its button is the only way out, and that button
		// finishes the activity.
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setIcon(R.drawable.ic_network_failure).setCancelable(false)
				.setPositiveButton(R.string.network_dialog_button,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();
							}
						}).show();
	}

	/**
	 * Sends one parameter to a server address: args are the address, the parameter's name and
	 * its value.
	 */
	class LoadQuestions extends AsyncTask<String, String, JSONObject> {

		/**
		 * Runs off the main thread and sends a GET with the single name and value pair; null means
		 * no JSON object came back.
		 */
		protected JSONObject doInBackground(String... args) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(args[1], args[2]));
			return jParser.makeHttpRequest(args[0], "GET", params, QuestionActivity.this);
		}

		protected void onPostExecute(JSONObject json) {
			// A null answer shows the no-access alert instead of an empty list.
			if (json == null) {
				showAlertDialog(R.string.noaccess_title, R.string.noaccess_message);
				return;
			}
			try {
				// The answer must contain a questions array whose objects carry all seven string
				// keys. A missing key throws JSONException, which shows the alert instead of the
				// list, although rows parsed before it stay in questionItems.
				JSONArray questions = json.getJSONArray(CommonData.QUESTIONS);
				for (int i = 0; i < questions.length(); i++) {
					JSONObject q = questions.getJSONObject(i);
					questionItems.add(new QuestionItem(q.getString(CommonData.ID), q
							.getString(CommonData.TITLE), q.getString(CommonData.DESCRIPTION), q
							.getString(CommonData.RESOHINTS), q.getString(CommonData.EXPLANATION), q
							.getString(CommonData.CODE), q.getString(CommonData.DIFFICULTY)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showAlertDialog(R.string.noaccess_title, R.string.noaccess_message);
				return;
			}
			showQuestions();
		}
	}
}
