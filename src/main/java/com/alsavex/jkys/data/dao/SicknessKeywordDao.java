/*
 * Loads every row of the sickness_keyword table in ascending oid order as Sickness objects holding
 * only oid, id, name and the two timestamps.
 */
package com.alsavex.jkys.data.dao;

import android.content.Context;
import android.database.Cursor;

import com.alsavex.jkys.data.pojo.Sickness;

import java.util.ArrayList;
import java.util.List;

public class SicknessKeywordDao extends Dao{

	private static final String SICKNESS_KEYWORD = "sickness_keyword";
	
	public SicknessKeywordDao(Context context){
		super(context);
		db.setTableName(SICKNESS_KEYWORD);
	}

	public List<Sickness> getList(){
		Cursor c = db.query(null, null, null, 
				null, null, 
				"oid asc");
		return getList(c);
	}
	
	/**
	 * Reads columns by position, turns stored seconds into milliseconds and closes the cursor
	 * after the last row; an empty cursor gives an empty list.
	 */
	public List<Sickness> getList(Cursor c){
		List<Sickness> sicknessList = new ArrayList<Sickness>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()){
			Sickness s = new Sickness();
			s.setOid(c.getLong(0));
			s.setId(c.getLong(1));
			s.setName(c.getString(2));
			s.setCreated(c.getLong(3)*1000);
			s.setUpdated(c.getLong(4)*1000);
			sicknessList.add(s);
		}
		if(!c.isClosed()){
			c.close();
		}
		return sicknessList;
	}
}
