/*
 * Reads reminder data from the server and totals the messages in it. getList flattens two maps
 * under the response object into one list: each "que" entry maps a question id to a count, and
 * each "use" entry maps an answer id to a pair of useful and not-useful counts. getMessageNumber
 * sums a list from getList into one total, and getFrequency reads a single number from the reply.
 */
package com.alsavex.jkys.data.store;

import android.util.Log;

import com.alsavex.jkys.data.pojo.Remind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemindStore extends Store {
	private static final String TAG = "RemindStore";
	private static RemindStore instance = null;

	public static RemindStore getInstance() {
		if (instance == null) {
			instance = new RemindStore();
		}
		return instance;
	}

	public RemindStore() {

	}

	public List<Remind> getList() throws Exception {
		List<Remind> remindList = new ArrayList<Remind>();
		JSONObject obj = new JSONObject(super.load());
		Log.w("List<Remind>->getList()", obj.toString());
		JSONObject o = obj.optJSONObject("response");
		// Offline, the response is an array rather than an object, so this branch returns an empty
		// list.
		if (o == null) {
			return new ArrayList<Remind>();
		}
		JSONObject o_que = o.optJSONObject("que");
		// Like "use", "que" may be missing when there is nothing in it.
		if (o_que == null) {
			o_que = new JSONObject();
		}
		for (Iterator it_que = o_que.keys(); it_que.hasNext();) {
			String key = "" + it_que.next();
			Long value = o_que.optLong(key);
			Remind r = new Remind();
			r.setNum(value);
			r.setQuestionId(Long.valueOf(key));
			r.setUseful(false);
			remindList.add(r);
		}
		JSONObject o_use = o.optJSONObject("use");
		if (o_use == null) {
			return remindList;
		}
		for (Iterator it_use = o_use.keys(); it_use.hasNext();) {
			String key = "" + it_use.next();
			JSONArray array = o_use.optJSONArray(key);
			Remind r = new Remind();
			// The pair is read by position: index 0 is the useful count and index 1 the not-useful
			// count. Keys must be decimal numbers, or Long.valueOf throws.
			r.setUsefulNumber(Long.valueOf("" + array.get(0)));
			r.setUnUsefulNumber(Long.valueOf("" + array.get(1)));
			r.setAnswerId(Long.valueOf(key));
			r.setUseful(true);
			remindList.add(r);
		}
		return remindList;
	}
	
	public long getFrequency() throws Exception {
		JSONObject obj = new JSONObject(super.load());
		return obj.optLong("response");
	}
	
	/**
	 * Each reminder adds its num, and useful ones also add both of their counts, so a "use" entry
	 * of [2,1] adds 3 on top of its num.
	 */
	public long getMessageNumber(List<Remind> remindList) throws Exception {
		long messageNumber = 0;
		for (Remind remind : remindList) {
			if (remind.isUseful()) {
				messageNumber += remind.getUsefulNumber();
				messageNumber += remind.getUnUsefulNumber();
			}
			messageNumber += remind.getNum();
		}
		return messageNumber;
	}
}
