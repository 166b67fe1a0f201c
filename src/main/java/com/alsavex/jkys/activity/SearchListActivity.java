/*
 * Shows paged search results for a query passed in the intent, with a banner ad above them. Each
 * page is fetched on a worker thread and handed to mHandler, which appends it to the adapter.
 * Scrolling to the end of the list asks for the next page. The search button clears the list and
 * starts again from the first page, and a search counter lets the handler drop pages from searches
 * that were replaced. Tapping a result opens its answers, and after two scrolled pages the option
 * to ask the question appears.
 */
package com.alsavex.jkys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobclick.android.MobclickAgent;
import com.alsavex.jkys.ActivityManager;
import com.alsavex.jkys.Api;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.data.dao.KeshiDao;
import com.alsavex.jkys.data.pojo.Question;
import com.alsavex.jkys.view.SearchListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private static final String TAG = "SearchListActivity";

	private EditText searchText;
	private Button searchButton;
	private ListView listView;
	private SearchListAdapter adapter;
	private Button allSearchButton;
	private Button answerSearchButton;
	private Button hospitalSearchButton;
	private Button doctorSearchButton;
	private String query;
	/**
	 * Holds the page that mHandler received last; the whole list lives in the adapter.
	 */
	private List<Question> questionList = new ArrayList<Question>();
	// Counts the searches started by reSearch, so that the handler drops pages of earlier ones.
	private int searches;
	private TextView noAnswerView;
	private final int answerSource = 0;
	/**
	 * Index of the last visible row, kept by onScroll for onScrollStateChanged.
	 */
	private int lastItem = 0;
	/**
	 * Pages loaded by scrolling since the last new search; reSearch sets it back to 0.
	 */
	private int scrollPage = 0;
	private final int SEARCH_LIST = 0;
	private KeshiDao keshiDao = new KeshiDao(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainView.addView(LayoutInflater.from(this).inflate(
				R.layout.search_list, null));
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.search_admob);
		layout.addView(adView);
		AdRequest request = new AdRequest();
		request.setTesting(false);
		adView.loadAd(request);
		searchText = (EditText) findViewById(R.id.searchText);
		searchButton = (Button) findViewById(R.id.searchButton);
		noAnswerView = (TextView) findViewById(R.id.noAnswerView);
		allSearchButton = (Button) findViewById(R.id.allSearchButton);
		answerSearchButton = (Button) findViewById(R.id.answerSearchButton);
		hospitalSearchButton = (Button) findViewById(R.id.hospitalSearchButton);
		doctorSearchButton = (Button) findViewById(R.id.doctorSearchButton);

		searchButton.setOnClickListener(this);
		noAnswerView.setOnClickListener(this);

		allSearchButton.setOnClickListener(this);
		answerSearchButton.setOnClickListener(this);
		hospitalSearchButton.setOnClickListener(this);
		doctorSearchButton.setOnClickListener(this);

		query = (String) getIntent().getSerializableExtra("query");
		searchText.setText(query);
		// The first page is requested before the list and adapter exist. Its result is handled on
		// the UI thread, so it cannot be processed before onCreate has returned.
		search();
		listView = (ListView) findViewById(R.id.listView);
		addLoadingView(listView);
		adapter = new SearchListAdapter(this, keshiDao);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);

	}

	@Override
	public String getQuery() {
		return query;
	}

	/**
	 * Loads the next page when scrolling stops with the row after the last result in view.
	 * Example: with 10 results, first visible row 5 and 6 visible rows, lastItem is 10, which
	 * equals the count. From the second scrolled page on, the ask-a-question row is shown.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (lastItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			scrollPage++;
			nextPage();
			search();
			if (scrollPage>=2) {
				if (!noAnswerView.isShown()) {
					noAnswerView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Taps on the loading row are ignored, and a result with id 0 opens nothing.
		if (view != loadingView) {

			Question q = adapter.getQuestionList().get(position);

			if (q.getId() != 0) {
				ActivityManager.toAnswerListActivity(this, q, query,
						answerSource);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchButton:
			reSearch();
			MobclickAgent.onEvent(this, "ss");
			break;
		case R.id.noAnswerView:
			ActivityManager.toQuestionActivity(this, query);
			break;
		}
	}

	/**
	 * The order matters. The list and paging are reset and the counter is raised before the new
	 * search reads them, so pages still arriving for the old query are dropped.
	 */
	public void reSearch() {
		query = searchText.getText().toString();
		adapter.setQuestionList(new ArrayList<Question>());
		adapter.notifyDataSetChanged();
		scrollPage = 0;
		noAnswerView.setVisibility(View.GONE);
		resetPage();
		searches++;
		search();
	}
	

	/**
	 * These values are copied on the UI thread, so a later reSearch cannot change what this page
	 * asks for or which search it belongs to; limit and offset are inherited.
	 */
	public void search() {
		// The page keeps the search, query and offset it was asked for, and hands its own list to
		// the handler.
		final int search = searches;
		final String pageQuery = query;
		final int pageOffset = offset;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					List<Question> questionList = Api.getSearchQuestionList(limit, pageOffset,
							pageQuery);
					mHandler.sendMessage(mHandler.obtainMessage(SEARCH_LIST, search, 0, questionList));

				} catch (Exception e) {
					showTimeout();
				}
			}
		}).start();

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_LIST:
				if (msg.arg1 != searches) {
					break;
				}
				questionList = (List<Question>) msg.obj;
				// 将新获取的数据加入列表中
				adapter.setQuestionList(appendList(adapter.getQuestionList(),
						questionList));

				// An empty list after appending means the query had no hits at all, so the
				// no-answer screen opens.
				if (adapter.getQuestionList().size() == 0) {
					// 没有检索到任何记录
					ActivityManager.toNoAnswerActivity(SearchListActivity.this,
							query);
				}
				// A page shorter than limit is the last one, so the loading row is hidden; a full
				// page keeps it shown so more can load.
				if (questionList.size() < limit) {
					loadingView.setVisibility(View.GONE);
				} else {
					loadingView.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (keshiDao != null) {
			keshiDao.close();
		}
	}
}
