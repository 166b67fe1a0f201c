/*
 * Lists the posts of one forum, chosen by the forum_id and forum_title extras, under two tabs. The
 * all tab fetches pages from Api.getAllPostsList on a worker thread and appends each page through
 * mHandler on the UI thread. It asks for the next page when scrolling stops at the end of the
 * list. The favorites tab shows the cached "type_fav_<forum_id>" posts at once, then fetches newer
 * remote posts on a worker thread, merges them into the cache and refreshes through the handler.
 * Publishing requires login.
 */
package com.alsavex.jkys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.alsavex.jkys.ActivityManager;
import com.alsavex.jkys.Api;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.data.GlobalData;
import com.alsavex.jkys.data.dao.PostsDao;
import com.alsavex.jkys.data.dao.UpdatedDao;
import com.alsavex.jkys.data.pojo.Posts;
import com.alsavex.jkys.view.ForumAreaAdapter;

import java.util.ArrayList;
import java.util.List;

public class ForumAreaActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnScrollListener {

	private ForumAreaAdapter allAdapter;
	private ForumAreaAdapter favoriteAdapter;
	
	private Button allPostsButton;
	private Button favoritePostsButton;
	private Button publishPostsButton;
	
	private ListView listView;
	
	private long forum_id;
	
	/**
	 * Index of the last visible row, set by onScroll and compared with the adapter count to detect
	 * reaching the end.
	 */
	private int lastItem = 0;
	private int scrollPage = 0;
	
	private static final int FAVORITE_POSTS = 1;
	/**
	 * The selected tab: POSTS_LIST, FAVORITE_POSTS_LIST or EDIT_POSTS. It chooses the adapter for
	 * item taps and gates paging.
	 */
	private int BUTTON_STATE;
	
	private static final int POSTS_LIST = 0;
	private static final int FAVORITE_POSTS_LIST = 1;
	
	/**
	 * Page size and start for the favorites request; this class never changes them.
	 */
	private int FAVORITE_LIMIT = 20;
	private int FAVORITE_OFFSET = 0;
	
	/**
	 * Replaced by each fetched page on the worker thread, so it holds only the latest page, not
	 * the whole list.
	 */
	private List<Posts> allList = new ArrayList<Posts>();
	private List<Posts> favoriteList = new ArrayList<Posts>();
	
	private static final int EDIT_POSTS = 2;
	
	private static final int ALL_POSTS_LIST = 0;
	
	private UpdatedDao updatedDao = new UpdatedDao(this);
	private PostsDao postsDao = new PostsDao(this);
	
	/**
	 * Created on the main thread during activity construction, so its messages run on the UI
	 * thread, where adapters may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg){
			switch (msg.what) {
				case POSTS_LIST:
					List<Posts> newList = appendList(allAdapter.getPostsList(), allList);
					
					allAdapter.setPostsList(newList);
					int allSize = allAdapter.getPostsList().size();
					
					// A page shorter than the inherited limit ends paging. For example, with a
					// limit of 10 and 7 posts returned, the loading footer is hidden.
					if(allList.size() < limit){
						loadingView.setVisibility(View.GONE);
					}else{
						loadingView.setVisibility(View.VISIBLE);
					}
					
					
					allAdapter.notifyDataSetChanged();
					break;
				case FAVORITE_POSTS_LIST:
					fillFavoriteList();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.forum_area, null);
		
		mainView.addView(textEntryView);
		// Defaults to 0 if the extra is missing.
		forum_id = getIntent().getLongExtra("forum_id", 0);
		
		allPostsButton = (Button) findViewById(R.id.allButton);
		favoritePostsButton = (Button) findViewById(R.id.favoritePostsButton);
		publishPostsButton = (Button)findViewById(R.id.publishPostsButton);
		listView = (ListView)findViewById(R.id.listView);
		
		allPostsButton.setOnClickListener(this);
		favoritePostsButton.setOnClickListener(this);
		publishPostsButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		addLoadingView(listView);
		
		allAdapter = new ForumAreaAdapter(this,allList);
		favoriteAdapter = new ForumAreaAdapter(this,favoriteList);
		
		// Must follow the adapter setup, because reload sets and fills these adapters.
		updatedButtonState(ALL_POSTS_LIST);
		
		setHeaderTitle(getIntent().getStringExtra("forum_title"));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(updatedDao != null){
			updatedDao.close();
		}
		if(postsDao != null){
			postsDao.close();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.allButton:
				// Empties the shown list and resets the paging state, so the next fetch starts
				// from the first page.
				allAdapter.setPostsList(new ArrayList<Posts>());
				allAdapter.notifyDataSetChanged();
				scrollPage = 0;
				resetPage();
				updatedButtonState(ALL_POSTS_LIST);
				break;
			case R.id.favoritePostsButton:
				updatedButtonState(FAVORITE_POSTS);
				break;
			case R.id.publishPostsButton:
				if(GlobalData.getInstance().isLogin){
					ActivityManager.toPublishPostsActivity(this);
				}else{
					ActivityManager.toLoginActivity(this, EDIT_POSTS);
				}
				break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		if(view != loadingView){
			Posts p = new Posts();
			if(BUTTON_STATE == POSTS_LIST){
				p = allAdapter.getPostsList().get(position);
			}else if(BUTTON_STATE == FAVORITE_POSTS_LIST){
				p = favoriteAdapter.getPostsList().get(position);
			}
			if(p.getId() > 0){
				ActivityManager.toPostsListActivity(this, p);
			}
		}
		
	}
	
	/**
	 * which is 0 for all posts and 1 for favorites (FAVORITE_POSTS shares that value). Any other
	 * value highlights publish and sets EDIT_POSTS, for which reload loads nothing.
	 */
	private void updatedButtonState(int which){
			
		if(which == ALL_POSTS_LIST){
			allPostsButton.setBackgroundResource(R.drawable.tab_list_button_click);
			favoritePostsButton.setBackgroundResource(R.drawable.tab_list_button);
			publishPostsButton.setBackgroundResource(R.drawable.tab_list_button);
			BUTTON_STATE = POSTS_LIST;
		}else if(which == FAVORITE_POSTS_LIST){
			favoritePostsButton.setBackgroundResource(R.drawable.tab_list_button_click);
			allPostsButton.setBackgroundResource(R.drawable.tab_list_button);
			publishPostsButton.setBackgroundResource(R.drawable.tab_list_button);
			BUTTON_STATE = FAVORITE_POSTS_LIST;
		}else{
			publishPostsButton.setBackgroundResource(R.drawable.tab_list_button_click);
			allPostsButton.setBackgroundResource(R.drawable.tab_list_button);
			favoritePostsButton.setBackgroundResource(R.drawable.tab_list_button);
			BUTTON_STATE = EDIT_POSTS;
		}
		
		listView.invalidate();
		reload();
		
	}
	
