/*
 * Provides a form for writing a new post: a title, content and a forum chosen from a spinner. The
 * spinner starts disabled; getForumAreaList fills forumAreaTextList from the local forum cache, or
 * from the server on a worker thread when the cache is empty, and FORUM_AREA_LIST makes mHandler
 * call fillSpinner to bind and enable it. The top bar's right button calls publish, which
 * validates with checkInput, submits on a worker thread and reports through mHandler, and success
 * closes the screen.
 */
package com.alsavex.jkys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.mobclick.android.MobclickAgent;
import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.jkys.Api;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.data.dao.ForumDao;
import com.alsavex.jkys.data.dao.UpdatedDao;
import com.alsavex.jkys.data.pojo.Forum;

import java.util.ArrayList;
import java.util.List;

public class PublishPostsActivity extends BaseActivity implements View.OnClickListener {
	
	private static final int PUBLISH_SUCCESS = 0;
	private static final int PUBLISH_FAIL = 1;
	private static final int FORUM_AREA_LIST = 2;
	
	
	/**
	 * These two lists are kept parallel, so spinner position i maps to forum i, which checkInput
	 * relies on.
	 */
	private List<Forum> forumAreaList = new ArrayList<Forum>();
	private List<CharSequence> forumAreaTextList = new ArrayList<CharSequence>();
	private EditText titleEdit,contentEdit;
	private Spinner forumSpinner;
	private String title,content;
	private long forumId;
	private SharedPreferencesUtil userUtil = null;
	private ForumDao forumDao = new ForumDao(this);
	private UpdatedDao updatedDao = new UpdatedDao(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		mainView.addView(LayoutInflater.from(this).inflate(R.layout.publish_posts, null));
		userUtil = new SharedPreferencesUtil(this, "account",
				MODE_PRIVATE);
		titleEdit = (EditText) findViewById(R.id.publishPostsTitle);
		contentEdit = (EditText) findViewById(R.id.publishPostsContent);
		forumSpinner = (Spinner) findViewById(R.id.publishPostsArea);
		setHeaderTitle(getString(R.string.publish_posts_title));	
		forumSpinner.setEnabled(false);
		getForumAreaList();	
		topBarViewHolder.rightButton.setVisibility(View.VISIBLE);
		topBarViewHolder.rightButton.setText(R.string.publishPostsSubmit);
		topBarViewHolder.rightButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				publish();
			}		
		});

	}
	@Override
	public void onClick(View v) {

	}
	
	/**
	 * Stores title and content in fields for the publish worker. A title needs at least 5
	 * characters, and content must be 10 to 500, so 9 or 501 is rejected while 500 passes. A forum
	 * list must exist, and the spinner position indexes into it.
	 */
	private boolean checkInput(){
		title = titleEdit.getText().toString();
		content = contentEdit.getText().toString();
		if("".equals(title) || title.length() < 5){		
			showShortToast(getString(R.string.titleToShort));
			return false;
		}
		if("".equals(content) || content.length() < 10 || content.length() > 500){
			showShortToast(getString(R.string.contentToShort));
			
			return false;		
		}
		if(forumAreaList.size() == 0){
			showShortToast(getString(R.string.choiceFroumArea));
			return false;
		}else{
			forumId = forumAreaList.get(forumSpinner.getSelectedItemPosition()).getId();
			return true;
		}
	}
	public void getForumAreaList(){

		forumAreaList = forumDao.getList();
		// With an empty local cache the remote fetch runs in parallel, and only it adds titles.
		// FORUM_AREA_LIST is still sent right away with an empty list, enabling an empty spinner
		// until the worker's message refills it.
		if(forumAreaList.size()==0){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try{
						List<Forum> remotelist = Api.getForumList(updatedDao.getMaxUpdated("getForumList"));
						if(remotelist.size()!=0){
							forumDao.save(remotelist);
							// The list is sorted before the first item's updated value is saved as
							// the "getForumList" mark. On an exception the spinner stays empty.
							forumDao.sortByUpdated(remotelist);
							updatedDao.saveOrUpdated("getForumList",remotelist.get(0).getUpdated());
							forumAreaList = remotelist;
							// refill the spinner with the forums fetched from the server
							for(Forum f : remotelist){
								forumAreaTextList.add(f.getTitle());
							}
							mHandler.sendEmptyMessage(FORUM_AREA_LIST);
						}							
					}catch(Exception e){
						e.printStackTrace();
						showTimeout();
					}	
				}			
			}).start();
		} else {
			for(Forum f : forumAreaList){
				forumAreaTextList.add(f.getTitle());
			}
		}
		mHandler.sendEmptyMessage(FORUM_AREA_LIST);

	}
	/**
	 * Builds a new adapter over forumAreaTextList on each call and enables the spinner.
	 */
	public void fillSpinner(){
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,android.R.layout.simple_spinner_item,forumAreaTextList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		forumSpinner.setAdapter(adapter);
		forumSpinner.setEnabled(true);
	}
	public void publish(){
		// The analytics event fires before validation, so rejected attempts are counted too.
		MobclickAgent.onEvent(this, "ft");
		if(!checkInput()){
			return;
		}
		showLoadingDialog();
		new Thread(new Runnable(){
			@Override
			public void run() {
				try{
					// Publishing relies on a stored account id; a missing one throws here and the
					// timeout message is shown.
					long postsId = Api.publishPosts(forumId, Long.parseLong(userUtil.get("id")), title, content);
					// A returned id of 0 means failure, and any other value counts as published.
					if(postsId == 0){				
						mHandler.sendEmptyMessage(PUBLISH_FAIL);			
					}else{
						mHandler.sendEmptyMessage(PUBLISH_SUCCESS);
					}
				}catch(Exception e){
					e.printStackTrace();	
					showTimeout();
				}
				// Runs whether the request succeeded, failed or threw, so the dialog never stays
				// open.
				hideLoadingDialog();
			}
			
		}).start();
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case PUBLISH_SUCCESS:
				showShortToast(getString(R.string.publishPostsSuccess));
				PublishPostsActivity.this.finish();
				break;
			case PUBLISH_FAIL:
				showShortToast(getString(R.string.publishPostsFail));
				break;
			case FORUM_AREA_LIST:
				fillSpinner();
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(forumDao !=null){
			forumDao.close();
		}
		if(updatedDao != null){
			updatedDao.close();
		}
	}

}
