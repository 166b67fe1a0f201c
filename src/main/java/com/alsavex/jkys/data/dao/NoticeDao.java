/*
 * Stores Notice objects in the notice table and reads all of them back. getList asks for named
 * columns, so positions 0 to 6 follow that array and not the table layout. save builds every row
 * first and writes them all with one insert call.
 */
package com.alsavex.jkys.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alsavex.jkys.data.pojo.Notice;

import java.util.ArrayList;
import java.util.List;

public class NoticeDao extends Dao{
	public static final String API_GETNOTICELIST = "getNoticeList";
	private static final String NOTICE = "notice";
	
	public NoticeDao(Context context) {
		super(context);
		db.setTableName(NOTICE); 
	}
	
	public List<Notice> getList(){
		List<Notice> nList = new ArrayList<Notice>();
		
		String columns[] = {"id", "title","content","link","starttime","endtime","src"};
		Cursor c = db.query(columns, null, null, null, null, null);
		c.moveToFirst();
		while(!c.isAfterLast()){
			Notice n = new Notice();
			
			n.setId(c.getLong(0));
			n.setTitle(c.getString(1));
			n.setContent(c.getString(2));
			n.setLink(c.getString(3));
			// Start and end times are stored in seconds and scaled to milliseconds here. save
			// divides by 1000 again, so a start of 1500 ms is stored as 1 and comes back as 1000.
			n.setStartTime(c.getLong(4)*1000);
			n.setEndTime(c.getLong(5)*1000);
			n.setSrc(c.getString(6));
			
			nList.add(n);
			
			c.moveToNext();
		}
		
		if(!c.isClosed()) {
			c.close();
		}
		
		return nList;
	}
	
	public void save(List<Notice> nList){
		List<ContentValues> cvList = new ArrayList<ContentValues>();

		for (Notice n : nList) {
			ContentValues cv = new ContentValues();

			cv.put("id", n.getId());
			cv.put("title", n.getTitle());
			cv.put("content", n.getContent());
			cv.put("link", n.getLink());
			cv.put("starttime", n.getStartTime()/1000);
			cv.put("endtime", n.getEndTime()/1000);
			cv.put("src", n.getSrc());

			cvList.add(cv);
		}

		db.insert(cvList);
	}
}
