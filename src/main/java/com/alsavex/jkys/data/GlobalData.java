/*
 * Holds app-wide session state (login flag, network flag, hot-search keywords and notices) in one
 * lazily created shared instance.
 */
package com.alsavex.jkys.data;

import com.alsavex.jkys.data.pojo.KeyWord;
import com.alsavex.jkys.data.pojo.Notice;

import java.util.List;

public class GlobalData {
	/**
	 * 是否已经登录
	 */
	public boolean isLogin = false;
	/**
	 * 是否有网络
	 */
	public boolean isNetWorkAvailable = false;
	/**
	 * 热搜列表
	 */
	public List<KeyWord> hotSearchList;
	/**
	 * 公告列表
	 */
	public List<Notice> noticeList;

	private static GlobalData instance;

	public static GlobalData getInstance() {
		if (GlobalData.instance == null) {
			GlobalData.instance = new GlobalData();
		}
		return GlobalData.instance;
	}

	/**
	 * Drops the instance so the next getInstance starts again from false flags and null lists.
	 */
	public static void clean() {
		instance = null;
	}

}
