/*
 * Feeds a list view from a list of Relation objects, one row per entry showing the hospital name
 * from getHospital_name; each row keeps its TextView in a holder stored in its tag.
 */
package com.alsavex.jkys.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavex.jkys.R;
import com.alsavex.jkys.data.pojo.Relation;

import java.util.List;

/**
 * 医院列表适配器：每行显示一家医院的名称。
 */
public class RelationListAdapter extends BaseAdapter {
	private Context context;
	private List<Relation> relationList;
	/**
	 * Shared by all getView calls and only valid during one; each call repoints it at the current
	 * row's holder.
	 */
	private RelationListHolder holder;

	public RelationListAdapter(Context context, List<Relation> relationList) {
		this.context = context;
		this.relationList = relationList;
	}

	public int getCount() {
		return relationList.size();
	}

	public Object getItem(int position) {
		return relationList.get(position);
	}

	/**
	 * Ids are row positions, not relation ids.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Relation relation = relationList.get(position);
		if (convertView == null) {
			holder = new RelationListHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.hospital_list_item, null);
			holder.hospitalTextView = (TextView) convertView.findViewById(R.id.hospitalTextView);
			convertView.setTag(holder);
		} else {
			holder = (RelationListHolder) convertView.getTag();
		}
		holder.hospitalTextView.setText(relation.getHospital_name());
		return convertView;
	}

	public List<Relation> getRelationList() {
		return relationList;
	}

	/**
	 * Replaces the list without notifying; rows change only after notifyDataSetChanged.
	 */
	public void setRelationList(List<Relation> relationList) {
		this.relationList = relationList;
	}
}
