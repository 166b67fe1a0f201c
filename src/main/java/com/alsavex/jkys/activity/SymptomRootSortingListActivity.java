/*
 * Lists the symptoms that SymptomDao returns for 0 and opens the sorting page for the one tapped.
 * load() reads the list on a worker thread, stores it in symptomList and messages mHandler, which
 * gives the whole list to the adapter, hides the loading row and refreshes. The DAO must exist
 * before load() runs; it is closed both in finish() and in onDestroy().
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
import com.alsavex.jkys.data.dao.SymptomDao;
import com.alsavex.jkys.data.pojo.Symptom;
import com.alsavex.jkys.view.ChoiceSortingListAdapter;
import com.alsavex.jkys.view.SymptomSortingListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 症状/体征名词列表页
 *
 */
public class SymptomRootSortingListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private SymptomSortingListAdapter adapter;

	private List<Symptom> symptomList = new ArrayList<Symptom>();

	private SymptomDao symptomDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView.addView(LayoutInflater.from(this).inflate(
				R.layout.symptom_root_sorting_list, null));

		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ChoiceSortingListAdapter(this));
		listView.setOnItemClickListener(this);
		addLoadingView(listView);
		adapter = new SymptomSortingListAdapter(this, symptomList);
		// This adapter replaces the one set above, so the rows shown come from
		// SymptomSortingListAdapter.
		listView.setAdapter(adapter);
		topBarViewHolder.centerView
				.setText(R.string.symptomSorting_title);

		// Created before load(), whose worker thread reads from it.
		symptomDao = new SymptomDao(this);

		load();

	}

	@Override
	public void finish() {
		symptomDao.close();
		super.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index,
			long id) {
		if (view != loadingView) {
			// Indexes symptomList, the same list mHandler gave the adapter, so positions match the
			// rows shown; a symptom with id 0 opens nothing.
			Symptom symptom = symptomList.get(index);
			if (symptom.getId() != 0)
				ActivityManager.toSymptomSortingActivity(this, symptom);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replaces rather than appends, because load() fetches the full list in one call.
			adapter.setSymptomList(symptomList);
			loadingView.setVisibility(View.GONE);

			adapter.notifyDataSetChanged();
		}
	};

	public void load() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					symptomList = symptomDao.getList(0);
					mHandler.sendMessage(new Message());
				} catch (Exception e) {
					showTimeout();
				}
			}
		}).start();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (symptomDao != null) {
			symptomDao.close();
		}
	}

}
