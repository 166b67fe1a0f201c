/*
 * Drives the ask screen: a search box and a question box that pass their text on to other screens,
 * up to four random hot-search keywords, and a list switched among four tabs. updateButtonState
 * sets BUTTON_STATE and calls reload. reload shows the tab's cached rows at once and starts a
 * worker thread, which merges cached and remote rows, rewrites the cache and posts the result to
 * mHandler. On the main thread the handler drops results of loads that a later tab switch
 * replaced, and hands the rest to a fill method that binds the list and hides the loading view.
 * Hot-search keywords take the same cache-then-fetch path.
 */
package com.alsavex.jkys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.alsavex.framework.data.BaseInfo;
import com.alsavex.jkys.ActivityManager;
import com.alsavex.jkys.Api;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.data.dao.AnswerDao;
import com.alsavex.jkys.data.dao.HotSearchDao;
import com.alsavex.jkys.data.dao.KeshiDao;
import com.alsavex.jkys.data.dao.QuestionDao;
import com.alsavex.jkys.data.dao.UpdatedDao;
import com.alsavex.jkys.data.pojo.Answer;
import com.alsavex.jkys.data.pojo.HotSearch;
import com.alsavex.jkys.data.pojo.KeyWord;
import com.alsavex.jkys.data.pojo.Question;
import com.alsavex.jkys.view.MyAnswerListAdapter;
import com.alsavex.jkys.view.MyQuestionListAdapter;
import com.alsavex.jkys.view.QuestionListAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Listens for clicks on its own buttons and on the hot-search labels, and for taps on list rows.
 * The DAOs, lists and adapters below belong to this instance.
 */
