/*
 * Parses the response array of the inherited load() result into a new list of Forum entries with
 * title, counts, description and times. A single shared instance comes from getInstance.
 */
package com.alsavex.jkys.data.store;

import com.alsavex.jkys.data.pojo.Forum;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumStore extends Store {

	private static ForumStore instance = null;

	public static ForumStore getInstance() {
		if (instance == null) {
			instance = new ForumStore();
		}
		return instance;
	}

	public List<Forum> getList() throws Exception {

		List<Forum> list = new ArrayList<Forum>();

		JSONObject o = new JSONObject(super.load());

		JSONArray a = o.optJSONArray("response");

		Forum f;
		JSONObject o1;
		for (int i = 0, j = a.length(); i < j; i++) {
			o1 = a.optJSONObject(i);
			f = new Forum();
			f.setId(o1.optLong("id"));
			f.setTitle(o1.optString("title"));
			// Topic and post counts are read with optInt, so a missing key leaves 0.
			f.setTopic(o1.optInt("topic"));
			f.setPost(o1.optInt("post"));
			f.setDescription(o1.optString("description"));
			// Times are scaled by 1000, e.g. 1600000000 becomes 1600000000000 milliseconds.
			f.setCreated(o1.optLong("created") * 1000);
			f.setUpdated(o1.optLong("updated") * 1000);

			list.add(f);

		}

		return list;
	}

}
