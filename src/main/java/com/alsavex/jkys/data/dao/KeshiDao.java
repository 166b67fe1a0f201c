/*
 * Handles the keshi table of sections, which form a tree through the pid column. The query methods
 * return raw cursors that the caller must close, while getList turns the rows under one pid into
 * Section objects. save builds all rows first and passes the list to a single insert call.
 * deleteAll gathers the oids under a pid and passes that cursor to the inherited deleteAll.
 * getName resolves a section name and falls back to a top-level lookup.
 */
package com.alsavex.jkys.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alsavex.jkys.data.pojo.Section;

import java.util.ArrayList;
import java.util.List;

public class KeshiDao extends Dao {
	public static final String API_GETROOTSECTIONLIST = "getRootSectionList";
	public static final String API_GETSECONDARYSECTIONLIST = "getSecondarySectionList";
	private static final String KE_SHI = "keshi";
	
	public KeshiDao(Context context){
		super(context);
		db.setTableName(KE_SHI);
	}

	/**
	 * This is a prefix match: "card" becomes the pattern "card%". Only the name column is
	 * returned, and the cursor stays open for the caller.
	 */
	public Cursor queryByName(String name){
		String columns[] = {"name"};
		String selection = "name LIKE ?";
		String selectionArgs[] = {name + "%"};
		
		return db.query(columns, selection, selectionArgs, null, null, null);
	}
	
	public Cursor queryByPid(int pid){
		String columns[] = {"name"};
		String selection = "pid = ?";
		String selectionArgs[] = {pid + ""};
		
		return db.query(columns, selection, selectionArgs, null, null, null);
	}
	
	public List<Section> getList(int pid){
		List<Section> keshiList = new ArrayList<Section>();
		
		String columns[] = {"id", "pid","name","level","recommend","created","updated"};
		String selection = "pid = ?";
		String selectionArgs[] = {pid + ""};
		
		Cursor c = db.query(columns, selection, selectionArgs, null, null, null);
		
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Section s = new Section();
			
			s.setId(c.getLong(0));
			s.setPid(c.getLong(1));
			s.setName(c.getString(2));
			s.setLevel(c.getLong(3));
			// Any nonzero stored value counts as recommended.
			s.setRecommend((c.getLong(4))!=0); 
			s.setCreated(c.getLong(5)*1000);
			s.setUpdated(c.getLong(6)*1000);
			
			keshiList.add(s);
			
			c.moveToNext();
		}
		
		if (!c.isClosed()) {
			c.close();
		}
		
		return keshiList;
	}
	
	public void save(List<Section> sList){
		List<ContentValues> cvList = new ArrayList<ContentValues>();

		for (Section s : sList) {
			ContentValues cv = new ContentValues();

			cv.put("id", s.getId());
			cv.put("pid", s.getPid());
			cv.put("name", s.getName());
			cv.put("level", s.getLevel());
			// The boolean is put as is; getList later treats any nonzero value as true.
			cv.put("recommend", s.isRecommend());
			cv.put("created", s.getCreated()/1000);
			cv.put("updated", s.getUpdated()/1000);

			cvList.add(cv);
		}

		db.insert(cvList);
	}
	
	@Override
	public void deleteAll(int pid){
		String columns[] = {"oid"};
		String selection = "pid = ?";
		String selectionArgs[] = {pid + ""};
		
		Cursor c = db.query(columns, selection, selectionArgs, null, null, null);
		deleteAll(c);
	}
	
	/**
	 * The loop keeps the last matching name. An empty name triggers the fallback just as a missing
	 * row does. The first cursor stays open until after the fallback query and is closed at the
	 * end.
	 */
	public String getName(int pid, int id){
		String columns[] = {"name"};
		String selection = "pid = ? and id = ?";
		String selectionArgs[] = {pid+"",id+""};
		
		String name = null;
		
		Cursor c = db.query(columns, selection, selectionArgs, null, null, null);
		
		c.moveToFirst();
		while(!c.isAfterLast()){
			name = c.getString(0);
			
			c.moveToNext();
		}
		
		if(name==null||"".equals(name)){    //如果根据pid,id查不到部门，就以pid =0，id为pid来查找（直接的上一级部门）
			String selection2 = "pid = 0 and id = ?";
			String selectionArgs2[] = {pid+""};
			
			Cursor c2 = db.query(columns, selection2, selectionArgs2, null, null, null);
			
			c2.moveToFirst();
			while(!c2.isAfterLast()){
				name = c2.getString(0);

				c2.moveToNext();
			}
			
			c2.close();
		}
		
		if(!c.isClosed()) {
			c.close();
		}
		
		return name;
	}
}
