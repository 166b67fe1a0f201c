/*
 * Shows the questions found for the search term passed in the intent as "query", one page at a
 * time. search() fetches a page on a worker thread into the questionList field and messages
 * mHandler, which runs on the main thread and appends that page to the adapter's own list. When
 * scrolling stops with the row just past the last question on screen, the page advances and
 * search() runs again. A tap on a real question opens its answers; the KeshiDao shared with the
 * adapter is closed in onDestroy.
 */
package com.alsavex.jkys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsavex.jkys.ActivityManager;
import com.alsavex.jkys.Api;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.data.dao.KeshiDao;
import com.alsavex.jkys.data.pojo.Question;
import com.alsavex.jkys.view.QuestionListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果问题列表
 *
 */
public class SortingQuestionListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private QuestionListAdapter adapter;
	private ListView listView;
	/**
	 * Holds only the latest page from search(); the worker thread writes it and mHandler reads it,
	 * so the adapter keeps the full list.
	 */
	private List<Question> questionList = new ArrayList<Question>();
	/**
	 * Position of the last visible row, kept up to date by onScroll for the paging check.
	 */
	private int lastItem = 0;
	private KeshiDao keshiDao = new KeshiDao(this);
	private String query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView.addView(LayoutInflater.from(this).inflate(
				R.layout.sorting_question_list, null));

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		/** 获取搜索词 */
		query = (String) getIntent().getSerializableExtra("query");

		topBarViewHolder.centerView.setText(query);
		addLoadingView(listView);

		// The adapter starts on the still-empty questionList; later pages are appended to the
		// adapter's list, not to this field.
		adapter = new QuestionListAdapter(this, keshiDao, questionList);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		search();

	}

	/**
	 * @return the query
	 */
	@Override
	public String getQuery() {
		return query;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The loading row is not a question, so taps on it are ignored; a question with id 0 opens
		// nothing either.
		if (view != loadingView) {
			Question q = adapter.getQuestionList().get(position);
			if (q.getId() != 0)
				ActivityManager.toAnswerListActivity(this, q, query,
						3);// 3 表示来源为搜索
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// E.g. first visible position 12 with 9 rows visible gives 20.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// State 0 is idle, so this runs only when scrolling stops. With 20 questions at positions
		// 0 to 19, lastItem 20 means the row after them is on screen, so the next page is fetched.
		if (lastItem == adapter.getCount() && scrollState == 0) {
			nextPage();
			search();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			/** 追加list和adapter */
			adapter.setQuestionList(appendList(adapter.getQuestionList(),
					questionList));
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * 搜索
	 */
	public void search() {
		// The network call runs off the main thread; its result reaches the adapter only through
		// mHandler, and a failure shows the timeout notice instead.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					questionList = Api.getSearchQuestionList(limit, offset,
							query);
					mHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					/** 网络连接超时 */
					showTimeout();
				}
			}
		}).start();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (keshiDao != null) {
			keshiDao.close();
		}
	}

}
