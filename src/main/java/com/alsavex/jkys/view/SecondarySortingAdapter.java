/*
 * Lists the questions of one second-level section. Each row shows the section name, a shortened
 * title and a shortened plain-text preview of the content. All rows share one Section object, so
 * setSection changes the label on every row once the list is redrawn. Rows are recycled through
 * the SecondarySortingHolder tag. The list and the section can each be replaced without the
 * adapter notifying its view.
 */
package com.alsavex.jkys.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavex.jkys.R;
import com.alsavex.jkys.data.pojo.Question;
import com.alsavex.jkys.data.pojo.Section;
import com.alsavex.jkys.util.HtmlFilter;
import com.alsavex.jkys.util.StringCutterUtil;

import java.util.List;

/**
 * 二级分类问题列表适配器类。
 */
public class SecondarySortingAdapter extends BaseAdapter {

	public SecondarySortingAdapter(Context context,List<Question> questionList,Section section) {
		this.context = context;
		this.questionList = questionList;
		this.section = section;
	}

	private SecondarySortingHolder holder;
	private Context context;
	private List<Question> questionList;
	private Section section;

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
			holder = new SecondarySortingHolder();
			view = LayoutInflater.from(context).inflate(R.layout.secondary_sorting_item, null);
			holder.sectionNameTextView = (TextView)view.findViewById(R.id.sectionNameTextView);
			holder.questionTitleTextView = (TextView)view.findViewById(R.id.questionTitleTextView);
			holder.questionContentTextView = (TextView)view.findViewById(R.id.questionContentTextView);
			view.setTag(holder);
		} else {
			holder = (SecondarySortingHolder) view.getTag();
		}
		// Every row shows the same bracketed name, taken from the section field rather than from
		// the question.
		holder.sectionNameTextView.setText("["+section.getName()+"]");
		holder.questionTitleTextView.setText(StringCutterUtil.cutString(question.getTitle(),26));
		// The content is first converted by HtmlFilter.htmlToText and then cut with a limit of 32,
		// while the title above is cut at 26.
		holder.questionContentTextView.setText(StringCutterUtil.cutString(HtmlFilter
				.htmlToText(question.getContent()),32));
		return view;
	}
	
	public void setQuestionList(List<Question> questionList){
		this.questionList = questionList;
	}
	
	public List<Question> getQuestionList(){
		return questionList;
	}
	
	public void setSection(Section section){
		this.section = section;
	}
}
