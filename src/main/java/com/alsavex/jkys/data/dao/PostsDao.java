/*
 * Caches lists of Posts in the posts table, tagging each row with a type string so that several
 * lists can share one table. save writes rows with the tag, getList(type) selects them by that tag
 * and decodes them through the private getList(Cursor), and deleteAllByType removes them again.
 * getApi builds a key from an API name and an id. Times are seconds in the table and milliseconds
 * on the objects.
 */
package com.alsavex.jkys.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alsavex.jkys.data.pojo.Posts;

import java.util.ArrayList;
import java.util.List;

public class PostsDao extends Dao {
	public static final String API_GETALLPOSTSLIST = "getAllPostsList";
	public static final String API_GETAREAFAVORITELIST = "getAreaFavoriteList";
	public static final String API_GETGLOBALFAVORITELIST = "getGlobalFavoriteList";
	public static final String API_GETPOSTSANSWER = "getPostsAnswer";
	public static final String API_GETMYPUBLISHPOSTSLIST = "getMyPublishPostsList";
	public static final String API_GETMYANSWERPOSTSLIST = "getMyAnswerPostsList";
	private static final String POSTS = "posts";
	
	public PostsDao(Context context) {
		super(context);
		db.setTableName(POSTS);
	}
	
	public List<Posts> getList(String type){
		String columns[] = {"id","posts_id", "title","content","user_id","view","reply","last_user_id","is_digest","forum_id","topic_id","created","updated","type"};
		String selection = "type = ?";
		String selectionArgs[] = {type};
		
		Cursor c = db.query(columns, selection, selectionArgs, null, null, null);
		
		return this.getList(c);
	}
	
	public void save(List<Posts> list, String type){
		for (Posts p : list) {
			ContentValues cv = new ContentValues();

			cv.put("id", p.getId());
			cv.put("posts_id",p.getPosts_id());
			cv.put("title", p.getTitle());
			cv.put("content", p.getContent());
			cv.put("user_id", p.getUser_id());
			cv.put("view", p.getView());
			cv.put("reply", p.getReply());
			cv.put("last_user_id", p.getLast_user_id());
			cv.put("is_digest", p.getIs_digest());
			cv.put("forum_id", p.getForum_id());
			cv.put("topic_id", p.getTopic_id());
			cv.put("created", p.getCreated()/1000);
			cv.put("updated", p.getUpdated()/1000);
			// Every row is tagged with type so getList and deleteAllByType can select this list
			// again.
			cv.put("type", type);

			db.insert(cv);
		}
	} 
	
	/**
	 * Positions 0 to 13 follow the columns array of getList(String), so the two must change
	 * together.
	 */
	private List<Posts> getList(Cursor c) {
		List<Posts> list = new ArrayList<Posts>();
		
		c.moveToFirst();
		while(!c.isAfterLast()){
			Posts p = new Posts();
			
			p.setId(c.getLong(0));
			p.setPosts_id(c.getInt(1));
			p.setTitle(c.getString(2));
			p.setContent(c.getString(3));
			p.setUser_id(c.getInt(4));
			p.setView(c.getInt(5));
			p.setReply(c.getInt(6));
			p.setLast_user_id(c.getInt(7));
			p.setIs_digest(c.getInt(8));
			p.setForum_id(c.getInt(9));
			p.setTopic_id(c.getInt(10));
			p.setCreated(c.getLong(11)*1000);
			p.setUpdated(c.getLong(12)*1000);
			p.setType(c.getString(13));
			
			list.add(p);
			c.moveToNext();
		}
		
		if(!c.isClosed()) {
			c.close();
		}
		
		return list;
	}

	/**
	 * Joins the name and the id with an underscore: getPostsAnswer with id 42 gives
	 * "getPostsAnswer_42".
	 */
	public String getApi(String api, long id) {
		return api + "_" + id;
	}
	
	/**
	 * Looks up the oid of each row with this type, then deletes the rows one at a time through
	 * db.delete while walking the cursor. A type that matches no row deletes nothing.
	 */
	public void deleteAllByType(String type){
		String columns[] = {"oid"};
		String selection = "type = ?";
		String selectionArgs[] = {type};
		
		Cursor c = db.query(columns, selection, selectionArgs, null, null, null);
		
		c.moveToFirst();
		while(!c.isAfterLast()){
			db.delete(c.getInt(0));
			
			c.moveToNext();
		}
		
		if(!c.isClosed()) {
			c.close();
		}
	}
}
