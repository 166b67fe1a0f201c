package com.alsavex.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alsavex.framework.data.pojo.ApplicationVersion;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新操作工具类
 * 
 */
public class UpdateUtil {
	private Context context;
	private int oldVersion;
	private int newVersion;
	private ApplicationVersion remoteXML;

	public final String URL = "http://update.example/sjys/";
	public final String XML_NAME = "version.xml";
	private String UPDATE_URL = "";

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public UpdateUtil(Context context) {
		this.context = context;
	}

	/**
	 * 判断是否远程更新
	 * 
	 * @return boolean true 是 false 否
	 * @throws Exception
	 */
	public boolean isRemoteUpdate() throws Exception {
		// Both versions are read fresh on each call. The remote read does network I/O, which
		// Android refuses on the main thread.
		oldVersion = readAppVersionXML();
		newVersion = readRemoteVersionXML(XML_NAME);

		// Equal versions give false.
		if (oldVersion < newVersion)
			return true;

		return false;
	}

	/**
	 * 得到当前版本号
	 * 
	 * @return int 当前版本号
	 * @throws Exception
	 */
	public Integer readAppVersionXML() throws Exception {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageInfo(context.getPackageName(),
				PackageManager.GET_CONFIGURATIONS);
		// 当前应用的版本号
		return Integer.valueOf(removeDot(info.versionName));
	}

	/**
	 * 得到网络版本号
	 * 
	 * @param xmlName
	 * @return int 网络版本号
	 * @throws Exception
	 */
	public Integer readRemoteVersionXML(String xmlName) throws Exception {
		URL url = new URL(URL + xmlName);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		try {
			remoteXML = XMLSaxReader.readXML(conn.getInputStream());
		} finally {
			// Disconnecting in finally releases the connection even when parsing throws.
			conn.disconnect();
		}
		// UPDATE_URL and remoteXML change only after a successful read.
		UPDATE_URL = URL + remoteXML.getUrl();
		return Integer.valueOf(removeDot(remoteXML.getVersion()));
	}

	/**
	 * 字符串去掉"."：the first three parts become three digits each, so 2.0 gives 002000000 and
	 * 1.9.1 gives 001009001, and the numbers compare as the versions do.
	 * @param versionString
	 * @return
	 */
	public String removeDot(String versionString) {
		// The padding makes "2" read as 2.0.0 and "1.9" as 1.9.0. Parts past the third are
		// dropped, and the largest result, 999999999, still fits in an int.
		String[] parts = (versionString + ".0.0").split("\\.");
		return String.format("%03d%03d%03d", Integer.parseInt(parts[0]),
				Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
	}

	public ApplicationVersion getRemoteXML() {
		return remoteXML;
	}

	public String getUPDATE_URL() {
		return UPDATE_URL;
	}
}
