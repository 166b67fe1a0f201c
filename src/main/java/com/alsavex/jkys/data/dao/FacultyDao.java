/*
 * Maps rows of the faculty table to Faculty objects and back. getListByPY selects the rows whose
 * py column equals the argument and hands the cursor to getList. getList reads each row by column
 * position, and save inserts one row per object. Times are kept in seconds in the table and in
 * milliseconds on the objects.
 */
package com.alsavex.jkys.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alsavex.jkys.data.pojo.Faculty;

import java.util.ArrayList;
import java.util.List;

public class FacultyDao extends Dao {
	private static final String FACULTY = "faculty";
	
	public FacultyDao(Context context) {
		super(context);
		db.setTableName(FACULTY);
	}
	
	public List<Faculty> getListByPY(String py) {
		String selection = "py=?";
		String[] selectionArgs = {py};
		
		Cursor c = db.query(null, selection, selectionArgs, null, null, null);
		
		return this.getList(c);
	}
	
	/**
	 * Column 0 is read as oid and the rest follow in table order, so the cursor must carry every
	 * column. A row whose read throws is left out and the loop goes on. The cursor is closed
	 * before the list is returned.
	 */
	public List<Faculty> getList(Cursor c) {
		List<Faculty> facultyList = new ArrayList<Faculty>();
		
		c.moveToFirst();
		
		while(!c.isAfterLast()) {
			Faculty f = new Faculty();
			
			try {
				f.setOid(c.getLong(0));
				f.setId(c.getLong(1));
				f.setName(c.getString(2));
				f.setPy(c.getString(3));
				f.setCreated(c.getLong(4) * 1000);
				f.setUpdated(c.getLong(5) * 1000);
				
				facultyList.add(f);
			} catch(Exception e) {
				// rows that cannot be read are skipped
			}
			
			c.moveToNext();
		}
		
		if(!c.isClosed()) {
			c.close();
		}
		
		return facultyList;
	}

	public void save(List<Faculty> facultyList) {
		for(Faculty f : facultyList) {
			ContentValues cv = new ContentValues();
			
			cv.put("id", f.getId());
			cv.put("name", f.getName());
			cv.put("py", f.getPy());
			// Integer division drops the sub-second part: 1500 ms is stored as 1 and read back as
			// 1000.
			cv.put("created", f.getCreated() / 1000);
			cv.put("updated", f.getUpdated() / 1000);
			
			db.insert(cv);
		}
	}
}
