/*
 * Supplies answer rows to a list. Each row shows the answer text with tags stripped, the author's
 * name coloured by user type, and a time formatted by the hosting activity. The adapter itself is
 * the click listener for every row's copy and SMS buttons; each button carries the question title
 * and answer text in its tag. The context must be an AnswerListActivity, because getView and
 * copyToClipboard cast it.
 */
package com.alsavex.jkys.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavex.jkys.R;
import com.alsavex.jkys.activity.AnswerListActivity;
import com.alsavex.jkys.data.pojo.Answer;
import com.alsavex.jkys.data.pojo.Question;
import com.alsavex.jkys.util.HtmlFilter;

import java.util.List;

public class AnswerListAnswerAdapter extends BaseAdapter implements OnClickListener {

	private Context context;
	private List<Answer> answerList;
	private Question question;
	/**
	 * Indexed by user type 0, 1 or 2.
	 */
	private final int[] userColor = { Color.BLACK, Color.RED, Color.GREEN };
	/**
	 * Overwritten on every getView call, so it holds only the last row built.
	 */
	private AnswerListAnswerHolder holder;

	public AnswerListAnswerAdapter(Context context, List<Answer> answerList, Question question) {
		this.context = context;
		this.answerList = answerList;
		this.question = question;
	}

	public int getCount() {
		return answerList.size();
	}

	public Object getItem(int position) {
		return answerList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Answer answer = answerList.get(position);
		holder = new AnswerListAnswerHolder();
		// Each call inflates a new row and ignores convertView, so the holder set as the tag is
		// never read back here.
		convertView = LayoutInflater.from(this.context).inflate(R.layout.answer_list_item, null);
		holder.answerContentLayout = (LinearLayout) convertView.findViewById(R.id.answerContentLayout);
		holder.extendBar = (LinearLayout) convertView.findViewById(R.id.extendBar);
		holder.sendSMSButton = (Button) convertView.findViewById(R.id.sendSMSButton);
		holder.copyButton = (Button) convertView.findViewById(R.id.copyButton);
		holder.answerContentTextView = (TextView) convertView.findViewById(R.id.answerContentTextView);
		holder.answerUserName = (TextView) convertView.findViewById(R.id.answerUserName);
		holder.answerTime = (TextView) convertView.findViewById(R.id.answerTime);
		convertView.setTag(holder);

		// The stripped text is written back into the Answer, so the list data itself changes;
		// stripping again later finds no tags.
		answer.setContent(HtmlFilter.htmlToText(answer.getContent()));
		holder.answerContentTextView.setText(answer.getContent());
		holder.answerUserName.setText(formatUserName(answer.getUserName(), answer.getUserType()));
		// Throws ClassCastException if the context is not an AnswerListActivity.
		holder.answerTime.setText(((AnswerListActivity) context).dealTime(answer.getCreated()));

		// The text goes into the tag so onClick can read it without knowing the row position.
		holder.sendSMSButton.setTag(question.getTitle() + " " + answer.getContent());
		holder.copyButton.setTag(question.getTitle() + " " + answer.getContent());

		holder.sendSMSButton.setOnClickListener(this);
		holder.copyButton.setOnClickListener(this);

		return convertView;
	}

	private SpannableStringBuilder formatUserName(String userName, int userType) {
		// The literal string "null" counts as a missing name, like null or "".
		if (userName == null || userName.equals("") || userName.equals("null")) {
			userName = context.getString(R.string.netMember);
		}

		// unknown user types fall back to the first colour
		if (userType != 0 && userType != 1 && userType != 2) {
			userType = 0;
		}

		SpannableStringBuilder style = new SpannableStringBuilder(userName + context.getString(R.string.answer));
		// The colour covers only the name's characters, so for "Ann" with type 1 the first 3
		// characters are red and the appended suffix keeps the default colour.
		style.setSpan(new ForegroundColorSpan(userColor[userType]), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}


	public void onClick(View view) {
		// Both buttons share this listener, so the view id picks the action.
		switch (view.getId()) {
		case R.id.copyButton:
			copyToClipboard((String) view.getTag());
			break;
		case R.id.sendSMSButton:
			copyToSMS((String) view.getTag());
			break;
		}
	}

	public void copyToClipboard(String content) {
		((AnswerListActivity) context).setAnswerContextText(content);
	}

	public void copyToSMS(String content) {
		// "smsto:" with no number opens a messaging app with an empty recipient and the body
		// filled from "sms_body". startActivity throws ActivityNotFoundException when no app
		// handles it.
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", content);
		context.startActivity(intent);
	}

	/**
	 * The list is not redrawn until notifyDataSetChanged is called.
	 */
	public void setAnswerList(List<Answer> answerList) {
		this.answerList = answerList;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}
}
