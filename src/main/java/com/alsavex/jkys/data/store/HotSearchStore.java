/*
 * Parses the response array of the inherited load() result into HotSearch entries with id, keyword
 * and updated. A single shared instance comes from getInstance.
 */
package com.alsavex.jkys.data.store;

import com.alsavex.jkys.data.pojo.HotSearch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotSearchStore extends Store {

	private static HotSearchStore instance = null;

	public static HotSearchStore getInstance() {
		if (instance == null) {
			instance = new HotSearchStore();
		}
		return instance;
	}

	public List<HotSearch> getList() throws Exception {

		List<HotSearch> hotSearchList = new ArrayList<HotSearch>();

		JSONObject o = new JSONObject(super.load());

		JSONArray array = o.optJSONArray("response");

		JSONObject o1;
		for (int i = 0, j = array.length(); i < j; i++) {
			o1 = array.optJSONObject(i);
			HotSearch h = new HotSearch();
			h.setId(o1.optLong("id"));
			h.setKeyWord(o1.optString("keyword"));
			// Unlike the created and updated times elsewhere in this package, this value is kept
			// as received, with no scaling by 1000.
			h.setUpdated(o1.optLong("updated"));
			
			hotSearchList.add(h);

		}

		return hotSearchList;
	}

}
