/*
 * Runs one update check, either from the service's daily Timer or on a plain thread, and saves the
 * result to shared preferences. It stores isUpdate as "1" or "0" together with the remote version,
 * force flag, URL, memo, title and content. It then calls onCheckAppUpdate on the context, which
 * must therefore be the framework Service.
 */
package com.alsavex.framework.service;

import android.content.Context;

import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.framework.util.UpdateUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public class CheckUpdateTask extends TimerTask {
	private Context context;
	private SharedPreferencesUtil util;
	public CheckUpdateTask(Context context){
		this.context = context;
	}
	@Override
	public void run() {
		checkAppUpdate();
	}
	public void checkAppUpdate(){
		try{
			util = new SharedPreferencesUtil(context);
			UpdateUtil updateUtil = new UpdateUtil(context);
			boolean isUpdate = updateUtil.isRemoteUpdate();
			Map<String, String> map = new HashMap<String, String>();
			if(isUpdate){
				map.put("isUpdate", "1");
			}else{
				map.put("isUpdate", "0");
			}
			map.put("version", updateUtil.getRemoteXML().getVersion());
			map.put("force", updateUtil.getRemoteXML().getForce());
			map.put("url", updateUtil.getUPDATE_URL());
			map.put("memo", updateUtil.getRemoteXML().getMemo());
			map.put("title", updateUtil.getRemoteXML().getTitle());
			map.put("content", updateUtil.getRemoteXML().getContent());
			util.add(map);
			
			((Service)context).onCheckAppUpdate();
		}catch(Exception exception){
			// Any failure, including a context that is not a Service, is only printed; if it
			// happens before util.add, nothing is stored.
			exception.printStackTrace();
		}
	}
}
