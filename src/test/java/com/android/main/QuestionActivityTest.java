/*
 * Opens QuestionActivity from category and company rows with the server running. Checks the extras
 * passed, the row contents and the difficulty icons, and the alerts for a JSON answer without
 * questions and for no connection.
 */
package com.android.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.content.CommonData;
import com.optimized.bits.R;

import org.junit.Test;

public class QuestionActivityTest extends QuizAppTest {

	@Test
	public void categoryRowOpensItsQuestionsFromTheServer() {
		CategoryActivity categories = openFromMain(R.id.categories);
		Intent open = clickRow(categories.getListView(), 1);
		assertEquals("2", open.getStringExtra("PID"));
		// Category row 1 carries PID 2 and topic 1, and its two questions come from the server.
		assertEquals(1, open.getIntExtra("topic", 0));

		ListView questions = start(QuestionActivity.class, open).getListView();
		assertEquals(2, questions.getAdapter().getCount());
		assertEquals("Palindrome check", rowText(questions, 0, R.id.title));
		assertEquals("Use two pointers.", rowText(questions, 0, R.id.resohints));
		assertEquals("Compare from both ends.", rowText(questions, 0, R.id.explanation));
		assertEquals("s.charAt(i) == s.charAt(j)", rowText(questions, 0, R.id.code));
		// Difficulty is shown as a drawable: the first question maps to beginner and the second to
		// advanced.
		assertEquals(R.drawable.beginner, icon(questions, 0));
		assertEquals(R.drawable.advanced, icon(questions, 1));
	}

	@Test
	public void companyRowOpensTheQuestionsLinkedToIt() {
		CategoryActivity companies = openFromMain(R.id.companies);
		Intent open = clickRow(companies.getListView(), 0);
		assertEquals(2, open.getIntExtra("topic", 0));

		ListView questions = start(QuestionActivity.class, open).getListView();
		assertEquals(2, questions.getAdapter().getCount());
		assertEquals("Two sum", rowText(questions, 0, R.id.title));
		assertEquals("Longest unique substring", rowText(questions, 1, R.id.title));
	}

	@Test
	public void anAnswerWithoutQuestionsOrNoConnectionShowsItsAlert() {
		Intent open = clickRow(openFromMain(R.id.categories).getListView(), 0);
		// The same intent is reused after the questions address is pointed at the categories
		// address, which gives JSON without a questions array and so the no-access alert;
		// disconnecting then gives the network alert.
		CommonData.url_all_questions = CommonData.url_all_categories;
		start(QuestionActivity.class, open);
		assertEquals(app.getString(R.string.noaccess_title), title(latestDialog()));

		disconnect();
		start(QuestionActivity.class, open);
		assertEquals(app.getString(R.string.network_title), title(latestDialog()));
	}

	/**
	 * Builds a fresh row view for the position and returns the resource id that the questionImage
	 * drawable was created from.
	 */
	static int icon(ListView list, int position) {
		ImageView image = (ImageView) list.getAdapter().getView(position, null, list)
				.findViewById(R.id.questionImage);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}
}
