/*
 * Caches user records in the user table, keyed by the numeric id column. getUser and getList read
 * rows by id into User objects and turn created and updated from stored seconds into milliseconds.
 * saveOrUpdate inserts a user whose id is absent and otherwise overwrites every row with that id,
 * addressed by oid. deleteById removes the rows for a set of ids. Each method closes its cursor
 * before returning.
 */
package com.alsavex.jkys.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alsavex.jkys.data.pojo.User;

import java.util.HashMap;
import java.util.Map;

public class UserDao extends Dao{
	
	/** 登录用户基本信息*/
	public final static String API_GETUSERINFO = "getUserInfo";
	
	private static final String USER = "user";

	public UserDao(Context context){
		super(context);
		db.setTableName(USER);
	}
	
	public User getUser(String uid){
		User user;
		// A null or empty uid yields a blank User without querying.
		if (uid == null || "".equals(uid)){
			user = new User();
			return user;
		}
		Cursor c = db.query(
				new String[] {"id", "username", "nickname", "sex",
						"email", "birthday", "address", "tel", "type", "login_times", 
						"last_login", "created", "updated", "nation"}, 
				"id = ?", 
				new String[] {uid}, 
				null, 
				null, 
				null);
		
		// If no row matches, the blank User is returned; if several match, the last row read
		// overwrites the earlier ones.
		user = new User();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()){
			user.setId(c.getLong(0));
			user.setUsername(c.getString(1));
			user.setNickname(c.getString(2));
			user.setSex(c.getInt(3));
			user.setEmail(c.getString(4));
			user.setBirthday(c.getLong(5));
			user.setAddress(c.getString(6));
			user.setTel(c.getString(7));
			user.setType(c.getInt(8));
			user.setLogin_times(c.getLong(9));
			user.setLast_login(c.getLong(10));
			// Only created and updated are scaled; birthday and last_login are returned as stored.
			user.setCreated(c.getLong(11)*1000);
			user.setUpdated(c.getLong(12)*1000);
			user.setNation(c.getString(13));
		}
		
		if(!c.isClosed()){
			c.close();
		}
		return user;
	}
	
	public Map<String, User> getList(String[] id){
		Map<String, User> map = new HashMap<String, User>();
		if(id == null){
			return map;
		}
		// Builds one placeholder per id joined by or, e.g. three ids give id = ? or id = ? or id =
		// ?, and the array itself is bound as the arguments.
		String where = "";
		for (int i = 0; i < id.length; i++){
			if(i == 0){
				where = "id = ?";
			}else{
				where += " or id = ?";
			}
		}
		Cursor c = db.query(
				new String[] {"id", "username", "nickname", "sex",
						"email", "birthday", "address", "tel", "type", "login_times", 
						"last_login", "created", "updated", "nation"}, 
				where, 
				id, 
				null, 
				null, 
				null);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()){
			User user = new User();
			user.setId(c.getLong(0));
			user.setUsername(c.getString(1));
			user.setNickname(c.getString(2));
			user.setSex(c.getInt(3));
			user.setEmail(c.getString(4));
			user.setBirthday(c.getLong(5));
			user.setAddress(c.getString(6));
			user.setTel(c.getString(7));
			user.setType(c.getInt(8));
			user.setLogin_times(c.getLong(9));
			user.setLast_login(c.getLong(10));
			user.setCreated(c.getLong(11)*1000);
			user.setUpdated(c.getLong(12)*1000);
			user.setNation(c.getString(13));
			// Keys are the id as a decimal string, so duplicate ids in the input collapse to one
			// entry.
			map.put(user.getId()+"", user);
		}
		if(!c.isClosed()){
			c.close();
		}
		return map;
	}
	/**
	 * 删除多个
	 * 
	 * @param id
	 */
	public void deleteById(String[] id){
		// id must be non-null; the where clause is built the same way as in getList, and each
		// matching row is deleted by oid.
		String where = "";
		for (int i = 0; i < id.length; i++){
			if(i == 0){
				where = "id = ?";
			}else{
				where += " or id = ?";
			}
		}
		Cursor c = db.query(
				new String[] {"oid"}, 
				where, 
				id, 
				null, 
				null, 
				null);
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()){
			delete(c.getInt(0));
		}
		if(!c.isClosed()){
			c.close();
		}
	}
	
	public boolean saveOrUpdate(User user){
		// 先获得所有相同id的对象
		Cursor c = db.query(
				new String[] {"oid"}, 
				"id = ?", 
				new String[] {Long.toString(user.getId())}, 
				null, 
				null, 
				null);
		// The cursor has not been moved yet, so isAfterLast is true here only when no row has this
		// id.
		if(c.isAfterLast()){
			save(user);
		}else{
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()){
				update(c.getInt(0), user);
			}
		}
		if(!c.isClosed()){
			c.close();
		}
		// Returns true on every path that completes.
		return true;
	}
	
	/**
	 * 内部方法，由saveOrUpdate调用
	 * 
	 * @param user
	 */
	private void save(User user){
		if (user == null || "".equals(user)){
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("id", user.getId());
		cv.put("username", user.getUsername());
		cv.put("nickname", user.getNickname());
		cv.put("sex", user.getSex());
		cv.put("email", user.getEmail());
		cv.put("type", user.getType());
		cv.put("login_times", user.getLogin_times());
		cv.put("last_login", user.getLast_login());
		// 此处除以1000转换为秒
		cv.put("created", user.getCreated()/1000);
		cv.put("updated", user.getUpdated()/1000);
		cv.put("birthday", user.getBirthday());
		cv.put("address", user.getAddress());
		cv.put("tel", user.getTel());
		cv.put("nation", user.getNation());
		db.insert(cv);
	}
	
	/**
	 * 内部方法，此方法不对参数合法性进行校验，由saveOrUpdate调用
	 * 
	 * @param oid
	 * @param user
	 */
	private void update(int oid, User user){
		// The id column is left unchanged because rows are found by it; created and updated are
		// divided by 1000 as in save.
		ContentValues cv = new ContentValues();
		cv.put("username", user.getUsername());
		cv.put("nickname", user.getNickname());
		cv.put("sex", user.getSex());
		cv.put("email", user.getEmail());
		cv.put("type", user.getType());
		cv.put("login_times", user.getLogin_times());
		cv.put("last_login", user.getLast_login());
		// 此处除以1000转换为秒
		cv.put("created", user.getCreated()/1000);
		cv.put("updated", user.getUpdated()/1000);
		cv.put("birthday", user.getBirthday());
		cv.put("address", user.getAddress());
		cv.put("tel", user.getTel());
		cv.put("nation", user.getNation());
		db.update(oid, cv);
	}
	
	/**
	 * Arguments come as uid then api, the reverse of RelationDao.getApi; e.g. getApi("7",
	 * API_GETUSERINFO) returns getUserInfo_7.
	 */
	public String getApi(String uid, String api){
		return api+"_"+uid;
	}
}
