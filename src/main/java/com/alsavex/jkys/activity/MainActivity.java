/*
 * Runs the app's home screen: a search box with keyword suggestions, six buttons that open other
 * screens, and a ViewFlipper carousel of notices with one indicator dot per page. onCreate shows a
 * loading page and starts a background thread that polls the flipper's page. On the first entry
 * (preference isFirstToMain is "1") it also checks the network, the saved login and a stored
 * update prompt, then sets the flag to "0". Notices come first from the local NoticeDao and then,
 * on onResume while GlobalData has no list, from Api on a worker thread. That thread hands the
 * list to mHandler, which rebuilds the pages and dots on the UI thread, the only place where views
 * are changed. Leaving through the exit dialog or the network-settings button sets isExit, so
 * onDestroy calls exitApp and clears GlobalData.
 */
package com.alsavex.jkys.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.mobclick.android.MobclickAgent;
import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.jkys.ActivityManager;
import com.alsavex.jkys.Api;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.data.GlobalData;
import com.alsavex.jkys.data.HttpDownloader;
import com.alsavex.jkys.data.dao.KeyWordDao;
import com.alsavex.jkys.data.dao.NoticeDao;
import com.alsavex.jkys.data.dao.UpdatedDao;
import com.alsavex.jkys.data.pojo.KeyWord;
import com.alsavex.jkys.data.pojo.Notice;
import com.alsavex.jkys.view.NoticeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener, View.OnClickListener,
		GestureDetector.OnDoubleTapListener {

	private static final String TAG = "MainActivity";
	/**
	 * A fling turns the page only when the finger travels more than 100 px sideways and the
	 * horizontal speed reported by GestureDetector is over 60 px per second.
	 */
	private static final int FLING_MIN_DISTANCE = 100;
	private static final int FLING_THRESHOLD_VELOCITY = 60;
	/**
	 * Matched in onActivityResult to pick out the speech recognizer's reply.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	/**
	 * Message codes for mHandler; NOTICE_LIST_VIEW (19381) differs from this value, so the
	 * handler's switch can tell them apart.
	 */
	private static final int PAGE_CHANGE = 1;

	private String query;
	/**
	 * Filled at the end of onCreate; addToKeywordList appends each entry to a stored keyword to
	 * build the suggestions.
	 */
	private String[] TEMPLATES;
	private ViewFlipper flipper;
	private GestureDetector mGestureDetector;
	private LinearLayout ly;
	/**
	 * Index of the flipper child whose dot is highlighted; written on the UI thread and read by
	 * the polling thread to detect a page change.
	 */
	private int mCurPage;

	private NoticeAdapter noticeAdapter;

	private List<Notice> noticeList = new ArrayList<Notice>();
	private List<String> keywordList = new ArrayList<String>();
	private boolean isExit = false;
	private boolean isNetworkDialogShow = false;
	private String isFirstToMain = "1";
	private String isLoad = "1";
	private SharedPreferencesUtil baseUtil = null;

	private int offset = 0;
	private int limit = 5;

	/**
	 * What value for messages that carry a notice list, or null to reuse the noticeList field.
	 */
	private final int NOTICE_LIST_VIEW = 19381;
	/**
	 * Opened in a viewer from onVoiceButtonClick when no installed activity handles speech
	 * recognition.
	 */
	private final String VOICE_EXTEND_URL = "http://update.voice.example/sjys/extend/VoiceSearch.apk";
	/**
	 * Each DAO is built with this activity as its context and closed in onDestroy.
	 */
	private UpdatedDao updatedDao = new UpdatedDao(this);
	private KeyWordDao keyWordDao = new KeyWordDao(this);
	private NoticeDao noticeDao = new NoticeDao(this);
	private Button btnA, btnB, btnC, btnD, btnE, btnF;
	private Button searchButton;
	private AutoCompleteTextView searchText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mView = mInflater.inflate(R.layout.main, null);
		mainView.addView(mView);
		topBarViewHolder.leftButton.setText(R.string.exitButton);
		topBarViewHolder.rightButton.setVisibility(View.GONE);

		// finish() does not stop onCreate, so the rest still runs; isExit stays true, which makes
		// onDestroy call exitApp.
		isExit = (Boolean) getIntent().getSerializableExtra("isAppExit");
		if (isExit) {
			finish();
		}

		sendBroadcast(new Intent(BaseActivity.APP_START));

		// 进行搜索事件处理
		searchButton = (Button) this.findViewById(R.id.searchButton);
		searchText = (AutoCompleteTextView) this
				.findViewById(R.id.searchText);
		// Main菜单中六个按钮
		btnA = (Button) this.findViewById(R.id.btn_01);
		btnB = (Button) this.findViewById(R.id.btn_02);
		btnC = (Button) this.findViewById(R.id.btn_03);
		btnD = (Button) this.findViewById(R.id.btn_04);
		btnE = (Button) this.findViewById(R.id.btn_05);
		btnF = (Button) this.findViewById(R.id.btn_06);
		
		// 添加flipper页面
		flipper = (ViewFlipper) findViewById(R.id.flipper);

		// Only the loading view is a child at this point, so flipping keeps showing that page
		// until notices replace it.
		flipper.startFlipping();
		flipper.setInAnimation(this, R.anim.push_left_in);
		flipper.setOutAnimation(this, R.anim.push_left_out);
		// 必须要有这个Listener，才能识别手势操作．
		mGestureDetector = new GestureDetector(this);
		flipper.setOnTouchListener(this);
		// onDown returns false, so the touch falls through to the flipper's own onTouchEvent;
		// being long-clickable makes it take the down event and keep getting the moves and the up
		// that complete a fling.
		flipper.setLongClickable(true);

		ly = (LinearLayout) findViewById(R.id.textView);

		// 初始化flipper页面，显示加载中
		initFlipperPage();

		// 监听flipper页面切换，更新页码指示点
		pageChangeListener();

		// 搜索事件处理
		searchButton.setOnClickListener(this);
		// A query passed by another screen prefills the box; the TextWatcher is added later, so
		// this text triggers no suggestion lookup.
		if (getIntent().getSerializableExtra("query") != null) {
			query = (String) getIntent().getSerializableExtra("query");
			if (query != null) {
				searchText.setText(query);
			}
		}
		// keywordList is empty here; each edit replaces this adapter, and a threshold of 1 opens
		// the dropdown after one character.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.search_text_dropdown_item, keywordList);
		searchText.setAdapter(adapter);
		searchText.setThreshold(1);
		searchText.addTextChangedListener(new SearchTextChangedListener());

		// 按钮事件处理
		btnA.setOnClickListener(this);
		btnB.setOnClickListener(this);
		btnC.setOnClickListener(this);
		btnD.setOnClickListener(this);
		btnE.setOnClickListener(this);
		btnF.setOnClickListener(this);

		baseUtil = new SharedPreferencesUtil(this);

		// A null result, such as a missing key, skips the first-entry checks.
		isFirstToMain = baseUtil.get("isFirstToMain");

		if (isFirstToMain != null && isFirstToMain.equals("1")) {
			isNetwork();
			isLogin();
			checkUpdate();

			Map<String, String> map = new HashMap<String, String>();

			map.put("isFirstToMain", "0");
			baseUtil.add(map);
		}

		// 首先从数据库里读取
		noticeList = noticeDao.getList();
		// 定义文章适配器
		noticeAdapter = new NoticeAdapter(MainActivity.this, noticeList);
		if (noticeList.size() > 0) {
			mHandler.sendEmptyMessage(NOTICE_LIST_VIEW);
		}

		// 初始化关键词匹配模版
		TEMPLATES = new String[] {
				getString(R.string.matchTemplate1),
				getString(R.string.matchTemplate2),
				getString(R.string.matchTemplate3),
				getString(R.string.matchTemplate4),
				getString(R.string.matchTemplate5),
				getString(R.string.matchTemplate6),
				getString(R.string.matchTemplate7) };
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, but loadData only fetches while GlobalData holds no notice list.
		loadData();
	}

	@Override
	public void onClick(View v) {
		// Every click stores the box text in query; search() reads the box again itself.
		query = searchText.getText().toString();
		Intent intent;
		switch (v.getId()) {
		case R.id.searchButton:
			search();
			MobclickAgent.onEvent(MainActivity.this, "ss");
			break;
		case R.id.btn_01:
			ActivityManager.toAskActivity(this);
			MobclickAgent.onEvent(MainActivity.this, "wys");
			break;
		case R.id.btn_02:
			ActivityManager.toChoiceSortingListActivity(this);
			MobclickAgent.onEvent(MainActivity.this, "flck");
			break;
		case R.id.btn_03:
			ActivityManager.toFindHospitalActivity(this);
			MobclickAgent.onEvent(MainActivity.this, "zyy");
			break;
		case R.id.btn_04:
			// GlobalData.isLogin is set by the background check in isLogin() when the saved token
			// is accepted.
			if (GlobalData.getInstance().isLogin) {
				ActivityManager.toUserHealthRecord(this);
			} else {
				ActivityManager.toLoginActivity(MainActivity.this, 0);
			}
			MobclickAgent.onEvent(MainActivity.this, "jkda");
			break;
		case R.id.btn_05:
			ActivityManager.toBBSActivity(this, 0);
			MobclickAgent.onEvent(MainActivity.this, "jkshq");
			break;
		case R.id.btn_06:
			// The tools page address comes from a string resource and opens in whatever activity
			// handles ACTION_VIEW for it.
			intent = new Intent(Intent.ACTION_VIEW,Uri.parse(this.getString(R.string.url_tools)));
			startActivity(intent);
			MobclickAgent.onEvent(MainActivity.this, "jkgj");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (updatedDao != null) {
			updatedDao.close();
		}
		if (keyWordDao != null) {
			keyWordDao.close();
		}
		if (noticeDao != null) {
			noticeDao.close();
		}
		// isExit is set by the exit dialog's yes button, the network-settings button, or a true
		// isAppExit extra.
		if (isExit) {
			exitApp();
			GlobalData.getInstance().clean();
		}
		super.onDestroy();
	}

	/**
	 * Yes broadcasts APP_END, sets isExit and finishes, so onDestroy shuts the app down; the
	 * neutral button only closes the dialog.
	 */
	public void onBack() {
		Dialog exitDialog = new AlertDialog.Builder(MainActivity.this).setTitle(
				R.string.exitApp).setMessage(R.string.isSureToExit)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								dialog.dismiss();
								sendBroadcast(new Intent(BaseActivity.APP_END));
								isExit = true;
								finish();
							}
						}).setNeutralButton(R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).create();
		exitDialog.show();
	}

	/**
	 * Adds one entry per template, e.g. keyword "tea" with seven templates gives "tea"+template1
	 * through "tea"+template7; the caller clears the list first.
	 */
	public void addToKeywordList(String keyword) {
		int j = TEMPLATES.length;
		for (int i = 0; i < j; i++) {
			keywordList.add(keyword + TEMPLATES[i]);
		}
	}

	/**
	 * With an active, available network it only sets the global flag; otherwise it stores
	 * isLoadData "0" and shows the prompt at most once per instance of this screen.
	 */
	public void isNetwork() {
		// 首先判断网络是否可用
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		if (info != null && info.isAvailable()) {
			GlobalData.getInstance().isNetWorkAvailable = true;
		} else {
			Map<String, String> map = new HashMap<String, String>();

			map.put("isLoadData", "0");
			baseUtil.add(map);
			if (!isNetworkDialogShow) {
				Dialog noNetworkDialog = new AlertDialog.Builder(
						MainActivity.this)
						.setTitle(R.string.prompt)
						.setMessage(R.string.noNetWork)
						.setPositiveButton(R.string.netWorkSettingButton,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// The action is replaced by VIEW below, and the explicit
										// component opens the system wireless settings.
										Intent mIntent = new Intent("/");
										ComponentName comp = new ComponentName(
												"com.android.settings",
												"com.android.settings.WirelessSettings");
										mIntent.setComponent(comp);
										mIntent.setAction("android.intent.action.VIEW");
										startActivity(mIntent);
										isExit = true;
										// Finishing with isExit true makes onDestroy exit the app
										// while the settings screen is shown.
										finish();
									}
								})
						.setNeutralButton(R.string.skipButton,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Toast.makeText(
												MainActivity.this,
												R.string.toast_noNetWork_getMessageFailure,
												Toast.LENGTH_SHORT).show();
										dialog.dismiss();
									}
								}).create();
				noNetworkDialog.show();
				isNetworkDialogShow = true;
				// When the dialog was already shown, the global flag is left as it is.
				GlobalData.getInstance().isNetWorkAvailable = false;

			}
		}
	}

	/**
	 * Reads the token "auth" from the private "account" preferences; if present, a worker thread
	 * asks Api whether it is still valid, clears the account preferences on false and sets
	 * GlobalData.isLogin on true; an exception changes neither.
	 */
	private void isLogin() {
		final SharedPreferencesUtil userUtil = new SharedPreferencesUtil(this,
				"account", MODE_PRIVATE);

		if (userUtil.get("auth") != null && !"".equals(userUtil.get("auth"))) {
			new Thread(new Runnable() {
				public void run() {

					try {

						boolean b = Api.isLogin(userUtil.get("auth"));

						if (!b) {
							userUtil.deleteAll();
						} else {
							GlobalData.getInstance().isLogin = true;
						}
					} catch (Exception e) {

					}

				}
			}).start();
		}
	}

	/**
	 * Shows a stored update prompt only when isUpdate is "1" and force equals the localized yes
	 * string; the full-width "＃" in the content becomes a line break for Html.fromHtml. Any
	 * exception, such as a missing content value, skips the dialog silently.
	 */
	public void checkUpdate() {

		try {
			String isUpdate = baseUtil.get("isUpdate");
			String force = baseUtil.get("force");
			String title = baseUtil.get("title");
			String content = baseUtil.get("content");
			content = content.replace("＃", "<br/>");

			if (isUpdate != null && isUpdate.equals("1")
					&& force.equals(getString(R.string.yes))) {
				final String appUpdateURL = baseUtil.get("url");
				Dialog updateDialog = new AlertDialog.Builder(MainActivity.this)
						.setTitle(title).setMessage(Html.fromHtml(content))
						.setPositiveButton(R.string.downloadButton,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

										Intent intent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(appUpdateURL));
										startActivity(intent);
										// The download page opens first and the app then exits.
										exitApp();
									}
								})
						.setNeutralButton(R.string.remindNextTimeButton,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).create();
				updateDialog.show();
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Empty text only shows a toast; otherwise the search list screen opens with the text and this
	 * screen finishes.
	 */
	public void search() {

		String query = this.searchText.getText().toString() + "";
		
		if (query == null || query.equals("")) {
			Toast.makeText(MainActivity.this, R.string.toast_enterQuestion,
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			ActivityManager.toSearchListActivity(MainActivity.this, query);
			finish();
		}

	}

	/**
	 * Fire an intent to start the voice recognition activity.
	 */
	public void onVoiceButtonClick() {

		// No activity resolving the speech intent leads to a dialog that offers the download page
		// and then exits the app; otherwise the recognizer starts.
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

		if (activities.size() == 0) {
			AlertDialog show = new AlertDialog.Builder(MainActivity.this)
					.setTitle(R.string.prompt)
					.setMessage(R.string.toast_devicesDoNotSupportVoice)
					.setPositiveButton(R.string.downloadButton,

					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(VOICE_EXTEND_URL));
							startActivity(intent);
							exitApp();
						}
					}).setNeutralButton(R.string.remindNextTimeButton,

					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					}).create();
			show.show();

		} else {
			startVoiceRecognitionActivity();
		}
	}

	private void startVoiceRecognitionActivity() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				"Speech recognition demo");
		// The reply comes back through onActivityResult with this request code.
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}

	/**
	 * Handle the results from the recognition activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The first match is appended to the current text, e.g. "head" plus "ache" gives
		// "headache", and the cursor moves to the end.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			// Append the first recognized text to the search box
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			Editable etext = searchText.getText();
			searchText.setText(etext + matches.get(0));
			etext = searchText.getText();
			Selection.setSelection(etext, etext.length());
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The worker thread touches no views; it hands any list over through mHandler.
	 */
	public void loadData() {
		if (GlobalData.getInstance().noticeList == null) {
			new Thread(new Runnable() {
				public void run() {

					List<Notice> list = loadNoticeList();
					// An empty or null result leaves GlobalData unset, so the next onResume tries
					// again, and the notices shown stay.
					if (list != null && list.size() != 0) {
						GlobalData.getInstance().noticeList = list;
						// The handler takes the list over on the UI thread, where the cached
						// notices may still be showing.
						mHandler.sendMessage(mHandler.obtainMessage(NOTICE_LIST_VIEW, list));
					}
				}
			}).start();
		}
	}

	/**
	 * Created during field setup, so it runs on the thread that built the activity, the UI thread,
	 * and both worker threads post here.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Removes every page, the loading view included, and adds one view per notice from the
			// adapter, rebuilds the dots to match, and sets a 10000 ms flip interval.
			case NOTICE_LIST_VIEW:
				if (msg.obj != null) {
					noticeList = (List<Notice>) msg.obj;
				}
				flipper.removeAllViews();
				noticeAdapter.setNoticeList(noticeList);
				noticeAdapter.notifyDataSetChanged();
				for (int i = 0; i < noticeList.size(); i++) {
					flipper.addView(noticeAdapter.getView(i, null, null));
				}
				// 添加页码指示点
				initPageIndicator(MainActivity.this);
				// 改变滚动时间
				flipper.setFlipInterval(10000);
				break;
			// Turns the old dot back to switch_point and highlights the shown page's dot; this
			// needs ly to hold one dot per flipper child, as initPageIndicator builds it.
			case PAGE_CHANGE:
				((ImageView) ly.getChildAt(mCurPage))
						.setImageResource(R.drawable.switch_point);
				((ImageView) ly.getChildAt(flipper.getDisplayedChild()))
						.setImageResource(R.drawable.current_point);
				mCurPage = flipper.getDisplayedChild();
				ly.invalidate();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Three cases: with an empty local cache and a non-empty remote list, the cache is replaced
	 * and every remote notice gets its image; with both present, compareDiff picks the notices
	 * whose images are fetched and compare builds the saved list using limit; with an empty remote
	 * list the cached list is returned and nothing is downloaded.
	 */
	public List<Notice> loadNoticeList() {
		// The fetched list is returned, and the screen's own list is left to the UI thread.
		List<Notice> noticeList;
		List<Notice> list = noticeDao.getList();
		try {
			List<Notice> _list = Api.getNoticeList(limit, offset);
			List<Notice> curList = new ArrayList<Notice>();
			if (list.size() == 0 && _list.size() != 0) {
				noticeDao.deleteAll();
				noticeDao.save(_list);
				noticeList = _list;
				curList = _list;
			} else if (_list.size() != 0) {
				// 比较目前list中是否有变化
				curList = noticeDao.compareDiff(list, _list);

				// 把list与_list进行对比
				noticeList = noticeDao.compare(list, _list, limit);

				noticeDao.deleteAll();
				noticeDao.save(noticeList);

			} else {
				noticeList = list;
			}

			// 下载图片,下载的是curList
			downLoadImage(curList);

		} catch (Exception e) {
			// No fresh list: loadData leaves GlobalData unset, so the next onResume tries again.
			return null;
		}
		// Any exception from the Api call, the DAO or starting the downloads has already returned
		// null above.
		return noticeList;
	}

	/**
	 * 缓存图片
	 */
	public void downLoadImage(final List list) {

		// Returns without work for an empty list or when external storage is not mounted.
		if (list.size() == 0) {
			return;
		}

		String sdCardState = Environment.getExternalStorageState();
		if (!sdCardState.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}

		// 获取屏幕大小
		String screen = baseUtil.get("screen");
		int width;
		int height;
		// Image size by the stored screen class: "normal" 46, "large" 76, anything else or null
		// 36.
		if ("normal".equals(screen)) {
			width = 46;
			height = 46;
		} else if ("large".equals(screen)) {
			width = 76;
			height = 76;
		} else {
			width = 36;
			height = 36;
		}

		for (int i = 0; i < list.size(); i++) {

			// Each notice is handled on its own, so one failing item is logged and the rest still
			// download.
			try {

				Notice n = (Notice) list.get(i);
				n.setSrc(n.getSrc());

				if (n.getSrc().length() > 0) {
					download(n, width, height);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 下载单个图片
	 */
	private void download(final Notice n, final int width, final int height) {

		// One thread per image; the file is named by notice id plus ".png" under "jkys", and the
		// chosen width and height are passed along.
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpDownloader httpDownloader = new HttpDownloader();
					httpDownloader.downFile(n.getSrc(), "jkys", n.getId()
							+ ".png", width, height);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Example: a fling from x=300 to x=150 travels 150 px, more than 100, so with enough speed
		// the next page shows. Returns true only when a page turned.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_THRESHOLD_VELOCITY) {
			// Fling left
			flipper.setInAnimation(this, R.anim.push_left_in);
			flipper.setOutAnimation(this, R.anim.push_left_out);
			flipper.showNext();

		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_THRESHOLD_VELOCITY) {
			// Fling right

			flipper.setInAnimation(this, R.anim.push_right_in);
			flipper.setOutAnimation(this, R.anim.push_right_out);
			flipper.showPrevious();
			// The left animations are restored after a backward fling so automatic flipping keeps
			// sliding leftwards.
			flipper.setInAnimation(this, R.anim.push_left_in);
			flipper.setOutAnimation(this, R.anim.push_left_out);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// A double tap toggles automatic flipping; returning false leaves the event unconsumed.
		if (flipper.isFlipping()) {
			flipper.stopFlipping();
		} else {
			flipper.startFlipping();
		}
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	/**
	 * Builds suggestions after each edit; an empty box returns early and keeps the previous
	 * suggestions.
	 */
	class SearchTextChangedListener implements TextWatcher {

		public void afterTextChanged(Editable s) {
			String keyword = s.toString();
			if (keyword == null || keyword.equals("")) {
				return;
			} else {

				 // Uses a short-lived DAO and closes it right after the query. Each edit's
				 // suggestions replace the last ones in keywordList, and the list is rebuilt
				 // into a new adapter each time.
				 KeyWordDao dao = new KeyWordDao(MainActivity.this);
				 List<KeyWord> keyWordList = dao.getList(keyword);
				 dao.close();
				 keywordList.clear();
				 for (KeyWord k : keyWordList) {
					 addToKeywordList(k.getKeyWord());
				 }
				 
				 ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				 MainActivity.this, R.layout.search_text_dropdown_item, keywordList);
				searchText.setAdapter(adapter);
				// ArrayAdapter's default filter keeps entries whose text, or a word in it, starts
				// with the typed string.
				adapter.getFilter().filter(keyword);
				return;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

	/**
	 * Adds a loading view as the only page until notices arrive; the interval is 86400 ms.
	 */
	private void initFlipperPage() {

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.list_loading, null);
		flipper.addView(view);
		flipper.setFlipInterval(86400);
	}

	/**
	 * 重建页码指示点
	 */
	private void initPageIndicator(Context context) {

		// One dot per flipper child, the shown one highlighted: with five notices and child 2 on
		// screen, five dots appear and the third is current.
		ly.removeAllViews();
		mCurPage = flipper.getDisplayedChild();
		int curImage = R.drawable.current_point;
		int swiImage = R.drawable.switch_point;
		LinearLayout.LayoutParams lp_view = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp_view.setMargins(15, 0, 0, 0);
		for (int i = 0; i < flipper.getChildCount(); i++) {
			ImageView pageView = new ImageView(context);
			pageView.setImageResource(i == mCurPage ? curImage : swiImage);
			ly.addView(pageView, lp_view);
		}

	}

	/**
	 * The thread reads the flipper's shown child off the UI thread and posts PAGE_CHANGE whenever
	 * it differs from mCurPage; mHandler changes the views.
	 */
	private void pageChangeListener() {

		new Thread(new Runnable() {
			public void run() {
				while (!isFinishing()) {
					int switchPage = flipper.getDisplayedChild();
					if (mCurPage != switchPage) {
						mHandler.sendEmptyMessage(PAGE_CHANGE);
					}
					try {
						// Polls twice a second, so a page change from auto-flipping or a fling
						// shows up on the indicator dots within about 500 ms. The loop ends when
						// the screen finishes.
						Thread.sleep(1000 / 2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
