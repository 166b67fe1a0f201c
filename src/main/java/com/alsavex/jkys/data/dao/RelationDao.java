/*
 * Reads, writes and deletes faculty-to-hospital relation rows through the inherited db helper,
 * which the constructor points at the relation table. getList turns one faculty's rows into
 * Relation objects, save batch-inserts a list of them, and deleteByFacultyId selects that
 * faculty's oids and passes them to the inherited deleteAll. getApi builds a per-faculty key
 * string.
 */
package com.alsavex.jkys.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alsavex.jkys.data.pojo.Relation;

import java.util.ArrayList;
import java.util.List;

public class RelationDao extends Dao{
	
	public final static String API_GETRELATIONLIST = "getRelationList";
	
	private static final String RELATION = "relation";

	public RelationDao(Context context) {
		super(context);
		// Every query and insert below goes through db, so the table name must be set right after
		// super.
		db.setTableName(RELATION);
	}
	
	public List<Relation> getList(long faculty_id){
		Cursor c = db.query(
				new String[] {"id", "hospital_id", "faculty_id", "hospital_name"}, 
				"faculty_id = ?", 
				new String[] {Long.toString(faculty_id)}, 
				null, 
				null, 
				null);
		
		List<Relation> list = new ArrayList<Relation>();
		
		// Column indexes follow the order of the projection above; a faculty with no rows gives an
		// empty list.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()){
			Relation r = new Relation();
			r.setId(c.getLong(0));
			r.setHospital_id(c.getLong(1));
			r.setFaculty_id(c.getLong(2));
			r.setHospital_name(c.getString(3));
			list.add(r);
		}
		
		if(!c.isClosed()){
			c.close();
		}
		
		return list;
	}
	
	public void save(List<Relation> rlist){
		ContentValues cv;
		List<ContentValues> cvList = new ArrayList<ContentValues>();
		for (Relation r : rlist){
			cv = new ContentValues();
			cv.put("id", r.getId());
			cv.put("hospital_id", r.getHospital_id());
			cv.put("faculty_id", r.getFaculty_id());
			cv.put("hospital_name", r.getHospital_name());
			cvList.add(cv);
		}
		db.insert(cvList);
	}
	
	public void deleteByFacultyId(long faculty_id){
		Cursor c = db.query(
				new String[] {"oid"}, 
				"faculty_id = ?", 
				new String[] {faculty_id+""}, 
				null, 
				null, 
				null);
		
		deleteAll(c);
	}
	
	/**
	 * Example: getApi(API_GETRELATIONLIST, 42) returns getRelationList_42.
	 */
	public String getApi(String api, long faculty_id){
		return api+"_"+faculty_id;
	}
}
