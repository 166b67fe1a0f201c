/*
 * Lists question sections, one name per row, and gives each row's TextView an id equal to its
 * position. Holders are kept as view tags, so the id change does not stop recycled rows from being
 * refilled.
 */
package com.alsavex.jkys.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavex.jkys.R;
import com.alsavex.jkys.data.pojo.Section;

import java.util.List;

/**
 * 普通问题分类适配器类。
 */
public class SortingAdapter extends BaseAdapter {

	public SortingAdapter(Context context, List<Section> sectionList) {
		this.context = context;
		this.sectionList = sectionList;
	}

	private Context context;
	private List<Section> sectionList;
	/**
	 * Holds whichever section getView bound most recently.
	 */
	private Section section;

	@Override
	public int getCount() {
		return sectionList.size();
	}

	@Override
	public Object getItem(int position) {
		return sectionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		section = sectionList.get(position);
		SortingHolder holder;
		if (view == null) {
			holder = new SortingHolder();
			view = LayoutInflater.from(context).inflate(R.layout.sorting_item, null);
			holder.sectionTextView = (TextView)view.findViewById(R.id.sectionButton);
			view.setTag(holder);
		} else {
			holder = (SortingHolder) view.getTag();
		}
		holder.sectionTextView.setText(section.getName());
		// For example, position 3 gets id 3. After this the view no longer carries
		// R.id.sectionButton, so findViewById with that id would miss it; the holder in the tag is
		// what lets a reused row find its TextView again.
		holder.sectionTextView.setId(position);

		return view;
	}
	
	public void setSectionList(List<Section> sectionList){
		this.sectionList = sectionList;
	}
}
