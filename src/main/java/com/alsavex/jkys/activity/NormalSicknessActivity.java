/*
 * Shows a list of hot-search sickness entries and keeps a local copy of them. load() reads the
 * cached rows through HotSearchDao, then fetches newer rows from Api on a background thread. It
 * stores either the new rows, the cache or a merge of both. It then signals mHandler, which
 * updates the adapter on the main thread. Tapping an entry whose id is not 0 opens the question
 * list for that entry's keyword.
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
import com.alsavex.jkys.Api;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.data.dao.HotSearchDao;
import com.alsavex.jkys.data.dao.UpdatedDao;
import com.alsavex.jkys.data.pojo.HotSearch;
import com.alsavex.jkys.view.NormalSicknessListAdapter;

import java.util.ArrayList;
import java.util.List;

public class NormalSicknessActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	
	private ListView listView;
	private NormalSicknessListAdapter adapter;
	/**
	 * The worker thread in load() replaces this list as a whole, and mHandler then passes it to
	 * the adapter.
	 */
	private List<HotSearch> sicknessList = new ArrayList<HotSearch>();
	private UpdatedDao updatedDao = new UpdatedDao(this);
	private HotSearchDao hotSearchDao = new HotSearchDao(this);
	/**
	 * limit and offset go to the API call. offset stays 0 here, so only the first page is asked
	 * for. limit also bounds the merge done by compare.
	 */
	private int limit = 20;
	private int offset = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mainView.addView(LayoutInflater.from(this).inflate(R.layout.normal_sickness_list, null));
		
		listView = (ListView) this.findViewById(R.id.listView);
		addLoadingView(listView);
		adapter = new NormalSicknessListAdapter(this, sicknessList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		topBarViewHolder.centerView.setText(R.string.normalSorting_title);

		load();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps on the loading view are ignored, and entries with id 0 open nothing.
		if (view != loadingView) {
			HotSearch hot = sicknessList.get(position);
			if (hot.getId() != 0) {
				ActivityManager.toSortingQuestionListActivity(this,
						hot.getKeyWord());
			}
		}
	}

	public void load() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The cache is read first so it can be kept when the server returns nothing new.
				List<HotSearch> list = hotSearchDao.getList();
				try {
					List<HotSearch> oldList = list;
					List<HotSearch> newList = Api.getHotSearchList(limit,
							offset, updatedDao
									.getMaxUpdated("getHotSearchList"));
					// There are three cases: an empty cache with new data replaces it, no new data
					// keeps the cache, and otherwise the two are merged and written back. The
					// stored stamp comes from the first new entry and is sent back through
					// getMaxUpdated on the next load.
					if (oldList.size() == 0 && newList.size() != 0) {
						hotSearchDao.deleteAll();
						hotSearchDao.save(newList);
						updatedDao.saveOrUpdated("getHotSearchList",
								newList.get(0).getUpdated());
						sicknessList = newList;
					}else if(newList.size() == 0){
						sicknessList = oldList;
					}else{
						oldList = hotSearchDao.compare(oldList, newList, limit);
						hotSearchDao.deleteAll();
						hotSearchDao.save(oldList);
						updatedDao.saveOrUpdated("getHotSearchList",
								newList.get(0).getUpdated());
						sicknessList = oldList;
					}
					// Views must be touched on the main thread, so the worker only signals the
					// handler.
					mHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					// On any exception the handler is not signalled, so the list is not refreshed.
					showTimeout();
				}
			};
		}).start();
	}

	/**
	 * The handler is created while the activity is built on the main thread, so handleMessage runs
	 * there. The message content is not read.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			adapter.setHotList(sicknessList);
			loadingView.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes both DAOs opened as fields when the activity is destroyed.
		if (hotSearchDao != null) {
			hotSearchDao.close();
		}
		if (updatedDao != null) {
			updatedDao.close();
		}
	}

}
