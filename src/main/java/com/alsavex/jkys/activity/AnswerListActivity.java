/*
 * Shows one question with its answers and lets the user post a new answer. onCreate reads the
 * Question from the intent, starts load(), adds a collapsible question header and fills the list
 * from the local store at once. load's worker thread then merges stored and server answers and
 * posts them to mHandler, which re-sorts them and refreshes the adapter on the UI thread.
 * sortAnswerList regroups answerList into best, then doctor, then member answers, and is rerun
 * after each change. A posted answer, or an answerId returned from another screen, is fetched on a
 * worker thread and appended through the ANSWER_LIST_ADD message.
 */
package com.alsavex.jkys.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobclick.android.MobclickAgent;
import com.alsavex.framework.data.BaseInfo;
import com.alsavex.jkys.Api;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.data.dao.AnswerDao;
import com.alsavex.jkys.data.dao.UpdatedDao;
import com.alsavex.jkys.data.pojo.Answer;
import com.alsavex.jkys.data.pojo.Question;
import com.alsavex.jkys.util.HtmlFilter;
import com.alsavex.jkys.view.AnswerListAnswerAdapter;
import com.alsavex.jkys.view.AnswerListAnswerHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AnswerListActivity  extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private Question question;
	private EditText answerContextText;
	private Button btnAnswer;
	private AnswerListAnswerAdapter adapter;
	private Answer newAnswer;
	private long questionId;
	/**
	 * Answer type passed to every AnswerDao list, save and delete call here; it is unrelated to
	 * the handler message codes below, even though ANSWER_LIST has the same value.
	 */
	private static final int ANSWER_TYPE = 1;
	/**
	 * Read and replaced on the UI thread; each sort swaps in a new list instead of reordering the
	 * old one in place.
	 */
	private List<Answer> answerList = new ArrayList<Answer>();
	private List<Answer> bestAnswerList;
	private List<Answer> doctorAnswerList;
	private List<Answer> memberAnswerList;
	/**
	 * Message codes for mHandler; worker threads post them so that list and view changes run on
	 * the UI thread.
	 */
	private final int ANSWER_LIST = 1;
	private final int ANSWER_LIST_ADD = 2;
	private final int SAVE_FAVORITE_SUCCESS = 3;
	private final int SAVE_FAVORITE_FAIL = 4;
	private final int HIDE_DECLARE_VIEW = 5;
	private ListView answerListView;
	/**
	 * Both DAOs take the activity as context and are closed in onDestroy.
	 */
	private AnswerDao answerDao = new AnswerDao(this);
	private UpdatedDao updatedDao = new UpdatedDao(this);
	private TextView declareView;
	/**
	 * Seconds the disclaimer view stays visible after the list loads; declareHideTime turns this
	 * into milliseconds for sleep.
	 */
	private final int DECLARE_SHOW_TIME = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.mainView.addView(LayoutInflater.from(this).inflate(R.layout.answer_list, null));
		answerListView = (ListView)findViewById(R.id.answerListView);
		Intent intent = getIntent();
		question = (Question) intent.getSerializableExtra("question");
		// The "question" extra must be present, since getId is called on it directly.
		questionId = question.getId();
		// Messages from load's worker are handled on this UI thread only after onCreate returns,
		// so by then the adapter set below exists if the local read succeeded.
		load();
		
		// The header is added before setAdapter, which ListView requires before Android 4.4.
		addHeaderView();
		
		//暂无内容View
		addLoadingView(answerListView);
		
		try {
			// Shows stored answers at once, in the same best/doctor/member order the handler uses;
			// any exception here is swallowed and the screen waits for the sync.
			answerList = answerDao.getList(questionId, ANSWER_TYPE);
			sortAnswerList();
			adapter = new AnswerListAnswerAdapter(this, answerList, question);
			answerListView.setAdapter(adapter);	
		} catch (Exception e) {
		}
		
		answerListView.setOnItemClickListener(this);
		
		declareView = (TextView)this.findViewById(R.id.declareView);
		declareView.setOnClickListener(new DeclareOnClickListener());
		
		showBottomBarView();
		// The answer input and send button live in the bottom bar, so they are looked up from
		// bottomBarView.
		bottomBarView.addView(LayoutInflater.from(this).inflate(R.layout.answer_footer,null));
		bottomBarView.setBackgroundColor(getResources().getColor(R.color.baseActivityBg));
		
		answerContextText = (EditText) bottomBarView.findViewById(R.id.answerEditText);
		btnAnswer = (Button) bottomBarView.findViewById(R.id.btnAnswer);	
		btnAnswer.setOnClickListener(this);
	}
	
	@Override
	public long getQuestionId(){
		return this.questionId;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is only acted on when resultCode is 1 and the extras carry "isSuccess" as a
		// Boolean; the answer named by answerId is fetched and added.
		if(resultCode == 1){
			Boolean isSuccess = (Boolean) data.getSerializableExtra("isSuccess");
			if(isSuccess){
				final long answerId = (Long) data.getSerializableExtra("answerId");
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							showNewAnswer(answerId);
						} catch (Exception ex) {
							showTimeout();
						}	
					}
					
				}).start();
			}
		}
	}
	
	public void load(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This sync's own list; the handler sorts it and hands it to the screen.
				List<Answer> answerList;
				try {
					// The api key names this question's answer list; the max updated value stored
					// under it is passed to the server call along with the question id.
					String api = answerDao.getApi("getAnswerList", questionId);
					List<Answer> localList = answerDao.getList(questionId, ANSWER_TYPE);
					List<Answer> remoteList = Api.getAnswerList(questionId,updatedDao.getMaxUpdated(api));
					
					// Three cases: nothing stored yet, so the remote list is saved and used;
					// nothing from the server, so the stored list is used as is; otherwise compare
					// merges the two, this question's stored answers are replaced by the merged
					// list, and that list is used.
					if(localList.size() == 0 && remoteList.size() != 0){
						answerDao.save(remoteList, question, ANSWER_TYPE);
						// Element 0 of the sorted remote list supplies the updated value stored
						// for the next sync; remoteList is non-empty in both branches that do
						// this.
						answerDao.sortByUpdated(remoteList);
						updatedDao.saveOrUpdated(api, remoteList.get(0).getUpdated());
						answerList = remoteList;
					}else if(remoteList.size() == 0){
						answerList = localList;
					}else{
						answerList = answerDao.compare(localList, remoteList);
						answerDao.deleteAll(ANSWER_TYPE, (int)questionId);
						answerDao.save(answerList, question, ANSWER_TYPE);
						answerDao.sortByUpdated(remoteList);
						updatedDao.saveOrUpdated(api, remoteList.get(0).getUpdated());
					}
					
					// Hands the list to the UI thread; if any step above throws, showTimeout runs
					// instead and nothing is posted.
					mHandler.sendMessage(mHandler.obtainMessage(ANSWER_LIST, answerList));
				} catch (Exception ex) {
					showTimeout();
				}	
			}
			
		}).start();
		
		// Hit counting runs on its own thread, so it neither delays nor depends on the list sync.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Api.updateHits(questionId);
				} catch (Exception ex) {
					showTimeout();
				}	
			}
			
		}).start();
	}
	
	/***
	 * 在有内容展开按钮的ListView中相应的位置添加一个内容headerView
	 */
	public void addHeaderView(){
		View view = LayoutInflater.from(this).inflate(
				R.layout.answer_list_question_item, null);
		TextView questionTitleTextView = (TextView) view
				.findViewById(R.id.questionTitleTextView);
		final Button expandButton = (Button) view
				.findViewById(R.id.expandButton);
		final TextView questionContentTextView = (TextView) view
				.findViewById(R.id.questionContentTextView);
		final TextView questionTimeTextView = (TextView) view
				.findViewById(R.id.questionTimeTextView);
		final LinearLayout adLayout = (LinearLayout)view.findViewById(R.id.answer_admob);
		questionTitleTextView.setText(question.getTitle());
		expandButton.setId(1);
		questionContentTextView.setText(HtmlFilter.htmlToText(question
				.getContent()));
		questionTimeTextView.setText(getTimeString(question.getUserName(),
				question.getCreated()));
		
		//谷歌广告
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		adLayout.addView(adView);
		AdRequest request = new AdRequest();
		request.setTesting(false);
		adView.loadAd(request);

		// Both the arrow button and the title toggle the same way: whether the content is shown
		// decides collapse or expand.
		expandButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (questionContentTextView.isShown()) {
					collapse(questionContentTextView,questionTimeTextView,expandButton);
				} else {
					expand(questionContentTextView,questionTimeTextView,expandButton);
				}
			}
		});

		questionTitleTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (questionContentTextView.isShown()) {
					collapse(questionContentTextView,questionTimeTextView,expandButton);
				} else {
					expand(questionContentTextView,questionTimeTextView,expandButton);
				}
			}
		});

		answerListView.addHeaderView(view);
	}
	
	/*
	 * 收缩Content和Time
	 * */
	public void collapse(TextView questionContentTextView,TextView questionTimeTextView,Button expandButton) {
		questionContentTextView.setVisibility(View.GONE);
		questionTimeTextView.setVisibility(View.GONE);
		expandButton.setBackgroundResource(R.drawable.arrowhead_left);
	}
	
	/*
	 * 展开Content和Time
	 * */
	public void expand(TextView questionContentTextView,TextView questionTimeTextView,Button expandButton) {
		questionContentTextView.setVisibility(View.VISIBLE);
		questionTimeTextView.setVisibility(View.VISIBLE);
		expandButton.setBackgroundResource(R.drawable.arrowhead_down);
	}

	/*
	 * 定义问题时间和网名
	 * */
	public String getTimeString(String userName, long time) {
		String userType = null;
		// Null, empty or the literal text "null" fall back to the generic member label; for
		// example an empty name gives that label, then " @ ", then dealTime's result.
		if (userName == null || userName.equals("") || userName.equals("null")) {
			userType = getString(R.string.netMember);
		}else{
			userType = userName;
		}
		return new StringBuilder(userType).append(" @ ").append(
				dealTime(time)).toString();
	}

	/*
	 * 判断问题一个月获取时间的状态
	 * */
	public String dealTime(long time) {
		// The cutoff is today's midnight moved back 30 days; milliseconds are not cleared, so it
		// keeps the current millisecond value.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.add(Calendar.DATE, -30);

		long standardTime = c.getTimeInMillis();

		String string;
		// Anything created before the cutoff shows the one-month-ago label, and anything after it
		// shows the full "yyyy-MM-dd HH:mm:ss" time.
		if (time < standardTime) {
			string = getString(R.string.oneMonthAgo);
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			string = formatter.format(new Date(time));
		}
		return string;
	}

	/*
	 * 问答排序
	 * */
	public void sortAnswerList(){
		//分别新建“最佳”集合、“医生”集合和“会员”集合
		bestAnswerList = new ArrayList<Answer>();
		doctorAnswerList = new ArrayList<Answer>();
		memberAnswerList = new ArrayList<Answer>();
		//将数据放入这三个集合中，并传入答案的类别
		for (Object object : answerList) {
			Answer a = (Answer)object;
			// best == 1 is checked first, so a best answer by a doctor goes only to the best
			// group; answerTypeId 0, 1 or 2 records the group on the answer itself.
			if(a.getBest() == 1L){
				a.setAnswerTypeId(0);
				bestAnswerList.add(a);
			}else if(a.getUserType() ==1){
				a.setAnswerTypeId(1);
				doctorAnswerList.add(a);				
			}else{
				a.setAnswerTypeId(2);
				memberAnswerList.add(a);
			}
		}
		//最后将三个集合整合到一块，先“最佳”集合，然后“医生”集合，最后“会员”集合
		answerList = new ArrayList<Answer>();
		for (Answer ba : bestAnswerList) {
			answerList.add(ba);
		}
		for (Answer da : doctorAnswerList) {
			answerList.add(da);
		}
		for (Answer ma : memberAnswerList) {
			answerList.add(ma);
		}
		
	}
	
	/**
	 * Appends the answer fetched by showNewAnswer and re-sorts, so a new member answer lands after
	 * every best and doctor answer; it runs from the handler on the UI thread.
	 */
	public void addAnswerToList(){
		try {
			if(newAnswer != null){
				answerList.add(newAnswer);
				sortAnswerList();
				adapter.setAnswerList(answerList);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ANSWER_LIST:
				// The list arrives unsorted from load, so it is grouped here before reaching the
				// adapter.
				answerList = (List<Answer>) msg.obj;
				sortAnswerList();
				// An empty result still reaches the adapter, so the list is cleared as well as the
				// toast shown.
				if(answerList.size() == 0){
					Toast.makeText(AnswerListActivity.this, R.string.toast_noAnswer, Toast.LENGTH_LONG).show();
				}
				adapter.setAnswerList(answerList);
				adapter.setQuestion(question);//将Question传过去，为的是让adapter界面中所在题主显示出来。
				
				// The loading view is hidden once the synced list is in place.
				loadingView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				
				//声明显示
				declareView.setVisibility(View.VISIBLE);
				// Posts HIDE_DECLARE_VIEW after DECLARE_SHOW_TIME seconds, that is 10 * 1000 =
				// 10000 ms.
				declareHideTime(DECLARE_SHOW_TIME);
				break;
			case ANSWER_LIST_ADD:
				addAnswerToList();
				break;
			case SAVE_FAVORITE_SUCCESS:
				showShortToast(getString(R.string.toast_saveFavoriteSuccess));
				break;
			case SAVE_FAVORITE_FAIL:
				showShortToast(getString(R.string.toast_saveFavoriteFail));
				break;
			case HIDE_DECLARE_VIEW:
				declareView.setVisibility(View.GONE);
				break;
			}
		};
	};

	protected void onDestroy() {
		super.onDestroy();
		if(updatedDao != null)
			updatedDao.close();
		if(answerDao != null)
			answerDao.close();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAnswer:
			saveAnswer();	
			btnAnswer.setEnabled(true);
			MobclickAgent.onEvent(this, "hf");
			break;
		}
	}

	private void saveAnswer(){
		btnAnswer.setEnabled(false);
		long answerId = 0;
		// Appending "" turns the Editable into a String.
		String content = answerContextText.getText() + "";
		// Text shorter than 5 characters is refused with a toast and nothing is sent.
		if(content.length() < 5){
			Toast.makeText(this, R.string.toast_answerSubmitFailure, Toast.LENGTH_SHORT).show();
		}else{
			try {
				// The save request runs on the calling UI thread; answerId stays 0 if it throws or
				// returns 0.
				answerId = Api.saveAnswer(questionId, content,
						BaseInfo.getSimCode(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A zero id counts as failure and leaves the typed text in place; on success the new
			// answer is fetched and the input cleared.
			if(answerId != 0){
				final long aId = answerId;
				Toast.makeText(this, R.string.toast_answerSuccess, Toast.LENGTH_SHORT).show();
				this.hideInputMethod();
				showNewAnswer(aId);
				answerContextText.setText("");
			}
		}
	}
	
	//隐藏软键盘
	public void hideInputMethod(){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The toggle happens only while the input method is active.
		if(imm.isActive()){
			imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Fetches one answer off the UI thread into newAnswer, which the handler then appends on the
	 * UI thread.
	 */
	private void showNewAnswer(final long aId){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					newAnswer = Api.getAnswer(questionId, aId);
					mHandler.sendEmptyMessage(ANSWER_LIST_ADD);
				} catch (Exception ex) {
					showTimeout();
				}	
			}
			
		}).start();
	}
	
	/**
	 * Sleeps on its own thread for the given seconds before posting; an interrupt skips the hide.
	 */
	public void declareHideTime(final int time){
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(time * 1000);
					mHandler.sendEmptyMessage(HIDE_DECLARE_VIEW);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
			
		}).start();	
	}
	
	class DeclareOnClickListener implements View.OnClickListener{  
        @Override  
        public void onClick(View v)  
        {  
            // ACTION_VIEW on the declareUrl string hands it to whatever app handles that URI.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.declareUrl)));
            startActivity(intent);  
        }  
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The loading view and the question header carry no answer holder tag, so they are skipped.
		if(view.getTag() instanceof AnswerListAnswerHolder){
			AnswerListAnswerHolder holder = (AnswerListAnswerHolder)view.getTag();
			LinearLayout ly = holder.extendBar;
			// Each tap on an answer row flips its extend bar between shown and gone.
			if(ly.isShown()){
				ly.setVisibility(LinearLayout.GONE);
			}else{
				ly.setVisibility(LinearLayout.VISIBLE);
			}
		}
	}
	
	/**
	 * Appends message to the text already typed instead of replacing it.
	 */
	public void setAnswerContextText(String message){
		answerContextText.setText(answerContextText.getText().toString().concat(message));
	}
}
