/*
 * Feeds a list view from a list of Faculty objects, one row per entry showing its name. Each
 * inflated row stores a holder with its TextView in its tag, so a recycled row is rebound without
 * another findViewById.
 */
package com.alsavex.jkys.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavex.jkys.R;
import com.alsavex.jkys.data.pojo.Faculty;

import java.util.List;

/**
 * 科室列表适配器：每行显示一个科室名称。
 */
public class FacultySortingListAdapter extends BaseAdapter {
	private Context context;
	private List<Faculty> facultyList;
	/**
	 * Shared by all getView calls and only valid during one; each call repoints it at the current
	 * row's holder.
	 */
	private FacultySortingListHolder holder;

	public FacultySortingListAdapter(Context context, List<Faculty> facultyList) {
		this.context = context;
		this.facultyList = facultyList;
	}

	public int getCount() {
		return facultyList.size();
	}

	public Object getItem(int position) {
		return facultyList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Faculty faculty = facultyList.get(position);
		if (convertView == null) {
			holder = new FacultySortingListHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.faculty_sorting_list_item, null);
			holder.sortingTypeView = (TextView) convertView.findViewById(R.id.sortingTypeView);
			convertView.setTag(holder);
		} else {
			holder = (FacultySortingListHolder) convertView.getTag();
		}
		holder.sortingTypeView.setText(faculty.getName());
		return convertView;
	}

	public List<Faculty> getFacultyList() {
		return facultyList;
	}

	/**
	 * Replaces the backing list without notifying; the list view redraws only after
	 * notifyDataSetChanged.
	 */
	public void setFacultyList(List<Faculty> facultyList) {
		this.facultyList = facultyList;
	}
}