	private void reload(){
		if(BUTTON_STATE == POSTS_LIST){
			listView.setAdapter(allAdapter);
			getPostsList();
		}else if(BUTTON_STATE == FAVORITE_POSTS_LIST){
			// Reads the cache synchronously so favorites appear before the network pass finishes.
			favoriteList = postsDao.getList("type_fav_" + forum_id);
			favoriteAdapter.setPostsList(favoriteList);
			listView.setAdapter(favoriteAdapter);
			favoriteAdapter.notifyDataSetChanged();
			getFavoritePosts();
		}
	}
	
	public void getPostsList(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					allList = Api.getAllPostsList(limit,offset,forum_id,0);
					mHandler.sendEmptyMessage(POSTS_LIST);
				} catch (Exception e) {
					showTimeout();
				}
				
			}
			
		}).start();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// For example, a first visible row of 5 with 6 rows visible gives lastItem 10. That
		// triggers a load when the adapter reports 10 items and scrolling has stopped.
		if(lastItem == allAdapter.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			if(BUTTON_STATE == POSTS_LIST ){
				scrollPage++;
				// nextPage moves the inherited paging state forward before the fetch.
				nextPage();
				getPostsList();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(BUTTON_STATE == POSTS_LIST){
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
	}
	
	private void getFavoritePosts(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					List<Posts> localList = postsDao.getList("type_fav_" +  forum_id);
					String api = postsDao.getApi("getAreaFavoriteList",forum_id);
					// Only posts updated after the newest time stored for this api key are
					// requested.
					List<Posts> remoteList = Api.getFavoritePostsList(FAVORITE_LIMIT, FAVORITE_OFFSET, forum_id, 0, updatedDao.getMaxUpdated(api));
					// Empty cache with remote posts: save them and record element 0's updated
					// value. No remote posts: keep the cache, which may itself be empty. Both
					// present: merge, replace the cache and record the merged list's first updated
					// value.
					if(localList.size() == 0 && remoteList.size() !=0){
						postsDao.save(remoteList,"type_fav_" +  forum_id);
						postsDao.sortByUpdated(remoteList);
						updatedDao.saveOrUpdated(api, remoteList.get(0).getUpdated());
						favoriteList = remoteList;
					}else if(remoteList.size() == 0){
						favoriteList = localList;
					}else{
						favoriteList = postsDao.compare(localList, remoteList);
						postsDao.deleteAllByType("type_fav_" + forum_id);
						postsDao.save(favoriteList, "type_fav_" + forum_id);
						updatedDao.saveOrUpdated(api, favoriteList.get(0).getUpdated());
					}
					
					mHandler.sendEmptyMessage(FAVORITE_POSTS_LIST);
				} catch (Exception e) {
					showTimeout();
				}
			}
			
		}).start();
	}
	
	/**
	 * Runs on the UI thread from the handler. An empty list gets one placeholder post with id -1
	 * titled noMessage, which onItemClick ignores.
	 */
	public void fillFavoriteList(){
		favoriteAdapter.setPostsList(favoriteList);
		
		if(favoriteAdapter.getPostsList().size() == 0){
			Posts p = new Posts();
			p.setId(-1);
			p.setTitle(getString(R.string.noMessage));
			p.setContent("");
			favoriteList.add(p);
			favoriteAdapter.setPostsList(favoriteList);
		}
		
		loadingView.setVisibility(View.GONE);
		favoriteAdapter.notifyDataSetChanged();
	}
	
}
