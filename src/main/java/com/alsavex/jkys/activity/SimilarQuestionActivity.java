/*
 * Searches questions by the title passed in and shows the results in pages, fetching the next page
 * on a background thread when the list is scrolled to its end. mHandler on the main thread appends
 * each page and uses its size to decide whether the loading row stays. A notice layout is hidden
 * six seconds after start by a sleeping thread that posts to the same handler. Back returns to the
 * main screen with the query.
 */
package com.alsavex.jkys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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

public class SimilarQuestionActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private QuestionListAdapter adapter;
	private ListView listView;
	private LinearLayout declareLayout;
	private List<Question> questionList = new ArrayList<Question>();
	private String query;
	private final int answerSource = 0;  // 标记从相似问题跳转答案列表的
	private int lastItem = 0;    //显示最后的item
	private int scrollPage = 0;
	
	private final int SEARCH_LIST = 0;
	private final int DECLARE_VIEW_GONE = 1;
	
	private KeshiDao keshiDao = new KeshiDao(this);
	
	private Handler mHandler = new Handler () {

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case SEARCH_LIST:
				questionList = (List<Question>) msg.obj;
				adapter.setQuestionList(appendList(adapter.getQuestionList(),questionList));
				// When nothing is shown at all, this returns before notifyDataSetChanged and
				// leaves the loading row as it was.
				if(adapter.getQuestionList().size() == 0) {
					return;
				}else if(questionList.size()<limit) {
					loadingView.setVisibility(View.GONE);
				}else {
					loadingView.setVisibility(View.VISIBLE);
				}
								
				adapter.notifyDataSetChanged();
				break;
			case DECLARE_VIEW_GONE:
				declareLayout.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView.addView(LayoutInflater.from(this).inflate(R.layout.similar_question, null));		
		
		query = (String) getIntent().getSerializableExtra("questionTitle");
		
		// Started before the adapter exists; the handler runs on the main thread only after
		// onCreate returns, by which time adapter is set.
		search();
		
		declareLayout = (LinearLayout) findViewById(R.id.declareLayout);
		// Posts DECLARE_VIEW_GONE after 6 seconds.
		declareHideTime(6);
		
		listView = (ListView) findViewById(R.id.listView);		
		adapter = new QuestionListAdapter(this, keshiDao, questionList);
		
		addLoadingView(listView);
		
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
	}
		
	public void search() {
		// Each page keeps the offset it was asked for and hands its own list to the handler, so
		// a second scroll before the first page arrives asks for the next page.
		final int pageOffset = offset;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					List<Question> questionList = Api.getSearchQuestionList(limit, pageOffset, query);
					mHandler.sendMessage(mHandler.obtainMessage(SEARCH_LIST, questionList));					
				} catch (Exception e) {
					showTimeout();
				}
			}
		}).start();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {		
		// Fires when scrolling stops with the row just past the adapter's items in view; nextPage
		// runs before search so the new offset is captured.
		if (lastItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { //自动加载
			
			scrollPage = scrollPage + 1;//如果滑动一屏时，改变page+1 ，因为有首屏是默认一屏首先page赋值为0
			
			nextPage();
			
			search();
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {		
		// 理论上可以读到这个最后一个列表项的数值
		lastItem = firstVisibleItem + visibleItemCount - 1;
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The loading row and id-0 entries are not opened; the query is passed on with the
		// question.
		if (view != loadingView) {
			Question q = adapter.getQuestionList().get(position);
						
			if (q.getId() != 0) {				
				ActivityManager.toAnswerListActivity(this, q, query, answerSource);
			}		
		}
	}	
	
	@Override
    public void onBack() {
        ActivityManager.toMainActivity(this, query, false);
    }
	
	// 资源回收
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (keshiDao != null) {
			keshiDao.close();
		}
	}
	
	public void declareHideTime(final int time) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// time is in seconds; an interrupt skips the hide.
					Thread.sleep(time * 1000);
					mHandler.sendEmptyMessage(DECLARE_VIEW_GONE);
				} catch (InterruptedException e) {}
			}
		}).start();
	}
}
