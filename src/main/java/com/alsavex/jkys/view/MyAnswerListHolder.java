package com.alsavex.jkys.view;

import android.widget.TextView;

/**
 * Tag object for a my_answer_list_item row, holding the category label and title.
 */
public class MyAnswerListHolder {
	public TextView sortTextView;
	public TextView titleTextView;
}
