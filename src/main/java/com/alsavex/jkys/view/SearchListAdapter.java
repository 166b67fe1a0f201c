/*
 * Shows search results as questions, each with a shortened title and a bracketed department name,
 * using the same layout and holder as QuestionListAdapter. This adapter starts with an empty list,
 * so getCount is 0 until setQuestionList supplies results. The setter does not notify the view.
 * The KeshiDao passed to the constructor resolves department names each time a row is bound.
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
import com.alsavex.jkys.data.pojo.Question;
import com.alsavex.jkys.util.StringCutterUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>Title: SearchListAdapter</p>
 * <p>Description: 搜索ListAdapter</p>
 */
public class SearchListAdapter extends BaseAdapter {

	public SearchListAdapter(Context context,KeshiDao dao) {
		this.context = context;
		keshiDao = dao;
	}

	private QuestionListHolder holder;
	private Context context;
	/**
	 * Empty rather than null, so getCount and getView work before the first search has run.
	 */
	private List<Question> questionList = new ArrayList<Question>();
	private KeshiDao keshiDao;

	@Override
	public int getCount() {
		return questionList.size();
	}

	@Override
	public Object getItem(int position) {
		return questionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		Question question = questionList.get(position);
		if (view == null) {
			holder = new QuestionListHolder();
			view = LayoutInflater.from(context).inflate(R.layout.question_list_item, null);
			holder.titleTextView = (TextView) view.findViewById(R.id.titleTextView);
			holder.sortTextView = (TextView) view.findViewById(R.id.sortTextView);
			view.setTag(holder);
		} else {
			holder = (QuestionListHolder) view.getTag();
		}
		// The title is cut with a limit of 32, the same as in QuestionListAdapter.
		holder.titleTextView.setText(StringCutterUtil.cutString(question.getTitle(),32));
		holder.sortTextView.setText("[" + getKeShiName((int)question.getSection1(),(int)question.getSection2()) + "]");
		return view;
	}

	/**
	 * Falls back to the sortOther string when the DAO returns null or an empty name.
	 */
	public String getKeShiName(int keshi_1, int keshi_2) {
		String name = keshiDao.getName(keshi_1, keshi_2);
		if (name == null || "".equals(name)) {
			name = context.getString(R.string.sortOther);
		}
		return name;
	}

	public List<Question> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(List<Question> questionList) {
		this.questionList = questionList;
	}
}
