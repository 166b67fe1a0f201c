/*
 * Reads posts from the inherited load() result. getList maps a response array, get maps one
 * response object with the same thirteen keys, and getMyAnswerList returns the response array as
 * bare ids. Each call parses afresh and shares nothing between calls. A single shared instance
 * comes from getInstance.
 */
package com.alsavex.jkys.data.store;

import com.alsavex.jkys.data.pojo.Posts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostsStore extends Store {

	private static PostsStore instance = null;

	public static PostsStore getInstance() {
		if (instance == null) {
			instance = new PostsStore();
		}
		return instance;
	}

	public List<Posts> getList() throws Exception {
		List<Posts> list = new ArrayList<Posts>();

		JSONObject o = new JSONObject(super.load());

		JSONArray a = o.optJSONArray("response");

		Posts p;
		JSONObject o1;
		// a.length() is read again on each pass; it does not change while the loop runs.
		for (int i = 0; i < a.length(); i++) {

			o1 = a.optJSONObject(i);
			p = new Posts();
			p.setId(o1.optLong("id"));
			p.setTitle(o1.optString("title"));
			p.setContent(o1.optString("content"));
			// The id-like and count fields are read with optInt, so a missing key leaves 0.
			p.setPosts_id(o1.optInt("posts_id"));
			p.setUser_id(o1.optInt("user_id"));
			p.setView(o1.optInt("view"));
			p.setReply(o1.optInt("reply"));
			p.setLast_user_id(o1.optInt("last_user_id"));
			p.setIs_digest(o1.optInt("is_digest"));
			p.setForum_id(o1.optInt("forum_id"));
			p.setTopic_id(o1.optInt("topic_id"));
			// Times are scaled by 1000, e.g. 1600000000 becomes 1600000000000.
			p.setCreated(o1.optLong("created") * 1000);
			p.setUpdated(o1.optLong("updated") * 1000);

			list.add(p);
		}

		return list;
	}

	public Posts get() throws Exception {

		JSONObject o = new JSONObject(super.load());

		JSONObject o1 = o.optJSONObject("response");

		Posts p = new Posts();

		// A missing or empty response still returns a fresh Posts left at its defaults, not null.
		if (o1 != null && o1.length() > 0) {

			p.setId(o1.optLong("id"));
			p.setTitle(o1.optString("title"));
			p.setContent(o1.optString("content"));
			p.setPosts_id(o1.optInt("posts_id"));
			p.setUser_id(o1.optInt("user_id"));
			p.setView(o1.optInt("view"));
			p.setReply(o1.optInt("reply"));
			p.setLast_user_id(o1.optInt("last_user_id"));
			p.setIs_digest(o1.optInt("is_digest"));
			p.setForum_id(o1.optInt("forum_id"));
			p.setTopic_id(o1.optInt("topic_id"));
			p.setCreated(o1.optLong("created") * 1000);
			p.setUpdated(o1.optLong("updated") * 1000);

		}

		return p;
	}

	/**
	 * Copies the response array into a long[] of the same length in the same order, e.g. [5, 9]
	 * gives {5, 9}. An element that cannot be read as a number becomes 0 through optLong.
	 */
	public long[] getMyAnswerList() throws Exception {

		JSONObject o = new JSONObject(super.load());

		JSONArray a = o.optJSONArray("response");

		long[] l = new long[a.length()];

		for (int i = 0; i < a.length(); i++) {

			l[i] = a.optLong(i);

		}

		return l;

	}

}
