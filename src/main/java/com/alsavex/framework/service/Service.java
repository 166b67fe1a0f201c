/*
 * A background service that turns framework broadcasts into statistics requests and update checks.
 * Each receiver registered in onCreate starts a new thread, which creates one shared
 * StatisticStore through initStore and sends one event. An install or update send that fails
 * leaves a "1" retry flag in shared preferences; the next start event resends it, and the onSend
 * hooks reset the flag to "0". A Timer runs CheckUpdateTask every 24 hours, and a check requested
 * by broadcast also arms a follow-up broadcast once the check finishes.
 */
package com.alsavex.framework.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.alsavex.framework.activity.Activity;
import com.alsavex.framework.data.BaseInfo;
import com.alsavex.framework.data.store.StatisticStore;
import com.alsavex.framework.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Service跳转类
 *
 */
public class Service extends android.app.Service{
	private Timer checkUpdateTimer;
	private  BroadcastReceiver appStartReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(Tag,intent.getAction());
			sendAppStart();
		}
	};
	private  BroadcastReceiver appEndReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(Tag,intent.getAction());
			sendAppEnd();
		}
	};
	private  BroadcastReceiver appInstallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(Tag,intent.getAction());
			sendAppInstall();
		}
	};
	private  BroadcastReceiver appUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(Tag,intent.getAction());
			sendAppUpdate();
		}
	};
	private  BroadcastReceiver appCheckUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(Tag,intent.getAction());
			checkAppUpdate();
			// Once set, nothing in this class clears the flag, so later timer checks also send the
			// broadcast.
			isNeedOnUpdateBroadcast = true;
		}
	};
	private boolean isNeedOnUpdateBroadcast = false;

	private final String Tag = "QK_Framework";
	private long startTime;
	private StatisticStore store;
	public boolean isAppStart = false;
	protected String simCode;
	
	protected SharedPreferencesUtil util;

	public class QKStatisticBinder extends Binder {
		/**
		 * Package-private, so only code in this package can reach the Service instance through the
		 * binder.
		 */
		Service getService() {
			return Service.this;      //返回Service对象
		}
	}

	private QKStatisticBinder mBinder = new QKStatisticBinder();
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		try{
			Log.d(Tag,Activity.APP_START);
			simCode = BaseInfo.getSimCode(this);
			util = new SharedPreferencesUtil(this);
			//自動檢測升級 1天一次
			checkUpdateTimer = new Timer();
			// The first run is immediate (delay 0), then it repeats every 86400000 ms, which is 24
			// hours.
			checkUpdateTimer.schedule(new CheckUpdateTask(this),0,86400000);
			
			registerReceiver(appInstallReceiver, new IntentFilter(Activity.APP_INSTALL));
			registerReceiver(appStartReceiver, new IntentFilter(Activity.APP_START));
			registerReceiver(appEndReceiver, new IntentFilter(Activity.APP_END));
			registerReceiver(appUpdateReceiver, new IntentFilter(Activity.APP_UPDATE));
			registerReceiver(appCheckUpdateReceiver, new IntentFilter(Activity.APP_CHECK_UPDATE));
		}catch(Exception exception){
			exception.printStackTrace();
		}


	}
	@Override
	public void onDestroy() {
		unregisterReceiver(appInstallReceiver);
		unregisterReceiver(appStartReceiver);
		unregisterReceiver(appEndReceiver);
		unregisterReceiver(appUpdateReceiver);
		unregisterReceiver(appCheckUpdateReceiver);
		checkUpdateTimer.cancel();

		super.onDestroy();
	}
	/**
	 * Synchronized because receivers start separate threads that may reach here together; the null
	 * check keeps a single StatisticStore for the service's lifetime.
	 */
	public synchronized void initStore() throws Exception{
		if(this.store == null){
			this.store = new StatisticStore(this,BaseInfo.appKey,BaseInfo.getAppVersion(this),BaseInfo.debug);
		}
	}
	/**
	 * 开始统计
	 */
	public void sendAppStart(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					initStore();
					//重发失败的安装请求
					String appInstallRetry = util.get("appInstallRetry");
					String appUpdateRetry = util.get("appUpdateRetry");
					// If a resend throws, the empty catch ends this run: the start request is
					// skipped and the flag stays "1" for the next start.
					if(appInstallRetry != null && appInstallRetry.equals("1")){
						store.sendAppInstall();
						onSendAppInstall();
					}
					//重发失败的更新请求
					if(appUpdateRetry != null && appUpdateRetry.equals("1")){
						store.sendAppUpdate();
						onSendAppUpdate();
					}
					// startTime is recorded before the start request is sent, so a later end event
					// measures time even when that request fails.
					startTime = System.currentTimeMillis();
					store.sendAppStart();
					isAppStart = true;
					onSendAppStart();
				}catch(Exception exception){
				}
			}
		}).start();
	}
	/**
	 * An empty hook that runs on the worker thread after a successful start send; subclasses can
	 * override it.
	 */
	public void onSendAppStart(){
		
	}
	/**
	 * 結束統計
	 */
	public void sendAppEnd(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					initStore();
					// startTime stays 0 until a start event has run in this service instance, so
					// an end event without one sends nothing.
					if(startTime != 0){
						// Elapsed time is given in whole seconds, truncated, so 125400 ms gives
						// "125".
						String userTime = (System.currentTimeMillis() - startTime) / 1000 + "";
						store.sendAppEnd(userTime);
						isAppStart = false;
						onSendAppEnd();
					}
				}catch(Exception exception){
				}
			}
		}).start();
	}
	public void onSendAppEnd(){
		
	}
	/**
	 * 安裝統計
	 */
	public void sendAppInstall(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					initStore();
					store.sendAppInstall();
					onSendAppInstall();
				}catch(Exception exception){
					//记录错误继续发送
					Map<String, String> map = new HashMap<String, String>();
					map.put("appInstallRetry", "1");
					util.add(map);
				}
			}
		}).start();
	}
	/**
	 * Clears the install retry flag; it is also called after a successful resend in sendAppStart.
	 */
	public void onSendAppInstall(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("appInstallRetry", "0");
		util.add(map);
	}
	public void sendAppUpdate(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					initStore();
					store.sendAppUpdate();
					onSendAppUpdate();
				}catch(Exception exception){
					//记录错误继续发送
					Map<String, String> map = new HashMap<String, String>();
					map.put("appUpdateRetry", "1");
					util.add(map);
				}
			}
		}).start();
	}
	public void onSendAppUpdate(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("appUpdateRetry", "0");
		util.add(map);
	}
	/**
	 * 檢測更新
	 */
	public void checkAppUpdate(){
		// A one-off check runs on its own thread, which ends with it.
		new Thread(new CheckUpdateTask(this)).start();
	}
	/**
	 * 檢測更新已经结束时候触发此事件
	 */
	public void onCheckAppUpdate(){
		// Only the check-update broadcast sets this flag, so timer checks that run before that
		// broadcast send no notification.
		if(isNeedOnUpdateBroadcast){
			sendBroadcast(new Intent(Activity.ON_CHECK_APP_UPDATE));
		}
	}
}
