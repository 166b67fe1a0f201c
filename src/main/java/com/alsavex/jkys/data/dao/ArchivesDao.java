/*
 * Reads and writes a user's health archive in the archives table, keyed by the id column. Created
 * and updated times are stored in seconds and kept in milliseconds on the Archives object.
 * saveOrUpdate looks up rows with that id and either inserts a new one or rewrites every match by
 * oid.
 */
package com.alsavex.jkys.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alsavex.jkys.data.pojo.Archives;

/**
 * 档案访问
 *
 */
public class ArchivesDao extends Dao {

	private final static String ARCHIVES = "archives";

	// 取得用户档案Api
	public final String API_USER_GETARCHIVES = "getUserArchives";

	public ArchivesDao(Context context) {
		super(context);
		db.setTableName(ARCHIVES);
	}

	/**
	 * 取得档案
	 * @param uid
	 * @return
	 */
	public Archives getArchives(String uid) {
		Archives archives = new Archives();
		// A null or empty uid skips the query and gives an Archives object with default field
		// values.
		if (uid == null || "".equals(uid)) {
			return archives;
		}
		Cursor c = db.query(new String[] { "id", "weight", "height", "grug_allergy", "chronic", "operation", "childbearing",
				"family_inheritance", "created", "updated" }, "id = ?", new String[] { uid }, null, null, null);
		// An empty result gives the blank archives.
		if (c.isAfterLast()) {
			c.close();
			return archives;
		}
		c.moveToFirst();
		// Every matching row overwrites the same object, so with several rows the last one read
		// wins.
		while (!c.isAfterLast()) {
			archives.setId(c.getLong(0));
			archives.setWeight(c.getInt(1));
			archives.setHeight(c.getInt(2));
			archives.setGrug_allergy(c.getString(3));
			archives.setChronic(c.getString(4));
			archives.setOperation(c.getString(5));
			archives.setChildbearing(c.getString(6));
			archives.setFamily_inheritance(c.getString(7));
			archives.setCreated(c.getLong(8) * 1000L);
			archives.setUpdated(c.getLong(9) * 1000L);
			c.moveToNext();
		}
		if (!c.isClosed()) {
			c.close();
		}
		return archives;
	}

	/**
	 * 保存档案
	 * @param archives
	 * @return
	 */
	public boolean saveOrUpdate(Archives archives) {
		// The method returns this unchanged value, true, whichever branch runs.
		boolean result = true;
		Cursor c = db.query(new String[] { "oid" }, "id = ?", new String[] { archives.getId() + "" }, null, null, null);
		// An empty result means there is no record yet, so it is inserted.
		if (c.isAfterLast()) {
			// 档案不存在，则保存
			this.save(archives);
		} else {
			// 档案已存在，则更新
			c.moveToFirst();
			while (!c.isAfterLast()) {
				// Each existing row with the id is rewritten through its oid; none are removed or
				// added.
				this.update(c.getInt(0), archives);
				c.moveToNext();
			}
		}
		if (!c.isClosed()) {
			c.close();
		}

		return result;
	}

	private void save(Archives archives) {
		ContentValues cv = new ContentValues();
		cv.put("id", archives.getId());
		cv.put("weight", archives.getWeight());
		cv.put("height", archives.getHeight());
		cv.put("grug_allergy", archives.getGrug_allergy());
		cv.put("chronic", archives.getChronic());
		cv.put("operation", archives.getOperation());
		cv.put("childbearing", archives.getChildbearing());
		cv.put("family_inheritance", archives.getFamily_inheritance());
		cv.put("created", archives.getCreated() / 1000L);
		cv.put("updated", archives.getUpdated() / 1000L);
		db.insert(cv);
	}

	/**
	 * Writes every field except id, so the row keeps the id it was found by.
	 */
	private void update(int oid, Archives archives) {
		ContentValues cv = new ContentValues();
		cv.put("weight", archives.getWeight());
		cv.put("height", archives.getHeight());
		cv.put("grug_allergy", archives.getGrug_allergy());
		cv.put("chronic", archives.getChronic());
		cv.put("operation", archives.getOperation());
		cv.put("childbearing", archives.getChildbearing());
		cv.put("family_inheritance", archives.getFamily_inheritance());
		cv.put("created", archives.getCreated() / 1000L);
		cv.put("updated", archives.getUpdated() / 1000L);
		db.update(oid, cv);
	}

	/**
	 * Builds a per-user key, e.g. getUserArchives with uid 7 gives getUserArchives_7.
	 */
	public String getApi(String api, String uid) {
		return api + "_" + uid;
	}

	public void deleteById(long uid) {
		// Deletes every row with this id one oid at a time; no matching row means nothing is
		// deleted.
		Cursor c = db.query(new String[] { "oid" }, "id = ?", new String[] { uid + "" }, null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			db.delete(c.getInt(0));
			c.moveToNext();
		}
		if (!c.isClosed()) {
			c.close();
		}
	}

}
