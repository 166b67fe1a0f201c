/*
 * Shows a forum screen with three tabs: forum sections, site-wide favourite posts, and the
 * signed-in user's posts, which split into published and answered sub-tabs. Choosing a tab sets
 * BUTTON_STATE and fills the list at once from the local database cache. It then starts a
 * background thread that merges the cache with the server's list, rewrites the cache and posts the
 * result to mHandler. Each fetch takes a new value of loads, and the handler drops any result that
 * does not carry the latest value before the matching fill method shows it. An empty result is
 * shown as one placeholder row with id -1, which taps ignore.
 */
package com.alsavex.jkys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.jkys.ActivityManager;
import com.alsavex.jkys.Api;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.data.GlobalData;
import com.alsavex.jkys.data.dao.ForumDao;
import com.alsavex.jkys.data.dao.PostsDao;
import com.alsavex.jkys.data.dao.UpdatedDao;
import com.alsavex.jkys.data.pojo.Forum;
import com.alsavex.jkys.data.pojo.Posts;
import com.alsavex.jkys.view.ForumItemListAdapter;
import com.alsavex.jkys.view.PostsListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BBSActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button forumButton, favoritePostsButton, myPostsButton, myPublishPostsButton, myAnswerPostsButton;
	private ListView listView;
	/**
	 * Starts at FORUM_LIST (0), and is later one of FORUM_LIST, FAVORITE_LIST, MY_PUBLISH_POSTS or
	 * MY_ANSWER_POSTS; MY_PUBLISH_LIST is held only until reload hands over to the published
	 * sub-tab.
	 */
	private int BUTTON_STATE;// 存储按钮状态

	/**
	 * Used as msg.what for the four fetch results; FORUM_LIST, FAVORITE_LIST and MY_PUBLISH_LIST
	 * also serve as BUTTON_STATE values.
	 */
	private static final int FORUM_LIST = 0;
	private static final int FAVORITE_LIST = 1;
	private static final int MY_PUBLISH_LIST = 2;
	private static final int MY_ANSWER_LIST = 3;
	private static final int MY_PUBLISH_POSTS = 3;
	private static final int MY_ANSWER_POSTS = 4;

	/**
	 * Tab codes passed to updatedButtonState, either from the tab buttons or from the indexBtn
	 * intent extra.
	 */
	public static final int FORUM_AREA = 0;
	public static final int MY_POSTS = 2;// 我的话题按钮
	private static final int FAVORITE_POSTS = 1;//最爱的话题按钮

	private ForumItemListAdapter forumListAdapter;
	private PostsListAdapter postsListAdapter;

	/**
	 * limit and offset are passed unchanged to the favourite-list request; nothing in this class
	 * changes them.
	 */
	private int limit = 20;
	private int offset = 0;
	/**
	 * The lists on screen: reload points them at cached rows first, and the handler later replaces
	 * them with a fetch's own list.
	 */
	private List<Forum> forumList = new ArrayList<Forum>();
	private List<Posts> postsList = new ArrayList<Posts>();
	// Counts the tab loads started, so that the handler knows the latest one.
	private int loads;

	private SharedPreferencesUtil userUtil = null;
	private ForumDao forumDao = new ForumDao(this);
	private PostsDao postsDao = new PostsDao(this);
	private UpdatedDao updatedDao = new UpdatedDao(this);

	/**
	 * Holds -1 when no usable id is stored; it is set in onCreate and refreshed on each onResume.
	 */
	private long user_id;// 登陆用户id
	/**
	 * The sub-tab bar for published and answered posts, visible only on the my-posts tab.
	 */
	private RelativeLayout rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView.addView(LayoutInflater.from(this).inflate(R.layout.bbs, null));

		forumButton = (Button) findViewById(R.id.forumButton);
		favoritePostsButton = (Button) findViewById(R.id.favoritePostsButton);
		myPostsButton = (Button) findViewById(R.id.myPostsButton);
		myPublishPostsButton = (Button) findViewById(R.id.myPublishPostsButton);
		myAnswerPostsButton = (Button) findViewById(R.id.myAnswerPostsButton);
		listView = (ListView) findViewById(R.id.listView);
		rl = (RelativeLayout) findViewById(R.id.bbsMyCenterLayout);

		forumButton.setOnClickListener(this);
		favoritePostsButton.setOnClickListener(this);
		myPostsButton.setOnClickListener(this);
		myPublishPostsButton.setOnClickListener(this);
		myAnswerPostsButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		addLoadingView(listView);

		forumListAdapter = new ForumItemListAdapter(this, forumList);
		postsListAdapter = new PostsListAdapter(this, postsList);
		userUtil = new SharedPreferencesUtil(this, "account", MODE_PRIVATE);

		// The user id is read before the first load, which may be the "my posts" tab.
		user_id = "".equals(userUtil.get("id")) ? -1 : Long.parseLong(userUtil.get("id"));
		int indexBtn = getIntent().getIntExtra("indexBtn", FORUM_AREA);// 默认加载论坛版块
		// Any value other than the three tab codes leaves BUTTON_STATE at FORUM_LIST, so the forum
		// sections still load.
		updatedButtonState(indexBtn);
		setHeaderTitle(getString(R.string.bbs_title));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Unlike onCreate, this also treats a missing (null) id as no user.
		if (userUtil.get("id") != null && !"".equals(userUtil.get("id"))) {
			user_id = Long.parseLong(userUtil.get("id").toString());
		} else {
			user_id = -1;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forumButton:
			updatedButtonState(FORUM_AREA);
			break;
		case R.id.favoritePostsButton:
			updatedButtonState(FAVORITE_POSTS);
			break;
		case R.id.myPostsButton:
			// Without a login the tab is not switched; the login screen is opened with 1 instead.
			if (!GlobalData.getInstance().isLogin) {
				ActivityManager.toLoginActivity(BBSActivity.this, 1);
				return;
			}
			updatedButtonState(MY_POSTS);
			break;
		case R.id.myPublishPostsButton:
			updatedSubButtonState(MY_PUBLISH_POSTS);
			break;
		case R.id.myAnswerPostsButton:
			updatedSubButtonState(MY_ANSWER_POSTS);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The loading row added by addLoadingView is not a data row, so a tap on it does nothing.
		if (view == loadingView) {
			return;
		}
		// Any state other than FORUM_LIST means the posts adapter is on the list.
		if (BUTTON_STATE == FORUM_LIST) {
			Forum f = forumListAdapter.getForumList().get(position);
			// Placeholder rows carry id -1, so they open nothing.
			if (f.getId() >= 0) {
				ActivityManager.toForumAreaActivity(this, f.getId(), f.getTitle());
			}
		} else {
			Posts p = postsListAdapter.getPostsList().get(position);
			if (p.getId() >= 0) {
				ActivityManager.toPostsListActivity(this, p);
			}
		}
	}

	/**
	 * Highlights the chosen tab, shows the sub-tab bar only for MY_POSTS, sets BUTTON_STATE and
	 * shows the loading row before reloading.
	 */
	private void updatedButtonState(int which) {
		if (which == FORUM_AREA) {
			forumButton.setBackgroundResource(R.drawable.tab_list_button_click);
			favoritePostsButton.setBackgroundResource(R.drawable.tab_list_button);
			myPostsButton.setBackgroundResource(R.drawable.tab_list_button);
			rl.setVisibility(View.GONE);
			BUTTON_STATE = FORUM_LIST;
		} else if (which == FAVORITE_POSTS) {
			favoritePostsButton.setBackgroundResource(R.drawable.tab_list_button_click);
			forumButton.setBackgroundResource(R.drawable.tab_list_button);
			myPostsButton.setBackgroundResource(R.drawable.tab_list_button);
			rl.setVisibility(View.GONE);
			BUTTON_STATE = FAVORITE_LIST;
		} else if (which == MY_POSTS) {
			myPostsButton.setBackgroundResource(R.drawable.tab_list_button_click);
			forumButton.setBackgroundResource(R.drawable.tab_list_button);
			favoritePostsButton.setBackgroundResource(R.drawable.tab_list_button);
			rl.setVisibility(View.VISIBLE);
			BUTTON_STATE = MY_PUBLISH_LIST;
		}
		// A fill method hides the loading row again once the latest fetch's result arrives.
		loadingView.setVisibility(View.VISIBLE);
		reload();

	}

	/**
	 * 重新加载数据
	 */
	private void reload() {
		// Cached rows go on screen first so the list is not blank while the network fetch runs,
		// and the fetch result later replaces them. The my-posts tab hands its work to the
		// published sub-tab.
		if (BUTTON_STATE == FORUM_LIST) {
			forumList = forumDao.getList();
			forumDao.sortByCreated(forumList);
			forumListAdapter.setForumList(forumList);
			listView.setAdapter(forumListAdapter);
			forumListAdapter.notifyDataSetChanged();
			getForumItemList();
		} else if (BUTTON_STATE == FAVORITE_LIST) {
			postsList = postsDao.getList("type_fav_Global");
			postsDao.sortByUpdated(postsList);
			postsListAdapter.setPostsList(postsList);
			listView.setAdapter(postsListAdapter);
			postsListAdapter.notifyDataSetChanged();
			getForumFavoriteList();
		} else if (BUTTON_STATE == MY_PUBLISH_LIST) {
			updatedSubButtonState(MY_PUBLISH_POSTS);
		}
	}

	/**
	 * 取得论坛版块
	 */
	private void getForumItemList() {
		// The value is taken on the calling thread before the worker starts, so a later tab switch
		// always gets a higher number.
		final int load = ++loads;
		new Thread(new Runnable() {
			public void run() {
				// This fetch's own list, handed to the screen by the handler.
				List<Forum> forumList;
				try {
					List<Forum> localForumList = forumDao.getList();
					// The newest updated time stored under the key getForumList is sent with the
					// request.
					List<Forum> remoteForumList = Api.getForumList(updatedDao.getMaxUpdated("getForumList"));

					// There are three cases. An empty cache with remote rows stores them all; no
					// remote rows keeps the cache; otherwise compare merges the two and the cache
					// is replaced with the merge. The first and third cases store the first item's
					// updated time for the next request.
					if (localForumList.size() == 0 && remoteForumList.size() != 0) {
						forumDao.save(remoteForumList);
						// Sorting before get(0) decides which item's updated time is stored.
						forumDao.sortByUpdated(remoteForumList);
						updatedDao.saveOrUpdated("getForumList", remoteForumList.get(0).getUpdated());
						forumList = remoteForumList;
					} else if (remoteForumList.size() == 0) {
						forumList = localForumList;
					} else {
						forumList = forumDao.compare(localForumList, remoteForumList);
						forumDao.deleteAll();
						forumDao.save(forumList);
						updatedDao.saveOrUpdated("getForumList", forumList.get(0).getUpdated());
					}
					// Whichever branch ran, the result is shown ordered by creation time.
					forumDao.sortByCreated(forumList);
					// The load number travels in arg1 so the handler can drop stale results.
					mHandler.sendMessage(mHandler.obtainMessage(FORUM_LIST, load, 0, forumList));
				} catch (Exception e) {
					// A failure sends no message, so no fill method runs and the loading row stays
					// as it is.
					showTimeout();
				}
			}
		}).start();
	}

	/**
	 * 填充论坛版块
	 */
	public void fillForumItemList() {
		// Runs on the handler's thread with forumList already set to the fetched list; an empty
		// list gets one placeholder row with id -1 and the no-message title.
		forumListAdapter.setForumList(forumList);
		if (forumListAdapter.getForumList().size() == 0) {// 没数据时
			Forum f = new Forum();
			f.setId(-1);
			f.setTitle(getString(R.string.noMessage));
			f.setDescription("");
			forumList.add(f);
			forumListAdapter.setForumList(forumList);
		}
		loadingView.setVisibility(View.GONE);
		forumListAdapter.notifyDataSetChanged();
	}

	/**
	 * 查询全站最爱帖子
	 */
	public void getForumFavoriteList() {
		// Uses the same numbering and three-case cache sync as getForumItemList, with
		// type_fav_Global as the cache key and getGlobalFavoriteList as the key for the stored
		// time. Unlike the forum list, the result is not re-sorted by creation time.
		final int load = ++loads;
		new Thread(new Runnable() {
			public void run() {
				// This fetch's own list, handed to the screen by the handler.
				List<Posts> postsList;
				try {
					List<Posts> localList = postsDao.getList("type_fav_Global");
					List<Posts> remoteList = Api.getGlobalFavoriteList(limit, offset, 0, updatedDao.getMaxUpdated("getGlobalFavoriteList"));

					if (localList.size() == 0 && remoteList.size() != 0) {
						postsDao.save(remoteList, "type_fav_Global");
						postsDao.sortByUpdated(remoteList);
						updatedDao.saveOrUpdated("getGlobalFavoriteList", remoteList.get(0).getUpdated());
						postsList = remoteList;
					} else if (remoteList.size() == 0) {
						postsList = localList;
					} else {
						postsList = postsDao.compare(localList, remoteList);
						postsDao.deleteAllByType("type_fav_Global");
						postsDao.save(postsList, "type_fav_Global");
						updatedDao.saveOrUpdated("getGlobalFavoriteList", postsList.get(0).getUpdated());
					}
					mHandler.sendMessage(mHandler.obtainMessage(FAVORITE_LIST, load, 0, postsList));
				} catch (Exception e) {
					showTimeout();
				}
			}
		}).start();
	}

	/**
	 * 
	 * 填充全站最爱帖子
	 */
	public void fillFavoriteList() {
		// Same empty-list placeholder as the forum list, built as a Posts row with id and forum id
		// -1.
		postsListAdapter.setPostsList(postsList);
		if (postsListAdapter.getPostsList().size() == 0) {
			Posts p = new Posts();
			p.setId(-1);
			p.setForum_id(-1);
			p.setTitle(getString(R.string.noMessage));
			p.setContent("");
			postsList.add(p);
			postsListAdapter.setPostsList(postsList);
		}
		loadingView.setVisibility(View.GONE);
		postsListAdapter.notifyDataSetChanged();
	}

	/**
	 * Highlights one sub-tab, stores that sub-tab's own constant in BUTTON_STATE, and reloads; it
	 * is called from the sub-tab buttons and from reload for the my-posts tab.
	 */
	public void updatedSubButtonState(int which) {
		if (which == MY_PUBLISH_POSTS) {
			myPublishPostsButton.setBackgroundResource(R.drawable.tab_list_button_click);
			myAnswerPostsButton.setBackgroundResource(R.drawable.tab_list_button);
			BUTTON_STATE = MY_PUBLISH_POSTS;
		} else if (which == MY_ANSWER_POSTS) {
			myAnswerPostsButton.setBackgroundResource(R.drawable.tab_list_button_click);
			myPublishPostsButton.setBackgroundResource(R.drawable.tab_list_button);
			BUTTON_STATE = MY_ANSWER_POSTS;
		}
		loadingView.setVisibility(View.VISIBLE);
		subReload();
	}

	/**
	 * 重新加载帖子数据
	 */
	public void subReload() {
		// The cache key comes from postsDao.getApi with the sub-tab name and user_id; the fetch
		// thread uses the same key to read and rewrite the cache.
		if (BUTTON_STATE == MY_PUBLISH_POSTS) {
			// 缓存中取出数据
			postsList = postsDao.getList(postsDao.getApi("type_myPublish", user_id));
			postsListAdapter.setPostsList(postsList);
			listView.setAdapter(postsListAdapter);
			postsListAdapter.notifyDataSetChanged();
			getMyPublishPostsList();
		} else if (BUTTON_STATE == MY_ANSWER_POSTS) {
			// 缓存中取出数据
			postsList = postsDao.getList(postsDao.getApi("type_myAnswer", user_id));
			postsListAdapter.setPostsList(postsList);
			listView.setAdapter(postsListAdapter);
			postsListAdapter.notifyDataSetChanged();
			getMyAnswerPostsList();
		}
	}

	/**
	 * 查询登陆用户发表的帖子
	 */

	public void getMyPublishPostsList() {
		// Takes two keys from getApi, one for the cached rows and one for the stored updated time,
		// then runs the same three-case sync as the forum list.
		final int load = ++loads;
		new Thread(new Runnable() {
			public void run() {
				// This fetch's own list, handed to the screen by the handler.
				List<Posts> postsList;
				try {
					String type = postsDao.getApi("type_myPublish", user_id);
					String api = postsDao.getApi("getMyPublishPostsList", user_id);
					List<Posts> localList = postsDao.getList(type);
					List<Posts> remoteList = Api.getMyPublishPostsList(0, user_id, updatedDao.getMaxUpdated(api));
					if (localList.size() == 0 && remoteList.size() != 0) {
						postsDao.save(remoteList, type);
						postsDao.sortByUpdated(remoteList);
						updatedDao.saveOrUpdated(api, remoteList.get(0).getUpdated());
						postsList = remoteList;
					} else if (remoteList.size() == 0) {
						postsList = localList;
					} else {
						postsList = postsDao.compare(localList, remoteList);
						postsDao.deleteAllByType(type);
						postsDao.save(postsList, type);
						updatedDao.saveOrUpdated(api, postsList.get(0).getUpdated());
					}
					mHandler.sendMessage(mHandler.obtainMessage(MY_PUBLISH_LIST, load, 0, postsList));
				} catch (Exception e) {
					e.printStackTrace();
					showTimeout();
				}
			}
		}).start();
	}

	/**
	 * 填充我的话题
	 */
	public void fillMyPublishPostsList() {
		// Published posts are sorted by creation time here, on the UI thread, after the handler
		// hands them over.
		postsDao.sortByCreated(postsList);
		postsListAdapter.setPostsList(postsList);
		if (postsListAdapter.getPostsList().size() == 0) {
			Posts p = new Posts();
			p.setId(-1);
			p.setForum_id(-1);
			p.setTitle(getString(R.string.noMessage));
			p.setContent("");
			postsList.add(p);
			postsListAdapter.setPostsList(postsList);
		}
		loadingView.setVisibility(View.GONE);
		postsListAdapter.notifyDataSetChanged();
	};

	/**
	 * 查询我回复的帖子列表
	 */
	public void getMyAnswerPostsList() {
		// Fetches the ids of answered posts first, and requests the posts themselves only when
		// there are ids and their count differs from the cached count. For example, 5 cached rows
		// and 5 ids skip the second request, so remoteList stays empty and the cache is shown.
		final int load = ++loads;
		new Thread(new Runnable() {
			public void run() {
				// This fetch's own list, handed to the screen by the handler.
				List<Posts> postsList;
				try {
					String type = postsDao.getApi("type_myAnswer", user_id);
					List<Posts> localList = postsDao.getList(type);
					long[] l = Api.getMyAnswerPostsIdList(user_id);
					List<Posts> remoteList = new ArrayList<Posts>();
					if (l.length > 0 && localList.size() != l.length) {
						remoteList = Api.getMyAnswerPostsList(l);
					}

					// No updated time is stored for this list, unlike the other three.
					if (localList.size() == 0 && remoteList.size() != 0) {
						postsDao.save(remoteList, type);
						postsDao.sortByUpdated(remoteList);
						postsList = remoteList;
					} else if (remoteList.size() == 0) {
						postsList = localList;
					} else {
						postsList = postsDao.compare(localList, remoteList);
						postsDao.deleteAllByType(type);
						postsDao.save(postsList, type);
					}
					mHandler.sendMessage(mHandler.obtainMessage(MY_ANSWER_LIST, load, 0, postsList));
				} catch (Exception e) {
					e.printStackTrace();
					showTimeout();
				}
			}
		}).start();

	}

	public void fillMyAnswerPostsList() {
		// Same creation-time sort and placeholder handling as fillMyPublishPostsList.
		postsDao.sortByCreated(postsList);
		postsListAdapter.setPostsList(postsList);
		if (postsListAdapter.getPostsList().size() == 0) {
			Posts p = new Posts();
			p.setId(-1);
			p.setForum_id(-1);
			p.setTitle(getString(R.string.noMessage));
			p.setContent("");
			postsList.add(p);
			postsListAdapter.setPostsList(postsList);
		}
		loadingView.setVisibility(View.GONE);
		postsListAdapter.notifyDataSetChanged();
	};

	/**
	 * 相应Handler
	 */
	private Handler mHandler = new Handler() {
		// A Handler built with no arguments is bound to the thread that constructs the activity,
		// so the fill methods run there. For example, the forum fetch takes 1, then a tap on
		// favourites takes 2, so the forum result arriving with arg1 1 is dropped.
		public void handleMessage(Message msg) {
			// A list fetched for a tab that the user has since left is dropped.
			if (msg.arg1 != loads) {
				return;
			}
			switch (msg.what) {
			case FORUM_LIST:
				// Each what value is sent only with its matching list type, which keeps these
				// unchecked casts consistent.
				forumList = (List<Forum>) msg.obj;
				fillForumItemList();
				break;
			case FAVORITE_LIST:
				postsList = (List<Posts>) msg.obj;
				fillFavoriteList();
				break;
			case MY_PUBLISH_LIST:
				postsList = (List<Posts>) msg.obj;
				fillMyPublishPostsList();
				break;
			case MY_ANSWER_LIST:
				postsList = (List<Posts>) msg.obj;
				fillMyAnswerPostsList();
				break;
			}
		}
	};

	/**
	 * Closes the three DAOs that were created as fields when the activity was built.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (forumDao != null) {
			forumDao.close();
		}
		if (updatedDao != null) {
			updatedDao.close();
		}
		if (postsDao != null) {
			postsDao.close();
		}
	}

}
