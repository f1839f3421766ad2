/*
 * Shows either a list of categories or a list of companies, chosen by the topic string "1" or "2",
 * and opens QuestionActivity for a tapped row. The local database file decides where rows come
 * from: if it exists, they are read through MySQLiteHelper cursors; if not and the device is
 * online, LoadAllCategories fetches both lists as JSON and fills the list for the current topic.
 * The drawer can go home, reopen this screen with a topic, or start LoadAllData, which writes
 * questions, categories, companies and their links into the database and then rebuilds a Lucene
 * index of the questions. The button handlers, onResume and the tasks all share topic,
 * categoryItems and the two name lists, and topic must already be set from the TOPIC extra when
 * onResume reads it.
 */
package com.android.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.adapter.CategoryAdapter;
import com.android.adapter.NavDrawerListAdapter;
import com.android.content.AppRater;
import com.android.content.CategoryItem;
import com.android.content.CommonData;
import com.android.content.ConnectionDetector;
import com.android.content.MySQLiteHelper;
import com.android.content.NavDrawerItem;
import com.android.json.JSONParser;
import com.optimized.bits.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexWriter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends ListActivity {
	/**
	 * Filled by LoadAllCategories from the JSON "categories" array, one map per row with "id" and
	 * "name" keys; the Category button and onPostExecute read it when there is no database. Each
	 * successful fetch replaces it with a new list.
	 */
	ArrayList<HashMap<String, String>> categoriesList = new ArrayList<HashMap<String, String>>();
	/**
	 * Same shape as categoriesList but built from the JSON "companies" array; read by the Company
	 * button and by onPostExecute for topic "2".
	 */
	ArrayList<HashMap<String, String>> companiesList = new ArrayList<HashMap<String, String>>();
	/**
	 * Backs whichever CategoryAdapter is on screen; every view switch clears and refills it before
	 * a new adapter is set.
	 */
	private ArrayList<CategoryItem> categoryItems;
	/**
	 * Category names from the server, appended by each fetch without clearing. When no database
	 * exists, the row click handler checks a name against this list to choose topic 1 or 2.
	 */
	ArrayList<String> online_categories;
	/**
	 * Category names read from the database by the Category button and by onResume for topic "1";
	 * only those two paths add to it, and neither clears it, so names can repeat without changing
	 * contains() results.
	 */
	ArrayList<String> offline_categories;

	/**
	 * Raw arrays from the latest LoadAllCategories response; they are copied into categoriesList
	 * and companiesList.
	 */
	JSONArray categories = null;
	JSONArray companies = null;
	// Progress Dialog
	ProgressDialog pDialog;
	/**
	 * Progress dialog for LoadAllData, built in that task's constructor; pDialog above belongs to
	 * LoadAllCategories and is dismissed in onPause.
	 */
	ProgressDialog pDataDialog;
	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();
	private CategoryAdapter categoryAdapter;
	private ConnectionDetector cd;
	/**
	 * Replaced by a new task on every onResume, because an AsyncTask can run only once; it is
	 * executed only when there is no database and a connection is present.
	 */
	LoadAllCategories mTask;
	/**
	 * Created by the download dialog's positive button; onPause does not touch it, and only its
	 * own dialog's cancel listener stops it.
	 */
	LoadAllData mDataTask;
	private MySQLiteHelper sqliteHelper;
	Button category;
	Button company;
	/**
	 * "1" selects categories and "2" selects companies. It is set from the TOPIC extra in onCreate
	 * and onNewIntent and by the two buttons, and read by onResume and
	 * LoadAllCategories.onPostExecute. In onResume, any other value loads nothing.
	 */
	String topic;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	// nav drawer title
	private CharSequence mDrawerTitle;

	// used to store app title
	private CharSequence mTitle;

	// slide menu items
	private String[] navMenuTitles;
	private TypedArray navMenuIcons;

	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;

	/**
	 * Only builds views and listeners; loading the list is left to onResume, which runs after this
	 * method and reads the topic set here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		// Set Action bar title
		getActionBar().setTitle(R.string.category);
		// Setting up connection detector
		cd = new ConnectionDetector(CategoryActivity.this);
		// Database handler
		sqliteHelper = new MySQLiteHelper(this);
		// Rate App Dialog Activity
		AppRater.app_launched(this);

		// load slide menu items
		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

		// nav drawer icons from resources
		navMenuIcons = getResources()
				.obtainTypedArray(R.array.nav_drawer_icons);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.nav_drawer);
		categoryItems = new ArrayList<CategoryItem>();
		online_categories = new ArrayList<String>();
		offline_categories = new ArrayList<String>();

		navDrawerItems = new ArrayList<NavDrawerItem>();

		// adding nav drawer items to array
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons
				.getResourceId(0, -1)));
		// The drawer rows are added in the same order as the positions 0 to 3 handled in
		// handleClick, so reordering them changes what each row does. getResourceId returns -1
		// when an icon entry is missing.
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons
				.getResourceId(1, -1)));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons
				.getResourceId(2, -1)));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons
				.getResourceId(3, -1)));

		// Recycle the typed array
		navMenuIcons.recycle();

		// setting the nav drawer list adapter
		adapter = new NavDrawerListAdapter(getApplicationContext(),
				navDrawerItems);
		mDrawerList.setAdapter(adapter);

		// Opening or closing the drawer invalidates the options menu, which calls
		// onPrepareOptionsMenu again.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {

				invalidateOptionsMenu();
			}

			// For the drawer item this opens or closes the drawer on the right edge, but it always
			// returns false, so the activity's onOptionsItemSelected also ends by returning false.
			@Override
			public boolean onOptionsItemSelected(MenuItem item) {
				if (item == null)
					return false;

				switch (item.getItemId()) {
				case R.id.drawer:
					if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
						mDrawerLayout.closeDrawer(Gravity.RIGHT);
					} else {
						mDrawerLayout.openDrawer(Gravity.RIGHT);
					}
				}

				return false;
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

		// The activity's onOptionsItemSelected does not act on the value of topic; onResume does,
		// and it calls equalsIgnoreCase on it, so the launching intent has to carry TOPIC.
		topic = getIntent().getStringExtra("TOPIC");
		category = (Button) findViewById(R.id.category);
		company = (Button) findViewById(R.id.company);

		// Switches the screen to categories. With a database, rows come from fetchCursor;
		// otherwise they come from categoriesList, which stays empty until a LoadAllCategories run
		// has finished. Offline with no database, it shows the network dialog and leaves the list
		// empty.
		category.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActionBar().setTitle("Categories");
				categoryItems.clear();
				topic = "1";
				if (databaseExist()) {
					Cursor c = sqliteHelper.fetchCursor();
					c.moveToFirst();
					// An empty cursor skips the loop, so an empty adapter is set and the screen
					// shows no rows.
					if (c != null && c.getCount() > 0) {
						while (c.isAfterLast() == false) {
							categoryItems.add(new CategoryItem(c.getString(c
									.getColumnIndex("name")), c.getString(c
									.getColumnIndex("id"))));
							// Recording the names here lets the row click handler send topic 1 for
							// these rows when the database exists.
							offline_categories.add(c.getString(c
									.getColumnIndex("name")));
							c.moveToNext();
						}
					}
					c.close();
					categoryAdapter = new CategoryAdapter(CategoryActivity.this,
							categoryItems);
					setListAdapter(categoryAdapter);

				} else {
					if (cd.isConnectingToInternet()) {
						for (int i = 0; i < categoriesList.size(); i++) {
							categoryItems
									.add(new CategoryItem(categoriesList.get(i)
											.get("name"),
											categoriesList.get(i).get(
													"id")));
						}

						categoryAdapter = new CategoryAdapter(CategoryActivity.this,
								categoryItems);
						setListAdapter(categoryAdapter);
					} else {
						showAlertDialog();
					}
				}
			}
		});

		// Mirrors the Category button but reads fetchCompany or companiesList and sets topic "2";
		// company names are not recorded in any name list.
		company.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActionBar().setTitle("Companies");
				categoryItems.clear();
				topic = "2";
				if (databaseExist()) {
					Cursor c = sqliteHelper.fetchCompany();
					c.moveToFirst();
					if (c != null && c.getCount() > 0) {
						while (c.isAfterLast() == false) {
							categoryItems.add(new CategoryItem(c.getString(c
									.getColumnIndex("name")), c.getString(c
									.getColumnIndex("id"))));
							c.moveToNext();
						}
					}
					c.close();
					categoryAdapter = new CategoryAdapter(CategoryActivity.this,
							categoryItems);
					setListAdapter(categoryAdapter);

				} else {
					if (cd.isConnectingToInternet()) {
						for (int i = 0; i < companiesList.size(); i++) {
							categoryItems
									.add(new CategoryItem(companiesList.get(i)
											.get("name"),
											companiesList.get(i).get(
													"id")));
						}

						categoryAdapter = new CategoryAdapter(CategoryActivity.this,
								categoryItems);
						setListAdapter(categoryAdapter);
					} else {
						showAlertDialog();
					}
				}
			}
		});

		// Get listview
		ListView lv = getListView();

		// on selecting a category or company
		// launching its questions screen
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Reads the id and name back from the row's pid and name TextViews rather than from
			// categoryItems, and passes them to QuestionActivity as PID and NAME.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String pid = ((TextView) view.findViewById(R.id.pid)).getText()
						.toString();
				String name = ((TextView) view.findViewById(R.id.name))
						.getText().toString();
				// Starting new intent
				Intent intent = new Intent(CategoryActivity.this,
						QuestionActivity.class);
				// sending pid to next activity
				intent.putExtra("PID", pid);
				intent.putExtra("NAME", name);
				// The int topic extra depends on whether the tapped name appears in a category
				// name list, not on the topic field. For example, with a database, a name that
				// onResume added to offline_categories gets 1, and any other name gets 2. If
				// companies were shown first and categories never loaded, every row gets 2.
				if (databaseExist()) {
					if (offline_categories.contains(name))
						intent.putExtra("topic", 1);
					else
						intent.putExtra("topic", 2);
				} else {
					if (online_categories.contains(name))
						intent.putExtra("topic", 1);
					else
						intent.putExtra("topic", 2);
				}
				// starting new activity
				startActivity(intent);
			}
		});

	}

	/**
	 * An alert dialog to express user the absence of internet connection
	 */
	private void showAlertDialog() {
		// The dialog is not cancelable, so its single button, which restarts MainActivity, is the
		// only way to close it.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				CategoryActivity.this);
		// set title
		alertDialogBuilder.setTitle(R.string.network_title);
		// set dialog message
		alertDialogBuilder
				.setMessage(R.string.network_message)
				.setIcon(R.drawable.ic_network_failure)
				.setCancelable(false)
				.setPositiveButton(R.string.network_dialog_button,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent(CategoryActivity.this,
										MainActivity.class);
								// CLEAR_TOP removes every activity above an existing MainActivity
								// in the task, so this screen is closed as well.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * A function to show no access error
	 */
	private void showNoAccessDialog() {
		// Behaves exactly like showAlertDialog but with the no-access title and message; both task
		// classes show it when their flag is 1.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				CategoryActivity.this);
		// set title
		alertDialogBuilder.setTitle(R.string.noaccess_title);
		// set dialog message
		alertDialogBuilder
				.setMessage(R.string.noaccess_message)
				.setIcon(R.drawable.ic_network_failure)
				.setCancelable(false)
				.setPositiveButton(R.string.network_dialog_button,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent(CategoryActivity.this,
										MainActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * An alert dialog to alert user before downloading
	 */
	private void showDownloadDialog() {
		// The positive button starts a full download and the negative one only closes the dialog.
		// The dialog cannot be dismissed by touching outside it or pressing back.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				CategoryActivity.this);
		// set title
		alertDialogBuilder.setTitle(R.string.download_title);
		// set dialog message
		alertDialogBuilder
				.setMessage(R.string.download_message)
				.setIcon(R.drawable.ic_ob)
				.setCancelable(false)
				.setPositiveButton(R.string.download_dialog_positive_button,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Calls deleteData only when the database file exists, then
								// creates a new LoadAllData, since each AsyncTask instance can
								// execute only once.
								if (databaseExist())
									sqliteHelper.deleteData();
								mDataTask = new LoadAllData(CategoryActivity.this);
								mDataTask.execute();
							}
						})
				.setNegativeButton(R.string.download_dialog_negative_button,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * A function corresponding to the onClick listener of drawer item
	 * 
	 * @param position
	 *            - On clicked position
	 */
	private void handleClick(int position) {
		// Handles drawer rows by position, in the order they were added in onCreate. Row 0 goes
		// home and finishes this activity; rows 1 and 2 start this activity again with a TOPIC
		// extra; row 3 offers the download only when a connection is present.
		switch (position) {
		case 0:
			// Launching MainActivity
			Intent intent_main = new Intent(CategoryActivity.this,
					MainActivity.class);
			mDrawerLayout.closeDrawer(mDrawerList);
			intent_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent_main);
			finish();
			break;
		case 1:
			Intent intent_category = new Intent(CategoryActivity.this,
					CategoryActivity.class);
			mDrawerLayout.closeDrawer(mDrawerList);
			// No intent flags are set here; when the activity is reused instead of recreated, the
			// extra arrives through onNewIntent.
			intent_category.putExtra("TOPIC", "1");
			startActivity(intent_category);
			break;
		case 2:
			Intent intent_company = new Intent(CategoryActivity.this,
					CategoryActivity.class);
			mDrawerLayout.closeDrawer(mDrawerList);
			intent_company.putExtra("TOPIC", "2");
			startActivity(intent_company);
			break;
		case 3:
			if (cd.isConnectingToInternet()) {
				mDrawerLayout.closeDrawer(mDrawerList);
				// Alert the user
				showDownloadDialog();
			} else {
				mDrawerLayout.closeDrawer(mDrawerList);
				showAlertDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Slide menu item click listener
	 * */
	private class SlideMenuClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// display view for selected nav drawer item
			handleClick(position);
		}
	}

	/**
	 * setIntent makes later getIntent calls return this intent, and topic is updated here before
	 * onResume runs and reads it.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		topic = intent.getStringExtra("TOPIC");

	}

	/**
	 * Configures the search action view from this activity's searchable info.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.options_menu, menu);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		final MenuItem searchMenuItem = menu.findItem(R.id.search);
		final SearchView searchView = (SearchView) menu.findItem(R.id.search)
				.getActionView();

		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		searchView
				.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean queryTextFocused) {
						// When the query field loses focus, the view is collapsed and its text is
						// cleared so it reopens empty.
						if (!queryTextFocused) {
							searchMenuItem.collapseActionView();
							searchView.setQuery("", false);
						}
					}
				});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(final String newText) {
				// Returning true consumes each text change, so typing triggers no action here.
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(final String query) {
				if (searchMenuItem != null)
					searchMenuItem.collapseActionView();
				// Returning false after collapsing lets SearchView perform its default submit,
				// which sends the query as a search intent based on the searchable info.
				return false;
			}

		});
		return true;
	}

	/**
	 * Only the drawer item is routed, through mDrawerToggle; every other item returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.drawer:
			if (mDrawerToggle.onOptionsItemSelected(item)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The constructor also creates and configures pDialog, so a dialog is created on every
		// resume even when the task is not run.
		mTask = new LoadAllCategories(CategoryActivity.this);

		mDrawerList.setBackgroundResource(R.color.list_background);
		boolean isDBexist = databaseExist();
		if (isDBexist) {
			// Company rows are loaded without recording names, so offline_categories only grows
			// when the categories view is shown.
			if (topic.equalsIgnoreCase("2")) {
				getActionBar().setTitle(R.string.company);
				categoryItems.clear();
				Cursor c = sqliteHelper.fetchCompany();
				c.moveToFirst();
				if (c != null && c.getCount() > 0) {
					while (c.isAfterLast() == false) {
						categoryItems.add(new CategoryItem(c.getString(c
								.getColumnIndex("name")), c.getString(c
								.getColumnIndex("id"))));
						c.moveToNext();
					}
				}
				c.close();
				categoryAdapter = new CategoryAdapter(CategoryActivity.this,
						categoryItems);
				setListAdapter(categoryAdapter);
			} else if (topic.equalsIgnoreCase("1")) {
				getActionBar().setTitle(R.string.category);
				Cursor c = sqliteHelper.fetchCursor();
				c.moveToFirst();
				categoryItems.clear();
				if (c != null && c.getCount() > 0) {
					while (c.isAfterLast() == false) {
						categoryItems.add(new CategoryItem(c.getString(c
								.getColumnIndex("name")), c.getString(c
								.getColumnIndex("id"))));
						// offline_categories is filled here and by the Category button. The item
						// click handler reads it to pick topic 1 or 2 when the database exists.
						offline_categories.add(c.getString(c
								.getColumnIndex("name")));
						c.moveToNext();
					}
				}
				c.close();
				categoryAdapter = new CategoryAdapter(CategoryActivity.this,
						categoryItems);
				setListAdapter(categoryAdapter);
			}
		} else {
			// With no database, the lists come from the network, and onPostExecute fills the
			// screen for the current topic.
			if (cd.isConnectingToInternet()) {
				mTask.execute();
			} else {
				showAlertDialog();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/***
	 * Called when invalidateOptionsMenu() is triggered
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		mDrawerLayout.isDrawerOpen(mDrawerList);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Syncs the drawer indicator after any restored state has been applied.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * To stop the AsyncTask when the activity is leaving the foreground
	 */
	@Override
	protected void onPause() {
		// Dismissing the dialog here keeps it from outliving the activity window. A cancelled task
		// skips onPostExecute, so the buttons it hid stay hidden until another run finishes.
		if (pDialog != null && pDialog.isShowing())
			pDialog.dismiss();
		if ((mTask != null)
				&& (mTask.getStatus() != AsyncTask.Status.FINISHED)) {
			mTask.cancel(true);
		}

		super.onPause();
	}

	/**
	 * Checking the existence of local index
	 */
	private boolean indexExist() {
		// Only checks whether something exists at the index path; it does not open or validate the
		// index.
		File file = new File(CommonData.INDEXPATH);

		return file.exists();
	}

	/**
	 * Creating Index
	 */
	private void indexData() throws CorruptIndexException, IOException {

		// Rebuilds the search index from every question row. Title and description are tokenized
		// so they can be searched; id, resohints, answexpl, codeansw and difficulty are stored
		// only, so they can be read from hits but not searched. It must run after the question
		// rows are inserted.
		Analyzer analyzer = new StandardAnalyzer();
		String indexPath = CommonData.INDEXPATH;
		// The third argument true makes the writer start a new index at the path instead of
		// adding to an existing one. A writer that can't open throws to the caller.
		IndexWriter indexwriter = new IndexWriter(indexPath, analyzer, true);
		Cursor c = sqliteHelper.fetchQuestionCursor();
		c.moveToFirst();
		if (c != null && c.getCount() > 0) {
			while (c.isAfterLast() == false) {
				Document doc = new Document();
				doc.add(new Field("title", c.getString(c
						.getColumnIndex("title")), Field.Store.YES,
						Field.Index.TOKENIZED));
				doc.add(new Field("id", c.getString(c.getColumnIndex("id")),
						Field.Store.YES, Field.Index.NO));
				doc.add(new Field("description", c.getString(c
						.getColumnIndex("description")), Field.Store.YES,
						Field.Index.TOKENIZED));
				doc.add(new Field("resohints", c.getString(c
						.getColumnIndex("resohints")), Field.Store.YES,
						Field.Index.NO));
				doc.add(new Field("answexpl", c.getString(c
						.getColumnIndex("answexpl")), Field.Store.YES,
						Field.Index.NO));
				doc.add(new Field("codeansw", c.getString(c
						.getColumnIndex("codeansw")), Field.Store.YES,
						Field.Index.NO));
				doc.add(new Field("difficulty", c.getString(c
						.getColumnIndex("difficulty")), Field.Store.YES,
						Field.Index.NO));
				indexwriter.addDocument(doc);

				c.moveToNext();
			}
		}
		// optimize merges the index segments before close writes the index and releases the
		// writer.
		c.close();
		indexwriter.optimize();
		indexwriter.close();
	}

	/**
	 * Checking the existence of local database
	 */
	public boolean databaseExist() {
		// This file check is the single switch between offline mode, using database cursors, and
		// online mode, using the JSON lists, throughout the activity.
		File dbFile = new File(CommonData.databasePath);

		return dbFile.exists();
	}

	/**
	 * Background Async Task to Load all categories and companies by making http
	 * request
	 * */
	class LoadAllCategories extends AsyncTask<String, String, String> {
		/**
		 * Set to 1 when no JSON response came back or it could not be parsed. onPostExecute then
		 * shows the no-access dialog instead of a list.
		 */
		int flag = 0;

		/**
		 * Runs on the UI thread inside onResume. Cancelling the progress dialog, for example with
		 * the back key, finishes the whole activity.
		 */
		public LoadAllCategories(CategoryActivity activity) {
			DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			};
			pDialog = new ProgressDialog(CategoryActivity.this);
			pDialog.setMessage("Loading Topics...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setOnCancelListener(cancelListener);
		}

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The buttons stay hidden while loading and are shown again in onPostExecute.
			category.setVisibility(Button.INVISIBLE);
			company.setVisibility(Button.INVISIBLE);
			pDialog.show();

		}

		/**
		 * getting All categories and companies from url
		 * */
		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(
					CommonData.url_all_categories, "GET", params, CategoryActivity.this);

			try {
				if (json == null)
					flag = 1;
				else {
					// The value is discarded, but getInt still throws JSONException when "success"
					// is missing or not numeric, so the response must contain it.
					json.getInt("success");
					categoriesList = new ArrayList<HashMap<String, String>>();
					companiesList = new ArrayList<HashMap<String, String>>();
					categories = json.getJSONArray("categories");
					companies = json.getJSONArray("companies");

					for (int i = 0; i < categories.length(); i++) {
						// Cancellation is checked once per element; breaking out leaves the list
						// partly filled.
						if (!isCancelled()) {
							JSONObject c = categories.getJSONObject(i);

							String id = c.getString("id");
							String name = c.getString("name");

							online_categories.add(name);

							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", id);
							map.put("name", name);
							categoriesList.add(map);
						} else
							break;
					}
					for (int i = 0; i < companies.length(); i++) {
						if (!isCancelled()) {
							JSONObject c = companies.getJSONObject(i);

							String id = c.getString("id");
							String name = c.getString("name");

							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", id);
							map.put("name", name);
							companiesList.add(map);
						} else
							break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				flag = 1;
			}
			// The result is not used; onPostExecute reads the fields set above instead.
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {

			if (pDialog != null && pDialog.isShowing())
				pDialog.dismiss();
			category.setVisibility(Button.VISIBLE);
			company.setVisibility(Button.VISIBLE);
			if (topic.equalsIgnoreCase("1")) {

				runOnUiThread(new Runnable() {
					public void run() {
						getActionBar().setTitle("Categories");
						if (flag != 1) {
							categoryItems.clear();
							for (int i = 0; i < categoriesList.size(); i++) {
								categoryItems
										.add(new CategoryItem(categoriesList
												.get(i).get("name"),
												categoriesList.get(i).get(
														"id")));
							}

							categoryAdapter = new CategoryAdapter(CategoryActivity.this,
									categoryItems);
							setListAdapter(categoryAdapter);
						} else {
							showNoAccessDialog();
						}
					}
				});
			} else if (topic.equalsIgnoreCase("2")) {

				runOnUiThread(new Runnable() {
					public void run() {
						getActionBar().setTitle(R.string.company);
						if (flag != 1) {
							categoryItems.clear();
							for (int i = 0; i < companiesList.size(); i++) {
								categoryItems.add(new CategoryItem(
										companiesList.get(i).get("name"),
										companiesList.get(i).get("id")));
							}

							categoryAdapter = new CategoryAdapter(CategoryActivity.this,
									categoryItems);
							setListAdapter(categoryAdapter);
						} else {
							showNoAccessDialog();
						}
					}
				});
			}
		}

	}

	/**
	 * Downloads the full data set, writes it into the database in four passes (questions,
	 * categories, companies, company-question links), reports progress over all of them, and then
	 * rebuilds the search index.
	 */
	class LoadAllData extends AsyncTask<String, Integer, String> {

		// Creating JSON Parser object
		JSONParser jParser = new JSONParser();
		JSONArray questions = null;
		JSONArray categories = null;
		JSONArray companies = null;
		JSONArray company_question = null;
		/**
		 * datalength is the total row count across the four arrays. The loop indices are fields so
		 * that each later pass can add the final counts of the earlier passes to its progress
		 * value.
		 */
		int datalength;
		int questionIndex;
		int categoryIndex;
		int companyIndex;
		int companyQuestionIndex;
		int flag = 0;

		/**
		 * Cancelling the dialog stops the task, deletes the database file so that databaseExist
		 * turns false and partial data is not used, and returns to MainActivity.
		 */
		public LoadAllData(CategoryActivity activity) {
			DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (pDataDialog != null && pDataDialog.isShowing())
						pDataDialog.dismiss();
					if ((mDataTask != null)
							&& (mDataTask.getStatus() != AsyncTask.Status.FINISHED)) {
						mDataTask.cancel(true);
					}
					File file = new File(CommonData.databasePath);
					if (file.exists()) {
						file.delete();
					}
					// Starting new intent
					Intent intent_main = new Intent(CategoryActivity.this,
							MainActivity.class);
					mDrawerLayout.closeDrawer(mDrawerList);
					intent_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent_main);
					finish();
				}
			};
			pDataDialog = new ProgressDialog(CategoryActivity.this);
			pDataDialog
					.setMessage("Downloading all Data. Please wait...");
			pDataDialog.setIndeterminate(false);
			pDataDialog.setCancelable(true);
			pDataDialog.setCanceledOnTouchOutside(false);
			pDataDialog.setOnCancelListener(cancelListener);
			// The bar runs from 0 to 100 because onProgressUpdate converts counts to a percentage.
			pDataDialog.setMax(100);
			pDataDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDataDialog.show();

		}

		/**
		 * Showing the download progress
		 */
		protected void onProgressUpdate(Integer... progress) {
			// Example: current 30 of total 120 gives 100 × 30 / 120 = 25.0, so the bar shows 25.
			// When every array is empty, nothing is published, so total is never zero here.
			int current = progress[0];
			int total = progress[1];

			float perc = 100.0F * current / total;

			pDataDialog.setProgress((int) perc);
		}

		/**
		 * Getting All data from url
		 * */
		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(CommonData.url_all_data,
					"GET", params, CategoryActivity.this);

			try {
				if (json == null)
					flag = 1;
				else {
					json.getInt("success");

					questions = json.getJSONArray("questions");
					categories = json.getJSONArray("categories");
					companies = json.getJSONArray("companies");
					company_question = json
							.getJSONArray("company_question");

					// Every array must exist in the response; a missing key throws JSONException,
					// which sets flag.
					datalength = questions.length() + categories.length()
							+ companies.length() + company_question.length();

					// After this loop finishes, questionIndex equals questions.length(), which the
					// later passes use as an offset. For example, with 50 questions, category 0
					// reports 51 and category 9 reports 60.
					for (questionIndex = 0; questionIndex < questions.length(); questionIndex++) {
						if (!isCancelled()) {
							JSONObject c = questions.getJSONObject(questionIndex);

							// Storing each json item in variable
							String id = c.getString("id");
							String title = c.getString("title");
							String description = c
									.getString("description");
							String resohints = c
									.getString("resohints");
							String answexpl = c.getString("answexpl");
							String codeansw = c.getString("codeansw");
							String category_id = c
									.getString("category_id");
							String difficulty = c
									.getString("difficulty");

							sqliteHelper.insertQuestionData(id, title, description,
									resohints, answexpl, codeansw, category_id,
									difficulty);
							publishProgress(questionIndex + 1, datalength);
						} else
							break;
					}

					for (categoryIndex = 0; categoryIndex < categories.length(); categoryIndex++) {
						if (!isCancelled()) {
							JSONObject c = categories.getJSONObject(categoryIndex);

							// Storing each json item in variable
							String id = c.getString("id");
							String name = c.getString("name");

							sqliteHelper.insertCategoryData(id, name);
							publishProgress(
									questionIndex + categoryIndex + 1,
									datalength);
						} else
							break;
					}

					for (companyIndex = 0; companyIndex < companies.length(); companyIndex++) {
						if (!isCancelled()) {
							JSONObject c = companies.getJSONObject(companyIndex);

							// Storing each json item in variable
							String id = c.getString("id");
							String name = c.getString("name");

							sqliteHelper.insertCompanyData(id, name);
							publishProgress(questionIndex + categoryIndex
									+ companyIndex + 1, datalength);
						} else
							break;
					}

					// Offsets work as above: the progress value reaches datalength only when all
					// four loops finish without cancellation.
					for (companyQuestionIndex = 0; companyQuestionIndex < company_question
							.length(); companyQuestionIndex++) {
						if (!isCancelled()) {
							JSONObject c = company_question
									.getJSONObject(companyQuestionIndex);

							// Storing each json item in variable
							String id = c.getString("id");
							String question_id = c
									.getString("question_id");
							String companycategory_id = c
									.getString("companycategory_id");

							sqliteHelper.insertCompany_questionData(id,
									question_id, companycategory_id);
							publishProgress(questionIndex + categoryIndex
									+ companyIndex + companyQuestionIndex + 1,
									datalength);
						} else
							break;
					}
					// Creating index after inserting all the data
					if (!indexExist()) {
						// A missing index is built here, and its errors are caught locally. In the
						// else branch the path is deleted first, and any index error goes to the
						// outer catch blocks; neither case sets flag.
						try {
							indexData();
						} catch (CorruptIndexException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						File file = new File(CommonData.INDEXPATH);
						file.delete();
						indexData();
					}
				}
			} catch (JSONException e) {
				// A parse failure part-way through leaves the rows already inserted in the
				// database, and flag makes onPostExecute show the no-access dialog.
				e.printStackTrace();
				flag = 1;
			} catch (CorruptIndexException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			// Reached only if the task was not cancelled; the dialog's cancel listener handles
			// that case itself.
			pDataDialog.dismiss();

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// flag 1 means the request returned nothing or it could not be parsed.
					// Otherwise the user is sent back to MainActivity after a toast.
					if (flag == 1) {
						// flag is 1 only when the request returned null or parsing failed; index
						// errors still lead to the success toast and the return to MainActivity.
						showNoAccessDialog();
					} else {
						// Alert the user
						Toast.makeText(CategoryActivity.this,
								"Downloading Complete", Toast.LENGTH_SHORT)
								.show();
						// Starting new intent
						Intent intent = new Intent(CategoryActivity.this,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				}
			});
		}
	}
}
