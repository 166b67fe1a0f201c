/*
 * Lists the user's questions, one row per question, showing the title passed through
 * StringCutterUtil with a limit of 24, the section name in brackets and, when there are new
 * answers, an icon with their count. Section names come from KeshiDao with an "other" fallback.
 * Rows are reused through a holder in each view's tag.
 */
package com.alsavex.jkys.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavex.jkys.R;
import com.alsavex.jkys.data.dao.KeshiDao;
import com.alsavex.jkys.data.pojo.Question;
import com.alsavex.jkys.util.StringCutterUtil;

import java.util.List;

public class MyQuestionListAdapter extends BaseAdapter {
	private Context context;
	private List<Question> questionList;
	/**
	 * Holds the holder of the last row bound.
	 */
	private MyQuestionListHolder holder;
	private KeshiDao keshiDao;

	public MyQuestionListAdapter(Context context, KeshiDao keshiDao, List<Question> questionList) {
		this.context = context;
		this.keshiDao = keshiDao;
		this.questionList = questionList;
	}

	public int getCount() {
		return questionList.size();
	}

	public Object getItem(int position) {
		return questionList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Question question = questionList.get(position);

		if (convertView == null) {
			holder = new MyQuestionListHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.my_question_list_item, null);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			holder.sortTextView = (TextView) convertView.findViewById(R.id.sortTextView);
			holder.answerRemindNumberView = (TextView) convertView.findViewById(R.id.answerRemindNumberView);
			holder.messageImage = (ImageView) convertView.findViewById(R.id.messageImage);

			convertView.setTag(holder);
		} else {
			holder = (MyQuestionListHolder) convertView.getTag();
		}

		holder.titleTextView.setText(StringCutterUtil.cutString(question.getTitle(), 24));
		String sortName = "[" + getKeShiName((int) question.getSection1(), (int) question.getSection2()) + "]";
		holder.sortTextView.setText(sortName);

		// Any non-zero count, negative included, shows the icon and the count, so 3 shows "[3]".
		if (question.getAnswerRemind() != 0) {
			holder.messageImage.setVisibility(View.VISIBLE);
			holder.answerRemindNumberView.setVisibility(View.VISIBLE);
			holder.answerRemindNumberView.setText("[" + question.getAnswerRemind() + "]");
		} else {
			// a recycled row may still show the count of the question it showed before
			holder.messageImage.setVisibility(View.GONE);
			holder.answerRemindNumberView.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Null or "" from the DAO falls back to the sortOther string.
	 */
	public String getKeShiName(int keshi_1, int keshi_2) {
		String name = keshiDao.getName(keshi_1, keshi_2);
		if (name == null || "".equals(name)) {
			name = context.getString(R.string.sortOther);
		}
		return name;
	}

	/**
	 * The list is not redrawn until notifyDataSetChanged is called.
	 */
	public void setQuestionList(List<Question> questionList) {
		this.questionList = questionList;
	}

	public List<Question> getQuestionList() {
		return questionList;
	}
}
