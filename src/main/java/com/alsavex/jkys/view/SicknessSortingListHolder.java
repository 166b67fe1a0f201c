/*
 * Keeps the name view of one sickness row for recycled rows.
 */
package com.alsavex.jkys.view;

import android.widget.TextView;

/**
 * 
 * <p>Title: SicknessSortingListHolder</p>
 * <p>Description: SicknessSortingListAdapter的持有对象</p>
 */
public class SicknessSortingListHolder {
	public TextView sicknessNameView;
}
