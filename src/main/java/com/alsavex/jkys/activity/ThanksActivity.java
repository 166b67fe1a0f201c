/*
 * Shows a list filled by ThanksAdapter with the bottom bar hidden, and closes the page when
 * onBack() is called.
 */
package com.alsavex.jkys.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.view.ThanksAdapter;

/**
 * “感谢”页面
 *
 */
public class ThanksActivity extends BaseActivity {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView.addView(LayoutInflater.from(this).inflate(R.layout.thanks, null));
		hideBottomBarView();

		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ThanksAdapter(this));
	}

	@Override
	public void onBack() {
		finish();
	}
}
