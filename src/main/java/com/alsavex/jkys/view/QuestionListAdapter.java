/*
 * Lists questions, each row showing a shortened title and a bracketed department name found from
 * the question's two section values. The caller supplies the KeshiDao, and it is queried on every
 * getView. Rows are recycled through the QuestionListHolder tag. setQuestionList swaps the list
 * without notifying the view.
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

import java.util.List;

/**
 * 问题列表适配器。
 * 
 */
public class QuestionListAdapter extends BaseAdapter {

	public QuestionListAdapter(Context context,KeshiDao keshiDao, List<Question> questionList) {
		this.context = context;
		this.keshiDao = keshiDao;
		this.questionList = questionList;
	}

	private QuestionListHolder holder;
	private Context context;
	private List<Question> questionList;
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
		if (view == null){
			holder = new QuestionListHolder();
			view = LayoutInflater.from(context).inflate(R.layout.question_list_item, null);
			holder.titleTextView = (TextView)view.findViewById(R.id.titleTextView);
			holder.sortTextView = (TextView)view.findViewById(R.id.sortTextView);
			view.setTag(holder);
		} else {
			holder = (QuestionListHolder)view.getTag();
		}
		// The title goes through StringCutterUtil.cutString with a limit of 32 before it is shown.
		holder.titleTextView.setText(StringCutterUtil.cutString(question.getTitle(),32));
		// Both section values are cast to int before the lookup, and the resulting name is wrapped
		// in square brackets.
		holder.sortTextView.setText("["+getKeShiName((int)question.getSection1(),(int)question.getSection2())+"]");
		return view;
	}
	
	/**
	 * Returns the DAO's name for this pair when it is neither null nor empty. Otherwise it returns
	 * the sortOther string, so a question with no known department still shows a label.
	 */
	public String getKeShiName(int keshi_1,int keshi_2){
		String name = keshiDao.getName(keshi_1, keshi_2);
		if (name == null || "".equals(name)){
			name = context.getString(R.string.sortOther);
		}
		return name;
	}

	public void setQuestionList(List<Question> questionList){
		this.questionList = questionList;
	}
	
	public List<Question> getQuestionList(){
		return questionList;
	}
}
