/*
 * Holds app-wide values that other classes read: key names, difficulty codes, request URLs, local
 * storage paths and push-messaging settings. The key names and codes are final constants, while
 * DONE, the URLs and the paths are mutable statics shared across the process.
 */
package com.android.content;

public class CommonData {

	// Tags
	public static final String NAME = "name";
	/**
	 * The keys from TITLE to DIFFICULTY repeat the question column names in MySQLiteHelper, so
	 * renaming one side alone breaks the match between them.
	 */
	public static final String SUCCESS = "success";
	public static final String CATEGORIES = "categories";
	public static final String ID = "id";
	public static final String CATEGORY_ID = "category_id";
	public static final String QUESTIONS = "questions";
	public static final String COMPANIES = "companies";
	public static final String company_question = "company_question";
	public static final String TITLE = "title";
	public static final String DESCRIPTION = "description";
	public static final String RESOHINTS = "resohints";
	public static final String EXPLANATION = "answexpl";
	public static final String CODE = "codeansw";
	public static final String DIFFICULTY = "difficulty";
	public static final String companycategory_id="companycategory_id";
	public static final String question_id="question_id";
	public static final String _ID="_id";

	// Difficulty level data
	public static final String Beginner = "BE";
	/**
	 * Difficulty codes that QuestionAdapter compares, ignoring case, against each item's
	 * difficulty text.
	 */
	public static final String Medium = "ME";
	public static final String Advanced = "AD";

	/**
	 * Not final, so it acts as a process-wide mutable flag that any class can change.
	 */
	public static int DONE = 0;

	// URLS
	// Categories
	public static String url_all_categories = "http://www.quizdata.example/categories.php";
	// Questions
	public static String url_all_questions = "http://www.quizdata.example/questions.php";
	// Company questions
	public static String url_all_company_questions = "http://www.quizdata.example/company_questions.php";
	// all_data
	public static String url_all_data = "http://www.quizdata.example/all_questions.php";
	// Question search
	public static  String url_search = "http://www.quizdata.example/question_search.php";
	// Local database and index paths
	public static String databasePath = "/data/data/com.optimized.bits/databases/coderbits.db";
	/**
	 * The database path ends in the same file name as MySQLiteHelper.DATABASE_NAME, inside the
	 * app's databases directory.
	 */
	public static String INDEXPATH = "/data/data/com.optimized.bits/index";

	// Push notifications
	public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	public static final String PROPERTY_REG_ID = "registration_id";
	public static final String PROPERTY_APP_VERSION = "appVersion";
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Intent extra key under which GcmIntentService passes the message text to ReceiveActivity.
	 */
	public static final String EXTRA_MESSAGE = "message";
}
