/*
 * Lists the top-level sections read from the local database and opens the subsection screen for a
 * tapped section. The list is read on the main thread in onCreate and handed to the adapter
 * through mHandler.
 */
package com.alsavex.jkys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsavex.jkys.ActivityManager;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.data.dao.KeshiDao;
import com.alsavex.jkys.data.pojo.Section;
import com.alsavex.jkys.view.SortingAdapter;

import java.util.List;

public class SortingActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private SortingAdapter adapter;	
	private List<Section> sectionList;
	private static final int SECTION_LIST = 0;
	private ListView listView;	
	private KeshiDao keshiDao = new KeshiDao(this);
	
	private Handler mHandler = new Handler() {
		@Override public void handleMessage (Message msg) {			
			switch (msg.what) {
			case SECTION_LIST:
				adapter.setSectionList(sectionList);
				loadingView.setVisibility(View.GONE); 
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView.addView(LayoutInflater.from(this).inflate(R.layout.sorting, null));
		
		mainView.setBackgroundResource(R.drawable.sorting_bar);
		
		loadSectionList();
		
		listView = (ListView) findViewById(R.id.listView);
		adapter = new SortingAdapter(this, sectionList);
				
		addLoadingView(listView);
		listView.setAdapter(adapter);		
		listView.setOnItemClickListener(this);
		
		topBarViewHolder.centerView.setText(R.string.sectionSorting_title);
	}	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// Any exception thrown while opening a section is caught and ignored.
		try {
			if (view != loadingView) {
				Section section = sectionList.get(index);
				
				// Sections with id 0 are not opened.
				if (section.getId() != 0) {
					ActivityManager.toSecondarySortingActivity(this, section);
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	// 调用数据库获取数据
	public void loadSectionList() {
		// Parent id 0 selects top-level sections.
		sectionList = keshiDao.getList(0); // 从数据库获取数据0代表父级部门
		
		// The message is handled after onCreate returns, so the adapter built from the same list
		// exists by then; handling it also hides the loading row.
		mHandler.sendEmptyMessage(SECTION_LIST);
	}
	
	// 资源回收
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Closes the DAO.
		if (keshiDao != null) {
			keshiDao.close();
		}
	}
}
