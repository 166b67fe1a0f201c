/*
 * Finds stored keywords in the keyword table that begin with the given text, so "dia" matches
 * every row whose keyword starts with "dia". Only the keyword column is read, and the cursor is
 * closed before the list is returned.
 */
package com.alsavex.jkys.data.dao;

import android.content.Context;
import android.database.Cursor;

import com.alsavex.jkys.data.pojo.KeyWord;

import java.util.ArrayList;
import java.util.List;

public class KeyWordDao extends Dao{
	private static final String KEY_WORD = "keyword";
	
	public KeyWordDao(Context context) {
		super(context);
		db.setTableName(KEY_WORD);
	}
	
	public List<KeyWord> getList(String keyWord){
		List<KeyWord> keyWordList = new ArrayList<KeyWord>();
		
		String columns[] = {"keyword"};
		String selection = "keyword LIKE ?";
		String selectionArgs[] = {keyWord + "%"};
		
		Cursor c = db.query(columns, selection, selectionArgs, null, null, null);
		
		c.moveToFirst();
		while(!c.isAfterLast()){
			KeyWord k = new KeyWord();
			
			k.setKeyWord(c.getString(0));
			
			keyWordList.add(k);
			
			c.moveToNext();
		}
		
		if(!c.isClosed()) {
			c.close();
		}
		
		return keyWordList;
	}
}
