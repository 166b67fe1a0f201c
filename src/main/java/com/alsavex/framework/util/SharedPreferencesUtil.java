/*
 * Wraps one SharedPreferences file and a single Editor taken from it at construction. add, delete
 * and deleteAll stage their changes on that shared Editor and commit them at once. get reads
 * straight from the preferences and falls back to an empty string.
 */
package com.alsavex.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsavex.framework.data.BaseInfo;

import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences实现数据存储工具类
 */
public class SharedPreferencesUtil {
    private String name = "jkys";
    private int mode = Context.MODE_PRIVATE;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    
    /**
     * 构造器
     * @param context
     */
    public SharedPreferencesUtil(Context context) {
    	// Opens the file named "jkys" because name still holds its initial value here; the
    	// assignment below changes only the field, not the file already opened.
    	sp = context.getSharedPreferences(name, mode);
    	editor=sp.edit();
    	name = BaseInfo.getSimCode(context);
    }
    
    /**
     * 构造器 
     * @param context   上下文
     * @param name      对外显示的标识
     * @param mode      存储读取表示
     */
    public SharedPreferencesUtil(Context context,String name,int mode) {
        sp=context.getSharedPreferences(name,mode);
        editor=sp.edit();
    }
    		
    /**
     * 添加数据
     * @param map
     */
    public void add(Map<String, String> map){
    	Set<String> set = map.keySet();
    	
    	// Each entry is stored as a string and overwrites any value already under that key;
    	// nothing reaches the file until the commit below.
    	for(String key:set){
    		editor.putString(key, map.get(key));
    	}
    	
    	editor.commit();
    }
    
    /**
     * 删除所有数据
     */
    public void deleteAll() throws Exception{
    	editor.clear();
    	editor.commit();
    }
    
    /**
     * 删除数据
     * @param key
     */
    public void delete(String key) throws Exception{
    	editor.remove(key);
    	editor.commit();
    }
    
    /**
     * 获取数据
     * @param key
     * @return
     */
    public String get(String key){
    	if(null != sp)
    		return sp.getString(key, "");
    	else
    		return "";
    }
    
    public SharedPreferences.Editor getEditor(){
    	return editor;
    }
}
