/*
 * Lists sicknesses by name only, one per row of sickness_sorting_item. getView inflates a row once
 * and afterwards reuses it through the holder kept in its tag. The list is held by reference, and
 * setSicknessList swaps it without notifying the view.
 */
package com.alsavex.jkys.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavex.jkys.R;
import com.alsavex.jkys.data.pojo.Sickness;

import java.util.List;

/**
 * 
 * <p>Title: SicknessSortingListAdapter</p>
 * <p>Description: 疾病分类适配器类</p>
 */
public class SicknessSortingListAdapter extends BaseAdapter {

	public SicknessSortingListAdapter(Context context, List<Sickness> sicknessList) {
		this.context = context;
		this.sicknessList = sicknessList;
	}

	/**
	 * Overwritten on each getView, so it carries only the holder of the row being bound.
	 */
	private SicknessSortingListHolder holder;
	private Context context;
	private List<Sickness> sicknessList;

	@Override
	public int getCount() {
		return sicknessList.size();
	}

	@Override
	public Object getItem(int position) {
		return sicknessList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		Sickness sickess = sicknessList.get(position);
		if (view == null) {
			holder = new SicknessSortingListHolder();
			view = LayoutInflater.from(context).inflate(R.layout.sickness_sorting_item, null);
			// The target view's id is sortingTypeView. SymptomSortingListAdapter inflates this
			// same layout and fills the same view.
			holder.sicknessNameView = (TextView) view.findViewById(R.id.sortingTypeView);
			view.setTag(holder);
		} else {
			holder = (SicknessSortingListHolder) view.getTag();
		}
		holder.sicknessNameView.setText(sickess.getName());
		return view;
	}

	public void setSicknessList(List<Sickness> sicknessList) {
		this.sicknessList = sicknessList;
	}

	public List<Sickness> getSicknessList() {
		return sicknessList;
	}
}
