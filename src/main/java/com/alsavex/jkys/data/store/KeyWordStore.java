/*
 * Parses the response array of the inherited load() result into KeyWord entries. Only id and
 * keyword are read, so any other field stays at its default. A single shared instance comes from
 * getInstance.
 */
package com.alsavex.jkys.data.store;

import com.alsavex.jkys.data.pojo.KeyWord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KeyWordStore extends Store {

	private static KeyWordStore instance = null;

	public static KeyWordStore getInstance() {
		if (instance == null) {
			instance = new KeyWordStore();
		}
		return instance;
	}

	public List<KeyWord> getList() throws Exception {

		List<KeyWord> keyWordList = new ArrayList<KeyWord>();

		JSONObject o = new JSONObject(super.load());

		JSONArray array = o.optJSONArray("response");

		JSONObject o1;
		// An empty array gives an empty list; each element is used as a JSON object without a null
		// check.
		for (int i = 0, j = array.length(); i < j; i++) {
			o1 = array.optJSONObject(i);
			KeyWord a = new KeyWord();
			a.setId(o1.optLong("id"));
			a.setKeyWord(o1.optString("keyword"));
			keyWordList.add(a);

		}

		return keyWordList;
	}

}
