/*
 * Shows one post as the list header with its replies below, and lets a logged-in user add a reply.
 * onCreate reads the post from the intent, shows cached replies at once, then load() merges cached
 * and server replies and their authors on a worker thread and sends POSTS_LIST to mHandler, which
 * updates the adapter on the UI thread. The header author is resolved the same way through
 * addPostsUserInfo and GET_POSTS_USERINFO. A reply runs saveAnswerPosts, then ANSWER_SUCCESS,
 * showNewAnswerPosts, ANSWER_LIST_ADD and addAnswerToList; each worker step hands back to
 * mHandler, and postsList, userMap, pUser and newAnswerPosts are written by workers and read on
 * the UI thread.
 */
package com.alsavex.jkys.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobclick.android.MobclickAgent;
import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.jkys.Api;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.data.dao.PostsDao;
import com.alsavex.jkys.data.dao.UpdatedDao;
import com.alsavex.jkys.data.dao.UserDao;
import com.alsavex.jkys.data.pojo.Posts;
import com.alsavex.jkys.data.pojo.User;
import com.alsavex.jkys.util.HtmlFilter;
import com.alsavex.jkys.util.Utils;
import com.alsavex.jkys.view.PostsListAnswerAdapter;
import com.alsavex.jkys.view.PostsListAnswerHolder;
import com.alsavex.jkys.view.PostsListHeaderHolder;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PostsListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Message codes for mHandler; worker threads send these so that every view change happens on
	 * the handler's thread.
	 */
	private static final int POSTS_LIST = 0;
	private static final int ANSWER_SUCCESS = 1;
	private static final int ANSWER_FAIL = 2;
	private static final int ANSWER_LIST_ADD = 3;
	private static final int GET_POSTS_USERINFO = 4;
	private Posts posts;
	/**
	 * -1 marks a user with no stored account id; it disables the reply box and makes
	 * saveAnswerPosts do nothing.
	 */
	private long user_id;
	private PostsListAnswerAdapter adapter;
	private List<Posts> postsList = new ArrayList<Posts>();
	private Map<String, User> userMap = new HashMap<String, User>();
	private Posts newAnswerPosts = null;
	private ListView listView;
	private int indexItem = -1;
	private Button answerBtn;
	private EditText answerET;
	/**
	 * Server id of the reply just submitted, written by the saveAnswerPosts worker and read by the
	 * showNewAnswerPosts worker.
	 */
	private long answerPid;
	private SharedPreferencesUtil userUtil = null;
	private final PostsListHeaderHolder holder = new PostsListHeaderHolder();
	/**
	 * Indexed by user type; getImage maps any type other than 0 or 1 to index 0.
	 */
	private int[] userIcon = {
			R.drawable.member,
			R.drawable.doctor	
	};
	/**
	 * The DAOs are built with this activity when the object is created and closed in onDestroy.
	 */
	private PostsDao postsDao = new PostsDao(this);
	private UserDao userDao = new UserDao(this);
	private UpdatedDao updatedDao = new UpdatedDao(this);
	private User pUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mainView.addView(LayoutInflater.from(this).inflate(
				R.layout.posts_list, null));
		listView = (ListView) findViewById(R.id.postListView);
		Intent intent = getIntent();
		// The caller must pass the post as the serializable extra "posts"; every later step
		// dereferences it.
		posts = (Posts) (intent.getSerializableExtra("posts"));
		// The header and loading rows are added before setAdapter, which older ListView versions
		// require.
		addHeaderView();
		addLoadingView(listView);
		try{
			// Cached replies are stored under the type "type_postsAnswer_" plus the post id; any
			// exception in this block is ignored, so nothing is shown until load() reports.
			postsList = postsDao.getList("type_postsAnswer_"+posts.getId());
			userMap = userDao.getList(getIds());
			adapter = new PostsListAnswerAdapter(this, postsList,
					userMap);
			listView.setAdapter(adapter);
		}catch(Exception e){
			
		}		
		listView.setOnItemClickListener(this);
		userUtil = new SharedPreferencesUtil(this, "account",
				MODE_PRIVATE);
		// An absent or empty "id" counts as logged out; a non-numeric value would make parseLong
		// throw.
		if (userUtil.get("id") == null || "".equals(userUtil.get("id"))) {
			user_id = -1;
		} else {
			user_id = Long.parseLong(userUtil.get("id"));
		}
		
		// load() only posts to mHandler, and those messages run after onCreate returns, so the
		// bottom-bar views built below already exist when its results arrive.
		load();
		showBottomBarView();
		
		bottomBarView.addView(LayoutInflater.from(this).inflate(
				R.layout.posts_list_footer, null));
		bottomBarView.setBackgroundColor(getResources().getColor(
				R.color.baseActivityBg));
		answerET = (EditText) bottomBarView
				.findViewById(R.id.postsAnswerEditText);
		
		answerBtn = (Button) bottomBarView
				.findViewById(R.id.postsAnswerButton);
		answerBtn.setOnClickListener(this);
		// Logged-out users see a disabled box with a different hint.
		if (user_id < 0) {
			answerET.setEnabled(false);
			answerBtn.setEnabled(false);
			answerET.setHint(getString(R.string.answerFrameHintStringA));
		} else {
			answerET.setHint(getString(R.string.answerFrameHintStringB));
		}	
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds the post header, its banner ad and the expand/collapse toggles, starting with the
	 * default icon and generic name until the author is resolved.
	 */
	private void addHeaderView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.posts_list_posts_item, null);
		holder.postsTitleTextView = (TextView) view
				.findViewById(R.id.postsTitleTextView);
		holder.expandButton = (Button) view.findViewById(R.id.expandButton);
		holder.postsContentTextView = (TextView) view
				.findViewById(R.id.postsContentTextView);
		holder.postsUserInfoLayout = (LinearLayout) view
				.findViewById(R.id.postsUserInfoLayout);
		holder.image = (ImageView) view.findViewById(R.id.postsUserImage);
		holder.postsTimeTextView = (TextView) view
				.findViewById(R.id.postsTimeTextView);
		holder.adLayout = (LinearLayout) view.findViewById(R.id.posts_admob);
		AdView adView = new AdView(this, AdSize.BANNER,
				"YOUR_ADMOB_PUBLISHER_ID");
		holder.adLayout.addView(adView);
		AdRequest request = new AdRequest();
		request.setTesting(false);
		adView.loadAd(request);

		holder.postsTitleTextView.setText(HtmlFilter.htmlToText(posts.getTitle()));
		holder.postsContentTextView.setText(HtmlFilter.htmlToText(posts.getContent()));
		holder.image.setImageBitmap(getImage(0));
		// An empty name makes getTimeString fall back to the generic member label until
		// GET_POSTS_USERINFO replaces it.
		holder.postsTimeTextView.setText(getTimeString("",posts.getCreated()));
	

		// The button and the title share one toggle, and whether the content is currently shown
		// decides which way it goes.
		holder.expandButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.postsContentTextView.isShown()) {
					collapse(holder.expandButton, holder.postsContentTextView,
							holder.postsUserInfoLayout);
				} else {
					expand(holder.expandButton, holder.postsContentTextView,
							holder.postsUserInfoLayout);
				}
			}

		});
		holder.postsTitleTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.postsContentTextView.isShown()) {
					collapse(holder.expandButton, holder.postsContentTextView,
							holder.postsUserInfoLayout);
				} else {
					expand(holder.expandButton, holder.postsContentTextView,
							holder.postsUserInfoLayout);
				}
			}
		});

		// The holder tag is what lets onItemClick tell the header apart from reply rows.
		view.setTag(holder);
		listView.addHeaderView(view);
		addPostsUserInfo();
	}

	/**
	 * set the behavior as folded up
	 */
	public void collapse(Button expandButton, TextView postsContentTextView,
			LinearLayout linearLayout) {

		postsContentTextView.setVisibility(View.GONE);
		expandButton.setBackgroundResource(R.drawable.arrowhead_left);
		linearLayout.setVisibility(View.GONE);

	}

	/**
	 * set the behavior as extended
	 */
	public void expand(Button expandButton, TextView postsContentTextView,
			LinearLayout linearLayout) {
		postsContentTextView.setVisibility(View.VISIBLE);
		expandButton.setBackgroundResource(R.drawable.arrowhead_down);
		linearLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Decodes the raw icon resource and scales it to 18x18; a type of 5, for example, falls back
	 * to index 0.
	 */
	private Bitmap getImage(int userType) {
		if(userType != 0 && userType != 1){
			userType = 0;
		}
		InputStream is = getResources().openRawResource(userIcon[userType]);
		Bitmap bm = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Utils.scaleImg(bm, 18, 18);
	}

	public String getTimeString(String userName, long time) {
		// Null, empty and the literal "null" are all replaced, so ("null", t) yields the generic
		// member label, " @ ", then dealTime(t).
		if(userName == null || userName.equals("") || userName.equals("null")){
			userName = getString(R.string.netMember);
		}
		return userName + " @ " + dealTime(time);
	}
	/**
	 * The cutoff is midnight 30 days back. Anything older reads "one month ago", and anything
	 * newer gets a full timestamp.
	 */
	public String dealTime(long time) {
		String timeString = "";
		Calendar c = Calendar.getInstance();
		// Example: at 10:00 today, a post 30 days and 5 hours old dates from 05:00 thirty days
		// back, after the 00:00 cutoff, so it gets a full timestamp.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.add(Calendar.DATE, -30);
		long standardTime = c.getTimeInMillis();
		if (time < standardTime) {
			timeString = getString(R.string.oneMonthAgo);
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			timeString = formatter.format(new Date(time));
		}

		return timeString;
	}
	private void addPostsUserInfo() {
		// An author id of 0 is treated as a cache miss and fetched on a worker; if that fetch
		// returns null or throws, the header keeps its placeholder.
		pUser = userDao.getUser(posts.getUser_id()+"");
		if(pUser.getId() == 0){
			new Thread(new Runnable(){
				public void run(){
				try{
				pUser = Api.getUserInfo(posts.getUser_id()+"", 0);
				if(pUser!=null){
					mHandler.sendEmptyMessage(GET_POSTS_USERINFO);
				}
				}catch(Exception e){
					
				}
								
				}
			}).start();
		
		}else{
			mHandler.sendEmptyMessage(GET_POSTS_USERINFO);
		}
		
	}
	/**
	 * Runs on the UI thread through GET_POSTS_USERINFO, after pUser has been set by the lookup or
	 * the worker.
	 */
	public void setHeaderPostsUserInfo(){
		holder.image.setImageBitmap(getImage(pUser.getType()));
		holder.postsTimeTextView.setText(getTimeString(pUser.getNickname(),posts.getCreated()));
	
		
	}
	
	/**
	 * Collects one author id per reply and removes duplicates with a HashSet, so authors 7, 7 and
	 * 9 give {"7","9"} in set order; it returns null when there are no replies.
	 */
	private String[] getIds(){
		List<String> list = new ArrayList<String>();
		for(int i = 0; i < postsList.size();i++){
			list.add(postsList.get(i).getUser_id() + "");
		}
		if(list.isEmpty()){
			return null;
		}else{
			HashSet<String> set = new HashSet<String>(list);
			return set.toArray(new String[0]);
		}

	}
	private void load() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The key under which the last-seen updated value for this post's replies is
					// stored; it is passed to the remote call.
					String api = postsDao.getApi("getPostsAnswer",posts.getId());
					List<Posts>	localList = postsDao.getList("type_postsAnswer_"+posts.getId());
					List<Posts>	remoteList = Api.getPostsAnswer(posts.getId(), updatedDao.getMaxUpdated(api));
					// With an empty cache the remote replies are stored as they are, and the
					// updated value of the last remote item becomes the new mark.
					if(localList.size()==0 &&  remoteList.size()!=0){
						postsDao.save(remoteList, "type_postsAnswer_"+posts.getId());
						updatedDao.saveOrUpdated(api, remoteList.get(remoteList.size()-1).getUpdated());
						postsList = remoteList;
						
					}else if(remoteList.size() == 0){
						postsList = localList;		
					}else{
						
						// Otherwise the lists are merged, and the cached replies for this post are
						// replaced by the merged list.
						postsList = postsDao.compare(localList, remoteList, null);
						postsDao.deleteAllByType("type_postsAnswer_"+posts.getId());
						postsDao.save(postsList, "type_postsAnswer_"+posts.getId());
						updatedDao.saveOrUpdated(api, remoteList.get(remoteList.size()-1).getUpdated());
					}			

					String[] userIds = getIds();
					Map<String, User> localMap = userDao.getList(userIds);
					// Any author missing from the cache leads to refetching all of them.
					// remoteList2 may lack some ids; those authors are not stored.
					if(userIds != null && localMap.size() != userIds.length){					
						Map<String, User> remoteList2 = Api.getUserList(userIds);
						userDao.deleteById(userIds);
						for(int i = 0; i < userIds.length;i++){
							if(remoteList2.get(userIds[i]) != null){
								userDao.saveOrUpdate(remoteList2.get(userIds[i]));
							}
						}
						userMap = remoteList2;
					}else{
						userMap = localMap;
					}
					// Only reached on success; on any exception showTimeout runs instead, and the
					// loading row stays visible.
					mHandler.sendEmptyMessage(POSTS_LIST);

				} catch (Exception e) {
					showTimeout();
				}
			}
		}).start();

	}

	@Override
	protected void onDestroy() {	
		if(postsDao != null){
			postsDao.close();
		}
		if(userDao != null){
			userDao.close();
		}
		if(updatedDao !=null){
			updatedDao.close();
		}
		
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.postsAnswerButton:
			saveAnswerPosts();
			// The analytics event fires even when saveAnswerPosts rejects the input.
			MobclickAgent.onEvent(this, "hftz");
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case POSTS_LIST:
				// An empty result still updates the adapter and hides the loading row after the
				// toast.
				if (postsList.size() == 0) {
					Toast.makeText(PostsListActivity.this,
							R.string.toast_noPostsAnswer, Toast.LENGTH_SHORT)
							.show();
				}
				adapter.setPostsList(postsList);
				adapter.setUserMap(userMap);
				loadingView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();				
				break;
			case ANSWER_SUCCESS:
				showShortToast(getString(R.string.answerPostsSuccess));
				answerET.setText("");
				answerET.clearFocus();
				// The loading dialog stays up until the showNewAnswerPosts worker hides it.
				showNewAnswerPosts(answerPid);
				break;
			case ANSWER_FAIL:
				showShortToast(getString(R.string.answerPostsFail));
				// No follow-up worker runs after a failure, so the dialog is hidden here.
				hideLoadingDialog();
				break;
			case ANSWER_LIST_ADD:
				addAnswerToList();
				break;
			case GET_POSTS_USERINFO:
				setHeaderPostsUserInfo();
				break;

			}
		}
	};

	/**
	 * Text under 5 characters, such as "good", only shows a toast. A positive id counts as
	 * success, and saveMyReply runs after ANSWER_SUCCESS is sent, so an exception there still
	 * leads to showTimeout.
	 */
	private void saveAnswerPosts() {
		if (user_id >= 0) {
			final String content = answerET.getText().toString();
			if (content.length() < 5) {
				Toast.makeText(this, R.string.toast_answerSubmitFailure, Toast.LENGTH_SHORT).show();
				return;
			}
			showLoadingDialog();
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					try{
						answerPid = Api.answerPosts(posts.getId(), posts.getForum_id(), user_id,
								content);
						if (answerPid > 0) {
							mHandler.sendEmptyMessage(ANSWER_SUCCESS);
							Api.saveMyReply(user_id, posts.getId());
						}else {
							mHandler.sendEmptyMessage(ANSWER_FAIL);
						}
					}catch(Exception e){
						showTimeout();
					}
					
				}
			}).start();
		}
	}

	private void showNewAnswerPosts(long pid) {
		// Fetches the new reply by answerPid, appends it to this post's cache and moves the
		// updated mark to it. ANSWER_LIST_ADD is sent even when the fetch returns null, and the
		// dialog is hidden whether or not an exception occurred.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					newAnswerPosts = Api
							.getPosts(answerPid);
					if(newAnswerPosts!=null){
						String api = postsDao.getApi("getPostsAnswer", posts.getId());
						List<Posts> list = new ArrayList<Posts>();
						list.add(newAnswerPosts);
						postsDao.save(list, "type_postsAnswer_" + posts.getId());
						updatedDao.saveOrUpdated(api,newAnswerPosts.getUpdated());
					}
					mHandler.sendEmptyMessage(ANSWER_LIST_ADD);
				}catch(Exception e){
					showTimeout();
				}
				hideLoadingDialog();
			}
		}).start();
	}

	/**
	 * Adds the current user from the local cache to userMap if absent, so the adapter can render
	 * the author, then appends the new reply.
	 */
	private void addAnswerToList() {
		if (newAnswerPosts != null) {
			if (!userMap.containsKey(user_id + "")) {
				User user = userDao.getUser(user_id+"");
				userMap.put(user_id + "", user);
				adapter.setUserMap(userMap);
			}
			postsList.add(newAnswerPosts);
			adapter.setPostsList(postsList);
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only reply rows carry a PostsListAnswerHolder tag; the loading row and the post header
		// (tagged with its PostsListHeaderHolder) are skipped.
		if(!(view.getTag() instanceof PostsListAnswerHolder)){
			return;
		}
		PostsListAnswerHolder holder = (PostsListAnswerHolder) view.getTag();
		// Each click on a reply row toggles its extra bar.
		LinearLayout ly = holder.extendBarLayout;
		if (ly.isShown())
			ly.setVisibility(View.GONE);
		else
			ly.setVisibility(View.VISIBLE);
	}

	/**
	 * Appends to the current text rather than replacing it.
	 */
	public void setAnswerET(String message) {
		answerET.setText(answerET.getText().toString().concat(message));
	}

}
