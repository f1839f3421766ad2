/*
 * Pairs a display name with a server id, both strings set once in the constructor and only read
 * afterwards.
 */
package com.android.content;

/**
 * One row of the category or company list: the name shown and the server id sent on a click.
 */
public class CategoryItem {
	private String name;
	private String id;

	public CategoryItem(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
}
