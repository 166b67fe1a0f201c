/*
 * Builds tracking GET URLs for install, start, end and update events and sends each one through a
 * new BaseHttp. The constructor fixes a shared prefix once by adding the app key and SIM code to
 * the base URL, while setProperty caches device and network fields that the send methods append
 * per event. When debug is true, every send method returns an empty string without any network
 * call; otherwise it returns whatever doGet returns.
 */
package com.alsavex.framework.data.store;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.alsavex.framework.data.BaseInfo;
import com.alsavex.framework.net.BaseHttp;

/**
 * 统计类
 *
 */
public class StatisticStore {
	/**
	 * Each action value ends in "&" so parameters can follow; the send methods cut the last
	 * character, so a start event ends in "ac=op".
	 */
	public static final String ACTION_INSTALL = "ac=in&";
	public static final String ACTION_START = "ac=op&";
	public static final String ACTION_END = "ac=cl&";
	public static final String ACTION_UPDATE = "ac=up&";
	
	private final String Tag = "QK_Framework";
	
	private String url = "http://stat.tracker.example/_t.gif?";
	private String IMSI;
	private String op;
	private String country;
	private String deviceModel;
	private String appVersion;
	private String osVersion;
	private BaseHttp http;
	private boolean debug;
	
	public StatisticStore(Context context,String appKey,String appVersion,boolean debug){
		this.appVersion = appVersion;
		this.debug = debug;
		// setProperty runs first so that IMSI is set before it is appended below; otherwise the
		// URL would carry "di=null".
		setProperty(context);
		// With app key "k1", url now ends in "ak=k1&di=" followed by the SIM code and "&", and
		// this prefix is reused by every send.
		url+="ak="+appKey+"&";
		url+="di="+IMSI+"&";
	}
	private void setProperty(Context context){
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		IMSI = BaseInfo.getSimCode(context);
		deviceModel = Uri.encode(android.os.Build.MODEL);
		osVersion = android.os.Build.VERSION.RELEASE;
		// Model, operator and country pass through Uri.encode so spaces or reserved characters
		// cannot break the query string.
		op = Uri.encode(tm.getNetworkOperator());
		country = Uri.encode(tm.getNetworkCountryIso());
	}
	public String sendAppInstall() throws Exception{
		Log.d(Tag,debug+"");
		if(debug){
			return "";
		}else{
			String urlTemp = url + ACTION_INSTALL;
			urlTemp += "dm=" + deviceModel + "&";
			urlTemp += "av=" + appVersion + "&";
			urlTemp += "ov=" + osVersion + "&";
			urlTemp += "ct=" + country + "&";
			urlTemp += "op=" + op + "&";
			// Drops the trailing "&" left by the last appended parameter.
			urlTemp = urlTemp.substring(0,urlTemp.length() - 1);
			Log.d(Tag, urlTemp);
			http = new BaseHttp(urlTemp);
			return http.doGet(); 
		}
	}
	public String sendAppStart() throws Exception{
		Log.d(Tag,debug+"");
		if(debug){
			return "";
		}else{
			String urlTemp = url + ACTION_START;
			urlTemp = urlTemp.substring(0,urlTemp.length() - 1);
			Log.d(Tag, urlTemp);
			http = new BaseHttp(urlTemp);
			return http.doGet(); 
		}
	}
	public String sendAppEnd(String userTime) throws Exception{
		Log.d(Tag,debug+"");
		if(debug){
			return "";
		}else{
			String urlTemp = url + ACTION_END;
			urlTemp += "ut=" + userTime + "&";
			urlTemp = urlTemp.substring(0,urlTemp.length() - 1);
			Log.d(Tag, urlTemp);
			http = new BaseHttp(urlTemp);
			return http.doGet(); 
		}
	}
	public String sendAppUpdate() throws Exception{
		Log.d(Tag,debug+"");
		if(debug){
			return "";
		}else{
			String urlTemp = url + ACTION_UPDATE;
			urlTemp += "av=" + appVersion + "&";
			urlTemp += "ov=" + osVersion + "&";
			urlTemp = urlTemp.substring(0,urlTemp.length() - 1);
			Log.d(Tag, urlTemp);
			http = new BaseHttp(urlTemp);
			return http.doGet(); 
		}
	}
}
