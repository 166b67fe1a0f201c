/*
 * Shows the symptoms SymptomDao lists for the Symptom passed in the intent, either recommended or
 * filtered by the character picked in a gallery strip, and opens search results for a tapped name.
 * Each load() takes a number from the loads counter and sends its list to mHandler on the main
 * thread. mHandler shows only the newest load's result, appends it to the adapter's list and, when
 * the first result is empty, shows one placeholder row. A gallery tap runs reLoad(), which clears
 * the list, resets paging and the first-load flag, and picks the query before loading.
 */
package com.alsavex.jkys.activity;

import android.content.Intent;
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
import com.alsavex.jkys.data.dao.SymptomDao;
import com.alsavex.jkys.data.pojo.Symptom;
import com.alsavex.jkys.view.CharacterAdapter;
import com.alsavex.jkys.view.SymptomSortingListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *症状/体征排序列表
 *
 */
public class SymptomSortingActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private Gallery gallery;
	private CharacterAdapter charAdapter;

	private ListView listView;
	private SymptomSortingListAdapter adapter;

	private List<Symptom> symptomList = new ArrayList<Symptom>();
	// Counts the loads started, so that the handler knows the latest one.
	private int loads;

	private SymptomDao symptomDao;

	private Symptom symptom;

	/**
	 * Set by gallery taps; setRecommend() compares it with R.string.normal, and it is also the DAO
	 * filter and part of the placeholder text.
	 */
	private String character = "";
	/**
	 * Starts true, so the first load from onCreate uses the unfiltered query.
	 */
	private boolean isRecommend = true;
	private int lastItem = 0;

	/**
	 * Lets the empty-result placeholder be added only once per reLoad().
	 */
	private boolean isFirstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView.addView(LayoutInflater.from(this).inflate(
				R.layout.sickness_sorting_list, null));

		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setOnItemClickListener(this);

		charAdapter = new CharacterAdapter(this);
		gallery.setAdapter(charAdapter);

		adapter = new SymptomSortingListAdapter(this, symptomList);

		listView = (ListView) findViewById(R.id.listView);
		addLoadingView(listView);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);

		Intent intent = getIntent();
		symptom = (Symptom) intent.getSerializableExtra("symptom");

		topBarViewHolder.centerView.setText(symptom.getName());

		symptomDao = new SymptomDao(this);
		load();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both the list and the gallery report to this listener, so the parent's id tells which
		// was tapped.
		switch (parent.getId()) {
		case R.id.listView:// 列表查看
			if (view != loadingView) {
				// Placeholder rows have id 0, so tapping them opens nothing.
				Symptom s = adapter.getSymptomList().get(position);
				if (s.getId() != 0)
					ActivityManager.toSortingQuestionListActivity(this, s.getName());

			}
			break;
		case R.id.gallery:// 切换推荐和笔画查看
			character = charAdapter.getCharacters()[position];
			reLoad();
			break;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (lastItem == adapter.getCount())
		{
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the latest load's result is shown; one started for an earlier character is
			// dropped.
			if (msg.what != loads) {
				return;
			}
			// The list travels with the message, so each result stays tied to the load number it
			// was sent with.
			symptomList = (List<Symptom>) msg.obj;
			adapter.setSymptomList(appendList(adapter.getSymptomList(),
					symptomList));
			// Builds a row with id 0 whose name wraps the chosen character in two strings;
			// onItemClick skips it because of that id.
			if (adapter.getSymptomList().size() == 0 && isFirstLoad) {
				Symptom s = new Symptom();
				s.setId(0);
				s.setName(getString(R.string.symptomSorting_noSymptom1)
						+ character
						+ getString(R.string.symptomSorting_noSymptom2));

				// The received list was empty, so after this the placeholder is the adapter's only
				// row.
				symptomList.add(s);
				isFirstLoad = false;
				adapter.setSymptomList(symptomList);
			}
			loadingView.setVisibility(View.GONE);

			adapter.notifyDataSetChanged();
	
		}

	};

	public void setRecommend() {
		// E.g. picking the gallery entry whose text equals R.string.normal switches back to the
		// recommended query; any other entry filters by that character.
		if (character.equals(getString(R.string.normal))) {
			isRecommend = true;

		} else {
			isRecommend = false;
		}
	}

	/**
	 * The list is cleared and shown empty first; paging and isRecommend are then reset so that
	 * load() uses the new choice.
	 */
	public void reLoad() {
		isFirstLoad = true;
		adapter.setSymptomList(new ArrayList<Symptom>());
		adapter.notifyDataSetChanged();
		resetPage();
		setRecommend();
		load();
	}

	public void load() {
		// Incremented on the main thread before the worker starts. E.g. two quick taps make loads
		// 2 and 3; when the result tagged 2 arrives after loads became 3, mHandler drops it.
		final int load = ++loads;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<Symptom> list;
					// isRecommend and character are read when the worker runs, not when load() was
					// called; a result from an outdated load is dropped by its number anyway.
					if (isRecommend)
						list = symptomDao.getList((int) symptom.getId());
					else
						list = symptomDao.getList(
								(int) symptom.getId(), character);
					// what carries the load number and obj the list, which is what mHandler checks
					// and unpacks.
					mHandler.sendMessage(mHandler.obtainMessage(load, list));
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
