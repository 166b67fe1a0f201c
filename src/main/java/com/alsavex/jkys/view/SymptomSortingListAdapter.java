/*
 * Lists symptoms by name only, inflating the same sickness_sorting_item layout as
 * SicknessSortingListAdapter. Each row is inflated once and then reused through the
 * SymptomSortingListHolder kept in its tag. setSymptomList swaps the list reference without
 * notifying the view, so the view must be refreshed by whoever calls it.
 */
package com.alsavex.jkys.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavex.jkys.R;
import com.alsavex.jkys.data.pojo.Symptom;

import java.util.List;

/**
 * 
 * <p>Title: SymptomSortingListAdapter</p>
 * <p>Description: 症状分类适配器</p>
 */
public class SymptomSortingListAdapter extends BaseAdapter {

	public SymptomSortingListAdapter(Context context, List<Symptom> symptomList) {
		this.context = context;
		this.symptomList = symptomList;
	}

	private SymptomSortingListHolder holder;
	private Context context;
	private List<Symptom> symptomList;

	@Override
	public int getCount() {
		return symptomList.size();
	}

	@Override
	public Object getItem(int position) {
		return symptomList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		Symptom symptom = symptomList.get(position);
		if (view == null) {
			holder = new SymptomSortingListHolder();
			view = LayoutInflater.from(context).inflate(R.layout.sickness_sorting_item, null);
			// The name goes into the view with id sortingTypeView, the same view that the sickness
			// adapter fills.
			holder.symptomNameView = (TextView) view.findViewById(R.id.sortingTypeView);
			view.setTag(holder);
		} else {
			holder = (SymptomSortingListHolder) view.getTag();
		}
		holder.symptomNameView.setText(symptom.getName());
		return view;
	}
	
	public void setSymptomList(List<Symptom> symptomList){
		this.symptomList = symptomList;
	}
	
	public List<Symptom> getSymptomList(){
		return symptomList;
	}
}
