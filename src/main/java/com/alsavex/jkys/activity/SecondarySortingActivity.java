/*
 * Shows the questions of one section, picked on the previous screen, with a spinner to narrow the
 * list to one of its subsections or widen it back to the whole section. Questions are first read
 * from the local database. A background thread fetches them from the network when none are stored
 * or the last refresh is too old, then replaces the stored rows. The worker thread writes
 * questionList and the where strings, and mHandler on the main thread appends that page to the
 * adapter. Once the first load of a section succeeds, scrolling to the end fetches further pages
 * from the network.
 */
package com.alsavex.jkys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsavex.jkys.ActivityManager;
import com.alsavex.jkys.Api;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.data.TimeData;
import com.alsavex.jkys.data.dao.KeshiDao;
import com.alsavex.jkys.data.dao.QuestionDao;
import com.alsavex.jkys.data.dao.UpdatedDao;
import com.alsavex.jkys.data.pojo.Question;
import com.alsavex.jkys.data.pojo.Section;
import com.alsavex.jkys.view.SecondarySortingAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SecondarySortingActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, AdapterView.OnItemSelectedListener {
	private static final String TAG = "SecondarySortingActivity";
	
	private Spinner secondarySectionSpinner;
	private ListView listView;
	private TextView sectionNameTextView;

	/**
	 * The section whose questions are listed; the spinner changes it, while rootSection keeps the
	 * one passed in so "all" can restore it.
	 */
	private Section section;
	private long sectionId;
	private Section rootSection;	
	private List<Question> questionList = new ArrayList<Question>();	
	private List<Section> secondarySectionList;
	private List<CharSequence> secondarySectionTextList = new ArrayList<CharSequence>();
	private SecondarySortingAdapter adapter;
	private final int QUESTION_LIST = 0;
	private final int SECONDARY_SECTION_LIST = 1;
	private final int answerSource = 1; // 标记所有从分类这边跳转答案列表的
	private int lastItem = 0;
	/**
	 * False until the first spinner callback has passed, so that callback only records the section
	 * and does not reload.
	 */
	private boolean flag = false;
	private long today;
	private long nextCheckDay;
	private boolean isFirstLoad = true;
	private String whereString = "";
	private String where = "";
	/**
	 * Question type used as the type filter in local queries and also when saving fetched
	 * questions.
	 */
	private int QUESTIONTYPE = 4;
	
	private KeshiDao keshiDao = new KeshiDao(this);
	private UpdatedDao updatedDao = new UpdatedDao(this);
	private QuestionDao questionDao = new QuestionDao(this);
	
	private Handler mHandler = new Handler() {
		@Override public void handleMessage (Message msg) {						
			switch (msg.what) {
			case QUESTION_LIST:
				// Appends the page the worker left in questionList to what the adapter already
				// shows; reLoad empties the adapter first, so a new section starts from its first
				// page.
				adapter.setQuestionList(appendList(adapter.getQuestionList(), questionList));	
				adapter.setSection(section);
				adapter.notifyDataSetChanged();
				break;
							
			case SECONDARY_SECTION_LIST:
				fillSecondarySectionSpinner();
				break;
			}
		}
	};	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView.addView(LayoutInflater.from(this).inflate(R.layout.secondary_sorting_list, null));
		
		// 从上一个页面点击数据获取对应列表数据
		section = (Section) getIntent().getSerializableExtra("section");
		sectionId = section.getId();
		rootSection = section;
		
		// 获取组件
		secondarySectionSpinner = (Spinner) findViewById(R.id.secondarySectionSpinner);
		listView = (ListView) findViewById(R.id.listView);
		sectionNameTextView = (TextView) findViewById(R.id.sectionNameTextView);
		
		listView.setOnItemClickListener(this);
		sectionNameTextView.setText(section.getName());		
		secondarySectionSpinner.setEnabled(false);
		secondarySectionSpinner.setOnItemSelectedListener(this);			
		
		//转换new date 的单位为天
    	Date date = new Date();
		// Days since the epoch. It is compared with nextCheckDay, and a refresh stores today*1000
		// under the same key.
		today = date.getTime()/(24*60*60*1000);
		
		// Subsections of this section; the spinner is filled and enabled only if there is at least
		// one.
		secondarySectionList = keshiDao.getList((int)sectionId); // 加载二级分类Spinner选项
		
		for (int i = 0; i < secondarySectionList.size(); i++) {
			Section s = secondarySectionList.get(i);
			secondarySectionTextList.add(i, s.getName());			
		}		
		
		if (secondarySectionList.size() > 0) {			
			// "All" goes in front, so spinner position p maps to secondarySectionList index p-1;
			// with subsections A and B the spinner reads All, A, B.
			secondarySectionTextList.add(0, getString(R.string.all));
			fillSecondarySectionSpinner();			
		}		
		
		// 加载问题列表
		addLoadingView(listView);
		
		// A top-level section (pid 0) filters on keshi_1 and a subsection on keshi_2. whereString
		// holds the id inline for the network call, e.g. "keshi_1=12" for id 12, while where takes
		// the id and type as arguments for local queries.
		if(section.getPid()==0) {
			whereString = "keshi_1="+sectionId;
			where = "keshi_1=? and type=?";
		}else {
			whereString = "keshi_2="+sectionId;
			where = "keshi_2=? and type=?";
		}
		
		// The local rows are shown at once, before any network refresh.
		questionList = questionDao.getList(where,(int)sectionId,QUESTIONTYPE);
		adapter = new SecondarySortingAdapter(this, questionList, section);
		listView.setAdapter(adapter);		
		listView.setOnScrollListener(this);
		
		nextCheckDay = updatedDao.getMaxUpdated(QuestionDao.API_GETKESHIQUESTION + sectionId) + TimeData.CHECKQUESTION;// 获取做过更新的时间戳
		
		//判断本地是否有数据
		if(today > nextCheckDay || questionList.size()==0) {
			// Runs only when the stored questions are past the check interval or there are none;
			// otherwise the local list stays and no load starts.
			reLoad();
		}
		
		topBarViewHolder.centerView.setText(R.string.choiceSorting_title);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The loading row is skipped, and so are items with id 0.
		if (view != loadingView) {
			Question q = adapter.getQuestionList().get(position);
			
			if (q.getId() != 0) {				
				ActivityManager.toAnswerListActivity(this, q, "", answerSource);
			}
		}
	}
	
	// 监听滑动
		@Override 
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Index of the last row on screen, counting any row below the adapter's items.
			lastItem = firstVisibleItem + visibleItemCount - 1;
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads the next page only when scrolling has stopped with the row just past the
			// adapter's last item in view, that is when lastItem equals adapter.getCount().
			if (lastItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				nextPage();	// 如果当前到底局部的问题列表加载更多的问题
				
				loadQuestionList();
			}
		}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {		
		if (secondarySectionTextList.size() == 0) {
			return;
		}
		
		// Concatenation turns the CharSequence into a String for the comparison with the "all"
		// label.
		String selected = "" + secondarySectionTextList.get(position);
		
		if (selected.equals(getString(R.string.all))) {
			section = rootSection;
			sectionId = section.getId();			
		}else {
			// position-1 undoes the "All" entry at spinner index 0.
			section = secondarySectionList.get(position-1);
			sectionId = section.getId();			
		}
		if (flag) {
			isFirstLoad = true;
			reLoad();			
		}
		
		flag = true;		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {		
	}
	
	public void fillSecondarySectionSpinner(){			
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, secondarySectionTextList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		secondarySectionSpinner.setAdapter(adapter);
		secondarySectionSpinner.setEnabled(true);		
	}
	
	/**
	 * Returns the index in secondarySectionList, which is one below the matching spinner position,
	 * and returns 0 when no id matches.
	 */
	public long getSelectedPositionBySectionId(long sectionId) {
		int j = secondarySectionList.size();
		
		for (int i = 0; i < j; i++) {
			Section section = secondarySectionList.get(i);
			
			if (section.getId() == sectionId) {
				return i;
			}
		}
		return 0;
	}
	
	public void reLoad() {		
		// Clears the shown list so pages of the previous section are not mixed in; resetPage runs
		// before loadQuestionList so the load starts from the first page.
		adapter.setQuestionList(new ArrayList<Question>());		
		adapter.setSection(section);
		adapter.notifyDataSetChanged();
		
		resetPage();
		loadQuestionList();
	}
	
	public void loadQuestionList() {
		new Thread(new Runnable() {				
			@Override
			public void run() {		
				try {
					
					// Recomputed here because the spinner may have changed the section since
					// onCreate.
					if(section.getPid()==0) {
						whereString = "keshi_1="+ sectionId;
						where = "keshi_1=? and type=?";
					}else {
						whereString = "keshi_2=" + sectionId;
						where = "keshi_2=? and type=?";
					}
					
					 // isFirstLoad is true only for the first load after a section change. Later
					 // pages always come from the network.
					 if(isFirstLoad){
						 //读取本地是否有数据
						 questionList = questionDao.getList(where,(int)sectionId,QUESTIONTYPE);
						
						//如果没有或已过期，网上取数据
						if(questionList.size() == 0 || today > updatedDao.getMaxUpdated(QuestionDao.API_GETKESHIQUESTION + sectionId) + TimeData.CHECKQUESTION){
							// A refresh fetches only the first page, then replaces this section's
							// stored rows of this type and records the refresh time under the
							// section's key.
							questionList = Api.getQuestionListByWhere(limit, offset, whereString);
							//删除本地数据 更新数据
							questionDao.deleteAll(where,QUESTIONTYPE,sectionId);
							questionDao.save(questionList,QUESTIONTYPE);
							updatedDao.saveOrUpdated(QuestionDao.API_GETKESHIQUESTION + sectionId, today*1000);
						}
					} else {
						//从网上数据读取数据
						questionList = Api.getQuestionListByWhere(limit, offset, whereString);
					}
					
					 // Reached only on success; after a failure isFirstLoad stays true and no
					 // message is sent, so the adapter keeps what it had.
					 isFirstLoad = false;
					 mHandler.sendEmptyMessage(QUESTION_LIST);
				} catch (Exception e) {
					showTimeout();
				}
			}
		}).start();
	}
	
	// 资源回收
	@Override
	protected void onDestroy() {
		// Each DAO created with the activity is closed here.
		super.onDestroy();
		
		if (keshiDao != null) {
			keshiDao.close();
		}
		
		if (updatedDao != null) {
			updatedDao.close();
		}
		
		if (questionDao != null) {
			questionDao.close();
		}
	}

}
