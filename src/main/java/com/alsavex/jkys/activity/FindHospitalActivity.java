/*
 * Shows a hospital-finding menu by inflating find_hospital_root into the inherited mainView
 * container. Taps on its entries are then routed to other screens through ActivityManager: locate
 * opens the locate-hospital screen and sickness opens faculty sorting.
 */
package com.alsavex.jkys.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alsavex.jkys.ActivityManager;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;

public class FindHospitalActivity extends BaseActivity implements OnClickListener {

	private TextView locateText;
	private TextView sicknessText;
	private TextView areaText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutInflater factory = LayoutInflater.from(this);
		// Inflated without a parent and then attached with addView, so the findViewById calls
		// below find its children in the activity hierarchy.
		final View textEntryView = factory.inflate(R.layout.find_hospital_root, null);
		mainView.addView(textEntryView);
		
		locateText = (TextView)findViewById(R.id.locate);
		locateText.setOnClickListener(this);
		sicknessText = (TextView)findViewById(R.id.sicness);
		sicknessText.setOnClickListener(this);
		areaText = (TextView)findViewById(R.id.area);
		areaText.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Any id without a case falls through and does nothing.
		switch(view.getId()){
			case R.id.locate:
				ActivityManager.toLocateHospitalActivity(this);
				break;
			case R.id.sicness:
				ActivityManager.toFacultySortingActivity(this);
				break;
		}
	}
	
}
