/*
 * Caches the views of one answer row: content, author, time and the SMS and copy buttons.
 */
package com.alsavex.jkys.view;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AnswerListAnswerHolder {
	public LinearLayout answerContentLayout;
	public LinearLayout extendBar;
	public Button sendSMSButton;
	public Button copyButton;
	public TextView answerContentTextView;
	public TextView answerUserName;
	public TextView answerTime;
}
