/*
 * Turns each CategoryItem into a list_item row, reusing a recycled row when the list passes one
 * in. The id goes into the hidden pid view and the name into the name view, so a click handler can
 * read both back from the row.
 */
package com.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.content.CategoryItem;
import com.optimized.bits.R;

import java.util.ArrayList;

/**
 * Backs the category or company list. Each row holds the server id in R.id.pid (hidden) and the
 * name in R.id.name, which CategoryActivity reads back on a click.
 */
public class CategoryAdapter extends ArrayAdapter<CategoryItem> {

	public CategoryAdapter(Context context, ArrayList<CategoryItem> categoryItems) {
		// Resource 0 works here because getView inflates list_item itself instead of relying on
		// ArrayAdapter's default row layout.
		super(context, 0, categoryItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item, parent,
					false);
		}
		((TextView) convertView.findViewById(R.id.pid)).setText(getItem(position).getId());
		((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).getName());
		return convertView;
	}
}
