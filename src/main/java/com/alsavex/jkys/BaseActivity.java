/*
 * Supplies the shared base for the app's screens. onCreate sets framework globals, styles the
 * header and registers a receiver that runs showAppUpdate when an update-check result arrives;
 * onDestroy unregisters it. The options menu is replaced by a grid dialog whose ten positions
 * match the menuTexts and menuImages arrays and lead to other screens, an update check, data
 * clearing or exit. Subclasses also get paging state, a loading dialog and list footer, toasts,
 * list appending and a midnight-based timestamp helper, while data clearing runs on a worker
 * thread and reports back through a main-thread Handler.
 */
package com.alsavex.jkys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.alsavex.framework.activity.Activity;
import com.alsavex.framework.activity.ViewActivity;
import com.alsavex.framework.data.BaseInfo;
import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.jkys.data.GlobalData;
import com.alsavex.jkys.data.dao.AnswerDao;
import com.alsavex.jkys.data.dao.ArchivesDao;
import com.alsavex.jkys.data.dao.ForumDao;
import com.alsavex.jkys.data.dao.HospitalDao;
import com.alsavex.jkys.data.dao.HotSearchDao;
import com.alsavex.jkys.data.dao.NoticeDao;
import com.alsavex.jkys.data.dao.PostsDao;
import com.alsavex.jkys.data.dao.QuestionDao;
import com.alsavex.jkys.data.dao.RelationDao;
import com.alsavex.jkys.data.dao.UpdatedDao;
import com.alsavex.jkys.data.dao.UserDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public abstract class BaseActivity extends ViewActivity {

	protected Dialog dialog;// 加载对话框
	protected View loadingView;
	public static final String SEARCH_BUTTON = "ss";// 按钮动作-搜索
	public static final String HEALTH_TOOLS_BUTTON = "jkgj";// 按钮动作-健康工具
	public static final String HEALTH_RECORD_BUTTON = "jkda";// 按钮动作-健康档案
	public static final String FIND_HOSPITAL_BUTTON = "zyy";// 按钮动作-找医院
	public static final String BBS_BUTTON = "jkshq";// 按钮动作-健康社区
	public static final String ASK_BUTTON = "wys";// 按钮动作-问医生
	public static final String NEW_QUESTION_BUTTON = "zxwt";// 按钮动作-最新问题
	public static final String FAVORITE_BUTTON = "jctj";// 按钮动作-精彩推荐
	public static final String ASK_QUESTION_BUTTON = "tw";// 按钮动作-提问
	public static final String LOGIN_BUTTON = "dl";// 按钮动作-登陆
	public static final String REGISTER_BUTTON = "zhc";// 按钮动作-账号注册
	public static final String CHOICE_SORTING_BUTTON = "flck";// 按钮动作-分类查看
	public static final String PUBLISH_POSTS_BUTTON = "ft";// 按钮动作-发帖
	public static final String MY_QUESTION_BUTTON = "wdtw";// 按钮动作-我的提问
	public static final String ANSWER_QUESTION_BUTTON = "hf";// 按钮动作-回复
	public static final String MY_ANSWER_BUTTON = "wdhd";// 按钮动作-我的回答
	public static final String ANSWER_POSTS_BUTTON = "hftz";// 按钮动作-回复帖子
	/**
	 * Name of the preferences file that cleanCache wipes along with the DAO tables, which removes
	 * the saved account.
	 */
	public static final String PRE_FILENAME_ACCOUNTS = "account";// 保存用户帐号使用的SharedPreferences文件名
	public static final String UPDATE_REVIEW_REMIND = "com.alsavex.jkys.UPDATE_REVIEW_REMIND";// 刷新点评通知
	public static final String UPDATE_ANSWER_REMIND = "com.alsavex.jkys.UPDATE_ANSWER_REMIND";// 更新回复消息通知
	public static final String APPWIDGET_REFRESH_REMIND = "com.alsavex.jkys.APPWIDGET_REFRESH_REMIND";// 桌面小部件刷新通知

	/**
	 * The BaseInfo globals are assigned before super.onCreate, so they already hold these values
	 * while the framework's onCreate runs; mainView and topBarViewHolder are only touched after
	 * it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// -设置初始参数
		BaseInfo.appKey = "1";
		BaseInfo.debug = false;
		BaseInfo.appName = "wends";
		super.onCreate(savedInstanceState);
		// 主屏幕背景色
		mainView.setBackgroundColor(getResources().getColor(
				R.color.baseActivityBg));
		// -设置头部标题条标题
		setHeaderTitle(getString(R.string.app_name));
		topBarViewHolder.rightButton.setVisibility(View.GONE);
		// 菜单gridview文字数组
		menuTexts = new String[] { getString(R.string.aboutButton),
				getString(R.string.checkUpdateButton),
				getString(R.string.thanksButton),
				getString(R.string.passwordButton),
				getString(R.string.feedbackButton),
				getString(R.string.dialog_declaration_title),
				getString(R.string.delDataButton),
				getString(R.string.dialog360safe),
				getString(R.string.switchAccountButton),
				getString(R.string.exitButton) };
		// Registered here and unregistered in onDestroy; the two calls must stay paired, since
		// unregistering a receiver that was never registered throws.
		registerReceiver(onCheckAppUpdateReceiver, new IntentFilter(
				Activity.ON_CHECK_APP_UPDATE));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// A single placeholder item is needed because Android does not open an empty options menu,
		// and without it onMenuOpened would not be called.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onMenuOpened(int featureId, Menu menu) {
		// The dialog is built once on first open and reused afterwards, so later menu presses only
		// call show.
		if (menuDialog == null) {
			// 自定义菜单
			showMenuDialog();
		} else {
			menuDialog.show();
		}
		// Returning false stops the system menu from appearing, so only the custom grid dialog is
		// seen.
		return false;
	}

	protected View menuView;
	protected AlertDialog menuDialog;
	protected GridView menuGrid;
	private String[] menuTexts;// 菜单gridview文字数组
	private int[] menuImages = new int[] { R.drawable.about, R.drawable.update,
			R.drawable.thanks, R.drawable.password, R.drawable.feedback,
			R.drawable.declare, R.drawable.clean, R.drawable.dialog_360safe,
			R.drawable.switch_account, R.drawable.exit };

	public void showMenuDialog() {
		menuView = LayoutInflater.from(this).inflate(
				R.layout.menu_gridview, null);
		menuDialog = new AlertDialog.Builder(this).create();
		menuDialog.setView(menuView);
		menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Pressing the menu key while the grid is open closes it, so the key toggles the
				// menu; returning false leaves the key to normal handling.
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					dialog.dismiss();
				}
				return false;
			}
		});
		menuGrid = (GridView) menuView.findViewById(R.id.menuGridview);
		menuGrid.setAdapter(getImageTextAdapter(menuTexts, menuImages));
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order of menuTexts and menuImages; reordering either array
				// means changing these cases to match.
				switch (position) {
				case 0:
					ActivityManager.toAboutActivity(BaseActivity.this);
					break;
				case 1:
					Toast.makeText(BaseActivity.this,
							R.string.toast_checkingUpdate,
							Toast.LENGTH_SHORT).show();
					sendBroadcast(new Intent(Activity.APP_CHECK_UPDATE));
					break;
				case 2:
					ActivityManager.toThanksActivity(BaseActivity.this);
					break;
				case 3:
					ActivityManager
							.toPasswordSettingActivity(BaseActivity.this);
					break;
				case 4:
					ActivityManager.toFeedBackActivity(BaseActivity.this);
					break;
				case 5:
					new AlertDialog.Builder(BaseActivity.this)
							.setTitle(R.string.dialog_declaration_title)
							.setMessage(R.string.dialog_declaration)
							.setPositiveButton(R.string.sureButton,
									new DialogInterface.OnClickListener() {

										// The empty listener is enough, since an AlertDialog
										// button dismisses the dialog by default.
										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int whichButton) {
										}
									}).show();
					break;
				case 6:
					cleanCache();
					break;
				case 7:
					Intent i = new Intent(Intent.ACTION_VIEW,
							Uri.parse(getString(R.string.url_360safe)));
					startActivity(i);
					break;
				case 8:
					ActivityManager
							.toLoginActivity(BaseActivity.this, -1);
					break;
				case 9:
					sendBroadcast(new Intent(Activity.APP_END));
					ActivityManager.toMainActivity(BaseActivity.this, "",
							true);
					break;
				}
				// Runs after every click, whichever case was taken, so the grid always closes.
				menuDialog.dismiss();
			}
		});

		menuDialog.show();
	}

	protected SimpleAdapter getImageTextAdapter(String[] textResourceArray,
			int[] imageResourceArray) {

		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// The loop runs over the image array, so the text array must be at least as long; extra
		// texts are ignored.
		for (int i = 0; i < imageResourceArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("imageItem", imageResourceArray[i]);
			map.put("textItem", textResourceArray[i]);
			list.add(map);
		}

		return new SimpleAdapter(this, list,
				R.layout.image_text_item, new String[] { "imageItem",
						"textItem" },
				new int[] { R.id.imageItem, R.id.textItem });
	}

	/**
	 * 返回日期时间戳（秒），需要减去天数
	 */
	public long getNDayLongTime(int n) {
		Calendar cNow = Calendar.getInstance();
		cNow.set(Calendar.HOUR_OF_DAY, 0);
		cNow.set(Calendar.MINUTE, 0);
		cNow.set(Calendar.SECOND, 0);
		// The time is first set to midnight today and then moved back n days, so n = 1 gives the
		// start of yesterday in local time and a negative n gives a future midnight.
		cNow.add(Calendar.DATE, 0 - n);
		// MILLISECOND is not cleared, but integer division by 1000 drops the leftover
		// milliseconds, so the result is a whole second.
		return cNow.getTimeInMillis() / 1000;
	}

	public String getQuery() {
		return "";
	}

	public long getQuestionId() {
		return 0;
	}

	/** 返回键触发事件 */
	@Override
	public void onBack() {
		// finish runs before the framework's onBack, so the screen is always closed whatever the
		// base method does.
		finish();
		super.onBack();
	}

	protected int offset = 0;
	/**
	 * The page size is 7 rows. nextPage moves offset 0 → 7 → 14, and resetPage restores both
	 * values, including a limit a subclass may have changed.
	 */
	protected int limit = 7;

	/** 下一页 */
	public void nextPage() {
		offset += limit;
	}

	/** 重置页码 */
	public void resetPage() {
		offset = 0;
		limit = 7;
	}

	/** 添加加载更多View */
	public void addLoadingView(ListView list) {
		// Each call inflates a fresh footer and overwrites loadingView, so only the footer from
		// the last call is still referenced.
		loadingView = LayoutInflater.from(this).inflate(R.layout.list_loading,
				null);
		list.addFooterView(loadingView);
	}

	/** 显示加载中对话框 */
	public void showLoadingDialog() {
		// A new dialog is made on every call, and the field keeps only the latest one.
		// hideLoadingDialog needs this method to have run first.
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.dialog_loading);
		dialog.show();
	}

	/** 隐藏加载中对话框 */
	public void hideLoadingDialog() {
		// Dismissing only when the dialog is showing makes a second call harmless.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** 自定义短暂提示Toast */
	public void showShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 自定义漫长提示Toast */
	public void showLongToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/** 将列表追加到源列表 */
	public List appendList(List sourceList, List appendList) {
		// sourceList is changed in place and returned as the same object. A null or empty
		// appendList leaves it untouched, but when appendList has items, sourceList must be
		// non-null.
		if (appendList != null && appendList.size() > 0) {
			for (Object obj : appendList) {
				sourceList.add(obj);
			}
			return sourceList;
		} else {
			return sourceList;
		}
	}

	/** 应用升级检查 */
	public void showAppUpdate() {
		try {
			SharedPreferencesUtil spu = new SharedPreferencesUtil(this);
			// Reads the values stored in preferences by the update check. If content is missing,
			// replace throws, the catch below swallows it and nothing is shown.
			String isUpdate = spu.get("isUpdate");
			String force = spu.get("force");
			String title = spu.get("title");
			String upd = spu.get("content");
			// The full-width ＃ marks line breaks in the stored text; turning them into <br/> lets
			// Html.fromHtml render them.
			String content = upd.replace("＃", "<br/>");
			// The dialog appears only when isUpdate is "1" and force equals the yes string. Any
			// other combination shows the no-update toast, and a null force with isUpdate "1"
			// throws into the silent catch.
			if (isUpdate != null && isUpdate.equals("1")
					&& force.equals(getString(R.string.yes))) {
				final String appUpdateURL = spu.get("url");
				Dialog updateDialog = new AlertDialog.Builder(this)
						.setTitle(title)
						.setMessage(Html.fromHtml(content))
						.setPositiveButton(R.string.downloadButton,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Intent i = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(appUpdateURL));
										startActivity(i);
										// After the download link is handed to a browser, the app
										// exits through the main screen, as the menu's exit does,
										// so it doesn't keep running the old version.
										ActivityManager.toMainActivity(BaseActivity.this, "", true);
									}
								})
						.setNeutralButton(R.string.remindNextTimeButton,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).create();
				updateDialog.show();
			} else {
				Toast.makeText(this, R.string.toast_noUpdate,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
		}
	}

	/** 应用升级反馈接收广播 */
	private BroadcastReceiver onCheckAppUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showAppUpdate();
		}
	};

	/** 清空本地数据 */
	public void cleanCache() {
		// The DAO deletes run off the main thread, and the result comes back through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					new AnswerDao(BaseActivity.this).deleteAll();
					new HotSearchDao(BaseActivity.this).deleteAll();
					new UpdatedDao(BaseActivity.this).deleteAll();
					new QuestionDao(BaseActivity.this).deleteAll();
					new ArchivesDao(BaseActivity.this).deleteAll();
					new ForumDao(BaseActivity.this).deleteAll();
					new NoticeDao(BaseActivity.this).deleteAll();
					new PostsDao(BaseActivity.this).deleteAll();
					new UserDao(BaseActivity.this).deleteAll();
					new HospitalDao(BaseActivity.this).deleteAll();
					new RelationDao(BaseActivity.this).deleteAll();
					// The account preferences are cleared before isLogin is reset, so the
					// in-memory flag matches storage. If any earlier delete throws, the rest are
					// skipped and no toast appears.
					new SharedPreferencesUtil(BaseActivity.this,
							PRE_FILENAME_ACCOUNTS, Context.MODE_PRIVATE)
							.deleteAll();
					GlobalData.getInstance().isLogin = false;
					mHandler.sendEmptyMessage(CLEAN_CACHE_SUCCESS);
				} catch (Exception e) {
				}
			}
		}).start();
	}

	private static final int CLEAN_CACHE_SUCCESS = 0;
	private static final int CLEAN_CACHE_FAIL = 1;
	/**
	 * The Handler is created during activity construction on the main thread, so handleMessage
	 * runs there and can show a toast. Only the success code is handled.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLEAN_CACHE_SUCCESS:
				showLongToast(getString(R.string.toast_delDataSuccess));
				break;
			}
		}
	};

	protected void onResume() {
		super.onResume();
		// The analytics agent calls follow the activity lifecycle; onResume and onPause must stay
		// paired so that session times are recorded.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		unregisterReceiver(onCheckAppUpdateReceiver);
		super.onDestroy();
	}
}
