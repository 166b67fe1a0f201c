/*
 * Keeps a question row's title and department views for recycled rows.
 */
package com.alsavex.jkys.view;

import android.widget.TextView;

/**
 * 问题列表项视图持有类。
 * 
 */
public class QuestionListHolder {
	public TextView titleTextView;
	public TextView sortTextView;
}
