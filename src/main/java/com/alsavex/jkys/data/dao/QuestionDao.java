/*
 * Caches Question objects in the question table, tagging each row with an integer type so several
 * lists can share the table. save writes a batch with one insert call, and getList(int) reads one
 * type back. The second getList and deleteAll take a caller-supplied where clause with two
 * placeholders. The keshi_1 and keshi_2 columns hold the values of getSection1 and getSection2.
 * Times are seconds in the table and milliseconds on the objects.
 */
package com.alsavex.jkys.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alsavex.jkys.data.pojo.Question;

import java.util.ArrayList;
import java.util.List;

public class QuestionDao extends Dao {
	public static final String API_GETFAVORITEQUESTIONLIST = "getFavoriteQuestionList";
	public static final String API_GETMYFAVORITELIST = "getMyFavoriteList";
	public static final String API_GETMYQUESTIONLIST = "getMyQuestionList";
	public static final String API_GETHOTQUESTIONLIST = "getHotQuestionList";
	public static final String API_GETKESHIQUESTION = "getKishiQuestion";
	private static final String QUESTION = "question";
	
	public QuestionDao(Context context){
		super(context);
		db.setTableName(QUESTION);
	}
	
	public List<Question> getList(int type){
		List<Question> questionList = new ArrayList<Question>();
		
		// oid is read last, at position 10, so the positions below follow this array rather than
		// the table layout.
		String columns[] = {"id", "title", "content", "username", "keshi_1", "keshi_2", "recommend", "created", "updated", "type","oid"};
		String selection = "type = ?";
		String selectionArgs[] = {type+""};
		
		Cursor c = db.query(columns, selection, selectionArgs, null, null, null);
		
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Question q = new Question();
			
			q.setId(c.getLong(0));
			q.setTitle(c.getString(1));
			q.setContent(c.getString(2));
			q.setUserName(c.getString(3));
			q.setSection1(c.getLong(4));
			q.setSection2(c.getLong(5));
			q.setRecommend(toBoolean(c.getInt(6)));
			q.setCreated(c.getLong(7)*1000);
			q.setUpdated(c.getLong(8)*1000);
			q.setType(c.getInt(9));
			q.setOid(c.getLong(10));
			
			questionList.add(q);
			
			c.moveToNext();
		}
		
		if (!c.isClosed()) {
			c.close();
		}
		
		return questionList;
	}
	
	public void save(List<Question> qList, int type){
		List<ContentValues> cvList = new ArrayList<ContentValues>();

		for (Question q : qList) {
			ContentValues cv = new ContentValues();

			cv.put("id", q.getId());
			cv.put("title", q.getTitle());
			cv.put("content", q.getContent());
			cv.put("username", q.getUserName());
			cv.put("keshi_1", q.getSection1());
			cv.put("keshi_2", q.getSection2());
			// The boolean goes in as is; getList reads it back as an int and passes it through
			// toBoolean.
			cv.put("recommend", q.isRecommend());
			cv.put("created", q.getCreated()/1000);
			cv.put("updated", q.getUpdated()/1000);
			cv.put("type", type);

			cvList.add(cv);
		}

		db.insert(cvList);
	}
	
	/**
	 * The where clause must hold exactly two placeholders, bound in order to sectionId and then
	 * type, as in "keshi_1 = ? and type = ?". The matching oids are handed to deleteAll(Cursor).
	 */
	public void deleteAll(String where, int type, long sectionId){
		String columns[] = {"oid"};
		String selection = where;
		String selectionArgs[] = {sectionId+"",type+""};
		
		Cursor c = db.query(columns, selection, selectionArgs, null, null, null);
		deleteAll(c);
	}
	
	/**
	 * The binding order is the same as in deleteAll: the clause in section gets sectionWhere first
	 * and type second. Unlike getList(int), this method does not read oid, so the returned objects
	 * keep their default oid.
	 */
	public List<Question> getList(String section, int sectionWhere, int type){
		List<Question> questionList = new ArrayList<Question>();
		
		String columns[] = {"id", "title", "content", "username", "keshi_1", "keshi_2", "recommend", "created", "updated", "type"};
		String selection = section;
		String selectionArgs[] = {sectionWhere+"", type+""};
		
		Cursor c = db.query(columns, selection, selectionArgs, null, null, null);
		
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Question q = new Question();
			
			q.setId(c.getLong(0));
			q.setTitle(c.getString(1));
			q.setContent(c.getString(2));
			q.setUserName(c.getString(3));
			q.setSection1(c.getLong(4));
			q.setSection2(c.getLong(5));
			q.setRecommend(toBoolean(c.getInt(6)));
			q.setCreated(c.getLong(7)*1000);
			q.setUpdated(c.getLong(8)*1000);
			q.setType(c.getInt(9));
			
			questionList.add(q);
			
			c.moveToNext();
		}
		
		if (!c.isClosed()) {
			c.close();
		}
		
		return questionList;
	}
}
