/*
 * Renders each NavDrawerItem as a drawer_list_item row, taking the icon from the item's drawable
 * resource id and the text from its title. A recycled row is refilled rather than inflated anew.
 */
package com.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.content.NavDrawerItem;
import com.optimized.bits.R;

import java.util.ArrayList;

/**
 * Backs the navigation drawer: one row with an icon and a title per item.
 */
public class NavDrawerListAdapter extends ArrayAdapter<NavDrawerItem> {

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
		super(context, 0, navDrawerItems);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating with attachToRoot false leaves attaching the row to the ListView; a non-null
		// convertView skips inflation and is only refilled.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_item, parent,
					false);
		}
		((ImageView) convertView.findViewById(R.id.icon))
				.setImageResource(getItem(position).getIcon());
		((TextView) convertView.findViewById(R.id.title)).setText(getItem(position).getTitle());
		return convertView;
	}
}
