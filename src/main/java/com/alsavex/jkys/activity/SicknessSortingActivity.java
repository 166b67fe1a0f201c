/*
 * Lists sicknesses either from the recommended keyword list or by the initial picked from a
 * gallery of characters. Each pick clears the list and starts a background load, numbered through
 * loads so that mHandler shows only the newest result. When a first load comes back empty, a
 * single id-0 row naming the character is shown, and taps on it are ignored.
 */
package com.alsavex.jkys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;

import com.alsavex.jkys.ActivityManager;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.data.dao.SicknessDao;
import com.alsavex.jkys.data.dao.SicknessKeywordDao;
import com.alsavex.jkys.data.pojo.Sickness;
import com.alsavex.jkys.view.CharacterAdapter;
import com.alsavex.jkys.view.SicknessSortingListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SicknessSortingActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
	private Gallery gallery;
	private ListView listView;
	private CharacterAdapter charAdapter;
	private SicknessSortingListAdapter adapter;
	private List<Sickness> sicknessList = new ArrayList<Sickness>();
	// Counts the loads started, so that the handler knows the latest one.
	private int loads;
	private String character = "";
	/**
	 * True while the list comes from sicknessKeywordDao; setRecommend is not called before the
	 * first load, so that load uses this initial true.
	 */
	private boolean isRecommend = true;
	private boolean isFirstLoad = true;
	
	private SicknessDao sicknessDao = new SicknessDao(this);
	private SicknessKeywordDao sicknessKeywordDao = new SicknessKeywordDao(this);
	
	private Handler mHandler = new Handler() {
		@Override public void handleMessage(Message msg) {			
			// Only the latest load's result is shown; one started for an earlier character is
			// dropped.
			if (msg.what != loads) {
				return;
			}
			sicknessList = (List<Sickness>) msg.obj;
			// Added to what the adapter holds; reLoad empties the adapter first, so this is
			// normally the whole result.
			adapter.setSicknessList(appendList(adapter.getSicknessList(), sicknessList));
			
			// reLoad sets isFirstLoad and this branch clears it, so the placeholder is added at
			// most once per pick.
			if (adapter.getSicknessList().size() == 0 && isFirstLoad) {
				Sickness s = new Sickness();
				s.setId(0);
				// The row's text is the two string resources with the picked character between
				// them.
				s.setName(getString(R.string.sicknessSorting_noSickness1) + character + getString(R.string.sicknessSorting_noSickness2));
				
				sicknessList.add(s);
				
				isFirstLoad = false;
				adapter.setSicknessList(sicknessList);
			}

			// Not reached when a load throws, because no message is sent then.
			loadingView.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView.addView(LayoutInflater.from(this).inflate(R.layout.sickness_sorting_list, null));
		
		// 首先获得不同字母开头的疾病
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setOnItemClickListener(this);
		charAdapter = new CharacterAdapter(this);		
		gallery.setAdapter(charAdapter);
		
		// 加载疾病
		adapter = new SicknessSortingListAdapter(this, sicknessList);		
		
		listView = (ListView) findViewById(R.id.listView);
		addLoadingView(listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		
		topBarViewHolder.centerView.setText(R.string.sicknessSorting_title);
		
		load();
	}
	
	public void setRecommend() {
		// isRecommend is true only when the picked character equals the R.string.normal label.
		if (character.equals(getString(R.string.normal))) {
			isRecommend = true; 
		}else {
			isRecommend = false;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list and the gallery share this listener and are told apart by the parent's id.
		switch (parent.getId()) {
		case R.id.listView:
			if (view != loadingView) {
				Sickness s = adapter.getSicknessList().get(position);
				
				if (s.getId() != 0) {
					ActivityManager.toSortingQuestionListActivity(this, s.getName());
				}
			}
			
			break;
		case R.id.gallery:
			// The gallery position indexes the adapter's character array.
			character = charAdapter.getCharacters()[position];
			reLoad();
			break;
		}
		
	}
		
	// 监听滑动
	@Override 
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}	
	
	public void reLoad() {
		isFirstLoad = true;
		
		adapter.setSicknessList(new ArrayList<Sickness>());
		
		adapter.notifyDataSetChanged();
		resetPage();
				
		setRecommend();
		load();
	}
	
	public void load() {
		// Picking two characters quickly starts loads 2 and 3; if the result of load 2 arrives
		// last, its what of 2 no longer equals loads and it is dropped.
		final int load = ++loads;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					List<Sickness> list;
					if (isRecommend) {
						list = sicknessKeywordDao.getList();
					}else {
						list = sicknessDao.getListByCharacter(character);
					}
										
					// The load number travels as the message's what and the list as its obj.
					mHandler.sendMessage(mHandler.obtainMessage(load, list));
				} catch (Exception e) {
					showTimeout();
				}
			}
		}).start();
	}	

	// 资源回收
	@Override
	protected void onDestroy() {
		// Closes both DAOs.
		super.onDestroy();
		
		if (sicknessDao != null) {
			sicknessDao.close();
		}
		
		if (sicknessKeywordDao != null) {
			sicknessKeywordDao.close();
		}
	}		
}
