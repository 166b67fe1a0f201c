/*
 * Base for the table access classes: each instance owns its own DBHelper, and AnswerDao and
 * ArchivesDao name their table in their constructor before any call. It supplies oid-based deletes
 * by type, for all rows or from a cursor. It also merges local and remote BaseBean lists in memory
 * by id, then applies a newest-first bubble sort on updated or created and an optional trim to a
 * size limit.
 */
package com.alsavex.jkys.data.dao;

import android.content.Context;
import android.database.Cursor;

import com.alsavex.jkys.data.DBHelper;
import com.alsavex.jkys.data.pojo.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 访问抽象基类
 *
 */
public abstract class Dao {

	protected final DBHelper db;

	public String sort;

	/**
	 * 数据库访问
	 * @param context
	 */
	public Dao(Context context) {
		db = new DBHelper(context);
	}

	/**
	 * 把数值转换成布尔值
	 * @param i
	 * @return
	 */
	public boolean toBoolean(int i) {
		// Only exactly 1 is true; 0, 2 or -1 all give false.
		return i == 1;
	}

	public void deleteAll(int type) {
		Cursor c = db.query(new String[] { "oid" }, "type = ?", new String[] { type + "" }, null, null, null);
		this.deleteAll(c);
	}

	public void deleteAll() {
		Cursor c = db.query(new String[] { "oid" }, null, null, null, null, null);
		this.deleteAll(c);
	}

	/**
	 * Expects a cursor whose first column is oid; each row is deleted separately and the cursor is
	 * closed afterwards.
	 */
	public void deleteAll(Cursor c) {
		c.moveToFirst();
		while (!c.isAfterLast()) {
			this.delete(c.getInt(0));
			c.moveToNext();
		}
		if (!c.isClosed()) {
			c.close();
		}
	}

	public void delete(int id) {
		db.delete(id);
	}

	/**
	 * 更新本地列表中已有的数据，并返回新数据
	 * @param localList
	 * @param remoteList
	 * @return 新数据的List
	 */
	public List compareDiff(List localList, List remoteList) {
		// Replaces in place every local entry whose id matches a remote one and returns only the
		// unmatched remote beans; e.g. local ids 1,2 and remote ids 2,3 leave local as 1 and
		// remote 2, and return remote 3.
		List list = new ArrayList();
		int j = remoteList.size();
		for (int i = 0; i < j; i++) {
			BaseBean remoteBean = (BaseBean) remoteList.get(i);
			boolean isNewBean = true;
			int n = localList.size();
			for (int m = 0; m < n; m++) {
				BaseBean localBean = (BaseBean) localList.get(m);
				if (remoteBean.getId() == localBean.getId()) {
					localList.set(m, remoteBean);
					isNewBean = false;
				}
			}
			// 如果原列表没有找到相同的Id，则添加新数据
			if (isNewBean) {
				list.add(remoteBean);
			}

		}
		return list;
	}

	/**
	 * Same id match as compareDiff, but unmatched remote beans are appended to localList itself.
	 */
	private void compareForOnly(List localList, List remoteList) {
		int j = remoteList.size();
		for (int i = 0; i < j; i++) {
			BaseBean remoteBean = (BaseBean) remoteList.get(i);
			boolean isNewBean = true;
			int n = localList.size();
			for (int m = 0; m < n; m++) {
				BaseBean localBean = (BaseBean) localList.get(m);
				if (remoteBean.getId() == localBean.getId()) {
					localList.set(m, remoteBean);
					isNewBean = false;
				}
			}
			// 如果原列表没有找到相同的Id，则添加新数据
			if (isNewBean) {
				localList.add(remoteBean);
			}

		}

	}

	/**
	 * 列表比较
	 * @param localList
	 * @param remoteList
	 */
	public List compare(List localList, List remoteList) {
		this.compareForOnly(localList, remoteList);
		// 排列新列表
		this.sortByUpdated(localList);
		return localList;
	}

	public List compare(List localList, List remoteList, String sort) {
		this.compareForOnly(localList, remoteList);
		// 排列新列表
		if ("created".equals(sort)) {
			this.sortByCreated(localList);
		}
		if ("updated".equals(sort)) {
			this.sortByUpdated(localList);
		}

		return localList;
	}

	/**
	 * 
	 * @param localList
	 * @param remoteList
	 * @param limit 最大保存数
	 * @return
	 */
	public List compare(List localList, List remoteList, int limit) {
		this.compare(localList, remoteList);
		// Trimming runs after sorting, so the dropped tail holds the oldest entries; limit 0
		// empties the list.
		this.cutLimitList(localList, limit);
		return localList;
	}
	public List compare(List localList, List remoteList, int limit , String sort) {
		this.compare(localList, remoteList , sort);
		this.cutLimitList(localList, limit);
		return localList;
	}

	/**
	 * 依据更新时间排列
	 * @param list
	 */
	public void sortByUpdated(List list) {
		// 冒泡排序updated
		for (int i = 0; i < list.size() - 1; i++) {
			// Each pass walks the whole list and moves smaller updated values rightward, giving
			// newest first; e.g. updated 5,9,7 ends as 9,7,5. Equal values are never swapped.
			for (int j = 0; j < list.size() - 1; j++) {
				BaseBean bean1 = (BaseBean) list.get(j);
				BaseBean bean2 = (BaseBean) list.get(j + 1);
				if (bean1.getUpdated() < bean2.getUpdated()) {
					BaseBean temp = bean1;
					list.set(j, bean2);
					list.set(j + 1, temp);
				}
			}
		}

	}

	public void sortByCreated(List list) {
		// 冒泡排序created
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = 0; j < list.size() - 1; j++) {
				BaseBean bean1 = (BaseBean) list.get(j);
				BaseBean bean2 = (BaseBean) list.get(j + 1);
				if (bean1.getCreated() < bean2.getCreated()) {
					BaseBean temp = bean1;
					list.set(j, bean2);
					list.set(j + 1, temp);
				}
			}
		}

	}

	/**
	 * 裁剪列表
	 * @param list
	 * @param limit
	 */
	public void cutLimitList(List list, int limit) {
		while (list.size() > limit) {
			list.remove(list.size() - 1);
		}
	}

	public void close() {
		db.close();
	}

}
