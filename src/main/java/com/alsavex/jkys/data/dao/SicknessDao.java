/*
 * Maps rows of the sickness table to Sickness objects and back. Both finders query every column,
 * sorted with recommended rows first and then newest update first, and share getList, which reads
 * columns by position and closes the cursor. save inserts one row per item and stores times in
 * seconds.
 */
package com.alsavex.jkys.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alsavex.jkys.data.pojo.Sickness;

import java.util.ArrayList;
import java.util.List;

public class SicknessDao extends Dao{

	private static final String SICKNESS = "sickness";
	
	public SicknessDao(Context context){
		super(context);
		db.setTableName(SICKNESS);
	}

	public List<Sickness> getListByRecommend(){
		Cursor c = db.query(null, "recommend = 1", null, 
				null, null, 
				"recommend DESC, updated desc");
		return getList(c);
	}
	
	/**
	 * character is bound as a parameter and must equal the initial column exactly.
	 */
	public List<Sickness> getListByCharacter(String character){
		Cursor c = db.query(null, "initial=?", new String[]{character}, 
				null, null, 
				"recommend DESC, updated desc");
		return getList(c);
	}
	
	/**
	 * Columns are read by index, so this depends on the table's column order; index 5 is not read,
	 * and an empty cursor gives an empty list.
	 */
	public List<Sickness> getList(Cursor c){
		List<Sickness> sicknessList = new ArrayList<Sickness>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()){
			Sickness s = new Sickness();
			s.setOid(c.getLong(0));
			s.setId(c.getLong(1));
			s.setName(c.getString(2));
			s.setInitial(c.getString(3));
			s.setRecommend(c.getInt(4));
			// Seconds back to milliseconds: a stored 1500 becomes 1500000.
			s.setCreated(c.getLong(6)*1000);
			s.setUpdated(c.getLong(7)*1000);
			sicknessList.add(s);
		}
		
		if(!c.isClosed()){
			c.close();
		}
		return sicknessList;
	}
	
	public void save(List<Sickness> sicknessList){
		ContentValues cv;
		for (Sickness s : sicknessList){
			cv = new ContentValues();
			cv.put("id", s.getId());
			cv.put("name", s.getName());
			cv.put("initial", s.getInitial());
			cv.put("recommend", s.getRecommend());
			// stored in seconds, getList converts back to milliseconds
			cv.put("created", s.getCreated()/1000);
			cv.put("updated", s.getUpdated()/1000);
			db.insert(cv);
		}
	}
}
