/*
 * Stores a tree of symptoms in the symptom table, where each row's pid names its parent. Lookups
 * take a parent, optionally narrowed to one initial, and return Symptom lists with recommended
 * entries first, then latest update first. save batch-inserts a list with timestamps in seconds,
 * and deleteAll(int) selects every child of one parent by oid and hands the cursor to the
 * inherited deleteAll(Cursor).
 */
package com.alsavex.jkys.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alsavex.jkys.data.pojo.Symptom;

import java.util.ArrayList;
import java.util.List;

public class SymptomDao extends Dao{

	public final static String API_GETROOTSECTIONLIST = "getRootSectionList";
	
	private static final String SYMPTOM = "symptom";

	public SymptomDao(Context context) {
		super(context);
		db.setTableName(SYMPTOM);
	}
	
	/**
	 * Returns an open cursor holding only the name column; the caller must close it.
	 */
	public Cursor queryByPid(int pid){
		Cursor cursor = db.query(new String[]{"name"}, 
				"pid = ?", 
				new String[]{"" + pid}, 
				null, null, null);
		return cursor;
	}
	
	public List<Symptom> getList(int pid){
		List<Symptom> symptomList = new ArrayList<Symptom>();
		Cursor c = db.query(new String[] {"id", "pid", "name", "initial", "recommend", 
				"level", "sort", "created", "updated"}, 
				"pid = ?", 
				new String[] {pid+""}, 
				null, 
				null, 
				"recommend desc, updated desc");
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()){
			Symptom s = new Symptom();
			s.setId(c.getLong(0));
			s.setPid(c.getLong(1));
			s.setName(c.getString(2));
			s.setInitial(c.getString(3));
			// The stored integer becomes a boolean through the inherited toBoolean.
			s.setRecommend(toBoolean(c.getInt(4)));
			s.setLevel(c.getLong(5));
			s.setSort(c.getLong(6));
			// Timestamps are stored as seconds, so multiplying by 1000 restores milliseconds, e.g.
			// 1600000000 becomes 1600000000000.
			s.setCreated(c.getLong(7)*1000);
			s.setUpdated(c.getLong(8)*1000);
			symptomList.add(s);
		}
		if(!c.isClosed()){
			c.close();
		}
		return symptomList;
	}
	
	/**
	 * Same mapping and order as getList(int), but the initial column must also equal character
	 * exactly.
	 */
	public List<Symptom> getList(int pid, String character){
		List<Symptom> symptomList = new ArrayList<Symptom>();
		Cursor c = db.query(new String[] {"id", "pid", "name", "initial", "recommend", 
				"level", "sort", "created", "updated"}, 
				"pid = ? and initial = ?", 
				new String[] {pid+"", character}, 
				null, 
				null, 
				"recommend desc, updated desc");
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()){
			Symptom s = new Symptom();
			s.setId(c.getLong(0));
			s.setPid(c.getLong(1));
			s.setName(c.getString(2));
			s.setInitial(c.getString(3));
			s.setRecommend(toBoolean(c.getInt(4)));
			s.setLevel(c.getLong(5));
			s.setSort(c.getLong(6));
			s.setCreated(c.getLong(7)*1000);
			s.setUpdated(c.getLong(8)*1000);
			symptomList.add(s);
		}
		if(!c.isClosed()){
			c.close();
		}
		return symptomList;
	}
	
	public void save(List<Symptom> sList){
		ContentValues cv;
		List<ContentValues> cvList = new ArrayList<ContentValues>();
		for (Symptom s : sList){
			cv = new ContentValues();
			cv.put("id", s.getId());
			cv.put("pid", s.getPid());
			cv.put("name", s.getName());
			cv.put("level", s.getLevel());
			cv.put("recommend", s.getRecommend());
			// Integer division drops the sub-second part: 1999 ms is stored as 1 and read back as
			// 1000.
			cv.put("created", s.getCreated()/1000);
			cv.put("updated", s.getUpdated()/1000);
			cvList.add(cv);
		}
		db.insert(cvList);
	}
	
	/**
	 * Selects the oids of every row whose pid matches and deletes them through deleteAll(Cursor).
	 */
	@Override
	public void deleteAll(int pid){
		Cursor c = db.query(
				new String[] {"oid"}, 
				"pid = ?", 
				new String[] {pid+""}, 
				null, 
				null, 
				null);
		deleteAll(c);
	}
}
