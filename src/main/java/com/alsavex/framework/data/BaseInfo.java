/*
 * Holds app-wide static settings and caches device and package lookups. appName feeds Activity's
 * broadcast action names, and Activity resets appKey when it is null. Each getter queries the
 * system only while its cached field is null, so a null result is looked up again on the next
 * call. getAppVersion lets a failed package lookup propagate as an exception.
 */
package com.alsavex.framework.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class BaseInfo {
	
	private static String simCode=null,deviceCode=null;
	private static String appVersion=null;
	//app区分标记
	public static String appKey = "1";
	//是否是调试模式
	public static boolean debug=true;
	public static String appName ="365sjys";
	/**
	 * 获取sim卡唯一标志代码
	 * @param context getApplicationContext()
	 * @return String
	 */
	public static String getSimCode(Context context) {
		if(null == simCode)
			simCode = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		return simCode;
	}
	
	/**
	 * 获取当前程序版本号
	 * @param con  context
	 * @return String
	 */
	public static String getAppVersion(Context con) throws Exception{
		if(null == appVersion){

			PackageManager pm = con.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(con.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			appVersion = pi.versionName;
		}
		return appVersion;
	}
	  
	/**
	 * 获取设备代码
	 * @param con  context
	 * @return String
	 */
	public static String getDeviceCode(Context con){
		if(null == deviceCode)
			deviceCode = ((TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		return deviceCode;
	}
}
