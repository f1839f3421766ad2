/*
 * Carries one question's seven fields as strings, which QuestionActivity builds from a database
 * cursor, an index document or a JSON object. Every getter returns its field unchanged.
 */
package com.android.content;

/**
 * One question as QuestionAdapter shows it. The row shows the description twice: a one-line
 * preview (getDescription) and the whole text (getFullDescription).
 */
public class QuestionItem {
	private String qid;
	private String title;
	private String description;
	private String hints;
	private String explanation;
	private String code;
	private String difficulty;

	public QuestionItem(String qid, String title, String description, String hints,
			String explanation, String code, String difficulty) {
		this.qid = qid;
		this.title = title;
		this.description = description;
		this.hints = hints;
		this.explanation = explanation;
		this.code = code;
		this.difficulty = difficulty;
	}

	public String getQid() {
		return qid;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns exactly the same stored string as getDescription; any shortening of the preview
	 * happens only in how the row displays it.
	 */
	public String getFullDescription() {
		return description;
	}

	public String getHints() {
		return hints;
	}

	public String getExplanation() {
		return explanation;
	}

	public String getCode() {
		return code;
	}

	public String getDifficulty() {
		return difficulty;
	}
}
