/*
 * Base activity for the framework's screens. Its onCreate gives BaseInfo.appKey a default when
 * null and rebuilds six static broadcast action names from BaseInfo.appName. The back key and
 * ViewActivity's left button both end in onBack, which subclasses override. showTimeout hands a
 * toast to a handler built with the activity. exitApp and the static makeShortcut are standalone
 * helpers for leaving the app and installing a launcher shortcut.
 */
package com.alsavex.framework.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alsavex.framework.data.BaseInfo;

import java.lang.reflect.Method;

/**
 * 应用的基础Activity
 * 由使用该框架的Activity继承
 */
public abstract class Activity extends android.app.Activity
{
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	public static String APP_START = "com.alsavex.APP_START";
	public static String APP_END = "com.alsavex.APP_END";
	public static String APP_INSTALL = "com.alsavex.APP_INSTALL";
	public static String APP_UPDATE = "com.alsavex.APP_UPDATE";
	public static String APP_CHECK_UPDATE = "com.alsavex.APP_CHECK_UPDATE";
	public static String ON_CHECK_APP_UPDATE = "com.alsavex.ON_CHECK_APP_UPDATE";

	public static final int TIME_OUT_CODE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (BaseInfo.appKey == null) {
			BaseInfo.appKey="1";
		}
		// These fields are static, so each Activity creation rewrites them for every class; before
		// the first onCreate they hold the defaults without the app name. With appName "365sjys",
		// APP_START becomes "com.alsavex.365sjys.APP_START".
		APP_START = "com.alsavex." + BaseInfo.appName + ".APP_START";
		APP_END = "com.alsavex." + BaseInfo.appName + ".APP_END";
		APP_INSTALL = "com.alsavex." + BaseInfo.appName + ".APP_INSTALL";
		APP_UPDATE = "com.alsavex." + BaseInfo.appName + ".APP_UPDATE";
		APP_CHECK_UPDATE = "com.alsavex." + BaseInfo.appName + ".APP_CHECK_UPDATE";
		ON_CHECK_APP_UPDATE = "com.alsavex." + BaseInfo.appName + ".ON_CHECK_APP_UPDATE";
	}

	public void onBack()
	{
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		// Only the back key is consumed; any other key returns false without calling super, so it
		// is reported as unhandled.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				onBack();
				handled = true;
				break;
		}
		return handled;
	}

	/**
	 * 请求超时显示Handler
	 */
	public Handler timeOutHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Toast.makeText(Activity.this, "网络连接错误，请检查网络设置。", Toast.LENGTH_LONG).show();
		};
	};


	/**
	 * 请求超时时候，显示提示框
	 */
	public void showTimeout()
	{
		// The handler uses the Looper of the thread that constructed the activity, so this can be
		// called from a background thread while the toast is shown on that creating thread;
		// handleMessage ignores the message code.
		timeOutHandler.sendEmptyMessage(TIME_OUT_CODE);
	}

	public void exitApp()
	{
		int SDK_VERSION = Build.VERSION.SDK_INT;
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		// Process killing is tried only on API level 8; on every level the current Activity
		// finishes.
		if (SDK_VERSION == Build.VERSION_CODES.FROYO)
		{
			try
			{
				// Any exception from looking up or invoking the method falls back to
				// restartPackage with the same package name.
				Method killBackgroundProcesses = am.getClass().getDeclaredMethod("killBackgroundProcesses", String.class);
				killBackgroundProcesses.invoke(am, getPackageName());
			}
			catch (Exception e)
			{
				am.restartPackage(getPackageName());
			}
		}
		this.finish();
	}

	public static void makeShortcut(Context context, Class<?> clz, String appName, int icon)
	{
		// 发送广播
		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		// 快捷方式名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
		Intent shortcutIntent = new Intent(context, clz);
		// 定义快捷方式启动的Intent
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

		// 快捷方式的 图标
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, icon);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		context.sendBroadcast(shortcut);
	}
}
