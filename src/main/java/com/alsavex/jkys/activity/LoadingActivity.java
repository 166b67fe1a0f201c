/*
 * Splash screen that starts the background service, sets the isFirstToMain and isLoadData
 * preferences to "1", and makes sure the bundled database is installed. Unless the checkDB
 * preference already reads true, it checks whether jkys.db exists. If the file is missing, a
 * declaration dialog is shown; agreeing runs initData and declining finishes the activity.
 * initData unpacks the raw archive into the database folder on a worker thread, records checkDB,
 * and broadcasts APP_INSTALL. It then starts a timed progress loop whose final STOP message opens
 * the main activity.
 */
package com.alsavex.jkys.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ProgressBar;

import com.alsavex.framework.activity.Activity;
import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.jkys.ActivityManager;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.data.DBHelper;
import com.alsavex.jkys.service.JKYSService;
import com.alsavex.jkys.util.ZipUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class LoadingActivity extends BaseActivity {

	private static final int STOP = 0;
	private static final int NEXT = 1;

	private SharedPreferencesUtil util;

	private ProgressBar progressBar;
	private Thread t1;
	/**
	 * The progress value in steps of 5 up to 100; the progress thread writes it and the UI thread
	 * reads it.
	 */
	private int iCount = 0;
	/**
	 * Starts true, so when checkDB is already set no file check runs and nothing is copied.
	 */
	private boolean isCopyDB = true;
	private boolean checkDB = false;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOP:
				// Reached once the simulated progress hits 100; it moves on to the main activity.
				ActivityManager.toMainActivity(LoadingActivity.this, "", false);
				break;
			case NEXT:
				if (!Thread.currentThread().isInterrupted()) {
					progressBar.setProgress(iCount);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView.addView(LayoutInflater.from(LoadingActivity.this).inflate(
				R.layout.loading, null));
		super.hideTopBarView();
		startService(new Intent(LoadingActivity.this,JKYSService.class));
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		util = new SharedPreferencesUtil(LoadingActivity.this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("isFirstToMain", "1");
		map.put("isLoadData", "1");
		util.add(map);

		String spCheckDB = util.get("checkDB");
		// Boolean.valueOf yields true only for "true" in any letter case; a missing or different
		// value gives false.
		checkDB = Boolean.valueOf(spCheckDB);
		if (!checkDB) {
			isCopyDB = isFileExist();
		}

		// False only when the file check ran and found no jkys.db.
		if (!isCopyDB) {
			new AlertDialog.Builder(LoadingActivity.this)
					.setTitle(R.string.dialog_declaration_title)
					.setMessage(R.string.dialog_declaration)
					.setPositiveButton(R.string.dialog_agree,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									initData();
								}
							})
					.setNeutralButton(R.string.dialog_unagree,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							}).show();

		} else {
			initData();
		}
	}

	/**
	 * 模拟进度条
	 */
	public void progress(final int steps) {
		// Each step adds 5 and sleeps 100 ms. With 20 steps, the 20th step reaches 100 and sends
		// STOP, after 19 NEXT messages and roughly two seconds.
		new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i < steps; i++) {
					try {
						iCount += 5;
						Thread.sleep(100);
						if (iCount >= 100) {
							Message msg = new Message();
							msg.what = STOP;
							mHandler.sendMessage(msg);
							break;
						}
						Message msg = new Message();
						msg.what = NEXT;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}).start();

	}

	@Override
	public void onBack() {
		// Back on the splash screen leaves the app instead of going back.
		super.exitApp();
	}

	/**
	 * Formats the date as year-month-day with no zero padding. Month index 2 becomes "3", because
	 * Calendar.MONTH counts from 0.
	 */
	public String calendarToChineseString(Calendar calendar) {
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DATE);
		return new StringBuilder().append(year).append("-").append(month)
				.append("-").append(date).toString();
	}

	/** 检查数据库文件是否存在 */
	public boolean isFileExist() {
		// The folder is where SQLiteOpenHelper opens jkys.db, the same place DBHelper and the unzip
		// step use.
		String filePath = getDatabasePath("jkys.db").getParent() + "/";
		String fileName = "jkys.db";
		File toFile = new File(filePath + fileName);
		return toFile.exists();
	}

	/**
	 * 导入数据库文件
	 */
	public void initData() {
		t1 = new Thread(new Runnable() {
			public void run() {
				try {
					if (!isCopyDB) {
						// The order matters: DBHelper.init runs first, then the raw archive is
						// written as jkys.zip, unzipped into the same folder, and deleted. checkDB
						// is stored only after these steps, so a failure before that point leaves
						// the file check in place for the next launch.
						new DBHelper(LoadingActivity.this).init();
						InputStream is = getResources().openRawResource(R.raw.jkys);
						String filePath = getDatabasePath("jkys.db").getParent() + "/";
						String fileName = "jkys.zip";
						ZipUtil.createFilePath(filePath);
						ZipUtil.copyFile(is, filePath + fileName);
						ZipUtil.upZipFile(filePath + fileName, filePath);
						ZipUtil.deleteFile(filePath + fileName);
						Map<String, String> map = new HashMap<String, String>();
						map.put("checkDB", "true");
						util.add(map);
						sendBroadcast(new Intent(Activity.APP_INSTALL));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This runs even after a failed copy, so the splash always advances to the main
				// activity.
				progress(20);
			}
		});
		t1.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
