/*
 * Stores Forum objects in the forum table and reads them back. getList() queries every row and
 * decodes it through the private getList(Cursor), which reads by position starting at column 1.
 * get(int) asks for named columns and reads them from position 0. save inserts one row per object
 * and turns millisecond times into seconds.
 */
package com.alsavex.jkys.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alsavex.jkys.data.pojo.Forum;

import java.util.ArrayList;
import java.util.List;

public class ForumDao extends Dao {
	public static final String API_GETFORUMLIST = "getForumList";
	private static final String FORUM = "forum";
	
	public ForumDao(Context context) {
		super(context);
		db.setTableName(FORUM);
	}
	
	public List<Forum> getList(){
		Cursor c = db.query(null, null, null, null, null, null);
		return this.getList(c);
	}
	
	public void save(List<Forum> list){
		for (Forum f : list) {
			ContentValues cv = new ContentValues();

			cv.put("id", f.getId());
			cv.put("title", f.getTitle());
			cv.put("topic", f.getTopic());
			cv.put("post", f.getPost());
			cv.put("description", f.getDescription());
			cv.put("created", f.getCreated()/1000);
			cv.put("updated", f.getUpdated()/1000);

			db.insert(cv);
		}
	}
	
	/**
	 * Returns a new Forum even when no row matches, leaving its fields at their defaults. If
	 * several rows match, the last one read fills the object.
	 */
	public Forum get(int id){
		String columns[] = {"id",  "title", "topic", "post", "description", "created", "updated"};
		String selection = "id = ?";
		String selectionArgs[] = {id + ""};
		
		Cursor c = db.query(columns, selection, selectionArgs, null, null, null);
		Forum f = new Forum();
		c.moveToFirst();
		while(!c.isAfterLast()){
			f.setId(c.getLong(0));
			f.setTitle(c.getString(1));
			f.setTopic(c.getInt(2));
			f.setPost(c.getInt(3));
			f.setDescription(c.getString(4));
			// As in getList, the stored seconds become milliseconds.
			f.setCreated(c.getLong(5)*1000L);
			f.setUpdated(c.getLong(6)*1000L);
			c.moveToNext();
		}
		if(!c.isClosed()) {
			c.close();
		}
		return f;
	}
	
	/**
	 * Column 0 is skipped and columns 1 to 8 are read by position. The cursor therefore has to
	 * carry all columns in table order, as the one from getList() does.
	 */
	private List<Forum> getList(Cursor c){
		
		List<Forum> list = new ArrayList<Forum>();
		
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Forum f = new Forum();
			
			f.setId(c.getInt(1));
			f.setTitle(c.getString(2));
			f.setParent_id(c.getInt(3));
			f.setTopic(c.getInt(4));
			f.setPost(c.getInt(5));
			f.setDescription(c.getString(6));
			f.setCreated(c.getLong(7)*1000L);
			f.setUpdated(c.getLong(8)*1000L);
			list.add(f);
			c.moveToNext();
		}
		
		if (!c.isClosed()) {
			c.close();
		}
		
		return list;
	}
}
