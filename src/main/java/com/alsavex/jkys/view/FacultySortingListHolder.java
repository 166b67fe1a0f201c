/*
 * Caches the label TextView of a faculty sorting row.
 */
package com.alsavex.jkys.view;

import android.widget.TextView;

public class FacultySortingListHolder {
	public TextView sortingTypeView;
}
