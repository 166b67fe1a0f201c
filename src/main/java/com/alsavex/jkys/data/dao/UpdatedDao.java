/*
 * Keeps one high-water mark per api key in the updated table. saveOrUpdated takes a time in
 * milliseconds and stores it as seconds. It inserts a row when the key is new and otherwise
 * rewrites max_updated on every row with that key. getMaxUpdated returns the stored value, still
 * in seconds, or 0 when the key is absent.
 */
package com.alsavex.jkys.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class UpdatedDao extends Dao{

	private static final String UPDATED = "updated";
	
	public UpdatedDao(Context context) {
		super(context);
		db.setTableName(UPDATED);
	}
	
	public long getMaxUpdated(String api){
		Cursor c = db.query(
				new String[] {"max_updated"}, 
				"api = ?", 
				new String[] {api}, 
				null, 
				null, 
				null);
		long maxUpdated = 0;
		// If several rows share the key, the last row read wins.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()){
			maxUpdated = c.getLong(0);
		}
		if(!c.isClosed()){
			c.close();
		}
		return maxUpdated;
	}
	
	public void saveOrUpdated(String api, long maxUpdated){
		// Example: 1700000000999 ms is stored as 1700000000.
		maxUpdated = maxUpdated / 1000;
		Cursor c = db.query(
				new String[] {"id"}, 
				"api = ?", 
				new String[] {api}, 
				null, 
				null, 
				null);
		// A cursor that has not been moved reports isAfterLast only when it has no rows, so this
		// tests for an unknown key.
		if(c.isAfterLast()){
			save(api, maxUpdated);
		}else{
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()){
				update(c.getInt(0), maxUpdated);
			}
		}
		if(!c.isClosed()){
			c.close();
		}
	}
	
	/**
	 * 内部方法，此方法不进行参数合法性校验，由方法saveOrUpdated调用
	 * 
	 * @param api
	 * @param maxUpdated
	 */
	private void save(String api, long maxUpdated){
		ContentValues cv = new ContentValues();
		cv.put("api", api);
		cv.put("max_updated", maxUpdated+"");
		db.insert(cv);
	}
	
	/**
	 * 内部方法，此方法不进行参数合法性校验，由方法saveOrUpdated调用
	 * @param id
	 * @param maxUpdated
	 */
	private void update(int id, long maxUpdated){
		ContentValues cv = new ContentValues();
		cv.put("max_updated", maxUpdated);
		db.update(id, cv);
	}
}
