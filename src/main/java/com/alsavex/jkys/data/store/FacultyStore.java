/*
 * Parses the response array of the inherited load() result into a new list of Faculty entries,
 * each holding id, name and py. A single shared instance comes from getInstance.
 */
package com.alsavex.jkys.data.store;

import com.alsavex.jkys.data.pojo.Faculty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacultyStore extends Store {

	private static FacultyStore instance = null;

	public static FacultyStore getInstance() {
		if (instance == null) {
			instance = new FacultyStore();
		}
		return instance;
	}

	public List<Faculty> getList() throws Exception {

		List<Faculty> list = new ArrayList<Faculty>();

		JSONObject o = new JSONObject(super.load());

		JSONArray a = o.optJSONArray("response");

		Faculty f;
		JSONObject o1;

		// An empty array gives an empty list. Each element has to be a JSON object, since o1 is
		// used without a null check.
		for (int i = 0, j = a.length(); i < j; i++) {

			o1 = a.optJSONObject(i);

			f = new Faculty();

			f.setId(o1.optLong("id"));
			f.setName(o1.optString("name"));
			f.setPy(o1.optString("py"));

			list.add(f);
		}

		return list;
	}

}
