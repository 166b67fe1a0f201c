/*
 * Background service that polls the server for reminders and checks for updates. On create it
 * starts a daily update check and registers three broadcast receivers. Each start command fetches
 * the polling period on a worker thread and restarts the reminder timer with it. Broadcasts either
 * mark a question or answer reminder through Api or trigger an immediate poll, and app start and
 * app end trigger the same poll. onDestroy undoes the receivers and timers set up here.
 */
package com.alsavex.jkys.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.alsavex.framework.activity.ViewActivity;
import com.alsavex.framework.service.CheckUpdateTask;
import com.alsavex.framework.service.Service;
import com.alsavex.jkys.Api;
import com.alsavex.jkys.BaseActivity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.activity.LoadingActivity;

import java.util.Timer;

public class JKYSService extends Service {
	private Timer remindTimer;
	private Timer checkUpdateTimer;

	private long remindFrequency;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			checkUpdateTimer = new Timer();
			// The first check runs at once, then every 86,400,000 ms, which is one day.
			checkUpdateTimer.schedule(new CheckUpdateTask(this), 0, 1000 * 60 * 60 * 24);
			registerReceiver(updateAnswerRemindReceiver, new IntentFilter(BaseActivity.UPDATE_ANSWER_REMIND));
			registerReceiver(updateReviewRemindReceiver, new IntentFilter(BaseActivity.UPDATE_REVIEW_REMIND));
			registerReceiver(refreshWidgetRemindReceiver, new IntentFilter(BaseActivity.APPWIDGET_REFRESH_REMIND));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			// Every start command, including the one sent at boot, reloads the period and restarts
			// the timer.
			initRemindFrequency();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(updateAnswerRemindReceiver);
		unregisterReceiver(updateReviewRemindReceiver);
		unregisterReceiver(refreshWidgetRemindReceiver);
		checkUpdateTimer.cancel();
		// remindTimer stays null until the period has been fetched, hence the check.
		if (remindTimer != null) {
			remindTimer.cancel();
		}
		super.onDestroy();
	}

	public void initRemindFrequency() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The fetch and the timer start both run on this worker thread, and any
					// exception here is dropped without a log.
					remindFrequency = Api.getFrequency();
					startRemindTimer();
				} catch (Exception e) {
				}
			}
		}).start();
	}

	public void startRemindTimer() throws Exception {
		// A later start command replaces the running timer instead of adding one.
		if (remindTimer != null) {
			remindTimer.cancel();
		}
		remindTimer = new Timer();
		// The period is taken as seconds, so a frequency of 30 gives a period of 30,000 ms, and
		// the first poll runs at once.
		remindTimer.schedule(new RemindTask(this), 0, remindFrequency * 1000);
		Log.w("startRemindTimer", "startRemindTimer");
	}

	public void refreshRemind() {
		// A one-off poll runs on its own thread, which ends with it.
		new Thread(new RemindTask(this)).start();
	}

	/**
	 * Passes the question id and simCode to Api.updateAnswerRemind on a new thread, ignoring any
	 * exception.
	 */
	public void updateAnswerRemind(final long questionId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Api.updateAnswerRemind(questionId, simCode);
				} catch (Exception e) {
				}
			}
		}).start();
	}

	public void updateReviewRemind(final long answerId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Api.updateReviewRemind(answerId, simCode);
				} catch (Exception e) {
				}
			}
		}).start();
	}

	private BroadcastReceiver updateAnswerRemindReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BaseActivity.UPDATE_ANSWER_REMIND)) {
				// A broadcast without the extra yields id 0, which is still passed on.
				long questionId = intent.getLongExtra("questionId", 0);
				updateAnswerRemind(questionId);
			}
		}
	};

	private BroadcastReceiver updateReviewRemindReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BaseActivity.UPDATE_REVIEW_REMIND)) {
				long answerId = intent.getLongExtra("answerId", 0);
				updateReviewRemind(answerId);
			}
		}
	};

	/**
	 * Widget refresh requests get an immediate poll outside the timer's schedule.
	 */
	private BroadcastReceiver refreshWidgetRemindReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BaseActivity.APPWIDGET_REFRESH_REMIND)) {
				refreshRemind();
			}
		}
	};

	@Override
	public void onSendAppStart() {
		refreshRemind();
	}

	@Override
	public void onSendAppEnd() {
		refreshRemind();
	}

	@Override
	public void onSendAppInstall() {
		super.onSendAppInstall();
		// Also asks ViewActivity.makeShortcut for a LoadingActivity shortcut with the app name and
		// icon.
		ViewActivity.makeShortcut(JKYSService.this, LoadingActivity.class, getString(R.string.app_name), R.drawable.icon);
	}
}
