/*
 * Holds a drawer row's title and its drawable resource id, set once in the constructor and only
 * read afterwards.
 */
package com.android.content;

/**
 * One row of the navigation drawer: its title and the resource id of its icon.
 */
public class NavDrawerItem {
	private String title;
	private int icon;

	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
