/*
 * Opens the app's SQLite file jkys.db through Android's SQLiteOpenHelper and runs single-table
 * reads and writes on it. Each caller picks the table with setTableName, and rows are updated or
 * deleted by their oid column. Creating a fresh file does nothing, while a version upgrade unpacks
 * a bundled raw resource into the database folder and then broadcasts an app-update intent.
 */
package com.alsavex.jkys.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alsavex.framework.activity.Activity;
import com.alsavex.jkys.R;
import com.alsavex.jkys.util.ZipUtil;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DBHelper extends SQLiteOpenHelper {

	// 数据库信息
	private static final String DATABASE_NAME = "jkys.db";
	/**
	 * Raising this number makes the next open of an older file run onUpgrade.
	 */
	private static final int DATABASE_VERSION = 5;
	private Context context;

	/**
	 * Empty until setTableName is called, and every query, insert, update and delete uses it.
	 */
	private String TABLE_NAME = "";// 表名

	private String FIELD_ID = "oid";// 唯一id

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The raw resource is written as jkys.zip beside the database file, unpacked into that
		// same folder and the zip removed; any exception here is dropped.
		try {
			InputStream is = context.getResources().openRawResource(R.raw.jkys);
			String path = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
	        String fileName = "jkys.zip";  
	        ZipUtil.createFilePath(path);  
	        ZipUtil.copyFile(is,  path + fileName);  
	        ZipUtil.upZipFile(path+fileName, path);
	        ZipUtil.deleteFile(path+fileName);
		} catch(Exception e) {
		}
		// Sent after the try block, so receivers get it whether or not the unpack succeeded.
		context.sendBroadcast(new Intent(Activity.APP_UPDATE));
	}

	/**
	 * 查询
	 * 
	 * @return
	 */
	public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		// Stays null if opening or querying throws, so callers receive null instead of an
		// exception.
		Cursor c = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			c = db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * 查询全部
	 * 
	 * @return
	 */
	public Cursor queryAll() {
		Cursor c = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			c = db.query(TABLE_NAME, null, null, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	public void insert(List<ContentValues> cvList) {
		for (ContentValues cv : cvList) {
			insert(cv);
		}
	}

	public void insert(ContentValues cv) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.insert(TABLE_NAME, null, cv);
	}

	public void delete(int[] ids) {
		for (int id : ids) {
			delete(id);
		}
	}

	public void delete(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = FIELD_ID + "=?";
		String[] whereValue = { Integer.toString(id) };
		db.delete(TABLE_NAME, where, whereValue);
	}

	public void update(Map<Integer, ContentValues> map) {
		Set<Integer> set = map.keySet();
		Iterator<Integer> it = set.iterator();
		while (it.hasNext()) {
			int id = it.next();
			update(id, map.get(id));
		}
	}

	public void update(int id, ContentValues cv) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = FIELD_ID + "=?";
		String[] whereValue = { Integer.toString(id) };
		db.update(TABLE_NAME, cv, where, whereValue);
	}

	/**
	 * 数据库初始化
	 */
	public void init() {
		// Opening the database is what makes SQLiteOpenHelper run onCreate or onUpgrade, so this
		// forces that work up front and then closes the handle.
		SQLiteDatabase db = this.getReadableDatabase();
		db.close();
	}

	public void setTableName(String tableName) {
		this.TABLE_NAME = tableName;
	}
}
