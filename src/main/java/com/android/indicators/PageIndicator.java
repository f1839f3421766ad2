/*
 * Declares the contract for a view that tracks a ViewPager's pages; as an OnPageChangeListener it
 * receives page events, and setOnPageChangeListener accepts a further listener.
 */
package com.android.indicators;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

public interface PageIndicator extends OnPageChangeListener {

	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void setCurrentItem(int item);

	public void setOnPageChangeListener(OnPageChangeListener listener);

	public void notifyDataSetChanged();
}
