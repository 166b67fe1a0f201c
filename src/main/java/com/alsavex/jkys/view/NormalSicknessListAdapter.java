/*
 * Feeds a list view with one row per HotSearch, each row showing only the entry's keyword in
 * normal_sickness_item. getView reuses a recycled row when it is given one, and finds that row's
 * TextView through the holder stored as the view's tag, so the lookup happens once per inflated
 * row. The list is held by reference and can be swapped with setHotList, which does not notify the
 * view.
 */
package com.alsavex.jkys.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavex.jkys.R;
import com.alsavex.jkys.data.pojo.HotSearch;

import java.util.List;

/**
 * 
 * <p>Title: NormalSicknessListAdapter</p>
 * <p>Description: 常见问题适配器ListAdapter</p>
 */
public class NormalSicknessListAdapter extends BaseAdapter {

	public NormalSicknessListAdapter(Context context,List<HotSearch> hotList) {
		this.context = context;
		this.hotList = hotList;
	}
	/**
	 * Reassigned on every getView call, so it only carries the holder of the row being bound at
	 * that moment.
	 */
	private NormalSicknessListHolder holder;
	private Context context;
	private List<HotSearch> hotList;
	@Override
	public int getCount() {
		return hotList.size();
	}

	@Override
	public Object getItem(int position) {
		return hotList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		HotSearch hotSearch = hotList.get(position);
		if (view == null){
			holder = new NormalSicknessListHolder();
			view = LayoutInflater.from(context).inflate(R.layout.normal_sickness_item, null);
			holder.normalSicknessView = (TextView)view.findViewById(R.id.normalSicknessView);
			view.setTag(holder);
		} else {
			holder = (NormalSicknessListHolder)view.getTag();
		}
		holder.normalSicknessView.setText(hotSearch.getKeyWord());
		return view;
	}
	
	public void setHotList(List<HotSearch> hotList){
		this.hotList = hotList;
	}
	
	public List<HotSearch> getHotList(){
		return hotList;
	}
}
