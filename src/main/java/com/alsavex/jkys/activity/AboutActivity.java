/*
 * Shows an about screen: it inflates the about layout into the base activity's main view, hides
 * the bottom bar, fills the list from AboutAdapter, and closes itself on back.
 */
package com.alsavex.jkys.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.view.AboutAdapter;

public class AboutActivity extends BaseActivity{

	private ListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.mainView.addView(LayoutInflater.from(this).inflate(R.layout.about, null));
		this.hideBottomBarView();

		listView = (ListView)findViewById(R.id.listView);
		listView.setAdapter(new AboutAdapter(this));
	}
	
	@Override
	public void onBack() {
		finish();
	}
	

}
