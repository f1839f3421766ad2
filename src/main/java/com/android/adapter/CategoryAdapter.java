package com.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.content.CategoryItem;
import com.optimized.bits.R;

import java.util.ArrayList;

/**
 * Backs the category or company list. Each row holds the server id in R.id.pid (hidden) and the
 * name in R.id.name, which CategoryActivity reads back on a click.
 */
public class CategoryAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CategoryItem> categoryItems;

	public CategoryAdapter(Context context, ArrayList<CategoryItem> categoryItems) {
		this.context = context;
		this.categoryItems = categoryItems;
	}

	@Override
	public int getCount() {
		return categoryItems.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.pid)).setText(categoryItems.get(position).getId());
		((TextView) convertView.findViewById(R.id.name)).setText(categoryItems.get(position).getName());
		return convertView;
	}
}
