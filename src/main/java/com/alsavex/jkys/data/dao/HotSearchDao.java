/*
 * Keeps the hot-search keywords in the hotsearch table. getList returns every row, reading columns
 * 1 to 3 by position and skipping column 0. save inserts one row per item.
 */
package com.alsavex.jkys.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alsavex.jkys.data.pojo.HotSearch;

import java.util.ArrayList;
import java.util.List;

public class HotSearchDao extends Dao{
	public static final String API_GETHOTSEARCHLIST = "getHotSearchList";
	private static final String HOT_SEARCH = "hotsearch";
	
	public HotSearchDao(Context context) {
		super(context);
		db.setTableName(HOT_SEARCH);
	}
	
	public List<HotSearch> getList(){
		List<HotSearch> hotSearchList = new ArrayList<HotSearch>();
		
		Cursor c = db.query(null, null, null, null, null, null);
		
		c.moveToFirst();
		while(!c.isAfterLast()){
			HotSearch h = new HotSearch();
			
			h.setId(c.getLong(1));
			h.setKeyWord(c.getString(2));
			// Unlike the other tables here, updated is stored and read as given in both getList
			// and save, with no conversion between seconds and milliseconds.
			h.setUpdated(c.getLong(3));
			
			hotSearchList.add(h);
			c.moveToNext();
		}
		
		if(!c.isClosed()) {
			c.close();
		}
		
		return hotSearchList;
	}
	
	public void save(List<HotSearch> hotSearchList){
		for(HotSearch h : hotSearchList){
			ContentValues cv = new ContentValues();
			
			cv.put("id", h.getId());
			cv.put("keyword", h.getKeyWord());
			cv.put("updated", h.getUpdated());
			
			db.insert(cv);
		}
	}
}
