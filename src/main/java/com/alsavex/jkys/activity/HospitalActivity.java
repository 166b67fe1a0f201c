/*
 * Shows one hospital's details for the id passed in the intent. load() first reads the local DAO
 * record, and only when that record's id is not above 0 does it fetch from the server on a worker
 * thread and save the result. Both paths end by posting LOAD_HOSPITAL, and the handler then fills
 * the name and the basic-info panel on the UI thread. The two tab buttons swap the shared
 * container ly between the basic-info and resume layouts, with changeButton highlighting the
 * chosen tab. The DAO is closed in onDestroy.
 */
package com.alsavex.jkys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavex.jkys.Api;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.data.dao.HospitalDao;
import com.alsavex.jkys.data.pojo.Hospital;

public class HospitalActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The only message code; it is posted once the hospital field holds usable data.
	 */
	private static final int LOAD_HOSPITAL = 0;

	private TextView hospitalName;
	private Button basicInfoButton;
	private Button resumeButton;
	private LinearLayout ly;

	/**
	 * Built with the activity as its context during field setup; it is closed in onDestroy.
	 */
	private HospitalDao hospitalDao = new HospitalDao(HospitalActivity.this);

	private long hospitalId;
	private Hospital hospital;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the activity, letting the loader thread hand the view updates back to it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_HOSPITAL:
				// Relies on hospital having been assigned before the message was posted, by load()
				// or by the worker thread.
				hospitalName.setText(hospital.getName());
				fillHospitalBasicInfo();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mainView.addView(LayoutInflater.from(HospitalActivity.this).inflate(R.layout.hospital, null));
		mainView.setBackgroundColor(getResources().getColor(R.color.hospitalContent));
		hospitalName = (TextView) findViewById(R.id.hospitalName);
		basicInfoButton = (Button) findViewById(R.id.basicInfoButton);
		resumeButton = (Button) findViewById(R.id.resumeButton);
		ly = (LinearLayout) findViewById(R.id.extendLayout);
		basicInfoButton.setOnClickListener(this);
		resumeButton.setOnClickListener(this);
		
		// A missing extra yields 0.
		hospitalId = getIntent().getLongExtra("hospitalId", 0);
		load();
	}

	private void load() {
		hospital = hospitalDao.get(hospitalId);
		// A local record counts as cached only when its id is above 0; anything else triggers the
		// remote fetch.
		if(hospital.getId()>0){
			mHandler.sendEmptyMessage(LOAD_HOSPITAL);
		}else{
			showLoadingDialog();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// If the fetch throws, the save and the LOAD_HOSPITAL message are both
						// skipped, and only the timeout notice is shown. hideLoadingDialog below
						// runs on both paths.
						hospital = Api.getHospitalInfo(hospitalId);
						hospitalDao.save(hospital);
						mHandler.sendEmptyMessage(LOAD_HOSPITAL);
					} catch (Exception e) {
						showTimeout();
					}
					hideLoadingDialog();
				}
			}).start();
		}
	}

	private void fillHospitalBasicInfo() {

		// Clearing first keeps exactly one panel inside ly, so repeated tab clicks don't stack
		// layouts.
		ly.removeAllViews();

		ly.addView(LayoutInflater.from(HospitalActivity.this).inflate(
				R.layout.hospital_basic_info, null));
		
		// The lookups go through ly so they find the views of the layout just inflated into it.
		TextView levelView = (TextView)ly.findViewById(R.id.levelView);
		TextView addressView = (TextView)ly.findViewById(R.id.addressView);
		TextView phoneView =(TextView)ly.findViewById(R.id.phoneView);
		TextView wayView =(TextView)ly.findViewById(R.id.wayView);
		
		// Only the literal text "null" is swapped for the noMessage string; a level of "null"
		// shows noMessage, while any other value, including an empty one, is shown as is.
		levelView.setText("null".equals(hospital.getLevel())?getString(R.string.noMessage):hospital.getLevel());
		addressView.setText("null".equals(hospital.getAddress())?getString(R.string.noMessage):hospital.getAddress());
		phoneView.setText("null".equals(hospital.getPhone())?getString(R.string.noMessage):hospital.getPhone());
		wayView.setText("null".equals(hospital.getWay())?getString(R.string.noMessage):hospital.getWay());
		

	}
	
	private void fillHospitalResume() {

		ly.removeAllViews();

		ly.addView(LayoutInflater.from(HospitalActivity.this).inflate(
				R.layout.hospital_resume, null));
		
		TextView resumeView = (TextView)ly.findViewById(R.id.resumeView);
		resumeView.setText("null".equals(hospital.getDetails())?getString(R.string.noMessage):hospital.getDetails());
		
	}

	@Override
	public void onClick(View v) {
		// The tab state passed on is 1 for basic info and 2 for the resume.
		switch (v.getId()) {
		case R.id.basicInfoButton:
			changeButton(1);
			fillHospitalBasicInfo();
			break;
		case R.id.resumeButton:
			changeButton(2);
			fillHospitalResume();
			break;
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(hospitalDao!=null){
			hospitalDao.close();
		}
	}

	/**
	 * Any value other than 1 highlights the resume tab.
	 */
	private void changeButton(int buttonState) {
		if (buttonState == 1) {								
			basicInfoButton.setBackgroundResource(R.drawable.tab_list_sub_button_click);
			resumeButton.setBackgroundResource(R.drawable.tab_list_sub_button);
		} else {
			resumeButton.setBackgroundResource(R.drawable.tab_list_sub_button_click);
			basicInfoButton.setBackgroundResource(R.drawable.tab_list_sub_button);
		}
	}
}
