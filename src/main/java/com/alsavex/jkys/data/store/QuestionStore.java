/*
 * Maps question records from the inherited load() result. getList reads a response array, and
 * search reads the matches array inside a response object. Both hand their array to the private
 * getList(JSONArray), so the field mapping lives in one place. get maps a single response object
 * with nearly the same keys but no remind. A single shared instance comes from getInstance.
 */
package com.alsavex.jkys.data.store;

import com.alsavex.jkys.data.pojo.Question;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionStore extends Store {

	private static QuestionStore instance = null;

	public static QuestionStore getInstance() {
		if (instance == null) {
			instance = new QuestionStore();
		}
		return instance;
	}

	public List<Question> getList() throws Exception {

		JSONObject o = new JSONObject(super.load());

		JSONArray a = o.optJSONArray("response");
		return getList(a);

	}

	/**
	 * If response is not an object, or has no matches array, the empty JSONArray is passed on and
	 * the result is an empty list rather than an exception.
	 */
	public List<Question> search() throws Exception {

		JSONObject o = new JSONObject(super.load());
		JSONObject r = o.optJSONObject("response");
		JSONArray a = new JSONArray();
		if (r != null) {
			JSONArray matches = r.optJSONArray("matches");
			// no "matches" key means no hits; keep the empty array
			if (matches != null) {
				a = matches;
			}
		}

		return getList(a);

	}

	/**
	 * Shared mapper for getList() and search(); a key change here affects both, but get() keeps
	 * its own copy of the mapping.
	 */
	private List<Question> getList(JSONArray a) throws Exception {
		List<Question> questionList = new ArrayList<>();
		int j = a.length();
		for (int i = 0; i < j; i++) {

			JSONObject o = a.optJSONObject(i);

			Question q = new Question();

			q.setId(o.optLong("id"));
			// Carriage returns are removed from title and content, so "x\r\ny" becomes "x\ny".
			q.setTitle(o.optString("title").replace("\r", ""));
			q.setContent(o.optString("content").replace("\r", ""));
			q.setUserId(o.optLong("user_id"));
			q.setUserName(o.optString("username"));
			q.setSection1(o.optLong("keshi_1"));
			q.setSection2(o.optLong("keshi_2"));
			q.setSection3(o.optLong("keshi_3"));
			// Flags use optBoolean, so a missing or unreadable key gives false.
			q.setSex(o.optBoolean("sex"));
			q.setAge(o.optLong("age"));
			q.setHistory(o.optBoolean("history"));
			q.setStatus(o.optBoolean("status"));
			q.setRecommend(o.optBoolean("recommend"));
			q.setHits(o.optLong("hits"));
			q.setHistory(o.optBoolean("history"));
			q.setTable(o.optLong("table"));
			q.setSource(o.optString("source"));
			// Times are scaled by 1000, so 1600000000 becomes 1600000000000 milliseconds.
			q.setCreated(o.optLong("created") * 1000);
			q.setUpdated(o.optLong("updated") * 1000);
			q.setSimCode(o.optString("simcode"));
			// Only list records fill answerRemind; a Question from get() keeps its default here.
			q.setAnswerRemind(o.optLong("remind"));

			questionList.add(q);
		}
		return questionList;

	}

	public Question get() throws Exception {

		JSONObject o = new JSONObject(super.load());

		JSONObject o1 = o.optJSONObject("response");

		Question q = new Question();

		// A missing or empty response returns a fresh Question at its defaults instead of null.
		if (o1 != null && o1.length() > 0) {

			q.setId(o1.optLong("id"));
			q.setTitle(o1.optString("title").replace("\r", ""));
			q.setContent(o1.optString("content").replace("\r", ""));
			q.setUserId(o1.optLong("user_id"));
			q.setUserName(o1.optString("username"));
			q.setSection1(o1.optLong("keshi_1"));
			q.setSection2(o1.optLong("keshi_2"));
			q.setSection3(o1.optLong("keshi_3"));
			q.setSex(o1.optBoolean("sex"));
			q.setAge(o1.optLong("age"));
			q.setHistory(o1.optBoolean("history"));
			q.setStatus(o1.optBoolean("status"));
			q.setRecommend(o1.optBoolean("recommend"));
			q.setHits(o1.optLong("hits"));
			q.setHistory(o1.optBoolean("history"));
			q.setTable(o1.optLong("table"));
			q.setSource(o1.optString("source"));
			q.setCreated(o1.optLong("created") * 1000);
			q.setUpdated(o1.optLong("updated") * 1000);
			q.setSimCode(o1.optString("simcode"));

		}

		return q;
	}

}
