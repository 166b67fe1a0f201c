/*
 * Stores Hospital objects in the hospital table and looks them up by id. get and getList both read
 * columns 1 to 10 by position, skipping column 0, and close their cursor before returning. save
 * writes one object per call.
 */
package com.alsavex.jkys.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alsavex.jkys.data.pojo.Hospital;

import java.util.ArrayList;
import java.util.List;

public class HospitalDao extends Dao {
	private static final String HOSPITAL = "hospital";
	
	public HospitalDao(Context context) {
		super(context);
		db.setTableName(HOSPITAL);
	}
	
	/**
	 * Returns a fresh Hospital with default fields if no row has this id. With several matches,
	 * the last row wins.
	 */
	public Hospital get(long id) {
		String selection = "id = ?";
		String[] selectionArgs = {id+""};
		
		Cursor c = db.query(null, selection, selectionArgs, null, null, null);
		
		Hospital h = new Hospital();
		
		c.moveToFirst();
		while(!c.isAfterLast()) {
			h.setId(c.getLong(1));
			h.setName(c.getString(2));
			h.setCity(c.getString(3));
			h.setArea(c.getString(4));
			h.setLevel(c.getString(5));
			h.setDetails(c.getString(6));
			h.setPhone(c.getString(7));
			h.setMapurl(c.getString(8));
			h.setWay(c.getString(9));
			h.setAddress(c.getString(10));
			
			c.moveToNext();
		}
		
		if (!c.isClosed()) {
			c.close();
		}
		
		return h;
	}
	
	public List<Hospital> getList(String[] ids) {
		String selection = "";
		
		// An empty id array yields null rather than an empty list, so callers must check for null.
		if(ids.length==0){
			return null;
		}
		
		// one placeholder per id, bound to the ids below
		for (int i = 0; i < ids.length; i++) {
			if (selection == "") {
				selection += "id = ?";
			} else {
				selection += " or id = ?";
			} 
		}
		
		List<Hospital> list = new ArrayList<Hospital>();
		
		// The ids array doubles as the bind arguments, so its length must equal the number of
		// placeholders built above. For ids {"3","7"} the selection is "id = ? or id = ?".
		Cursor c = db.query(null, selection, ids, null, null, null);
		
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Hospital h = new Hospital();
			
			h.setId(c.getLong(1));
			h.setName(c.getString(2));
			h.setCity(c.getString(3));
			h.setArea(c.getString(4));
			h.setLevel(c.getString(5));
			h.setDetails(c.getString(6));
			h.setPhone(c.getString(7));
			h.setMapurl(c.getString(8));
			h.setWay(c.getString(9));
			h.setAddress(c.getString(10));
			
			list.add(h);
			
			c.moveToNext();
		}
		
		if (!c.isClosed()) {
			c.close();
		}
		
		return list;
	}
	
	public void save(Hospital h){
		ContentValues cv = new ContentValues();
		// An object with an id of zero or less is not written at all.
		if(h.getId()>0) {
			cv.put("id", h.getId());
			cv.put("name", h.getName());
			cv.put("city", h.getCity());
			cv.put("area", h.getArea());
			cv.put("level", h.getLevel());
			cv.put("details", h.getDetails());
			cv.put("phone", h.getPhone());
			cv.put("mapurl", h.getMapurl());
			cv.put("way", h.getWay());
			cv.put("address", h.getAddress());
			
			db.insert(cv);
		}
	}
}