public class AskActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	
	private static final String Tag = "AskActivity";
	
	private Button searchButton;
	private Button newQuestionShowButton;
	private Button favoriteShowButton;
	private Button myQuestionShowButton;
	private Button myAnswerShowButton;
	
	private Button askButton;
	private EditText searchEdit;
	private EditText askEdit;
	
	private ListView listView;
	
	/**
	 * Passed unchanged to the answer list screen whenever a row is opened.
	 */
	private final int answerSource = 0;

	/**
	 * offset and limit go with the paged requests for newest questions, favorites and hot-search
	 * keywords. limit is also given to the DAOs' compare when those lists are merged.
	 */
	private int offset = 0;
	
	private int limit = 20;

	/**
	 * Message codes carried in msg.what. They are numbered apart from the DAO type values below:
	 * my answers, for example, is message 3 but DAO type 0.
	 */
	private final int FAVORITE_LIST = 0;
	private final int NEW_QUESTION_LIST = 1;
	private final int MY_QUESTION_LIST = 2;
	private final int MY_ANSWER_LIST = 3;
	private final static int HOT_SEARCH = 4;
	/**
	 * Type values under which each list is cached in its DAO. Favorites and my answers both use 0
	 * but live in different DAOs (questionDao and myAnswerDao), so their rows don't mix.
	 * updateButtonState also takes these values as its tab argument.
	 */
	private final static int SYS_FAVORITE_TYPE = 0;
	private final static int NEW_QUESTION_TYPE = 1;
	private final static int MY_QUESTION_TYPE = 2;
	private final static int MY_ANSWER_TYPE = 0;
	
	// 0: new questions, 1: favorites, 2: my questions, 3: my answers
	private int BUTTON_STATE = 0;
	/**
	 * The four keyword labels. Index i here is the position that onClick passes to fillSearchText,
	 * and the handler writes hotSearchList entry i into label i.
	 */
	private int[] hotSearchId = { R.id.hotSearch1, R.id.hotSearch2,
			R.id.hotSearch3, R.id.hotSearch4 };

	/**
	 * questionList backs whichever question tab is showing and is replaced by reload and by each
	 * accepted handler result. myAnswerList does the same for the answers tab.
	 */
	private List<Question> questionList = new ArrayList<Question>();
	private List<Answer> myAnswerList = new ArrayList<Answer>();
	// Counts the tab loads started, so that the handler knows the latest one.
	private int loads;
	
	/**
	 * One adapter per tab, and reload switches the ListView between them. They start out sharing
	 * the same empty questionList until reload gives each its own list.
	 */
	private QuestionListAdapter newAdapter;
	private QuestionListAdapter favoriteAdapter;
	private MyQuestionListAdapter myAdapter;
	private MyAnswerListAdapter myAnswerAdapter;
	
	/**
	 * Built with the activity as context when the instance is constructed, before onCreate, and
	 * closed in onDestroy. updatedDao keeps, per request name, the last updated stamp that is sent
	 * with the next request.
	 */
	private UpdatedDao updatedDao = new UpdatedDao(this);
	private HotSearchDao hotSearchDao = new HotSearchDao(this);
	
	private QuestionDao questionDao = new QuestionDao(this);
	private AnswerDao myAnswerDao = new AnswerDao(this);
	private KeshiDao keshiDao = new KeshiDao(this);
	/**
	 * Starts as the cached keywords from loadData. random4HotSearch cuts it down to the shown
	 * keywords whenever the handler fills the labels.
	 */
	private List<HotSearch> hotSearchList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The views looked up below come from this layout, added into the mainView that
		// BaseActivity provides.
		final LayoutInflater inflater = LayoutInflater.from(this);
		mainView.addView(inflater.inflate(R.layout.ask, null));
		
		searchButton = (Button) findViewById(R.id.searchButton);
		newQuestionShowButton = (Button) findViewById(R.id.newQuestionButton);
		favoriteShowButton = (Button) findViewById(R.id.favoriteQuestionButton);
		myQuestionShowButton = (Button) findViewById(R.id.myQuestionButton);
		myAnswerShowButton = (Button) findViewById(R.id.myAnswerButton);
		
		askButton = (Button) findViewById(R.id.btnAsk);
		
		searchEdit = (EditText) findViewById(R.id.searchText);
		askEdit = (EditText) findViewById(R.id.askEditText);
		searchButton.setOnClickListener(this);
		newQuestionShowButton.setOnClickListener(this);
		favoriteShowButton.setOnClickListener(this);
		myQuestionShowButton.setOnClickListener(this);
		myAnswerShowButton.setOnClickListener(this);
		askButton.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		
		// Attached before any adapter is set; onItemClick ignores taps on it.
		addLoadingView(listView);
		registerForContextMenu(listView);

		// Any hot-search message posted here is handled only after onCreate returns, since the
		// handler runs on this same thread.
		loadData();
		// The adapters must exist before updateButtonState, because reload sets one of them on the
		// list.
		newAdapter = new QuestionListAdapter(this, keshiDao, questionList);
		favoriteAdapter = new QuestionListAdapter(this, keshiDao, questionList);
		myAdapter = new MyQuestionListAdapter(this, keshiDao, questionList);
		myAnswerAdapter = new MyAnswerListAdapter(this, keshiDao, myAnswerList);
		
		setHeaderTitle(getString(R.string.askTitle));
		// Opens on the newest-questions tab, which shows its cache and starts the first fetch.
		updateButtonState(NEW_QUESTION_TYPE);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (keshiDao != null) 
			keshiDao.close();
		if (updatedDao != null) 
			updatedDao.close();
		if (hotSearchDao != null)
			hotSearchDao.close();
		if (questionDao != null)
			questionDao.close();
		if (myAnswerDao != null)
			myAnswerDao.close();
	}
	
	public void onClick(View view) {
		
		// The four hot-search labels map to positions 0 to 3 in hotSearchList, and each tab button
		// calls updateButtonState with that tab's type value. Search, ask and every tab click also
		// log an event with MobclickAgent.
		switch (view.getId()) {
		case R.id.searchButton:
			search();
			MobclickAgent.onEvent(this, "ss");
			break;
		case R.id.btnAsk:
			submitQuestion();
			MobclickAgent.onEvent(this, "tw");
			break;
		case R.id.hotSearch1:
			fillSearchText(0);
			break;
		case R.id.hotSearch2:
			fillSearchText(1);
			break;
		case R.id.hotSearch3:
			fillSearchText(2);
			break;
		case R.id.hotSearch4:
			fillSearchText(3);
			break;
		case R.id.newQuestionButton:
			updateButtonState(NEW_QUESTION_TYPE);
			MobclickAgent.onEvent(this, "zxwt");
			break;
		case R.id.favoriteQuestionButton:
			updateButtonState(SYS_FAVORITE_TYPE);
			MobclickAgent.onEvent(this, "jctj");
			break;
		case R.id.myQuestionButton:
			updateButtonState(MY_QUESTION_TYPE);
			MobclickAgent.onEvent(this, "wdtw");
			break;
		case R.id.myAnswerButton:
			// 3 matches none of the type values 1, 0 and 2, so updateButtonState takes its last
			// branch and shows my answers.
			updateButtonState(3);
			MobclickAgent.onEvent(this, "wdhd");
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		
		// Item 0 is the delete entry added in onCreateContextMenu. The menu info's id is used as
		// the index into the tab's list, so it must equal the row position for the right row to
		// go. In the other tabs nothing is deleted.
		switch (item.getItemId()) {
		case 0:
			if (BUTTON_STATE == 2) {
				deleteMyQuestion((int) info.id);
			} else if (BUTTON_STATE == 3) {
				deleteMyAnswer((int) info.id);
			}
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Only my questions (2) and my answers (3) get a delete entry. For the other tabs nothing
		// is added and the superclass isn't called.
		if (BUTTON_STATE == 2
				|| BUTTON_STATE == 3) {
			MenuItem menuItem = menu.add(0, 0, 0, R.string.deleteButton);
			menuItem.setIcon(getResources().getDrawable(R.drawable.del));
			menu.setHeaderTitle(R.string.moreButton);
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	/**
	 * Deletes on the server first, on the calling thread, and only after success removes the row
	 * from the shown list and the cache. A false result and an exception both end in the failure
	 * toast; an exception also calls showTimeout first.
	 */
	private void deleteMyQuestion(int index) {
		try {
			Question q = myAdapter.getQuestionList().get(index);
			if (Api.deleteMyQuestion(q.getId())) {
				Toast.makeText(this, R.string.toast_deleteSuccess,
						Toast.LENGTH_SHORT).show();
				myAdapter.getQuestionList().remove(index);
				myAdapter.notifyDataSetChanged();
				
				questionDao.deleteAll("id = ? and type = ?", MY_QUESTION_TYPE, q.getId());
				return;
			}
		} catch (Exception e) {
			super.showTimeout();
		}
		Toast.makeText(this, R.string.toast_deleteFailure, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Same server-first pattern as deleteMyQuestion. After a success, though, the whole my-answers
	 * cache is replaced with the adapter's remaining list rather than one row being removed.
	 */
	private void deleteMyAnswer(int index) {
		try {
			Answer a = myAnswerAdapter.getAnswerList().get(index);

			if (Api.deleteMyAnswer(a.getId())) {
				Toast.makeText(this, R.string.toast_deleteSuccess,
						Toast.LENGTH_SHORT).show();
				myAnswerAdapter.getAnswerList().remove(index);
				myAnswerAdapter.notifyDataSetChanged();
				
				myAnswerDao.deleteAll(MY_ANSWER_TYPE);
				myAnswerDao.save(myAnswerAdapter.getAnswerList(), null, MY_ANSWER_TYPE);
				return;
			}
		} catch (Exception e) {
			super.showTimeout();
		}
		Toast.makeText(this, R.string.toast_deleteFailure, Toast.LENGTH_SHORT)
				.show();
	}
	
	public void search() {
		String text = searchEdit.getText().toString() + "";
		// Appending an empty string keeps text non-null, so an empty field is the only case
		// rejected; text made only of spaces is passed on as it is.
		if (text == null || text.equals("")) {
			Toast.makeText(this, R.string.toast_enterQuestion,
					Toast.LENGTH_SHORT).show();
			return;
		}
		ActivityManager.toSearchListActivity(this, text);
	}

	public void submitQuestion() {
		String question = askEdit.getText().toString() + "";
		if (question == null || question.equals("")) {
			Toast.makeText(this, R.string.toast_enterQuestion,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// finish closes this screen after the question screen starts, so going back from there
		// doesn't return here.
		ActivityManager.toQuestionActivity(this, question);
		finish();
	}
	
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Taps on the loading view carry no list item, so they end here before position is used as
		// an index.
		if (view == loadingView) {
			return;
		}
		
		Question q = null;
		// BUTTON_STATE picks the adapter whose list position indexes.
		if (BUTTON_STATE == 0) {
			q = newAdapter.getQuestionList().get(position);
		} else if (BUTTON_STATE == 1) {
			q = favoriteAdapter.getQuestionList().get(position);
		} else if (BUTTON_STATE == 2) {
			q = myAdapter.getQuestionList().get(position);
			// Opening one of my questions clears its reminder count in memory. Unless the row is
			// the id 0 placeholder, it then broadcasts UPDATE_ANSWER_REMIND with the question id.
			q.setAnswerRemind(0);
			if (q.getId() == 0) {
				return;
			}
			Intent intent = new Intent(UPDATE_ANSWER_REMIND);
			intent.putExtra("questionId", q.getId());
			sendBroadcast(intent);
		} else {
			Answer a = myAnswerAdapter.getAnswerList().get(position);
			q = a.getQuestion();
		}
		// Rows whose question id is 0, such as the placeholders the fill methods add, open
		// nothing.
		if (q.getId() == 0) {
			return;
		}
		// Opens the answers for the question, with an empty string and answerSource as the further
		// arguments.
		ActivityManager.toAnswerListActivity(this, q, "", answerSource);
	}

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there
	 * and may touch views. Worker threads pass their list in msg.obj and their load number in
	 * arg1.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A list fetched for a tab that the user has since left is dropped.
			if (msg.what != HOT_SEARCH && msg.arg1 != loads) {
				return;
			}
			// Each list result first replaces its field, and the fill method then binds that
			// field, so the assignment must come before the fill.
			switch (msg.what) {
			case NEW_QUESTION_LIST:
				questionList = (List<Question>) msg.obj;
				fillNewQuestionList();
				break;
			case FAVORITE_LIST:
				questionList = (List<Question>) msg.obj;
				fillFavoriteQuestionList();
				break;
			case MY_QUESTION_LIST:
				questionList = (List<Question>) msg.obj;
				fillMyQuestionList();
				break;
			case MY_ANSWER_LIST:
				myAnswerList = (List<Answer>) msg.obj;
				fillMyAnswerList();
				break;
			case HOT_SEARCH:
				// Messages without a list, from loadData and from the refresh's error path, reuse
				// the keywords already held.
				if (msg.obj != null) {
					hotSearchList = (List<HotSearch>) msg.obj;
				}
				// When the trim succeeds, at most four keywords remain, which fits the four ids in
				// hotSearchId. With an empty list it fails inside and is caught, leaving size 0,
				// so no label is filled.
				random4HotSearch();
				int j = hotSearchList.size();
			    for (int i = 0; i < j; i ++) {
					TextView textView = (TextView) findViewById(hotSearchId[i]);
					textView.setText(hotSearchList.get(i).getKeyWord());
					textView.setOnClickListener(AskActivity.this);
					textView.setVisibility(View.VISIBLE);
				}
				// Hidden whether or not any keyword was shown.
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				break;
			}
		}
	};
	
	/**
	 * With a non-empty cache, an empty HOT_SEARCH message shows the cached keywords at once. The
	 * background refresh starts in every case and posts its own HOT_SEARCH message, so with an
	 * empty cache the progress bar stays until that arrives.
	 */
	public void loadData() {
		hotSearchList = hotSearchDao.getList();
		if (hotSearchList.size() != 0) {
			mHandler.sendEmptyMessage(HOT_SEARCH);
		}
		loadHotSearchList();
	}
	
	/**
	 * Draws random indices and adds each picked keyword to a set, stopping when the set holds four
	 * or its size equals the list's size. The set then becomes hotSearchList, in the set's order
	 * rather than draw order. For example, with ten keywords the draws 3, 7, 3, 1, 9 stop after
	 * the fifth draw with four keywords; with two keywords it stops once both are picked. An
	 * exception, such as get(0) on an empty list, is printed and leaves hotSearchList unchanged.
	 */
	public void random4HotSearch() {
		try {
			Set<HotSearch> set = new HashSet<HotSearch>();
			for (int i = 0; ; i ++) {
				int k = (int) (Math.random() * hotSearchList.size());
				set.add(hotSearchList.get(k));
				if (set.size() == 4 || set.size() == hotSearchList.size()) {
					hotSearchList = new ArrayList<HotSearch>(set);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On a new thread, reads the cached keywords and requests remote ones with limit, offset and
	 * the stamp stored under getHotSearchList. A first download (empty cache, remote rows)
	 * replaces the cache; no remote rows keeps the cache; otherwise compare merges both and the
	 * result replaces the cache. Whenever the cache is rewritten, the first remote row's updated
	 * value becomes the next stamp.
	 */
	public void loadHotSearchList() {
		new Thread(new Runnable() {
			public void run() {
				// This refresh's own list, handed to the screen by the handler.
				List<HotSearch> hotSearchList;
				List<HotSearch> list = hotSearchDao.getList();
				try {
					List<HotSearch> localList = list;
					List<HotSearch> remoteList = Api.getHotSearchList(limit, offset,
			 				updatedDao.getMaxUpdated("getHotSearchList"));
			 		if (localList.size() == 0 && remoteList.size() != 0) {
			 			hotSearchDao.deleteAll();
			 			hotSearchDao.save(remoteList);
			 			// The key must match the one passed to getMaxUpdated above for this stamp
			 			// to go out with the next request.
			 			updatedDao.saveOrUpdated("getHotSearchList",
			 					remoteList.get(0).getUpdated());
			 			hotSearchList = remoteList;
			 		} else if (remoteList.size() == 0) {
			 			hotSearchList = localList;
			 		} else {
			 			localList = hotSearchDao.compare(localList, remoteList, limit);
		 				hotSearchDao.deleteAll();
			 			hotSearchDao.save(localList);
			 			updatedDao.saveOrUpdated("getHotSearchList",
			 					remoteList.get(0).getUpdated());
			 			hotSearchList = localList;
			 		}
		 			mHandler.sendMessage(mHandler.obtainMessage(HOT_SEARCH, hotSearchList));
				} catch (Exception e) {
					// The cached keywords, if any, stay, and the progress bar goes.
					showTimeout();
					mHandler.sendEmptyMessage(HOT_SEARCH);
				}
			}
		}).start();
	}
	
	/**
	 * position comes from the label index in onClick, and hotSearchList entry i is the keyword the
	 * handler wrote into label i.
	 */
	public void fillSearchText(int position) {
		KeyWord keyWord = hotSearchList.get(position);
		ActivityManager.toSearchListActivity(this, keyWord.getKeyWord());
	}
	   
	/**
	 * Takes a type value, not a BUTTON_STATE: 1 gives state 0 (newest), 0 gives state 1
	 * (favorites), 2 gives state 2, and any other value gives state 3 (my answers). The chosen
	 * button gets the hover colour and pressed background and the other three the plain ones. Then
	 * the loading view is shown and reload runs for the new state.
	 */
	public void updateButtonState(int which) {
		if (which == NEW_QUESTION_TYPE) {
			newQuestionShowButton.setTextColor(getResources().getColor(R.color.tabButtonHoverBg));
			newQuestionShowButton.setBackgroundResource(R.drawable.tab_button_click_bg);
			favoriteShowButton.setTextColor(getResources().getColor(R.color.tabButtonBg));
			favoriteShowButton.setBackgroundResource(R.drawable.tab_button_bg);
			myQuestionShowButton.setTextColor(getResources().getColor(R.color.tabButtonBg));
			myQuestionShowButton.setBackgroundResource(R.drawable.tab_button_bg);
			myAnswerShowButton.setTextColor(getResources().getColor(R.color.tabButtonBg));
			myAnswerShowButton.setBackgroundResource(R.drawable.tab_button_bg);
			BUTTON_STATE = 0;
		} else if (which == SYS_FAVORITE_TYPE) {
			newQuestionShowButton.setTextColor(getResources().getColor(R.color.tabButtonBg));
			newQuestionShowButton.setBackgroundResource(R.drawable.tab_button_bg);
			favoriteShowButton.setTextColor(getResources().getColor(R.color.tabButtonHoverBg));
			favoriteShowButton.setBackgroundResource(R.drawable.tab_button_click_bg);
			myQuestionShowButton.setTextColor(getResources().getColor(R.color.tabButtonBg));
			myQuestionShowButton.setBackgroundResource(R.drawable.tab_button_bg);
			myAnswerShowButton.setTextColor(getResources().getColor(R.color.tabButtonBg));
			myAnswerShowButton.setBackgroundResource(R.drawable.tab_button_bg);
			BUTTON_STATE = 1;
		} else if (which == MY_QUESTION_TYPE) {
			newQuestionShowButton.setTextColor(getResources().getColor(R.color.tabButtonBg));
			newQuestionShowButton.setBackgroundResource(R.drawable.tab_button_bg);
			favoriteShowButton.setTextColor(getResources().getColor(R.color.tabButtonBg));
			favoriteShowButton.setBackgroundResource(R.drawable.tab_button_bg);
			myQuestionShowButton.setTextColor(getResources().getColor(R.color.tabButtonHoverBg));
			myQuestionShowButton.setBackgroundResource(R.drawable.tab_button_click_bg);
			myAnswerShowButton.setTextColor(getResources().getColor(R.color.tabButtonBg));
			myAnswerShowButton.setBackgroundResource(R.drawable.tab_button_bg);
			BUTTON_STATE = 2;
		} else {
			newQuestionShowButton.setTextColor(getResources().getColor(R.color.tabButtonBg));
			newQuestionShowButton.setBackgroundResource(R.drawable.tab_button_bg);
			favoriteShowButton.setTextColor(getResources().getColor(R.color.tabButtonBg));
			favoriteShowButton.setBackgroundResource(R.drawable.tab_button_bg);
			myQuestionShowButton.setTextColor(getResources().getColor(R.color.tabButtonBg));
			myQuestionShowButton.setBackgroundResource(R.drawable.tab_button_bg);
			myAnswerShowButton.setTextColor(getResources().getColor(R.color.tabButtonHoverBg));
			myAnswerShowButton.setBackgroundResource(R.drawable.tab_button_click_bg);
			BUTTON_STATE = 3;
		}
		loadingView.setVisibility(View.VISIBLE);
		reload();
	}
	
	/**
	 * Shows the tab's cached rows at once, with no empty-list placeholder, then starts the fetch
	 * that posts the refreshed list. The cache is read by type value, so state 1 (favorites) reads
	 * type 0.
	 */
	public void reload() {
		if (BUTTON_STATE == 0) {
			questionList = questionDao.getList(NEW_QUESTION_TYPE);
			newAdapter.setQuestionList(questionList);
			listView.setAdapter(newAdapter);
			newAdapter.notifyDataSetChanged();
			getNewQuestionList();
		} else if (BUTTON_STATE == 1) {
			questionList = questionDao.getList(SYS_FAVORITE_TYPE);
			favoriteAdapter.setQuestionList(questionList);
			listView.setAdapter(favoriteAdapter);
			favoriteAdapter.notifyDataSetChanged();
			getFavoriteQuestionList();
		} else if (BUTTON_STATE == 2) {
			questionList = questionDao.getList(MY_QUESTION_TYPE);
			myAdapter.setQuestionList(questionList);
			listView.setAdapter(myAdapter);
			myAdapter.notifyDataSetChanged();
			getMyQuestionList();
		} else if (BUTTON_STATE == 3) {
			myAnswerList = myAnswerDao.getList(MY_ANSWER_TYPE);
			myAnswerAdapter.setAnswerList(myAnswerList);
			listView.setAdapter(myAnswerAdapter);
			myAnswerAdapter.notifyDataSetChanged();
			getMyAnswerList();
		}
	}
	
	/**
	 * Unlike the other fetches, this one asks for questions since getNDayLongTime(5) rather than a
	 * stored stamp and saves no stamp. It merges with compare by created and sorts the kept list
	 * by created before posting it.
	 */
	public void getNewQuestionList() {
		// The load number is taken on the calling thread before the worker starts, so any later
		// tab switch makes this result stale.
		final int load = ++loads;
		new Thread(new Runnable() {
			public void run() {
				// This fetch's own list, handed to the screen by the handler.
				List<Question> questionList;
				try {
					List<Question> localList = questionDao.getList(NEW_QUESTION_TYPE);
			 		List<Question> remoteList = Api.getNewQuestionList(limit, offset, getNDayLongTime(5));
			 		if (localList.size() == 0
			 				&& remoteList.size() != 0) {
			 			questionList = remoteList;
			 			questionDao.deleteAll(NEW_QUESTION_TYPE);
			 			questionDao.save(questionList, NEW_QUESTION_TYPE);
			 			// Sorted only after saving, so the sort changes the posted list, not what
			 			// save received.
			 			questionDao.sortByCreated(questionList);
			 		} else if (remoteList.size() == 0) {
			 			questionList = localList;
			 		} else {
			 			questionList = questionDao.compare(localList,
			 					remoteList, limit, "created");
			 			questionDao.deleteAll(NEW_QUESTION_TYPE);
			 			questionDao.save(questionList, NEW_QUESTION_TYPE);
			 			questionDao.sortByCreated(questionList);
			 		}
			 		mHandler.sendMessage(mHandler.obtainMessage(NEW_QUESTION_LIST, load, 0, questionList));
				} catch (Exception e) {
					e.printStackTrace();
					showTimeout();
				}
			}
		}).start();
	}

	/**
	 * Binds the list the handler just stored. An empty result gets one placeholder row with id 0
	 * and the no-message title, which onItemClick won't open.
	 */
	public void fillNewQuestionList() {
		newAdapter.setQuestionList(questionList);
		if (newAdapter.getQuestionList().size() == 0) {
			Question item = new Question();
			item.setId(0);
			item.setTitle(getString(R.string.noMessage));
			item.setContent("");
			questionList.add(item);
			newAdapter.setQuestionList(questionList);
		}
		loadingView.setVisibility(View.GONE);
		newAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Same cache-and-merge flow as loadHotSearchList, keyed by getFavoriteQuestionList and cached
	 * under SYS_FAVORITE_TYPE, with the result posted as FAVORITE_LIST and its load number.
	 */
	public void getFavoriteQuestionList() {
		final int load = ++loads;
		new Thread(new Runnable() {
			public void run() {
				// This fetch's own list, handed to the screen by the handler.
				List<Question> questionList;
				try {
					List<Question> localList = questionDao.getList(SYS_FAVORITE_TYPE);
					List<Question> remoteList = Api.getFavoriteQuestionList(limit, offset,
			 				updatedDao.getMaxUpdated("getFavoriteQuestionList"));
			 		if (localList.size() == 0 && remoteList.size() != 0) {
			 			questionDao.deleteAll(SYS_FAVORITE_TYPE);
			 			questionDao.save(remoteList, SYS_FAVORITE_TYPE);
			 			updatedDao.saveOrUpdated("getFavoriteQuestionList",
			 					remoteList.get(0).getUpdated());
			 			questionList = remoteList;
			 		} else if (remoteList.size() == 0) {
			 			questionList = localList;
			 		} else {
			 			questionList = questionDao.compare(localList,
			 					remoteList, limit);
		 				questionDao.deleteAll(SYS_FAVORITE_TYPE);
			 			questionDao.save(questionList, SYS_FAVORITE_TYPE);
			 			updatedDao.saveOrUpdated("getFavoriteQuestionList",
			 					remoteList.get(0).getUpdated());
			 		}
			 		mHandler.sendMessage(mHandler.obtainMessage(FAVORITE_LIST, load, 0, questionList));
				} catch (Exception e) {
					e.printStackTrace();
					showTimeout();
				}
			}
		}).start();
	}
	
	/**
	 * Same as fillNewQuestionList, for the favorites adapter.
	 */
	public void fillFavoriteQuestionList() {
		favoriteAdapter.setQuestionList(questionList);
		if (favoriteAdapter.getQuestionList().size() == 0) {
			Question item = new Question();
			item.setId(0);
			item.setTitle(getString(R.string.noMessage));
			item.setContent("");
			questionList.add(item);
			favoriteAdapter.setQuestionList(questionList);
		}
		loadingView.setVisibility(View.GONE);
		favoriteAdapter.notifyDataSetChanged();
	}
		
	/**
	 * Requests by the device's SIM code and the stamp under getMyQuestionList, with no paging, and
	 * merges with compare without a limit. An exception only calls showTimeout, so the cached rows
	 * remain.
	 */
	public void getMyQuestionList() {
		final int load = ++loads;
		new Thread(new Runnable() {
			public void run() {
				// This fetch's own list, handed to the screen by the handler.
				List<Question> questionList;
				try {
					List<Question> localList = questionDao.getList(MY_QUESTION_TYPE);
					List<Question> remoteList = Api.getMyQuestionList(BaseInfo.getSimCode(AskActivity.this),
			 				updatedDao.getMaxUpdated("getMyQuestionList"));
			 		if (localList.size() == 0 && remoteList.size() != 0) {
			 			questionDao.deleteAll(MY_QUESTION_TYPE);
			 			questionDao.save(remoteList, MY_QUESTION_TYPE);
			 			updatedDao.saveOrUpdated("getMyQuestionList",
			 					remoteList.get(0).getUpdated());
			 			questionList = remoteList;
			 		} else if (remoteList.size() == 0) {
			 			questionList = localList;
			 		} else {
			 			questionList = questionDao.compare(localList,
			 					remoteList);
			 			questionDao.deleteAll(MY_QUESTION_TYPE);
			 			questionDao.save(questionList, MY_QUESTION_TYPE);
			 			updatedDao.saveOrUpdated("getMyQuestionList",
			 					remoteList.get(0).getUpdated());
			 		}
			 		mHandler.sendMessage(mHandler.obtainMessage(MY_QUESTION_LIST, load, 0, questionList));
				} catch (Exception e) {
					showTimeout();
				}
			}
		}).start();
	}
		
	public void fillMyQuestionList() {
		myAdapter.setQuestionList(questionList);
		if (myAdapter.getQuestionList().size() == 0) {
			Question item = new Question();
			item.setId(0);
			item.setTitle(getString(R.string.noMessage));
			item.setContent("");
			questionList.add(item);
			myAdapter.setQuestionList(questionList);
		}
		loadingView.setVisibility(View.GONE);
		// Rows are ordered by reminder count, largest first, before the adapter is notified.
		sortMyQuestionList(questionList);
		myAdapter.notifyDataSetChanged();
	}
		
	/**
	 * Same flow as getMyQuestionList for answers, cached under MY_ANSWER_TYPE in myAnswerDao and
	 * posted as MY_ANSWER_LIST.
	 */
	private void getMyAnswerList() {
		final int load = ++loads;
		new Thread(new Runnable() {
			public void run() {
				// This fetch's own list, handed to the screen by the handler.
				List<Answer> myAnswerList;
		 		try {
		 			List<Answer> localList = myAnswerDao.getList(MY_ANSWER_TYPE);
		 			String simCode = BaseInfo.getSimCode(AskActivity.this);
		 			long maxUpdated = updatedDao.getMaxUpdated("getMyAnswerList");
					List<Answer> remoteList = Api.getMyAnswerList(simCode, maxUpdated);
					if (localList.size() == 0 && remoteList.size() != 0) {
						myAnswerDao.deleteAll(MY_ANSWER_TYPE);
						myAnswerDao.save(remoteList, null, MY_ANSWER_TYPE);
						updatedDao.saveOrUpdated("getMyAnswerList",
								remoteList.get(0).getUpdated());
						myAnswerList = remoteList;
					} else if (remoteList.size() == 0) {
						myAnswerList = localList;
					} else {
						myAnswerList = myAnswerDao.compare(localList,
								remoteList);
			 			myAnswerDao.deleteAll(MY_ANSWER_TYPE);
			 			myAnswerDao.save(myAnswerList, null, MY_ANSWER_TYPE);
			 			updatedDao.saveOrUpdated("getMyAnswerList",
			 					remoteList.get(0).getUpdated());
					}
					mHandler.sendMessage(mHandler.obtainMessage(MY_ANSWER_LIST, load, 0, myAnswerList));
		 		} catch (Exception e) {
		 			showTimeout();
		 			// Hidden on the UI thread, unlike the other tabs' error paths, which leave the
		 			// footer to the fill methods.
		 			loadingView.post(new Runnable() {
		 				public void run() {
		 					loadingView.setVisibility(View.GONE);
		 				}
		 			});
		 		}
		 	}
		}).start();
	}

	/**
	 * The placeholder is an Answer with id 0 wrapping a Question that carries only the no-message
	 * title; onItemClick checks the wrapped question, not the answer id.
	 */
	public void fillMyAnswerList() {
		myAnswerAdapter.setAnswerList(myAnswerList);
		if (myAnswerAdapter.getAnswerList().size() == 0) {
			Answer a = new Answer();
			a.setId(0);
			Question q = new Question();
			q.setTitle(getString(R.string.noMessage));
			a.setQuestion(q);
			myAnswerList.add(a);
			myAnswerAdapter.setAnswerList(myAnswerList);
		}
		loadingView.setVisibility(View.GONE);
		myAnswerAdapter.notifyDataSetChanged();
	}

	/**
	 * Bubble sort into descending answerRemind: each pass swaps neighbours unless the left one is
	 * strictly larger, so equal values are swapped too. For reminders [0, 3, 1], the first pass
	 * gives [3, 0, 1] then [3, 1, 0], and the second leaves 3 before 1.
	 */
	public void sortMyQuestionList(List<Question> list) {
		Question question = null;
		for (int i = list.size() - 1; i >= 1; i --) {
			for (int j = 0; j <= i - 1; j++) {
				if (!isAnswerRemind(list.get(j).getAnswerRemind(),
						list.get(j + 1).getAnswerRemind())) {
					question = list.get(j);
					list.set(j, list.get(j + 1));
					list.set(j + 1, question);
				}
			}
		}
	}
	
	/**
	 * True only when the first count is strictly greater: (2, 1) is true, while (1, 1) and (0, 1)
	 * are false.
	 */
	public boolean isAnswerRemind(long answerRemind1, long answerRemind2){
		if (answerRemind1 > answerRemind2) {
			return true;
		}else {
			return false;
		}
	
	}
}
