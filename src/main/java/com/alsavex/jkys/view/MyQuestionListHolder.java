/*
 * Caches a question row's title, section, new-answer icon and count views.
 */
package com.alsavex.jkys.view;

import android.widget.ImageView;
import android.widget.TextView;

public class MyQuestionListHolder {
	public TextView sortTextView;
	public TextView titleTextView;
	public ImageView messageImage;
	public TextView answerRemindNumberView;
}
