/*
 * Lists faculties for a letter picked from a Gallery, querying FacultyDao.getListByPY on a
 * background thread and passing the rows to mHandler. Picking a letter clears the list and starts
 * a new load with a higher loads value. The handler shows only the latest load's result, appending
 * it to the adapter's list. An empty first result appears as a placeholder row with id 0, which
 * taps ignore, and a tap on a real row opens that faculty's hospital list.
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
import com.alsavex.jkys.data.dao.FacultyDao;
import com.alsavex.jkys.data.pojo.Faculty;
import com.alsavex.jkys.view.CharacterAdapter;
import com.alsavex.jkys.view.FacultySortingListAdapter;

import java.util.ArrayList;
import java.util.List;

public class FacultySortingActivity extends BaseActivity implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
	
	private ListView listView;
	private Gallery gallery;
	private FacultySortingListAdapter adapter;
	private List<Faculty> facultyList = new ArrayList<Faculty>();
	// Counts the loads started, so that the handler knows the latest one.
	private int loads;
	private CharacterAdapter charAdapter;
	private FacultyDao facultyDao = new FacultyDao(this);
	/**
	 * The query letter, "a" until a gallery item is picked; it is lowercased before querying.
	 */
	private String character = "a";
	/**
	 * Limits the empty-result placeholder to once per load cycle; reLoad sets it back to true.
	 */
	private boolean isFirstLoad = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView.addView(LayoutInflater.from(this).inflate(R.layout.faculty_sorting_list, null));
		gallery = (Gallery)findViewById(R.id.gallery);
		gallery.setOnItemClickListener(this);
		charAdapter = new CharacterAdapter(this);
		charAdapter.cutCharacters();
		gallery.setAdapter(charAdapter);
		adapter = new FacultySortingListAdapter(this, facultyList);
		listView = (ListView)findViewById(R.id.listView);
		addLoadingView(listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		topBarViewHolder.centerView.setText(R.string.facultySorting_title);
		load();
	}
	
	public void load(){
		final int load = ++loads;
		new Thread(new Runnable() {
			public void run() {
				try{
					// Here the load number travels as msg.what rather than arg1.
					mHandler.sendMessage(mHandler.obtainMessage(load, facultyDao.getListByPY(character.toLowerCase())));
				}catch(Exception e){
					e.printStackTrace();
					showTimeout();
				}
			}
		}).start();
	}
	
	public void reLoad(){
		isFirstLoad = true;
		// The adapter must be cleared first because the handler appends to whatever list the
		// adapter already holds.
		adapter.setFacultyList(new ArrayList<Faculty>());
		adapter.notifyDataSetChanged();
		load();
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list and the gallery share this listener and are told apart by the parent's id.
		switch(parent.getId()){
		case R.id.listView:
			if(view != loadingView){
				Faculty f = adapter.getFacultyList().get(position);
				// The placeholder row has id 0.
				if(f.getId() != 0){
					ActivityManager.toHospitalListActivity(FacultySortingActivity.this, f.getId(), f.getName());
				}
			}
			break;
		case R.id.gallery:
			character = charAdapter.getCharacters()[position];
			reLoad();
			break;
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only the latest load's result is shown; one started for an earlier letter is
			// dropped.
			if (msg.what != loads) {
				return;
			}
			facultyList = (List<Faculty>) msg.obj;
			adapter.setFacultyList(appendList(adapter.getFacultyList(), facultyList));
			// For example, if the letter x returns no rows after reLoad, the list is empty and
			// isFirstLoad is true, so one placeholder naming x is added and the flag is cleared.
			if(adapter.getFacultyList().size() == 0 && isFirstLoad == true){
				Faculty f = new Faculty();
				f.setId(0);
				f.setName(new StringBuilder(getString(R.string.sicknessSorting_noSickness1)).
						append(character).append(getString(R.string.sicknessSorting_noSickness2)).toString());
				facultyList.add(f);	
				isFirstLoad = false;
				adapter.setFacultyList(facultyList);	
			}			
			loadingView.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}
	};
	
	protected void onDestroy() {
		super.onDestroy();
		// Closes the DAO created as a field when the activity was built.
		if(facultyDao != null){
			facultyDao.close();
		}
	}

}
