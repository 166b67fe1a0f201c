/*
 * Keeps the hospital name view of one related-hospital row.
 */
package com.alsavex.jkys.view;

import android.widget.TextView;

/**
 * 
 * <p>Title: RelationListHolder</p>
 * <p>Description: 相关医院ListAdapter的持有对象</p>
 */
public class RelationListHolder {
	public TextView hospitalTextView;
}
