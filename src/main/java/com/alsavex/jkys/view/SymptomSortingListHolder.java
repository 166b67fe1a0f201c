/*
 * Keeps the name view of one symptom row for recycled rows.
 */
package com.alsavex.jkys.view;

import android.widget.TextView;

/**
 * 
 * <p>Title: SymptomSortingListHolder</p>
 * <p>Description: 症状分类ListAdapter的持有对象</p>
 */
public class SymptomSortingListHolder {
	public TextView symptomNameView;
}
