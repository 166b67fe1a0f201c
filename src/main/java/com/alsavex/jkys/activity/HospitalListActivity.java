/*
 * Lists the hospitals linked to one faculty, using records the DAO calls relations. onCreate sets
 * up the list and adapter, computes today as a day number, reads the faculty id and name from the
 * intent, and starts loadRelation on a worker thread. That thread takes the local list, decides
 * from the stored update value whether the server must be asked, and may merge and save the remote
 * list. It then posts LOAD_RELATION, and the handler feeds the list to the adapter, adds a
 * placeholder when it is empty, and hides the loading row. Tapping a real row opens
 * HospitalActivity.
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
import com.alsavex.jkys.data.TimeData;
import com.alsavex.jkys.data.dao.RelationDao;
import com.alsavex.jkys.data.dao.UpdatedDao;
import com.alsavex.jkys.data.pojo.Relation;
import com.alsavex.jkys.view.RelationListAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HospitalListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final int LOAD_RELATION = 0;

	private ListView listView;
	private RelationListAdapter adapter;

	private long facultyId;
	
	/**
	 * Replaced wholesale by the worker thread and then read by the handler on the UI thread. The
	 * handler may append the placeholder row to whichever list it holds.
	 */
	private List<Relation> relationList = new ArrayList<Relation>();
	private RelationDao relationDao = new RelationDao(HospitalListActivity.this);
	private UpdatedDao updatedDao = new UpdatedDao(HospitalListActivity.this);
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_RELATION:
				adapter.setRelationList(relationList);
				// An empty result becomes one placeholder row with id 0 and the noMessage text;
				// onItemClick ignores id 0.
				if (relationList.size() == 0) {
					Relation r = new Relation();
					r.setId(0L);
					r.setHospital_name(getString(R.string.noMessage));
					relationList.add(r);
					adapter.setRelationList(relationList);
				}
				loadingView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	/**
	 * Whole days since the epoch: milliseconds divided by 86,400,000, so 1.5 days of milliseconds
	 * gives 1.
	 */
	private long today;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView.addView(LayoutInflater.from(HospitalListActivity.this).inflate(R.layout.hospital_list, null));
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(HospitalListActivity.this);
		addLoadingView(listView);
		adapter = new RelationListAdapter(HospitalListActivity.this, relationList);
		listView.setAdapter(adapter);

		Date date = new Date(); 
		today =date.getTime()/(1000*60*60*24);
		
		// A missing extra gives faculty 0; the faculty name from the intent becomes the top bar
		// title.
		facultyId = getIntent().getLongExtra("facultyId", 0);
		topBarViewHolder.centerView.setText(getIntent().getStringExtra("facultyName"));

		loadRelation();
	}

	private void loadRelation() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					//check data update
					String api = relationDao.getApi(RelationDao.API_GETRELATIONLIST, facultyId);
					
					List<Relation> relationLocalList = relationDao.getList(facultyId);
					// Shown as it is if the server can't be reached.
					relationList = relationLocalList;
					
					// The stored update value is treated as a day count, and CHECKRELATION days are
					// added. A refresh happens only once today is past that point.
					long nextCheckDay = updatedDao.getMaxUpdated(api) + TimeData.CHECKRELATION;
					if (today > nextCheckDay) {
						List<Relation> relationRemoteList = Api.getRelationList(facultyId);
						// There are three outcomes. When local is empty and remote has rows, the
						// remote list is saved as is. When remote is empty, the local list is kept
						// and no update value is written, so the next load checks the server
						// again. Otherwise compare merges the two lists, and the faculty's rows
						// are deleted and replaced by the merged list.
						if(relationLocalList.size()==0&&relationRemoteList.size()>0){
							relationDao.save(relationRemoteList);
							// This stores today*1000, not today. A maintainer changing either the
							// save or the CHECKRELATION comparison above must keep both consistent.
							updatedDao.saveOrUpdated(api, today*1000L);
							relationList = relationRemoteList;
						}else if(relationRemoteList.size()==0){
							relationList = relationLocalList;
						}else {
							relationList = relationDao.compare(relationLocalList, relationRemoteList);
							relationDao.deleteByFacultyId(facultyId);
							relationDao.save(relationList);
							updatedDao.saveOrUpdated(api, today*1000L);
						}
						
					} else {
						relationList = relationLocalList;
					}

					// The message is posted on success and on failure alike, so the loading row is
					// always hidden.
					mHandler.sendEmptyMessage(LOAD_RELATION);
				} catch (Exception e) {
					showTimeout();
					e.printStackTrace();
					// After a failure, relationList holds whatever was assigned before the throw:
					// the local list if getList succeeded, otherwise the list from the field's
					// setup.
					mHandler.sendEmptyMessage(LOAD_RELATION);
				}
			}
		}).start();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The loading row added by addLoadingView shares this listener, so clicks on it are
		// ignored.
		if(view!=loadingView){
			Relation r = adapter.getRelationList().get(position);
			if(r.getId()!=0){
				// Opens the hospital by the relation's hospital id, not by the relation's own id.
				ActivityManager.toHospitalActivity(HospitalListActivity.this, r.getHospital_id());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(relationDao!=null){
			relationDao.close();
		}
		if(updatedDao!=null){
			updatedDao.close();
		}
		
	}
}
