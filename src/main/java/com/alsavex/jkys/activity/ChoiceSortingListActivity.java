/*
 * Shows the rows of ChoiceSortingListAdapter and turns a tap on row 0, 1, 2 or 3 into one of four
 * ActivityManager navigation calls. The back action returns to the main activity.
 */
package com.alsavex.jkys.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsavex.jkys.ActivityManager;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.view.ChoiceSortingListAdapter;

public class ChoiceSortingListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final int TYPE_1 = 0;
	private static final int TYPE_2 = 1;
	private static final int TYPE_3 = 2;
	private static final int TYPE_4 = 3;

	private ListView listView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView.addView(LayoutInflater.from(this).inflate(R.layout.choice_sorting_list, null));
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ChoiceSortingListAdapter(this));
		listView.setOnItemClickListener(this);
		// The title goes on the top bar supplied by BaseActivity.
		topBarViewHolder.centerView.setText(R.string.choiceSorting_title);
	}

	public void onClick(View view) {

	}

	/**
	 * The switch goes by row position, so the TYPE_ values must match the adapter's row order; any
	 * other position does nothing.
	 */
	public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
		switch (index) {
		case TYPE_1:
			ActivityManager.toNormalSicknessListActivity(this);
			break;
		case TYPE_2:
			ActivityManager.toSicknessSortingActivity(this);
			break;
		case TYPE_3:
			ActivityManager.toSymptomRootSortingListActivity(this);
			break;
		case TYPE_4:
			ActivityManager.toSortingActivity(this);
			break;
		}
	}

	public void onBack() {
		ActivityManager.toMainActivity(this, "", false);
	}

	public void search() {

	}

}
