/*
 * Creates and manages a local SQLite database of four tables (categories, questions, companies and
 * company_question), each keyed by an autoincrement _id plus a caller-supplied text id column.
 * Each insert method opens the writable database and adds one row. Each fetch method opens the
 * readable database and returns a cursor over a whole table or over the rows matching one text id.
 * onCreate builds the schema when the file is first made, onUpgrade drops and rebuilds it when the
 * version rises, and deleteData empties every table but keeps the schema.
 */
package com.android.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "coderbits.db";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on the next open, which drops all
	 * four tables and their data.
	 */
	private static final int DATABASE_VERSION = 1;

	// Table Categories
	public static final String TABLE_CATEGORIES = "categories";
	/**
	 * Each table pairs the local _id key, the column name Android cursor adapters expect, with a
	 * separate text id column that holds the caller's own id.
	 */
	public static final String CATEGORY_COLUMN_ID = "_id";
	public static final String CATEGORY_COLUMN_CATEGORY_ID = "id";
	public static final String CATEGORY_COLUMN_NAME = "name";

	// Table Questions
	public static final String TABLE_QUESTIONS = "questions";
	public static final String QUESTION_COLUMN_ID = "_id";
	public static final String QUESTION_COLUMN_QUESTION_ID = "id";
	public static final String QUESTION_COLUMN_CATEGORY_ID = "category_id";
	public static final String QUESTION_COLUMN_TITLE = "title";
	public static final String QUESTION_COLUMN_DESCRIPTION = "description";
	public static final String QUESTION_COLUMN_RESOHINTS = "resohints";
	public static final String QUESTION_COLUMN_ANSWEXPL = "answexpl";
	public static final String QUESTION_COLUMN_CODEANSW = "codeansw";
	public static final String QUESTION_COLUMN_DIFFICULTY = "difficulty";

	// Table Company
	public static final String TABLE_COMPANIES = "companies";
	public static final String COMPANY_COLUMN_ID = "_id";
	public static final String COMPANY_COLUMN_COMPANY_ID = "id";
	public static final String COMPANY_COLUMN_NAME = "name";

	// Table Company_Question
	public static final String TABLE_COMPANY_QUESTION = "company_question";
	public static final String COMPANY_QUESTION_ID = "id";
	public static final String COMPANY_QUESTION_QUESTION_ID = "question_id";
	/**
	 * Rows here hold a question_id and a companycategory_id; fetchCompanyQuestionWithId selects
	 * rows by the latter.
	 */
	public static final String COMPANY_QUESTION_COMPANYCATEGORY_ID = "companycategory_id";
	public static final String COMPANY_QUESTION_COLUMN_ID = "_id";

	//Queries
	private static final String TABLE_CATEGORIES_CREATE = "create table if not exists " + TABLE_CATEGORIES
			+ "(" + CATEGORY_COLUMN_ID + " integer primary key autoincrement, " + CATEGORY_COLUMN_CATEGORY_ID + " text not null, "
			+ CATEGORY_COLUMN_NAME + " text not null);";
	/**
	 * Every data column is text not null, so a row with any null value is refused; "create table
	 * if not exists" keeps a repeated onCreate from failing on tables that already exist.
	 */
	private static final String TABLE_QUESTIONS_CREATE = "create table if not exists " + TABLE_QUESTIONS +
			"(" + QUESTION_COLUMN_ID + " integer primary key autoincrement, " + QUESTION_COLUMN_QUESTION_ID +
			" text not null, " + QUESTION_COLUMN_TITLE + " text not null, " + QUESTION_COLUMN_DESCRIPTION +
			" text not null, " + QUESTION_COLUMN_RESOHINTS + " text not null, " + QUESTION_COLUMN_ANSWEXPL +
			" text not null, " + QUESTION_COLUMN_CATEGORY_ID + " text not null, " + QUESTION_COLUMN_DIFFICULTY +
			" text not null, " + QUESTION_COLUMN_CODEANSW + " text not null);";
	private static final String TABLE_COMPANIES_CREATE = "create table if not exists " + TABLE_COMPANIES + "(" + COMPANY_COLUMN_ID
			+ " integer primary key autoincrement, " + COMPANY_COLUMN_COMPANY_ID + " text not null, "
			+ COMPANY_COLUMN_NAME + " text not null);";
	public static final String TABLE_COMPANY_QUESTION_CREATE = "create table if not exists " + TABLE_COMPANY_QUESTION + "(" + COMPANY_QUESTION_COLUMN_ID
			+ " integer primary key autoincrement, " + COMPANY_QUESTION_ID + " text not null, "
			+ COMPANY_QUESTION_QUESTION_ID + " text not null, " + COMPANY_QUESTION_COMPANYCATEGORY_ID + " text not null);";

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CATEGORIES_CREATE);
		db.execSQL(TABLE_QUESTIONS_CREATE);
		db.execSQL(TABLE_COMPANIES_CREATE);
		db.execSQL(TABLE_COMPANY_QUESTION_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MySQLiteHelper.class.getName(), "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// Drops every table, losing all rows, then rebuilds through onCreate, so the schema after
		// any upgrade is the one defined above.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMPANIES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUESTIONS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_COMPANY_QUESTION);
		onCreate(db);
	}

	/**
	 * No column except _id is unique, so inserting the same id twice stores two rows with distinct
	 * _id values.
	 */
	public void insertCategoryData(String id, String name) {
		// getWritableDatabase opens or creates the file, calling onCreate or onUpgrade as needed,
		// and can block on disk I/O.
		SQLiteDatabase sqliteDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(CATEGORY_COLUMN_CATEGORY_ID, id);
		values.put(CATEGORY_COLUMN_NAME, name);
		// A null id or name breaks a not null constraint; insert then logs the error and returns
		// -1, which this void method does not pass on.
		sqliteDatabase.insert(TABLE_CATEGORIES, null, values);
	}

	public void insertCompanyData(String id, String name) {
		SQLiteDatabase sqliteDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COMPANY_COLUMN_COMPANY_ID, id);
		values.put(COMPANY_COLUMN_NAME, name);
		sqliteDatabase.insert(TABLE_COMPANIES, null, values);
	}

	public void insertCompany_questionData(String id, String question_id,
			String companycategory_id) {
		SQLiteDatabase sqliteDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COMPANY_QUESTION_ID, id);
		values.put(COMPANY_QUESTION_QUESTION_ID, question_id);
		values.put(COMPANY_QUESTION_COMPANYCATEGORY_ID, companycategory_id);
		sqliteDatabase.insert(TABLE_COMPANY_QUESTION, null, values);
	}

	public void insertQuestionData(String question_id, String title,
			String description, String resohints, String answexpl,
			String codeansw, String category_id, String difficulty) {
		SQLiteDatabase sqliteDatabase = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Values are put by column name, so the parameter order need not match the create
		// statement, where category_id comes before difficulty and codeansw.
		values.put(QUESTION_COLUMN_QUESTION_ID, question_id);
		values.put(QUESTION_COLUMN_TITLE, title);
		values.put(QUESTION_COLUMN_DESCRIPTION, description);
		values.put(QUESTION_COLUMN_RESOHINTS, resohints);
		values.put(QUESTION_COLUMN_ANSWEXPL, answexpl);
		values.put(QUESTION_COLUMN_CODEANSW, codeansw);
		values.put(QUESTION_COLUMN_CATEGORY_ID, category_id);
		values.put(QUESTION_COLUMN_DIFFICULTY, difficulty);
		sqliteDatabase.insert(TABLE_QUESTIONS, null, values);
	}

	public Cursor fetchCursor() {
		// The caller owns the returned cursor and must close it; the null projection and selection
		// return every column of every row.
		SQLiteDatabase sqliteDatabase = this.getReadableDatabase();
		Cursor c = sqliteDatabase.query(TABLE_CATEGORIES, null, null, null, null, null,
				null);
		return c;
	}

	public Cursor fetchCompany() {
		SQLiteDatabase sqliteDatabase = this.getReadableDatabase();
		Cursor c = sqliteDatabase.query(TABLE_COMPANIES, null, null, null, null, null,
				null);
		return c;
	}

	public Cursor fetchCursorWithId(String id) {
		SQLiteDatabase sqlitedatabase = this.getReadableDatabase();
		// The id is bound as an argument rather than spliced into the SQL. String.valueOf turns a
		// null id into the text "null", which then matches only rows whose category_id is that
		// text.
		String CATEGORIES_SELECT = "category_id = ?";
		String[] selectArgs = { String.valueOf(id) };
		Cursor c = sqlitedatabase.query(TABLE_QUESTIONS, null, CATEGORIES_SELECT, selectArgs,
				null, null, null);
		return c;
	}

	public Cursor fetchQuestionDetails(String id) {
		SQLiteDatabase sqlitedatabase = this.getReadableDatabase();
		// Matches the question's own text id, not the local _id, so duplicate inserts of one
		// question return several rows.
		String QUESTION_SELECT = "id = ?";
		String[] selectArgs = { String.valueOf(id) };
		Cursor c = sqlitedatabase.query(TABLE_QUESTIONS, null, QUESTION_SELECT, selectArgs, null,
				null, null);
		return c;
	}

	public Cursor fetchCompanyQuestionWithId(String id) {
		SQLiteDatabase sqlitedatabase = this.getReadableDatabase();
		String COMPANIES_SELECT = "companycategory_id = ?";
		String[] selectArgs = { String.valueOf(id) };
		Cursor c = sqlitedatabase.query(TABLE_COMPANY_QUESTION, null,
				COMPANIES_SELECT, selectArgs, null, null, null);
		return c;
	}

	public Cursor fetchQuestionCursor() {
		SQLiteDatabase sqliteDatabase = this.getReadableDatabase();
		Cursor c = sqliteDatabase.query(TABLE_QUESTIONS, null, null, null, null, null,
				null);

		return c;
	}

	/**
	 * Removes all rows but keeps the tables; with autoincrement keys SQLite keeps its sequence
	 * counters, so new rows continue numbering after the deleted ones.
	 */
	public void deleteData() {
		SQLiteDatabase sqliteDatabase = this.getWritableDatabase();
		sqliteDatabase.execSQL("delete from " + TABLE_CATEGORIES);
		sqliteDatabase.execSQL("delete from " + TABLE_QUESTIONS);
		sqliteDatabase.execSQL("delete from " + TABLE_COMPANIES);
		sqliteDatabase.execSQL("delete from " + TABLE_COMPANY_QUESTION);
	}
}
