/*
 * Shows four fixed sorting labels read from string resources when the adapter is built. A row's
 * position is the label's index in sortingTypeList, and rows are reused through a holder kept in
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

public class ChoiceSortingListAdapter extends BaseAdapter {
	private Context context;
	private String[] sortingTypeList;
	
	public ChoiceSortingListAdapter(Context context) {
		this.context = context;
		// The order here fixes which position means which sorting type, and getCount follows the
		// array length.
		sortingTypeList 	= new String[] {context.getString(R.string.normalSorting_title),context.getString(R.string.sicknessSorting_title),context.getString(R.string.symptomSorting_title),context.getString(R.string.sectionSorting_title)};
	}

	@Override
	public int getCount() {
		return sortingTypeList.length;
	}

	@Override
	public Object getItem(int position) {
		return sortingTypeList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String sortingType = sortingTypeList[position];
		ChoiceSortingListHolder holder = null;
		// A new row is inflated only when there is none to reuse; otherwise its holder comes back
		// from the tag.
		if (convertView == null) {
			holder = new ChoiceSortingListHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.choice_sorting_item, null);
			holder.sortingTypeView = (TextView) convertView
					.findViewById(R.id.sortingTypeView);
			convertView.setTag(holder);
		} else {
			holder = (ChoiceSortingListHolder) convertView.getTag();
		}

		holder.sortingTypeView.setText(sortingType);

		return convertView;
	}

}
