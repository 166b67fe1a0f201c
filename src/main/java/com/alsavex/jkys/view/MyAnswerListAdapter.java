/*
 * Lists the user's answers, one row per answer, showing the answered question's section name in
 * brackets and its title passed through StringCutterUtil with a limit of 32. Section names come
 * from KeshiDao, with the "other" string as fallback. Rows are reused through a holder kept in
 * each view's tag.
 */
package com.alsavex.jkys.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavex.jkys.R;
import com.alsavex.jkys.data.dao.KeshiDao;
import com.alsavex.jkys.data.pojo.Answer;
import com.alsavex.jkys.data.pojo.Question;
import com.alsavex.jkys.util.StringCutterUtil;

import java.util.List;

public class MyAnswerListAdapter extends BaseAdapter {
	private Context context;
	private List<Answer> answerList;
	/**
	 * Holds the holder of the last row bound.
	 */
	private MyAnswerListHolder holder;
	private KeshiDao keshiDao;

	public MyAnswerListAdapter(Context context, KeshiDao keshiDao, List<Answer> answerList) {
		this.context = context;
		this.answerList = answerList;
		this.keshiDao = keshiDao;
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

		if (convertView == null) {
			holder = new MyAnswerListHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.my_answer_list_item, null);
			holder.sortTextView = (TextView) convertView.findViewById(R.id.sortTextView);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
			convertView.setTag(holder);
		} else {
			holder = (MyAnswerListHolder) convertView.getTag();
		}

		// Each Answer must carry its Question, or getQuestion().getSection1() throws.
		Question q = answer.getQuestion();
		// Both section ids are cast to int before lookup.
		String sortName = "[" + getKeShiName((int) q.getSection1(), (int) q.getSection2()) + "]";
		holder.sortTextView.setText(sortName);
		holder.titleTextView.setText(StringCutterUtil.cutString(q.getTitle(), 32));
		return convertView;
	}

	/**
	 * Looks up the name for the pair of ids; null or "" falls back to the sortOther string, which
	 * getView then wraps as "[...]".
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
	public void setAnswerList(List<Answer> answerList) {
		this.answerList = answerList;
	}

	public List<Answer> getAnswerList() {
		return answerList;
	}

}
