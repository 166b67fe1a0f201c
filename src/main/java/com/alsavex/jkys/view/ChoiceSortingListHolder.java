/*
 * Caches the label TextView of a sorting-type row.
 */
package com.alsavex.jkys.view;

import android.widget.TextView;

public class ChoiceSortingListHolder {
	public TextView sortingTypeView;
}
